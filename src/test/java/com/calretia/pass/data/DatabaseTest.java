package com.calretia.pass.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calretia.pass.AppTestBase;
import com.calretia.pass.data.models.ActionItem;
import com.calretia.pass.data.models.ActionItem$Adapter;
import com.calretia.pass.data.models.Activity;
import com.calretia.pass.data.models.Activity$Adapter;
import com.calretia.pass.data.models.ActivityFeedStatus$Adapter;
import com.calretia.pass.data.models.ActivityRecord$Adapter;
import com.calretia.pass.data.models.FeedItem$Adapter;
import com.calretia.pass.data.models.Reward;
import com.calretia.pass.data.models.Reward$Table;
import com.calretia.pass.data.models.RewardCategory$Adapter;
import com.calretia.pass.pepsi.PepsiApp;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.Test;

import java.io.File;

public class DatabaseTest extends AppTestBase {

    @Test
    public void savedModelIsReadBackByQueryAndDeleted() {
        Reward reward = new Reward();
        reward.setId("r1");
        reward.setTitle("Cooler");
        reward.setNumPoint(250);
        reward.save(false);

        Reward back = new Select().from(Reward.class).where(Condition.column(Reward$Table.ID).is("r1")).querySingle();
        assertEquals("Cooler", back.getTitle());
        assertEquals(250, back.getNumPoint());

        new Delete().from(Reward.class).where(Condition.column(Reward$Table.ID).is("r1")).query();
        assertNull(new Select().from(Reward.class).where(Condition.column(Reward$Table.ID).is("r1")).querySingle());
    }

    /** A version 4 file: the tables of that time, without the columns later versions add. */
    @Test
    public void upgradeFromVersion4RunsTheMigrations() {
        PepsiApp app = PepsiApp.getInstance();
        File file = app.getDatabasePath("PepsiPassDB.db");
        app.deleteDatabase("PepsiPassDB.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL(strip(new Activity$Adapter().getCreationQuery(), "maxPointsPerDay"));
        old.execSQL(new ActionItem$Adapter().getCreationQuery());
        old.execSQL(strip(new ActivityFeedStatus$Adapter().getCreationQuery(), "scannableType", "shareMessage"));
        old.execSQL(strip(new ActivityRecord$Adapter().getCreationQuery(), "scannableId"));
        old.execSQL(strip(new FeedItem$Adapter().getCreationQuery(), "shareMessage", "activityId", "feedStatusId"));
        old.execSQL(strip(new RewardCategory$Adapter().getCreationQuery(), "shareMessage"));
        old.setVersion(4);
        old.close();

        FlowManager.init(app);
        SQLiteDatabase db = FlowManager.getDatabaseForTable(ActionItem.class).getWritableDatabase();
        assertEquals(9, db.getVersion());
        assertTrue(hasColumn(db, "Activity", "maxPointsPerDay"));
        assertTrue(hasColumn(db, "FeedItem", "feedStatusId"));
        assertTrue(hasColumn(db, "ActivityFeedStatus", "shareMessage"));
        assertTrue(hasColumn(db, "SHGeofenceVenue", "venueId"));
    }

    private static String strip(String creation, String... columns) {
        for (String column : columns) {
            creation = creation.replaceAll(", `" + column + "` [A-Z]+", "");
        }
        return creation;
    }

    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(`" + table + "`)", null);
        try {
            while (cursor.moveToNext()) {
                if (column.equals(cursor.getString(1))) {
                    return true;
                }
            }
            return false;
        } finally {
            cursor.close();
        }
    }
}
