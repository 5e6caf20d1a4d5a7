/*
 * Maps SHGeofenceVenue objects to and from the SHGeofenceVenue SQLite table for DBFlow's
 * ModelAdapter. It supplies the table's create and insert SQL, binds the four stored fields to
 * insert statements or ContentValues in matching order, reads them back from a Cursor, and builds
 * venueId conditions for existence checks and caching. Only venueId, campaign, latitude and
 * longitude pass through it; the other SHGeofenceVenue fields are never written or read here.
 */
package com.calretia.pass.geofence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class SHGeofenceVenue$Adapter extends ModelAdapter<SHGeofenceVenue> {

    public final Class<SHGeofenceVenue> getModelClass() {
        return SHGeofenceVenue.class;
    }

    public final String getTableName() {
        return "SHGeofenceVenue";
    }

    protected final String getInsertStatementQuery() {
        // Placeholder order 1 to 4 must match the indexes used in bindToStatement; SQLite matches
        // column names case-insensitively, so these uppercase names refer to the lowercase columns
        // of the creation query.
        return "INSERT INTO `SHGeofenceVenue` (`VENUEID`, `CAMPAIGN`, `LATITUDE`, `LONGITUDE`) VALUES (?, ?, ?, ?)";
    }

    /**
     * venueId is a primitive and is always bound; each boxed field is bound as SQL NULL when null,
     * since bindString rejects null and bindDouble would fail unboxing it.
     */
    public final void bindToStatement(SQLiteStatement sqLiteStatement, SHGeofenceVenue sHGeofenceVenue) {
        sqLiteStatement.bindLong(1, sHGeofenceVenue.venueId);
        if (sHGeofenceVenue.campaign != null) {
            sqLiteStatement.bindString(2, sHGeofenceVenue.campaign);
        } else {
            sqLiteStatement.bindNull(2);
        }
        if (sHGeofenceVenue.latitude != null) {
            sqLiteStatement.bindDouble(3, sHGeofenceVenue.latitude);
        } else {
            sqLiteStatement.bindNull(3);
        }
        if (sHGeofenceVenue.longitude != null) {
            sqLiteStatement.bindDouble(4, sHGeofenceVenue.longitude);
        } else {
            sqLiteStatement.bindNull(4);
        }
    }

    public final void bindToContentValues(ContentValues contentValues, SHGeofenceVenue sHGeofenceVenue) {
        contentValues.put(SHGeofenceVenue$Table.VENUEID, Long.valueOf(sHGeofenceVenue.venueId));
        contentValues.put(SHGeofenceVenue$Table.CAMPAIGN, sHGeofenceVenue.campaign);
        contentValues.put(SHGeofenceVenue$Table.LATITUDE, sHGeofenceVenue.latitude);
        contentValues.put(SHGeofenceVenue$Table.LONGITUDE, sHGeofenceVenue.longitude);
    }

    /**
     * True when a row with this model's venueId is already in the table, checked through the same
     * condition getPrimaryModelWhere builds.
     */
    public final boolean exists(SHGeofenceVenue sHGeofenceVenue) {
        return new Select().from(SHGeofenceVenue.class).where(getPrimaryModelWhere(sHGeofenceVenue)).hasData();
    }

    /**
     * A column the cursor does not contain (index -1) leaves that field untouched, so a partial
     * projection only overwrites the columns it selected; SQL NULL becomes Java null for the boxed
     * fields.
     */
    public final void loadFromCursor(Cursor cursor, SHGeofenceVenue sHGeofenceVenue) {
        int columnIndex = cursor.getColumnIndex(SHGeofenceVenue$Table.VENUEID);
        if (columnIndex != -1) {
            sHGeofenceVenue.venueId = cursor.getLong(columnIndex);
        }
        columnIndex = cursor.getColumnIndex(SHGeofenceVenue$Table.CAMPAIGN);
        if (columnIndex != -1) {
            if (cursor.isNull(columnIndex)) {
                sHGeofenceVenue.campaign = null;
            } else {
                sHGeofenceVenue.campaign = cursor.getString(columnIndex);
            }
        }
        columnIndex = cursor.getColumnIndex(SHGeofenceVenue$Table.LATITUDE);
        if (columnIndex != -1) {
            if (cursor.isNull(columnIndex)) {
                sHGeofenceVenue.latitude = null;
            } else {
                sHGeofenceVenue.latitude = cursor.getDouble(columnIndex);
            }
        }
        columnIndex = cursor.getColumnIndex(SHGeofenceVenue$Table.LONGITUDE);
        // Same absent-column rule as above; the early return skips only the longitude update.
        if (columnIndex == -1) {
            return;
        }
        if (cursor.isNull(columnIndex)) {
            sHGeofenceVenue.longitude = null;
        } else {
            sHGeofenceVenue.longitude = cursor.getDouble(columnIndex);
        }
    }

    /**
     * venueId doubles as the cache key, pairing with the column named by getCachingColumnName.
     */
    public final long getCachingId(SHGeofenceVenue sHGeofenceVenue) {
        return sHGeofenceVenue.venueId;
    }

    public final String getCachingColumnName() {
        return SHGeofenceVenue$Table.VENUEID;
    }

    public final ConditionQueryBuilder<SHGeofenceVenue> getPrimaryModelWhere(SHGeofenceVenue sHGeofenceVenue) {
        return new ConditionQueryBuilder<>(SHGeofenceVenue.class, Condition.column(SHGeofenceVenue$Table.VENUEID).is(sHGeofenceVenue.venueId));
    }

    public final ConditionQueryBuilder<SHGeofenceVenue> createPrimaryModelWhere() {
        // Same venueId condition as getPrimaryModelWhere but with "?" in place of a concrete id,
        // so no model instance is needed to build it.
        return new ConditionQueryBuilder<>(SHGeofenceVenue.class, Condition.column(SHGeofenceVenue$Table.VENUEID).is("?"));
    }

    public final String getCreationQuery() {
        // IF NOT EXISTS makes repeated creation a no-op; only venueId is the key and no column is
        // declared NOT NULL, so the other three may hold NULL.
        return "CREATE TABLE IF NOT EXISTS `SHGeofenceVenue`(`venueId` INTEGER, `campaign` TEXT, `latitude` REAL, `longitude` REAL, PRIMARY KEY(`venueId`));";
    }

    public final SHGeofenceVenue newInstance() {
        return new SHGeofenceVenue();
    }
}
