/*
 * Tests the main-category screen and provides helpers that other screen tests reuse. open() builds
 * an intent from name–value pairs. grid() waits for an adapter with at least one item. tap()
 * clicks a position and returns the intent that click started. title() reads an item's title
 * field. The tests cover the category grid and header menu loaded from the service, routing of
 * header tiles by id, the offline cache, the prompt when the store has a newer version, and the
 * donate button when no app handles its link. topics() reads the subscribed topics from shared
 * preferences.
 */
package com.lorberia.gyan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main-category screen and its push topics; its helpers serve the screen tests after it. */
@RunWith(RobolectricTestRunner.class)
public class MainCategoryActivityTest {
    @After
    public void tearDown() {
        Host.online();
    }

    /**
     * extras alternates key, then value. An Integer value is put as an int and any other value is
     * cast to String, so keys must be Strings and values Integers or Strings.
     */
    static Activity open(Class<?> cls, Object... extras) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int k = 0; k < extras.length; k += 2) {
            if (extras[k + 1] instanceof Integer) i.putExtra((String) extras[k], (Integer) extras[k + 1]);
            else i.putExtra((String) extras[k], (String) extras[k + 1]);
        }
        return Host.start(i);
    }

    static GridView grid(Activity a, int id) throws Exception {
        GridView g = a.findViewById(id);
        // Waits up to 8 s. An empty adapter counts as not ready, so screens that show nothing
        // cannot use this helper.
        assertTrue(Host.until(() -> g.getAdapter() != null && g.getAdapter().getCount() > 0, 8000));
        return g;
    }

    static Intent tap(Activity a, GridView g, int pos) {
        // The row is built fresh from the adapter rather than taken from the grid, so positions
        // that are not laid out can still be tapped.
        g.performItemClick(g.getAdapter().getView(pos, null, g), pos, 0);
        return shadowOf(a).getNextStartedActivity();
    }

    static String title(GridView g, int pos) {
        // Relies on the adapter's items being MessageWrapper objects.
        return ((MessageWrapper) g.getAdapter().getItem(pos)).title;
    }

    /** The topics this device subscribed to, as the messaging stand-in records them. */
    static Set<String> topics() {
        // A missing key gives an empty set rather than null.
        return RuntimeEnvironment.getApplication().getSharedPreferences("firebase_messaging", 0).getStringSet("topics", Set.of());
    }

    @Test
    public void gridAndHeaderComeFromTheServiceAndTilesOpenTheSevenMenuWithTheirTopic() throws Exception {
        Activity a = open(MainCategoryActivity.class, "supercatid", 2);
        GridView cats = grid(a, R.id.classgridview);
        assertEquals(2, cats.getAdapter().getCount());
        assertEquals("NEET", title(cats, 0));
        assertEquals("CET", title(cats, 1));
        assertEquals(4, grid(a, R.id.headermenu).getAdapter().getCount());

        Intent neet = tap(a, cats, 0);
        assertEquals(SevenMenuActivity.class.getName(), neet.getComponent().getClassName());
        assertEquals("2", neet.getStringExtra("supercatid"));
        assertEquals(5, neet.getIntExtra("maincatid", 0));
        assertEquals("NEET", neet.getStringExtra("maincategoryname"));
        assertEquals("(National Eligibility cum Entrance Test)", neet.getStringExtra("subheading"));
        // NEET has no compcat and adds only its main-category topic. CET carries compcat 1009 and
        // class 1064, which also adds a class topic.
        assertFalse(neet.hasExtra("compcat"));
        assertTrue(topics().contains("Missiongyan_5"));

        Intent cet = tap(a, cats, 1);
        assertEquals(1009, cet.getIntExtra("compcat", 0));
        assertEquals(1064, cet.getIntExtra("class", 0));
        assertEquals("CET", cet.getStringExtra("classname"));
        // Topics build up across taps in one test, so the set holds both topics.
        assertEquals(Set.of("Missiongyan_5", "Missiongyan_Class_1064"), topics());
    }

    @Test
    public void headerTilesRouteByIdAndInactiveOnesAreHidden() throws Exception {
        Activity a = open(MainCategoryActivity.class, "supercatid", 1);
        GridView header = grid(a, R.id.headermenu);
        assertEquals(4, header.getAdapter().getCount()); // "Results" (id 9) is inactive
        // Header positions 0 to 3 open the live, test series, PDF and quiz screens. Each gets
        // super category 1 under its own extra name.
        Intent live = tap(a, header, 0), tests = tap(a, header, 1), pdfs = tap(a, header, 2), quiz = tap(a, header, 3);
        assertEquals(LiveclassActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(1, live.getIntExtra("liveclasscatid", 0));
        assertEquals(TestSeriesActivity.class.getName(), tests.getComponent().getClassName());
        assertEquals(1, tests.getIntExtra("quizcatid", 0));
        assertEquals(PdfActivity.class.getName(), pdfs.getComponent().getClassName());
        assertEquals(1, pdfs.getIntExtra("supercatid", 0));
        assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(1, quiz.getIntExtra("quizcatid", 0));
    }

    @Test
    public void unknownCategoryShowsComingSoon() throws Exception {
        Activity a = open(MainCategoryActivity.class, "supercatid", 77);
        View soon = a.findViewById(R.id.commingsoon);
        assertTrue(Host.until(() -> soon.getVisibility() == View.VISIBLE, 8000));
        assertNull(((GridView) a.findViewById(R.id.classgridview)).getAdapter());
    }

    @Test
    public void cachedCopiesAreWrittenAndShownWhenTheServiceFails() throws Exception {
        Activity first = open(MainCategoryActivity.class, "supercatid", 2);
        // Both grids must load online first, so that both cached copies are written before going
        // offline.
        grid(first, R.id.classgridview);
        grid(first, R.id.headermenu);
        Host.offline();
        Activity a = open(MainCategoryActivity.class, "supercatid", 2);
        GridView cats = grid(a, R.id.classgridview), header = grid(a, R.id.headermenu);
        assertEquals(View.GONE, a.findViewById(R.id.commingsoon).getVisibility());
        assertEquals("CET", title(cats, 1));
        assertEquals(1064, tap(a, cats, 1).getIntExtra("class", 0));
        assertEquals(4, header.getAdapter().getCount());
        String[] screens = {LiveclassActivity.class.getName(), TestSeriesActivity.class.getName(),
                PdfActivity.class.getName(), QuizActivity.class.getName()};
        for (int k = 0; k < 4; k++) assertEquals(screens[k], tap(a, header, k).getComponent().getClassName());
    }

    /** Starts the screen with the given installed version and waits for its store check to answer. */
    static Activity withVersion(String version) throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Sets the version the package manager reports before the screen starts and reads it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = version;
        // The screen writes a log entry under the "update" tag when its check answers. Counting
        // first means the wait only sees this start's answer.
        int checks = ShadowLog.getLogsForTag("update").size();
        Activity a = open(MainCategoryActivity.class, "supercatid", 1);
        assertTrue(Host.until(() -> ShadowLog.getLogsForTag("update").size() > checks, 10000));
        return a;
    }

    @Test
    public void updatePromptOnlyWhenTheStoreVersionIsNewer() throws Exception {
        // 3.3, 3.4, 3.10 and 3.3.1 all give no dialog. So the check compares versions part by part
        // as numbers: 3.10 is above 3.3 even though it sorts lower as text.
        withVersion("3.3"); // the store's version
        withVersion("3.4");
        withVersion("3.10");
        withVersion("3.3.1");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Only 3.2, which is below the store's 3.3, shows the update prompt.
        Activity a = withVersion("3.2");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.updateapp), shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(0);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.lorberia.gyan", store.getDataString());
    }

    /** With no app for the still empty donation link, as on a device, a tap on donate keeps the screen. */
    static void donateBeforeItsLink(Activity a) {
        // With checkActivities(true), starting an intent that no activity resolves throws, as on a
        // device. The screen must not finish.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        a.findViewById(R.id.bdonate).performClick();
        assertFalse(a.isFinishing());
    }

    @Test
    public void donateBeforeItsLinkArrivesKeepsTheScreen() throws Exception {
        // Offline, the donation link never arrives, so the tap happens while the link is still
        // empty.
        Host.offline();
        donateBeforeItsLink(open(MainCategoryActivity.class, "supercatid", 1));
    }
}
