// Stand-in for DBFlow 1.x: one database's tables, adapters and migrations, opened over SQLiteOpenHelper.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseDatabaseDefinition {
    final List<Class<?>> mModels = new ArrayList<>();
    final Map<String, Class<?>> mModelTableNames = new HashMap<>();
    final Map<Class<?>, ModelAdapter> mModelAdapters = new HashMap<>();
    final Map<Integer, List<Migration>> mMigrationMap = new HashMap<>();
    private SQLiteOpenHelper helper;

    public abstract boolean isForeignKeysSupported();

    public abstract boolean backupEnabled();

    public abstract boolean areConsistencyChecksEnabled();

    public abstract int getDatabaseVersion();

    public abstract String getDatabaseName();

    /**
     * A new file gets every table at the current schema and runs no migration. An upgrade first
     * creates the missing tables, then runs the migrations of each version above the old one.
     */
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(FlowManager.getContext(), getDatabaseName() + ".db", null, getDatabaseVersion()) {
                @Override
                public void onOpen(SQLiteDatabase db) {
                    if (isForeignKeysSupported()) {
                        db.execSQL("PRAGMA foreign_keys=ON;");
                    }
                }

                @Override
                public void onCreate(SQLiteDatabase db) {
                    createTables(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    createTables(db);
                    for (int version = oldVersion + 1; version <= newVersion; version++) {
                        List<Migration> migrations = mMigrationMap.get(version);
                        if (migrations != null) {
                            for (Migration migration : migrations) {
                                migration.onPreMigrate();
                                migration.migrate(db);
                                migration.onPostMigrate();
                            }
                        }
                    }
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private void createTables(SQLiteDatabase db) {
        for (Class<?> model : mModels) {
            db.execSQL(mModelAdapters.get(model).getCreationQuery());
        }
    }
}
