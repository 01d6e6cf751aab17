package com.lorberia.gyan;

/**
 * Lists the notes of the "supercatid" and "maincatid" in the intent extras as Pyq_Activity lists
 * papers; a tap opens the PDF.
 */
public class NotesActivity extends Pyq_Activity {

    @Override
    protected String listurl(int supercatid, int maincatid) {
        return "https://admin.app.example/Webservices/getnotes.aspx?supercatid=" + supercatid + "&maincatid=" + maincatid;
    }
}
