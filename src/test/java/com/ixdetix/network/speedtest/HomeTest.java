/*
 * Checks the home screen. Its ad area is hidden, its three controls start the settings, speed test
 * and other-info screens, and back goes through the exit confirmation.
 */
package com.ixdetix.network.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void buttonsOpenSettingsSpeedTestAndOtherInfoWithTheAdAreaHidden() {
        HomeActivity home = Screens.home();
        assertEquals(View.GONE, Screens.visibility(home, R.id.ad_layout));
        Screens.open(home, R.id.img_info, SettingsActivity.class);
        Screens.open(home, R.id.layout_net, MainActivity.class);
        Screens.open(home, R.id.layout_other, OtherInfoActivity.class);
    }

    @Test
    public void backAsksBeforeExitingAndOnlyYesCloses() {
        HomeActivity home = Screens.home();
        // Back opens the confirmation instead of closing; No dismisses it and the activity keeps
        // running.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        // A second back shows a new dialog, so the latest dialog is looked up again before Yes
        // finishes the activity.
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertTrue(home.isFinishing());
    }
}
