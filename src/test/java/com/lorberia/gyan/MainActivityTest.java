/*
 * Checks the class screen of a main category. It covers one or two class grids with headings, and
 * the extras and push topic set when a class is tapped. It also covers "coming soon" for an
 * unknown category, the direct jump made for category 1009, the cached copy shown offline, and
 * that Volley's dispatcher threads end after loading. The open, grid, tap, title and topics
 * helpers come from MainCategoryActivityTest. tearDown restores online mode after every test, so
 * an offline test cannot affect the next one.
 */
package com.lorberia.gyan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

import static com.lorberia.gyan.MainCategoryActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void tearDown() {
        Host.online();
    }

    /**
     * supercatid goes in as a String of the same number while maincatid is an int, because open()
     * picks each extra's type from its value.
     */
    static Activity classes(int maincatid, String name) throws Exception {
        return open(MainActivity.class, "supercatid", String.valueOf(maincatid), "maincatid", maincatid,
                "maincategoryname", name, "subheading", "(sub)");
    }

    @Test
    public void classesOfCategoryOneInTwoGridsAndATapOpensSubjectsWithTheClassTopic() throws Exception {
        Activity a = classes(1, "Rajasthan School Education");
        GridView first = grid(a, R.id.classgridview), second = grid(a, R.id.classgridviewcbse);
        assertEquals("Rajasthan School Education", ((TextView) a.findViewById(R.id.categoryheading)).getText().toString());
        assertEquals(2, first.getAdapter().getCount());
        assertEquals("Class 10", title(first, 0));
        assertEquals("Class 12", title(first, 1));
        assertEquals(2, second.getAdapter().getCount());
        assertEquals("Class 10 (CBSE)", title(second, 0));
        assertEquals(View.VISIBLE, a.findViewById(R.id.categoryheadingsecond).getVisibility());

        Intent i = tap(a, first, 1);
        assertEquals(Subjects.class.getName(), i.getComponent().getClassName());
        assertEquals(2, i.getIntExtra("class", 0));
        assertEquals("Class 12", i.getStringExtra("classname"));
        // The tap also passes a background colour to the next screen. It subscribes the device to
        // the topic for class 2.
        assertEquals("#1E88E5", i.getStringExtra("bgcolor"));
        assertEquals(Set.of("Missiongyan_Class_2"), topics());
        // The second grid passes its own ids: its position 1 opens class 7, not class 2.
        assertEquals(7, tap(a, second, 1).getIntExtra("class", 0));
    }

    @Test
    public void otherCategoriesShowOneGridOrComingSoonAnd1009GoesStraightToItsClass() throws Exception {
        Activity a = classes(4, "English Medium");
        assertEquals("Class 9", title(grid(a, R.id.classgridview), 0));
        assertEquals(View.GONE, a.findViewById(R.id.categoryheadingsecond).getVisibility());

        Activity none = classes(77, "None");
        // Category 77 has no classes, so the test waits up to 8 s for "coming soon" instead of for
        // a grid.
        assertTrue(Host.until(() -> none.findViewById(R.id.commingsoon).getVisibility() == View.VISIBLE, 8000));

        // For category 1009, the screen starts the subject screen by itself, with no tap, for
        // class 1064, and subscribes to that class's topic.
        Intent cet = shadowOf(classes(1009, "CET")).getNextStartedActivity();
        assertEquals(Subjects.class.getName(), cet.getComponent().getClassName());
        assertEquals(1064, cet.getIntExtra("class", 0));
        assertEquals("CET", cet.getStringExtra("classname"));
        assertTrue(topics().contains("Missiongyan_Class_1064"));
    }

    @Test
    public void cachedClassesAreShownWhenTheServiceFails() throws Exception {
        // Waiting for the grid makes sure the online answer, and so the cache, has arrived before
        // going offline.
        grid(classes(1, "Rajasthan School Education"), R.id.classgridview);
        Host.offline();
        Activity a = classes(1, "Rajasthan School Education");
        GridView first = grid(a, R.id.classgridview);
        assertEquals("Class 12", title(first, 1));
        assertEquals("Class 12 (CBSE)", title(grid(a, R.id.classgridviewcbse), 1));
        assertEquals(View.GONE, a.findViewById(R.id.commingsoon).getVisibility());
        assertEquals(2, tap(a, first, 1).getIntExtra("class", 0));
    }

    /** Volley's dispatcher threads now alive. */
    static long dispatchers() {
        // Counts the live threads that are Volley cache or network dispatchers, across every
        // thread in the JVM.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof NetworkDispatcher || t instanceof CacheDispatcher).count();
    }

    @Test
    public void loadingTheClassesLeavesNoRequestThreadsRunning() throws Exception {
        long before = dispatchers();
        grid(classes(1, "Rajasthan School Education"), R.id.classgridview);
        // After loading, the count must fall back to its starting level within 2 s.
        assertTrue(Host.until(() -> dispatchers() <= before, 2000));
    }
}
