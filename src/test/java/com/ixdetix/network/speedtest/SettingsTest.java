/*
 * Checks the settings screen opened from home: the version text and font, closing, the EEA-only
 * ad-consent row and its stored answers, the share and rate intents, the privacy policy and
 * licences, and the remove-ads purchase flow. Billing is faked by binding a proxy
 * IInAppBillingService that reports the product as owned. The last test pauses billing's
 * background work to check that a destroyed screen is released while the open one still gets its
 * rows hidden.
 */
package com.ixdetix.network.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The store address built from this app's package name, which share and rate must both use.
     */
    private static final String STORE_ADDRESS = "https://play.google.com/store/apps/details?id=com.ixdetix.network.speedtest";

    private static SettingsActivity settings() {
        return Screens.open(Screens.home(), R.id.img_info, SettingsActivity.class);
    }

    /**
     * Taps a row and returns the dialog it opened, failing if the latest dialog is not showing.
     */
    private static Dialog tapForDialog(SettingsActivity settings, int row) {
        settings.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Reads a FastSave flag with default false, so an unset key and a stored false look the same.
     */
    private static boolean saved(String key) {
        return FastSave.getInstance().getBoolean(key, false);
    }

    /**
     * Searches depth-first and returns the first view of the type, for views built in code that
     * have no id to look them up by.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void showsTheVersionInTheAppFontAndCloses() {
        SettingsActivity settings = settings();
        TextView version = settings.findViewById(R.id.setting_txt_version);
        assertEquals("1.0", version.getText().toString());
        assertEquals(Typeface.createFromAsset(settings.getAssets(), eu_consent_Helper.roboto_font_path), version.getTypeface());
        assertEquals(View.GONE, Screens.visibility(settings, R.id.ad_layout));
        // A menu item with the home id stands for the up arrow; a second screen is then closed
        // through back as well.
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(settings.isFinishing());

        settings = settings();
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void adConsentRowShowsOnlyForEeaUsers() {
        SettingsActivity settings = settings();
        // EEA_USER is unset at first, so the row and its divider are hidden.
        assertEquals(View.GONE, Screens.visibility(settings, R.id.setting_rel_admobconsent));
        assertEquals(View.GONE, Screens.visibility(settings, R.id.setting_view_3));

        // The flag is saved before a new screen is built, because the screen reads it when
        // created.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        settings = settings();
        assertEquals(View.VISIBLE, Screens.visibility(settings, R.id.setting_rel_admobconsent));
        assertEquals(View.VISIBLE, Screens.visibility(settings, R.id.setting_view_3));
    }

    @Test
    public void adConsentStoresTheAnswerOnlineAndShowsAnErrorOffline() {
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        SettingsActivity settings = settings();
        // No stores SHOW_NON_PERSONALIZE_ADS as true and marks the consent as set.
        tapForDialog(settings, R.id.setting_rel_admobconsent).findViewById(R.id.dialog_conform_btn_no).performClick();
        assertTrue(saved("ADS_CONSENT_SET"));
        assertTrue(saved("SHOW_NON_PERSONALIZE_ADS"));
        // A second tap opens a new dialog, and Yes turns the stored answer back to false.
        tapForDialog(settings, R.id.setting_rel_admobconsent).findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertFalse(saved("SHOW_NON_PERSONALIZE_ADS"));

        ConnectivityManager connectivity = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the tap shows the offline toast instead of the dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        settings.findViewById(R.id.setting_rel_admobconsent).performClick();
        assertEquals("Please enable your internet connection!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheStoreAddressAndRateOpensIt() {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.setting_rel_shareapp).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_ADDRESS));

        settings.findViewById(R.id.setting_rel_rateus).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE_ADDRESS, rate.getDataString());
    }

    @Test
    public void privacyPolicyOpensWithItsText() {
        // The policy screen is reached from its settings row, so the intent that the row starts is
        // checked too.
        eu_consent_PrivacyPolicyActivity policy = Screens.open(settings(), R.id.setting_rel_privacy, eu_consent_PrivacyPolicyActivity.class);
        // The policy text view is created in code and has no id, so it is found by type.
        TextView text = find(policy.getWindow().getDecorView(), TextView.class);
        assertEquals(policy.getString(R.string.privacy_policy), text.getText().toString());
        policy.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(policy.isFinishing());
    }

    @Test
    public void licencesShowTheNotices() {
        Dialog dialog = tapForDialog(settings(), R.id.setting_rel_license);
        WebView notices = find(dialog.getWindow().getDecorView(), WebView.class);
        // The notices are loaded with loadDataWithBaseURL, so the shadow's record of that call
        // holds the HTML.
        String html = shadowOf(notices).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Android Support Library"));
        assertTrue(html.contains("Apache License"));
    }

    @Test
    public void removeAdsAsksFirstAndBuyStaysUnpaidWithoutTheStore() {
        SettingsActivity settings = settings();
        Dialog confirm = tapForDialog(settings, R.id.setting_rel_adfree);
        assertEquals("Confirm Your In-App Purchase",
                ((TextView) confirm.findViewById(R.id.dialog_conform_txt_header)).getText().toString());
        confirm.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertFalse(confirm.isShowing());

        confirm = tapForDialog(settings, R.id.setting_rel_adfree);
        // Without a bound billing service, Yes closes the dialog but nothing is bought: REMOVE_ADS
        // stays unset, and the row and its divider stay visible.
        confirm.findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(saved("REMOVE_ADS"));
        assertEquals(View.VISIBLE, Screens.visibility(settings, R.id.setting_rel_adfree));
        assertEquals(View.VISIBLE, Screens.visibility(settings, R.id.setting_view_1));
    }

    /** Binds the test's own billing service, which reports the remove-ads product as owned. */
    private void ownTheRemoveAdsProduct() {
        final Binder binder = new Binder();
        // The proxy answers asBinder with the binder it is attached to, and getPurchases for the
        // inapp type with one purchase of remove_ads_sku. Any other int method gets 0, and any
        // other method an empty Bundle.
        IInAppBillingService service = (IInAppBillingService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IInAppBillingService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("asBinder")) {
                        return binder;
                    }
                    Bundle result = new Bundle();
                    if (method.getName().equals("getPurchases") && "inapp".equals(args[2])) {
                        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Collections.singletonList(
                                "{\"productId\":\"" + eu_consent_Helper.remove_ads_sku + "\",\"purchaseToken\":\"token\"}")));
                        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.singletonList("")));
                    }
                    return method.getReturnType() == int.class ? (Object) 0 : result;
                });
        // Attaching the proxy under the interface descriptor lets the binding side get it back
        // from the binder as a local interface instead of going through a transaction.
        binder.attachInterface((IInterface) service, "com.android.vending.billing.IInAppBillingService");
        // Robolectric hands this binder to any bindService call whose intent matches this action
        // and package.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "InAppBillingService"), binder);
    }

    @Test
    public void anOwnedRemoveAdsProductHidesTheRowAndIsSaved() throws Exception {
        // The purchase is looked up in the background, so the test waits until REMOVE_ADS is saved
        // before checking that the row, its divider and the ad area are hidden.
        ownTheRemoveAdsProduct();
        final SettingsActivity settings = settings();
        Screens.waitFor(() -> saved("REMOVE_ADS"));
        assertEquals(View.GONE, Screens.visibility(settings, R.id.setting_rel_adfree));
        assertEquals(View.GONE, Screens.visibility(settings, R.id.setting_view_1));
        assertEquals(View.GONE, Screens.visibility(settings, R.id.ad_layout));
    }

    @Test
    public void aClosedScreenIsLetGoAndLeavesTheOpenOneItsRows() {
        ownTheRemoveAdsProduct();
        // Billing's background work waits here, so both screens exist before the open one hears back.
        PausedExecutorService billingWork = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(billingWork);
        // Only created, not resumed, so this screen stays alive while the other one runs its whole
        // life.
        SettingsActivity open = Robolectric.buildActivity(SettingsActivity.class).create().get();
        // The destroyed screen clears the static field even though its billing work has not run
        // yet.
        Robolectric.buildActivity(SettingsActivity.class).setup().destroy();
        assertNull(SettingsActivity.setting_activity);
        // Exactly one connection has been unbound: the destroyed screen's.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        // Running the paused work and then idling the main looper delivers the purchase result,
        // which must still reach the screen that is open.
        billingWork.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, Screens.visibility(open, R.id.setting_rel_adfree));
        assertEquals(View.GONE, Screens.visibility(open, R.id.setting_view_1));
    }
}
