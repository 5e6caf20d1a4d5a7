// Stand-in for DBFlow 1.x: SELECT * query start.
package com.raizlabs.android.dbflow.sql.language;

public class Select {
    public <M> From<M> from(Class<M> table) {
        return new From<>("SELECT * FROM ", table);
    }
}
