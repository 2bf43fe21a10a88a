package com.dalvaza.InstaBorder.notification;

import android.content.Context;
import android.util.Log;

/**
 * The app's event log. No analytics service is reachable here, so each event goes to the Android
 * log under the tag "Analystics".
 */
public class Analystics {
    public static final String COMPONENT_INSTAGRAM = "instagram";
    public static final String COMPONENT_SHARE = "share";
    public static final String COMPONENT_PRIVACY = "privacy";
    public static final String COMPONENT_RATE = "rate";
    public static final String COMPONENT_FRAME_FEED = "frame_feed";
    public static final String COMPONENT_FRAME_STOREY = "frame_story";

    public static final String EVENT_MORE_OPTION = "more_option";
    public static final String EVENT_FRAME = "frame";

    public Analystics(Context context) {
    }

    public void setEvent(String component, String value, String event) {
        Log.i("Analystics", event + ": " + component + " " + value);
    }
}
