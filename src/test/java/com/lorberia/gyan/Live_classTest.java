/*
 * Robolectric tests of Live_class. The online test checks the header and each row's title and
 * schedule text. A tap on a row must start a view intent for that class's video address instead of
 * an app screen. The offline test expects the loader to be replaced by the coming-soon notice.
 */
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

/** The live classes of one class (extras "class", "classname"); a tap opens the class's video. */
@RunWith(RobolectricTestRunner.class)
public class Live_classTest {

    @Test
    public void listsTheClassesLiveClassesAndATapOpensTheVideo() throws Exception {
        // Class 1 selects the live classes listed below, and classname is only shown as the
        // header.
        Activity a = Host.start(new Intent(RuntimeEnvironment.getApplication(), Live_class.class)
                .putExtra("class", 1).putExtra("classname", "Class 10"));
        GridView grid = a.findViewById(R.id.classgridview);
        assertTrue(Host.until(() -> grid.getAdapter() != null, 5000));
        assertEquals("Class 10", ((TextView) a.findViewById(R.id.classtitle)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.commingsoon).getVisibility());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            // Joins each row's title and schedule date with " | " so all rows can be compared in
            // one assertion.
            rows.add(((TextView) row.findViewById(R.id.title)).getText() + " | " + ((TextView) row.findViewById(R.id.schdate)).getText());
        }
        // Both a past and a future schedule are listed, in the order shown, with their dates kept
        // in the service's GMT form.
        assertEquals(List.of("Science: Acids, Bases and Salts | Mon, 03 Mar 2025 10:00:00 GMT",
                "Maths: Quadratic Equations | Mon, 15 Jan 2035 10:30:00 GMT"), rows);
        // Taps position 1, so the intent must carry the second class's video id.
        grid.performItemClick(null, 1, 0);
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=LpLive10m01", video.getDataString());
    }

    @Test
    public void failedServiceShowsComingSoonInsteadOfTheLoader() throws Exception {
        // The network goes off before the screen starts, so its first and only load fails.
        Host.offline();
        try {
            Activity a = Host.start(new Intent(RuntimeEnvironment.getApplication(), Live_class.class)
                    .putExtra("class", 1).putExtra("classname", "Class 10"));
            assertTrue(Host.until(() -> a.findViewById(R.id.commingsoon).getVisibility() == View.VISIBLE, 5000));
            // After the failure the progress bar must be gone, not left spinning beside the
            // notice.
            assertEquals(View.GONE, a.findViewById(R.id.pbLoading).getVisibility());
        } finally {
            Host.online();
        }
    }
}
