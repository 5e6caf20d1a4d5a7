package com.calretia.pass.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Maps GeoFence to its table, keyed by id.
 */
public final class GeoFence$Adapter extends ModelAdapter<GeoFence> {
  @Override
  public final GeoFence newInstance() {
    return new GeoFence();
  }

  @Override
  public final Class<GeoFence> getModelClass() {
    return GeoFence.class;
  }

  @Override
  public final String getTableName() {
    return GeoFence$Table.TABLE_NAME;
  }

  @Override
  protected final String getInsertStatementQuery() {
    return "INSERT INTO `GeoFence` (`ID`) VALUES (?)";
  }

  @Override
  public final void bindToStatement(SQLiteStatement statement, GeoFence model) {
    if(model.id != null) statement.bindString(1, model.id); else statement.bindNull(1);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, GeoFence model) {
    contentValues.put(GeoFence$Table.ID, model.id);
  }

  @Override
  public final boolean exists(GeoFence model) {
    return new Select().from(GeoFence.class).where(getPrimaryModelWhere(model)).hasData();
  }

  /**
   * A column missing from the cursor leaves its field unchanged.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, GeoFence model) {
    int index;
    index = cursor.getColumnIndex(GeoFence$Table.ID);
    if(index != -1) {
      model.id = cursor.isNull(index) ? null : cursor.getString(index);
    }
  }

  @Override
  public final ConditionQueryBuilder<GeoFence> getPrimaryModelWhere(GeoFence model) {
    return new ConditionQueryBuilder<>(GeoFence.class, Condition.column(GeoFence$Table.ID).is(model.id));
  }

  @Override
  public final ConditionQueryBuilder<GeoFence> createPrimaryModelWhere() {
    return new ConditionQueryBuilder<>(GeoFence.class, Condition.column(GeoFence$Table.ID).is("?"));
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `GeoFence`(`id` TEXT, PRIMARY KEY(`id`));";
  }
}
