// Stand-in for DBFlow 1.x: the holder its processor generates, listing the app's one database and the Boolean converter.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.BooleanConverter;

public final class GeneratedDatabaseHolder extends DatabaseHolder {
    public GeneratedDatabaseHolder() {
        typeConverters.put(Boolean.class, new BooleanConverter());
        new PepsiPassDB$Database(this);
    }
}
