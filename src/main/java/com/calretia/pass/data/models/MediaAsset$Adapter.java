package com.calretia.pass.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Maps MediaAsset to its table, keyed by id.
 */
public final class MediaAsset$Adapter extends ModelAdapter<MediaAsset> {
  @Override
  public final MediaAsset newInstance() {
    return new MediaAsset();
  }

  @Override
  public final Class<MediaAsset> getModelClass() {
    return MediaAsset.class;
  }

  @Override
  public final String getTableName() {
    return MediaAsset$Table.TABLE_NAME;
  }

  @Override
  protected final String getInsertStatementQuery() {
    return "INSERT INTO `MediaAsset` (`ID`, `LOCALE`, `TITLE`, `TYPE`, `COLOR`, `URL`, `URL2X`, `URL3X`, `URL4X`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
  }

  @Override
  public final void bindToStatement(SQLiteStatement statement, MediaAsset model) {
    if(model.id != null) statement.bindString(1, model.id); else statement.bindNull(1);
    if(model.locale != null) statement.bindString(2, model.locale); else statement.bindNull(2);
    if(model.title != null) statement.bindString(3, model.title); else statement.bindNull(3);
    if(model.type != null) statement.bindString(4, model.type); else statement.bindNull(4);
    if(model.color != null) statement.bindString(5, model.color); else statement.bindNull(5);
    if(model.url != null) statement.bindString(6, model.url); else statement.bindNull(6);
    if(model.url2x != null) statement.bindString(7, model.url2x); else statement.bindNull(7);
    if(model.url3x != null) statement.bindString(8, model.url3x); else statement.bindNull(8);
    if(model.url4x != null) statement.bindString(9, model.url4x); else statement.bindNull(9);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, MediaAsset model) {
    contentValues.put(MediaAsset$Table.ID, model.id);
    contentValues.put(MediaAsset$Table.LOCALE, model.locale);
    contentValues.put(MediaAsset$Table.TITLE, model.title);
    contentValues.put(MediaAsset$Table.TYPE, model.type);
    contentValues.put(MediaAsset$Table.COLOR, model.color);
    contentValues.put(MediaAsset$Table.URL, model.url);
    contentValues.put(MediaAsset$Table.URL2X, model.url2x);
    contentValues.put(MediaAsset$Table.URL3X, model.url3x);
    contentValues.put(MediaAsset$Table.URL4X, model.url4x);
  }

  @Override
  public final boolean exists(MediaAsset model) {
    return new Select().from(MediaAsset.class).where(getPrimaryModelWhere(model)).hasData();
  }

  /**
   * A column missing from the cursor leaves its field unchanged.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, MediaAsset model) {
    int index;
    index = cursor.getColumnIndex(MediaAsset$Table.ID);
    if(index != -1) {
      model.id = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(MediaAsset$Table.LOCALE);
    if(index != -1) {
      model.locale = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(MediaAsset$Table.TITLE);
    if(index != -1) {
      model.title = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(MediaAsset$Table.TYPE);
    if(index != -1) {
      model.type = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(MediaAsset$Table.COLOR);
    if(index != -1) {
      model.color = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(MediaAsset$Table.URL);
    if(index != -1) {
      model.url = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(MediaAsset$Table.URL2X);
    if(index != -1) {
      model.url2x = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(MediaAsset$Table.URL3X);
    if(index != -1) {
      model.url3x = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(MediaAsset$Table.URL4X);
    if(index != -1) {
      model.url4x = cursor.isNull(index) ? null : cursor.getString(index);
    }
  }

  @Override
  public final ConditionQueryBuilder<MediaAsset> getPrimaryModelWhere(MediaAsset model) {
    return new ConditionQueryBuilder<>(MediaAsset.class, Condition.column(MediaAsset$Table.ID).is(model.id));
  }

  @Override
  public final ConditionQueryBuilder<MediaAsset> createPrimaryModelWhere() {
    return new ConditionQueryBuilder<>(MediaAsset.class, Condition.column(MediaAsset$Table.ID).is("?"));
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `MediaAsset`(`id` TEXT, `locale` TEXT, `title` TEXT, `type` TEXT, `color` TEXT, `url` TEXT, `url2x` TEXT, `url3x` TEXT, `url4x` TEXT, PRIMARY KEY(`id`));";
  }
}
