/*
 * A stored bubble pop event, stamped with the current date from TimeUtils when it is built, and
 * keyed by that timestamp.
 */
package com.calretia.pass.data.models;

import com.calretia.pass.utils.TimeUtils;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class BubblePop extends BaseModel {

    Long dateCreated;

    public BubblePop() {

        dateCreated = TimeUtils.getCurrentDate();
    }

    public Long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Long dateCreated) {
        this.dateCreated = dateCreated;
    }
}
