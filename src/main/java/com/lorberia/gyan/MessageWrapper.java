package com.lorberia.gyan;

/**
 * The plain holder that every list screen fills from the web services and hands to its adapter.
 * Strings start empty; Newsdet starts as the placeholder picture used when a row has no image.
 */
public class MessageWrapper {
    public int imgfile, stock_quantity;
    public boolean isresponse, isnegetive, istime;
    public String title = "", dob = "", email = "", fulname = "", mobile = "", occupation = "",
            Newsdet = "https://images.example/images/pic.png", subject = "", date = "", time = "",
            whatsapp = "", itsid = "", timevalue = "", totalques = "", marks = "", negetivemarks = "";
}
