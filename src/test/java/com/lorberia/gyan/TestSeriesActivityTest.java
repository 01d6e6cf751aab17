/*
 * Robolectric tests drive TestSeriesActivity through its list of tests, the details popup and its
 * Start button, the search popup, a finished test's solution PDF and a failed load. They check
 * view texts, visibilities and the Intents that get started. Every test uses the static helpers:
 * open builds the launch Intent, grid waits until the list's adapter has items, row asks the
 * adapter for an item view, and tap hands such a view to the grid's item-click listener. The
 * asserted titles, counts and ids are tied to the data the activity loads. The PDF test first
 * finishes a quiz through Testquestion_ActivityTest.start.
 */
package com.lorberia.gyan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestSeriesActivityTest {

    /**
     * quizcatid is always put, but maincatid only when it is non-null. Passing null therefore
     * launches without that extra at all, as in the main-category case, instead of with 0.
     */
    static Activity open(Class<?> cls, int quizcatid, Integer maincatid) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("quizcatid", quizcatid);
        if (maincatid != null) i.putExtra("maincatid", maincatid);
        return Host.start(i);
    }

    /**
     * Returns only once the adapter holds at least one item. If that doesn't happen within the
     * 5000 passed to Host.until, the assertion fails the test instead of handing back an empty
     * grid.
     */
    static GridView grid(Activity a) throws Exception {
        GridView g = a.findViewById(R.id.classgridview);
        assertTrue(Host.until(() -> g.getAdapter() != null && g.getAdapter().getCount() > 0, 5000));
        return g;
    }

    /**
     * No convertView is passed, so the adapter has to build the view for position i from its
     * current data.
     */
    static View row(GridView g, int i) {
        return g.getAdapter().getView(i, null, g);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Goes through performItemClick with position i and id 0, so the activity's item-click
     * listener runs as on a real tap, given the view from row.
     */
    static void tap(GridView g, int i) {
        g.performItemClick(row(g, i), i, 0);
    }

    // The list from Testseries.aspx (main-category header: quizcatid only), its details
    // popup and the start of the timed test with the extras Testquestion_Activity reads.
    @Test
    public void listsTestsAndStartsOneFromItsPopup() throws Exception {
        Activity a = open(TestSeriesActivity.class, 1, null);
        GridView g = grid(a);
        assertEquals(2, g.getAdapter().getCount());
        View r = row(g, 0);
        assertEquals("Class 10 Science Mock Test", text(r, R.id.lang));
        assertEquals("Class 10", text(r, R.id.classtitle));
        assertEquals("00:30 Hours", text(r, R.id.txttime));
        // On this row the langdetails view is hidden. The same id is the subtitle in search
        // results and the view clicked for the PDF in the finished-test case.
        assertEquals(View.GONE, r.findViewById(R.id.langdetails).getVisibility());

        tap(g, 0);
        // The popup is in the activity's own view tree, so its texts are looked up from the
        // window's decor view.
        assertEquals(View.VISIBLE, a.findViewById(R.id.testseriespopup).getVisibility());
        assertEquals("Class 10 Science Mock Test", text(a.getWindow().getDecorView(), R.id.testtitle));
        assertEquals("4 Questions", text(a.getWindow().getDecorView(), R.id.testtoalques));
        assertEquals("16 Marks", text(a.getWindow().getDecorView(), R.id.testmarks));
        // Opening the popup starts nothing; only starttest starts the next activity, as the null
        // here shows.
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.starttest).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Testquestion_Activity.class.getName(), next.getComponent().getClassName());
        // quiztime is the minute count as a String, so "30" goes with the "00:30 Hours" of row 0.
        // maincatid is 1 even though only quizcatid 1 was passed to open.
        assertEquals(1, next.getIntExtra("maincatid", 0));
        assertEquals(301, next.getIntExtra("quizid", 0));
        assertEquals("Class 10 Science Mock Test", next.getStringExtra("quiztitle"));
        assertTrue(next.getBooleanExtra("isquiztime", false));
        assertEquals("30", next.getStringExtra("quiztime"));
    }

    // Time formatting: minutes shown as hh:mm Hours in the rows and the popup (90 -> 01:30); an
    // untimed test shows no time, also in the popup after a timed one was shown. The list comes
    // from Testseriessub.aspx (seven-menu tile 6: quizcatid and maincatid).
    @Test
    public void formatsTestTimeAsHoursAndMinutes() throws Exception {
        Activity a = open(TestSeriesActivity.class, 2, 5);
        GridView g = grid(a);
        assertEquals(2, g.getAdapter().getCount());
        assertEquals("NEET Mock Test 1", text(row(g, 0), R.id.lang));
        assertEquals("01:30 Hours", text(row(g, 0), R.id.txttime));
        // Row 1 is untimed, so its time view is hidden rather than left showing text.
        assertEquals(View.VISIBLE, row(g, 0).findViewById(R.id.txttime).getVisibility());
        assertEquals(View.GONE, row(g, 1).findViewById(R.id.txttime).getVisibility());
        // Fetched once before the taps, so each check reads the one reused popup view. Hiding it
        // on tap 1 shows it is reset after tap 0 made it visible.
        TextView popupTime = a.findViewById(R.id.testtimevalue);
        tap(g, 0);
        assertEquals("01:30 Hours", popupTime.getText().toString());
        assertEquals(View.VISIBLE, popupTime.getVisibility());
        tap(g, 1);
        assertEquals(View.GONE, popupTime.getVisibility());
    }

    // The search popup: main categories (maincat.aspx), their classes (searchclass.aspx),
    // the quizzes found (searchquiz.aspx) -> QuestionActivity; nothing found shows "coming soon".
    @Test
    public void searchFindsQuizzesOfTheChosenCategoryAndClass() throws Exception {
        Activity a = open(TestSeriesActivity.class, 1, null);
        grid(a);
        a.findViewById(R.id.serchbtn).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.popupmain).getVisibility());
        Spinner cat = a.findViewById(R.id.spinnercategory), cls = a.findViewById(R.id.spinnerclass);
        // The class spinner reaching four entries means both lookups are done, the classes being
        // those of the category selected by default. The category spinner is read only after this.
        assertTrue(Host.until(() -> cls.getAdapter() != null && cls.getAdapter().getCount() == 4, 5000));
        assertEquals(2, cat.getAdapter().getCount());
        assertEquals("Rajasthan School Education", cat.getSelectedItem());
        // Position 1 of the four classes is Class 12, and the search below uses the selected
        // category and class.
        cls.setSelection(1);
        assertEquals("Class 12", cls.getSelectedItem());
        a.findViewById(R.id.btnsearchclick).performClick();
        // The popup closes at once, while results arrive later and replace the grid's adapter with
        // a QuizAdapter. The wait checks for that adapter, not for a count.
        assertEquals(View.GONE, a.findViewById(R.id.popupmain).getVisibility());
        GridView g = a.findViewById(R.id.classgridview);
        assertTrue(Host.until(() -> g.getAdapter() instanceof QuizAdapter, 5000));
        assertEquals(1, g.getAdapter().getCount());
        assertEquals("Class 12 Physics Quiz", text(row(g, 0), R.id.lang));
        assertEquals("Electric charges and fields", text(row(g, 0), R.id.langdetails));
        tap(g, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        // Search results open QuestionActivity, not the Testquestion_Activity that the Start
        // button opens, with the found quiz's id 202.
        assertEquals(QuestionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("maincatid", 0));
        assertEquals(202, next.getIntExtra("quizid", 0));
        assertEquals("Class 12 Physics Quiz", next.getStringExtra("quiztitle"));

        a.findViewById(R.id.serchbtn).performClick();
        // Picking the second category reloads the class spinner. Waiting until Class 9 is selected
        // makes the search below use the new list rather than the Class 12 chosen before.
        cat.setSelection(1);
        assertTrue(Host.until(() -> "Class 9".equals(cls.getSelectedItem()), 5000));
        a.findViewById(R.id.btnsearchclick).performClick();
        // An empty result leaves the grid with no items and shows commingsoon in place of rows.
        assertTrue(Host.until(() -> g.getAdapter().getCount() == 0, 5000));
        assertEquals(View.VISIBLE, a.findViewById(R.id.commingsoon).getVisibility());
    }

    // Once a test is finished, its row shows the solution PDF button, which opens the PDF.
    @Test
    public void finishedTestShowsItsSolutionPdf() throws Exception {
        // Finishing quiz 301, the quiz of row 0, is what gives that row its PDF button. The wait
        // on the marks text makes sure the finish has been handled before the list opens.
        Activity t = Testquestion_ActivityTest.start(301, "Class 10 Science Mock Test", true, "30");
        t.findViewById(R.id.btnfinish).performClick();
        assertTrue(Host.until(() -> Testquestion_ActivityTest.txt(t, R.id.txtmarksdesc).length() > 0, 5000));
        GridView g = grid(open(TestSeriesActivity.class, 1, null));
        View r = row(g, 0);
        assertEquals(View.VISIBLE, r.findViewById(R.id.downlloadpdf).getVisibility());
        // Row 1 was not finished, so the button is per quiz, not per list.
        assertEquals(View.GONE, row(g, 1).findViewById(R.id.downlloadpdf).getVisibility());
        r.findViewById(R.id.langdetails).performClick();
        // The PDF Intent is read from the application's shadow; it is a plain ACTION_VIEW on the
        // PDF's web address.
        Intent pdf = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("https://admin.learnportal.example/admin/pdf/class10-science-mock-solutions.pdf", pdf.getDataString());
    }

    @Test
    public void failedServiceShowsComingSoonInsteadOfTheLoader() throws Exception {
        // Host.online sits in finally, so a failing assertion still undoes Host.offline for the
        // tests that run after this one.
        Host.offline();
        try {
            Activity a = open(TestSeriesActivity.class, 1, null);
            assertTrue(Host.until(() -> a.findViewById(R.id.commingsoon).getVisibility() == View.VISIBLE, 5000));
            // The loader must be hidden as well, so a failed load doesn't leave it showing
            // alongside the coming-soon view.
            assertEquals(View.GONE, a.findViewById(R.id.pbLoading).getVisibility());
        } finally {
            Host.online();
        }
    }
}
