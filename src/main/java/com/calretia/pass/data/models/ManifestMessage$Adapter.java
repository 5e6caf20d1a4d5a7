package com.calretia.pass.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Maps ManifestMessage to its table, keyed by key.
 */
public final class ManifestMessage$Adapter extends ModelAdapter<ManifestMessage> {
  @Override
  public final ManifestMessage newInstance() {
    return new ManifestMessage();
  }

  @Override
  public final Class<ManifestMessage> getModelClass() {
    return ManifestMessage.class;
  }

  @Override
  public final String getTableName() {
    return ManifestMessage$Table.TABLE_NAME;
  }

  @Override
  protected final String getInsertStatementQuery() {
    return "INSERT INTO `ManifestMessage` (`KEY`, `MESSAGE`) VALUES (?, ?)";
  }

  @Override
  public final void bindToStatement(SQLiteStatement statement, ManifestMessage model) {
    if(model.key != null) statement.bindString(1, model.key); else statement.bindNull(1);
    if(model.message != null) statement.bindString(2, model.message); else statement.bindNull(2);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, ManifestMessage model) {
    contentValues.put(ManifestMessage$Table.KEY, model.key);
    contentValues.put(ManifestMessage$Table.MESSAGE, model.message);
  }

  @Override
  public final boolean exists(ManifestMessage model) {
    return new Select().from(ManifestMessage.class).where(getPrimaryModelWhere(model)).hasData();
  }

  /**
   * A column missing from the cursor leaves its field unchanged.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, ManifestMessage model) {
    int index;
    index = cursor.getColumnIndex(ManifestMessage$Table.KEY);
    if(index != -1) {
      model.key = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(ManifestMessage$Table.MESSAGE);
    if(index != -1) {
      model.message = cursor.isNull(index) ? null : cursor.getString(index);
    }
  }

  @Override
  public final ConditionQueryBuilder<ManifestMessage> getPrimaryModelWhere(ManifestMessage model) {
    return new ConditionQueryBuilder<>(ManifestMessage.class, Condition.column(ManifestMessage$Table.KEY).is(model.key));
  }

  @Override
  public final ConditionQueryBuilder<ManifestMessage> createPrimaryModelWhere() {
    return new ConditionQueryBuilder<>(ManifestMessage.class, Condition.column(ManifestMessage$Table.KEY).is("?"));
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `ManifestMessage`(`key` TEXT, `message` TEXT, PRIMARY KEY(`key`));";
  }
}
