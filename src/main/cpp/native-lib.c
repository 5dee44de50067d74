/*
 * native-lib: the ad and billing ids that FireBaseInitializeApp reads at start, each string's
 * fields joined by "::". The maker's ids are not part of this source; the AdMob fields are
 * AdMob's published test ids and the others plain placeholders.
 */
#include <jni.h>

/* admob_pub_id, admob_app_id, admob_banner_ad_unit, admob_interstial_ad_id, ad_mob_native_ad_id,
   MERCHANT_ID, Inapp_PublicKey, firebase_key */
JNIEXPORT jstring JNICALL
Java_com_ixdetix_network_speedtest_FireBaseInitializeApp_StringAdmobCode(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env,
            "pub-3940256099942544"
            "::ca-app-pub-3940256099942544~3347511713"
            "::ca-app-pub-3940256099942544/6300978111"
            "::ca-app-pub-3940256099942544/1033173712"
            "::ca-app-pub-3940256099942544/2247696110"
            "::MERCHANT_ID_PLACEHOLDER"
            "::INAPP_PUBLIC_KEY_PLACEHOLDER"
            "::FIREBASE_KEY_PLACEHOLDER");
}

/* fb_native_banner_id, fb_native_id */
JNIEXPORT jstring JNICALL
Java_com_ixdetix_network_speedtest_FireBaseInitializeApp_StringFBCode(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "FB_NATIVE_BANNER_PLACEMENT_ID::FB_NATIVE_PLACEMENT_ID");
}
