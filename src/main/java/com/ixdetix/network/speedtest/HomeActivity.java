/*
 * Shows the app's start screen, where three tappable views each play a shared push animation and
 * then open the settings, main or other-info screen. Each onResume runs AdMobConsent, which either
 * hides the ad_layout container or, through LoadFBAd, fills it with a native ad whose loaded data
 * FBInflateAd binds into an inflated ad unit. nativeAd is the shared handle that the load
 * callbacks compare against and onDestroy releases. The back key hands the exit flow to
 * eu_consent_Class or MyExitView, and MorningTask and EveningTask schedule daily repeating
 * broadcasts to two receivers.
 */
package com.ixdetix.network.speedtest;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetix.network.speedtest.firebase.EveningReceiver;
import com.ixdetix.network.speedtest.firebase.MorningReceiver;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rb.exit.nativelibrary.MyExitView;

public class HomeActivity extends AppCompatActivity {

    /**
     * Loaded once in onCreate from R.anim.button_push and reused by all three click listeners; the
     * same Animation instance is started on whichever view was tapped.
     */
    Animation push_animation;
    RelativeLayout layout_net, layout_other;
    ImageView img_info;
    /**
     * Holds this activity so anonymous listeners and helper calls can pass it where an Activity or
     * Context is needed.
     */
    Activity activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Set before MyExitView.init, which receives it, and before the listeners and onResume
        // that read it.
        this.activity = this;
        MyExitView.init(activity);

        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Reminder alarms are disabled
        if (1 == 0) {
            MorningTask();
            EveningTask();
        }

