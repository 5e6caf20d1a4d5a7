package com.calretia.pass.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Maps ActivityFeedStatus to its table, keyed by id. A referenced MediaAsset is saved first and
 * stored by id.
 */
public final class ActivityFeedStatus$Adapter extends ModelAdapter<ActivityFeedStatus> {
  @Override
  public final ActivityFeedStatus newInstance() {
    return new ActivityFeedStatus();
  }

  @Override
  public final Class<ActivityFeedStatus> getModelClass() {
    return ActivityFeedStatus.class;
  }

  @Override
  public final String getTableName() {
    return ActivityFeedStatus$Table.TABLE_NAME;
  }

  @Override
  protected final String getInsertStatementQuery() {
    return "INSERT INTO `ActivityFeedStatus` (`ID`, `LOCALE`, `TITLE`, `SUBTITLE`, `DESCRIPTION`, `SHAREMESSAGE`, `PRIORITY`, `SCANNABLETYPE`, `mediaAssetId`, `MINFRIENDS`, `BEGINDATE`, `ENDDATE`, `TIMEOFDAY`, `DAYSOFWEEK`, `MODIFIED`, `ACTIVITYID`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
  }

  @Override
  public final void bindToStatement(SQLiteStatement statement, ActivityFeedStatus model) {
    if(model.id != null) statement.bindString(1, model.id); else statement.bindNull(1);
    if(model.locale != null) statement.bindString(2, model.locale); else statement.bindNull(2);
    if(model.title != null) statement.bindString(3, model.title); else statement.bindNull(3);
    if(model.subtitle != null) statement.bindString(4, model.subtitle); else statement.bindNull(4);
    if(model.description != null) statement.bindString(5, model.description); else statement.bindNull(5);
    if(model.shareMessage != null) statement.bindString(6, model.shareMessage); else statement.bindNull(6);
    statement.bindLong(7, model.priority);
    if(model.scannableType != null) statement.bindString(8, model.scannableType); else statement.bindNull(8);
    if(model.media != null) {
      model.media.save(false);
      if(model.media.id != null) statement.bindString(9, model.media.id); else statement.bindNull(9);
    } else {
      statement.bindNull(9);
    }
    statement.bindLong(10, model.minFriends);
    if(model.beginDate != null) statement.bindString(11, model.beginDate); else statement.bindNull(11);
    if(model.endDate != null) statement.bindString(12, model.endDate); else statement.bindNull(12);
    if(model.timeOfDay != null) statement.bindString(13, model.timeOfDay); else statement.bindNull(13);
    if(model.daysOfWeek != null) statement.bindString(14, model.daysOfWeek); else statement.bindNull(14);
    statement.bindLong(15, model.modified);
    if(model.activityId != null) statement.bindString(16, model.activityId); else statement.bindNull(16);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, ActivityFeedStatus model) {
    contentValues.put(ActivityFeedStatus$Table.ID, model.id);
    contentValues.put(ActivityFeedStatus$Table.LOCALE, model.locale);
    contentValues.put(ActivityFeedStatus$Table.TITLE, model.title);
    contentValues.put(ActivityFeedStatus$Table.SUBTITLE, model.subtitle);
    contentValues.put(ActivityFeedStatus$Table.DESCRIPTION, model.description);
    contentValues.put(ActivityFeedStatus$Table.SHAREMESSAGE, model.shareMessage);
    contentValues.put(ActivityFeedStatus$Table.PRIORITY, model.priority);
    contentValues.put(ActivityFeedStatus$Table.SCANNABLETYPE, model.scannableType);
    if(model.media != null) {
      model.media.save(false);
      contentValues.put(ActivityFeedStatus$Table.MEDIA_MEDIAASSETID, model.media.id);
    } else {
      contentValues.putNull(ActivityFeedStatus$Table.MEDIA_MEDIAASSETID);
    }
    contentValues.put(ActivityFeedStatus$Table.MINFRIENDS, model.minFriends);
    contentValues.put(ActivityFeedStatus$Table.BEGINDATE, model.beginDate);
    contentValues.put(ActivityFeedStatus$Table.ENDDATE, model.endDate);
    contentValues.put(ActivityFeedStatus$Table.TIMEOFDAY, model.timeOfDay);
    contentValues.put(ActivityFeedStatus$Table.DAYSOFWEEK, model.daysOfWeek);
    contentValues.put(ActivityFeedStatus$Table.MODIFIED, model.modified);
    contentValues.put(ActivityFeedStatus$Table.ACTIVITYID, model.activityId);
  }

