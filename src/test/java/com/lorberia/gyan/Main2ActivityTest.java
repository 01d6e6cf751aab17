/*
 * Checks the splash screen reached through the package's launch intent. The splash can first show
 * a banner image as its background. Then, 2.5 s after starting, it finishes and opens login when
 * no mobile is stored or the stored mobile is empty, and the home screen otherwise. opened()
 * measures time from the splash's start on the main looper's clock, so the 2.4 s and 2.5 s checks
 * are counted from launch, not from the end of the banner wait.
 */
package com.lorberia.gyan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {
    /** Launches the app as the launcher does and returns the activity the splash opens after 2.5 s. */
    private static String opened(boolean banner) throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Host.start(launch);
        // t0 is read right after the start, so the idle below reaches exactly 2.4 s from launch
        // however long the banner wait took.
        long t0 = SystemClock.uptimeMillis();
        View screen = splash.findViewById(R.id.splash);
        // Picasso hands its results to the main thread in batches 200 ms apart (Android's clock).
        if (banner) assertTrue("splash banner shown", Host.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return screen.getBackground() instanceof BitmapDrawable;
        }, 5000));
        // For example, if the banner wait moved the clock 600 ms, this idles 1800 ms more to reach
        // t0 + 2400.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(t0 + 2400 - SystemClock.uptimeMillis()));
        assertNull("nothing opens before 2.5 s", shadowOf(splash).getNextStartedActivity());
        // 100 ms more crosses 2.5 s, so the next screen must start between 2.4 s and 2.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashShowsBannerThenOpensLoginOrHome() throws Exception {
        assertEquals(LoginActivity.class.getName(), opened(true));
        // An empty mobile string still leads to login, the same as when no mobile is stored.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("mobile", "").commit();
        assertEquals(LoginActivity.class.getName(), opened(false));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("mobile", "9000000001").commit();
        assertEquals(SuperCategoryActivity.class.getName(), opened(false));
    }
}
