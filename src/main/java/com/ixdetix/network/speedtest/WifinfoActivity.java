/*
 * Reads the current Wi-Fi connection and its DHCP lease from WifiManager once, in onCreate, and
 * shows each value as text in its own view. On every resume the activity stores itself in a static
 * field and runs the ad consent path. With the constant condition in AdMobConsent, that path ends
 * by hiding the ad container. The native banner path inflates an ad unit, attaches it to the
 * container when the first matching ad arrives, and fills it in through NativeBannerInflateAd.
 * onDestroy releases the ad's view registration and clears the static reference.
 */
package com.ixdetix.network.speedtest;

import android.app.Activity;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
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

public class WifinfoActivity extends AppCompatActivity {

    /**
     * Views named without the txt_ prefix are only looked up; the values are written to the txt_
     * views.
     */
    TextView Ip, DNS2, DNS1, Gateway, netMask, time, BSSID, txtwifiName, txt_Ip, txt_DNS1, txt_DNS2, txt_Gateway, txt_time, txt_netMask, txt_BSSID;

    /**
     * Text forms of the DHCP and connection values, set once in init.
     */
    String SubNetMask, Ip1, D1, D2, GateWay, duration, bssid, wifiName;
    public static Activity activity;
    //FB
    private RelativeLayout fb_ad_layout;
    LayoutInflater fb_inflater;
    private LinearLayout mAdView;
    /**
     * Ensures that mAdView is added to fb_ad_layout at most once for the life of this instance.
     */
    private boolean isAdViewAdded;
    @Nullable
    private NativeBannerAd fb_banner_ad_view;
    private RelativeLayout mAdChoicesContainer;
    @Nullable
    private AdChoicesView mAdChoicesView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifinfo);
        init();

    }

    public void init() {
        Ip = findViewById(R.id.Ip);
        DNS1 = findViewById(R.id.DNS1);
        DNS2 = findViewById(R.id.DNS2);
        Gateway = findViewById(R.id.Gateway);
        time = findViewById(R.id.time);
        netMask = findViewById(R.id.netMask);
        BSSID = findViewById(R.id.BSSID);
        txtwifiName = findViewById(R.id.txtwifiName);

        txt_Ip = findViewById(R.id.txt_Ip);
        txt_DNS1 = findViewById(R.id.txt_DNS1);
        txt_DNS2 = findViewById(R.id.txt_DNS2);
        txt_Gateway = findViewById(R.id.txt_Gateway);
        txt_time = findViewById(R.id.txt_time);
        txt_netMask = findViewById(R.id.txt_netMask);
        txt_BSSID = findViewById(R.id.txt_BSSID);


        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        GateWay = Formatter.formatIpAddress(dhcpInfo.gateway);
        SubNetMask = Formatter.formatIpAddress(dhcpInfo.netmask);
        D1 = Formatter.formatIpAddress(dhcpInfo.dns1);
        D2 = Formatter.formatIpAddress(dhcpInfo.dns2);
        Ip1 = Formatter.formatIpAddress(dhcpInfo.ipAddress);
        // DhcpInfo gives the lease length in seconds, so a one-day lease is shown as the raw
        // number "86400".
        duration = String.valueOf(dhcpInfo.leaseDuration);
        bssid = info.getBSSID();
        wifiName = info.getSSID();



        txtwifiName.setText(wifiName);
        txt_Ip.setText(Ip1);
        txt_DNS1.setText(D1);
        txt_DNS2.setText(D2);
        txt_Gateway.setText(GateWay);
        txt_time.setText(duration);
        txt_netMask.setText(SubNetMask);
        txt_BSSID.setText(bssid);

    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // The static field holds the last resumed instance and is passed to the consent
            // process; it is cleared in onDestroy.
            activity = this;
            AdMobConsent();
        }catch (Exception e){
            e.toString();
        }
    }


    //  ----------:: AdMob :: -----

    private void AdMobConsent() {
        // This read does not affect which branch runs.
        FastSave.getInstance().getBoolean("REMOVE_ADS",false);
        // Ads are currently disabled: the layout is always hidden
        if (1 == 0){
            // Offline devices skip the consent checks and hide the container. Online EEA users
            // must already have consent stored before an ad can load. Non-EEA users go straight to
            // the store flag check.
            if (eu_consent_Class.isOnline(this)){
                Boolean eea_user = FastSave.getInstance().getBoolean("EEA_USER",false);
                if (eea_user){
                    Boolean Ads_Consent_Set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false);
                    if (Ads_Consent_Set){
                        Boolean gPlay = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false);
                        if (gPlay){
                            LoadFBNativeBannerAd();
                        }else {
                            Hide_Ad_Layout();
                        }
                    }else {
                        // Both arguments refer to this instance, because onResume sets the static
                        // field just before calling this method.
                        eu_consent_Class.DoConsentProcess(this, activity);
                    }
                }else{
                    Boolean gPlay = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false);
                    if (gPlay){
                        LoadFBNativeBannerAd();
                    }else {
                        Hide_Ad_Layout();
                    }
                }
            }else{
                Hide_Ad_Layout();
            }
        }else {
            Hide_Ad_Layout();
        }
    }
