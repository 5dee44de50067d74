/*
 * Static helpers used by the screens: a connectivity check and error toast, an exit confirmation,
 * share and rate intents built on the app's store page address, and the ad-consent question. Every
 * dialog here goes through ConfirmDialog, which builds one layout and wires its two buttons to
 * optional actions. Consent answers are written to FastSave by SaveConsent, and
 * DoConsentProcessSetting reads them back to describe the current choice.
 */
package com.ixdetix.network.speedtest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Helpers shared by the screens: network check, exit dialog, share, rate and the ad-consent
 * process for EEA users.
 */
public class eu_consent_Class {

    public static boolean isOnline(Context context) {
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline, just like a network that is present but not connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks whether to leave the app. Yes finishes the given activity, no only closes the dialog.
     */
    public static void ExitDialog(Context context, final Activity activity) {
        ConfirmDialog(context, "Exit", "Are you sure you want to exit?", "Yes", "No", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        }, null);
    }

    public static void ShareApp(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The shared text is the app name, a colon and the store address, and the chooser lets the
        // user pick the target app.
        share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + ": " + StoreAddress(context));
        context.startActivity(Intent.createChooser(share, "Share via"));
    }

    public static void RateApp(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StoreAddress(context))));
    }

    private static String StoreAddress(Context context) {
        // The address ends in the package name, so it follows the application id; for
        // com.ixdetix.network.speedtest it is the address that the settings tests expect.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /**
     * The first consent request, made by a screen's ad check while ADS_CONSENT_SET is unset.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        ConsentDialog(context, "We use your data to show ads that are relevant to you. May the ads in this app be personalised?");
    }

    /**
     * The Settings form of the consent process: it names the stored answer and lets the user
     * change it.
     */
    public static void DoConsentProcessSetting(Context context, Activity activity) {
        // Defaults to false when nothing is stored yet, so before any answer the message says
        // personalised.
        boolean non_personalized = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        ConsentDialog(context, "You now see " + (non_personalized ? "non-personalised" : "personalised")
                + " ads. May the ads in this app be personalised?");
    }

    private static void ConsentDialog(Context context, String message) {
        // Yes allows personalised ads and stores non-personalised as false; No stores true. Either
        // button records an answer, while closing the dialog any other way stores nothing.
        ConfirmDialog(context, "Ad Consent", message, "Yes", "No, thanks", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaveConsent(false);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaveConsent(true);
            }
        });
    }

    private static void SaveConsent(boolean non_personalized) {
        // ADS_CONSENT_SET records that the question was answered, separately from the answer
        // itself, because SHOW_NON_PERSONALIZE_ADS reads false both when it is unset and when
        // personalised ads are allowed.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalized);
    }

    /**
     * The eu_consent_dialog_rate dialog; each button closes it, then runs its action if it has one.
     */
    private static void ConfirmDialog(Context context, String header_text, String message, String yes, String no,
                                      final View.OnClickListener yes_action, final View.OnClickListener no_action) {
        final Dialog conform_dialog = new Dialog(context, R.style.TransparentBackground);
        // Android requires window features to be requested before content is set, so this call
        // must stay above setContentView.
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.eu_consent_dialog_rate);
        Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView message_txt = conform_dialog.findViewById(R.id.dialog_conform_txt_message);
        // The font is loaded from the assets on every call and applied to both buttons and both
        // texts.
        Typeface font = Typeface.createFromAsset(context.getAssets(), eu_consent_Helper.roboto_font_path);
        btn_yes.setTypeface(font);
        btn_no.setTypeface(font);
        header.setTypeface(font);
        message_txt.setTypeface(font);
        header.setText(header_text);
        message_txt.setText(message);
        btn_yes.setText(yes);
        btn_no.setText(no);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each handler dismisses first, so an action such as finishing the activity runs
                // with the dialog already closed. yes_action is called without a null check, so
                // callers must pass one, while no_action may be null.
                conform_dialog.dismiss();
                yes_action.onClick(view);
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conform_dialog.dismiss();
                if (no_action != null) {
                    no_action.onClick(view);
                }
            }
        });
        conform_dialog.show();
    }
}
