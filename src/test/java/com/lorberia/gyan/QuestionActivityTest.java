/*
 * Tests the quiz question screen with quiz 201, which has three questions. Colour constants, click
 * and the text and HTML readers come from Testquestion_ActivityTest. options encodes the four
 * option backgrounds as four letters, and score joins the right, wrong and unanswered counts. The
 * tests cover answer colouring, navigation, the scorecard, sharing and restart; counting only one
 * answer per question; and the offline fallback to stored questions.
 */
package com.lorberia.gyan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.lorberia.gyan.Testquestion_ActivityTest.GREEN;
import static com.lorberia.gyan.Testquestion_ActivityTest.RED;
import static com.lorberia.gyan.Testquestion_ActivityTest.WHITE;
import static com.lorberia.gyan.Testquestion_ActivityTest.click;
import static com.lorberia.gyan.Testquestion_ActivityTest.color;
import static com.lorberia.gyan.Testquestion_ActivityTest.html;
import static com.lorberia.gyan.Testquestion_ActivityTest.txt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

    /** Started with the extras QuizActivity and the test-series search put on a quiz row's tap. */
    static Activity start() throws Exception {
        // Uses the same extras as a quiz-row tap; waiting for the scroll view makes sure the
        // questions have loaded before any assertion.
        Activity a = Host.start(new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class)
                .putExtra("maincatid", 1).putExtra("quizid", 201).putExtra("quiztitle", "Class 10 Science Quiz"));
        assertTrue(Host.until(() -> a.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE, 5000));
        return a;
    }

    static String options(Activity a) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.aoption, R.id.boption, R.id.coption, R.id.doption}) {
            // Letters in option order a to d: G for green, R for red, W for white, ? for any other
            // colour, e.g. "RWGW" means a was tapped wrongly and c is correct.
            int c = color(a.findViewById(id));
            s.append(c == GREEN ? 'G' : c == RED ? 'R' : c == WHITE ? 'W' : '?');
        }
        return s.toString();
    }

    static String score(Activity a) {
        // The three counts joined by spaces, e.g. "01 01 01" for one right, one wrong and one
        // unanswered.
        return txt(a, R.id.resultrighans) + " " + txt(a, R.id.resultwrongans) + " " + txt(a, R.id.resultnotans);
    }

    // A right answer turns green with the greeting and the explanation, a wrong one red
    // beside the right one in green; next/previous, scorecard, share screenshot, restart.
    @Test
    public void quizShowsRightAndWrongThenScorecardShareAndRestart() throws Exception {
        Activity a = start();
        assertEquals("Class 10 Science Quiz", txt(a, R.id.quiztitle));
        assertEquals("1/3", txt(a, R.id.quiztitleqcount));
        assertTrue(html(a.findViewById(R.id.question)).contains("Which gas is given off"));
        assertTrue(html(a.findViewById(R.id.optionb)).contains("Hydrogen"));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.explainbox).getVisibility());
        click(a, R.id.boption);
        // b is correct on question 1, so only b turns green.
        assertEquals("WGWW", options(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.congratulationslayout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.explainbox).getVisibility());
        assertEquals("Zn + H2SO4 gives ZnSO4 and hydrogen gas.", txt(a, R.id.explain));

        click(a, R.id.btnnext);
        assertEquals("2/3", txt(a, R.id.quiztitleqcount));
        assertEquals("WWWW", options(a));
        click(a, R.id.aoption);
        // The wrong tap on a turns red and the correct c turns green.
        assertEquals("RWGW", options(a));
        assertEquals(View.GONE, a.findViewById(R.id.congratulationslayout).getVisibility());
        // Going back keeps question 1's answer colours.
        click(a, R.id.btnprevious);
        assertEquals("1/3", txt(a, R.id.quiztitleqcount));
        assertEquals("WGWW", options(a));
        click(a, R.id.btnnext);
        // From question 1, the first next goes to 2, the second to 3 and the third past the end to
        // the scorecard.
        click(a, R.id.btnnext);
        click(a, R.id.btnnext);
        assertEquals(View.VISIBLE, a.findViewById(R.id.scorecard).getVisibility());
        // Question 1 right, question 2 wrong, question 3 unanswered.
        assertEquals("01 01 01", score(a));

        click(a, R.id.share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The screenshot is sent as a content URI under the app's file-provider authority.
        assertEquals("com.lorberia.gyan.provider", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        click(a, R.id.restart);
        assertEquals("1/3", txt(a, R.id.quiztitleqcount));
        assertEquals("WWWW", options(a));
        // Restart hides the scorecard and shows question 1 again with all colours cleared.
        assertEquals(View.GONE, a.findViewById(R.id.scorecard).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.scrollview).getVisibility());
    }

    // One answer per question: later taps change neither the colours nor the counts, and going
    // back to an answered question counts nothing again; restart clears the counts.
    @Test
    public void countsOnlyTheFirstAnswerOfEachQuestion() throws Exception {
        Activity a = start();
        click(a, R.id.boption);
        // This second tap on question 1 is ignored; b stays the only green option.
        click(a, R.id.aoption);
        assertEquals("WGWW", options(a));
        click(a, R.id.btnnext);
        click(a, R.id.doption);
        click(a, R.id.coption);
        // The wrong d is red and the correct c green; the later tap on c changes nothing.
        assertEquals("WWGR", options(a));
        click(a, R.id.btnprevious);
        click(a, R.id.btnnext);
        click(a, R.id.btnnext);
        click(a, R.id.btnnext);
        // The counts match the first test in spite of the extra taps and the revisit of question
        // 1.
        assertEquals("01 01 01", score(a));
        click(a, R.id.restart);
        click(a, R.id.btnnext);
        click(a, R.id.btnnext);
        click(a, R.id.btnnext);
        // After restart all three questions are passed unanswered, giving "00 00 03", which shows
        // that restart clears the earlier counts.
        assertEquals("00 00 03", score(a));
    }

    /** Offline, a quiz loaded before shows its stored questions; one never loaded shows coming soon. */
    @Test
    public void offlineShowsTheStoredQuestionsOrComingSoon() throws Exception {
        // The first start, while online, stores quiz 201's questions so that the offline start
        // below can show them.
        start();
        Host.offline();
        try {
            Activity a = start();
            assertEquals("1/3", txt(a, R.id.quiztitleqcount));
            // Quiz 202 was never loaded here, so offline it must show coming soon and hide the
            // loading spinner.
            Activity none = Host.start(new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class)
                    .putExtra("maincatid", 1).putExtra("quizid", 202).putExtra("quiztitle", "Other"));
            assertTrue(Host.until(() -> none.findViewById(R.id.commingsoon).getVisibility() == View.VISIBLE, 5000));
            assertEquals(View.GONE, none.findViewById(R.id.pbLoading).getVisibility());
        } finally {
            Host.online();
        }
    }
}
