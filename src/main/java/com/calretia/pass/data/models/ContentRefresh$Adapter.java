package com.calretia.pass.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Maps ContentRefresh to its table, keyed by refreshType.
 */
public final class ContentRefresh$Adapter extends ModelAdapter<ContentRefresh> {
  public final Class<ContentRefresh> getModelClass() {
    return ContentRefresh.class;
  }

  public final String getTableName() {
    return ContentRefresh$Table.TABLE_NAME;
  }

  protected final String getInsertStatementQuery() {
    // Placeholder 1 is refreshType and placeholder 2 is refreshDate, in the order bindToStatement
    // binds them.
    return "INSERT INTO `ContentRefresh` (`REFRESHTYPE`, `REFRESHDATE`) VALUES (?, ?)";
  }

  /**
   * Binds the model to a {@link SQLiteStatement} to insert into the DB
   *
   * @param sqLiteStatement The statement to bind
   * @param contentRefresh The model to bind with
   */
  public void bindToStatement(SQLiteStatement sqLiteStatement, ContentRefresh contentRefresh) {
    if (contentRefresh.refreshType != null) {
      sqLiteStatement.bindString(1, contentRefresh.refreshType);
    } else {
      sqLiteStatement.bindNull(1);
    }

    // refreshDate is boxed, so an unset date is stored as NULL rather than 0.
    if (contentRefresh.refreshDate != null) {
      sqLiteStatement.bindLong(2, contentRefresh.refreshDate);
    } else {
      sqLiteStatement.bindNull(2);
    }

  }

  /**
   * Binds the model to a {@link ContentValues} for use in methods to insert or update a model in a DB
   *
   * @param contentValues  The wrapper to place values into mapping from the column name to the value
   * @param contentRefresh The model to prepare from
   */
  public void bindToContentValues(ContentValues contentValues, ContentRefresh contentRefresh) {
            contentValues.put(ContentRefresh$Table.REFRESHTYPE, contentRefresh.refreshType);
            contentValues.put(ContentRefresh$Table.REFRESHDATE, contentRefresh.refreshDate);
  }

  @Override
  public boolean exists(ContentRefresh model) {
   // Existence is decided by refreshType alone; refreshDate is ignored.
   return new Select().from(ContentRefresh.class).where(getPrimaryModelWhere(model)).hasData();
  }

  /**
   * Updates an existing model with the {@link Cursor}. Not all values need to be updated,
   * just the ones returned in the cursor.
   *
   * @param cursor          The cursor
   * @param contentRefresh The model to update.
   */
  public void loadFromCursor(Cursor cursor, ContentRefresh contentRefresh) {
    int columnIndex;
    columnIndex = cursor.getColumnIndex(ContentRefresh$Table.REFRESHTYPE);
    // A column missing from the cursor keeps the field's current value.
    if (columnIndex != -1) {
      if (cursor.isNull(columnIndex)) {
        contentRefresh.refreshType = null;
      } else {
        contentRefresh.refreshType = /*TEXT*/cursor.getString(columnIndex);
      }
    }

    columnIndex = cursor.getColumnIndex(ContentRefresh$Table.REFRESHDATE);
    if (columnIndex != -1) {
      if (cursor.isNull(columnIndex)) {
        contentRefresh.refreshDate = null;
      } else {
        contentRefresh.refreshDate = /*INTEGER*/cursor.getLong(columnIndex);
      }
    }

  }

  /**
   * Returns the where conditions from the existing model. It will use the primary key (if exists)
   * from that query to find the model.
   *
   * @param model           The existing model.
   * @return                The condition that matches the unique identifier of this model.
   */
  public ConditionQueryBuilder<ContentRefresh> getPrimaryModelWhere(ContentRefresh model) {
            return new ConditionQueryBuilder<>(ContentRefresh.class,
                    Condition.column(ContentRefresh$Table.REFRESHTYPE).is(model.refreshType));
  }

  /**
   * Returns the where conditions from the existing model. It will use the primary key (if exists)
   * from that query to find the model. Utilizes the Query Model instead.
   *
   * @return The condition that matches the unique identifier of this model.
   */
  public ConditionQueryBuilder<ContentRefresh> createPrimaryModelWhere() {
    // "?" is bound later with a refreshType value, matching getPrimaryModelWhere.
    return new ConditionQueryBuilder<>(ContentRefresh.class, Condition.column(ContentRefresh$Table.REFRESHTYPE).is("?"));
  }

  public String getCreationQuery() {
            // With refreshType as the primary key, each type has at most one row.
            return "CREATE TABLE IF NOT EXISTS `ContentRefresh`(`refreshType` TEXT, `refreshDate` INTEGER, PRIMARY KEY(`refreshType`));";
  }

  @Override
  public final ContentRefresh newInstance() {
    return new ContentRefresh();
  }
}
