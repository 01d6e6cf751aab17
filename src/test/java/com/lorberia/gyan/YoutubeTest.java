/*
 * Robolectric tests for Youtube cover several behaviours. The heading is built from two extras,
 * and the embed address for the youtubeid extra is loaded into its WebView. Sharing sends the
 * watch address to the com.whatsapp package, or shows a toast when no such app is present. Pause,
 * resume and destroy are passed on to the WebView. open is MainCategoryActivityTest's helper,
 * called here with the class followed by extra names and values.
 */
package com.lorberia.gyan;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static com.lorberia.gyan.MainCategoryActivityTest.open;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YoutubeTest {
    @Test
    public void playsTheVideoIdAndSharesItToWhatsAppOrSaysItIsMissing() throws Exception {
        Activity a = open(Youtube.class, "chapterid", 5001, "crheader", "Chemical Reactions and Equations",
                "chaptercnt", "Balancing chemical equations", "youtubeid", "LpSci10c1v1");
        // crheader and chaptercnt are joined with a slash.
        assertEquals("Chemical Reactions and Equations/Balancing chemical equations",
                ((TextView) a.findViewById(R.id.heading)).getText().toString());
        assertEquals("https://www.youtube.com/embed/LpSci10c1v1?autoplay=1&controls=1",
                shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());

        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities on, starting an Intent that nothing resolves fails as it would on a
        // device, so the first click finds no handler and the toast shows.
        shadowOf(app).checkActivities(true);
        a.findViewById(R.id.sharewa).performClick();
        assertEquals("Whatsapp have not been installed", ShadowToast.getTextOfLatestToast());

        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Share");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(whatsapp);
        // Registering an activity in com.whatsapp with a SEND filter for text/plain lets the same
        // click resolve; the Intent is aimed at that package.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(whatsapp, send);
        a.findViewById(R.id.sharewa).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        // The shared text ends with the watch form of the address, unlike the embed form loaded
        // above.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://www.youtube.com/watch?v=LpSci10c1v1"));
    }

    @Test
    public void theVideoPausesWithTheScreenAndGoesWithIt() {
        ActivityController<Youtube> c = Robolectric.buildActivity(Youtube.class, new Intent(RuntimeEnvironment.getApplication(), Youtube.class)
                .putExtra("chapterid", 5001).putExtra("youtubeid", "LpSci10c1v1")).setup();
        ShadowWebView video = shadowOf((WebView) c.get().findViewById(R.id.webview));
        c.pause();
        assertTrue(video.wasOnPauseCalled());
        c.resume();
        assertTrue(video.wasOnResumeCalled());
        // destroy is reached through pause and stop, the order a real activity follows, and must
        // reach the WebView as well.
        c.pause().stop().destroy();
        assertTrue(video.wasDestroyCalled());
    }
}
