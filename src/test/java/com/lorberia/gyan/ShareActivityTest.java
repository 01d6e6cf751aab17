/*
 * Tests sharing: each tap on the share button must open a chooser wrapping a plain-text send
 * intent. The text of that intent must contain the app's Play Store address. The profile screen
 * opened afterwards must show a share count of "02", one per tap.
 */
package com.lorberia.gyan;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    @Test
    public void eachShareOpensTheChooserAndCountsInTheProfile() throws Exception {
        Activity share = Host.start(new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class));
        for (int i = 0; i < 2; i++) {
            share.findViewById(R.id.btnshare).performClick();
            Intent chooser = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // Takes out the send intent that the chooser carries.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("text/plain", send.getType());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.lorberia.gyan"));
        }
        Activity profile = Host.start(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
        // The two taps give 2, shown zero-padded.
        assertEquals("02", ((TextView) profile.findViewById(R.id.sharecount)).getText().toString());
    }
}