//----------------FB::----------------------
    private void Hide_Ad_Layout(){
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
    }
    private void LoadFBNativeBannerAd(){

        fb_inflater = WifinfoActivity.this.getLayoutInflater();
        fb_ad_layout = findViewById(R.id.ad_layout);
        // Passing false for attachToRoot lets the container supply layout parameters while the
        // unit stays detached until onAdLoaded adds it.
        mAdView=(LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);


        // Replaces any earlier ad object, so only callbacks for this newest request pass the
        // identity check in onAdLoaded.
        fb_banner_ad_view= new NativeBannerAd(this, eu_consent_Helper.fb_native_banner_id);

        NativeAdListener nativeAdListener=new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                if (fb_banner_ad_view==null || fb_banner_ad_view != ad){
                    return;
                }
                // Add the Native Banner Ad view to the container
                if (!isAdViewAdded){
                    isAdViewAdded = true;
                    fb_ad_layout.addView(mAdView);
                }

                // Clears any earlier registration before NativeBannerInflateAd registers the views
                // again for this ad.
                fb_banner_ad_view.unregisterView();
                // Add the AdChoices icon
                if (mAdChoicesView==null){
                    // Created only once, and inserted at index 0 so it comes before any other
                    // child of the container.
                    mAdChoicesView = new AdChoicesView(WifinfoActivity.this, fb_banner_ad_view, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);

                }
                NativeBannerInflateAd(fb_banner_ad_view,mAdView, WifinfoActivity.this);


                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // Logs which part was pressed, only on the initial press. Returning false
                        // leaves the event unconsumed, so the SDK's own click handling still runs.
                        if (event.getAction()== MotionEvent.ACTION_DOWN){
                            int viewId = v.getId();
                            if (viewId== R.id.native_ad_call_to_action)
                            {
                                Log.d("TAG_FB", "Call to action button clicked");

                            }else if (viewId== R.id.native_icon_view)
                            {
                                Log.d("TAG_FB", "Main image clicked");

                            }else
                            {
                                Log.d("TAG_FB", "Other ad component clicked");

                            }

                        }
                        return false;
                    }
                });


            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback


            }
        };
        fb_banner_ad_view.setAdListener(nativeAdListener);
        // Request an ad
        fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);

    }
    /**
     * Copies the loaded ad's text fields into the views inside adView, then registers adView with
     * the SDK so that touches on the listed views count as ad clicks.
     */
    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View adView, Context context) {

        // Create native UI using the ad metadata.
        TextView fb_nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView fb_nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView fb_sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView fb_nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button fb_nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        fb_nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the rest of the banner layout
        // does not shift when there is no call to action.
        fb_nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        fb_nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        fb_nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        fb_sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the call-to-action button is made clickable. The icon view is passed to the SDK
        // separately as the ad's icon.
        clickableViews.add(fb_nativeAdCallToAction);

        // Register the CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(
                adView,
                fb_nativeAdIconView,
                clickableViews);

    }


    @Override
    public void onDestroy() {
        // Unregisters the ad's views when the activity goes away. Setting the field to null makes
        // any late onAdLoaded call return early.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.unregisterView();
            fb_banner_ad_view = null;
        }
        // Clears the static field only if it still refers to this instance, so a newer instance
        // that set it in its own onResume keeps its reference.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

}
