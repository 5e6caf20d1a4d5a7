package com.calretia.pass.data.models;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A code redemption of the user; cleared with the user's tables on logout.
 */
public class CodeRedemption extends BaseModel {

    String id;
}
