package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Plain stand-in for a Google Analytics tracker (see GoogleAnalytics): hits go nowhere.
 */
public class Tracker {

    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
