package com.calretia.pass.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Maps FeedItem to its table, keyed by dateCreated.
 */
public final class FeedItem$Adapter extends ModelAdapter<FeedItem> {
  @Override
  public final FeedItem newInstance() {
    return new FeedItem();
  }

  @Override
  public final Class<FeedItem> getModelClass() {
    return FeedItem.class;
  }

  @Override
  public final String getTableName() {
    return FeedItem$Table.TABLE_NAME;
  }

  @Override
  protected final String getInsertStatementQuery() {
    return "INSERT INTO `FeedItem` (`DATECREATED`, `TYPE`, `ACTIVITYTYPE`, `ACTIVITYID`, `POINTS`, `FBUID`, `FEEDSTATUSID`, `SHAREMESSAGE`, `TITLE`, `SUBTITLE`, `DESCRIPTION`, `IMAGEURL`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
  }

  @Override
  public final void bindToStatement(SQLiteStatement statement, FeedItem model) {
    statement.bindLong(1, model.dateCreated);
    if(model.type != null) statement.bindString(2, model.type); else statement.bindNull(2);
    if(model.activityType != null) statement.bindString(3, model.activityType); else statement.bindNull(3);
    if(model.activityId != null) statement.bindString(4, model.activityId); else statement.bindNull(4);
    if(model.points != null) statement.bindLong(5, model.points); else statement.bindNull(5);
    if(model.fbUid != null) statement.bindString(6, model.fbUid); else statement.bindNull(6);
    if(model.feedStatusId != null) statement.bindString(7, model.feedStatusId); else statement.bindNull(7);
    if(model.shareMessage != null) statement.bindString(8, model.shareMessage); else statement.bindNull(8);
    if(model.title != null) statement.bindString(9, model.title); else statement.bindNull(9);
    if(model.subTitle != null) statement.bindString(10, model.subTitle); else statement.bindNull(10);
    if(model.description != null) statement.bindString(11, model.description); else statement.bindNull(11);
    if(model.imageUrl != null) statement.bindString(12, model.imageUrl); else statement.bindNull(12);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, FeedItem model) {
    contentValues.put(FeedItem$Table.DATECREATED, model.dateCreated);
    contentValues.put(FeedItem$Table.TYPE, model.type);
    contentValues.put(FeedItem$Table.ACTIVITYTYPE, model.activityType);
    contentValues.put(FeedItem$Table.ACTIVITYID, model.activityId);
    contentValues.put(FeedItem$Table.POINTS, model.points);
    contentValues.put(FeedItem$Table.FBUID, model.fbUid);
    contentValues.put(FeedItem$Table.FEEDSTATUSID, model.feedStatusId);
    contentValues.put(FeedItem$Table.SHAREMESSAGE, model.shareMessage);
    contentValues.put(FeedItem$Table.TITLE, model.title);
    contentValues.put(FeedItem$Table.SUBTITLE, model.subTitle);
    contentValues.put(FeedItem$Table.DESCRIPTION, model.description);
    contentValues.put(FeedItem$Table.IMAGEURL, model.imageUrl);
  }

  @Override
  public final boolean exists(FeedItem model) {
    return new Select().from(FeedItem.class).where(getPrimaryModelWhere(model)).hasData();
  }

  /**
   * A column missing from the cursor leaves its field unchanged.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, FeedItem model) {
    int index;
    index = cursor.getColumnIndex(FeedItem$Table.DATECREATED);
    if(index != -1) {
      model.dateCreated = cursor.getLong(index);
    }
    index = cursor.getColumnIndex(FeedItem$Table.TYPE);
    if(index != -1) {
      model.type = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(FeedItem$Table.ACTIVITYTYPE);
    if(index != -1) {
      model.activityType = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(FeedItem$Table.ACTIVITYID);
    if(index != -1) {
      model.activityId = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(FeedItem$Table.POINTS);
    if(index != -1) {
      model.points = cursor.isNull(index) ? null : Integer.valueOf(cursor.getInt(index));
    }
    index = cursor.getColumnIndex(FeedItem$Table.FBUID);
    if(index != -1) {
      model.fbUid = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(FeedItem$Table.FEEDSTATUSID);
    if(index != -1) {
      model.feedStatusId = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(FeedItem$Table.SHAREMESSAGE);
    if(index != -1) {
      model.shareMessage = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(FeedItem$Table.TITLE);
    if(index != -1) {
      model.title = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(FeedItem$Table.SUBTITLE);
    if(index != -1) {
      model.subTitle = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(FeedItem$Table.DESCRIPTION);
    if(index != -1) {
      model.description = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(FeedItem$Table.IMAGEURL);
    if(index != -1) {
      model.imageUrl = cursor.isNull(index) ? null : cursor.getString(index);
    }
  }

  @Override
  public final ConditionQueryBuilder<FeedItem> getPrimaryModelWhere(FeedItem model) {
    return new ConditionQueryBuilder<>(FeedItem.class, Condition.column(FeedItem$Table.DATECREATED).is(model.dateCreated));
  }

  @Override
  public final ConditionQueryBuilder<FeedItem> createPrimaryModelWhere() {
    return new ConditionQueryBuilder<>(FeedItem.class, Condition.column(FeedItem$Table.DATECREATED).is("?"));
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `FeedItem`(`dateCreated` INTEGER, `type` TEXT, `activityType` TEXT, `activityId` TEXT, `points` INTEGER, `fbUid` TEXT, `feedStatusId` TEXT, `shareMessage` TEXT, `title` TEXT, `subTitle` TEXT, `description` TEXT, `imageUrl` TEXT, PRIMARY KEY(`dateCreated`));";
  }
}
