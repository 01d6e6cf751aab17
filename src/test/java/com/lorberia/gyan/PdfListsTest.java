/*
 * Checks that notes, e-books and PDFs each list their own entries, and that tapping a row gives
 * that entry's PDF address. The notes and e-book screens come from intents for seven-menu tiles 3
 * and 7. The PDF screen comes from a header tap on the main-category screen for super category 2.
 * The tile, shows, tap and PDF helpers come from Pyq_ActivityTest, and each row reads title |
 * class | subject | year.
 */
package com.lorberia.gyan;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.lorberia.gyan.Pyq_ActivityTest.PDF;
import static com.lorberia.gyan.Pyq_ActivityTest.shows;
import static com.lorberia.gyan.Pyq_ActivityTest.tap;
import static com.lorberia.gyan.Pyq_ActivityTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notes and e-books (seven-menu tiles 3 and 7) and PDFs (main-category header id 7), each from its own service. */
@RunWith(RobolectricTestRunner.class)
public class PdfListsTest {

    @Test
    public void notesEbooksAndPdfsListTheirOwnAndATapOpensThePdf() throws Exception {
        Intent notes = tile("1", 1, 3);
        assertEquals(NotesActivity.class.getName(), notes.getComponent().getClassName());
        Activity a = Host.start(notes);
        shows(a, "Chemical Reactions Notes | Class 10 | Science | 2024", "Real Numbers Notes | Class 10 | Mathematics | 2024");
        // tap(a, 1) gives the address opened for the second row: PDF followed by its file name.
        assertEquals(PDF + "notes-class10-real-numbers.pdf", tap(a, 1));

        Intent ebooks = tile("1", 1, 7);
        assertEquals(EbookActivity.class.getName(), ebooks.getComponent().getClassName());
        a = Host.start(ebooks);
        shows(a, "Science Textbook | Class 10 | Science | 2024", "Physics Part 1 | Class 12 | Physics | 2024");
        assertEquals(PDF + "ebook-class10-science.pdf", tap(a, 0));

        // The header gives only the super category: its PDFs of every main category, with no subject for category 2.
        Activity main = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainCategoryActivity.class).putExtra("supercatid", 2));
        GridView header = main.findViewById(R.id.headermenu);
        assertTrue(Host.until(() -> header.getAdapter() != null, 5000));
        for (int i = 0; i < header.getAdapter().getCount(); i++) {
            // The PDF tile is found by its id, 7, rather than by position. performItemClick with a
            // null view still passes position i to the grid's click listener.
            if (((MessageWrapper) header.getAdapter().getItem(i)).imgfile == 7) header.performItemClick(null, i, 0);
        }
        Intent pdfs = shadowOf(main).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), pdfs.getComponent().getClassName());
        a = Host.start(pdfs);
        // With no subject for category 2, that field is empty, so two spaces sit between the bars.
        shows(a, "NEET Syllabus | NEET 2025 |  | 2025", "CET Syllabus | CET Senior Secondary |  | 2024");
        assertEquals(PDF + "cet-syllabus-2024.pdf", tap(a, 1));
    }
}
