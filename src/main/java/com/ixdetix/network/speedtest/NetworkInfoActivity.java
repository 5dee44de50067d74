/*
 * Shows the device's current cellular network details: roaming flag, network type, operator name,
 * operator code and phone type. These are read once from TelephonyManager when the screen is
 * created and written into value text views. On each resume the activity stores itself in a static
 * field and runs a consent gate that either loads a native banner ad or hides the ad container.
 * When an ad loads, its listener adds the ad unit to the container, attaches the AdChoices icon
 * and binds the ad's text and click targets. onDestroy unregisters the ad and clears the static
 * reference.
 */
package com.ixdetix.network.speedtest;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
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

public class NetworkInfoActivity extends AppCompatActivity {

    /**
     * Ad container with id ad_layout; both Hide_Ad_Layout and LoadFBNativeBannerAd look it up
     * again, because either one may be the first to run.
     */
    private RelativeLayout fb_ad_layout;
    /**
     * Current banner ad. onAdLoaded compares the ad it receives with this field, and onDestroy
     * sets it to null so late callbacks are ignored.
     */
    @Nullable
    private NativeBannerAd fb_banner_ad_view;
    /**
     * Ad unit view inflated from fb_native_banner_ad_unit; it is inflated unattached and added to
     * fb_ad_layout only when an ad loads.
     */
    private LinearLayout mAdView;
    LayoutInflater fb_inflater;
    /**
     * Set on the first successful load so mAdView is added to the container at most once per
     * activity instance.
     */
    private boolean isAdViewAdded;
    private RelativeLayout mAdChoicesContainer;
    private View rootView;
    /**
     * Created on the first load and inserted at index 0 of mAdChoicesContainer; later loads keep
     * the existing icon.
     */
    @Nullable
    private AdChoicesView mAdChoicesView;
    /**
     * Static reference to the last resumed instance, passed to the consent flow. It is cleared
     * when that activity is destroyed.
     */
    public static Activity activity;

