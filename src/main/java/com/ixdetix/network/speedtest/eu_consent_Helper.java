package com.ixdetix.network.speedtest;

/**
 * The app's ids and settings. The ad and billing ids are filled by FireBaseInitializeApp from
 * native-lib at start.
 */
public class eu_consent_Helper {

    /**
     * These stay null until FireBaseInitializeApp fills them at start.
     */
    public static String admob_pub_id;
    public static String admob_app_id;
    public static String admob_banner_ad_unit;
    public static String admob_interstial_ad_id;
    public static String ad_mob_native_ad_id;
    public static String MERCHANT_ID;
    public static String Inapp_PublicKey;
    public static String firebase_key;
    public static String fb_native_banner_id;
    public static String fb_native_id;

    /**
     * This is a path inside the app's assets. Dialogs and the settings version text load the font
     * from it.
     */
    public static String roboto_font_path = "fonts/Roboto-Regular.ttf";
    // The in-app product that removes ads.
    public static String remove_ads_sku = "remove_ads";
    // The file that the speed test downloads.
    public static String speed_test_address = "https://proof.ovh.net/files/10Mb.dat";
}
