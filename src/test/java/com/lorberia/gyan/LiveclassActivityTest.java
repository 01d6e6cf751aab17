package com.lorberia.gyan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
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

/** Live classes of a super category (main-category header) or of one class, labelled by start, and their cached copy. */
@RunWith(RobolectricTestRunner.class)
public class LiveclassActivityTest {

    /** The grid's rows, each as it shows: title | class | the label shown ("" when none). */
    static List<String> rows(Activity a) {
        GridView grid = a.findViewById(R.id.classgridview);
        List<String> out = new ArrayList<>();
        for (int i = 0; grid.getAdapter() != null && i < grid.getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            boolean labelled = row.findViewById(R.id.layoutlive).getVisibility() == View.VISIBLE;
            out.add(((TextView) row.findViewById(R.id.lang)).getText() + " | " + ((TextView) row.findViewById(R.id.textviewclass)).getText()
                    + " | " + (labelled ? ((TextView) row.findViewById(R.id.txtlive)).getText() : ""));
        }
        return out;
    }

    /** Starts the screen and gives it once it shows its list or "coming soon". */
    static Activity start(Intent intent) throws Exception {
        Activity a = Host.start(intent);
        assertTrue(Host.until(() -> a.findViewById(R.id.pbLoading).getVisibility() == View.GONE, 5000));
        return a;
    }

    /** A class that started long ago shows no label; one in the future shows "upcomming" with its own animation. */
    @Test
    public void headerListsTheClassesLabelledByStartAndATapOpensTheVideo() throws Exception {
        Activity a = start(new Intent(RuntimeEnvironment.getApplication(), LiveclassActivity.class).putExtra("liveclasscatid", 1));
        assertEquals(List.of("Science: Acids, Bases and Salts | Class 10 | ", "Maths: Quadratic Equations | Class 10 | upcomming",
                "Physics: Electric Charges | Class 12 | ", "Chemistry: Solutions | Class 12 | upcomming"), rows(a));
        GridView grid = a.findViewById(R.id.classgridview);
        View maths = grid.getAdapter().getView(1, null, grid);
        assertEquals(View.VISIBLE, maths.findViewById(R.id.lottieupcomming).getVisibility());
        assertEquals(View.GONE, maths.findViewById(R.id.lottielive).getVisibility());
        grid.performItemClick(maths, 1, 0);
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=LpLive10m01", video.getDataString());
    }

    /** Offline, the last list fetched for that class shows again; with none fetched, "coming soon". */
    @Test
    public void offlineShowsTheCachedClassesOrComingSoon() throws Exception {
        Intent class10 = new Intent(RuntimeEnvironment.getApplication(), LiveclassActivity.class)
                .putExtra("liveclasscatid", 1).putExtra("maincatid", 1).putExtra("classid", 1);
        List<String> shown = List.of("Science: Acids, Bases and Salts | Class 10 | ", "Maths: Quadratic Equations | Class 10 | upcomming");
        assertEquals(shown, rows(start(class10)));
        try {
            Host.offline();
            Activity a = start(class10);
            assertEquals(shown, rows(a));
            assertEquals(View.GONE, a.findViewById(R.id.commingsoon).getVisibility());
            a = start(new Intent(class10).putExtra("classid", 2));
            assertEquals(View.VISIBLE, a.findViewById(R.id.commingsoon).getVisibility());
            assertEquals(List.of(), rows(a));
        } finally {
            Host.online();
        }
    }

    /** A class shows "Live" from its start for an hour, "upcomming" before it, and no label after. */
    @Test
    public void labelsFollowTheStartTime() {
        ArrayList<MessageWrapper> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (long start : new long[]{now - 10 * 60 * 1000, now + 2 * 60 * 60 * 1000, now - 3 * 60 * 60 * 1000}) {
            MessageWrapper m = new MessageWrapper();
            m.date = new java.util.Date(start).toGMTString();
            list.add(m);
        }
        LiveclassnewAdapter adapter = new LiveclassnewAdapter(RuntimeEnvironment.getApplication(), list);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            View row = adapter.getView(i, null, null);
            labels.add(row.findViewById(R.id.layoutlive).getVisibility() == View.VISIBLE ? ((TextView) row.findViewById(R.id.txtlive)).getText().toString() : "");
        }
        assertEquals(List.of("Live", "upcomming", ""), labels);
    }

    /** With no app on the device for a class's link, a tap leaves the list as it is. */
    @Test
    public void aTapWithNoAppForTheLinkKeepsTheScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity a = start(new Intent(RuntimeEnvironment.getApplication(), LiveclassActivity.class).putExtra("liveclasscatid", 1));
        GridView grid = a.findViewById(R.id.classgridview);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        assertEquals(false, a.isFinishing());
    }
}
