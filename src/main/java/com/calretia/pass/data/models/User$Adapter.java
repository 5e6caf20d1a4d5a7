/*
 * Maps `User` objects to and from rows of the SQLite `User` table through DBFlow's `ModelAdapter`
 * hooks. Writes go through `bindToStatement`, whose 23 positional bindings follow the column order
 * of `getInsertStatementQuery`. They can also go through `bindToContentValues`, which keys each
 * value by column name. Reads go through `loadFromCursor`, which looks up each column by name.
 * Lookups, `exists` checks and caching all key on the integer `id` column, which
 * `getCreationQuery` declares as the primary key.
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
 * Every method here has to agree with the field list of `User` and with the table schema; adding a
 * column means touching the bind order, the content values, the cursor read, the insert text and
 * the creation text together.
 */
public final class User$Adapter extends ModelAdapter<User> {
  public Class<User> getModelClass() {
    return User.class;
  }

  public String getTableName() {
    return "User";
  }

  /**
   * Binds values by position, so index N must be the Nth column listed in
   * `getInsertStatementQuery`. Reference-typed fields (`String`, `Long`) get an explicit NULL when
   * unset, while primitives (`id`, both booleans, both point counts) are always bound as numbers.
   */
  public final void bindToStatement(SQLiteStatement sqLiteStatement, User user) {
    // `id` is a primitive `int`, so an unsaved user binds 0 here rather than NULL.
    sqLiteStatement.bindLong(1 ,user.id);

    if(user.firstName != null) {
      sqLiteStatement.bindString(2 ,user.firstName);
    } else {
      sqLiteStatement.bindNull(2);
    }

    if(user.lastName != null) {
      sqLiteStatement.bindString(3 ,user.lastName);
    } else {
      sqLiteStatement.bindNull(3);
    }

    // `Long` timestamps use `bindLong` only when present; a null `Long` cannot be unboxed, which
    // is why this branch exists.
    if(user.dateOfBirth != null) {
      sqLiteStatement.bindLong(4 ,user.dateOfBirth);
    } else {
      sqLiteStatement.bindNull(4);
    }

    if(user.emailAddress != null) {
      sqLiteStatement.bindString(5 ,user.emailAddress);
    } else {
      sqLiteStatement.bindNull(5);
    }

    // The boolean is autoboxed and passed through the registered `Boolean` type converter, whose
    // result is cast to `Integer`. A converter returning anything else would throw
    // `ClassCastException` here. The same conversion is repeated for `receiveEmailUpdates` at
    // position 14.
    sqLiteStatement.bindLong(6 ,((Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(user.emailIsVerified)).intValue());

    if(user.thirdPartyId != null) {
      sqLiteStatement.bindString(7 ,user.thirdPartyId);
    } else {
      sqLiteStatement.bindNull(7);
    }

    if(user.continent != null) {
      sqLiteStatement.bindString(8 ,user.continent);
    } else {
      sqLiteStatement.bindNull(8);
    }

    if(user.country != null) {
      sqLiteStatement.bindString(9 ,user.country);
    } else {
      sqLiteStatement.bindNull(9);
    }

    if(user.usRegion != null) {
      sqLiteStatement.bindString(10 ,user.usRegion);
    } else {
      sqLiteStatement.bindNull(10);
    }

    if(user.state != null) {
      sqLiteStatement.bindString(11 ,user.state);
    } else {
      sqLiteStatement.bindNull(11);
    }

    if(user.city != null) {
      sqLiteStatement.bindString(12 ,user.city);
    } else {
      sqLiteStatement.bindNull(12);
    }

    if(user.postalCode != null) {
      sqLiteStatement.bindString(13 ,user.postalCode);
    } else {
      sqLiteStatement.bindNull(13);
    }

    sqLiteStatement.bindLong(14 ,((Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(user.receiveEmailUpdates)).intValue());

    // Point totals are `int` fields widened to `long` for binding; they have no null case.
    sqLiteStatement.bindLong(15 ,user.totalPoints);

    sqLiteStatement.bindLong(16 ,user.redeemablePoints);

    if(user.apiAccessToken != null) {
      sqLiteStatement.bindString(17 ,user.apiAccessToken);
    } else {
      sqLiteStatement.bindNull(17);
    }

    if(user.expiresAccessToken != null) {
      sqLiteStatement.bindLong(18 ,user.expiresAccessToken);
    } else {
      sqLiteStatement.bindNull(18);
    }

    if(user.facebookAccessToken != null) {
      sqLiteStatement.bindString(19 ,user.facebookAccessToken);
    } else {
      sqLiteStatement.bindNull(19);
    }

    if(user.facebook_userId != null) {
      sqLiteStatement.bindString(20 ,user.facebook_userId);
    } else {
      sqLiteStatement.bindNull(20);
    }

    if(user.dateFbTokenExpires != null) {
      sqLiteStatement.bindLong(21 ,user.dateFbTokenExpires);
    } else {
      sqLiteStatement.bindNull(21);
    }

    if(user.referralUrl != null) {
      sqLiteStatement.bindString(22 ,user.referralUrl);
    } else {
      sqLiteStatement.bindNull(22);
    }

    if(user.extraData != null) {
      sqLiteStatement.bindString(23 ,user.extraData);
    } else {
      sqLiteStatement.bindNull(23);
    }
  }

  /**
   * Keys are the lowercase column names from `getCreationQuery`. Null reference fields are put as
   * null values, so an update through these values clears those columns instead of leaving them
   * untouched.
   */
  public final void bindToContentValues(ContentValues contentValues, User user) {
    contentValues.put("id", user.id);
    contentValues.put("firstName", user.firstName);
    contentValues.put("lastName", user.lastName);
    contentValues.put("dateOfBirth", user.dateOfBirth);
    contentValues.put("emailAddress", user.emailAddress);
    // `Boolean.valueOf` boxes explicitly, but the conversion is the same as in `bindToStatement`,
    // so both write paths store an identical integer for a flag.
    contentValues.put("emailIsVerified", (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(Boolean.valueOf(user.emailIsVerified)));
    contentValues.put("thirdPartyId", user.thirdPartyId);
    contentValues.put("continent", user.continent);
    contentValues.put("country", user.country);
    contentValues.put("usRegion", user.usRegion);
    contentValues.put("state", user.state);
    contentValues.put("city", user.city);
    contentValues.put("postalCode", user.postalCode);
    contentValues.put("receiveEmailUpdates", (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(Boolean.valueOf(user.receiveEmailUpdates)));
    contentValues.put("totalPoints", user.totalPoints);
    contentValues.put("redeemablePoints", user.redeemablePoints);
    contentValues.put("apiAccessToken", user.apiAccessToken);
    contentValues.put("expiresAccessToken", user.expiresAccessToken);
    contentValues.put("facebookAccessToken", user.facebookAccessToken);
    contentValues.put("facebook_userId", user.facebook_userId);
    contentValues.put("dateFbTokenExpires", user.dateFbTokenExpires);
    contentValues.put("referralUrl", user.referralUrl);
    contentValues.put("extraData", user.extraData);
  }

  /**
   * Runs a `SELECT` restricted by the primary-key condition from `getPrimaryModelWhere`. The
   * result is true when any row has this user's `id`; no other field is compared.
   */
  public final boolean exists(User user) {
    return new Select().from(User.class).where(getPrimaryModelWhere(user)).hasData();
  }

  /**
   * Missing columns are skipped, so a cursor with a partial projection updates only the fields it
   * carries and leaves the rest of `user` as it was. For example, a cursor holding only `id` and
   * `firstName` keeps the default `extraData` value `{}`.
   */
  public final void loadFromCursor(Cursor cursor, User user) {
    int indexid = cursor.getColumnIndex("id");
    // `getColumnIndex` returns -1 when the cursor has no column of that name; the guard keeps
    // later `getInt` calls from receiving an invalid index.
    if(indexid != -1) {
      user.id = cursor.getInt(indexid);
    }

    int indexfirstName = cursor.getColumnIndex("firstName");
    if(indexfirstName != -1) {
      // Nullable fields check `isNull` first so that a stored NULL becomes Java null instead of
      // whatever the typed getter would return for it.
      if( cursor.isNull(indexfirstName)) {
        user.firstName = null;
      } else {
        user.firstName = cursor.getString(indexfirstName);
      }
    }

    int indexlastName = cursor.getColumnIndex("lastName");
    if(indexlastName != -1) {
      if( cursor.isNull(indexlastName)) {
        user.lastName = null;
      } else {
        user.lastName = cursor.getString(indexlastName);
      }
    }

    int indexdateOfBirth = cursor.getColumnIndex("dateOfBirth");
    if(indexdateOfBirth != -1) {
      if( cursor.isNull(indexdateOfBirth)) {
        user.dateOfBirth = null;
      } else {
        user.dateOfBirth = cursor.getLong(indexdateOfBirth);
      }
    }

    int indexemailAddress = cursor.getColumnIndex("emailAddress");
    if(indexemailAddress != -1) {
      if( cursor.isNull(indexemailAddress)) {
        user.emailAddress = null;
      } else {
        user.emailAddress = cursor.getString(indexemailAddress);
      }
    }

    int indexemailIsVerified = cursor.getColumnIndex("emailIsVerified");
    if(indexemailIsVerified != -1) {
      // Flags are read as ints and turned back into booleans by the same `Boolean` converter that
      // stored them. The result is unboxed with `booleanValue()`, so the converter must not return
      // null for the stored integer.
      user.emailIsVerified = ((Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(indexemailIsVerified))).booleanValue();
    }

    int indexthirdPartyId = cursor.getColumnIndex("thirdPartyId");
    if(indexthirdPartyId != -1) {
      if( cursor.isNull(indexthirdPartyId)) {
        user.thirdPartyId = null;
      } else {
        user.thirdPartyId = cursor.getString(indexthirdPartyId);
      }
    }

    int indexcontinent = cursor.getColumnIndex("continent");
    if(indexcontinent != -1) {
      if( cursor.isNull(indexcontinent)) {
        user.continent = null;
      } else {
        user.continent = cursor.getString(indexcontinent);
      }
    }

    int indexcountry = cursor.getColumnIndex("country");
    if(indexcountry != -1) {
      if( cursor.isNull(indexcountry)) {
        user.country = null;
      } else {
        user.country = cursor.getString(indexcountry);
      }
    }

    int indexusRegion = cursor.getColumnIndex("usRegion");
    if(indexusRegion != -1) {
      if( cursor.isNull(indexusRegion)) {
        user.usRegion = null;
      } else {
        user.usRegion = cursor.getString(indexusRegion);
      }
    }

    int indexstate = cursor.getColumnIndex("state");
    if(indexstate != -1) {
      if( cursor.isNull(indexstate)) {
        user.state = null;
      } else {
        user.state = cursor.getString(indexstate);
      }
    }

    int indexcity = cursor.getColumnIndex("city");
    if(indexcity != -1) {
      if( cursor.isNull(indexcity)) {
        user.city = null;
      } else {
        user.city = cursor.getString(indexcity);
      }
    }

    int indexpostalCode = cursor.getColumnIndex("postalCode");
    if(indexpostalCode != -1) {
      if( cursor.isNull(indexpostalCode)) {
        user.postalCode = null;
      } else {
        user.postalCode = cursor.getString(indexpostalCode);
      }
    }

    int indexreceiveEmailUpdates = cursor.getColumnIndex("receiveEmailUpdates");
    if(indexreceiveEmailUpdates != -1) {
      user.receiveEmailUpdates = ((Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(indexreceiveEmailUpdates))).booleanValue();
    }

    int indextotalPoints = cursor.getColumnIndex("totalPoints");
    if(indextotalPoints != -1) {
      // `totalPoints` and `redeemablePoints` are primitives and are read without an `isNull`
      // check.
      user.totalPoints = cursor.getInt(indextotalPoints);
    }

    int indexredeemablePoints = cursor.getColumnIndex("redeemablePoints");
    if(indexredeemablePoints != -1) {
      user.redeemablePoints = cursor.getInt(indexredeemablePoints);
    }

    int indexapiAccessToken = cursor.getColumnIndex("apiAccessToken");
    if(indexapiAccessToken != -1) {
      if( cursor.isNull(indexapiAccessToken)) {
        user.apiAccessToken = null;
      } else {
        user.apiAccessToken = cursor.getString(indexapiAccessToken);
      }
    }

    int indexexpiresAccessToken = cursor.getColumnIndex("expiresAccessToken");
    if(indexexpiresAccessToken != -1) {
      if( cursor.isNull(indexexpiresAccessToken)) {
        user.expiresAccessToken = null;
      } else {
        user.expiresAccessToken = cursor.getLong(indexexpiresAccessToken);
      }
    }

    int indexfacebookAccessToken = cursor.getColumnIndex("facebookAccessToken");
    if(indexfacebookAccessToken != -1) {
      if( cursor.isNull(indexfacebookAccessToken)) {
        user.facebookAccessToken = null;
      } else {
        user.facebookAccessToken = cursor.getString(indexfacebookAccessToken);
      }
    }

    int indexfacebook_userId = cursor.getColumnIndex("facebook_userId");
    if(indexfacebook_userId != -1) {
      if( cursor.isNull(indexfacebook_userId)) {
        user.facebook_userId = null;
      } else {
        user.facebook_userId = cursor.getString(indexfacebook_userId);
      }
    }

    int indexdateFbTokenExpires = cursor.getColumnIndex("dateFbTokenExpires");
    if(indexdateFbTokenExpires != -1) {
      if( cursor.isNull(indexdateFbTokenExpires)) {
        user.dateFbTokenExpires = null;
      } else {
        user.dateFbTokenExpires = cursor.getLong(indexdateFbTokenExpires);
      }
    }

    int indexreferralUrl = cursor.getColumnIndex("referralUrl");
    if(indexreferralUrl != -1) {
      if( cursor.isNull(indexreferralUrl)) {
        user.referralUrl = null;
      } else {
        user.referralUrl = cursor.getString(indexreferralUrl);
      }
    }

    int indexextraData = cursor.getColumnIndex("extraData");
    if(indexextraData != -1) {
      // A NULL `extraData` column overwrites the `{}` default with null; the JSON helpers in
      // `User` catch `NullPointerException` for this case.
      if( cursor.isNull(indexextraData)) {
        user.extraData = null;
      } else {
        user.extraData = cursor.getString(indexextraData);
      }
    }
  }

  public final User newInstance() {
    return new User();
  }

  /**
   * Uses the primary key as the cache key, matching the column named by `getCachingColumnName`.
   */
  public final long getCachingId(User user) {
    return  user.id;
  }

  public final String getCachingColumnName() {
    return "id";
  }

  /**
   * Builds `id = <this user's id>` for `exists` and for single-row updates and deletes.
   */
  public final ConditionQueryBuilder<User> getPrimaryModelWhere(User user) {
    return new ConditionQueryBuilder<>(User.class, Condition.column("id").is( user.id));
  }

  /**
   * Same condition with a `?` placeholder, for a compiled statement that binds the id later rather
   * than embedding one user's value.
   */
  public final ConditionQueryBuilder<User> createPrimaryModelWhere() {
    return new ConditionQueryBuilder<>(User.class, Condition.column("id").is("?"));
  }

  protected final String getInsertStatementQuery() {
    // Column names are upper-cased here, while `getCreationQuery` uses mixed case; SQLite matches
    // identifiers case-insensitively, so both refer to the same columns. The 23 placeholders map
    // one-to-one onto the binding positions in `bindToStatement`.
    return "INSERT INTO `User` (`ID`, `FIRSTNAME`, `LASTNAME`, `DATEOFBIRTH`, `EMAILADDRESS`, `EMAILISVERIFIED`, `THIRDPARTYID`, `CONTINENT`, `COUNTRY`, `USREGION`, `STATE`, `CITY`, `POSTALCODE`, `RECEIVEEMAILUPDATES`, `TOTALPOINTS`, `REDEEMABLEPOINTS`, `APIACCESSTOKEN`, `EXPIRESACCESSTOKEN`, `FACEBOOKACCESSTOKEN`, `FACEBOOK_USERID`, `DATEFBTOKENEXPIRES`, `REFERRALURL`, `EXTRADATA`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
  }

  public final String getCreationQuery() {
    // Booleans and `Long` timestamps are stored as INTEGER. `IF NOT EXISTS` makes the call a no-op
    // when the table is already there, so it never adds columns to an existing table.
    return "CREATE TABLE IF NOT EXISTS `User`(`id` INTEGER, `firstName` TEXT, `lastName` TEXT, `dateOfBirth` INTEGER, `emailAddress` TEXT, `emailIsVerified` INTEGER, `thirdPartyId` TEXT, `continent` TEXT, `country` TEXT, `usRegion` TEXT, `state` TEXT, `city` TEXT, `postalCode` TEXT, `receiveEmailUpdates` INTEGER, `totalPoints` INTEGER, `redeemablePoints` INTEGER, `apiAccessToken` TEXT, `expiresAccessToken` INTEGER, `facebookAccessToken` TEXT, `facebook_userId` TEXT, `dateFbTokenExpires` INTEGER, `referralUrl` TEXT, `extraData` TEXT, PRIMARY KEY(`id`));";
  }
}
