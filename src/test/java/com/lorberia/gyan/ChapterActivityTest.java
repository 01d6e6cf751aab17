/*
 * Robolectric tests of ChapterActivity opened with a subject's extras. The screen must show the
 * chapter count and the subject's two chapter titles. A tap must start Chapter_content carrying
 * the chapter together with the subject's name, icon, colour and class. The second test loads once
 * online, switches the network off and expects the same screen again. The helpers open, grid,
 * title and tap come from MainCategoryActivityTest.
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

@RunWith(RobolectricTestRunner.class)
public class ChapterActivityTest {
    /**
     * Host's network setting is process-wide, so it is reset after each test; otherwise a test
     * left offline would fail the ones after it.
     */
    @After
    public void tearDown() {
        Host.online();
    }

    static Activity chapters() throws Exception {
        // Extras are given as key/value pairs; subject 101 selects the chapters the later
        // assertions expect.
        return open(ChapterActivity.class, "subject", 101, "subjectname", "Science", "subjecticon",
                "https://images.example/subject/science.png", "subjectcolor", "#E53935", "classtitle", "Class 10");
    }

    static void shows(Activity a) throws Exception {
        GridView g = grid(a, R.id.classgridview);
        assertEquals("2 Chapters", ((TextView) a.findViewById(R.id.chaptercount)).getText().toString());
        assertEquals("Chemical Reactions and Equations", title(g, 0));
        assertEquals("Light: Reflection and Refraction", title(g, 1));
        Intent i = tap(a, g, 0);
        assertEquals(Chapter_content.class.getName(), i.getComponent().getClassName());
        // The chapter id comes from the listed chapter, while colour, class, subject and icon are
        // the extras given at 498, passed on unchanged.
        assertEquals(1001, i.getIntExtra("chapterid", 0));
        assertEquals("#E53935", i.getStringExtra("chaptercolor"));
        assertEquals("Class 10", i.getStringExtra("class"));
        assertEquals("Science", i.getStringExtra("subject"));
        assertEquals("https://images.example/subject/science.png", i.getStringExtra("subjecticon"));
        assertEquals("Chemical Reactions and Equations", i.getStringExtra("chapter"));
    }

    @Test
    public void chaptersOfTheSubjectAndATapOpensItsContent() throws Exception {
        Activity a = chapters();
        assertEquals("Science", ((TextView) a.findViewById(R.id.subjectname)).getText().toString());
        shows(a);
    }

    @Test
    public void cachedChaptersAreShownWhenTheServiceFails() throws Exception {
        // A first online load lets the screen keep the chapters, which the offline open then has
        // to show.
        grid(chapters(), R.id.classgridview);
        Host.offline();
        Activity a = chapters();
        shows(a);
        // With kept chapters shown, the coming-soon notice must stay hidden even though the
        // service failed.
        assertEquals(View.GONE, a.findViewById(R.id.commingsoon).getVisibility());
    }
}
