// Stand-in for DBFlow 1.x: adds the columns queued in onPreMigrate() to a model's table.
package com.raizlabs.android.dbflow.sql.migration;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.List;

public class AlterTableMigration<M> extends BaseMigration {
    private final Class<M> table;
    private final List<String> columns = new ArrayList<>();

    public AlterTableMigration(Class<M> table) {
        this.table = table;
    }

    /** Double/Float become REAL, other numbers INTEGER, anything else TEXT. */
    public AlterTableMigration<M> addColumn(Class<?> type, String name) {
        String sqlType = type == Double.class || type == Float.class ? "REAL" : Number.class.isAssignableFrom(type) ? "INTEGER" : "TEXT";
        columns.add("`" + name + "` " + sqlType);
        return this;
    }

    @Override
    public void migrate(SQLiteDatabase database) {
        for (String column : columns) {
            database.execSQL("ALTER TABLE `" + FlowManager.getTableName(table) + "` ADD COLUMN " + column);
        }
    }

    @Override
    public void onPostMigrate() {
        columns.clear();
    }
}
