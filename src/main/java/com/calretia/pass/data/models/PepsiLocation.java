package com.calretia.pass.data.models;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A location of the user; cleared with the user's tables on logout.
 */
public class PepsiLocation extends BaseModel {

    String id;
}
