/*
 * Gson target for the frame list JSON, holding the arrays under keys feed and stroy as FeedItem
 * lists. A missing key keeps the initializer's empty list, while an explicit null sets the field
 * to null.
 */
package com.dalvaza.InstaBorder.frame;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FrameModelResponse {
    @SerializedName("feed")
    private ArrayList<FeedItem> feed = new ArrayList<>();

    @SerializedName("stroy")
    private ArrayList<FeedItem> stroy = new ArrayList<>();


    public ArrayList<FeedItem> getFeed() {
        return feed;
    }

    public ArrayList<FeedItem> getStroy() {
        return stroy;
    }

    @Override
    public String toString() {
        return "FrameModelResponse{" +
                "feed=" + feed +
                ", stroy=" + stroy +
                '}';
    }
}
