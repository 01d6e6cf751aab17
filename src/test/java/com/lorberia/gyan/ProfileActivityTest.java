/*
 * Checks the profile screen against what the backend returns at run time, not against fixed
 * numbers. Each test first writes a name, a mobile number and a share count into the default
 * shared preferences, then starts the activity. The test then reads the web services directly to
 * learn the expected counts, badges and donation link. The first test covers the displayed counts
 * and the badge-rules dialog. The second covers the footer buttons' intents, and the third runs a
 * shared donate check while offline.
 */
package com.lorberia.gyan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private static final String MOBILE = "9000000001";

    /** What the backend says now (other tests may have recorded results for this user). */
    private static JSONArray details(String url) throws Exception {
        // try-with-resources closes the stream, and the whole body is read as UTF-8 before its
        // "details" array is taken; any network or JSON error propagates and fails the calling
        // test.
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), UTF_8)).getJSONArray("details");
        }
    }

    private static Activity open() throws Exception {
        // commit, unlike apply, writes synchronously, so the name, mobile and share count are
        // stored before the activity reads them on start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("username", "Asha").putString("mobile", MOBILE).putInt("sharecount", 3).commit();
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsNameCountsAndBadges() throws Exception {
        Activity profile = open();
        assertEquals("Asha", text(profile, R.id.username));
        // The share count of 3 stored in open is shown zero-padded to two digits.
        assertEquals("03", text(profile, R.id.sharecount));
        JSONObject counts = details("https://admin.app.example/Webservices/userprofile.aspx?mobile=" + MOBILE).getJSONObject(0);
        // The expected texts use the same two-digit padding, e.g. other1 = 7 gives "07"; other1 is
        // checked against the quiz count and other2 against the test-series count.
        String quizzes = String.format("%02d", counts.getInt("other1")), tests = String.format("%02d", counts.getInt("other2"));
        // The counts arrive after the screen starts, so both are polled together for up to 5000 ms
        // instead of being asserted once.
        assertTrue("counts shown", Host.until(() -> text(profile, R.id.quizcount).equals(quizzes)
                && text(profile, R.id.testseriescount).equals(tests), 5000));

        JSONArray badges = details("https://admin.app.example/Webservices/getuserbadge.aspx?usermobile=" + MOBILE);
        GridView grid = profile.findViewById(R.id.classgridview);
        assertTrue("badges shown", Host.until(() -> grid.getAdapter() != null, 5000));
        assertEquals(badges.length(), grid.getAdapter().getCount());
        int locked = -1, active = -1;
        for (int i = 0; i < badges.length(); i++) {
            if (badges.getJSONObject(i).getBoolean("isactive")) active = i;
            else if (locked < 0 || badges.getJSONObject(i).getString("rules").contains("https://")) locked = i;
        }
        String rulesText = badges.getJSONObject(locked).getString("rules");
        // The unlocked tap is checked first, because after the locked tap getLatestAlertDialog
        // would return the rules dialog.
        grid.performItemClick(null, active, 0);
        assertNull("an unlocked badge shows no rules", ShadowAlertDialog.getLatestAlertDialog());
        grid.performItemClick(null, locked, 0);
        AlertDialog rules = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rules.isShowing());
        assertEquals("Unlock Badge Rules", shadowOf(rules).getTitle().toString());
        TextView message = rules.findViewById(android.R.id.message);
        assertEquals(rulesText, message.getText().toString());
        // Rules containing a link must carry exactly one URLSpan in the dialog message; plain
        // rules must carry none.
        assertEquals(rulesText.contains("https://") ? 1 : 0, ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class).length);
    }

    @Test
    public void footerOpensHomeDonateBlogShareAndFeedback() throws Exception {
        Activity profile = open();
        profile.findViewById(R.id.bhome).performClick();
        assertEquals(SuperCategoryActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // The donation link is fetched from the service, and each poll clicks donate again,
        // because the screen gets the link asynchronously and only a later click can match it.
        Uri donate = Uri.parse(details("https://admin.app.example/webservices/donation.aspx").getJSONObject(0).getString("donationurl"));
        assertTrue("donate opens the link from donation.aspx", Host.until(() -> {
            profile.findViewById(R.id.bdonate).performClick();
            Intent view = shadowOf(profile).getNextStartedActivity();
            return Intent.ACTION_VIEW.equals(view.getAction()) && donate.equals(view.getData());
        }, 5000));
        profile.findViewById(R.id.bblog).performClick();
        // Blog opens the address held in the string resource, not one from a service.
        assertEquals(Uri.parse(profile.getString(R.string.blog)), shadowOf(profile).getNextStartedActivity().getData());
        profile.findViewById(R.id.bshare).performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        profile.findViewById(R.id.bfeedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void donateBeforeItsLinkArrivesKeepsTheScreen() throws Exception {
        // Offline, the donation link never arrives; the finally block restores online mode so that
        // later tests in the run are not affected.
        Host.offline();
        try {
            MainCategoryActivityTest.donateBeforeItsLink(open());
        } finally {
            Host.online();
        }
    }
}
