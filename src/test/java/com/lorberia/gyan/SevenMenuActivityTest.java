/*
 * Tests the seven-menu: each of tiles 1 to 7 opens its own screen with the category extras. A
 * direct class's subjects tile opens Subjects, cached tiles route the same when the service fails,
 * and donate is checked before its link arrives. open, grid, tap and the donate helper come from
 * MainCategoryActivityTest. tearDown restores online mode after every test, so the offline tests
 * need no finally block.
 */
package com.lorberia.gyan;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lorberia.gyan.MainCategoryActivityTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SevenMenuActivityTest {
    @After
    public void tearDown() {
        Host.online();
    }

    /**
     * Indexed by tile position, so tile k+1 must open SCREENS[k].
     */
    static final Class<?>[] SCREENS = {Live_class_classviewActivity.class, MainActivity.class, NotesActivity.class,
            Pyq_Activity.class, QuizActivity.class, TestSeriesActivity.class, EbookActivity.class};

    /** Taps tiles 1..7 and checks each screen and the category extras it gets. */
    static void routes(Activity a, GridView g) {
        assertEquals(7, g.getAdapter().getCount()); // tile 8 is inactive
        for (int k = 0; k < 7; k++) {
            // The tile at position k must carry imgfile k+1, so position and tile number agree.
            assertEquals(k + 1, ((MessageWrapper) g.getAdapter().getItem(k)).imgfile);
            Intent i = tap(a, g, k);
            assertEquals(SCREENS[k].getName(), i.getComponent().getClassName());
            assertEquals(1, i.getIntExtra("maincatid", 0));
            // The key of the category id depends on the tile: tile 1 uses liveclasscatid, tiles 5
            // and 6 use quizcatid, and the rest use supercatid; tile 2 is checked apart because it
            // passes supercatid as a string along with the names.
            String superKey = k == 0 ? "liveclasscatid" : k == 4 || k == 5 ? "quizcatid" : "supercatid";
            if (k == 1) {
                assertEquals("1", i.getStringExtra("supercatid"));
                assertEquals("Rajasthan School Education", i.getStringExtra("maincategoryname"));
                assertEquals("(Hindi Medium)", i.getStringExtra("subheading"));
            } else {
                // E.g. k = 4, tile 5, expects getIntExtra("quizcatid") to be 1.
                assertEquals(1, i.getIntExtra(superKey, 0));
            }
        }
    }

    @Test
    public void tilesOneToSevenOpenTheirScreens() throws Exception {
        Activity a = open(SevenMenuActivity.class, "supercatid", "1", "maincatid", 1,
                "maincategoryname", "Rajasthan School Education", "subheading", "(Hindi Medium)");
        routes(a, grid(a, R.id.classgridview));
    }

    @Test
    public void subjectsTileOfADirectClassOpensItsSubjects() throws Exception {
        // With compcat and class extras, the tile at position 1 opens Subjects instead of
        // MainActivity.
        Activity a = open(SevenMenuActivity.class, "supercatid", "2", "maincatid", 1009, "compcat", 1009,
                "class", 1064, "classname", "CET", "bgcolor", "(Common Eligibility Test)");
        Intent i = tap(a, grid(a, R.id.classgridview), 1);
        assertEquals(Subjects.class.getName(), i.getComponent().getClassName());
        assertEquals("2", i.getStringExtra("supercatid"));
        assertEquals(1009, i.getIntExtra("compcat", 0));
        assertEquals(1064, i.getIntExtra("class", 0));
        assertEquals("CET", i.getStringExtra("classname"));
        assertEquals("(Common Eligibility Test)", i.getStringExtra("bgcolor"));
    }

    @Test
    public void cachedTilesRouteTheSameWhenTheServiceFails() throws Exception {
        Object[] extras = {"supercatid", "1", "maincatid", 1, "maincategoryname", "Rajasthan School Education", "subheading", "(Hindi Medium)"};
        Activity first = open(SevenMenuActivity.class, extras);
        // This online load fills the cache that the offline open below reads.
        grid(first, R.id.classgridview);
        Host.offline();
        Activity a = open(SevenMenuActivity.class, extras);
        routes(a, grid(a, R.id.classgridview));
    }

    @Test
    public void donateBeforeItsLinkArrivesKeepsTheScreen() throws Exception {
        // tearDown restores online mode, so no finally block is needed here.
        Host.offline();
        donateBeforeItsLink(open(SevenMenuActivity.class, "supercatid", "1", "maincatid", 1,
                "maincategoryname", "Rajasthan School Education", "subheading", "(Hindi Medium)"));
    }
}
