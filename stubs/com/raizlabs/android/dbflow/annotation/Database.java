// Stand-in for DBFlow 1.x: marks the app's database definition (name and schema version).
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Database {
    String name();

    int version();
}
