package com.calretia.pass.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Maps CodeRedemption to its table, keyed by id.
 */
public final class CodeRedemption$Adapter extends ModelAdapter<CodeRedemption> {
  @Override
  public final CodeRedemption newInstance() {
    return new CodeRedemption();
  }

  @Override
  public final Class<CodeRedemption> getModelClass() {
    return CodeRedemption.class;
  }

  @Override
  public final String getTableName() {
    return CodeRedemption$Table.TABLE_NAME;
  }

  @Override
  protected final String getInsertStatementQuery() {
    return "INSERT INTO `CodeRedemption` (`ID`) VALUES (?)";
  }

  @Override
  public final void bindToStatement(SQLiteStatement statement, CodeRedemption model) {
    if(model.id != null) statement.bindString(1, model.id); else statement.bindNull(1);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, CodeRedemption model) {
    contentValues.put(CodeRedemption$Table.ID, model.id);
  }

  @Override
  public final boolean exists(CodeRedemption model) {
    return new Select().from(CodeRedemption.class).where(getPrimaryModelWhere(model)).hasData();
  }

  /**
   * A column missing from the cursor leaves its field unchanged.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, CodeRedemption model) {
    int index;
    index = cursor.getColumnIndex(CodeRedemption$Table.ID);
    if(index != -1) {
      model.id = cursor.isNull(index) ? null : cursor.getString(index);
    }
  }

  @Override
  public final ConditionQueryBuilder<CodeRedemption> getPrimaryModelWhere(CodeRedemption model) {
    return new ConditionQueryBuilder<>(CodeRedemption.class, Condition.column(CodeRedemption$Table.ID).is(model.id));
  }

  @Override
  public final ConditionQueryBuilder<CodeRedemption> createPrimaryModelWhere() {
    return new ConditionQueryBuilder<>(CodeRedemption.class, Condition.column(CodeRedemption$Table.ID).is("?"));
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `CodeRedemption`(`id` TEXT, PRIMARY KEY(`id`));";
  }
}
