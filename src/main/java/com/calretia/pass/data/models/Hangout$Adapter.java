package com.calretia.pass.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Maps Hangout to the "Hangout" table, keyed by dateCreated. There is no separate id column.
 */
public final class Hangout$Adapter extends ModelAdapter<com.calretia.pass.data.models.Hangout> {
  /**
   * Creates a new instance of {@link com.calretia.pass.data.models.Hangout}.
   *
   * @return A new instance of {@link com.calretia.pass.data.models.Hangout}.
   */
  @Override
  public final com.calretia.pass.data.models.Hangout newInstance() {
    return new com.calretia.pass.data.models.Hangout();
  }

  /**
   * @return The {@link Class} that this class is an adapter for.
   */
  @Override
  public Class<com.calretia.pass.data.models.Hangout> getModelClass() {
    return com.calretia.pass.data.models.Hangout.class;
  }

  /**
   * @return The name of the DB table that this adapter represents.
   */
  @Override
  public String getTableName() {
    return "Hangout";
  }

  /**
   * @return The SQL used to insert a {@link com.calretia.pass.data.models.Hangout} instance.
   */
  @Override
  protected final String getInsertStatementQuery() {
    // Five placeholders, bound in this order by bindToStatement.
    return "INSERT INTO `Hangout` (`DATECREATED`, `ACTIVITYID`, `STATUSFORMATID`, `FRIENDFBUID`, `PENDING`) VALUES (?, ?, ?, ?, ?)";
  }

  /**
   * Binds all of the variables in the specified {@param model} into the specified SQLite Statement {@param sqLiteStatement}.
   *
   * @param sqLiteStatement The statement to bind to.
   * @param model    The model to pull data from.
   */
  @Override
  public void bindToStatement(SQLiteStatement sqLiteStatement, com.calretia.pass.data.models.Hangout model) {
    int index = 1;
    if (model.dateCreated != null) {
      sqLiteStatement.bindLong(index, model.dateCreated);
    } else {
      sqLiteStatement.bindNull(index);
    }
    index++;
    if (model.activityId != null) {
      sqLiteStatement.bindString(index, model.activityId);
    } else {
      sqLiteStatement.bindNull(index);
    }
    index++;
    if (model.statusFormatId != null) {
      sqLiteStatement.bindString(index, model.statusFormatId);
    } else {
      sqLiteStatement.bindNull(index);
    }
    index++;
    if (model.friendFbUid != null) {
      sqLiteStatement.bindString(index, model.friendFbUid);
    } else {
      sqLiteStatement.bindNull(index);
    }
    index++;
    // pending is a primitive, so it is never null and always goes through the Boolean type
    // converter. The cast assumes that converter returns an Integer.
    sqLiteStatement.bindLong(index, ((Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.pending)).intValue());
  }

  /**
   * Binds all of the variables in the specified {@param model} into the specified {@link ContentValues} {@param contentValues}.
   *
   * @param contentValues The content values to bind to.
   * @param model    The model to pull data from.
   */
  @Override
  public void bindToContentValues(ContentValues contentValues, com.calretia.pass.data.models.Hangout model) {
    contentValues.put("dateCreated", model.dateCreated);
    contentValues.put("activityId", model.activityId);
    contentValues.put("statusFormatId", model.statusFormatId);
    contentValues.put("friendFbUid", model.friendFbUid);
    // Same converter as bindToStatement, so both insert paths store pending identically.
    contentValues.put("pending", (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.pending));
  }

  /**
   * Whether or not the {@param model} exists in the DB.
   */
  @Override
  public boolean exists(com.calretia.pass.data.models.Hangout model) {
    return new Select().from(com.calretia.pass.data.models.Hangout.class).where(getPrimaryModelWhere(model)).hasData();
  }

  /**
   * Loads the specified {@link Cursor} into the model {@param model}
   *
   * @param cursor The cursor to load from.
   * @param model  The model to load data into.
   */
  @Override
  public void loadFromCursor(Cursor cursor, com.calretia.pass.data.models.Hangout model) {
    int index = -1;
    index = cursor.getColumnIndex("dateCreated");
    if (index != -1) {
      if(cursor.isNull(index)) {
        model.dateCreated = null;
      } else {
        // newInstance runs the constructor, which sets the current time. This replaces it with the
        // stored key.
        model.dateCreated = cursor.getLong(index);
      }
    }
    index = cursor.getColumnIndex("activityId");
    if (index != -1) {
      if(cursor.isNull(index)) {
        model.activityId = null;
      } else {
        model.activityId = cursor.getString(index);
      }
    }
    index = cursor.getColumnIndex("statusFormatId");
    if (index != -1) {
      if(cursor.isNull(index)) {
        model.statusFormatId = null;
      } else {
        model.statusFormatId = cursor.getString(index);
      }
    }
    index = cursor.getColumnIndex("friendFbUid");
    if (index != -1) {
      if(cursor.isNull(index)) {
        // A NULL here overwrites the constructor's "", after which addFriendFbUid throws.
        model.friendFbUid = null;
      } else {
        model.friendFbUid = cursor.getString(index);
      }
    }
    index = cursor.getColumnIndex("pending");
    if (index != -1) {
        // No NULL check because the field is primitive. The stored integer goes back through the
        // Boolean converter.
        model.pending = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(index));
    }
  }

  /**
   * @return A {@link ConditionQueryBuilder} of the primary keys used to uniquely identify the {@param model}
   */
  @Override
  public ConditionQueryBuilder<com.calretia.pass.data.models.Hangout> getPrimaryModelWhere(com.calretia.pass.data.models.Hangout model) {
    // Lookups and updates match on dateCreated alone. Changing it after saving makes the model
    // point at a different row.
    return new ConditionQueryBuilder<>(com.calretia.pass.data.models.Hangout.class, Condition.column("dateCreated").is(model.dateCreated));
  }

  /**
   * @return a {@link ConditionQueryBuilder} of the primary keys, with placeholders, used to uniquely identify an instance of
   * the {@link com.calretia.pass.data.models.Hangout}
   */
  @Override
  public ConditionQueryBuilder<com.calretia.pass.data.models.Hangout> createPrimaryModelWhere() {
    return new ConditionQueryBuilder<>(Hangout.class, Condition.column("dateCreated").is("?"));
  }

  /**
   * @return The query to create the table
   */
  @Override
  public String getCreationQuery() {
    // dateCreated is the only key column, so equal creation times replace each other's rows.
    return "CREATE TABLE IF NOT EXISTS `Hangout`(`dateCreated` INTEGER, `activityId` TEXT, `statusFormatId` TEXT, `friendFbUid` TEXT, `pending` INTEGER, PRIMARY KEY(`dateCreated`));";
  }
}
