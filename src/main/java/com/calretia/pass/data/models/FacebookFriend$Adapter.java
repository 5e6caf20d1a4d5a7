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
 * Maps FacebookFriend to its table, keyed by id.
 */
public final class FacebookFriend$Adapter extends ModelAdapter<FacebookFriend> {
  @Override
  public final FacebookFriend newInstance() {
    return new FacebookFriend();
  }

  @Override
  public final Class<FacebookFriend> getModelClass() {
    return FacebookFriend.class;
  }

  @Override
  public final String getTableName() {
    return FacebookFriend$Table.TABLE_NAME;
  }

  @Override
  protected final String getInsertStatementQuery() {
    return "INSERT INTO `FacebookFriend` (`ID`, `NAME`, `PICTURE`, `SHOWN`) VALUES (?, ?, ?, ?)";
  }

  @Override
  public final void bindToStatement(SQLiteStatement statement, FacebookFriend model) {
    if(model.id != null) statement.bindString(1, model.id); else statement.bindNull(1);
    if(model.name != null) statement.bindString(2, model.name); else statement.bindNull(2);
    if(model.picture != null) statement.bindString(3, model.picture); else statement.bindNull(3);
    statement.bindLong(4, (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.shown));
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, FacebookFriend model) {
    contentValues.put(FacebookFriend$Table.ID, model.id);
    contentValues.put(FacebookFriend$Table.NAME, model.name);
    contentValues.put(FacebookFriend$Table.PICTURE, model.picture);
    contentValues.put(FacebookFriend$Table.SHOWN, (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.shown));
  }

  @Override
  public final boolean exists(FacebookFriend model) {
    return new Select().from(FacebookFriend.class).where(getPrimaryModelWhere(model)).hasData();
  }

  /**
   * A column missing from the cursor leaves its field unchanged.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, FacebookFriend model) {
    int index;
    index = cursor.getColumnIndex(FacebookFriend$Table.ID);
    if(index != -1) {
      model.id = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(FacebookFriend$Table.NAME);
    if(index != -1) {
      model.name = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(FacebookFriend$Table.PICTURE);
    if(index != -1) {
      model.picture = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(FacebookFriend$Table.SHOWN);
    if(index != -1) {
      model.shown = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(index));
    }
  }

  @Override
  public final ConditionQueryBuilder<FacebookFriend> getPrimaryModelWhere(FacebookFriend model) {
    return new ConditionQueryBuilder<>(FacebookFriend.class, Condition.column(FacebookFriend$Table.ID).is(model.id));
  }

  @Override
  public final ConditionQueryBuilder<FacebookFriend> createPrimaryModelWhere() {
    return new ConditionQueryBuilder<>(FacebookFriend.class, Condition.column(FacebookFriend$Table.ID).is("?"));
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `FacebookFriend`(`id` TEXT, `name` TEXT, `picture` TEXT, `shown` INTEGER, PRIMARY KEY(`id`));";
  }
}
