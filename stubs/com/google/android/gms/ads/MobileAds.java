/*
 * Stand-in for Google's ad SDK (play-services-ads), which no reachable registry serves. The ad
 * service is not rebuilt: initialising does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
