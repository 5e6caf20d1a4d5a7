package com.calretia.pass.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Maps PepsiLocation to its table, keyed by id.
 */
public final class PepsiLocation$Adapter extends ModelAdapter<PepsiLocation> {
  @Override
  public final PepsiLocation newInstance() {
    return new PepsiLocation();
  }

  @Override
  public final Class<PepsiLocation> getModelClass() {
    return PepsiLocation.class;
  }

  @Override
  public final String getTableName() {
    return PepsiLocation$Table.TABLE_NAME;
  }

  @Override
  protected final String getInsertStatementQuery() {
    return "INSERT INTO `PepsiLocation` (`ID`) VALUES (?)";
  }

  @Override
  public final void bindToStatement(SQLiteStatement statement, PepsiLocation model) {
    if(model.id != null) statement.bindString(1, model.id); else statement.bindNull(1);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, PepsiLocation model) {
    contentValues.put(PepsiLocation$Table.ID, model.id);
  }

  @Override
  public final boolean exists(PepsiLocation model) {
    return new Select().from(PepsiLocation.class).where(getPrimaryModelWhere(model)).hasData();
  }

  /**
   * A column missing from the cursor leaves its field unchanged.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, PepsiLocation model) {
    int index;
    index = cursor.getColumnIndex(PepsiLocation$Table.ID);
    if(index != -1) {
      model.id = cursor.isNull(index) ? null : cursor.getString(index);
    }
  }

  @Override
  public final ConditionQueryBuilder<PepsiLocation> getPrimaryModelWhere(PepsiLocation model) {
    return new ConditionQueryBuilder<>(PepsiLocation.class, Condition.column(PepsiLocation$Table.ID).is(model.id));
  }

  @Override
  public final ConditionQueryBuilder<PepsiLocation> createPrimaryModelWhere() {
    return new ConditionQueryBuilder<>(PepsiLocation.class, Condition.column(PepsiLocation$Table.ID).is("?"));
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `PepsiLocation`(`id` TEXT, PRIMARY KEY(`id`));";
  }
}
