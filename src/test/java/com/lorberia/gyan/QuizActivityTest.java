/*
 * Tests the quiz list, using the TestSeriesActivityTest helpers to open the screen with category
 * extras, read rows and tap them. list waits until the grid has an adapter before returning it.
 * One test covers a quiz category on its own, a quiz category with a main category, the tap into
 * QuestionActivity, and a main category with no quizzes.
 */
package com.lorberia.gyan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lorberia.gyan.TestSeriesActivityTest.open;
import static com.lorberia.gyan.TestSeriesActivityTest.row;
import static com.lorberia.gyan.TestSeriesActivityTest.tap;
import static com.lorberia.gyan.TestSeriesActivityTest.text;
import static com.lorberia.gyan.Testquestion_ActivityTest.html;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {

    static GridView list(Activity a) throws Exception {
        GridView g = a.findViewById(R.id.classgridview);
        // The adapter is set only after loading; waiting for it keeps later calls off a null
        // adapter.
        assertTrue(Host.until(() -> g.getAdapter() != null, 5000));
        return g;
    }

    // The quizzes of a quiz category (header ids 4/8 and inbox types 2/3 put quizcatid
    // only), of one main category (seven-menu tile 5 adds maincatid), "coming soon" when there
    // are none; a tap opens QuestionActivity, which loads that quiz's questions.
    @Test
    public void listsQuizzesAndOpensTheTappedOne() throws Exception {
        // With no main category, quiz category 1 is listed on its own.
        Activity quizzes = open(QuizActivity.class, 1, null);
        assertEquals("Quizzes", text(quizzes.getWindow().getDecorView(), R.id.subjectname));
        GridView all = list(quizzes);
        assertEquals(2, all.getAdapter().getCount());
        assertEquals("Class 10 Science Quiz", text(row(all, 0), R.id.lang));
        assertEquals("Electric charges and fields", text(row(all, 1), R.id.langdetails));

        // Quiz category 2 narrowed to main category 5.
        Activity a = open(QuizActivity.class, 2, 5);
        GridView g = list(a);
        assertEquals(2, g.getAdapter().getCount());
        assertEquals("NEET Chemistry Quiz", text(row(g, 1), R.id.lang));
        assertEquals(View.GONE, a.findViewById(R.id.commingsoon).getVisibility());
        tap(g, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), next.getComponent().getClassName());
        // The tap hands over the main category, quiz id and title that QuestionActivity reads.
        assertEquals(2, next.getIntExtra("maincatid", 0));
        assertEquals(204, next.getIntExtra("quizid", 0));
        assertEquals("NEET Chemistry Quiz", next.getStringExtra("quiztitle"));
        Activity q = Host.start(next);
        assertTrue(Host.until(() -> q.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE, 5000));
        assertTrue(html(q.findViewById(R.id.question)).contains("The number of moles in 18 g of water is"));

        // Main category 1009 has no quizzes: the adapter is set but empty, not null, and coming
        // soon is shown.
        Activity none = open(QuizActivity.class, 2, 1009);
        assertEquals(0, list(none).getAdapter().getCount());
        assertEquals(View.VISIBLE, none.findViewById(R.id.commingsoon).getVisibility());
    }
}
