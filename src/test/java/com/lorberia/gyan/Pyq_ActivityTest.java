/*
 * Tests the previous-year-papers screen, reached through tile 4 of the seven-menu and also opened
 * directly with category extras. rows reads every laid-out grid row as "title | class | subject |
 * year". tap clicks a row and returns the address of the ACTION_VIEW intent it starts, and shows
 * waits for an expected row list. The expected rows and PDF addresses are fixed constants, listed
 * in the order the grid shows them.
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

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Previous-year papers, opened from the seven-menu's tile 4; and the year filter. */
@RunWith(RobolectricTestRunner.class)
public class Pyq_ActivityTest {
    /**
     * Prefix of every paper address that a tap is expected to open.
     */
    static final String PDF = "https://admin.app.example/admin/pdf/";
    /**
     * The expected rows, in the format rows builds.
     */
    static final String SCIENCE = "Board Exam Science | Class 10 | Science | 2023", MATHS = "Board Exam Mathematics | Class 10 | Mathematics | 2022",
            PHYSICS = "Board Exam Physics | Class 12 | Physics | 2023";

    /** The rows the grid shows: title | class | subject | year. */
    static List<String> rows(Activity a) {
        GridView grid = a.findViewById(R.id.classgridview);
        List<String> out = new ArrayList<>();
        // Only child views are read, i.e. rows currently laid out, not every adapter item.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            out.add(text(row, R.id.lang) + " | " + text(row, R.id.classtitle) + " | " + text(row, R.id.subjecttitle) + " | " + text(row, R.id.year));
        }
        return out;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps the grid's row and gives the address of the page the app opens. */
    static String tap(Activity a, int position) {
        GridView grid = a.findViewById(R.id.classgridview);
        // The child view at the same position is passed, so the item-click listener gets a real
        // row; the position must be laid out.
        grid.performItemClick(grid.getChildAt(position), position, 0);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    /** Waits until the grid shows these rows, and checks that it does. */
    static void shows(Activity a, String... rows) throws InterruptedException {
        // The result of until is ignored; the assertEquals that follows reports the actual rows if
        // the wait ran out.
        Host.until(() -> rows(a).equals(List.of(rows)), 5000);
        assertEquals(List.of(rows), rows(a));
    }

    /** Opens the seven-menu of a main category and taps its tile with this id; gives the intent it starts. */
    static Intent tile(String supercatid, int maincatid, int id) throws Exception {
        Activity menu = Host.start(new Intent(RuntimeEnvironment.getApplication(), SevenMenuActivity.class)
                .putExtra("supercatid", supercatid).putExtra("maincatid", maincatid));
        GridView tiles = menu.findViewById(R.id.classgridview);
        assertTrue(Host.until(() -> tiles.getAdapter() != null, 5000));
        // Tiles are matched by imgfile, not by position; if none matches, nothing starts and
        // getNextStartedActivity returns null.
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            if (((MessageWrapper) tiles.getAdapter().getItem(i)).imgfile == id) tiles.performItemClick(null, i, 0);
        }
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void tileFourListsThePapersAndATapOpensThePdf() throws Exception {
        // supercatid is passed as the string "1" and maincatid as the int 1.
        Intent next = tile("1", 1, 4);
        assertEquals(Pyq_Activity.class.getName(), next.getComponent().getClassName());
        Activity a = Host.start(next);
        shows(a, SCIENCE, MATHS, PHYSICS);
        // The loading spinner is hidden once the rows are in.
        assertEquals(View.GONE, a.findViewById(R.id.pbLoading).getVisibility());
        // Position 1 is MATHS, so the 2022 maths paper opens.
        assertEquals(PDF + "pyq-class10-maths-2022.pdf", tap(a, 1));
    }

    /** Each year once after "All"; a year shows only its papers, and a tap opens the paper the grid shows there. */
    @Test
    public void yearFilterShowsThatYearAndATapOpensTheShownPaper() throws Exception {
        // supercatid is put as an int here, whereas tile passes the string "1".
        Activity a = Host.start(new Intent(RuntimeEnvironment.getApplication(), Pyq_Activity.class)
                .putExtra("supercatid", 1).putExtra("maincatid", 1));
        shows(a, SCIENCE, MATHS, PHYSICS);
        Spinner years = a.findViewById(R.id.spinnercategory);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < years.getAdapter().getCount(); i++) entries.add(years.getAdapter().getItem(i).toString());
        // Each year appears once after "All", newest first: 2023 belongs to two rows but is listed
        // once.
        assertEquals(List.of("All", "2023", "2022"), entries);

        View popup = a.findViewById(R.id.popupmain);
        a.findViewById(R.id.serchbtn).performClick();
        assertEquals(View.VISIBLE, popup.getVisibility());
        // Index 2 is "2022", which leaves only MATHS.
        years.setSelection(2);
        a.findViewById(R.id.btnsearchclick).performClick();
        assertEquals(View.GONE, popup.getVisibility());
        shows(a, MATHS);
        // After filtering, position 0 opens the shown maths paper, not the science paper that was
        // row 0 before.
        assertEquals(PDF + "pyq-class10-maths-2022.pdf", tap(a, 0));

        years.setSelection(1);
        a.findViewById(R.id.btnsearchclick).performClick();
        shows(a, SCIENCE, PHYSICS);
        // Position 1 of the 2023 list is PHYSICS, so the class 12 physics paper opens.
        assertEquals(PDF + "pyq-class12-physics-2023.pdf", tap(a, 1));

        // Selecting "All" at index 0 brings back all three rows in their first order.
        years.setSelection(0);
        a.findViewById(R.id.btnsearchclick).performClick();
        shows(a, SCIENCE, MATHS, PHYSICS);
        assertEquals(PDF + "pyq-class10-science-2023.pdf", tap(a, 0));
    }
}
