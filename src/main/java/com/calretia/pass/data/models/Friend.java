package com.calretia.pass.data.models;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A friend the proximity service reports nearby; id is the Facebook user id.
 */
public class Friend extends BaseModel {

    String id;

    public String getId() {
        return id;
    }
}
