/*
 * Maps MediaAccessory objects to and from rows of the MediaAccessory SQLite table for the DBFlow
 * ORM. Writes go through bindToStatement for the prepared INSERT, or through bindToContentValues
 * for ContentValues-based calls. Both save any attached thumbnail, media or teaser MediaAsset
 * first, then store only its id in the matching foreign-key column. Reads go through
 * loadFromCursor, which copies the plain columns and fetches each referenced MediaAsset with its
 * own single-row query. Row identity rests only on the id column, which drives exists and both
 * primary-key where builders, and getCreationQuery defines the schema with three foreign keys into
 * the MediaAsset table.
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

/**
 * This is generated code. Please do not modify
 */
public final class MediaAccessory$Adapter extends ModelAdapter<MediaAccessory> {

  /**
   * @return The {@link Class} that represents the table in this ModelAdapter
   */
  @Override
  public Class<MediaAccessory> getModelClass() {
    return MediaAccessory.class;
  }

  /**
   * @return The name of the table in the DB that this ModelAdapter represents
   */
  @Override
  public String getTableName() {
    return MediaAccessory$Table.TABLE_NAME;
  }

  @Override
  protected final String getInsertStatementQuery() {
    // bindToStatement fills these placeholders in exactly this column order, 1 for ID through 13
    // for teaserMediaAssetId. The upper-case names still match the lower-case columns of
    // getCreationQuery because SQLite column names are case-insensitive.
    return "INSERT INTO `MediaAccessory` (`ID`, `LOCALE`, `TITLE`, `TYPE`, `thumbnailMediaAssetId`, `mediaAssetId`, `PUBLISHDATE`, `EXPIRYDATE`, `PRIORITY`, `MODIFIED`, `MEDIAACCESSORYLISTID`, `TEASERTEXT`, `teaserMediaAssetId`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
  }

  @Override
  public void bindToStatement(SQLiteStatement sqLiteStatement, MediaAccessory model) {
    // Each field is bound by its 1-based position in the INSERT list. Null wrappers go through
    // bindNull because bindString and bindLong take no null, so reordering the column list means
    // renumbering every index here.
    if (model.id != null) {
      sqLiteStatement.bindString(1, model.id);
    } else {
      sqLiteStatement.bindNull(1);
    }
    if (model.locale != null) {
      sqLiteStatement.bindString(2, model.locale);
    } else {
      sqLiteStatement.bindNull(2);
    }
    if (model.title != null) {
      sqLiteStatement.bindString(3, model.title);
    } else {
      sqLiteStatement.bindNull(3);
    }
    if (model.type != null) {
      sqLiteStatement.bindString(4, model.type);
    } else {
      sqLiteStatement.bindNull(4);
    }
    // The referenced asset is saved before its id is read, so this row points at an asset row
    // written in the same pass. A null asset and an asset with a null id both leave column 5 NULL.
    if (model.thumbnail != null) {
      model.thumbnail.save(false);
      if (model.thumbnail.id != null) {
        sqLiteStatement.bindString(5, model.thumbnail.id);
      } else {
        sqLiteStatement.bindNull(5);
      }
    } else {
      sqLiteStatement.bindNull(5);
    }
    if (model.media != null) {
      model.media.save(false);
      if (model.media.id != null) {
        sqLiteStatement.bindString(6, model.media.id);
      } else {
        sqLiteStatement.bindNull(6);
      }
    } else {
      sqLiteStatement.bindNull(6);
    }
    if (model.publishDate != null) {
      // publishDate is a Long that is unboxed for bindLong after the null check. expiryDate,
      // priority and modified follow the same pattern, with priority widened from Integer.
      sqLiteStatement.bindLong(7, model.publishDate);
    } else {
      sqLiteStatement.bindNull(7);
    }
    if (model.expiryDate != null) {
      sqLiteStatement.bindLong(8, model.expiryDate);
    } else {
      sqLiteStatement.bindNull(8);
    }
    if (model.priority != null) {
      sqLiteStatement.bindLong(9, model.priority);
    } else {
      sqLiteStatement.bindNull(9);
    }
    if (model.modified != null) {
      sqLiteStatement.bindLong(10, model.modified);
    } else {
      sqLiteStatement.bindNull(10);
    }
    if (model.mediaAccessoryListId != null) {
      sqLiteStatement.bindString(11, model.mediaAccessoryListId);
    } else {
      sqLiteStatement.bindNull(11);
    }
    if (model.teaserText != null) {
      sqLiteStatement.bindString(12, model.teaserText);
    } else {
      sqLiteStatement.bindNull(12);
    }
    if (model.teaserMedia != null) {
      model.teaserMedia.save(false);
      if (model.teaserMedia.id != null) {
        sqLiteStatement.bindString(13, model.teaserMedia.id);
      } else {
        sqLiteStatement.bindNull(13);
      }
    } else {
      sqLiteStatement.bindNull(13);
    }
  }

