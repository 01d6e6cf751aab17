/*
 * Shows the content items of one chapter: the header comes from intent extras, then a GET request
 * for the chapter's content JSON fills a grid whose items open a video screen. Each successful
 * response is stored in the default shared preferences under a key built from the chapter id. When
 * the request fails or setup throws, runwhenerror rebuilds the grid from that stored copy. Both
 * paths parse the same "details" array into the shared mMessageList1 field and show a coming-soon
 * panel when it ends up empty. gettopproducts is a separate loader that fills the same list from a
 * product listing sent with Basic authentication.
 */
package com.lorberia.gyan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chapter_content extends AppCompatActivity {
    /**
     * Shared by every loader on this screen; each parse clears it first, and the adapter bound to
     * the grid reads this same list object.
     */
    ArrayList<MessageWrapper> mMessageList1 = new ArrayList<>();
    /**
     * Only subjecticon starts as an empty string; the other titles stay null until getchapters
     * reads them from the extras.
     */
    String classtitle,subjecttitle,chaptertitle,subjecticon="";
    /**
     * Loading animation, assigned in getchapters and hidden by whichever path finishes loading,
     * including runwhenerror, which relies on it already being set.
     */
    LottieAnimationView pb;
    /**
     * Read from the intent extras and also used to build the shared-preferences key of the cached
     * response, so each chapter keeps its own cached copy.
     */
    int chapterid=0;
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_content);
        // The request started here completes asynchronously, so the grid fills only after onCreate
        // has returned and the listeners below are in place.
        getchapters();
        ImageView back = (ImageView) findViewById(R.id.backbutton);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        LottieAnimationView HOME = (LottieAnimationView) findViewById(R.id.home);
        HOME.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the category screen on top of this one without finishing it, so back
                // returns here.
                Intent intent = new Intent(Chapter_content.this, SuperCategoryActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Loads up to 20 in-stock products of one category and shows them with ChapterAdapter; tapping
     * an item only shows a toast.
     */
    public void gettopproducts(){
        mMessageList1.clear();

        JsonArrayRequest jsObjRequest = new JsonArrayRequest(Request.Method.GET, "https://shop.example/wp-json/wc/v3/products?stock_status=instock&per_page=20&category=249", null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    Log.e("",response.toString());

                    Log.e("Rest Response", response.toString());
                    try {
                    mMessageList1.clear();

                    // Each element is parsed in its own try, so one malformed product is logged
                    // and skipped while the rest are still added.
                    for(int i=0; response.length()>i;i++){
                        try {
                            JSONObject jo = response.getJSONObject(i);
                            MessageWrapper mMessageWrapper = new MessageWrapper();
                            mMessageWrapper.imgfile = jo.getInt("id");
                            mMessageWrapper.title = jo.getString("name");
                            mMessageWrapper.email = jo.getString("price");
                            mMessageWrapper.fulname = jo.getString("regular_price");
                            mMessageWrapper.dob  = jo.getString("stock_status");
                            mMessageWrapper.mobile  = jo.getString("stock_quantity");
                            mMessageWrapper.occupation = jo.getString("date_modified");



                            try {
                                // Uses the first entry of the images array; if the array is
                                // missing or empty, the exception handler substitutes a default
                                // image address.
                                JSONArray images = jo.getJSONArray("images");
                                JSONObject jo2 = images.getJSONObject(0);
                                mMessageWrapper.Newsdet =   jo2.getString("src");
                            } catch (Exception e) {
                                mMessageWrapper.Newsdet = "https://images.example/images/pic.png";
                            }
                            mMessageList1.add(mMessageWrapper);
                        }catch (Exception e){
                             Log.e("",e.getMessage().toString());
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With zero products parsed, the grid is left as it was.
                if(mMessageList1.size()>0){
                    GridView gv = (GridView) findViewById(R.id.classgridview);


                    // ChapterAdapter uses title for the row title and occupation, filled here from
                    // date_modified, for its second line.
                    gv.setAdapter(new ChapterAdapter(getApplicationContext(),mMessageList1));


                    gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Toast.makeText(getApplicationContext()," Coming soon... ",Toast.LENGTH_LONG).show();

                        }
                    });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }



            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only printed, and the grid keeps whatever it showed before.
                error.printStackTrace();
            }

        }) {


            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();


                return params;
            }

            // Passing some request headers
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Builds an HTTP Basic credential from a key and a secret joined by a colon.
                String creds = String.format("%s:%s", "CONSUMER_KEY_PLACEHOLDER", "CONSUMER_SECRET_PLACEHOLDER");
                // NO_WRAP keeps the Base64 output on one line; a trailing line break would
                // otherwise end up inside the header value.
                String aut = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", aut);
                System.out.println("headers>>>>>>>"+headers.keySet());
                return headers;
            }

        };
        // A new queue is made on each call and stopped as soon as its single request finishes, so
        // its worker threads do not outlive that request.
        RequestQueue requestQueue1 = Volley.newRequestQueue(this);
        requestQueue1.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) requestQueue1.stop(); });
        requestQueue1.add(jsObjRequest);
    }
    /**
     * Reads the chapter's extras, fills the header, then requests the chapter content; any
     * exception during setup, such as missing extras, falls to the catch, which hides the loader
     * and tries the cached copy.
     */
    public void getchapters(){
        try {
            pb = (LottieAnimationView) findViewById(R.id.pbLoading);
            pb.setVisibility(View.VISIBLE);
            Bundle extras = getIntent().getExtras();
            // getInt returns 0 when the key is absent, and the request below is made only for a
            // positive id.
            chapterid = extras.getInt("chapterid");

              if (chapterid > 0) {
                classtitle = extras.getString("class");
                subjecttitle = extras.getString("subject");
                chaptertitle = extras.getString("chapter");
                subjecticon = extras.getString("subjecticon");
                String chaptercolor = extras.getString("chaptercolor");

                ImageView businesimg = (ImageView) findViewById(R.id.subjectimage);
                LinearLayout chapterheader = (LinearLayout) findViewById(R.id.chapterheader);

                TextView chaptertitletxt = (TextView) findViewById(R.id.chaptertitle);
                TextView subjecttitletxt = (TextView) findViewById(R.id.subjecttitle);
                chaptertitletxt.setText(chaptertitle);
                // Longer subject titles are cut, so a 25-character title shows its first 18
                // characters followed by "...", 21 characters in all.
                if (subjecttitle.length()>18){
                    subjecttitletxt.setText(subjecttitle.substring(0,18)+"...");
                }else { subjecttitletxt.setText(subjecttitle);}


                // Shows the launcher icon when the subject icon cannot be loaded.
                Picasso.with(getApplicationContext()).load(subjecticon).error(R.mipmap.ic_launcher).placeholder(null).into(businesimg);
                String URL = "https://admin.edu-portal.example/Webservices/chapters_content.aspx?chapterid=" + chapterid;
                // Same one-request queue pattern as in gettopproducts: the queue stops itself once
                // the request finishes.
                RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
                requestQueue.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) requestQueue.stop(); });

                final JsonObjectRequest jsObjRequestgettopproducts = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String responsemessage,savedresponse;
                        Log.e("Rest Response", response.toString());
                        responsemessage = response.toString();


                        // Cache the response so it can be shown when offline
                        if (responsemessage != null) {
                            SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                            try {

                                SharedPreferences.Editor editor = myPrefs.edit();
                                // Stored as the raw response text; runwhenerror later parses it
                                // with the same field mapping.
                                editor.putString("directfile8"+chapterid, responsemessage).apply();
                                } catch (Exception e) {
                            }

                        } else {
                            SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                            if (myPrefs.contains("directfile8"+chapterid)) {
                                savedresponse = myPrefs.getString("directfile8"+chapterid, null);
                                responsemessage = savedresponse;
                            }
                        }

                        if(responsemessage!=null) {
                            try {
                                // Parsing comes before the clear, so text that is not JSON leaves
                                // earlier items in place; a missing field inside the loop throws
                                // JSONException and ends it, and items added before that point are
                                // still shown.
                                JSONObject jObject = new JSONObject(responsemessage);
                                mMessageList1.clear();
                                JSONArray details = jObject.getJSONArray("details");
                                int counter = 0;
                                // Running number starting at 1, stored in stock_quantity, which
                                // ChaptercontentAdapter pads to two digits, so the first item
                                // shows "01".
                                int srno = 0;
                                while (details.length() > counter) {
                                    JSONObject bnr = details.getJSONObject(counter);
                                    MessageWrapper mMessageWrapper = new MessageWrapper();
                                    mMessageWrapper.imgfile = bnr.getInt("id");
                                    mMessageWrapper.title = bnr.getString("title");
                                    mMessageWrapper.email = bnr.getString("details");
                                    mMessageWrapper.fulname = bnr.getString("bgcolor");
                                    // The "img" value lands in dob and is passed on as the video
                                    // id when the item is tapped, while "details" goes to email
                                    // for the row text and "pdf" to time for the document button.
                                    mMessageWrapper.dob = bnr.getString("img");
                                    mMessageWrapper.mobile = bnr.getString("attachmenttype");
                                    mMessageWrapper.occupation = bnr.getString("title");
                                    mMessageWrapper.time = bnr.getString("pdf");
                                    srno++;
                                    mMessageWrapper.stock_quantity = srno; // Srno
                                    try {
                                        mMessageWrapper.Newsdet = "https://cdn.example/images/profile.jpg";
                                    } catch (Exception e) {
                                        mMessageWrapper.Newsdet = "https://images.example/images/pic.png";
                                    }
                                    mMessageList1.add(mMessageWrapper);
                                    counter++;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }if(mMessageList1.size()>0){
                            // Reached when at least one item was parsed; otherwise the coming-soon
                            // panel below is shown in place of the grid.
                            pb.setVisibility(View.GONE);
                            GridView gv = (GridView) findViewById(R.id.classgridview);
                             gv.setAdapter(new ChaptercontentAdapter(getApplicationContext(),mMessageList1));
                            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The video screen gets the tapped item's id, the chapter
                                    // title from the header, the item's title and its "img" value
                                    // as the video id.
                                    Intent i= new Intent(Chapter_content.this, Youtube.class);
                                    MessageWrapper ChapterSelected = mMessageList1.get(position);
                                     i.putExtra("chapterid",ChapterSelected.imgfile);
                                    // getText returns a CharSequence, so this extra is stored as a
                                    // CharSequence rather than as a String.
                                    i.putExtra("crheader",chaptertitletxt.getText());
                                     i.putExtra("chaptercnt",ChapterSelected.title);
                                    i.putExtra("youtubeid",ChapterSelected.dob);
                                     startActivity(i);
                                }
                            });
                        }else {
                            pb.setVisibility(View.GONE);
                            // No items were parsed, so the loader is hidden and the coming-soon
                            // panel is shown instead of an empty grid.
                            LinearLayout commingsoon = (LinearLayout) findViewById(R.id.commingsoon);
                            commingsoon.setVisibility(LinearLayout.VISIBLE);

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Rest Response", error.toString());
                        // A network or server failure switches to the copy cached for this chapter
                        // by an earlier successful load, if there is one.
                        runwhenerror(chapterid);

                    }
                });
                requestQueue.add(jsObjRequestgettopproducts);
            }
        } catch (Exception e) {
            try {
                // In its own try because pb may still be null here if the loader lookup failed,
                // and runwhenerror uses it as well.
                pb.setVisibility(View.GONE);
                runwhenerror(chapterid);
            } catch (Exception e1) {
            }
        }

    }
    /**
     * Rebuilds the grid from the response cached for chapterid, with the same parsing, adapter and
     * click handling as the success path of getchapters. It takes the id as a parameter but reads
     * pb and mMessageList1 from the fields, so pb must have been assigned first; both shown
     * callers run inside getchapters after that assignment.
     */
    public void runwhenerror( int chapterid){

        String savedresponse = "";
        // Looked up again because the header view in getchapters is a local variable there.
        TextView chaptertitletxt = (TextView) findViewById(R.id.chaptertitle); // title
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        if (myPrefs.contains("directfile8"+chapterid)) {
            savedresponse = myPrefs.getString("directfile8"+chapterid, null);
        }
        if(savedresponse!=null) {
            try {
                JSONObject jObject = new JSONObject(savedresponse);
                // The list is cleared only after the stored text parses as JSON, so text that
                // cannot be parsed leaves its previous contents in place.
                mMessageList1.clear();
                JSONArray details = jObject.getJSONArray("details");
                int counter = 0;
                int srno = 0;
                while (details.length() > counter) {
                    JSONObject bnr = details.getJSONObject(counter);
                    MessageWrapper mMessageWrapper = new MessageWrapper();
                    mMessageWrapper.imgfile = bnr.getInt("id");
                    mMessageWrapper.title = bnr.getString("title");
                    mMessageWrapper.email = bnr.getString("details");
                    mMessageWrapper.fulname = bnr.getString("bgcolor");
                    mMessageWrapper.dob = bnr.getString("img");
                    mMessageWrapper.mobile = bnr.getString("attachmenttype");
                    mMessageWrapper.occupation = bnr.getString("title");
                    mMessageWrapper.time = bnr.getString("pdf");
                    srno++;
                    mMessageWrapper.stock_quantity = srno; // Srno
                    try {
                        mMessageWrapper.Newsdet = "https://cdn.example/images/profile.jpg";
                    } catch (Exception e) {
                        mMessageWrapper.Newsdet = "https://images.example/images/pic.png";
                    }
                    mMessageList1.add(mMessageWrapper);
                    counter++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }if(mMessageList1.size()>0){
            // Shows whatever items the cache yielded; when there are none, the coming-soon panel
            // is displayed below instead.
            pb.setVisibility(View.GONE);
            GridView gv = (GridView) findViewById(R.id.classgridview);
            gv.setAdapter(new ChaptercontentAdapter(getApplicationContext(),mMessageList1));
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent i= new Intent(Chapter_content.this, Youtube.class);
                    MessageWrapper ChapterSelected = mMessageList1.get(position);
                    i.putExtra("chapterid",ChapterSelected.imgfile);
                    i.putExtra("crheader",chaptertitletxt.getText());
                    i.putExtra("chaptercnt",ChapterSelected.title);
                    i.putExtra("youtubeid",ChapterSelected.dob);
                    startActivity(i);
                }
            });
        }else {
            pb.setVisibility(View.GONE);
            LinearLayout commingsoon = (LinearLayout) findViewById(R.id.commingsoon);
            commingsoon.setVisibility(LinearLayout.VISIBLE);

        }
    }
}
