/*
 * Holds the `User` table name and its column names as string constants, one per persisted field of
 * `User`. Each value matches, letter for letter, the name used by `User$Adapter` in
 * `getCreationQuery`, `bindToContentValues` and `loadFromCursor`.
 */
package com.calretia.pass.data.models;

public final class User$Table {

  public static final String TABLE_NAME = "User";

  /**
   * This is the primary-key column that `User$Adapter` uses in its where conditions and as the
   * caching column.
   */
  public static final String ID = "id";

  public static final String FIRSTNAME = "firstName";

  public static final String LASTNAME = "lastName";

  public static final String DATEOFBIRTH = "dateOfBirth";

  public static final String EMAILADDRESS = "emailAddress";

  public static final String EMAILISVERIFIED = "emailIsVerified";

  public static final String THIRDPARTYID = "thirdPartyId";

  public static final String CONTINENT = "continent";

  public static final String COUNTRY = "country";

  public static final String USREGION = "usRegion";

  public static final String STATE = "state";

  public static final String CITY = "city";

  public static final String POSTALCODE = "postalCode";

  /**
   * Like the email-verification flag, this column holds the integer form produced by the `Boolean`
   * type converter, not a boolean.
   */
  public static final String RECEIVEEMAILUPDATES = "receiveEmailUpdates";

  public static final String TOTALPOINTS = "totalPoints";

  public static final String REDEEMABLEPOINTS = "redeemablePoints";

  public static final String APIACCESSTOKEN = "apiAccessToken";

  public static final String EXPIRESACCESSTOKEN = "expiresAccessToken";

  public static final String FACEBOOKACCESSTOKEN = "facebookAccessToken";

  /**
   * The underscore mirrors the `facebook_userId` field name, unlike the camel-case style of the
   * other constants.
   */
  public static final String FACEBOOK_USERID = "facebook_userId";

  public static final String DATEFBTOKENEXPIRES = "dateFbTokenExpires";

  public static final String REFERRALURL = "referralUrl";

  /**
   * This column stores the raw JSON text that `User` parses for its flags and wishlist.
   */
  public static final String EXTRADATA = "extraData";
}
