package com.calretia.pass.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Maps Manifest to its table, keyed by id.
 */
public final class Manifest$Adapter extends ModelAdapter<Manifest> {
  @Override
  public final Manifest newInstance() {
    return new Manifest();
  }

  @Override
  public final Class<Manifest> getModelClass() {
    return Manifest.class;
  }

  @Override
  public final String getTableName() {
    return Manifest$Table.TABLE_NAME;
  }

  @Override
  protected final String getInsertStatementQuery() {
    return "INSERT INTO `Manifest` (`ID`) VALUES (?)";
  }

  @Override
  public final void bindToStatement(SQLiteStatement statement, Manifest model) {
    if(model.id != null) statement.bindString(1, model.id); else statement.bindNull(1);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, Manifest model) {
    contentValues.put(Manifest$Table.ID, model.id);
  }

  @Override
  public final boolean exists(Manifest model) {
    return new Select().from(Manifest.class).where(getPrimaryModelWhere(model)).hasData();
  }

  /**
   * A column missing from the cursor leaves its field unchanged.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, Manifest model) {
    int index;
    index = cursor.getColumnIndex(Manifest$Table.ID);
    if(index != -1) {
      model.id = cursor.isNull(index) ? null : cursor.getString(index);
    }
  }

  @Override
  public final ConditionQueryBuilder<Manifest> getPrimaryModelWhere(Manifest model) {
    return new ConditionQueryBuilder<>(Manifest.class, Condition.column(Manifest$Table.ID).is(model.id));
  }

  @Override
  public final ConditionQueryBuilder<Manifest> createPrimaryModelWhere() {
    return new ConditionQueryBuilder<>(Manifest.class, Condition.column(Manifest$Table.ID).is("?"));
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `Manifest`(`id` TEXT, PRIMARY KEY(`id`));";
  }
}
