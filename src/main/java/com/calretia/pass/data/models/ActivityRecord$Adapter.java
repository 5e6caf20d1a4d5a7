package com.calretia.pass.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Maps ActivityRecord fields to the ActivityRecord table. Column order in the insert query, the
 * bind indexes and the creation query must stay in step.
 */
public final class ActivityRecord$Adapter extends ModelAdapter<ActivityRecord> {
  public final Class<ActivityRecord> getModelClass() {
    return ActivityRecord.class;
  }

  public final String getTableName() {
    return ActivityRecord$Table.TABLE_NAME;
  }

  /**
   * Placeholders 1 to 8 are filled by bindToStatement in exactly this order. SQLite column names
   * are case-insensitive, so the upper-case names match the table.
   */
  protected final String getInsertStatementQuery() {
    return "INSERT INTO `ActivityRecord` (`ID`, `ACTIVITYID`, `NAME`, `NUMPOINTS`, `DATECREATED`, `FRIENDFBUID`, `SCANNABLEID`, `GENERATEDDATETIME`) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
  }

  /**
   * Binds the model to a {@link SQLiteStatement} to insert into the DB
   *
   * @param sqLiteStatement The statement to bind
   * @param activityRecord The model to bind with
   */
  public void bindToStatement(SQLiteStatement sqLiteStatement, ActivityRecord activityRecord) {
    // A null id binds NULL. Since id is the INTEGER PRIMARY KEY, SQLite then assigns the next
    // rowid.
    if (activityRecord.id != null) {
      sqLiteStatement.bindLong(1, activityRecord.id);
    } else {
      sqLiteStatement.bindNull(1);
    }

    if (activityRecord.activityId != null) {
      sqLiteStatement.bindString(2, activityRecord.activityId);
    } else {
      sqLiteStatement.bindNull(2);
    }

    if (activityRecord.name != null) {
      sqLiteStatement.bindString(3, activityRecord.name);
    } else {
      sqLiteStatement.bindNull(3);
    }

    if (activityRecord.numPoints != null) {
      sqLiteStatement.bindLong(4, activityRecord.numPoints);
    } else {
      sqLiteStatement.bindNull(4);
    }

    // dateCreated is primitive, so it is always bound as a number, never NULL.
    sqLiteStatement.bindLong(5, activityRecord.dateCreated);

    if (activityRecord.friendFBUid != null) {
      sqLiteStatement.bindString(6, activityRecord.friendFBUid);
    } else {
      sqLiteStatement.bindNull(6);
    }

    if (activityRecord.scannableId != null) {
      sqLiteStatement.bindString(7, activityRecord.scannableId);
    } else {
      sqLiteStatement.bindNull(7);
    }

    // generatedDateTime is also always bound; on a new instance it is 0 until set.
    sqLiteStatement.bindLong(8, activityRecord.generatedDateTime);

  }

  /**
   * Binds the model to a {@link ContentValues} for use in methods to insert or update a model in a DB
   *
   * @param contentValues  The wrapper to place values into mapping from the column name to the value
   * @param pointsRecord The model to prepare from
   */
  public void bindToContentValues(ContentValues contentValues, ActivityRecord pointsRecord) {
            // Keys are the column-name constants, not the upper-case insert names. Null boxed
            // fields are put as null and stored as NULL.
            contentValues.put(ActivityRecord$Table.ID, pointsRecord.id);
            contentValues.put(ActivityRecord$Table.ACTIVITYID, pointsRecord.activityId);
            contentValues.put(ActivityRecord$Table.NAME, pointsRecord.name);
            contentValues.put(ActivityRecord$Table.NUMPOINTS, pointsRecord.numPoints);
            contentValues.put(ActivityRecord$Table.DATECREATED, pointsRecord.dateCreated);
            contentValues.put(ActivityRecord$Table.FRIENDFBUID, pointsRecord.friendFBUid);
            contentValues.put(ActivityRecord$Table.SCANNABLEID, pointsRecord.scannableId);
            contentValues.put(ActivityRecord$Table.GENERATEDDATETIME, pointsRecord.generatedDateTime);
  }

  @Override
  public boolean exists(ActivityRecord model) {
   // Existence is decided by id alone; other columns are ignored.
   return new Select().from(ActivityRecord.class).where(getPrimaryModelWhere(model)).hasData();
  }

