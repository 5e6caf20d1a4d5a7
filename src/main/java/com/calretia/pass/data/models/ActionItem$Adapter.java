/*
 * Maps ActionItem objects to and from rows of the ActionItem SQLite table for the DBFlow library.
 * It supplies the table name and the CREATE and INSERT SQL, binds model fields to a compiled
 * insert statement or to ContentValues, and fills a model back from a Cursor. Row identity is the
 * auto-incremented primaryId: the library writes it back through updateAutoIncrement, and exists
 * and the primary-key conditions read it. The three MediaAsset references are stored as the text
 * ids of asset rows. Writing an item saves each non-null asset first, and reading an item runs one
 * extra query for each asset id present.
 */
package com.calretia.pass.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class ActionItem$Adapter extends ModelAdapter<ActionItem> {
  /**
   * Creates a new, empty {@link ActionItem}.
   */
  public final ActionItem newInstance() {
    // A fresh model has primaryId 0, so exists reports false for it until a row id is assigned or
    // loaded from a cursor.
    return new ActionItem();
  }

  /**
   * Returns the name of the table backing {@link ActionItem}.
   */
  public final String getTableName() {
    // This name must stay equal to the table name written literally in getInsertStatementQuery and
    // getCreationQuery; changing only one of them would send inserts to a different table than the
    // one created.
    return ActionItem$Table.TABLE_NAME;
  }

  /**
   * Returns the declared {@link Class} that this adapter represents.
   */
 public final Class<ActionItem> getModelClass() {
    return ActionItem.class;
  }

  /**
   * Returns the SQL used to insert a row.
   */
  protected final String getInsertStatementQuery() {
    // Lists 23 columns and leaves out primaryId so that SQLite assigns it. The position of each
    // column here is the index bindToStatement binds into, so the column order must change in both
    // places together. The names are upper case while the table was created with mixed case;
    // SQLite accepts this because it matches identifiers without regard to case.
    return "INSERT INTO `ActionItem` (`ID`, `LOCALE`, `TITLE`, `BODY`, `CTATEXT`, `CTAURL`, `TYPE`, `GROUPTYPE`, `mediaAssetId`, `logoId`, `PUBLISHDATE`, `EXPIRYDATE`, `MODIFIED`, `SHOWN`, `INVITEMESSAGE`, `backgroundMediaAssetId`, `OVERLAYTYPE`, `OVERLAYTONE`, `CTACOUNTDOWNDATE`, `COUNTDOWNREMINDERMESSAGE`, `ACTIONITEMTYPE`, `ACTIVITYID`, `PRIORITY`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
  }

  /**
   * Binds the model's values to the insert statement.
   */
  public final void bindToStatement(SQLiteStatement statement, ActionItem model) {
    // Each nullable string is bound with bindNull when absent, because bindString rejects a null
    // value. The number is the column's position in the INSERT list, counted from 1.
    if(model.id != null) statement.bindString(1, model.id); else statement.bindNull(1);
    if(model.locale != null) statement.bindString(2, model.locale); else statement.bindNull(2);
    if(model.title != null) statement.bindString(3, model.title); else statement.bindNull(3);
    if(model.body != null) statement.bindString(4, model.body); else statement.bindNull(4);
    if(model.ctaText != null) statement.bindString(5, model.ctaText); else statement.bindNull(5);
    if(model.ctaUrl != null) statement.bindString(6, model.ctaUrl); else statement.bindNull(6);
    if(model.type != null) statement.bindString(7, model.type); else statement.bindNull(7);
    if(model.groupType != null) statement.bindString(8, model.groupType); else statement.bindNull(8);
    // The asset is saved before its id is read, so the asset row is written before this item's row
    // points at it. save(false) runs every time this item is bound, even when the asset has not
    // changed.
    if(model.media != null) {
      // Save the referenced asset and store its id
      model.media.save(false);
      if(model.media.id != null) statement.bindString(9, model.media.id); else statement.bindNull(9);
    } else {
      statement.bindNull(9);
    }
    // Same save-then-bind pattern as media, for parameter 10 (logoId).
    if(model.logo != null) {
      // Save the referenced asset and store its id
      model.logo.save(false);
      if(model.logo.id != null) statement.bindString(10, model.logo.id); else statement.bindNull(10);
    } else {
      statement.bindNull(10);
    }
    if(model.publishDate != null) statement.bindString(11, model.publishDate); else statement.bindNull(11);
    if(model.expiryDate != null) statement.bindString(12, model.expiryDate); else statement.bindNull(12);
    if(model.modified != null) statement.bindString(13, model.modified); else statement.bindNull(13);
    // shown is a primitive boolean. It is boxed, converted to an Integer by the library's
    // registered Boolean type converter, then unboxed and widened to long, so true is stored as 1
    // and false as 0. Because a primitive is never null, no bindNull branch is needed.
    statement.bindLong(14, (long) ((int) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.shown)));
    if(model.inviteMessage != null) statement.bindString(15, model.inviteMessage); else statement.bindNull(15);
    // Same save-then-bind pattern as media, for parameter 16 (backgroundMediaAssetId).
    if(model.background != null) {
      // Save the referenced asset and store its id
      model.background.save(false);
      if(model.background.id != null) statement.bindString(16, model.background.id); else statement.bindNull(16);
    } else {
      statement.bindNull(16);
    }
    if(model.overlayType != null) statement.bindString(17, model.overlayType); else statement.bindNull(17);
    if(model.overlayTone != null) statement.bindString(18, model.overlayTone); else statement.bindNull(18);
    // ctaCountdownDate and priority are boxed numbers and are unboxed for bindLong only after the
    // null check. For example, a priority of 3 is bound as 3L.
    if(model.ctaCountdownDate != null) statement.bindLong(19, model.ctaCountdownDate); else statement.bindNull(19);
    if(model.countdownReminderMessage != null) statement.bindString(20, model.countdownReminderMessage); else statement.bindNull(20);
    if(model.actionItemType != null) statement.bindString(21, model.actionItemType); else statement.bindNull(21);
    if(model.activityId != null) statement.bindString(22, model.activityId); else statement.bindNull(22);
    if(model.priority != null) statement.bindLong(23, model.priority); else statement.bindNull(23);
  }

  /**
   * Copies the model's values into the given {@link ContentValues}.
   */
  public final void bindToContentValues(ContentValues contentValues, ActionItem model) {
    // Unlike the insert statement, this includes primaryId, so an unsaved model puts 0 under that
    // key. Every key comes from ActionItem$Table and must match a column name in getCreationQuery.
    contentValues.put(ActionItem$Table.PRIMARYID, model.primaryId);
    contentValues.put(ActionItem$Table.ID, model.id);
    contentValues.put(ActionItem$Table.LOCALE, model.locale);
    contentValues.put(ActionItem$Table.TITLE, model.title);
    contentValues.put(ActionItem$Table.BODY, model.body);
    contentValues.put(ActionItem$Table.CTATEXT, model.ctaText);
    contentValues.put(ActionItem$Table.CTAURL, model.ctaUrl);
    contentValues.put(ActionItem$Table.TYPE, model.type);
    contentValues.put(ActionItem$Table.GROUPTYPE, model.groupType);
    // Referenced assets are saved here too, so building ContentValues has the side effect of
    // writing up to three MediaAsset rows before any row for this item is written.
    if(model.media != null) {
      // Save the referenced asset and store its id
      model.media.save(false);
      contentValues.put(ActionItem$Table.MEDIA_MEDIAASSETID, model.media.id);
    } else {
      contentValues.putNull(ActionItem$Table.MEDIA_MEDIAASSETID);
    }
    if(model.logo != null) {
      // Save the referenced asset and store its id
      model.logo.save(false);
      contentValues.put(ActionItem$Table.LOGO_LOGOID, model.logo.id);
    } else {
      contentValues.putNull(ActionItem$Table.LOGO_LOGOID);
    }
    contentValues.put(ActionItem$Table.PUBLISHDATE, model.publishDate);
    contentValues.put(ActionItem$Table.EXPIRYDATE, model.expiryDate);
    contentValues.put(ActionItem$Table.MODIFIED, model.modified);
    // Same Boolean conversion as in bindToStatement, kept as an Integer because ContentValues
    // stores the boxed value.
    contentValues.put(ActionItem$Table.SHOWN, (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.shown));
    contentValues.put(ActionItem$Table.INVITEMESSAGE, model.inviteMessage);
    if(model.background != null) {
      // Save the referenced asset and store its id
      model.background.save(false);
      contentValues.put(ActionItem$Table.BACKGROUND_BACKGROUNDMEDIAASSETID, model.background.id);
    } else {
      contentValues.putNull(ActionItem$Table.BACKGROUND_BACKGROUNDMEDIAASSETID);
    }
    contentValues.put(ActionItem$Table.OVERLAYTYPE, model.overlayType);
    contentValues.put(ActionItem$Table.OVERLAYTONE, model.overlayTone);
    contentValues.put(ActionItem$Table.CTACOUNTDOWNDATE, model.ctaCountdownDate);
    contentValues.put(ActionItem$Table.COUNTDOWNREMINDERMESSAGE, model.countdownReminderMessage);
    contentValues.put(ActionItem$Table.ACTIONITEMTYPE, model.actionItemType);
    contentValues.put(ActionItem$Table.ACTIVITYID, model.activityId);
    contentValues.put(ActionItem$Table.PRIORITY, model.priority);
  }


  /**
   * Returns whether the model has been assigned a row id.
   */
  public final boolean exists(ActionItem model) {
    // SQLite AUTOINCREMENT keys start at 1, so the field's default of 0 marks a model that has not
    // been given a row id.
    return model.primaryId > 0;
  }

  /**
   * Loads the model's fields from the {@link Cursor}.
   */
  public final void loadFromCursor(android.database.Cursor cursor, ActionItem model) {
    // Each column is looked up by name. A column missing from the cursor (index -1) leaves the
    // model field as it was, so a query that selects only some columns fills only those fields.
    int index_primaryId = cursor.getColumnIndex("primaryId");
    if(index_primaryId != -1) {
      model.primaryId = cursor.getInt(index_primaryId);
    }

    int index_id = cursor.getColumnIndex("id");
    if(index_id != -1) {
      // An SQL NULL is turned into a Java null explicitly, so every text column present in the
      // cursor always overwrites the field; the columns that follow use the same pattern.
      if(cursor.isNull(index_id)) {
        model.id = null;
      } else {
        model.id = cursor.getString(index_id);
      }
    }

    int index_locale = cursor.getColumnIndex("locale");
    if(index_locale != -1) {
      if(cursor.isNull(index_locale)) {
        model.locale = null;
      } else {
        model.locale = cursor.getString(index_locale);
      }
    }

    int index_title = cursor.getColumnIndex("title");
    if(index_title != -1) {
      if(cursor.isNull(index_title)) {
        model.title = null;
      } else {
        model.title = cursor.getString(index_title);
      }
    }

    int index_body = cursor.getColumnIndex("body");
    if(index_body != -1) {
      if(cursor.isNull(index_body)) {
        model.body = null;
      } else {
        model.body = cursor.getString(index_body);
      }
    }

    int index_ctaText = cursor.getColumnIndex("ctaText");
    if(index_ctaText != -1) {
      if(cursor.isNull(index_ctaText)) {
        model.ctaText = null;
      } else {
        model.ctaText = cursor.getString(index_ctaText);
      }
    }

    int index_ctaUrl = cursor.getColumnIndex("ctaUrl");
    if(index_ctaUrl != -1) {
      if(cursor.isNull(index_ctaUrl)) {
        model.ctaUrl = null;
      } else {
        model.ctaUrl = cursor.getString(index_ctaUrl);
      }
    }

    int index_type = cursor.getColumnIndex("type");
    if(index_type != -1) {
      if(cursor.isNull(index_type)) {
        model.type = null;
      } else {
        model.type = cursor.getString(index_type);
      }
    }

    int index_groupType = cursor.getColumnIndex("groupType");
    if(index_groupType != -1) {
      if(cursor.isNull(index_groupType)) {
        model.groupType = null;
      } else {
        model.groupType = cursor.getString(index_groupType);
      }
    }

    int index_mediaAssetId = cursor.getColumnIndex("mediaAssetId");
    // Unlike the plain columns, a NULL or missing asset id leaves model.media as it was instead of
    // clearing it. Otherwise the asset is fetched by its id with a separate query, and querySingle
    // yields null when no asset row has that id.
    if(index_mediaAssetId != -1 && !cursor.isNull(index_mediaAssetId)) {
      // Look up the referenced asset by its id
      model.media = new Select().from(MediaAsset.class).where()
        .and(Condition.column("id").is(cursor.getString(index_mediaAssetId))).querySingle();
    }

    int index_logoId = cursor.getColumnIndex("logoId");
    // Same lookup as for media, using the logoId column.
    if(index_logoId != -1 && !cursor.isNull(index_logoId)) {
      // Look up the referenced asset by its id
      model.logo = new Select().from(MediaAsset.class).where()
        .and(Condition.column("id").is(cursor.getString(index_logoId))).querySingle();
    }

    int index_publishDate = cursor.getColumnIndex("publishDate");
    if(index_publishDate != -1) {
      if(cursor.isNull(index_publishDate)) {
        model.publishDate = null;
      } else {
        model.publishDate = cursor.getString(index_publishDate);
      }
    }

    int index_expiryDate = cursor.getColumnIndex("expiryDate");
    if(index_expiryDate != -1) {
      if(cursor.isNull(index_expiryDate)) {
        model.expiryDate = null;
      } else {
        model.expiryDate = cursor.getString(index_expiryDate);
      }
    }

    int index_modified = cursor.getColumnIndex("modified");
    if(index_modified != -1) {
      if(cursor.isNull(index_modified)) {
        model.modified = null;
      } else {
        model.modified = cursor.getString(index_modified);
      }
    }

    int index_shown = cursor.getColumnIndex("shown");
    if(index_shown != -1) {
      // The stored int goes back through the same Boolean converter that wrote it, so 1 gives true
      // and 0 gives false.
      model.shown = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(index_shown));
    }

    int index_inviteMessage = cursor.getColumnIndex("inviteMessage");
    if(index_inviteMessage != -1) {
      if(cursor.isNull(index_inviteMessage)) {
        model.inviteMessage = null;
      } else {
        model.inviteMessage = cursor.getString(index_inviteMessage);
      }
    }

    int index_backgroundMediaAssetId = cursor.getColumnIndex("backgroundMediaAssetId");
    // Same lookup as for media. Loading one item can therefore run up to three extra queries, one
    // for each asset column that holds an id.
    if(index_backgroundMediaAssetId != -1 && !cursor.isNull(index_backgroundMediaAssetId)) {
      // Look up the referenced asset by its id
      model.background = new Select().from(MediaAsset.class).where()
        .and(Condition.column("id").is(cursor.getString(index_backgroundMediaAssetId))).querySingle();
    }

    int index_overlayType = cursor.getColumnIndex("overlayType");
    if(index_overlayType != -1) {
      if(cursor.isNull(index_overlayType)) {
        model.overlayType = null;
      } else {
        model.overlayType = cursor.getString(index_overlayType);
      }
    }

    int index_overlayTone = cursor.getColumnIndex("overlayTone");
    if(index_overlayTone != -1) {
      if(cursor.isNull(index_overlayTone)) {
        model.overlayTone = null;
      } else {
        model.overlayTone = cursor.getString(index_overlayTone);
      }
    }

    int index_ctaCountdownDate = cursor.getColumnIndex("ctaCountdownDate");
    if(index_ctaCountdownDate != -1) {
      if(cursor.isNull(index_ctaCountdownDate)) {
        model.ctaCountdownDate = null;
      } else {
        // Read as a long to match the INTEGER column, then boxed into the Long field.
        model.ctaCountdownDate = cursor.getLong(index_ctaCountdownDate);
      }
    }

    int index_countdownReminderMessage = cursor.getColumnIndex("countdownReminderMessage");
    if(index_countdownReminderMessage != -1) {
      if(cursor.isNull(index_countdownReminderMessage)) {
        model.countdownReminderMessage = null;
      } else {
        model.countdownReminderMessage = cursor.getString(index_countdownReminderMessage);
      }
    }

    int index_actionItemType = cursor.getColumnIndex("actionItemType");
    if(index_actionItemType != -1) {
      if(cursor.isNull(index_actionItemType)) {
        model.actionItemType = null;
      } else {
        model.actionItemType = cursor.getString(index_actionItemType);
      }
    }

    int index_activityId = cursor.getColumnIndex("activityId");
    if(index_activityId != -1) {
      if(cursor.isNull(index_activityId)) {
        model.activityId = null;
      } else {
        model.activityId = cursor.getString(index_activityId);
      }
    }

    int index_priority = cursor.getColumnIndex("priority");
    if(index_priority != -1) {
      if(cursor.isNull(index_priority)) {
        model.priority = null;
      } else {
        // The int from the cursor is boxed into the Integer field, so a stored 3 loads as Integer
        // 3.
        model.priority = cursor.getInt(index_priority);
      }
    }
  }

  /**
   * Assigns the auto-incremented id to the model.
   */
  public final void updateAutoIncrement(ActionItem model, long id) {
    // Receives the row id SQLite returned for the insert. The long is narrowed to int to fit
    // primaryId; for example, 42L becomes 42.
    model.primaryId = (int)id;
  }

  /**
   * Returns the auto-incremented id of the model.
   */
  public final long getAutoIncrementingId(ActionItem model) {
    // Widens primaryId back to long; for a model that has not been inserted, this returns 0.
    return model.primaryId;
  }

  /**
   * Returns the name of the auto-incremented id column.
   */
  public final String getAutoIncrementingColumnName() {
    // Must name the same column as ActionItem$Table.PRIMARYID and the AUTOINCREMENT key in
    // getCreationQuery.
    return "primaryId";
  }

  /**
   * Builds the condition matching the model's primary key.
   */
  public final ConditionQueryBuilder<ActionItem> getPrimaryModelWhere(ActionItem model) {
    // Matches on the local primaryId only, not on the text id, so the condition points at the one
    // row this model was stored as, even if other rows share the same text id.
    return new ConditionQueryBuilder<ActionItem>(ActionItem.class, Condition.column("primaryId").is(model.primaryId));
  }

