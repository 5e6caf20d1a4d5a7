package com.calretia.pass.data.models;

/**
 * Column names used as ContentValues keys. Each must match a column in
 * ActionItem$Adapter.getCreationQuery() and the names looked up in loadFromCursor. The three asset
 * fields are stored under id columns whose names differ from the field names: media is
 * mediaAssetId, logo is logoId, and background is backgroundMediaAssetId. primaryId is the
 * auto-increment key and has no JSON counterpart.
 */
public final class ActionItem$Table {
  /**
   * The name of the table in the database that this ModelAdapter represents.
   */
  public static final String TABLE_NAME = "ActionItem";

  /**
   * primaryId AutoIncrement
   */
  public static final String PRIMARYID = "primaryId";

  /**
   * id Model Field declaretion
   */
  public static final String ID = "id";

  /**
   * locale Model Field declaretion
   */
  public static final String LOCALE = "locale";

  /**
   * title Model Field declaretion
   */
  public static final String TITLE = "title";

  /**
   * body Model Field declaretion
   */
  public static final String BODY = "body";

  /**
   * ctaText Model Field declaretion
   */
  public static final String CTATEXT = "ctaText";

  /**
   * ctaUrl Model Field declaretion
   */
  public static final String CTAURL = "ctaUrl";

  /**
   * type Model Field declaretion
   */
  public static final String TYPE = "type";

  /**
   * groupType Model Field declaretion
   */
  public static final String GROUPTYPE = "groupType";

  /**
   * mediaAssetId Model Field declaretion
   */
  public static final String MEDIA_MEDIAASSETID = "mediaAssetId";

  /**
   * logoId Model Field declaretion
   */
  public static final String LOGO_LOGOID = "logoId";

  /**
   * publishDate Model Field declaretion
   */
  public static final String PUBLISHDATE = "publishDate";

  /**
   * expiryDate Model Field declaretion
   */
  public static final String EXPIRYDATE = "expiryDate";

  /**
   * modified Model Field declaretion
   */
  public static final String MODIFIED = "modified";

  /**
   * shown Model Field declaretion
   */
  public static final String SHOWN = "shown";

  /**
   * inviteMessage Model Field declaretion
   */
  public static final String INVITEMESSAGE = "inviteMessage";

  /**
   * backgroundMediaAssetId Model Field declaretion
   */
  public static final String BACKGROUND_BACKGROUNDMEDIAASSETID = "backgroundMediaAssetId";

  /**
   * overlayType Model Field declaretion
   */
  public static final String OVERLAYTYPE = "overlayType";

  /**
   * overlayTone Model Field declaretion
   */
  public static final String OVERLAYTONE = "overlayTone";

  /**
   * ctaCountdownDate Model Field declaretion
   */
  public static final String CTACOUNTDOWNDATE = "ctaCountdownDate";

  /**
   * countdownReminderMessage Model Field declaretion
   */
  public static final String COUNTDOWNREMINDERMESSAGE = "countdownReminderMessage";

  /**
   * actionItemType Model Field declaretion
   */
  public static final String ACTIONITEMTYPE = "actionItemType";

  /**
   * activityId Model Field declaretion
   */
  public static final String ACTIVITYID = "activityId";

  /**
   * priority Model Field declaretion
   */
  public static final String PRIORITY = "priority";
}
