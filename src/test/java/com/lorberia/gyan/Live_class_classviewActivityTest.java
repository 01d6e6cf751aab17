/*
 * Checks the screen that lists a main category's classes for live classes. It checks that the
 * screen fills its grid, and that a tap starts the live-class list with the tapped class's ids. It
 * also checks that, offline, the screen shows the list cached by an earlier fetch, or "coming
 * soon" when nothing was cached. classes() starts the screen and waits for the loading spinner to
 * go. titles() reads the grid's laid-out tiles. The screen opened by a tap is checked with
 * LiveclassActivityTest's start and rows helpers.
 */
package com.lorberia.gyan;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/** The classes of a main category for live classes (seven-menu tile 1), and their cached copy. */
@RunWith(RobolectricTestRunner.class)
public class Live_class_classviewActivityTest {

    /** Starts the screen with the extras seven-menu tile 1 puts, and gives it once it shows its grid or "coming soon". */
    static Activity classes(int maincatid) throws Exception {
        // liveclasscatid is always 1 here, so only maincatid chooses which list, and which cached
        // copy, the screen shows.
        Activity a = Host.start(new Intent(RuntimeEnvironment.getApplication(), Live_class_classviewActivity.class)
                .putExtra("liveclasscatid", 1).putExtra("maincatid", maincatid));
        // The spinner goes GONE when loading ends, whether the grid or "coming soon" appears. If
        // that does not happen within 5000 ms, the test fails.
        assertTrue(Host.until(() -> a.findViewById(R.id.pbLoading).getVisibility() == GONE, 5000));
        Host.settle(100);
        return a;
    }

    static List<String> titles(Activity a) {
        GridView grid = a.findViewById(R.id.classgridview);
        List<String> out = new ArrayList<>();
        // The loop reads the grid's existing child views rather than the adapter, so only laid-out
        // tiles count. Each tile's title is read from R.id.lang.
        for (int i = 0; i < grid.getChildCount(); i++) out.add(((TextView) grid.getChildAt(i).findViewById(R.id.lang)).getText().toString());
        return out;
    }

    @Test
    public void listsTheClassesAndATapOpensThatClassesLiveClasses() throws Exception {
        Activity a = classes(1);
        assertEquals(List.of("Class 10", "Class 12"), titles(a));
        assertEquals(GONE, a.findViewById(R.id.commingsoon).getVisibility());
        GridView grid = a.findViewById(R.id.classgridview);
        // Tapping position 1, "Class 12", must carry classid 2 along with the liveclasscatid and
        // maincatid the screen was started with.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LiveclassActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("liveclasscatid", 0));
        assertEquals(1, next.getIntExtra("maincatid", 0));
        assertEquals(2, next.getIntExtra("classid", 0));
        Activity live = LiveclassActivityTest.start(next);
        // The opened list holds only Class 12's live classes. Each one's label depends on its
        // start time relative to now.
        assertEquals(List.of("Physics: Electric Charges | Class 12 | ", "Chemistry: Solutions | Class 12 | upcomming"), LiveclassActivityTest.rows(live));
    }

    /** Offline, the last list fetched for that main category shows; with none fetched, "coming soon". */
    @Test
    public void offlineShowsTheCachedClassesOrComingSoon() throws Exception {
        // This online load writes the cache for main category 1; without it, the offline load
        // below would find nothing.
        classes(1);
        try {
            Host.offline();
            Activity a = classes(1);
            assertEquals(List.of("Class 10", "Class 12"), titles(a));
            assertEquals(GONE, a.findViewById(R.id.commingsoon).getVisibility());
            // Main category 4 is never fetched in this test, so offline there is no cache: "coming
            // soon" shows and no adapter is set.
            a = classes(4);
            assertEquals(VISIBLE, a.findViewById(R.id.commingsoon).getVisibility());
            assertNull(((GridView) a.findViewById(R.id.classgridview)).getAdapter());
        } finally {
            // Restoring online mode in finally keeps a failed assertion from leaving later tests
            // offline.
            Host.online();
        }
    }
}
