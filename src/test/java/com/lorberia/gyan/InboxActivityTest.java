/*
 * Robolectric tests of InboxActivity's list of three notifications. The third notification opens
 * an alert dialog with its title and a tappable link; the dialog's negative button closes it
 * without starting anything. The first two notifications open QuizActivity with quiz categories 2
 * and 1. The second test goes offline after one online load and expects the kept response. Once
 * the stored preferences are cleared, it expects coming-soon and no adapter.
 */
package com.lorberia.gyan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InboxActivityTest {
    /**
     * Titles in the order the service lists them; list() compares them row by row.
     */
    private static final String[] TITLES = {"New NEET quizzes", "Class 10 quiz is live", "Welcome to Learn Portal"};

    private static Activity open() throws Exception {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), InboxActivity.class));
    }

    /** Waits for the list and checks it shows the three notifications of notifications.aspx. */
    private static GridView list(Activity inbox) throws Exception {
        GridView grid = inbox.findViewById(R.id.classgridview);
        // The adapter is set only after the answer arrives, so the test polls for up to 5000 ms
        // instead of reading the grid at once.
        assertTrue("list shown", Host.until(() -> grid.getAdapter() != null, 5000));
        assertEquals(TITLES.length, grid.getAdapter().getCount());
        for (int i = 0; i < TITLES.length; i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            assertEquals(TITLES[i], ((TextView) row.findViewById(R.id.lang)).getText().toString());
        }
        // A filled list must hide the coming-soon notice.
        assertEquals(View.GONE, inbox.findViewById(R.id.commingsoon).getVisibility());
        return grid;
    }

    @Test
    public void inboxListsNoticesWithDialogAndQuizLinks() throws Exception {
        Activity inbox = open();
        GridView grid = list(inbox);
        // Clicks position 2 with no row view; only the position reaches the click listener.
        grid.performItemClick(null, 2, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(TITLES[2], shadowOf(dialog).getTitle().toString());
        TextView message = dialog.findViewById(android.R.id.message);
        // Reads the link spans over the whole message; the first one must point to the notice's
        // address.
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.getText().length(), URLSpan.class);
        assertEquals("https://learnportal.example/about/", links[0].getURL());
        // Without LinkMovementMethod the link would be shown but taps on it would do nothing.
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the main looper so the dismissal posted by the button takes effect before isShowing
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Closing the dialog must not start any activity.
        assertNull(shadowOf(inbox).getNextStartedActivity());

        for (int i = 0; i < 2; i++) {
            grid.performItemClick(null, i, 0);
            Intent quiz = shadowOf(inbox).getNextStartedActivity();
            assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
            // Row 0 carries quiz category 2 and row 1 carries 1, so for each row i the expected id
            // is 2 - i.
            assertEquals(2 - i, quiz.getIntExtra("quizcatid", 0));
        }
    }

    @Test
    public void failedServiceShowsTheLastResponseElseComingSoon() throws Exception {
        // One online load stores the response that the offline open must show.
        list(open());
        Host.offline();
        try {
            list(open());
            // Clearing the default SharedPreferences removes the kept response, so the next
            // offline open has nothing to show.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
            Activity inbox = open();
            assertTrue(Host.until(() -> inbox.findViewById(R.id.commingsoon).getVisibility() == View.VISIBLE, 5000));
            // With no data, no adapter is ever set and only coming-soon is shown.
            assertNull(((GridView) inbox.findViewById(R.id.classgridview)).getAdapter());
        } finally {
            // Restores the online network even when an assertion fails, so later tests are not
            // left offline.
            Host.online();
        }
    }
}
