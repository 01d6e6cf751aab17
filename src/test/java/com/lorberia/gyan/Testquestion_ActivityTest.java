/*
 * Robolectric tests take Testquestion_Activity through whole tests: questions shown in WebViews,
 * answering, the test and question countdowns, Next and Finish, the scorecard with its rank,
 * sharing, review and the question palette. start signs in through the default shared preferences,
 * launches the activity and returns once the question area is visible; TestSeriesActivityTest
 * reuses start and txt. The other helpers read state back from views: the HTML last loaded into a
 * WebView, the fill colour of a GradientDrawable background, and a timer's text as seconds. Time
 * moves only by idling the main looper, so the timer checks depend on that looper.
 */
package com.lorberia.gyan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Testquestion_ActivityTest {
    /**
     * start stores this as the signed-in mobile and serverRank sends it again, so the rank looked
     * up belongs to the same user.
     */
    static final String MOBILE = "9300000318";
    /**
     * ARGB fills compared through color: GREEN for a chosen option or an answered palette cell,
     * WHITE for an option that is not chosen.
     */
    static final int GREEN = 0xFF66BB6A, RED = 0xFFEF5350, WHITE = 0xFFFFFFFF;

    /** Signed in as LoginActivity leaves it, then started with the extras TestSeriesActivity's Start button puts. */
    static Activity start(int quizid, String title, boolean timed, String minutes) throws Exception {
        // commit writes synchronously, so both values are stored before the activity is started.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("mobile", MOBILE).putString("username", "Tara").commit();
        Activity a = Host.start(new Intent(RuntimeEnvironment.getApplication(), Testquestion_Activity.class)
                .putExtra("maincatid", 1).putExtra("quizid", quizid).putExtra("quiztitle", title)
                .putExtra("isquiztime", timed).putExtra("quiztime", minutes));
        // Waiting for the scrollview to show lets callers read question 1 as soon as start
        // returns.
        assertTrue(Host.until(() -> a.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE, 5000));
        return a;
    }

    static String txt(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A timer's "mm:ss Minutes" text in seconds. */
    static int secs(Activity a, int id) {
        String t = txt(a, id);
        // The pattern is checked before parsing, so a wrong text fails with that text as the
        // message. For example, "29:50 Minutes" gives 29*60 + 50 = 1790.
        assertTrue(t, t.matches("\\d\\d:[0-5]\\d Minutes"));
        return Integer.parseInt(t.substring(0, 2)) * 60 + Integer.parseInt(t.substring(3, 5));
    }

    static String html(View v) {
        // Questions and options are read as the data of the last loadDataWithBaseURL call on each
        // WebView, which is why the checks use contains on the HTML rather than equality.
        return shadowOf((WebView) v).getLastLoadDataWithBaseURL().data;
    }

    static int color(View v) {
        // Works only while the background is a GradientDrawable. The default colour of its colour
        // list is the fill that marks a chosen option or an answered cell.
        return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void tap(GridView g, int i) {
        g.performItemClick(g.getAdapter().getView(i, null, g), i, 0);
    }

    static String cell(GridView g, int i, int id) {
        View v = g.getAdapter().getView(i, null, g).findViewById(id);
        // For questionno cells a + (green) or - (not green) is appended, so "1+" means question 1
        // is answered. Any other id gives the text alone.
        return ((TextView) v).getText() + (id == R.id.questionno ? (color(v) == GREEN ? "+" : "-") : "");
    }

    /** The server's rank for this user's result, sent again as the app sent it. */
    static String serverRank(int quizid, String marks, String total, String percent) throws Exception {
        // The expected rank comes from the live service for the same user, quiz and marks. It is
        // taken from details[0].rankid and formatted as "Rank - n" to match the screen, so this
        // test needs network access.
        try (InputStream in = new URL("https://admin.quizportal.example/Webservices/testcomplete.aspx?usermobile=" + MOBILE
                + "&quizid=" + quizid + "&gettingmarks=" + marks + "&totalmarks=" + total + "&percentage=" + percent).openStream()) {
            return "Rank - " + new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONArray("details").getJSONObject(0).getInt("rankid");
        }
    }

    // Questions with marks and negative marks, both timers (the question timer moves on
    // when it runs out), Next to the end -> scorecard and the rank from testcomplete.aspx, share, review.
    @Test
    public void timedTestRunsToScorecardRankShareAndReview() throws Exception {
        Activity a = start(301, "Class 10 Science Mock Test", true, "30");
        assertEquals("1/4", txt(a, R.id.quiztitleqcount));
        assertTrue(html(a.findViewById(R.id.questionmath)).contains("The focal length of a plane mirror is"));
        assertTrue(html(a.findViewById(R.id.optionb)).contains("infinite"));
        assertEquals("4", txt(a, R.id.questionmarks));
        assertEquals("1", txt(a, R.id.qmarksneg));
        click(a, R.id.boption);
        // Choosing an option colours it green and leaves the others white.
        assertEquals(GREEN, color(a.findViewById(R.id.boption)));
        assertEquals(WHITE, color(a.findViewById(R.id.aoption)));

        int test = secs(a, R.id.quiztime), question = secs(a, R.id.questiontime);
        // A tick may already have passed, so the test clock reads 1799 to 1800 s (30 minutes is
        // 1800) and the question clock 119 to 120 s (two minutes).
        assertTrue(test >= 1799 && test <= 1800 && question >= 119 && question <= 120);
        // Idling the main looper for ten seconds moves both clocks down by exactly 10, so they
        // count on that looper once a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(test - 10, secs(a, R.id.quiztime));
        assertEquals(question - 10, secs(a, R.id.questiontime));
        // 110 more seconds bring the question clock from about 110 to 0. Running out moves on to
        // question 2 and restarts the question clock at two minutes, while question 1 keeps its
        // answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(110));
        assertEquals("2/4", txt(a, R.id.quiztitleqcount));
        assertTrue(html(a.findViewById(R.id.questionmath)).contains("The unit of power of a lens is"));
        assertTrue(secs(a, R.id.questiontime) >= 119);
        click(a, R.id.aoption);
        click(a, R.id.btnnext);
        // Two Nexts leave questions 3 and 4 unanswered; on the last question Next reads Finish and
        // ends the test.
        click(a, R.id.btnnext);
        assertEquals("4/4", txt(a, R.id.quiztitleqcount));
        assertEquals("Finish", txt(a, R.id.btnnext));
        click(a, R.id.btnnext);
        assertEquals(View.VISIBLE, a.findViewById(R.id.scorecard).getVisibility());
        assertEquals("Tara", txt(a, R.id.txtusernamevalue));
        // One right and one wrong answer net 3 marks out of 16, and 3/16*100 = 18.75, shown with
        // two decimals. The counts come out as 1 right, 1 wrong and 2 not answered.
        assertEquals("3.0/16.0", txt(a, R.id.txtmarksdesc));
        assertEquals("18.75 % Score", txt(a, R.id.txtmarksscore));
        assertEquals("01 01 02", txt(a, R.id.resultrighans) + " " + txt(a, R.id.resultwrongans) + " " + txt(a, R.id.resultnotans));
        assertTrue(Host.until(() -> txt(a, R.id.txtrank).startsWith("Rank - "), 5000));
        assertEquals(serverRank(301, "3.0", "16.0", "18.75"), txt(a, R.id.txtrank));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30)); // the test's clock, stopped at Finish, ends nothing
        // After Finish the Previous button stays visible for reviewing answers.
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnprevious).getVisibility());

        // Here the restart id is the share action: it starts a chooser around a send Intent whose
        // stream is a content Uri, not a file path.
        click(a, R.id.restart);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        assertEquals(View.VISIBLE, a.findViewById(R.id.btnprevious).getVisibility());
        click(a, R.id.btnprevious);
        // Previous from the scorecard goes back to question 1, which still shows b as chosen.
        assertTrue(html(a.findViewById(R.id.questionmath)).contains("The focal length of a plane mirror is"));
        assertEquals(GREEN, color(a.findViewById(R.id.boption)));
    }

    // Marks: right answers add the question's marks, wrong ones take off its negative marks (none
    // when the question has none), a changed answer counts once; percentage of the total.
    @Test
    public void scoresMarksWithNegativeMarkingAndPercentage() throws Exception {
        Activity a = start(302, "Class 10 Maths Practice Test", false, "0");
        // With isquiztime false, both clocks are hidden.
        assertEquals(View.GONE, a.findViewById(R.id.quiztime).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.questiontime).getVisibility());
        assertEquals("0.5", txt(a, R.id.qmarksneg));
        click(a, R.id.coption);
        // The answer changed from c to a counts once, since the result below has exactly three
        // answers for three questions.
        click(a, R.id.aoption);
        click(a, R.id.btnnext);
        click(a, R.id.aoption);
        click(a, R.id.btnnext);
        assertEquals("2", txt(a, R.id.questionmarks));
        // Question 3 carries 2 marks and no negative marks, so a wrong answer to it takes nothing
        // off.
        assertEquals("0", txt(a, R.id.qmarksneg));
        click(a, R.id.aoption);
        click(a, R.id.btnfinish);
        // btnfinish ends the test from the last question; the scorecard is read only after its
        // marks text is filled.
        assertTrue(Host.until(() -> txt(a, R.id.txtmarksdesc).length() > 0, 5000));
        assertEquals(View.VISIBLE, a.findViewById(R.id.scorecard).getVisibility());
        assertEquals("1.5/6.0", txt(a, R.id.txtmarksdesc));
        // 1.5/6.0*100 = 25, shown as 25.00.
        assertEquals("25.00 % Score", txt(a, R.id.txtmarksscore));
        assertEquals("01 02 00", txt(a, R.id.resultrighans) + " " + txt(a, R.id.resultwrongans) + " " + txt(a, R.id.resultnotans));
    }

    // Palette: questions grouped by subject, answered ones marked; picking a question (from the
    // first subject's list or after choosing a subject) shows THAT question, and Next the one
    // after it.
    @Test
    public void paletteShowsAnsweredStateAndPickedQuestion() throws Exception {
        Activity a = start(301, "Class 10 Science Mock Test", true, "30");
        click(a, R.id.boption);
        click(a, R.id.showall);
        assertEquals(View.VISIBLE, a.findViewById(R.id.showallques).getVisibility());
        GridView subjects = a.findViewById(R.id.subjectgrid), questions = a.findViewById(R.id.questiongrid);
        assertEquals("Physics Chemistry", cell(subjects, 0, R.id.titletxt) + " " + cell(subjects, 1, R.id.titletxt));
        assertEquals(2, questions.getAdapter().getCount());
        // At first the question grid lists only the first subject's two questions: 1 is answered
        // (+) and 2 is not (-).
        assertEquals("1+ 2-", cell(questions, 0, R.id.questionno) + " " + cell(questions, 1, R.id.questionno));
        // Picking position 1 closes the palette and jumps to question 2, and Next then goes on to
        // 3 from there.
        tap(questions, 1);
        assertEquals(View.GONE, a.findViewById(R.id.showallques).getVisibility());
        assertEquals("2/4", txt(a, R.id.quiztitleqcount));
        assertTrue(html(a.findViewById(R.id.questionmath)).contains("The unit of power of a lens is"));
        click(a, R.id.btnnext);
        assertTrue(html(a.findViewById(R.id.questionmath)).contains("Rusting of iron"));
        click(a, R.id.aoption);

        click(a, R.id.showall);
        // Choosing the second subject relists questions 3 and 4, numbered by their place in the
        // whole test; 3 was answered just before.
        tap(subjects, 1);
        assertEquals("3+ 4-", cell(questions, 0, R.id.questionno) + " " + cell(questions, 1, R.id.questionno));
        // Position 0 in this list is question 3 overall, not question 1.
        tap(questions, 0);
        assertEquals("3/4", txt(a, R.id.quiztitleqcount));
        assertTrue(html(a.findViewById(R.id.questionmath)).contains("Rusting of iron"));
        click(a, R.id.btnnext);
        assertEquals("4/4", txt(a, R.id.quiztitleqcount));
        assertTrue(html(a.findViewById(R.id.questionmath)).contains("The pH of pure water is"));
    }
}
