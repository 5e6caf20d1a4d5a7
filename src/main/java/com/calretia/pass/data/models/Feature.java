/*
 * Holds one feature entry. Gson fills it from JSON, and Feature$Adapter stores it in the Feature
 * table by reading and writing these package-private fields directly. The three MediaAsset
 * references are persisted as id columns. Whether the feature counts as enabled combines the
 * stored integer flag with an app-level check of minVersion.
 */
package com.calretia.pass.data.models;

import com.google.gson.annotations.SerializedName;
import com.calretia.pass.pepsi.PepsiApp;

import java.io.Serializable;

public class Feature extends BasePepsiModel implements Serializable {

    String id;

    String locale;

    String title;

    String url;

    /**
     * SerializedName maps the snake_case JSON keys to these fields. Fields without the annotation
     * use their own names as keys.
     */
    @SerializedName("media")
    MediaAsset media;

    @SerializedName("drawer_media")
    MediaAsset drawerMedia;

    @SerializedName("max_media")
    MediaAsset maxMedia;

    /**
     * The flag is kept as an Integer to match the INTEGER column, while the accessors below expose
     * it as a boolean.
     */
    @SerializedName("is_enabled")
    Integer isEnabled;

    @SerializedName("min_version")
    String minVersion;

    Integer priority;

    Long modified;

    String manifestId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public MediaAsset getMedia() {
        return media;
    }

    public void setMedia(MediaAsset media) {
        this.media = media;
    }

    public MediaAsset getDrawerMedia() {
        return drawerMedia;
    }

    public void setDrawerMedia(MediaAsset drawerMedia) {
        this.drawerMedia = drawerMedia;
    }

    public MediaAsset getMaxMedia() {
        return maxMedia;
    }

    public void setMaxMedia(MediaAsset maxMedia) {
        this.maxMedia = maxMedia;
    }

    /**
     * Returns true only when the flag is positive and PepsiApp accepts minVersion. For example, a
     * flag of 1 with a minVersion the app rejects gives false, and any positive value such as 2
     * counts as set.
     */
    public boolean isEnabled() {
        return isEnabled > 0 && PepsiApp.getInstance().featureAvailableForVersion(getMinVersion());
    }

    /**
     * Writes 1 for true and 0 for false, which isEnabled() then reads as greater than 0 or not.
     */
    public void setIsEnabled(boolean enabled) {
        this.isEnabled = enabled ? 1 : 0;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Long getModified() {
        return modified;
    }

    public void setModified(Long modified) {
        this.modified = modified;
    }

    public String getManifestId() {
        return manifestId;
    }

    public void setManifestId(String manifestId) {
        this.manifestId = manifestId;
    }
}