/**
 * Builds the primary key condition with a placeholder value.
 */
  public final ConditionQueryBuilder<ActionItem> createPrimaryModelWhere() {
    // Leaves ? as a placeholder for the primary key value, to be supplied later, instead of
    // embedding a concrete id as getPrimaryModelWhere does.
    return new ConditionQueryBuilder<ActionItem>(ActionItem.class, Condition.column("primaryId").is("?"));
  }

  /**
   * Returns the SQL that creates the table.
   */
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves an existing table as it is, so column changes here do not reach tables
    // that were already created. The three asset columns are foreign keys to the id column of the
    // MediaAsset table, whose name is resolved at runtime. NO ACTION means updating or deleting an
    // asset is not cascaded to action items.
    return "CREATE TABLE IF NOT EXISTS `ActionItem`(`primaryId` INTEGER PRIMARY KEY AUTOINCREMENT, `id` TEXT, `locale` TEXT, `title` TEXT, `body` TEXT, `ctaText` TEXT, `ctaUrl` TEXT, `type` TEXT, `groupType` TEXT,  `mediaAssetId` TEXT,  `logoId` TEXT, `publishDate` TEXT, `expiryDate` TEXT, `modified` TEXT, `shown` INTEGER, `inviteMessage` TEXT,  `backgroundMediaAssetId` TEXT, `overlayType` TEXT, `overlayTone` TEXT, `ctaCountdownDate` INTEGER, `countdownReminderMessage` TEXT, `actionItemType` TEXT, `activityId` TEXT, `priority` INTEGER"+
        ", FOREIGN KEY(`mediaAssetId`) REFERENCES `"+ FlowManager.getTableName(MediaAsset.class)+"` (`id`) ON UPDATE NO ACTION ON DELETE NO ACTION "+
        ", FOREIGN KEY(`logoId`) REFERENCES `"+ FlowManager.getTableName(MediaAsset.class)+"` (`id`) ON UPDATE NO ACTION ON DELETE NO ACTION "+
        ", FOREIGN KEY(`backgroundMediaAssetId`) REFERENCES `"+ FlowManager.getTableName(MediaAsset.class)+"` (`id`) ON UPDATE NO ACTION ON DELETE NO ACTION "+
        ");";
  }
}
