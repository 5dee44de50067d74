/*
 * Shared by the screen tests. open chains screens together the way taps do, and waitFor lets a
 * test wait on other threads while main-thread callbacks still run.
 */
package com.ixdetix.network.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Test helpers: moving between screens as a user does, and waiting for background work. */
final class Screens {

    static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Taps the control, checks that it started the expected screen, and opens that screen. */
    static <T extends Activity> T open(Activity from, int control, Class<T> expected) {
        // Fails if the tap started no activity or a different one, then builds the expected screen
        // from the started intent so that its extras arrive too.
        from.findViewById(control).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Idles the main looper on each pass so results posted from other threads are delivered, polls
     * every 20 ms, and fails after 15 s.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}
