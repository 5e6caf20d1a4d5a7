package com.calretia.pass.data.models;

import android.content.res.Resources;

import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

/**
 * An image in up to four densities. Models that show it store only its id.
 */
public class MediaAsset extends BaseModel implements Serializable {

    String id;

    String locale;

    String title;

    String type;

    String color;

    String url;

    @SerializedName("url_2x")
    String url2x;

    @SerializedName("url_3x")
    String url3x;

    @SerializedName("url_4x")
    String url4x;

    public void setId(String id) {
        this.id = id;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrl2x(String url2x) {
        this.url2x = url2x;
    }

    public String getUrl3x() {
        return url3x;
    }

    public void setUrl3x(String url3x) {
        this.url3x = url3x;
    }

    public void setUrl4x(String url4x) {
        this.url4x = url4x;
    }

    /**
     * Picks the url for the screen density: 1x up to mdpi, 2x up to xhdpi, 3x up to xxhdpi, else
     * 4x.
     */
    public String getDpiUrl(Resources resources) {
        float density = resources.getDisplayMetrics().density;
        return density <= 1 ? url : density <= 2 ? url2x : density <= 3 ? url3x : url4x;
    }
}
