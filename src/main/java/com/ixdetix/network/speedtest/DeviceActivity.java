/*
 * Shows the device's build properties (board, brand, CPU ABIs, fingerprint, serial, version and
 * SDK level) as label and value text views, filled once from onCreate through init. On each resume
 * the activity stores itself in the static activity field and runs the ad decision, which reads
 * flags kept in FastSave. The ad-loading path builds a native banner from the Facebook Audience
 * Network SDK, adds it to ad_layout once it loads, and binds its title, social context, sponsored
 * label, icon and call-to-action. onDestroy unregisters the banner and clears the static reference
 * only if it still points to this instance.
 */
package com.ixdetix.network.speedtest;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

public class DeviceActivity extends AppCompatActivity {

    /**
     * Set in onResume and passed to the consent process; onDestroy clears it only while it still
     * refers to this instance, so a newer instance's reference is kept.
     */
    public static Activity activity;
    LayoutInflater fb_inflater;
    /**
     * The plain-named views are only looked up; the txt_ views receive the Build values.
     */
    TextView board, brand, cpu1, cpu2, device, display, finger, hardware,
            host, build, manufacture, model, product, serial, incre, release, sdk, txt_board,
            txt_brand, txt_cpu1, txt_cpu2, txt_device, txt_display, txt_finger, txt_hardware,
            txt_host, txt_build, txt_manufacture, txt_model, txt_product, txt_serial, txt_incre,
            txt_release, txt_sdk;

    private RelativeLayout fb_ad_layout;
    private LinearLayout mAdView;
    private RelativeLayout mAdChoicesContainer;
    @Nullable
    private AdChoicesView mAdChoicesView;
    /**
     * Set once the banner view has been attached, so later onAdLoaded calls do not add the same
     * view again, since adding a view that already has a parent throws IllegalStateException.
     */
    private boolean isAdViewAdded;
    @Nullable
    private NativeBannerAd fb_banner_ad_view;

