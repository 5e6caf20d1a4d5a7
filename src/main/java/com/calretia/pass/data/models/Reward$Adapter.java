/*
 * Maps Reward objects to rows of the SQLite table "Reward" for the DBFlow ORM, and maps rows back.
 * Writes go through bindToStatement, which fills the positional insert query, or through
 * bindToContentValues. Reads go through loadFromCursor, which fills an object made by newInstance.
 * Rows are identified only by the id column: exists and the primary where builders both filter on
 * it. The boolean fields favorite and shown pass through the Boolean type converter registered
 * with FlowManager, so they are stored as INTEGER and converted back on read.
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
 * Reads and writes the package-private fields of Reward directly, which is why it sits in the same
 * package as the model.
 */
public final class Reward$Adapter extends ModelAdapter<Reward> {

  @Override
  public Class<Reward> getModelClass() {
    return Reward.class;
  }

  @Override
  public String getTableName() {
    return "Reward";
  }

  @Override
  protected final String getInsertStatementQuery() {
    // Placeholder n here is filled by bindToStatement index n, so column order must match that
    // method exactly. A new column has to be added here, in both bind methods, in loadFromCursor,
    // in getCreationQuery and in Reward$Table.
    return "INSERT INTO `Reward` (`FAVORITE`, `TITLEESUS`, `DESCRIPTIONESUS`, `PRIORITY`, `ID`, `TITLE`, `DESCRIPTION`, `NUMPOINTS`, `IMAGE`, `ISENABLED`, `CATEGORYID`, `DATESTART`, `DATEEND`, `DATEENDREDEEMABLE`, `EXPIRES`, `TOTALQUANTITY`, `CURRENTQUANTITY`, `REWARDTYPE`, `PARENTREWARDID`, `SHOWN`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
  }