  @Override
  public void bindToContentValues(ContentValues contentValues, MediaAccessory model) {
    // Keys are the lower-case column names of MediaAccessory$Table, and ContentValues accepts null
    // values directly, so the plain fields need no null branch.
    contentValues.put("id", model.id);
    contentValues.put("locale", model.locale);
    contentValues.put("title", model.title);
    contentValues.put("type", model.type);
    // As in bindToStatement, the attached asset is saved first and only its id is stored, so
    // running both bind methods on one model would save each asset twice.
    if (model.thumbnail != null) {
      model.thumbnail.save(false);
      contentValues.put("thumbnailMediaAssetId", model.thumbnail.id);
    } else {
      contentValues.putNull("thumbnailMediaAssetId");
    }
    if (model.media != null) {
      model.media.save(false);
      contentValues.put("mediaAssetId", model.media.id);
    } else {
      contentValues.putNull("mediaAssetId");
    }
    contentValues.put("publishDate", model.publishDate);
    contentValues.put("expiryDate", model.expiryDate);
    contentValues.put("priority", model.priority);
    contentValues.put("modified", model.modified);
    contentValues.put("mediaAccessoryListId", model.mediaAccessoryListId);
    contentValues.put("teaserText", model.teaserText);
    if (model.teaserMedia != null) {
      model.teaserMedia.save(false);
      contentValues.put("teaserMediaAssetId", model.teaserMedia.id);
    } else {
      contentValues.putNull("teaserMediaAssetId");
    }
  }

  @Override
  public boolean exists(MediaAccessory model) {
    // Runs a SELECT restricted to the model's id through getPrimaryModelWhere and reports whether
    // any row came back.
    return new Select().from(MediaAccessory.class).where(getPrimaryModelWhere(model)).hasData();
  }

  /**
   * Loads an instance of {@link MediaAccessory} from the current position of the {@link Cursor}
   *
   * @param cursor  The {@link Cursor} to read the values from.
   * @param model The Model to insert the values into
   */
  @Override
  public void loadFromCursor(Cursor cursor, MediaAccessory model) {
    // getColumnIndex returns -1 when the cursor lacks the column, for example in a projection of
    // only id and title. Such fields keep the value the model already had, while a column that is
    // present but NULL sets the field to null.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1) {
            if (cursor.isNull(index_id)) {
                    model.id = null;
            } else {
              model.id = cursor.getString(index_id);
            }
    }

    int index_locale = cursor.getColumnIndex("locale");
    if (index_locale != -1) {
            if (cursor.isNull(index_locale)) {
                    model.locale = null;
            } else {
              model.locale = cursor.getString(index_locale);
            }
    }

    int index_title = cursor.getColumnIndex("title");
    if (index_title != -1) {
            if (cursor.isNull(index_title)) {
                    model.title = null;
            } else {
              model.title = cursor.getString(index_title);
            }
    }

    int index_type = cursor.getColumnIndex("type");
    if (index_type != -1) {
            if (cursor.isNull(index_type)) {
                    model.type = null;
            } else {
              model.type = cursor.getString(index_type);
            }
    }

    // A non-null foreign key triggers its own lookup in MediaAsset by id, so loading one row can
    // run up to three extra queries. A NULL key skips the lookup and leaves model.thumbnail as it
    // was instead of setting it to null; media and teaserMedia behave the same way.
    int index_thumbnailMediaAssetId = cursor.getColumnIndex("thumbnailMediaAssetId");
    if (index_thumbnailMediaAssetId != -1) {
      if(!cursor.isNull(index_thumbnailMediaAssetId)) {
        model.thumbnail = new Select().from(MediaAsset.class).where()
          .and(Condition.column("id").is(cursor.getString(index_thumbnailMediaAssetId)))
          .querySingle();
      }
    }

    int index_mediaAssetId = cursor.getColumnIndex("mediaAssetId");
    if (index_mediaAssetId != -1) {
      if(!cursor.isNull(index_mediaAssetId)) {
        model.media = new Select().from(MediaAsset.class).where()
          .and(Condition.column("id").is(cursor.getString(index_mediaAssetId)))
          .querySingle();
      }
    }

    int index_publishDate = cursor.getColumnIndex("publishDate");
    if (index_publishDate != -1) {
            if (cursor.isNull(index_publishDate)) {
                    model.publishDate = null;
            } else {
              model.publishDate = cursor.getLong(index_publishDate);
            }
    }

    int index_expiryDate = cursor.getColumnIndex("expiryDate");
    if (index_expiryDate != -1) {
            if (cursor.isNull(index_expiryDate)) {
                    model.expiryDate = null;
            } else {
              model.expiryDate = cursor.getLong(index_expiryDate);
            }
    }

