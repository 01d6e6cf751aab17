/*
 * Tests the subjects screen of a class: the subjects load and a tap opens their chapters with the
 * subject's extras. Subjects cached earlier are shown when the service fails, and a class never
 * loaded shows coming soon. open, grid, tap and title come from MainCategoryActivityTest, and
 * tearDown restores online mode after each test.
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
public class SubjectsTest {
    @After
    public void tearDown() {
        Host.online();
    }

    static Activity subjects(int classid) throws Exception {
        // Only the class id varies; the class name and colour are fixed.
        return open(Subjects.class, "class", classid, "classname", "Class 10", "bgcolor", "#E53935");
    }

    @Test
    public void subjectsOfTheClassAndATapOpensItsChapters() throws Exception {
        Activity a = subjects(1);
        GridView g = grid(a, R.id.classgridview);
        assertEquals("Class 10", ((TextView) a.findViewById(R.id.classtitle)).getText().toString());
        assertEquals(2, g.getAdapter().getCount());
        assertEquals("Science", title(g, 0));
        assertEquals("Mathematics", title(g, 1));
        // Position 1 is Mathematics, so the intent carries subject 102 with its name, icon, colour
        // and the class title.
        Intent i = tap(a, g, 1);
        assertEquals(ChapterActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(102, i.getIntExtra("subject", 0));
        assertEquals("Mathematics", i.getStringExtra("subjectname"));
        assertEquals("https://images.example/subject/maths.png", i.getStringExtra("subjecticon"));
        assertEquals("#1E88E5", i.getStringExtra("subjectcolor"));
        assertEquals("Class 10", i.getStringExtra("classtitle"));
    }

    @Test
    public void cachedSubjectsReplaceComingSoonWhenTheServiceFails() throws Exception {
        // This online load of class 1 fills the cache that the offline load reads.
        grid(subjects(1), R.id.classgridview);
        Host.offline();
        Activity a = subjects(1);
        GridView g = grid(a, R.id.classgridview);
        assertEquals("Mathematics", title(g, 1));
        assertEquals(View.GONE, a.findViewById(R.id.commingsoon).getVisibility());
        // The cached row routes to the same subject id as the loaded one.
        assertEquals(102, tap(a, g, 1).getIntExtra("subject", 0));

        // Class 2 was never loaded, so nothing is cached; coming soon must show and the grid keeps
        // no adapter.
        Activity uncached = subjects(2);
        assertTrue(Host.until(() -> uncached.findViewById(R.id.commingsoon).getVisibility() == View.VISIBLE, 8000));
        assertNull(((GridView) uncached.findViewById(R.id.classgridview)).getAdapter());
    }
}
