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
 * Maps RewardCategory to its table, keyed by id. A referenced MediaAsset is saved first and
 * stored by id.
 */
public final class RewardCategory$Adapter extends ModelAdapter<RewardCategory> {
  @Override
  public final RewardCategory newInstance() {
    return new RewardCategory();
  }

  @Override
  public final Class<RewardCategory> getModelClass() {
    return RewardCategory.class;
  }

  @Override
  public final String getTableName() {
    return RewardCategory$Table.TABLE_NAME;
  }

  @Override
  protected final String getInsertStatementQuery() {
    return "INSERT INTO `RewardCategory` (`ID`, `TITLE`, `PRIORITY`, `SHAREMESSAGE`, `mediaAssetId`, `backgroundMediaAssetId`) VALUES (?, ?, ?, ?, ?, ?)";
  }

  @Override
  public final void bindToStatement(SQLiteStatement statement, RewardCategory model) {
    if(model.id != null) statement.bindString(1, model.id); else statement.bindNull(1);
    if(model.title != null) statement.bindString(2, model.title); else statement.bindNull(2);
    statement.bindLong(3, model.priority);
    if(model.shareMessage != null) statement.bindString(4, model.shareMessage); else statement.bindNull(4);
    if(model.media != null) {
      model.media.save(false);
      if(model.media.id != null) statement.bindString(5, model.media.id); else statement.bindNull(5);
    } else {
      statement.bindNull(5);
    }
    if(model.background != null) {
      model.background.save(false);
      if(model.background.id != null) statement.bindString(6, model.background.id); else statement.bindNull(6);
    } else {
      statement.bindNull(6);
    }
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, RewardCategory model) {
    contentValues.put(RewardCategory$Table.ID, model.id);
    contentValues.put(RewardCategory$Table.TITLE, model.title);
    contentValues.put(RewardCategory$Table.PRIORITY, model.priority);
    contentValues.put(RewardCategory$Table.SHAREMESSAGE, model.shareMessage);
    if(model.media != null) {
      model.media.save(false);
      contentValues.put(RewardCategory$Table.MEDIA_MEDIAASSETID, model.media.id);
    } else {
      contentValues.putNull(RewardCategory$Table.MEDIA_MEDIAASSETID);
    }
    if(model.background != null) {
      model.background.save(false);
      contentValues.put(RewardCategory$Table.BACKGROUND_BACKGROUNDMEDIAASSETID, model.background.id);
    } else {
      contentValues.putNull(RewardCategory$Table.BACKGROUND_BACKGROUNDMEDIAASSETID);
    }
  }

  @Override
  public final boolean exists(RewardCategory model) {
    return new Select().from(RewardCategory.class).where(getPrimaryModelWhere(model)).hasData();
  }

  /**
   * A column missing from the cursor leaves its field unchanged.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, RewardCategory model) {
    int index;
    index = cursor.getColumnIndex(RewardCategory$Table.ID);
    if(index != -1) {
      model.id = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(RewardCategory$Table.TITLE);
    if(index != -1) {
      model.title = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(RewardCategory$Table.PRIORITY);
    if(index != -1) {
      model.priority = cursor.getInt(index);
    }
    index = cursor.getColumnIndex(RewardCategory$Table.SHAREMESSAGE);
    if(index != -1) {
      model.shareMessage = cursor.isNull(index) ? null : cursor.getString(index);
    }
    index = cursor.getColumnIndex(RewardCategory$Table.MEDIA_MEDIAASSETID);
    if(index != -1 && !cursor.isNull(index)) {
      model.media = new Select().from(MediaAsset.class).where().and(Condition.column("id").is(cursor.getString(index))).querySingle();
    }
    index = cursor.getColumnIndex(RewardCategory$Table.BACKGROUND_BACKGROUNDMEDIAASSETID);
    if(index != -1 && !cursor.isNull(index)) {
      model.background = new Select().from(MediaAsset.class).where().and(Condition.column("id").is(cursor.getString(index))).querySingle();
    }
  }

  @Override
  public final ConditionQueryBuilder<RewardCategory> getPrimaryModelWhere(RewardCategory model) {
    return new ConditionQueryBuilder<>(RewardCategory.class, Condition.column(RewardCategory$Table.ID).is(model.id));
  }

  @Override
  public final ConditionQueryBuilder<RewardCategory> createPrimaryModelWhere() {
    return new ConditionQueryBuilder<>(RewardCategory.class, Condition.column(RewardCategory$Table.ID).is("?"));
  }

  @Override
  public final String getCreationQuery() {
    return String.format("CREATE TABLE IF NOT EXISTS `RewardCategory`(`id` TEXT, `title` TEXT, `priority` INTEGER, `shareMessage` TEXT, `mediaAssetId` TEXT, `backgroundMediaAssetId` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`mediaAssetId`) REFERENCES `%1s` (`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`backgroundMediaAssetId`) REFERENCES `%1s` (`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);", FlowManager.getTableName(MediaAsset.class), FlowManager.getTableName(MediaAsset.class));
  }
}
