/*
 * Checks what application start does. The running application must be the FireBaseInitializeApp
 * singleton, onCreate must fill eu_consent_Helper's ids, and the install source must be saved
 * under GOOGLE_PLAY_STORE_USERS_ONLY.
 */
package com.ixdetix.network.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startFillsTheIdsFromNativeLibAndSavesTheInstallSource() {
        FireBaseInitializeApp app = (FireBaseInitializeApp) RuntimeEnvironment.getApplication();
        assertSame(app, FireBaseInitializeApp.getInstance());
        // A sideload has no installer.
        assertFalse(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true));

        // Two ids are cleared first, so the asserts show that this second onCreate refills them.
        eu_consent_Helper.admob_app_id = null;
        eu_consent_Helper.fb_native_id = null;
        // The installer name is the only thing changed between the onCreate calls, so it alone
        // decides the saved flag.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        app.onCreate();
        // Each read of the flag uses the opposite of the expected value as its default, so a pass
        // means the value was really written rather than just missing.
        assertTrue(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false));
        assertEquals("pub-3940256099942544", eu_consent_Helper.admob_pub_id);
        assertEquals(app.getString(R.string.admob_app_id), eu_consent_Helper.admob_app_id);
        assertEquals("ca-app-pub-3940256099942544/1033173712", eu_consent_Helper.admob_interstial_ad_id);
        assertEquals("ca-app-pub-3940256099942544/2247696110", eu_consent_Helper.ad_mob_native_ad_id);
        assertEquals("INAPP_PUBLIC_KEY_PLACEHOLDER", eu_consent_Helper.Inapp_PublicKey);
        assertEquals("FIREBASE_KEY_PLACEHOLDER", eu_consent_Helper.firebase_key);
        assertEquals("FB_NATIVE_BANNER_PLACEMENT_ID", eu_consent_Helper.fb_native_banner_id);
        assertEquals("FB_NATIVE_PLACEMENT_ID", eu_consent_Helper.fb_native_id);

        // Any other installer turns the flag back to false.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.example.store");
        app.onCreate();
        assertFalse(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true));
    }
}
