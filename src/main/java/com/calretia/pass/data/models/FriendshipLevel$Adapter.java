package com.calretia.pass.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Maps FriendshipLevel to its table, keyed by activityId.
 */
public final class FriendshipLevel$Adapter extends ModelAdapter<FriendshipLevel> {
  @Override
  public final FriendshipLevel newInstance() {
    return new FriendshipLevel();
  }

  @Override
  public final Class<FriendshipLevel> getModelClass() {
    return FriendshipLevel.class;
  }

  @Override
  public final String getTableName() {
    return FriendshipLevel$Table.TABLE_NAME;
  }

  @Override
  protected final String getInsertStatementQuery() {
    return "INSERT INTO `FriendshipLevel` (`ACTIVITYID`, `TITLE`, `MINCHECKINS`) VALUES (?, ?, ?)";
  }

  @Override
  public final void bindToStatement(SQLiteStatement statement, FriendshipLevel model) {
    if(model.activityId != null) statement.bindString(1, model.activityId); else statement.bindNull(1);
    if(model.title != null) statement.bindString(2, model.title); else statement.bindNull(2);
    statement.bindLong(3, model.minCheckins);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, FriendshipLevel model) {
    contentValues.put(FriendshipLevel$Table.ACTIVITYID, model.activityId);
    contentValues.put(FriendshipLevel$Table.TITLE, model.title);
    contentValues.put(FriendshipLevel$Table.MINCHECKINS, model.minCheckins);
  }

  @Override
  public final boolean exists(FriendshipLevel model) {
    return new Select().from(FriendshipLevel.class).where(getPrimaryModelWhere(model)).hasData();
  }

  /**
   * A column missing from the cursor leaves its field unchanged.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, FriendshipLevel model) {
    int index;
    index = cursor.getColumnIndex(FriendshipLevel$Table.ACTIVITYID);
    if(index != -1) {
      model.activityId = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(FriendshipLevel$Table.TITLE);
    if(index != -1) {
      model.title = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(FriendshipLevel$Table.MINCHECKINS);
    if(index != -1) {
      model.minCheckins = cursor.getInt(index);
    }
  }

  @Override
  public final ConditionQueryBuilder<FriendshipLevel> getPrimaryModelWhere(FriendshipLevel model) {
    return new ConditionQueryBuilder<>(FriendshipLevel.class, Condition.column(FriendshipLevel$Table.ACTIVITYID).is(model.activityId));
  }

  @Override
  public final ConditionQueryBuilder<FriendshipLevel> createPrimaryModelWhere() {
    return new ConditionQueryBuilder<>(FriendshipLevel.class, Condition.column(FriendshipLevel$Table.ACTIVITYID).is("?"));
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `FriendshipLevel`(`activityId` TEXT, `title` TEXT, `minCheckins` INTEGER, PRIMARY KEY(`activityId`));";
  }
}
