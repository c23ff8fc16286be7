package com.google.android.gms.ads;

import android.content.Context;

/**
 * Plain stand-in for the Google Mobile Ads start-up call (see AdView).
 */
public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