    /**
     * Label views; init looks them up but sets text only on the txt_ value views.
     */
    TextView Roming,networktype,Opname,Opcode,phone_type;
    TextView txt_roming,txt_type,txt_Opname,txt_Opcode,txt_phone_type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_info);
        setTitle("Network Information");
        init();
    }

    /**
     * Must run after setContentView, since every findViewById here reads the inflated layout. The
     * values are read once and nothing listens for changes, so they stay as they were at creation.
     */
    public void init(){
        Roming = findViewById(R.id.Roming);
        networktype = findViewById(R.id.networktype);
        Opname = findViewById(R.id.Opname);
        Opcode = findViewById(R.id.Opcode);
        phone_type = findViewById(R.id.phone_type);

        txt_roming = findViewById(R.id.txt_roming);
        txt_type = findViewById(R.id.txt_type);
        txt_Opname = findViewById(R.id.txt_Opname);
        txt_Opcode = findViewById(R.id.txt_Opcode);
        txt_phone_type = findViewById(R.id.txt_phone_type);

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);


        boolean RomingStatus = telephonyManager.isNetworkRoaming();
        // For example, NETWORK_TYPE_LTE becomes "LTE", while a type outside the four mapped
        // constants becomes "UNKNOWN".
        String Networktype = getNetworkTypeString(telephonyManager.getNetworkType());
        String OpName = telephonyManager.getNetworkOperatorName();
        // Numeric MCC+MNC string of the registered operator; it can be empty when the device is
        // not registered.
        String OpCode = telephonyManager.getNetworkOperator();
        String phone = getPhoneTypeString(telephonyManager.getPhoneType());
        // String.valueOf gives "true" or "false".
        txt_roming.setText(String.valueOf(RomingStatus));
        txt_type.setText(Networktype);
        txt_Opname.setText(OpName);
        txt_Opcode.setText(OpCode);
        txt_phone_type.setText(phone);
    }

    @Override
    public void onResume() {
        // Any exception from super.onResume, the consent gate or ad setup is caught and discarded,
        // so the information screen still shows.
        try {
            super.onResume();
            // Assigned before AdMobConsent because DoConsentProcess receives this static field as
            // its activity argument.
            activity = this;
            AdMobConsent();

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Checks run in order: removal flag, online state, EEA status, stored consent, then the
     * store-users flag. An EEA user without stored consent goes to the consent flow and gets no ad
     * yet. Every other branch that does not load an ad hides the container. For example, an online
     * non-EEA user with GOOGLE_PLAY_STORE_USERS_ONLY false ends in Hide_Ad_Layout.
     */
    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS",false);
        // Ads are always treated as removed; the stored REMOVE_ADS value is read but not used.
        boolean RemoveAds = true;
        if (RemoveAds == false) {
            if(eu_consent_Class.isOnline(NetworkInfoActivity.this)){
                boolean isEEAUser = FastSave.getInstance().getBoolean("EEA_USER",false);
                if(isEEAUser){
                    boolean ConsentSet = FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false);
                    if(ConsentSet){
                        boolean GooglePlayStoreUserCheck = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false);
                        if(GooglePlayStoreUserCheck){
                            LoadFBNativeBannerAd();
                        }else{
                            Hide_Ad_Layout();
                        }
                    }else{
                        eu_consent_Class.DoConsentProcess(NetworkInfoActivity.this,activity);
                    }
                }else{
                    boolean GooglePlayStoreUserCheck = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false);
                    if(GooglePlayStoreUserCheck){
                        LoadFBNativeBannerAd();
                    }else{
                        Hide_Ad_Layout();
                    }
                }
            }else{
                Hide_Ad_Layout();
            }
        }else{
            Hide_Ad_Layout();
        }
    }

    private void Hide_Ad_Layout() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        // GONE also removes the container's space from the layout, so the info views take its
        // place.
        fb_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Only starts an asynchronous request; the unit view is inflated against fb_ad_layout for
     * layout params, but it is attached and filled later in onAdLoaded.
     */
    private void LoadFBNativeBannerAd() {
        fb_inflater = getLayoutInflater();
        fb_ad_layout = findViewById(R.id.ad_layout);
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit,
                fb_ad_layout, false);
        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);
        fb_banner_ad_view = new NativeBannerAd(this, eu_consent_Helper.fb_native_banner_id);
        fb_banner_ad_view.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores the callback after onDestroy has nulled the field, or when it reports an
                // ad other than the current one.
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
                    return;
                }
                if (!isAdViewAdded) {
                    isAdViewAdded = true;
                    fb_ad_layout.addView(mAdView);
                }

                // Unregister last ad
                fb_banner_ad_view.unregisterView();

                // Add the AdChoices icon
                if (mAdChoicesView == null) {
                    mAdChoicesView = new AdChoicesView(NetworkInfoActivity.this, fb_banner_ad_view, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }

                // Binds the ad's text and click targets only after the unit view is in the
                // container and the previous registration is removed.
                NativeBannerInflateAd(fb_banner_ad_view, mAdView,NetworkInfoActivity.this);

                // Only logs which view received ACTION_DOWN; returning false leaves the touch
                // unconsumed so normal click handling still runs.
                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(final View v, final MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            switch (v.getId()) {
                                case R.id.native_ad_call_to_action:
                                    Log.d("TAG_FB", "Call to action button clicked");
                                    break;
                                case R.id.native_icon_view:
                                    Log.d("TAG_FB", "Main image clicked");
                                    break;
                                default:
                                    Log.d("TAG_FB", "Other ad component clicked");
                            }
                        }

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

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
        // Asks the SDK to cache all of the ad's media along with the load.
        fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);


    }
    /**
     * Looks up views by the ids in the ad unit layout, so adView must be the view inflated from
     * fb_native_banner_ad_unit.
     */
    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View adView,
                                       Context context) {

        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift
        // when an ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());

        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        // Only the call-to-action button is registered as clickable; the icon view is passed
        // separately as the ad's icon.
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    @Override
    public void onDestroy() {
        // Unregistering before dropping the reference detaches the ad from the views, and the null
        // lets a late onAdLoaded return early.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.unregisterView();
            fb_banner_ad_view = null;
        }
        // Cleared only if it still points here, since another instance may have resumed since then
        // and replaced it.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    /**
     * Maps four network-type constants to names. For example, NETWORK_TYPE_UMTS falls through the
     * switch and stays "UNKNOWN".
     */
    private String getNetworkTypeString(int type) {
        String typeString = "UNKNOWN";
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_CDMA:
                typeString = "CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                typeString = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                typeString = "LTE";
                break;
            case TelephonyManager.NETWORK_TYPE_GSM:
                typeString = "GSM";
                break;
        }
        return typeString;
    }

    /**
     * Maps three phone-type constants. Any other value, such as PHONE_TYPE_SIP, returns "UNKNOWN".
     */
    private String getPhoneTypeString(int type) {
        String typeString = "UNKNOWN";
        switch (type) {
            case TelephonyManager.PHONE_TYPE_CDMA:
                typeString = "CDMA";
                break;
            case TelephonyManager.PHONE_TYPE_GSM:
                typeString = "GSM";
                break;
            case TelephonyManager.PHONE_TYPE_NONE:
                typeString = "NONE";
                break;
        }
        return typeString;
    }



}
