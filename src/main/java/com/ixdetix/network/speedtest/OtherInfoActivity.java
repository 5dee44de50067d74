/*
 * Shows a screen of three tappable rows (Wi-Fi, network and device info) that open the matching
 * activities, with optional AdMob interstitial and Facebook native ad support. Each row's click
 * handler stores a target code in OnNextClick and then calls BackScreen, which turns that code
 * into either finish() or a startActivity call. Ad setup runs from onResume through AdMobConsent,
 * which, depending on FastSave flags, either loads both ad types or hides the ad container. When
 * an interstitial is shown, navigation waits for its onAdClosed callback, which calls BackScreen
 * with the code already stored.
 */
package com.ixdetix.network.speedtest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class OtherInfoActivity extends AppCompatActivity {

    /**
     * Container that holds the inflated native ad card; it is looked up again each time the ad is
     * hidden or loaded.
     */
    LinearLayout fb_ad_layout;
    LayoutInflater fb_inflater;
    LinearLayout fb_adView;
    /**
     * Current Facebook native ad; the load callbacks compare against it to ignore ads that are no
     * longer current, and onDestroy releases it.
     */
    NativeAd nativeAd;
    LinearLayout adChoicesContainer;
    /**
     * Created at most once per activity, so repeated ad loads do not stack several AdChoices views
     * in the container.
     */
    @Nullable private AdChoicesView adChoicesView;
    InterstitialAd admob_interstitial;
    AdRequest interstitial_adRequest;
    RelativeLayout layout_device,layout_network,layout_wifi;
    /**
     * Navigation target read by BackScreen: 0 closes this screen, 1 opens Wi-Fi info, 2 network
     * info and 3 device info. It must be set before BackScreen or ShowInterstitialAd runs, because
     * the interstitial close callback reads it later.
     */
    int OnNextClick;
    /**
     * Static reference to the resumed instance, passed to eu_consent_Class.DoConsentProcess;
     * onDestroy clears it only if it still points to this instance.
     */
    public static Activity activity;
    /**
     * One shared animation instance, loaded once and replayed on whichever row is tapped.
     */
    Animation push_animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_info);

        layout_device=findViewById(R.id.layout_device);
        layout_network=findViewById(R.id.layout_network);
        layout_wifi=findViewById(R.id.layout_wifi);

        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        // The REMOVE_ADS flag is read, but ads are always treated as removed.
        layout_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                // Code 1 sends BackScreen to WifinfoActivity; the network and device handlers
                // below use 2 and 3 the same way.
                OnNextClick=1;
                if(FastSave.getInstance().getBoolean("REMOVE_ADS",false) || true) {
                    BackScreen();
                }else {
                    ShowInterstitialAd();
                }
            }
        });

        layout_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                OnNextClick=2;
                if(FastSave.getInstance().getBoolean("REMOVE_ADS",false) || true) {
                    BackScreen();
                }else {
                    ShowInterstitialAd();
                }
            }
        });

        layout_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                OnNextClick=3;
                if(FastSave.getInstance().getBoolean("REMOVE_ADS",false) || true) {
                    BackScreen();
                }else {
                    ShowInterstitialAd();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Assigned on every resume rather than in onCreate, so the static field tracks the
        // instance that most recently came to the foreground.
        activity=this;
        // Runs on each resume, so the ad state is re-evaluated whenever the user returns to this
        // screen.
        AdMobConsent();
    }

    private void AdMobConsent() {
        // Ads are always treated as removed, so the ad layout is hidden.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS",false) && false) {
            // Every branch ends in one of three outcomes: load both ads, hide the ad layout, or
            // start the consent process. When eu_consent_Class.isOnline returns false, the layout
            // is hidden.
            if (eu_consent_Class.isOnline(this)) {
                // For EEA users, ads load only after the consent flag is stored; otherwise the
                // consent process is started and nothing is loaded on this resume.
                if(FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();
                            LoadFBAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        eu_consent_Class.DoConsentProcess(this, activity);
                    }
                }else if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false)) {
                    LoadAd();
                    LoadFBAd();
                }else{
                    Hide_Ad_Layout();
                }
            } else {
                Hide_Ad_Layout();
            }
        }else{
            Hide_Ad_Layout();
        }
    }

    /**
     * Uses GONE rather than INVISIBLE so the empty ad area takes no space in the layout.
     */
    private void Hide_Ad_Layout() {
        fb_ad_layout=findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
    }

    //-------------------------------Admob Ads---------------------------------------//

    private void LoadAd() {
        try {
            String npa = "1";
            Bundle extras = new Bundle();
            extras.putString("npa", npa);

            // With SHOW_NON_PERSONALIZE_ADS set, the request carries the extras bundle with npa
            // set to "1" through AdMobAdapter; otherwise it is a plain request.
            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }else{
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            // A new InterstitialAd is created on every call, replacing any earlier one that
            // ShowInterstitialAd would have used.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);

            // Only onAdClosed acts: once the user dismisses the interstitial, BackScreen runs with
            // the OnNextClick value stored before it was shown.
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });

        } catch (Exception e) {
            // Any exception while building or loading the interstitial is only printed;
            // admob_interstitial may then be null or unloaded, and ShowInterstitialAd falls back
            // to BackScreen.
            e.printStackTrace();
        }
    }

    //-------------------------------FB Ads---------------------------------------//

    private void LoadFBAd() {
        // Hide the ad card by default
        fb_ad_layout = findViewById(R.id.ad_layout);
        // The layout stays GONE until onAdLoaded makes it visible, so a failed load leaves no
        // empty card.
        fb_ad_layout.setVisibility(View.GONE);
        // Clearing first means each resume starts from a single fresh ad card instead of adding
        // another on top.
        fb_ad_layout.removeAllViews();
        fb_inflater = getLayoutInflater();
        // Inflated with attachToRoot false so it gets the parent's layout params without being
        // attached; it is attached explicitly on the next line.
        fb_adView = (LinearLayout)fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);

        // Create native ad.
        nativeAd = new NativeAd(this, eu_consent_Helper.fb_native_id);
        // Each callback checks that the ad is still the current nativeAd because LoadFBAd can run
        // again and replace it before an older ad finishes loading.
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                if (nativeAd == ad) {
                    Log.e("Home:", "Facebook Native Ad Media Download!");
                }
            }

            @Override
            public void onError(Ad ad, AdError error) {
                Log.e("Home:", "Facebook Native Ad Error!");
            }

            @Override
            public void onAdLoaded(final Ad ad) {
                Log.e("Home:", "Facebook Native Ad Loaded!");
                // Runs before the staleness checks, so the card is shown even when a check below
                // returns early.
                fb_ad_layout.setVisibility(View.VISIBLE);

                // Ignores a callback from an ad that a later LoadFBAd call has replaced.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                if (fb_adView == null) {
                    return;
                }
                // Unregister last ad
                nativeAd.unregisterView();

                // Add the AdChoicesView
                adChoicesContainer = findViewById(R.id.ad_choices_container);
                // If the container is missing, no AdChoices view is created.
                if (adChoicesView == null && adChoicesContainer != null) {
                    adChoicesView = new AdChoicesView(OtherInfoActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }

                adChoicesContainer.setVisibility(View.GONE);
                // Create native UI using the ad metadata.
                FBInflateAd(nativeAd, fb_adView, OtherInfoActivity.this);

                // Returns false for every event, so touches are not consumed and the SDK's own
                // click handling on the registered views still runs.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                switch (v.getId()) {
                                    case R.id.ad_layout:
                                        break;
                                }
                                break;
                        }
                        return false;
                    }
                });
            }
            @Override
            public void onAdClicked(Ad ad) {
                Log.e("Home:", "Facebook Native Ad Click!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("Home:", "Facebook Native Ad Logging Impression!");
            }
        });

        // Request an ad
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
    }

    /**
     * Static and driven only by its arguments, so any screen with the same fb_native_ad_unit view
     * ids can reuse it. The icon, title, body, media, sponsored label, social context and
     * call-to-action views must exist in adView, or the setter calls fail.
     */
    public static void FBInflateAd(NativeAd nativeAd, View adView, Context mContext) {
        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);

        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float v) {
                // Inside the anonymous listener, toString() is the listener object's own string,
                // so that is what the log tag shows.
                Log.e(toString(), "MediaViewEvent: Volume "+v);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: Completed");
            }
        });

        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the card layout does not shift
        // when an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        // The body text is filled in above but then hidden, so it is never displayed in this card.
        nativeAdBody.setVisibility(View.GONE);
        sponsoredLabel.setVisibility(View.VISIBLE);

        // Only the call-to-action button is clickable.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);

        // Only the call-to-action button is passed as clickable, so taps elsewhere on the card,
        // the media or the icon do not open the ad.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    @Override
    protected void onDestroy() {
        // The native ad is unregistered and destroyed before super.onDestroy so it does not keep
        // references to this activity's views.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        // Clears the static reference only when no newer instance has already replaced it through
        // onResume.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    //----------------------------OnNext-------------------------------//

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Code 0 makes BackScreen call finish() and disable the exit transition with
        // overridePendingTransition(0, 0).
        OnNextClick=0;
        if(FastSave.getInstance().getBoolean("REMOVE_ADS",false) || true) {
            BackScreen();
        }else {
            ShowInterstitialAd();
        }
    }

    /**
     * Falls back to BackScreen when no interstitial exists or it has not loaded, so the tap still
     * navigates; when shown, navigation is deferred to onAdClosed.
     */
    private void ShowInterstitialAd() {
        if(admob_interstitial!=null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            }else{
                BackScreen();
            }
        }else{
            BackScreen();
        }
    }

    /**
     * For values other than 0 to 3 the switch matches no case and nothing happens. Cases 1 to 3
     * start a new activity without finishing this one, so back navigation returns here.
     */
    private void BackScreen() {
        switch (OnNextClick){
            case 0:finish();overridePendingTransition(0, 0);break;
            case 1:startActivity(new Intent(OtherInfoActivity.this, WifinfoActivity.class));break;
            case 2:startActivity(new Intent(OtherInfoActivity.this,NetworkInfoActivity.class));break;
            case 3:startActivity(new Intent(OtherInfoActivity.this,DeviceActivity.class));break;
        }
    }
}
