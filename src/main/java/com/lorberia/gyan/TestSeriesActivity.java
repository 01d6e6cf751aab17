/*
 * Shows the tests of one quiz category in a grid and lets the user narrow them through a search
 * popup. onCreate calls getchapters, which reads the "quizcatid" and optional "maincatid" extras
 * and loads the test list, and getmaincategories, which fills the category spinner; picking a
 * category calls getclasses to fill the class spinner, and the search button sends both selections
 * to getchaptersserachresult. Both list loaders clear and refill the shared mMessageList1, which
 * the grid adapters and every item click handler index by grid position. Tapping a test from the
 * first load opens the detail popup through setvalues, whose start button opens
 * Testquestion_Activity, while tapping a search result opens QuestionActivity directly. Each
 * request gets its own Volley queue that stops once its request finishes.
 */
package com.lorberia.gyan;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestSeriesActivity extends AppCompatActivity {
    /**
     * Shared by both loaders, setvalues and the grid click handlers; a grid position is used
     * directly as an index here, so the list must match the adapter currently on the grid.
     */
    ArrayList<MessageWrapper> mMessageList1 = new ArrayList<>();
    LottieAnimationView pb;
    /**
     * Copy of the "quizcatid" extra kept for setvalues, whose start button sends it on as
     * "maincatid".
     */
    int quizcatidsuper=0;
    /**
     * spinner holds main category titles; spinnerclass holds the class titles for the chosen
     * category, and both selections go into the search query.
     */
    Spinner spinner,spinnerclass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_series);
        // getchapters touches only the loader, grid and text views, so it can run before the
        // spinners are looked up.
        getchapters();


        final LinearLayout popupl = (LinearLayout)findViewById(R.id.popupmain);
        spinner = (Spinner)findViewById(R.id.spinnercategory);
        // Must follow the spinner lookup, because the response handler sets its adapter on the
        // spinner field.
        getmaincategories();
        spinnerclass = (Spinner)findViewById(R.id.spinnerclass);

        Button btnsearchclick=(Button)findViewById(R.id.btnsearchclick) ;
        btnsearchclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the current spinner selections; if the category spinner has no items its
                // selection is null, the query cannot be built and the method's catch just hides
                // the loader.
                getchaptersserachresult();

                popupl.setVisibility(View.GONE);
            }
        });

        ImageView backbutton=(ImageView)findViewById(R.id.backbutton);

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });

        ImageView closepopup=(ImageView)findViewById(R.id.serchbtn);

        closepopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popupl.setVisibility(View.VISIBLE);
            }
        });

        ImageView closepopupd=(ImageView)findViewById(R.id.closepopup);
        closepopupd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupl.setVisibility(View.GONE);
            }
        });
        // An empty listener makes the popup clickable, so taps on it are consumed and do not fall
        // through to the grid underneath.
        popupl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            }

        });



    }

    /**
     * Loads the test list for the category in the extras. With maincatid above 0 it queries the
     * Testseriessub service by maincatid, otherwise the Testseries service by quizcatid; for
     * quizcatid 5 and no maincatid the query is quiz_catid=5. When quizcatid is 0 or absent no
     * request is sent and the loader shown just before stays visible.
     */
    public void getchapters() {
        try {
            pb = (LottieAnimationView) findViewById(R.id.pbLoading);
            int quizcatid = 0;
            int maincatid = 0;
            pb.setVisibility(View.VISIBLE);

            // With no extras at all the bundle is null, the next line throws, and the outer catch
            // hides the loader.
            Bundle b = getIntent().getExtras();
            quizcatid = b.getInt("quizcatid");
            quizcatidsuper=b.getInt("quizcatid");
            // getInt returns 0 for a missing key, and a maincatid of 0 selects the quizcatid
            // query.
            try {
                maincatid = b.getInt("maincatid");
            } catch (Exception err) {
            }
            if (quizcatid > 0) {
                String urlset = "";
                // Final copy so the anonymous click listener can capture it.
                final int quizcatidfinal = quizcatid;

                TextView subject = (TextView) findViewById(R.id.subjectname);
                TextView chapter = (TextView) findViewById(R.id.chaptercount);
                if (maincatid > 0) {
                    urlset = "https://admin.learnportal.example/Webservices/Testseriessub.aspx?quiz_catid=" + maincatid;
                } else {
                    urlset = "https://admin.learnportal.example/Webservices/Testseries.aspx?quiz_catid=" + quizcatidfinal;

                }

                RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
                // Each call builds its own queue; stopping it when its single request finishes
                // keeps the queue's threads from lingering after the request.
                queue.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) queue.stop(); });

                JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, urlset, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Rest Response", response.toString());
                        // The parsed response is turned back into text and parsed again into menu2
                        // before reading "details".
                        String details = response.toString();
                        if (details != null) {


                            JSONObject menu2 = null;
                            try {
                                menu2 = new JSONObject(details);


                                // Cleared first so the grid shows only this response; if an entry
                                // lacks a field, the JSONException ends the loop and the entries
                                // parsed before it remain.
                                mMessageList1.clear();
                                JSONArray menu = menu2.getJSONArray("details");
                                for (int i = 0; menu.length() > i; i++) {
                                    JSONObject c = menu.getJSONObject(i);

                                    MessageWrapper _Obp = new MessageWrapper();

                                    // Fields are stored under other names: imgfile holds the id,
                                    // email the details text, mobile the PDF file name and date
                                    // the class name, which is how the adapter and setvalues read
                                    // them.
                                    _Obp.imgfile = c.getInt("id");
                                    _Obp.title = c.getString("title");
                                    _Obp.email = c.getString("details");
                                    _Obp.mobile = c.getString("pdf");
                                    _Obp.date = c.getString("classname");
                                    _Obp.subject = c.getString("subject");
                                    // istime, time, totalques and marks drive the duration text in
                                    // the row and the popup.
                                    _Obp.istime = c.getBoolean("istime");
                                    _Obp.timevalue = c.getString("time");
                                    _Obp.totalques = c.getString("totalques");

                                    _Obp.marks = c.getString("marks");

                                    mMessageList1.add(_Obp);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Anything parsed shows the grid; an empty list, including one left empty
                        // by a parse failure on the first entry, shows the "coming soon" panel
                        // instead.
                        if (mMessageList1.size() > 0) {
                            final GridView gv1;
                            pb.setVisibility(View.GONE);

                            gv1 = (GridView) findViewById(R.id.classgridview);

                            // The adapter is given mMessageList1 itself, so later clears and
                            // refills change what it reads.
                            gv1.setAdapter(new TestSeriesAdapter(getApplicationContext(), mMessageList1));
                            gv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Fills and shows the detail popup for the tapped test.
                                    setvalues(position);
                                    // The test itself is started from the popup shown by setvalues.
                                    Intent i1 = new Intent(TestSeriesActivity.this, QuestionActivity.class);

                                    MessageWrapper _Obp1 = mMessageList1.get(position);

                                    i1.putExtra("maincatid", quizcatidfinal);
                                    i1.putExtra("quizid", _Obp1.imgfile);
                                    i1.putExtra("subjects", _Obp1.subject);
                                    i1.putExtra("quiztitle", _Obp1.title);
                                }
                            });
                        } else {
                            pb.setVisibility(View.GONE);

                            LinearLayout hideforcomming = (LinearLayout) findViewById(R.id.commingsoon);
                            hideforcomming.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure ends the same way as an empty list: loader
                        // hidden, "coming soon" panel shown.
                        Log.e("Rest Response", error.toString());
                        pb.setVisibility(View.GONE);
                        findViewById(R.id.commingsoon).setVisibility(View.VISIBLE);
                    }
                });
                // The request runs in the background; Volley delivers both callbacks on the main
                // thread, so they can touch views directly.
                queue.add(jor);

            }
        } catch (Exception err) {
            try {
                pb.setVisibility(View.GONE);
            } catch (Exception errr) {
            }
        }
    }

    /**
     * Fills the category spinner with the "title" of each entry returned by the maincat service
     * for the quizcatid extra. For details [{"title":"Science"},{"title":"Maths"}] the spinner
     * lists Science then Maths. Nothing is requested when quizcatid is 0, and any exception before
     * the request is sent is swallowed.
     */
    public void getmaincategories() {
        try {
            int sid = 0;
            Bundle b = getIntent().getExtras();
            sid = b.getInt("quizcatid");
            if (sid > 0) {
                String urlset = "";


                urlset = "https://admin.learnportal.example/Webservices/maincat.aspx?maincategory=" + sid;


                RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
                queue.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) queue.stop(); });

                JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, urlset, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Rest Response", response.toString());
                        String details = response.toString();
                        List<String> categories = new ArrayList<String>();
                        if (details != null) {


                            JSONObject menu2 = null;
                            try {
                                menu2 = new JSONObject(details);


                                JSONArray menu = menu2.getJSONArray("details");
                                for (int i = 0; menu.length() > i; i++) {
                                    JSONObject c = menu.getJSONObject(i);


                                    String title = c.getString("title");
                                    categories.add(title);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Built even when the list is empty; then the spinner has no selection and
                        // a search cannot build its query.
                        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, categories);

                        // Drop down layout style - list view with radio button
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


                        // attaching data adapter to spinner
                        spinner.setAdapter(dataAdapter);
                        // Setting the adapter makes the spinner select its first item and call
                        // this listener, so the classes of the first category load without a tap.
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                try {
                                    final String item = spinner.getSelectedItem().toString();

                                    Log.e("position", item);
                                    // The category title, not an id, is what getclasses and the
                                    // search query receive.
                                    getclasses(item);
                                } catch (Exception err) {
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Rest Response", error.toString());
                    }
                });
                queue.add(jor);

            }
        } catch (Exception err) {
        }
    }

    /**
     * Fills the class spinner with the "title" of each entry the searchclass service returns for a
     * category title. The title is URL-encoded as UTF-8, so "Class 10" is sent as Class+10.
     */
    public void getclasses(String subjectid) {
        try {
            String urlset = "";


            urlset = "https://admin.learnportal.example/Webservices/searchclass.aspx?maincategory=" + URLEncoder.encode(subjectid, "UTF-8");


            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            queue.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) queue.stop(); });

            JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, urlset, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.e("Rest Response", response.toString());
                    String details = response.toString();
                    List<String> categories = new ArrayList<String>();
                    if (details != null) {


                        JSONObject menu2 = null;
                        try {
                            menu2 = new JSONObject(details);


                            JSONArray menu = menu2.getJSONArray("details");
                            for (int i = 0; menu.length() > i; i++) {
                                JSONObject c = menu.getJSONObject(i);


                                String title = c.getString("title");
                                categories.add(title);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, categories);

                    // Drop down layout style - list view with radio button
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


                    // attaching data adapter to spinner
                    spinnerclass.setAdapter(dataAdapter);
                    // With zero or one class the spinner is hidden, but its adapter is still set,
                    // so a lone class stays selected and is still sent with the search.
                    if (categories.size() <= 1) {
                        spinnerclass.setVisibility(View.GONE);
                    } else {
                        spinnerclass.setVisibility(View.VISIBLE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Rest Response", error.toString());
                }
            });
            queue.add(jor);

        } catch (Exception err) {
        }
    }

    /**
     * Entry point for the search button; a null address makes the overload build the search query.
     */
    public void getchaptersserachresult() {
        getchaptersserachresult(null);
    }

    // QuizActivity passes its quiz-list address; the search popup passes none and searches.
    protected void getchaptersserachresult(String listurl) {
        try {
            int quizcatid = 0;

            pb = (LottieAnimationView) findViewById(R.id.pbLoading);

            pb.setVisibility(View.VISIBLE);
            Bundle b = getIntent().getExtras();
            quizcatid = b.getInt("quizcatid");
            if (quizcatid > 0) {
                String urlset = "";
                final int quizcatidfinal = quizcatid;

                // A null category selection throws here, and the outer catch only hides the
                // loader.
                urlset = listurl != null ? listurl : "https://admin.learnportal.example/Webservices/searchquiz.aspx?quiz_catid=" + quizcatidfinal + "&maincatid=" + URLEncoder.encode(spinner.getSelectedItem().toString(), "UTF-8") + "&classid=" + URLEncoder.encode(spinnerclass.getSelectedItem() != null ? spinnerclass.getSelectedItem().toString() : "", "UTF-8");

                RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
                queue.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) queue.stop(); });

                JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, urlset, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Rest Response", response.toString());
                        String details = response.toString();
                        if (details != null) {


                            JSONObject menu2 = null;
                            try {
                                menu2 = new JSONObject(details);


                                // Only id, title, details and pdf are parsed, so timing, question
                                // count and marks stay at their defaults for search results.
                                mMessageList1.clear();
                                JSONArray menu = menu2.getJSONArray("details");
                                for (int i = 0; menu.length() > i; i++) {
                                    JSONObject c = menu.getJSONObject(i);

                                    MessageWrapper _Obp = new MessageWrapper();

                                    _Obp.imgfile = c.getInt("id");
                                    _Obp.title = c.getString("title");
                                    _Obp.email = c.getString("details");
                                    _Obp.mobile = c.getString("pdf");

                                    mMessageList1.add(_Obp);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (mMessageList1.size() > 0) {
                            final GridView gv1;
                            pb.setVisibility(View.GONE);
                            // Hides a "coming soon" panel that an earlier empty result may have
                            // left visible.
                            LinearLayout hideforcomming = (LinearLayout) findViewById(R.id.commingsoon);
                            hideforcomming.setVisibility(View.GONE);
                            gv1 = (GridView) findViewById(R.id.classgridview);

                            // Search results use QuizAdapter, and their clicks go straight to
                            // QuestionActivity without the detail popup.
                            gv1.setAdapter(new QuizAdapter(getApplicationContext(), mMessageList1));
                            gv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                                    Intent i1 = new Intent(TestSeriesActivity.this, QuestionActivity.class);

                                    MessageWrapper _Obp1 = mMessageList1.get(position);

                                    // "maincatid" carries the quizcatid extra here, matching what
                                    // setvalues sends.
                                    i1.putExtra("maincatid", quizcatidfinal);
                                    i1.putExtra("quizid", _Obp1.imgfile);
                                    i1.putExtra("quiztitle", _Obp1.title);
                                    startActivity(i1);
                                }
                            });
                        } else {

                            // An adapter over the now empty list still replaces the grid contents,
                            // so earlier results do not stay on screen beside the "coming soon"
                            // panel.
                            final GridView gv1;


                            gv1 = (GridView) findViewById(R.id.classgridview);
                            gv1.setAdapter(new QuizAdapter(getApplicationContext(), mMessageList1));

                            pb.setVisibility(View.GONE);

                            LinearLayout hideforcomming = (LinearLayout) findViewById(R.id.commingsoon);
                            hideforcomming.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Rest Response", error.toString());
                        pb.setVisibility(View.GONE);
                        findViewById(R.id.commingsoon).setVisibility(View.VISIBLE);
                    }
                });
                queue.add(jor);

            }
        } catch (Exception err) {
            try {
                pb.setVisibility(View.GONE);
            } catch (Exception errr) {
            }
        }
    }

    /**
     * Fills the test popup from the list entry at that position and wires its buttons. The stored
     * time is in minutes and shown as zero-padded hours and minutes: 135 gives 135/60 = 2 and
     * 135%60 = 15, so "02:15 Hours", and 45 gives "00:45 Hours". A time that is not an integer
     * throws, and the catch leaves the popup partly filled.
     */
    public void setvalues(int postition){
        try{
            final LinearLayout testseriespopup=(LinearLayout) findViewById(R.id.testseriespopup);
            TextView testtimevalue=(TextView)findViewById(R.id.testtimevalue);
            TextView testtitle=(TextView)findViewById(R.id.testtitle);
            TextView testdetails=(TextView)findViewById(R.id.testdetails);
            TextView testtoalques=(TextView)findViewById(R.id.testtoalques);
            TextView testmarks=(TextView)findViewById(R.id.testmarks);
            ImageView closepopuptest=(ImageView)findViewById(R.id.closepopuptest);
            Button starttest=(Button)findViewById(R.id.starttest);
            final MessageWrapper _Obp1 = mMessageList1.get(postition);

            // The popup is made visible before its fields are set.
            testseriespopup.setVisibility(View.VISIBLE);

            testtitle.setText(_Obp1.title);
            testdetails.setText(_Obp1.email);
            testtoalques.setText(_Obp1.totalques + " Questions");
            testmarks.setText(_Obp1.marks + " Marks");

            // Without a time limit the duration line is hidden.
            if (_Obp1.istime ==true){
                testtimevalue.setVisibility(View.VISIBLE);
                int time=Integer.parseInt(_Obp1.timevalue);
                int  hoursint = time / 60;
                int  minutes = time % 60;
                String hour,min;
                if (hoursint<10){
                    hour="0"+hoursint;
                }else{
                    hour=String.valueOf(hoursint);
                }
                if (minutes<10){
                    min="0"+minutes;
                }else{
                    min=String.valueOf(minutes);
                }
                String  hms = hour + ":" + min + " Hours";
                testtimevalue.setText(hms);
            }
            else{
                testtimevalue.setVisibility(View.GONE);
            }
            // Listeners are replaced on every call, so the start button always uses the test
            // tapped most recently.
            closepopuptest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    testseriespopup.setVisibility(View.GONE);
                }
            });
            starttest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i1 = new Intent(TestSeriesActivity.this, Testquestion_Activity.class);
                    // The start button passes the category, the test id, its title and the timing
                    // settings on to the question screen.
                    i1.putExtra("maincatid", quizcatidsuper);
                    i1.putExtra("quizid",_Obp1.imgfile);
                    i1.putExtra("quiztitle", _Obp1.title);
                    i1.putExtra("isquiztime", _Obp1.istime);
                    i1.putExtra("quiztime", _Obp1.timevalue);
                    startActivity(i1);
                }
            });

            // Empty listener so taps on the popup are consumed and do not reach the grid below.
            testseriespopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }catch (Exception err){}
    }
}
