package com.calretia.pass.data.models;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Data kept locally for the user; cleared with the user's tables on logout.
 */
public class LocalData extends BaseModel {

    String id;
}
