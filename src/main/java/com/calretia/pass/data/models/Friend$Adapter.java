package com.calretia.pass.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Maps Friend to its table, keyed by id.
 */
public final class Friend$Adapter extends ModelAdapter<Friend> {
  @Override
  public final Friend newInstance() {
    return new Friend();
  }

  @Override
  public final Class<Friend> getModelClass() {
    return Friend.class;
  }

  @Override
  public final String getTableName() {
    return Friend$Table.TABLE_NAME;
  }

  @Override
  protected final String getInsertStatementQuery() {
    return "INSERT INTO `Friend` (`ID`) VALUES (?)";
  }

  @Override
  public final void bindToStatement(SQLiteStatement statement, Friend model) {
    if(model.id != null) statement.bindString(1, model.id); else statement.bindNull(1);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, Friend model) {
    contentValues.put(Friend$Table.ID, model.id);
  }

  @Override
  public final boolean exists(Friend model) {
    return new Select().from(Friend.class).where(getPrimaryModelWhere(model)).hasData();
  }

  /**
   * A column missing from the cursor leaves its field unchanged.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, Friend model) {
    int index;
    index = cursor.getColumnIndex(Friend$Table.ID);
    if(index != -1) {
      model.id = cursor.isNull(index) ? null : cursor.getString(index);
    }
  }

  @Override
  public final ConditionQueryBuilder<Friend> getPrimaryModelWhere(Friend model) {
    return new ConditionQueryBuilder<>(Friend.class, Condition.column(Friend$Table.ID).is(model.id));
  }

  @Override
  public final ConditionQueryBuilder<Friend> createPrimaryModelWhere() {
    return new ConditionQueryBuilder<>(Friend.class, Condition.column(Friend$Table.ID).is("?"));
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `Friend`(`id` TEXT, PRIMARY KEY(`id`));";
  }
}
