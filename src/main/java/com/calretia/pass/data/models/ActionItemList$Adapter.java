package com.calretia.pass.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Maps ActionItemList to its table, keyed by type.
 */
public final class ActionItemList$Adapter extends ModelAdapter<ActionItemList> {
  @Override
  public final ActionItemList newInstance() {
    return new ActionItemList();
  }

  @Override
  public final Class<ActionItemList> getModelClass() {
    return ActionItemList.class;
  }

  @Override
  public final String getTableName() {
    return ActionItemList$Table.TABLE_NAME;
  }

  @Override
  protected final String getInsertStatementQuery() {
    return "INSERT INTO `ActionItemList` (`TYPE`) VALUES (?)";
  }

  @Override
  public final void bindToStatement(SQLiteStatement statement, ActionItemList model) {
    if(model.type != null) statement.bindString(1, model.type); else statement.bindNull(1);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, ActionItemList model) {
    contentValues.put(ActionItemList$Table.TYPE, model.type);
  }

  @Override
  public final boolean exists(ActionItemList model) {
    return new Select().from(ActionItemList.class).where(getPrimaryModelWhere(model)).hasData();
  }

  /**
   * A column missing from the cursor leaves its field unchanged.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, ActionItemList model) {
    int index;
    index = cursor.getColumnIndex(ActionItemList$Table.TYPE);
    if(index != -1) {
      model.type = cursor.isNull(index) ? null : cursor.getString(index);
    }
  }

  @Override
  public final ConditionQueryBuilder<ActionItemList> getPrimaryModelWhere(ActionItemList model) {
    return new ConditionQueryBuilder<>(ActionItemList.class, Condition.column(ActionItemList$Table.TYPE).is(model.type));
  }

  @Override
  public final ConditionQueryBuilder<ActionItemList> createPrimaryModelWhere() {
    return new ConditionQueryBuilder<>(ActionItemList.class, Condition.column(ActionItemList$Table.TYPE).is("?"));
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `ActionItemList`(`type` TEXT, PRIMARY KEY(`type`));";
  }
}
