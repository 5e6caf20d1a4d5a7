package com.calretia.pass.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Maps MediaAccessoryList to its table, keyed by id.
 */
public final class MediaAccessoryList$Adapter extends ModelAdapter<MediaAccessoryList> {
  @Override
  public final MediaAccessoryList newInstance() {
    return new MediaAccessoryList();
  }

  @Override
  public final Class<MediaAccessoryList> getModelClass() {
    return MediaAccessoryList.class;
  }

  @Override
  public final String getTableName() {
    return MediaAccessoryList$Table.TABLE_NAME;
  }

  @Override
  protected final String getInsertStatementQuery() {
    return "INSERT INTO `MediaAccessoryList` (`ID`, `TYPE`) VALUES (?, ?)";
  }

  @Override
  public final void bindToStatement(SQLiteStatement statement, MediaAccessoryList model) {
    if(model.id != null) statement.bindString(1, model.id); else statement.bindNull(1);
    if(model.type != null) statement.bindString(2, model.type); else statement.bindNull(2);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, MediaAccessoryList model) {
    contentValues.put(MediaAccessoryList$Table.ID, model.id);
    contentValues.put(MediaAccessoryList$Table.TYPE, model.type);
  }

  @Override
  public final boolean exists(MediaAccessoryList model) {
    return new Select().from(MediaAccessoryList.class).where(getPrimaryModelWhere(model)).hasData();
  }

  /**
   * A column missing from the cursor leaves its field unchanged.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, MediaAccessoryList model) {
    int index;
    index = cursor.getColumnIndex(MediaAccessoryList$Table.ID);
    if(index != -1) {
      model.id = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(MediaAccessoryList$Table.TYPE);
    if(index != -1) {
      model.type = cursor.isNull(index) ? null : cursor.getString(index);
    }
  }

  @Override
  public final ConditionQueryBuilder<MediaAccessoryList> getPrimaryModelWhere(MediaAccessoryList model) {
    return new ConditionQueryBuilder<>(MediaAccessoryList.class, Condition.column(MediaAccessoryList$Table.ID).is(model.id));
  }

  @Override
  public final ConditionQueryBuilder<MediaAccessoryList> createPrimaryModelWhere() {
    return new ConditionQueryBuilder<>(MediaAccessoryList.class, Condition.column(MediaAccessoryList$Table.ID).is("?"));
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `MediaAccessoryList`(`id` TEXT, `type` TEXT, PRIMARY KEY(`id`));";
  }
}
