// Stand-in for DBFlow 1.x: UPDATE statement start.
package com.raizlabs.android.dbflow.sql.language;

public class Update {
    public <M> From<M> table(Class<M> table) {
        return new From<>("UPDATE ", table);
    }
}