  /**
   * Updates an existing model with the {@link Cursor}. Not all values need to be updated,
   * just the ones returned in the cursor.
   *
   * @param cursor          The cursor
   * @param activityRecord The model to update.
   */
  public void loadFromCursor(Cursor cursor, ActivityRecord activityRecord) {
    // A column absent from the cursor (index -1) leaves its field untouched, so a partial
    // projection keeps earlier values.
    int columnIndex;
    columnIndex = cursor.getColumnIndex(ActivityRecord$Table.ID);
    if (columnIndex != -1) {
      if (cursor.isNull(columnIndex)) {
        activityRecord.id = null;
      } else {
        activityRecord.id = /*INTEGER*/cursor.getLong(columnIndex);
      }
    }

    columnIndex = cursor.getColumnIndex(ActivityRecord$Table.ACTIVITYID);
    if (columnIndex != -1) {
      if (cursor.isNull(columnIndex)) {
        activityRecord.activityId = null;
      } else {
        activityRecord.activityId = /*TEXT*/cursor.getString(columnIndex);
      }
    }

    columnIndex = cursor.getColumnIndex(ActivityRecord$Table.NAME);
    if (columnIndex != -1) {
      if (cursor.isNull(columnIndex)) {
        activityRecord.name = null;
      } else {
        activityRecord.name = /*TEXT*/cursor.getString(columnIndex);
      }
    }

    columnIndex = cursor.getColumnIndex(ActivityRecord$Table.NUMPOINTS);
    if (columnIndex != -1) {
      if (cursor.isNull(columnIndex)) {
        activityRecord.numPoints = null;
      } else {
        activityRecord.numPoints = /*INTEGER*/cursor.getInt(columnIndex);
      }
    }

    // There is no null branch because the field is primitive.
    columnIndex = cursor.getColumnIndex(ActivityRecord$Table.DATECREATED);
    if (columnIndex != -1) {
            activityRecord.dateCreated = /*INTEGER*/cursor.getLong(columnIndex);
    }

    columnIndex = cursor.getColumnIndex(ActivityRecord$Table.FRIENDFBUID);
    if (columnIndex != -1) {
      if (cursor.isNull(columnIndex)) {
        activityRecord.friendFBUid = null;
      } else {
        activityRecord.friendFBUid = /*TEXT*/cursor.getString(columnIndex);
      }
    }

    columnIndex = cursor.getColumnIndex(ActivityRecord$Table.SCANNABLEID);
    if (columnIndex != -1) {
      if (cursor.isNull(columnIndex)) {
        activityRecord.scannableId = null;
      } else {
        activityRecord.scannableId = /*TEXT*/cursor.getString(columnIndex);
      }
    }

    columnIndex = cursor.getColumnIndex(ActivityRecord$Table.GENERATEDDATETIME);
    if (columnIndex != -1) {
            activityRecord.generatedDateTime = /*INTEGER*/cursor.getLong(columnIndex);
    }

  }

  /**
   * Returns the where conditions from the existing model. It will use the primary key (if exists)
   * from that query to find the model.
   *
   * @param model           The existing model.
   * @return                The condition that matches the unique identifier of this model.
   */
  public ConditionQueryBuilder<ActivityRecord> getPrimaryModelWhere(ActivityRecord model) {
            // Only id identifies a row; two records with equal other columns are still distinct.
            return new ConditionQueryBuilder<>(ActivityRecord.class,
                    Condition.column(ActivityRecord$Table.ID).is(model.id));
  }

  /**
   * Returns the where conditions from the existing model. It will use the primary key (if exists)
   * from that query to find the model. Utilizes the Query Model instead.
   *
   * @return The condition that matches the unique identifier of this model.
   */
  public ConditionQueryBuilder<ActivityRecord> createPrimaryModelWhere() {
    // "?" is bound later with the id value, matching the condition built by getPrimaryModelWhere.
    return new ConditionQueryBuilder<>(ActivityRecord.class, Condition.column(ActivityRecord$Table.ID).is("?"));
  }

  public String getCreationQuery() {
            // IF NOT EXISTS leaves an existing table as it is, so column changes here do not alter
            // a table already created.
            return "CREATE TABLE IF NOT EXISTS `ActivityRecord`(`id` INTEGER, `activityId` TEXT, `name` TEXT, `numPoints` INTEGER, `dateCreated` INTEGER, `friendFBUid` TEXT, `scannableId` TEXT, `generatedDateTime` INTEGER, PRIMARY KEY(`id`));";
  }

  @Override
  public final ActivityRecord newInstance() {
    return new ActivityRecord();
  }
}