    int index_priority = cursor.getColumnIndex("priority");
    if (index_priority != -1) {
            if (cursor.isNull(index_priority)) {
                    model.priority = null;
            } else {
              // priority is read with getInt to match its Integer field, while publishDate,
              // expiryDate and modified use getLong.
              model.priority = cursor.getInt(index_priority);
            }
    }

    int index_modified = cursor.getColumnIndex("modified");
    if (index_modified != -1) {
            if (cursor.isNull(index_modified)) {
                    model.modified = null;
            } else {
              model.modified = cursor.getLong(index_modified);
            }
    }

    int index_mediaAccessoryListId = cursor.getColumnIndex("mediaAccessoryListId");
    if (index_mediaAccessoryListId != -1) {
            if (cursor.isNull(index_mediaAccessoryListId)) {
                    model.mediaAccessoryListId = null;
            } else {
              model.mediaAccessoryListId = cursor.getString(index_mediaAccessoryListId);
            }
    }

    int index_teaserText = cursor.getColumnIndex("teaserText");
    if (index_teaserText != -1) {
            if (cursor.isNull(index_teaserText)) {
                    model.teaserText = null;
            } else {
              model.teaserText = cursor.getString(index_teaserText);
            }
    }

    int index_teaserMediaAssetId = cursor.getColumnIndex("teaserMediaAssetId");
    if (index_teaserMediaAssetId != -1) {
      if(!cursor.isNull(index_teaserMediaAssetId)) {
        model.teaserMedia = new Select().from(MediaAsset.class).where()
          .and(Condition.column("id").is(cursor.getString(index_teaserMediaAssetId)))
          .querySingle();
      }
    }
  }

  /**
   * @param model the model to get the where query from.
   * @return The {@link com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder} for
   * {@link MediaAccessory}. It is different from {@link #createPrimaryModelWhere()} because we inspect each column from the model, rather than create one of itself.
   */
  @Override
  public ConditionQueryBuilder<MediaAccessory> getPrimaryModelWhere(MediaAccessory model) {
    // Matches on id alone, the table's only primary-key column. For example, a model with id "a1"
    // yields the condition that id equals "a1".
    return new ConditionQueryBuilder<MediaAccessory>(MediaAccessory.class, Condition.column("id").is(model.id));
  }

  /**
   * @return The {@link com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder} for
   * the primary key. It is different from {@link #getPrimaryModelWhere(MediaAccessory)} because we dont inspect each column from the
   * model but rather create a generic one that represents it.
   */
  @Override
  public ConditionQueryBuilder<MediaAccessory> createPrimaryModelWhere() {
    // Uses the string "?" in place of a real id, which gives a condition template that does not
    // depend on any one model.
    return new ConditionQueryBuilder<MediaAccessory>(MediaAccessory.class, Condition.column("id").is("?"));
  }

  /**
   * @return The CREATE TABLE query to create the table represented by this adapter represented
   * by {@link MediaAccessory}.
   */
  @Override
  public String getCreationQuery() {
    // Declares id as the primary key and links thumbnailMediaAssetId, mediaAssetId and
    // teaserMediaAssetId to the id column of the MediaAsset table. That table's name is looked up
    // through FlowManager each time this string is built. NO ACTION means changing or deleting an
    // asset does not cascade into this table.
    return "CREATE TABLE IF NOT EXISTS `MediaAccessory`(`id` TEXT, `locale` TEXT, `title` TEXT, " +
            "`type` TEXT, " +
            " `thumbnailMediaAssetId` TEXT, " +
            " `mediaAssetId` TEXT, `publishDate` INTEGER, `expiryDate` INTEGER, `priority` INTEGER, " +
            "`modified` INTEGER, `mediaAccessoryListId` TEXT, `teaserText` TEXT, " +
            " `teaserMediaAssetId` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`thumbnailMediaAssetId`) " +
            "REFERENCES `" + FlowManager.getTableName(MediaAsset.class)
            + "` (`id`) ON UPDATE NO ACTION ON DELETE NO ACTION ,"
            + " FOREIGN KEY(`mediaAssetId`) REFERENCES `" + FlowManager.getTableName(MediaAsset.class)
            + "` (`id`) ON UPDATE NO ACTION ON DELETE NO ACTION ,"
            + " FOREIGN KEY(`teaserMediaAssetId`) REFERENCES `" + FlowManager.getTableName(MediaAsset.class)
            + "` (`id`) ON UPDATE NO ACTION ON DELETE NO ACTION );";
  }

  @Override
  public final MediaAccessory newInstance() {
    // Returns a fresh model whose fields are all null, ready for loadFromCursor to fill.
    return new MediaAccessory();
  }

}
