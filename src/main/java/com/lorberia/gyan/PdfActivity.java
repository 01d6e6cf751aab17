package com.lorberia.gyan;

/**
 * Lists the PDFs of the "supercatid" in the intent extras (it gets no main category) as
 * Pyq_Activity lists papers; a tap opens the PDF.
 */
public class PdfActivity extends Pyq_Activity {

    @Override
    protected String listurl(int supercatid, int maincatid) {
        return "https://admin.app.example/Webservices/getpdf.aspx?supercatid=" + supercatid;
    }
}
