/*
 * Wraps one JSONObject so it can go into an Intent as a Parcelable. The object is flattened to its
 * JSON string when written and parsed again when read, so the reader gets a new object with the
 * same content.
 */
package com.synelio.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page's settings (page/global.config with page/<key>.config merged over it), carried to the page
 * in its intent. The JSON travels as text; null stays null.
 */
public class PageConfig implements Parcelable {
    private JSONObject pageConfig;

    public PageConfig(JSONObject pageConfig) {
        this.pageConfig = pageConfig;
    }

    public JSONObject getPageConfig() {
        return pageConfig;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a null config comes back as null from readString.
        dest.writeString(pageConfig == null ? null : pageConfig.toString());
    }

    public static final Creator<PageConfig> CREATOR = new Creator<PageConfig>() {
        @Override
        public PageConfig createFromParcel(Parcel source) {
            String json = source.readString();
            try {
                // Text that fails to parse yields a PageConfig holding null instead of throwing,
                // so readers have to allow for a null config.
                return new PageConfig(json == null ? null : new JSONObject(json));
            } catch (JSONException e) {
                return new PageConfig(null);
            }
        }

        @Override
        public PageConfig[] newArray(int size) {
            return new PageConfig[size];
        }
    };
}
