/*
 * Stand-in for the ad-backed exit screen library (rb.exit.nativelibrary), which no reachable
 * registry serves: it shows no ad, and opening the exit screen closes the activity it was
 * initialised with, as leaving through that screen does.
 */
package rb.exit.nativelibrary;

import android.app.Activity;
import android.content.Context;

public class MyExitView {

    private static Activity activity;

    public static void init(Context context) {
        activity = (Activity) context;
    }

    public static void OpenExitScreen(boolean showAd, boolean eeaUser, boolean adsConsentSet,
                                      boolean nonPersonalizedAds, String nativeAdId) {
        activity.finish();
    }
}
