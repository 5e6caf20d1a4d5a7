package com.calretia.pass.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Maps CodeType to its table, keyed by scanning_method.
 */
public final class CodeType$Adapter extends ModelAdapter<CodeType> {
  @Override
  public final CodeType newInstance() {
    return new CodeType();
  }

  @Override
  public final Class<CodeType> getModelClass() {
    return CodeType.class;
  }

  @Override
  public final String getTableName() {
    return CodeType$Table.TABLE_NAME;
  }

  @Override
  protected final String getInsertStatementQuery() {
    return "INSERT INTO `CodeType` (`SCANNING_METHOD`, `ACTIVITYID`) VALUES (?, ?)";
  }

  @Override
  public final void bindToStatement(SQLiteStatement statement, CodeType model) {
    if(model.scanningMethod != null) statement.bindString(1, model.scanningMethod); else statement.bindNull(1);
    if(model.activityId != null) statement.bindString(2, model.activityId); else statement.bindNull(2);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, CodeType model) {
    contentValues.put(CodeType$Table.SCANNING_METHOD, model.scanningMethod);
    contentValues.put(CodeType$Table.ACTIVITYID, model.activityId);
  }

  @Override
  public final boolean exists(CodeType model) {
    return new Select().from(CodeType.class).where(getPrimaryModelWhere(model)).hasData();
  }

  /**
   * A column missing from the cursor leaves its field unchanged.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, CodeType model) {
    int index;
    index = cursor.getColumnIndex(CodeType$Table.SCANNING_METHOD);
    if(index != -1) {
      model.scanningMethod = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(CodeType$Table.ACTIVITYID);
    if(index != -1) {
      model.activityId = cursor.isNull(index) ? null : cursor.getString(index);
    }
  }

  @Override
  public final ConditionQueryBuilder<CodeType> getPrimaryModelWhere(CodeType model) {
    return new ConditionQueryBuilder<>(CodeType.class, Condition.column(CodeType$Table.SCANNING_METHOD).is(model.scanningMethod));
  }

  @Override
  public final ConditionQueryBuilder<CodeType> createPrimaryModelWhere() {
    return new ConditionQueryBuilder<>(CodeType.class, Condition.column(CodeType$Table.SCANNING_METHOD).is("?"));
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `CodeType`(`scanning_method` TEXT, `activityId` TEXT, PRIMARY KEY(`scanning_method`));";
  }
}
