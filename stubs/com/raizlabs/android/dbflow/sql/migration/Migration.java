// Stand-in for DBFlow 1.x: one schema change, run on upgrade to the version it is registered under.
package com.raizlabs.android.dbflow.sql.migration;

import android.database.sqlite.SQLiteDatabase;

public interface Migration {
    void onPreMigrate();

    void migrate(SQLiteDatabase database);

    void onPostMigrate();
}
