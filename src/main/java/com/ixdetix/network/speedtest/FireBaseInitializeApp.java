/*
 * Runs before any activity: MultiDex is installed in attachBaseContext, and onCreate then
 * initializes Mobile Ads and FastSave. It stores whether the installer was the Play Store and
 * fills eu_consent_Helper's static ad and key fields from two strings returned by the native
 * library. Activities read those fields and the stored flag later, so FastSave.init here must come
 * before any FastSave.getInstance call.
 */
package com.ixdetix.network.speedtest;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FireBaseInitializeApp extends MultiDexApplication {

    /**
     * Assigned in onCreate; getInstance returns null before that.
     */
    private static FireBaseInitializeApp fire_base_app;
    public native String StringAdmobCode();
    public native String StringFBCode();

    static {
        // Loaded when the class loads; the two native methods throw UnsatisfiedLinkError if the
        // library does not provide them.
        System.loadLibrary("native-lib");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        fire_base_app = this;
        MobileAds.initialize(getApplicationContext(), getApplicationContext().getString(R.string.admob_app_id));
        FastSave.init(getApplicationContext());
        boolean is_google_verify = verifyInstallerId(getApplicationContext());
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", is_google_verify);

        String admob_s = StringAdmobCode();
        String separator = "::";
        // split takes a regex, and "::" has no metacharacters, so it splits literally. At least
        // eight fields are required, since fewer throws ArrayIndexOutOfBoundsException; they map
        // in order to index 0 through 7 below.
        String[] words = admob_s.split(separator);
        eu_consent_Helper.admob_pub_id = words[0];
        eu_consent_Helper.admob_app_id = words[1];
        eu_consent_Helper.admob_banner_ad_unit = words[2];
        eu_consent_Helper.admob_interstial_ad_id = words[3];
        eu_consent_Helper.ad_mob_native_ad_id = words[4];
        eu_consent_Helper.MERCHANT_ID = words[5];
        eu_consent_Helper.Inapp_PublicKey = words[6];
        eu_consent_Helper.firebase_key = words[7];

        String fb_s = StringFBCode();
        // Needs at least two fields: index 0 is the native banner id and index 1 the native id.
        String[] fb_words = fb_s.split(separator);
        eu_consent_Helper.fb_native_banner_id = fb_words[0];
        eu_consent_Helper.fb_native_id = fb_words[1];
    }

    public static boolean verifyInstallerId(Context context) {
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // getInstallerPackageName returns null for apps installed outside an installer package, so
        // the result is true only for the two listed installers.
        return installer != null && validInstallers.contains(installer);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here so secondary dex files can be loaded before onCreate runs on devices
        // without native multidex support.
        MultiDex.install(this);
    }

    public static synchronized FireBaseInitializeApp getInstance() {
        return fire_base_app;
    }

}
