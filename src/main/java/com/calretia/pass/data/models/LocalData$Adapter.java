package com.calretia.pass.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Maps LocalData to its table, keyed by id.
 */
public final class LocalData$Adapter extends ModelAdapter<LocalData> {
  @Override
  public final LocalData newInstance() {
    return new LocalData();
  }

  @Override
  public final Class<LocalData> getModelClass() {
    return LocalData.class;
  }

  @Override
  public final String getTableName() {
    return LocalData$Table.TABLE_NAME;
  }

  @Override
  protected final String getInsertStatementQuery() {
    return "INSERT INTO `LocalData` (`ID`) VALUES (?)";
  }

  @Override
  public final void bindToStatement(SQLiteStatement statement, LocalData model) {
    if(model.id != null) statement.bindString(1, model.id); else statement.bindNull(1);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, LocalData model) {
    contentValues.put(LocalData$Table.ID, model.id);
  }

  @Override
  public final boolean exists(LocalData model) {
    return new Select().from(LocalData.class).where(getPrimaryModelWhere(model)).hasData();
  }

  /**
   * A column missing from the cursor leaves its field unchanged.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, LocalData model) {
    int index;
    index = cursor.getColumnIndex(LocalData$Table.ID);
    if(index != -1) {
      model.id = cursor.isNull(index) ? null : cursor.getString(index);
    }
  }

  @Override
  public final ConditionQueryBuilder<LocalData> getPrimaryModelWhere(LocalData model) {
    return new ConditionQueryBuilder<>(LocalData.class, Condition.column(LocalData$Table.ID).is(model.id));
  }

  @Override
  public final ConditionQueryBuilder<LocalData> createPrimaryModelWhere() {
    return new ConditionQueryBuilder<>(LocalData.class, Condition.column(LocalData$Table.ID).is("?"));
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `LocalData`(`id` TEXT, PRIMARY KEY(`id`));";
  }
}
