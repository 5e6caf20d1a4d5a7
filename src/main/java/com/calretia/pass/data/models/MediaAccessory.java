/*
 * Holds one media accessory entry, which Gson parses from JSON and MediaAccessory$Adapter stores
 * as a database row. The fields are package-private so the adapter in the same package reads and
 * writes them directly instead of going through the accessors. The three MediaAsset fields are
 * stored only as foreign-key ids and are reloaded by separate queries when a row is read.
 */
package com.calretia.pass.data.models;

import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

public class MediaAccessory extends BaseModel implements Comparable, Serializable {

    String id;

    String locale;

    String title;

    String type;

    /**
     * Gson maps the annotated fields from snake_case keys such as publish_date, while unannotated
     * fields use their own names as JSON keys.
     */
    @SerializedName("thumbnail")
    MediaAsset thumbnail;

    @SerializedName("media")
    MediaAsset media;

    @SerializedName("publish_date")
    Long publishDate;

    @SerializedName("expiry_date")
    Long expiryDate;

    Integer priority;

    Long modified;

    String mediaAccessoryListId;

    @SerializedName("teaser_text")
    String teaserText;

    @SerializedName("teaser_media")
    MediaAsset teaserMedia;

    /**
     * No-argument constructor that the adapter's newInstance relies on and that Gson can use.
     */
    public MediaAccessory() {
        super();
    }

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public MediaAsset getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(MediaAsset thumbnail) {
        this.thumbnail = thumbnail;
    }

    public MediaAsset getMedia() {
        return media;
    }

    public void setMedia(MediaAsset media) {
        this.media = media;
    }

    public Long getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Long publishDate) {
        this.publishDate = publishDate;
    }

    public Long getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Long expiryDate) {
        this.expiryDate = expiryDate;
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

    public String getMediaAccessoryListId() {
        return mediaAccessoryListId;
    }

    public void setMediaAccessoryListId(String mediaAccessoryListId) {
        this.mediaAccessoryListId = mediaAccessoryListId;
    }

    public String getTeaserText() {
        return teaserText;
    }

    public void setTeaserText(String teaserText) {
        this.teaserText = teaserText;
    }

    public MediaAsset getTeaserMedia() {
        return teaserMedia;
    }

    public void setTeaserMedia(MediaAsset teaserMedia) {
        this.teaserMedia = teaserMedia;
    }

    @Override
    public int compareTo(Object another) {
        // Orders entries by ascending priority, so priority 1 sorts before 3. Both priorities must
        // be non-null and the argument must be a MediaAccessory, otherwise a NullPointerException
        // or ClassCastException is thrown.
        return getPriority().compareTo(((MediaAccessory) another).getPriority());
    }
}
