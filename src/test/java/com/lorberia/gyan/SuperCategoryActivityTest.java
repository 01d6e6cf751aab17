/*
 * Tests the home screen. With a name stored in the preferences, it must show that name and two
 * super-category tiles that open MainCategoryActivity with their id and title. It must also show
 * an active banner that the close button hides, and open the profile and inbox from their buttons.
 * A second test runs the shared donate check while offline.
 */
package com.lorberia.gyan;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuperCategoryActivityTest {
    @Test
    public void homeShowsNameTilesBannerAndButtons() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("username", "Asha").putString("mobile", "9000000001").commit();
        Activity home = Host.start(new Intent(RuntimeEnvironment.getApplication(), SuperCategoryActivity.class));
        assertEquals("Asha", ((TextView) home.findViewById(R.id.username)).getText().toString());

        GridView tiles = home.findViewById(R.id.classgridview);
        assertEquals(2, tiles.getAdapter().getCount());
        String[] titles = {"School Education", "Competitive Exams"};
        for (int i = 0; i < 2; i++) {
            // getView builds each tile straight from the adapter, without relying on laid-out
            // children.
            View tile = tiles.getAdapter().getView(i, null, tiles);
            assertEquals(titles[i], ((TextView) tile.findViewById(R.id.lang)).getText().toString());
            tiles.performItemClick(tile, i, 0);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(MainCategoryActivity.class.getName(), next.getComponent().getClassName());
            // The super-category id is position plus one: tile 0 gives 1 and tile 1 gives 2.
            assertEquals(i + 1, next.getIntExtra("supercatid", 0));
            assertEquals(titles[i], next.getStringExtra("supercategoryname"));
        }

        View banner = home.findViewById(R.id.pupupmain);
        // The banner appears only after loading, so it is polled for up to 5000 ms before closing.
        assertTrue("active banner shown", Host.until(() -> banner.getVisibility() == View.VISIBLE, 5000));
        home.findViewById(R.id.closeround).performClick();
        assertEquals(View.GONE, banner.getVisibility());

        home.findViewById(R.id.userprofile).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.fab).performClick();
        assertEquals(InboxActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void donateBeforeItsLinkArrivesKeepsTheScreen() throws Exception {
        // No tearDown exists in this class, so the finally block restores online mode.
        Host.offline();
        try {
            MainCategoryActivityTest.donateBeforeItsLink(Host.start(new Intent(RuntimeEnvironment.getApplication(), SuperCategoryActivity.class)));
        } finally {
            Host.online();
        }
    }
}