  @Override
  public void bindToStatement(
      SQLiteStatement sqLiteStatement, Reward reward) {
    // The Boolean converter turns favorite into its database value, which is cast to Integer and
    // unboxed before binding; the cast depends on that converter producing an Integer.
    sqLiteStatement.bindLong(1,
        ((Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(reward.favorite))
            .intValue());
    // Android's bindString rejects a null value, so every nullable String column is checked first
    // and bound as SQL NULL when absent.
    if (reward.titleEsUS != null) {
      sqLiteStatement.bindString(2, reward.titleEsUS);
    } else {
      sqLiteStatement.bindNull(2);
    }
    if (reward.descriptionEsUS != null) {
      sqLiteStatement.bindString(3, reward.descriptionEsUS);
    } else {
      sqLiteStatement.bindNull(3);
    }
    if (reward.priority != null) {
      sqLiteStatement.bindString(4, reward.priority);
    } else {
      sqLiteStatement.bindNull(4);
    }
    if (reward.id != null) {
      sqLiteStatement.bindString(5, reward.id);
    } else {
      sqLiteStatement.bindNull(5);
    }
    if (reward.title != null) {
      sqLiteStatement.bindString(6, reward.title);
    } else {
      sqLiteStatement.bindNull(6);
    }
    if (reward.description != null) {
      sqLiteStatement.bindString(7, reward.description);
    } else {
      sqLiteStatement.bindNull(7);
    }
    // Primitive int fields can never be null, so they are bound directly and widened to long.
    sqLiteStatement.bindLong(8, reward.numPoints);
    if (reward.image != null) {
      sqLiteStatement.bindString(9, reward.image);
    } else {
      sqLiteStatement.bindNull(9);
    }
    sqLiteStatement.bindLong(10, reward.isEnabled);
    sqLiteStatement.bindLong(11, reward.categoryId);
    // The Long date fields are unboxed only after the null check; a null date is stored as SQL
    // NULL rather than 0.
    if (reward.dateStart != null) {
      sqLiteStatement.bindLong(12, reward.dateStart);
    } else {
      sqLiteStatement.bindNull(12);
    }
    if (reward.dateEnd != null) {
      sqLiteStatement.bindLong(13, reward.dateEnd);
    } else {
      sqLiteStatement.bindNull(13);
    }
    if (reward.dateEndRedeemable != null) {
      sqLiteStatement.bindLong(14, reward.dateEndRedeemable);
    } else {
      sqLiteStatement.bindNull(14);
    }
    if (reward.expires != null) {
      sqLiteStatement.bindString(15, reward.expires);
    } else {
      sqLiteStatement.bindNull(15);
    }
    sqLiteStatement.bindLong(16, reward.totalQuantity);
    sqLiteStatement.bindLong(17, reward.currentQuantity);
    if (reward.rewardType != null) {
      sqLiteStatement.bindString(18, reward.rewardType);
    } else {
      sqLiteStatement.bindNull(18);
    }
    if (reward.parentRewardId != null) {
      sqLiteStatement.bindString(19, reward.parentRewardId);
    } else {
      sqLiteStatement.bindNull(19);
    }
    // Column 20 is shown, converted the same way as favorite in column 1.
    sqLiteStatement.bindLong(20,
        ((Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(reward.shown))
            .intValue());
  }

  /**
   * ContentValues.put accepts null values, so unlike bindToStatement no null checks are needed
   * here. The keys are the lower-case names from Reward$Table; the insert query spells them in
   * upper case, which SQLite treats as the same columns.
   */
  @Override
  public void bindToContentValues(ContentValues contentValues, Reward reward) {
    contentValues.put(Reward$Table.FAVORITE,
        ((Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(reward.favorite)));
    contentValues.put(Reward$Table.TITLEESUS, reward.titleEsUS);
    contentValues.put(Reward$Table.DESCRIPTIONESUS, reward.descriptionEsUS);
    contentValues.put(Reward$Table.PRIORITY, reward.priority);
    contentValues.put(Reward$Table.ID, reward.id);
    contentValues.put(Reward$Table.TITLE, reward.title);
    contentValues.put(Reward$Table.DESCRIPTION, reward.description);
    contentValues.put(Reward$Table.NUMPOINTS, reward.numPoints);
    contentValues.put(Reward$Table.IMAGE, reward.image);
    contentValues.put(Reward$Table.ISENABLED, reward.isEnabled);
    contentValues.put(Reward$Table.CATEGORYID, reward.categoryId);
    contentValues.put(Reward$Table.DATESTART, reward.dateStart);
    contentValues.put(Reward$Table.DATEEND, reward.dateEnd);
    contentValues.put(Reward$Table.DATEENDREDEEMABLE, reward.dateEndRedeemable);
    contentValues.put(Reward$Table.EXPIRES, reward.expires);
    contentValues.put(Reward$Table.TOTALQUANTITY, reward.totalQuantity);
    contentValues.put(Reward$Table.CURRENTQUANTITY, reward.currentQuantity);
    contentValues.put(Reward$Table.REWARDTYPE, reward.rewardType);
    contentValues.put(Reward$Table.PARENTREWARDID, reward.parentRewardId);
    contentValues.put(Reward$Table.SHOWN, ((Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(reward.shown)));
  }

  @Override
  public boolean exists(Reward reward) {
    // Runs a SELECT filtered on the row's id and reports whether at least one row came back. A
    // Reward with a null id is therefore checked against a null id condition.
    return new Select().from(Reward.class).where(getPrimaryModelWhere(reward)).hasData();
  }

  /**
   * Each column is looked up by name, and an index of -1 means the cursor does not carry that
   * column. In that case the field keeps its current value, so a cursor with a partial projection
   * fills only the columns it has.
   */
  @Override
  public void loadFromCursor(Cursor cursor, Reward reward) {
    int indexfavorite = cursor.getColumnIndex(Reward$Table.FAVORITE);
    if (indexfavorite != -1) {
      // The stored integer is turned back into a Boolean by the same converter used when writing,
      // then unboxed into the primitive field.
      reward.favorite = ((Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(indexfavorite)));
    }
    int indextitleEsUS = cursor.getColumnIndex(Reward$Table.TITLEESUS);
    if (indextitleEsUS != -1) {
      // Nullable text columns are set to null explicitly, so a row with NULL there clears any
      // earlier value on a reused object.
      if (cursor.isNull(indextitleEsUS)) {
        reward.titleEsUS = null;
      } else {
        reward.titleEsUS = cursor.getString(indextitleEsUS);
      }
    }
    int indexdescriptionEsUS = cursor.getColumnIndex(Reward$Table.DESCRIPTIONESUS);
    if (indexdescriptionEsUS != -1) {
      if (cursor.isNull(indexdescriptionEsUS)) {
        reward.descriptionEsUS = null;
      } else {
        reward.descriptionEsUS = cursor.getString(indexdescriptionEsUS);
      }
    }
    int indexpriority = cursor.getColumnIndex(Reward$Table.PRIORITY);
    if (indexpriority != -1) {
      if (cursor.isNull(indexpriority)) {
        reward.priority = null;
      } else {
        reward.priority = cursor.getString(indexpriority);
      }
    }
    int indexid = cursor.getColumnIndex(Reward$Table.ID);
    if (indexid != -1) {
      if (cursor.isNull(indexid)) {
        reward.id = null;
      } else {
        reward.id = cursor.getString(indexid);
      }
    }
    int indextitle = cursor.getColumnIndex(Reward$Table.TITLE);
    if (indextitle != -1) {
      if (cursor.isNull(indextitle)) {
        reward.title = null;
      } else {
        reward.title = cursor.getString(indextitle);
      }
    }
    int indexdescription = cursor.getColumnIndex(Reward$Table.DESCRIPTION);
    if (indexdescription != -1) {
      if (cursor.isNull(indexdescription)) {
        reward.description = null;
      } else {
        reward.description = cursor.getString(indexdescription);
      }
    }
    int indexnumPoints = cursor.getColumnIndex(Reward$Table.NUMPOINTS);
    if (indexnumPoints != -1) {
      // Integer columns are read without an isNull check because their fields are primitive.
      reward.numPoints = cursor.getInt(indexnumPoints);
    }
    int indeximage = cursor.getColumnIndex(Reward$Table.IMAGE);
    if (indeximage != -1) {
      if (cursor.isNull(indeximage)) {
        reward.image = null;
      } else {
        reward.image = cursor.getString(indeximage);
      }
    }
    int indexisEnabled = cursor.getColumnIndex(Reward$Table.ISENABLED);
    if (indexisEnabled != -1) {
      reward.isEnabled = cursor.getInt(indexisEnabled);
    }
    int indexcategoryId = cursor.getColumnIndex(Reward$Table.CATEGORYID);
    if (indexcategoryId != -1) {
      reward.categoryId = cursor.getInt(indexcategoryId);
    }
    int indexdateStart = cursor.getColumnIndex(Reward$Table.DATESTART);
    if (indexdateStart != -1) {
      if (cursor.isNull(indexdateStart)) {
        reward.dateStart = null;
      } else {
        // Dates are read with getLong to keep the full 64-bit range stored by bindLong.
        reward.dateStart = cursor.getLong(indexdateStart);
      }
    }
    int indexdateEnd = cursor.getColumnIndex(Reward$Table.DATEEND);
    if (indexdateEnd != -1) {
      if (cursor.isNull(indexdateEnd)) {
        reward.dateEnd = null;
      } else {
        reward.dateEnd = cursor.getLong(indexdateEnd);
      }
    }
    int indexdateEndRedeemable = cursor.getColumnIndex(Reward$Table.DATEENDREDEEMABLE);
    if (indexdateEndRedeemable != -1) {
      if (cursor.isNull(indexdateEndRedeemable)) {
        reward.dateEndRedeemable = null;
      } else {
        reward.dateEndRedeemable = cursor.getLong(indexdateEndRedeemable);
      }
    }
    int indexexpires = cursor.getColumnIndex(Reward$Table.EXPIRES);
    if (indexexpires != -1) {
      if (cursor.isNull(indexexpires)) {
        reward.expires = null;
      } else {
        reward.expires = cursor.getString(indexexpires);
      }
    }
    int indextotalQuantity = cursor.getColumnIndex(Reward$Table.TOTALQUANTITY);
    if (indextotalQuantity != -1) {
      reward.totalQuantity = cursor.getInt(indextotalQuantity);
    }
    int indexcurrentQuantity = cursor.getColumnIndex(Reward$Table.CURRENTQUANTITY);
    if (indexcurrentQuantity != -1) {
      reward.currentQuantity = cursor.getInt(indexcurrentQuantity);
    }
    int indexrewardType = cursor.getColumnIndex(Reward$Table.REWARDTYPE);
    if (indexrewardType != -1) {
      if (cursor.isNull(indexrewardType)) {
        reward.rewardType = null;
      } else {
        reward.rewardType = cursor.getString(indexrewardType);
      }
    }
    int indexparentRewardId = cursor.getColumnIndex(Reward$Table.PARENTREWARDID);
    if (indexparentRewardId != -1) {
      if (cursor.isNull(indexparentRewardId)) {
        reward.parentRewardId = null;
      } else {
        reward.parentRewardId = cursor.getString(indexparentRewardId);
      }
    }
    int indexshown = cursor.getColumnIndex(Reward$Table.SHOWN);
    if (indexshown != -1) {
      reward.shown = ((Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(indexshown)));
    }
  }

  @Override
  public ConditionQueryBuilder<Reward> getPrimaryModelWhere(Reward reward) {
    // id is the only primary key column, so this single equality identifies one row.
    return new ConditionQueryBuilder<>(Reward.class, Condition.column(Reward$Table.ID).is(reward.id));
  }

  @Override
  public ConditionQueryBuilder<Reward> createPrimaryModelWhere() {
    // Builds the same id condition as getPrimaryModelWhere, with "?" in place of a concrete id, so
    // it depends on no instance.
    return new ConditionQueryBuilder<>(Reward.class, Condition.column(Reward$Table.ID).is("?"));
  }

  @Override
  public String getCreationQuery() {
    // IF NOT EXISTS makes repeated runs harmless, but it also means a table that already exists is
    // left with its old columns. favorite and shown are stored as INTEGER, and the three dates as
    // INTEGER.
    return "CREATE TABLE IF NOT EXISTS `Reward`(`favorite` INTEGER, `titleEsUS` TEXT, `descriptionEsUS` TEXT, `priority` TEXT, `id` TEXT, `title` TEXT, `description` TEXT, `numPoints` INTEGER, `image` TEXT, `isEnabled` INTEGER, `categoryId` INTEGER, `dateStart` INTEGER, `dateEnd` INTEGER, `dateEndRedeemable` INTEGER, `expires` TEXT, `totalQuantity` INTEGER, `currentQuantity` INTEGER, `rewardType` TEXT, `parentRewardId` TEXT, `shown` INTEGER, PRIMARY KEY(`id`));";
  }

  @Override
  public final Reward newInstance() {
    // Returns a Reward with default field values (shown false, numbers zero, references null) for
    // loadFromCursor to fill.
    return new Reward();
  }
}