  @Override
  public final boolean exists(ActivityFeedStatus model) {
    return new Select().from(ActivityFeedStatus.class).where(getPrimaryModelWhere(model)).hasData();
  }

  /**
   * A column missing from the cursor leaves its field unchanged.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, ActivityFeedStatus model) {
    int index;
    index = cursor.getColumnIndex(ActivityFeedStatus$Table.ID);
    if(index != -1) {
      model.id = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(ActivityFeedStatus$Table.LOCALE);
    if(index != -1) {
      model.locale = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(ActivityFeedStatus$Table.TITLE);
    if(index != -1) {
      model.title = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(ActivityFeedStatus$Table.SUBTITLE);
    if(index != -1) {
      model.subtitle = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(ActivityFeedStatus$Table.DESCRIPTION);
    if(index != -1) {
      model.description = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(ActivityFeedStatus$Table.SHAREMESSAGE);
    if(index != -1) {
      model.shareMessage = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(ActivityFeedStatus$Table.PRIORITY);
    if(index != -1) {
      model.priority = cursor.getInt(index);
    }
    index = cursor.getColumnIndex(ActivityFeedStatus$Table.SCANNABLETYPE);
    if(index != -1) {
      model.scannableType = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(ActivityFeedStatus$Table.MEDIA_MEDIAASSETID);
    if(index != -1 && !cursor.isNull(index)) {
      model.media = new Select().from(MediaAsset.class).where().and(Condition.column("id").is(cursor.getString(index))).querySingle();
    }
    index = cursor.getColumnIndex(ActivityFeedStatus$Table.MINFRIENDS);
    if(index != -1) {
      model.minFriends = cursor.getInt(index);
    }
    index = cursor.getColumnIndex(ActivityFeedStatus$Table.BEGINDATE);
    if(index != -1) {
      model.beginDate = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(ActivityFeedStatus$Table.ENDDATE);
    if(index != -1) {
      model.endDate = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(ActivityFeedStatus$Table.TIMEOFDAY);
    if(index != -1) {
      model.timeOfDay = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(ActivityFeedStatus$Table.DAYSOFWEEK);
    if(index != -1) {
      model.daysOfWeek = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(ActivityFeedStatus$Table.MODIFIED);
    if(index != -1) {
      model.modified = cursor.getLong(index);
    }
    index = cursor.getColumnIndex(ActivityFeedStatus$Table.ACTIVITYID);
    if(index != -1) {
      model.activityId = cursor.isNull(index) ? null : cursor.getString(index);
    }
  }

  @Override
  public final ConditionQueryBuilder<ActivityFeedStatus> getPrimaryModelWhere(ActivityFeedStatus model) {
    return new ConditionQueryBuilder<>(ActivityFeedStatus.class, Condition.column(ActivityFeedStatus$Table.ID).is(model.id));
  }

  @Override
  public final ConditionQueryBuilder<ActivityFeedStatus> createPrimaryModelWhere() {
    return new ConditionQueryBuilder<>(ActivityFeedStatus.class, Condition.column(ActivityFeedStatus$Table.ID).is("?"));
  }

  @Override
  public final String getCreationQuery() {
    return String.format("CREATE TABLE IF NOT EXISTS `ActivityFeedStatus`(`id` TEXT, `locale` TEXT, `title` TEXT, `subtitle` TEXT, `description` TEXT, `shareMessage` TEXT, `priority` INTEGER, `scannableType` TEXT, `mediaAssetId` TEXT, `minFriends` INTEGER, `beginDate` TEXT, `endDate` TEXT, `timeOfDay` TEXT, `daysOfWeek` TEXT, `modified` INTEGER, `activityId` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`mediaAssetId`) REFERENCES `%1s` (`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);", FlowManager.getTableName(MediaAsset.class));
  }
}
