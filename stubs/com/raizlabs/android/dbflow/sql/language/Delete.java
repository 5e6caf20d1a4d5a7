// Stand-in for DBFlow 1.x: DELETE statement start and whole-table deletes.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.builder.Condition;

public class Delete {
    public <M> From<M> from(Class<M> table) {
        return new From<>("DELETE FROM ", table);
    }

    /** With no condition every row of the table is deleted. */
    public static <M> void table(Class<M> table, Condition... conditions) {
        new Delete().from(table).where(conditions).query();
    }

    public static void tables(Class<?>... tables) {
        for (Class<?> table : tables) {
            table(table);
        }
    }
}
