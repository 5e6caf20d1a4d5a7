package com.calretia.pass.data.models;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A geofence of the user; cleared with the user's tables on logout.
 */
public class GeoFence extends BaseModel {

    String id;
}