    //---------onCreate--------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        init();
    }

    /**
     * Must run after setContentView, because every lookup searches activity_device; an id missing
     * from that layout yields null and its setText call throws.
     */
    public void init() {

        board = findViewById(R.id.board);
        brand = findViewById(R.id.brand);
        cpu1 = findViewById(R.id.cpu1);
        cpu2 = findViewById(R.id.cpu2);
        device = findViewById(R.id.device);
        display = findViewById(R.id.display);
        finger = findViewById(R.id.finger);
        hardware = findViewById(R.id.hardware);
        host = findViewById(R.id.host);
        build = findViewById(R.id.build);
        manufacture = findViewById(R.id.manufacture);
        model = findViewById(R.id.model);
        product = findViewById(R.id.product);
        serial = findViewById(R.id.serial);
        incre = findViewById(R.id.incre);
        release = findViewById(R.id.release);
        sdk = findViewById(R.id.sdk);

        txt_board = findViewById(R.id.txt_board);
        txt_brand = findViewById(R.id.txt_brand);
        txt_cpu1 = findViewById(R.id.txt_cpu1);
        txt_cpu2 = findViewById(R.id.txt_cpu2);
        txt_device = findViewById(R.id.txt_device);
        txt_display = findViewById(R.id.txt_display);
        txt_finger = findViewById(R.id.txt_finger);
        txt_hardware = findViewById(R.id.txt_hardware);
        txt_host = findViewById(R.id.txt_host);
        txt_build = findViewById(R.id.txt_build);
        txt_manufacture = findViewById(R.id.txt_manufacture);
        txt_model = findViewById(R.id.txt_model);
        txt_product = findViewById(R.id.txt_product);
        txt_serial = findViewById(R.id.txt_serial);
        txt_incre = findViewById(R.id.txt_incre);
        txt_release = findViewById(R.id.txt_release);
        txt_sdk = findViewById(R.id.txt_sdk);
        txt_board.setText(Build.BOARD);
        txt_brand.setText(Build.BRAND);
        txt_cpu1.setText(Build.CPU_ABI);
        txt_cpu2.setText(Build.CPU_ABI2);
        txt_device.setText(Build.DEVICE);
        txt_display.setText(Build.DISPLAY);
        txt_finger.setText(Build.FINGERPRINT);
        txt_hardware.setText(Build.HARDWARE);
        txt_host.setText(Build.HOST);
        txt_build.setText(Build.ID);
        txt_manufacture.setText(Build.MANUFACTURER);
        txt_model.setText(Build.MODEL);
        txt_product.setText(Build.PRODUCT);
        txt_serial.setText(Build.SERIAL);
        txt_incre.setText(Build.VERSION.INCREMENTAL);
        txt_release.setText(Build.VERSION.RELEASE);
        // SDK_INT is an int, so it is converted first; passing the int straight to setText would
        // choose setText(int resId) and look up a string resource with that id.
        txt_sdk.setText(String.valueOf(Build.VERSION.SDK_INT));
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Assigned before the ad decision because the consent process receives this reference.
            activity = this;
            AdMobConsent();

        } catch (Exception e) {
            e.toString();
        }
    }

    private void AdMobConsent() {

        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // The ad branch is disabled; the ad layout is always hidden
        if (false) {
            // Offline hides the ad. EEA users need stored consent, otherwise the consent process
            // runs. After that, a banner loads only when the application class recorded a Play
            // Store install.
            if (eu_consent_Class.isOnline(DeviceActivity.this)) {
                final boolean is_it_eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (is_it_eea_user) {
                    final boolean consent_user = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (consent_user) {
                        final boolean is_it_play_store = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                        if (is_it_play_store) {
                           LoadFBNativeBannerAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        eu_consent_Class.DoConsentProcess(DeviceActivity.this, activity);
                    }
                } else {
                    final boolean is_it_play_store = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                    if (is_it_play_store) {
                       LoadFBNativeBannerAd();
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

    private void Hide_Ad_Layout() {
        // Looked up on each call because fb_ad_layout may not have been set yet; GONE also removes
        // the space the layout would take.
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
    }

    private void LoadFBNativeBannerAd() {
        fb_inflater = getLayoutInflater();
        fb_ad_layout = findViewById(R.id.ad_layout);
        // The parent is passed so ad_layout's layout params apply, but attachToRoot is false, so
        // the unit is only added once an ad has loaded.
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);
        // The placement id comes from eu_consent_Helper, which the application class fills at
        // startup.
        fb_banner_ad_view = new NativeBannerAd(DeviceActivity.this, eu_consent_Helper.fb_native_banner_id);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(final Ad ad) {
                // Ignores callbacks for a banner that onDestroy has nulled or that a newer request
                // has replaced.
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
                    return;
                }
                if (!isAdViewAdded) {
                    isAdViewAdded = true;
                    fb_ad_layout.addView(mAdView);
                }
                // Drops any earlier view binding before NativeBannerInflateAd registers the views
                // again.
                fb_banner_ad_view.unregisterView();
                // Created only once and inserted at index 0, so repeated loads reuse the same
                // AdChoices view.
                if (mAdChoicesView == null) {
                    mAdChoicesView = new AdChoicesView(DeviceActivity.this, fb_banner_ad_view, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }
                NativeBannerInflateAd(fb_banner_ad_view, mAdView, DeviceActivity.this);
                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            int viewId = v.getId();
                            if (viewId == R.id.native_ad_call_to_action) {
                                Log.d("TAG_FB", "Call to action button clicked");
                            } else if (viewId == R.id.native_icon_view) {
                                Log.d("TAG_FB", "Main image clicked");
                            } else {
                                Log.d("TAG_FB", "Other ad component clicked");
                            }
                        }
                        // Returning false leaves the touch unconsumed, so normal click handling
                        // still runs after the log line.
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        fb_banner_ad_view.setAdListener(nativeAdListener);
        fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);

    }

    /**
     * Fills the inflated unit from the loaded ad and registers it for interaction. Only the
     * call-to-action button is listed as clickable, and the icon view is handed over as the icon
     * target. Without a call-to-action the button becomes INVISIBLE rather than GONE, so the row
     * keeps its width.
     */
    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View adView, Context context) {

        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(
                adView,
                nativeAdIconView,
                clickableViews);
    }

    @Override
    public void onDestroy() {
        // Nulling the field after unregistering makes a late onAdLoaded return at its null check.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.unregisterView();
            fb_banner_ad_view = null;
        }
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }
}
