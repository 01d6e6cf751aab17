/*
 * Robolectric tests of Chapter_content for chapter 1001. It must list two content rows with their
 * zero-padded serial numbers and show a PDF button only on the first. The button must open the PDF
 * through ACTION_VIEW, and a row tap must open Youtube with the content's id and video id. The
 * second test checks the same rows come back offline after one online load. The helpers come from
 * MainCategoryActivityTest.
 */
package com.lorberia.gyan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lorberia.gyan.MainCategoryActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Chapter_contentTest {
    @After
    public void tearDown() {
        Host.online();
    }

    static Activity content() throws Exception {
        return open(Chapter_content.class, "chapterid", 1001, "chaptercolor", "#E53935", "class", "Class 10",
                "subject", "Science", "subjecticon", "https://images.example/subject/science.png",
                "chapter", "Chemical Reactions and Equations");
    }

    static void shows(Activity a) throws Exception {
        GridView g = grid(a, R.id.classgridview);
        assertEquals(2, g.getAdapter().getCount());
        View first = g.getAdapter().getView(0, null, g), second = g.getAdapter().getView(1, null, g);
        assertEquals("Balancing chemical equations", ((TextView) first.findViewById(R.id.lang)).getText().toString());
        // Row 0 shows "01", so serial numbers are one-based and padded to two digits.
        assertEquals("01", ((TextView) first.findViewById(R.id.srno)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.pdfbtn).getVisibility());
        // Only the first row has a visible PDF button; the second row's button is hidden.
        assertEquals(View.GONE, second.findViewById(R.id.pdfbtn).getVisibility());

        // Pressing the button must start a view intent for the PDF's address rather than an
        // activity of the app.
        first.findViewById(R.id.pdfbtn).performClick();
        Intent pdf = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("https://admin.edu-portal.example/admin/pdf/balancing-equations.pdf", pdf.getDataString());

        Intent video = tap(a, g, 0);
        assertEquals(Youtube.class.getName(), video.getComponent().getClassName());
        assertEquals(5001, video.getIntExtra("chapterid", 0));
        // crheader carries the chapter name from the extras, and chaptercnt carries the row's own
        // title.
        assertEquals("Chemical Reactions and Equations", video.getStringExtra("crheader"));
        assertEquals("Balancing chemical equations", video.getStringExtra("chaptercnt"));
        assertEquals("LpSci10c1v1", video.getStringExtra("youtubeid"));
    }

    @Test
    public void contentOfTheChapterWithItsPdfButtonAndATapOpensTheVideo() throws Exception {
        Activity a = content();
        assertEquals("Science", ((TextView) a.findViewById(R.id.subjecttitle)).getText().toString());
        shows(a);
    }

    @Test
    public void cachedContentIsShownWhenTheServiceFails() throws Exception {
        // Loads once online so the content is kept before the network goes off.
        grid(content(), R.id.classgridview);
        Host.offline();
        Activity a = content();
        shows(a);
        // Kept content counts as a result, so coming-soon stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.commingsoon).getVisibility());
    }
}
