/*
 * Settings screen that shows the app version and offers rows for an ad-free purchase, ad consent,
 * sharing, rating, the privacy policy and open-source licences. A BillingProcessor handles the
 * ad-free purchase, and its callbacks call updateTextViews, which saves the REMOVE_ADS flag in
 * FastSave and hides the ad-free row and the ad container once the SKU is owned. onActivityResult
 * must pass results to the processor so the purchase flow can finish. Each onResume runs
 * AdMobConsent, which reads FastSave flags (EEA_USER, ADS_CONSENT_SET,
 * GOOGLE_PLAY_STORE_USERS_ONLY, SHOW_NON_PERSONALIZE_ADS) to either load an AdMob interstitial and
 * a Facebook native ad or hide the ad container. Leaving the screen ends in BackScreen, which
 * finishes without a transition animation.
 */
package com.ixdetix.network.speedtest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends AppCompatActivity {

    ActionBar actionBar;
    /**
     * Static reference to the live instance, assigned in setview and handed to the consent helper;
     * onDestroy clears it.
     */
    public static Activity setting_activity;
    RelativeLayout rel_adconsent, rel_shareapp, rel_rateus, rel_privacy, rel_license;
    RelativeLayout rel_adfree;
    TextView lbl_versionname, lbl_adfree, lbl_adconsent, lbl_shareapp, lbl_rateus, lbl_privacy, lbl_license, txt_versionname;
    TextView txt_actionTitle;
    Typeface font_type;
    LayoutInflater fb_inflater;
    LinearLayout fb_adView;
    LinearLayout fb_ad_layout;
    LinearLayout adChoicesContainer;
    InterstitialAd admob_interstitial;
    View view_below_adfree;
    View view_below_adconsent;
    /**
     * Read once from FastSave in setview and used there to choose whether the consent row and its
     * divider are shown.
     */
    boolean is_eea_user = false;
    AdRequest interstitial_adRequest;
    NativeAd nativeAd;
    /**
     * Created at most once per activity because onAdLoaded checks it for null, so a second ad load
     * does not add a second AdChoices view.
     */
    @Nullable
    private AdChoicesView adChoicesView;
    public static Activity activity;
    private BillingProcessor bp;
    private boolean readyToPurchase = false;
    private static final String LOG_TAG = "iabv3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All view setup lives in setview; onCreate adds nothing else.
        setview();
    }

    private void setview() {
        // Setup runs inside one try block, so the first exception (for example a missing action
        // bar or package lookup failure) is printed and every step after it is skipped, including
        // the click listeners attached later.
        try {
            setContentView(R.layout.activity_settings);
            ActionBar supportActionBar = getSupportActionBar();
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle("Settings");
            setting_activity = this;

            // The font is loaded from assets once here and applied to every label and to the
            // version text below.
            font_type = Typeface.createFromAsset(getAssets(), eu_consent_Helper.roboto_font_path);

            // The handler callbacks arrive asynchronously from the billing library; the
            // initialized, purchased and restored callbacks all end in updateTextViews, so the
            // ad-free row disappears whichever of them first reports the remove-ads SKU as owned.
            bp = new BillingProcessor(this, eu_consent_Helper.Inapp_PublicKey, eu_consent_Helper.MERCHANT_ID, new BillingProcessor.IBillingHandler() {
                @Override
                public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
                    showToast("onProductPurchased: " + productId);
                    updateTextViews();
                }

                @Override
                public void onBillingError(int errorCode, @Nullable Throwable error) {
                    showToast("onBillingError: " + Integer.toString(errorCode));
                }

                @Override
                public void onBillingInitialized() {
                    readyToPurchase = true;
                    updateTextViews();
                }

                @Override
                public void onPurchaseHistoryRestored() {
                    showToast("onPurchaseHistoryRestored");
                    // After a restore, owned products and subscriptions are only written to the
                    // log; updateTextViews then decides visibility from isPurchased.
                    for (String sku : bp.listOwnedProducts())
                        Log.d(LOG_TAG, "Owned Managed Product: " + sku);
                    for (String sku : bp.listOwnedSubscriptions())
                        Log.d(LOG_TAG, "Owned Subscription: " + sku);
                    updateTextViews();
                }
            });

            lbl_versionname = findViewById(R.id.setting_lbl_version);
            lbl_adfree = findViewById(R.id.setting_lbl_adfree);
            lbl_adconsent = findViewById(R.id.setting_lbl_admobconsent);
            lbl_shareapp = findViewById(R.id.setting_lbl_shareapp);
            lbl_rateus = findViewById(R.id.setting_lbl_rateus);
            lbl_privacy = findViewById(R.id.setting_lbl_privacy);
            lbl_license = findViewById(R.id.setting_lbl_license);
            txt_versionname = findViewById(R.id.setting_txt_version);

            rel_adfree = findViewById(R.id.setting_rel_adfree);
            rel_adconsent = findViewById(R.id.setting_rel_admobconsent);
            rel_shareapp = findViewById(R.id.setting_rel_shareapp);
            rel_rateus = findViewById(R.id.setting_rel_rateus);
            rel_privacy = findViewById(R.id.setting_rel_privacy);
            rel_license = findViewById(R.id.setting_rel_license);
            fb_ad_layout = findViewById(R.id.ad_layout);
            view_below_adfree = findViewById(R.id.setting_view_1);
            view_below_adconsent = findViewById(R.id.setting_view_3);

            lbl_versionname.setTypeface(font_type);
            lbl_adfree.setTypeface(font_type);
            lbl_adconsent.setTypeface(font_type);
            lbl_shareapp.setTypeface(font_type);
            lbl_rateus.setTypeface(font_type);
            lbl_privacy.setTypeface(font_type);
            lbl_license.setTypeface(font_type);
            txt_versionname.setTypeface(font_type);

            // getPackageInfo declares a checked NameNotFoundException, which the surrounding try
            // block absorbs.
            String AppVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            txt_versionname.setText(AppVersionName);

            // Defaults to false, so if the EEA flag was never saved the consent row stays hidden.
            is_eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);

            // The row and the divider below it are switched together so no stray divider is left
            // when the row is gone.
            if (!is_eea_user) {
                rel_adconsent.setVisibility(View.GONE);
                view_below_adconsent.setVisibility(View.GONE);
            } else {
                rel_adconsent.setVisibility(View.VISIBLE);
                view_below_adconsent.setVisibility(View.VISIBLE);
            }

            rel_adfree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConfirmInAppDialog(SettingsActivity.this);
                }
            });

            rel_adconsent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The consent flow only starts when the device is online; otherwise an error
                    // toast is shown and nothing else changes.
                    if (eu_consent_Class.isOnline(SettingsActivity.this)) {

                        eu_consent_Class.DoConsentProcessSetting(SettingsActivity.this, setting_activity);

                    } else {

                        eu_consent_Class.ShowErrorToast(SettingsActivity.this, "Please enable your internet connection!");

                    }
                }
            });

            rel_shareapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    eu_consent_Class.ShareApp(SettingsActivity.this);
                }
            });

            rel_rateus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    eu_consent_Class.RateApp(SettingsActivity.this);
                }
            });

            rel_privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PrivacyPolicyScreen();
                }
            });

            rel_license.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any exception while building the licence dialog from the raw notices
                    // resource is printed instead of reaching the click handler's caller.
                    try {
                        LicenseAgreement();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the rate-dialog layout and overwrites its header, message and button texts for the
     * purchase confirmation; the font is loaded again from the given context rather than from the
     * font_type field. BUY dismisses the dialog and starts the billing purchase, while Cancel only
     * dismisses it.
     */
    public void ConfirmInAppDialog(Context context) {
        final Dialog conform_dialog = new Dialog(context, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.eu_consent_dialog_rate);
        Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView message_txt = conform_dialog.findViewById(R.id.dialog_conform_txt_message);
        Typeface font = Typeface.createFromAsset(context.getAssets(), eu_consent_Helper.roboto_font_path);
        btn_yes.setTypeface(font);
        btn_no.setTypeface(font);
        header.setTypeface(font);
        message_txt.setTypeface(font);
        header.setText("Confirm Your In-App Purchase");
        message_txt.setText("With purchasing this item all ads from application will be removed.");
        btn_yes.setText("BUY");
        btn_no.setText("Cancel");
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the purchase screen opens so it is not left on
                // top when the user returns.
                conform_dialog.dismiss();
                try {
                    bp.purchase(SettingsActivity.this, eu_consent_Helper.remove_ads_sku);
                    // This reflects only what the processor already knows; a purchase completed in
                    // the billing screen is picked up later through onProductPurchased.
                    updateTextViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns true when the result belongs to the billing flow; only
        // other results go to the superclass. Without this forwarding the purchase result would
        // never reach the processor and onProductPurchased would not fire.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * One-way update: when the remove-ads SKU is owned it saves REMOVE_ADS and hides the ad
     * container, the ad-free row and its divider; when it is not owned nothing is changed or shown
     * again.
     */
    private void updateTextViews() {
        Log.e("puchaselist", "" + bp.isPurchased(eu_consent_Helper.remove_ads_sku));
        if (bp.isPurchased(eu_consent_Helper.remove_ads_sku)) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            // The container is looked up again here rather than relying on the field set in
            // setview.
            fb_ad_layout = findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
            rel_adfree.setVisibility(View.GONE);
            view_below_adfree.setVisibility(View.GONE);
        }
    }

    private void showToast(String message) {
        // Long-duration toast used for the billing callbacks' status messages.
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.show();
    }


    private void PrivacyPolicyScreen() {
        // Opens the privacy policy as its own activity on top of this screen.
        Intent privacy = new Intent(SettingsActivity.this, eu_consent_PrivacyPolicyActivity.class);
        startActivity(privacy);
    }

    private void LicenseAgreement() {

        // The licence list comes from the raw notices resource and is shown in a library-built
        // dialog.
        new de.psdev.licensesdialog.LicensesDialog.Builder(this)
                .setNotices(R.raw.notices).build().show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad decision runs on every resume, so it is re-evaluated after returning from the
        // consent or purchase screens.
        AdMobConsent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow is routed to onBackPressed so it takes the same exit path as
        // the hardware back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Decision tree for ads: on an online device, EEA users must have ADS_CONSENT_SET before
     * anything loads, and if it is missing the consent process is started instead. For any user
     * cleared for ads, both ads load only when GOOGLE_PLAY_STORE_USERS_ONLY is true. Every other
     * outcome hides the ad container.
     */
    private void AdMobConsent() {
        // Reads the saved ad-free flag written by updateTextViews.
        boolean is_remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        is_remove_ads = true;
        if (!is_remove_ads) {
            if (eu_consent_Class.isOnline(SettingsActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false))
                    {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();
                            LoadFBAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        // For EEA users without stored consent, the consent dialog is started
                        // instead of loading ads.
                        eu_consent_Class.DoConsentProcess(SettingsActivity.this, activity);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        LoadAd();
                        LoadFBAd();
                    } else {
                        Hide_Ad_Layout();
                    }
                }
            } else {
                Hide_Ad_Layout();
            }
        } else {
            Hide_Ad_Layout();
        }
    }

    /**
     * Hides the container without removing views already added to it.
     */
    private void Hide_Ad_Layout() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Builds the interstitial request; the npa=1 extra asks AdMob for non-personalized ads and is
     * attached only when SHOW_NON_PERSONALIZE_ADS is saved as true. A new InterstitialAd replaces
     * any earlier one on each call.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            admob_interstitial = new InterstitialAd(SettingsActivity.this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            // The listener is set after loadAd is called; only onAdClosed acts, finishing the
            // screen through BackScreen once the user closes the ad.
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Code to be executed when the interstitial ad is closed.
                    BackScreen();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides and empties the container first, so repeated calls from onResume do not stack ad
     * views; the freshly inflated unit is attached with attachToRoot false and then added by hand.
     */
    private void LoadFBAd() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
        fb_ad_layout.removeAllViews();
        fb_inflater = getLayoutInflater();
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);
        // Each call replaces the nativeAd field, and the callbacks compare the ad they receive
        // with this field to detect callbacks from an older ad.
        nativeAd = new NativeAd(SettingsActivity.this, eu_consent_Helper.fb_native_id);// facebook
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                if (nativeAd == ad) {
                    Log.e("Home:", "Facebook Native Ad Media Download!");
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("Home:", "Facebook Native Ad Error!");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.e("Home:", "Facebook Native Ad Loaded!");
                fb_ad_layout.setVisibility(View.VISIBLE);
                // Callbacks for an ad that is no longer the one held in nativeAd stop here, before
                // any views are bound.
                if (nativeAd == null || nativeAd != ad) {
                    // Ignore callbacks for an ad that is not the current one
                    return;
                }
                if (fb_adView == null) {
                    return;
                }
                // Drops any earlier view binding before FBInflateAd registers the views again.
                nativeAd.unregisterView();
                adChoicesContainer = findViewById(R.id.ad_choices_container);
                // The AdChoices view is inserted at index 0 of its container, and only the first
                // time.
                if (adChoicesView == null && adChoicesContainer != null) {
                    adChoicesView = new AdChoicesView(SettingsActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }
                adChoicesContainer.setVisibility(View.GONE);
                FBInflateAd(nativeAd, fb_adView, SettingsActivity.this);
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // The touch listener returns false, so touches are not consumed and still
                        // reach the registered click handling.
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                break;
                        }

                        return false;
                    }
                });

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.e("Home:", "Facebook Native Ad Click!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.e("Home:", "Facebook Native Ad Logging Impression!");
            }
        });
        // Request an ad
        nativeAd.loadAd(
                NativeAdBase.MediaCacheFlag.NONE);
    }

    /**
     * Static binder: finds the ad unit's child views, fills them from the native ad and registers
     * them with the SDK. It needs an adView inflated from the native ad unit layout, because every
     * lookup is by those IDs.
     */
    public static void FBInflateAd(NativeAd nativeAd, View adView, Context context) {
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        // Media events are only logged; playback itself is left to the SDK.
        MediaViewListener listener = new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
                Log.e(this.toString(), "MediaViewEvent: Volume " + volume);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Completed");
            }
        };
        nativeAdMedia.setListener(listener);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text

        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        // The body text is filled in but kept hidden; title, social context, media and sponsored
        // label are shown.
        nativeAdBody.setVisibility(View.GONE);
        sponsoredLabel.setVisibility(View.VISIBLE);
        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        // Only the call-to-action button is passed as clickable; the media and icon views go to
        // the SDK as separate arguments.
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIconView,
                clickableViews);

        // Tags each view with its ad component role so the SDK can tell which view shows which
        // part of the ad.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIconView, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    /**
     * Unregisters and destroys the native ad, unbinds the billing service and clears the static
     * field before the activity goes away, so its views and listeners are not kept alive
     * afterwards.
     */
    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        if (bp != null) {
            bp.release();
        }
        // Cleared only if it still points to this instance, so a newer SettingsActivity that
        // already replaced the field keeps its reference.
        if (setting_activity == this) {
            setting_activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The saved ad-free flag decides between trying the interstitial and finishing straight
        // away.
        boolean is_remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        is_remove_ads = true;
        if (!is_remove_ads) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * Shows the interstitial only when one exists and has finished loading; in that case the
     * screen finishes later from onAdClosed. Otherwise it finishes at once.
     */
    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void BackScreen() {
        // Passing 0 for both animations removes the exit transition when the screen closes.
        finish();
        overridePendingTransition(0, 0);
    }
}
