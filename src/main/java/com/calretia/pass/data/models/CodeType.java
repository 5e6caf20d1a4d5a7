package com.calretia.pass.data.models;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Links a code scanning method to the activity it credits.
 */
public class CodeType extends BaseModel {

    String scanningMethod;

    String activityId;

    public String getActivityId() {
        return activityId;
    }
}
