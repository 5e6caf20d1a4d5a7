package com.calretia.pass.data.models;

import com.google.gson.annotations.SerializedName;
import com.calretia.pass.annotations.ColumnTableList;

import java.util.List;

/**
 * A list of media accessories of one type; each accessory row keeps this list's id.
 */
public class MediaAccessoryList extends BasePepsiModel {

    String id;

    String type;

    @SerializedName("media_accessories")
    @ColumnTableList
    List<MediaAccessory> mediaAccessories;

    public String getId() {
        return id;
    }

    public List<MediaAccessory> getMediaAccessories() {
        return mediaAccessories;
    }
}
