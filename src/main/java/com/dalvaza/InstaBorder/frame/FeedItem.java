package com.dalvaza.InstaBorder.frame;

import com.google.gson.annotations.SerializedName;

/** One frame of the frame list. */
public class FeedItem {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