        // Loaded before the listeners are attached, since each onClick reads push_animation.
        push_animation = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.button_push);

        layout_net = findViewById(R.id.layout_net);
        layout_other = findViewById(R.id.layout_other);

        img_info = findViewById(R.id.img_info);

        img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                startActivity(new Intent(HomeActivity.this, SettingsActivity.class));
            }
        });


        // Each listener starts the animation and immediately launches the next screen;
        // startActivity does not wait for the animation, so the new screen may cover it before it
        // finishes.
        layout_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                startActivity(new Intent(HomeActivity.this, MainActivity.class));
            }
        });

        layout_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                startActivity(new Intent(HomeActivity.this, OtherInfoActivity.class));
            }
        });

    }

    /**
     * Runs on every return to this screen, not only at creation, so the ad decision is made again
     * each time the screen becomes visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Chooses between loading a native ad and hiding the ad container. Inside the guarded branch,
     * being offline hides the layout; for users flagged EEA_USER the stored ADS_CONSENT_SET flag
     * must be true first, otherwise DoConsentProcess is started instead; once consent is set or
     * not required, GOOGLE_PLAY_STORE_USERS_ONLY decides between LoadFBAd and Hide_Ad_Layout.
     */
    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are disabled, so the ad layout is always hidden
        if (1 == 0) {
            if (eu_consent_Class.isOnline(activity)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadFBAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        eu_consent_Class.DoConsentProcess(activity, activity);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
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
     * Looks up ad_layout on each call and stores it in fb_ad_layout, so the field is set even when
     * no ad was loaded; GONE also frees the space it took in the layout.
     */
    private void Hide_Ad_Layout() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Outer container from R.id.ad_layout; LoadFBAd empties it and adds fb_adView, and onAdLoaded
     * makes it visible.
     */
    LinearLayout fb_ad_layout;
    /**
     * Inflated fb_native_ad_unit view that FBInflateAd fills; inflated with attachToRoot false and
     * then added by hand, so exactly one copy sits in the container.
     */
    LinearLayout fb_adView;
    LayoutInflater fb_inflater;
    /**
     * Current ad request; replaced on each LoadFBAd call, which is why the callbacks compare their
     * ad argument against it.
     */
    NativeAd nativeAd;

    LinearLayout adChoicesContainer;
    /**
     * Created on the first loaded ad and kept across later loads, because the null check stops a
     * second icon being added to the container.
     */
    @Nullable
    private AdChoicesView adChoicesView;

    //    com.facebook.ads.Native Ad Function
    private void LoadFBAd() {
        // Hidden and cleared first so an earlier unit does not stay on screen while the new
        // request is pending; the layout becomes visible again only in onAdLoaded.
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
        fb_ad_layout.removeAllViews();
        fb_inflater = getLayoutInflater();
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);
        // The placement id comes from eu_consent_Helper; the listener is attached before loadAd so
        // no callback is missed.
        nativeAd = new NativeAd(activity, eu_consent_Helper.fb_native_id);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Logs only for the current request, ignoring media callbacks from an ad that has
                // since been replaced.
                if (nativeAd == ad) {
                    Log.e("Home:", "Facebook Native Ad Media Download!");
                }

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Home:", "Facebook Native Ad Error!");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("Home:", "Facebook Native Ad Loaded!");
                // Visibility is set before the stale-ad checks, so the container is shown even
                // when the callback's ad is not the current one and nothing new is bound.
                fb_ad_layout.setVisibility(View.VISIBLE);
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                if (fb_adView == null) {
                    return;
                }

                // Unregister last ad
                nativeAd.unregisterView();

                // Looked up in the activity's whole view hierarchy, which includes fb_adView once
                // it was added to ad_layout.
                adChoicesContainer = findViewById(R.id.ad_choices_container);

                // Add adChoices icon if there's one
                if (adChoicesView == null && adChoicesContainer != null) {
                    adChoicesView = new AdChoicesView(activity, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }
                // Hidden after the icon is added, so the icon stays in the hierarchy but is not
                // shown.
                adChoicesContainer.setVisibility(View.GONE);
                // Binds the ad's text and registers clicks on fb_adView; it follows unregisterView
                // so the ad is attached only to this view.
                FBInflateAd(nativeAd, fb_adView, activity);
                // Returns false for every event, so the listener consumes nothing and the ad SDK's
                // own touch handling still runs.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                switch (view.getId()) {
                                    case R.id.native_ad_call_to_action:
                                        break;
                                }
                                break;
                            case MotionEvent.ACTION_UP:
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
        // Starts the asynchronous request; results arrive through the listener above after
        // LoadFBAd has returned.
        nativeAd.loadAd(NativeAd.MediaCacheFlag.NONE);
    }

    //    FB NativeAd Add
    public static void FBInflateAd(NativeAd nativeAd, View adView, Context context) {
        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        // Every view is looked up inside adView, so adView must be an inflated fb_native_ad_unit
        // containing these ids.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        // The listener only logs playback and fullscreen events, tagging each log line with the
        // anonymous listener's toString.
        nativeAdMedia.setListener(new MediaViewListener() {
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
        });
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        if (nativeAd.hasCallToAction()) {
            nativeAdCallToAction.setVisibility(View.VISIBLE);
        } else {
            nativeAdCallToAction.setVisibility(View.INVISIBLE);
        }
        // The title view shows the advertiser name.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        // The body text is set but then hidden with GONE, so it takes no space in this unit.
        nativeAdBody.setVisibility(View.GONE);
        sponsoredLabel.setVisibility(View.VISIBLE);

        // Only the call-to-action button is passed as clickable, so taps on the title, body or
        // media are not registered through this list.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

        // Tag the views with their native ad components.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the views before destroy so the ad drops its hold on this activity's view
        // tree; the null check covers screens where LoadFBAd was never called.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    //    Show Exit Screen
    @Override
    public void onBackPressed() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are disabled, so the plain exit dialog is always shown
        if (1 == 0) {
            if (eu_consent_Class.isOnline(activity)) {
                // Passes the stored consent flags and the AdMob native id so the exit screen can
                // choose personalised or non-personalised ads; offline, the plain dialog is used
                // instead.
                MyExitView.OpenExitScreen(true,
                        FastSave.getInstance().getBoolean("EEA_USER", false),
                        FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false),
                        FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false),
                        eu_consent_Helper.ad_mob_native_ad_id);
            } else {
                eu_consent_Class.ExitDialog(HomeActivity.this, activity);
            }
        } else {
            eu_consent_Class.ExitDialog(HomeActivity.this, activity);
        }
    }

    /**
     * Schedules a daily wake-up broadcast to MorningReceiver at 10:00 local time. Called at 09:30,
     * the first trigger is today at 10:00; called at 10:05, c is after updateTime, so one day is
     * added and the first trigger is tomorrow at 10:00.
     */
    public void MorningTask() {
        // Set the alarm here.
        Calendar updateTime = Calendar.getInstance();
        updateTime.set(Calendar.HOUR_OF_DAY, 10);
        updateTime.set(Calendar.MINUTE, 0);
        updateTime.set(Calendar.SECOND, 0);
        updateTime.set(Calendar.MILLISECOND, 0);

        Calendar c = Calendar.getInstance();
        // Equal times do not count as after, so a call at exactly 10:00:00.000 keeps today's time.
        if (c.after(updateTime)) {
            updateTime.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent intentAlarm = new Intent(this, MorningReceiver.class);

        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent, so calling this again replaces the
        // earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 10000, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);

        // RTC_WAKEUP uses wall-clock time and wakes the device; INTERVAL_DAY repeats every 24
        // hours from the first trigger.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Same scheduling as MorningTask but at 18:00 and to EveningReceiver; called at 19:00, it
     * first fires at 18:00 the next day. It shares request code 10000, but its Intent targets a
     * different receiver class, so the two PendingIntents stay distinct.
     */
    public void EveningTask() {
        // Set the alarm here.
        Calendar updateTime = Calendar.getInstance();
        updateTime.set(Calendar.HOUR_OF_DAY, 18);
        updateTime.set(Calendar.MINUTE, 0);
        updateTime.set(Calendar.SECOND, 0);
        updateTime.set(Calendar.MILLISECOND, 0);

        Calendar c = Calendar.getInstance();
        if (c.after(updateTime)) {
            updateTime.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent intentAlarm = new Intent(this, EveningReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 10000, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
