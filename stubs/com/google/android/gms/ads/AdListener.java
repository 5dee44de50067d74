/*
 * Stand-in for Google's ad SDK (play-services-ads): the ad callbacks, which no stand-in ad calls.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
