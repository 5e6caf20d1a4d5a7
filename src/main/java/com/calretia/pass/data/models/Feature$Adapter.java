/*
 * Maps Feature objects to and from the SQLite table "Feature" for DBFlow's ModelAdapter. On write,
 * bindToStatement and bindToContentValues fill twelve columns in the same order as the insert SQL.
 * Each non-null MediaAsset is saved first, and only its id is stored as a foreign key. On read,
 * loadFromCursor copies back the columns the cursor has and fetches each referenced MediaAsset by
 * id with its own query. The id column is the only primary key, and exists and both where-builders
 * match on it.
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

public final class Feature$Adapter extends ModelAdapter<com.calretia.pass.data.models.Feature> {
  /**
   * Creates a new, empty instance of {@link com.calretia.pass.data.models.Feature}.
   *
   * @return A new instance of {@link com.calretia.pass.data.models.Feature}.
   */
  @Override
  public final com.calretia.pass.data.models.Feature newInstance() {
    return new com.calretia.pass.data.models.Feature();
  }

  /**
   * @return The {@link Class} that this class is an adapter for.
   */
  @Override
  public Class<com.calretia.pass.data.models.Feature> getModelClass() {
    return com.calretia.pass.data.models.Feature.class;
  }

  /**
   * @return The name of the DB table that this adapter represents.
   */
  @Override
  public String getTableName() {
    return "Feature";
  }

  /**
   * @return The SQL used to insert a {@link com.calretia.pass.data.models.Feature} instance.
   */
  @Override
  protected final String getInsertStatementQuery() {
    // The column order here must match the 1-based index order in bindToStatement, from ID at 1 to
    // MANIFESTID at 12. The upper-case names refer to the same columns as the lower-case ones in
    // getCreationQuery because SQLite identifiers are case-insensitive.
    return "INSERT INTO `Feature` (`ID`, `LOCALE`, `TITLE`, `URL`, `featureMediaAssetId`, `featureDrawerMediaAssetId`, `featureMaxMediaAssetId`, `ISENABLED`, `MINVERSION`, `PRIORITY`, `MODIFIED`, `MANIFESTID`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
  }

  /**
   * Binds all of the variables in the specified {@param model} into the specified SQLite Statement {@param sqLiteStatement}.
   *
   * @param sqLiteStatement The statement to bind to.
   * @param model    The model to pull data from.
   */
  @Override
  public void bindToStatement(SQLiteStatement sqLiteStatement, com.calretia.pass.data.models.Feature model) {
    // SQLite bind positions start at 1. Each block binds one column and then increments, so id is
    // 1, locale is 2, the three asset ids are 5 to 7, and manifestId is 12. Adding or reordering a
    // column means changing this sequence and the insert SQL together.
    int index = 1;
    // Null fields are bound with bindNull because Android's bindString does not accept null.
    if (model.id != null) {
      sqLiteStatement.bindString(index, model.id);
    } else {
      sqLiteStatement.bindNull(index);
    }
    index++;
    if (model.locale != null) {
      sqLiteStatement.bindString(index, model.locale);
    } else {
      sqLiteStatement.bindNull(index);
    }
    index++;
    if (model.title != null) {
      sqLiteStatement.bindString(index, model.title);
    } else {
      sqLiteStatement.bindNull(index);
    }
    index++;
    if (model.url != null) {
      sqLiteStatement.bindString(index, model.url);
    } else {
      sqLiteStatement.bindNull(index);
    }
    index++;
    // The asset is saved before its id is read, so the foreign key refers to a stored row. If the
    // asset exists but its id is null, the column is still bound as NULL.
    if (model.media != null) {
      model.media.save(false);
      if (model.media.id != null) {
        sqLiteStatement.bindString(index, model.media.id);
      } else {
        sqLiteStatement.bindNull(index);
      }
    } else {
      sqLiteStatement.bindNull(index);
    }
    index++;
    if (model.drawerMedia != null) {
      model.drawerMedia.save(false);
      if (model.drawerMedia.id != null) {
        sqLiteStatement.bindString(index, model.drawerMedia.id);
      } else {
        sqLiteStatement.bindNull(index);
      }
    } else {
      sqLiteStatement.bindNull(index);
    }
    index++;
    if (model.maxMedia != null) {
      model.maxMedia.save(false);
      if (model.maxMedia.id != null) {
        sqLiteStatement.bindString(index, model.maxMedia.id);
      } else {
        sqLiteStatement.bindNull(index);
      }
    } else {
      sqLiteStatement.bindNull(index);
    }
    index++;
    // isEnabled and priority are Integer values widened to long for bindLong, and modified is
    // already a Long.
    if (model.isEnabled != null) {
      sqLiteStatement.bindLong(index, model.isEnabled);
    } else {
      sqLiteStatement.bindNull(index);
    }
    index++;
    if (model.minVersion != null) {
      sqLiteStatement.bindString(index, model.minVersion);
    } else {
      sqLiteStatement.bindNull(index);
    }
    index++;
    if (model.priority != null) {
      sqLiteStatement.bindLong(index, model.priority);
    } else {
      sqLiteStatement.bindNull(index);
    }
    index++;
    if (model.modified != null) {
      sqLiteStatement.bindLong(index, model.modified);
    } else {
      sqLiteStatement.bindNull(index);
    }
    index++;
    if (model.manifestId != null) {
      sqLiteStatement.bindString(index, model.manifestId);
    } else {
      sqLiteStatement.bindNull(index);
    }
  }

  /**
   * Binds all of the variables in the specified {@param model} into the specified {@link ContentValues} {@param contentValues}.
   *
   * @param contentValues The content values to bind to.
   * @param model    The model to pull data from.
   */
  @Override
  public void bindToContentValues(ContentValues contentValues, com.calretia.pass.data.models.Feature model) {
    // Keys are the lower-case names from getCreationQuery. A null field value is stored as NULL.
    contentValues.put("id", model.id);
    contentValues.put("locale", model.locale);
    contentValues.put("title", model.title);
    contentValues.put("url", model.url);
    // This path saves the three assets in the same order as bindToStatement, so both write paths
    // persist them before storing their ids.
    if (model.media != null) {
      model.media.save(false);
      contentValues.put("featureMediaAssetId", model.media.id);
    } else {
      contentValues.putNull("featureMediaAssetId");
    }
    if (model.drawerMedia != null) {
      model.drawerMedia.save(false);
      contentValues.put("featureDrawerMediaAssetId", model.drawerMedia.id);
    } else {
      contentValues.putNull("featureDrawerMediaAssetId");
    }
    if (model.maxMedia != null) {
      model.maxMedia.save(false);
      contentValues.put("featureMaxMediaAssetId", model.maxMedia.id);
    } else {
      contentValues.putNull("featureMaxMediaAssetId");
    }
    contentValues.put("isEnabled", model.isEnabled);
    contentValues.put("minVersion", model.minVersion);
    contentValues.put("priority", model.priority);
    contentValues.put("modified", model.modified);
    contentValues.put("manifestId", model.manifestId);
  }

  /**
   * Whether or not the {@param model} exists in the DB.
   */
  @Override
  public boolean exists(com.calretia.pass.data.models.Feature model) {
    // Builds a SELECT with the id condition from getPrimaryModelWhere and reports whether any row
    // comes back.
    return new Select().from(com.calretia.pass.data.models.Feature.class).where(getPrimaryModelWhere(model)).hasData();
  }

  /**
   * Loads the specified {@link Cursor} into the model {@param model}
   *
   * @param cursor The cursor to load from.
   * @param model  The model to load data into.
   */
  @Override
  public void loadFromCursor(Cursor cursor, com.calretia.pass.data.models.Feature model) {
    // Each column is looked up by name. A result of -1 means the cursor lacks that column, and the
    // field is then left as it was, so a partial projection fills only the columns it contains. A
    // SQL NULL sets the field to null.
    int index = -1;
    index = cursor.getColumnIndex("id");
    if (index != -1) {
      if(cursor.isNull(index)) {
        model.id = null;
      } else {
        model.id = cursor.getString(index);
      }
    }
    index = cursor.getColumnIndex("locale");
    if (index != -1) {
      if(cursor.isNull(index)) {
        model.locale = null;
      } else {
        model.locale = cursor.getString(index);
      }
    }
    index = cursor.getColumnIndex("title");
    if (index != -1) {
      if(cursor.isNull(index)) {
        model.title = null;
      } else {
        model.title = cursor.getString(index);
      }
    }
    index = cursor.getColumnIndex("url");
    if (index != -1) {
      if(cursor.isNull(index)) {
        model.url = null;
      } else {
        model.url = cursor.getString(index);
      }
    }
    // Unlike the scalar columns, a NULL asset id leaves the existing reference on the model
    // untouched. Each non-null id triggers a separate query on MediaAsset, so one row can cost up
    // to three extra queries.
    index = cursor.getColumnIndex("featureMediaAssetId");
    if (index != -1) {
      if(!cursor.isNull(index)) {
        model.media = new Select().from(MediaAsset.class).where().and(Condition.column("id").is(cursor.getString(index))).querySingle();
      }
    }
    index = cursor.getColumnIndex("featureDrawerMediaAssetId");
    if (index != -1) {
      if(!cursor.isNull(index)) {
        model.drawerMedia = new Select().from(MediaAsset.class).where().and(Condition.column("id").is(cursor.getString(index))).querySingle();
      }
    }
    index = cursor.getColumnIndex("featureMaxMediaAssetId");
    if (index != -1) {
      if(!cursor.isNull(index)) {
        model.maxMedia = new Select().from(MediaAsset.class).where().and(Condition.column("id").is(cursor.getString(index))).querySingle();
      }
    }
    index = cursor.getColumnIndex("isEnabled");
    if (index != -1) {
      if(cursor.isNull(index)) {
        model.isEnabled = null;
      } else {
        // Both isEnabled and priority are read with getInt to fit their Integer fields.
        model.isEnabled = cursor.getInt(index);
      }
    }
    index = cursor.getColumnIndex("minVersion");
    if (index != -1) {
      if(cursor.isNull(index)) {
        model.minVersion = null;
      } else {
        model.minVersion = cursor.getString(index);
      }
    }
    index = cursor.getColumnIndex("priority");
    if (index != -1) {
      if(cursor.isNull(index)) {
        model.priority = null;
      } else {
        model.priority = cursor.getInt(index);
      }
    }
    index = cursor.getColumnIndex("modified");
    if (index != -1) {
      if(cursor.isNull(index)) {
        model.modified = null;
      } else {
        // modified is read with getLong so that values beyond the int range are preserved.
        model.modified = cursor.getLong(index);
      }
    }
    index = cursor.getColumnIndex("manifestId");
    if (index != -1) {
      if(cursor.isNull(index)) {
        model.manifestId = null;
      } else {
        model.manifestId = cursor.getString(index);
      }
    }
  }

  /**
   * @return A {@link ConditionQueryBuilder} of the primary keys used to uniquely identify the {@param model}
   */
  @Override
  public ConditionQueryBuilder<com.calretia.pass.data.models.Feature> getPrimaryModelWhere(com.calretia.pass.data.models.Feature model) {
    // Matches on id alone. createPrimaryModelWhere builds the same condition with a "?"
    // placeholder that is bound later.
    return new ConditionQueryBuilder<>(com.calretia.pass.data.models.Feature.class, Condition.column("id").is(model.id));
  }

  /**
   * @return a {@link ConditionQueryBuilder} of the primary keys, with placeholders, used to uniquely identify an instance of
   * the {@link com.calretia.pass.data.models.Feature}
   */
  @Override
  public ConditionQueryBuilder<com.calretia.pass.data.models.Feature> createPrimaryModelWhere() {
    return new ConditionQueryBuilder<>(Feature.class, Condition.column("id").is("?"));
  }

  /**
   * @return The query to create the table
   */
  @Override
  public String getCreationQuery() {
    // All three %1s slots take MediaAsset's table name from FlowManager, so the foreign keys
    // follow that table's registered name. NO ACTION on update and delete means changes to an
    // asset row do not cascade to Feature rows.
    return String.format("CREATE TABLE IF NOT EXISTS `Feature`(`id` TEXT, `locale` TEXT, `title` TEXT, `url` TEXT,  `featureMediaAssetId` TEXT,  `featureDrawerMediaAssetId` TEXT,  `featureMaxMediaAssetId` TEXT, `isEnabled` INTEGER, `minVersion` TEXT, `priority` INTEGER, `modified` INTEGER, `manifestId` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`featureMediaAssetId`) REFERENCES `%1s` (`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`featureDrawerMediaAssetId`) REFERENCES `%1s` (`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`featureMaxMediaAssetId`) REFERENCES `%1s` (`id`) ON UPDATE NO ACTION ON DELETE NO ACTION );",FlowManager.getTableName(MediaAsset.class),FlowManager.getTableName(MediaAsset.class),FlowManager.getTableName(MediaAsset.class));
  }
}
