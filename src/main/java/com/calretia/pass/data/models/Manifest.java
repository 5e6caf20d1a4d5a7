package com.calretia.pass.data.models;

import com.google.gson.annotations.SerializedName;
import com.calretia.pass.annotations.ColumnTableList;

import java.util.List;

/**
 * The app manifest: its features and messages are stored in their own tables.
 */
public class Manifest extends BasePepsiModel {

    String id;

    @SerializedName("earn_points_features")
    @ColumnTableList
    List<Feature> earnPointsFeatures;

    /**
     * Declared as exactly List<ManifestMessage>, so Gson parses it with ManifestMessageDeserializer
     * from a {key: message} object.
     */
    @ColumnTableList
    List<ManifestMessage> messages;

    public String getId() {
        return id;
    }

    public List<Feature> getEarnPointsFeatures() {
        return earnPointsFeatures;
    }

    public List<ManifestMessage> getMessages() {
        return messages;
    }
}
