/*
 * Maps Activity models to and from the SQLite `Activity` table for the DBFlow ORM. It supplies the
 * table's creation SQL and the insert SQL with its placeholders. It also copies model fields into
 * ContentValues or a compiled statement, and back out of a Cursor. Rows are identified only by the
 * `id` column, which drives the exists check and both WHERE builders. The media asset is stored as
 * the foreign key `mediaAssetId`: writing saves the asset first, and reading fetches it with a
 * second query per row.
 */
package com.calretia.pass.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class Activity$Adapter extends ModelAdapter<Activity> {
  /**
   * Creates a new, empty instance of {@link com.calretia.pass.data.models.Activity}.
   */
  @Override
  public final Activity newInstance() {
    return new Activity();
  }

  /**
   * Creates the table definition based on it's columns.
   */
  @Override
  public String getCreationQuery() {
    // The %1s slot receives MediaAsset's table name from FlowManager, so the foreign key on
    // `mediaAssetId` follows that table's actual name. `id` is the primary key, so a second row
    // with the same id conflicts with the first.
    return String.format("CREATE TABLE IF NOT EXISTS `Activity`(`id` TEXT, `locale` TEXT, `title` TEXT, `type` TEXT, `description` TEXT, `points` INTEGER,  `mediaAssetId` TEXT, `geofenceName` TEXT, `geofenceRadius` REAL, `modified` INTEGER, `maxPerDay` INTEGER, `alertText` TEXT, `publishDate` INTEGER, `expiryDate` INTEGER, `maxPointsPerDay` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`mediaAssetId`) REFERENCES `%1s` (`id`) ON UPDATE NO ACTION ON DELETE NO ACTION );",
        FlowManager.getTableName(MediaAsset.class));
  }

  /**
   * Binds a {@link com.calretia.pass.data.models.Activity} to an {@link ContentValues}.
   */
  @Override
  public void bindToContentValues(ContentValues contentValues, Activity model) {
    // Keys come from Activity$Table, so each put lands in the matching column. Nullable wrapper
    // fields are put as they are and become SQL NULL when null.
    contentValues.put(Activity$Table.ID, model.id);
    contentValues.put(Activity$Table.LOCALE, model.locale);
    contentValues.put(Activity$Table.TITLE, model.title);
    contentValues.put(Activity$Table.TYPE, model.type);
    contentValues.put(Activity$Table.DESCRIPTION, model.description);
    contentValues.put(Activity$Table.POINTS, model.points);
    if (model.media != null) {
      // The asset is saved before its id is read, so the referenced row is written along with this
      // one. With no media, the foreign key column is stored as an explicit NULL rather than left
      // out.
      model.media.save(false);
      contentValues.put(Activity$Table.MEDIA_MEDIAASSETID, model.media.id);
    } else {
      contentValues.putNull(Activity$Table.MEDIA_MEDIAASSETID);
    }
    contentValues.put(Activity$Table.GEOFENCENAME, model.geofenceName);
    contentValues.put(Activity$Table.GEOFENCERADIUS, model.geofenceRadius);
    contentValues.put(Activity$Table.MODIFIED, model.modified);
    contentValues.put(Activity$Table.MAXPERDAY, model.maxPerDay);
    contentValues.put(Activity$Table.ALERTTEXT, model.alertText);
    contentValues.put(Activity$Table.PUBLISHDATE, model.publishDate);
    contentValues.put(Activity$Table.EXPIRYDATE, model.expiryDate);
    contentValues.put(Activity$Table.MAXPOINTSPERDAY, model.maxPointsPerDay);
  }

  /**
   * Binds a {@link com.calretia.pass.data.models.Activity} to the {@link SQLiteStatement}.
   */
  @Override
  public void bindToStatement(SQLiteStatement statement, Activity model) {
    // SQLite parameters are 1-based. Positions 1 to 15 follow the column list in
    // getInsertStatementQuery, so id is 1, points is 6, mediaAssetId is 7 and maxPointsPerDay is
    // 15. Reordering either side shifts every later value into the wrong column.
    int start = 1;
    if (model.id != null) {
      statement.bindString(start, model.id);
    } else {
      statement.bindNull(start);
    }
    start++;
    if (model.locale != null) {
      statement.bindString(start, model.locale);
    } else {
      statement.bindNull(start);
    }
    start++;
    if (model.title != null) {
      statement.bindString(start, model.title);
    } else {
      statement.bindNull(start);
    }
    start++;
    if (model.type != null) {
      statement.bindString(start, model.type);
    } else {
      statement.bindNull(start);
    }
    start++;
    if (model.description != null) {
      statement.bindString(start, model.description);
    } else {
      statement.bindNull(start);
    }
    start++;
    // points is a primitive int, so it is always bound as a number and never as NULL; an unset
    // field stores 0.
    statement.bindLong(start, model.points);
    start++;
    // As in bindToContentValues, the asset is saved first. A null asset and an asset with a null
    // id both bind NULL.
    if (model.media != null) {
      model.media.save(false);
      if (model.media.id != null) {
        statement.bindString(start, model.media.id);
      } else {
        statement.bindNull(start);
      }
    } else  {
      statement.bindNull(start);
    }
    start++;
    if (model.geofenceName != null) {
      statement.bindString(start, model.geofenceName);
    } else {
      statement.bindNull(start);
    }
    start++;
    if (model.geofenceRadius != null) {
      statement.bindDouble(start, model.geofenceRadius.doubleValue());
    } else {
      statement.bindNull(start);
    }
    start++;
    if (model.modified != null) {
      statement.bindLong(start, model.modified.longValue());
    } else {
      statement.bindNull(start);
    }
    start++;
    if (model.maxPerDay != null) {
      // The Integer counts are widened to long because SQLiteStatement binds integers only as
      // long.
      statement.bindLong(start, model.maxPerDay.intValue());
    } else {
      statement.bindNull(start);
    }
    start++;
    if (model.alertText != null) {
      statement.bindString(start, model.alertText);
    } else {
      statement.bindNull(start);
    }
    start++;
    if (model.publishDate != null) {
      statement.bindLong(start, model.publishDate.longValue());
    } else {
      statement.bindNull(start);
    }
    start++;
    if (model.expiryDate != null) {
      statement.bindLong(start, model.expiryDate.longValue());
    } else {
      statement.bindNull(start);
    }
    start++;
    if (model.maxPointsPerDay != null) {
      statement.bindLong(start, model.maxPointsPerDay.intValue());
    } else {
      statement.bindNull(start);
    }
  }

  /**
   * Returns true if the model exists in the database.
   */
  @Override
  public boolean exists(Activity model) {
    // Queries the table with the id-only condition from getPrimaryModelWhere and returns whether
    // any row matched, so two models with the same id count as the same row.
    return new Select().from(Activity.class).where(getPrimaryModelWhere(model)).hasData();
  }

  /**
   * Generates a WHERE statement uniquely identifying this object.
   */
  @Override
  public ConditionQueryBuilder<Activity> getPrimaryModelWhere(Activity model) {
    // Only `id` identifies a row, matching the table's primary key.
    return new ConditionQueryBuilder<Activity>(Activity.class, Condition.column("id").is(model.id));
  }

  /**
   * Creates a WHERE statement using a "?" placeholder to
   * be replaced by unique identifying columns. Used this in pre-compilable queries.
   */
  @Override
  public ConditionQueryBuilder<Activity> createPrimaryModelWhere() {
    // The literal "?" is left for the caller to bind with an id once the query is compiled.
    return new ConditionQueryBuilder<Activity>(Activity.class, Condition.column("id").is("?"));
  }

  /**
   * Loads the columns from the {@link Cursor} into the {@link com.calretia.pass.data.models.Activity}
   */
  @Override
  public void loadFromCursor(Cursor cursor, Activity model) {
    int index;
    // Each column is looked up by name. A column absent from the cursor (index -1) leaves the
    // field unchanged, so a partial projection overwrites only the columns it selects. A column
    // that is present but NULL sets the field to null.
    index = cursor.getColumnIndex("id");
    if(index != -1) {
      if(cursor.isNull(index)) {
        model.id = null;
      } else {
        model.id = cursor.getString(index);
      }
    }
    index = cursor.getColumnIndex("locale");
    if(index != -1) {
      if(cursor.isNull(index)) {
        model.locale = null;
      } else {
        model.locale = cursor.getString(index);
      }
    }
    index = cursor.getColumnIndex("title");
    if(index != -1) {
      if(cursor.isNull(index)) {
        model.title = null;
      } else {
        model.title = cursor.getString(index);
      }
    }
    index = cursor.getColumnIndex("type");
    if(index != -1) {
      if(cursor.isNull(index)) {
        model.type = null;
      } else {
        model.type = cursor.getString(index);
      }
    }
    index = cursor.getColumnIndex("description");
    if(index != -1) {
      if(cursor.isNull(index)) {
        model.description = null;
      } else {
        model.description = cursor.getString(index);
      }
    }
    index = cursor.getColumnIndex("points");
    if(index != -1) {
      // points has no null check and takes whatever getInt returns for the column.
      model.points = cursor.getInt(index);
    }
    index = cursor.getColumnIndex("mediaAssetId");
    // A non-null mediaAssetId triggers a separate query on the MediaAsset table for the row with
    // that id, so each loaded row costs one extra query. When the column is NULL or missing, the
    // media field is not touched.
    if(index != -1 && !cursor.isNull(index)) {
      model.media = new Select().from(MediaAsset.class).where()
    .and(Condition.column("id").is(cursor.getString(index)))
    .querySingle();
    }
    index = cursor.getColumnIndex("geofenceName");
    if(index != -1) {
      if(cursor.isNull(index)) {
        model.geofenceName = null;
      } else {
        model.geofenceName = cursor.getString(index);
      }
    }
    index = cursor.getColumnIndex("geofenceRadius");
    if(index != -1) {
      if(cursor.isNull(index)) {
        model.geofenceRadius = null;
      } else {
        model.geofenceRadius = cursor.getDouble(index);
      }
    }
    index = cursor.getColumnIndex("modified");
    if(index != -1) {
      if(cursor.isNull(index)) {
        model.modified = null;
      } else {
        model.modified = cursor.getLong(index);
      }
    }
    index = cursor.getColumnIndex("maxPerDay");
    if(index != -1) {
      if(cursor.isNull(index)) {
        model.maxPerDay = null;
      } else {
        model.maxPerDay = cursor.getInt(index);
      }
    }
    index = cursor.getColumnIndex("alertText");
    if(index != -1) {
      if(cursor.isNull(index)) {
        model.alertText = null;
      } else {
        model.alertText = cursor.getString(index);
      }
    }
    index = cursor.getColumnIndex("publishDate");
    if(index != -1) {
      if(cursor.isNull(index)) {
        model.publishDate = null;
      } else {
        model.publishDate = cursor.getLong(index);
      }
    }
    index = cursor.getColumnIndex("expiryDate");
    if(index != -1) {
      if(cursor.isNull(index)) {
        model.expiryDate = null;
      } else {
        model.expiryDate = cursor.getLong(index);
      }
    }
    index = cursor.getColumnIndex("maxPointsPerDay");
    if(index != -1) {
      if(cursor.isNull(index)) {
        model.maxPointsPerDay = null;
      } else {
        model.maxPointsPerDay = cursor.getInt(index);
      }
    }
  }

  /**
   * Returns the query used in an INSERT using a {@link SQLiteStatement}
   */
  @Override
  protected final String getInsertStatementQuery() {
    // Column names here differ in case from those in getCreationQuery, but SQLite matches column
    // names case-insensitively, so they resolve to the same columns. The 15 placeholders are
    // filled by bindToStatement in exactly this order.
    return "INSERT INTO `Activity` (`ID`, `LOCALE`, `TITLE`, `TYPE`, `DESCRIPTION`, `POINTS`, `mediaAssetId`, `GEOFENCENAME`, `GEOFENCERADIUS`, `MODIFIED`, `MAXPERDAY`, `ALERTTEXT`, `PUBLISHDATE`, `EXPIRYDATE`, `MAXPOINTSPERDAY`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
  }

  /**
   * Returns the table associated with this model
   */
  @Override
  public String getTableName() {
    // Must match the name used in getCreationQuery, getInsertStatementQuery and
    // Activity$Table.TABLE_NAME.
    return "Activity";
  }

  /**
   * Returns the model that this adapter represents
   */
  @Override
  public Class<Activity> getModelClass() {
    return Activity.class;
  }
}
