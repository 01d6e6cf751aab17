/*
 * Lists the live sessions for one category and opens a tapped session's video URL in whatever app
 * handles it. getchapters reads the "liveclasscatid", "maincatid" and "classid" extras and picks
 * one of two endpoints. It fetches the list with Volley and caches the raw JSON in the default
 * SharedPreferences under a key built from all three ids. On failure, runwhenerror rebuilds the
 * grid from that cache. Both paths refill the shared mMessageList1, which the grid's click
 * listener reads by position, and both show the "commingsoon" layout when it ends up empty.
 */
package com.lorberia.gyan;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveclassActivity extends AppCompatActivity {

    /**
     * Backing list for the LiveclassnewAdapter grid. Click handlers read the wrapper at the tapped
     * position and open its mobile field as the video URL.
     */
    ArrayList<MessageWrapper> mMessageList1 = new ArrayList<>();
    /**
     * The ids are read from the extras in getchapters and passed to runwhenerror as arguments, so
     * the cache key there matches the one written on success.
     */
    int classidvalue=0;
    int maincatidvalue;
    int subjectid;
    /**
     * Assigned in getchapters; runwhenerror uses it without a check, so it depends on getchapters
     * running first.
     */
    LottieAnimationView pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveclass2);

        getchapters();
        ((ImageView) this.findViewById(R.id.backbutton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    public void getchapters(){
try {


    pb = (LottieAnimationView) findViewById(R.id.pbLoading);
    pb.setVisibility(View.VISIBLE);
    final Bundle extras = getIntent().getExtras();
    // A missing extra gives 0, and a missing extras bundle throws here into the outer catch.
    subjectid = extras.getInt("liveclasscatid");
    maincatidvalue = 0;
    // Bundle.getInt returns 0 rather than throwing on a missing key, so these inner try blocks
    // only ever leave the value at 0.
    try {
        maincatidvalue = extras.getInt("maincatid");
    } catch (Exception e) {
    }
    classidvalue = 0;
    try {
        classidvalue = extras.getInt("classid");
    } catch (Exception e) {
    }


    // Without a positive subject id nothing is requested, and the loading animation made visible
    // above stays on.
    if (subjectid > 0) {


        String urlpath = "";
        // The class-specific endpoint is used only when both the main category and the class id
        // are positive. With no main category, only the subject id is sent.
        if (maincatidvalue > 0) {
            if (classidvalue > 0) {
                urlpath = "https://admin.learnhub.example/Webservices_live/liveclasssubcat.aspx?supercat=" + subjectid + "&maincatid=" + maincatidvalue + "&classid=" + classidvalue;
            }
        } else {
            urlpath = "https://admin.learnhub.example/Webservices/liveclass.aspx?supercat=" + subjectid;
        }

        Log.e("Liveclass",urlpath);
        // One queue is made per call and stopped by the listener once its request finishes.
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        queue.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) queue.stop(); });
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, urlpath, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e("Rest Response", response.toString());

                        String temp_response = response.toString();

                        if (temp_response != null) {
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                            try {
                                // The key joins the three ids as text; for example, subject 3,
                                // main category 2 and class 15 give "directfile93215".
                                // runwhenerror must build it the same way.
                                prefs.edit().putString("directfile9" + subjectid + maincatidvalue + classidvalue, temp_response).apply();
                            } catch (Exception ec) {
                            }
                        } else {
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                            if (prefs.contains("directfile9" + subjectid + maincatidvalue + classidvalue)) {
                                temp_response = prefs.getString("directfile9" + subjectid + maincatidvalue + classidvalue, null);
                            }
                        }

                        if (temp_response != null) {
                            try {

                                JSONObject jobject = new JSONObject(temp_response);


                                // Cleared before "details" is read, so a response without that
                                // array leaves an empty grid.
                                mMessageList1.clear();
                                JSONArray jarr2 = jobject.getJSONArray("details");

                                for (int k = 0; jarr2.length() > k; k++) {

                                    JSONObject obj = jarr2.getJSONObject(k);
                                    MessageWrapper practice = new MessageWrapper();
                                    // Each field below is required. A missing one throws
                                    // JSONException and ends the loop, keeping only the earlier
                                    // entries.
                                    practice.imgfile = obj.getInt("id");
                                    practice.title = obj.getString("title");
                                    practice.email = obj.getString("classname");
                                    // The session's video URL is kept in mobile, which the click
                                    // handler opens.
                                    practice.mobile = obj.getString("videourl");
                                    practice.Newsdet = obj.getString("img");
                                    practice.occupation = obj.getString("maincat");
                                    practice.itsid = obj.getString("classname");
                                    practice.date =  obj.getString("schdatetimestring");

                                    mMessageList1.add(practice);

                                }

                            } catch (JSONException e) {

                                e.printStackTrace();

                            }

                        }





                        if (mMessageList1.size() > 0) {

                            pb.setVisibility(View.GONE);
                            GridView gridView1 = (GridView) findViewById(R.id.classgridview);
                            gridView1.setAdapter(new LiveclassnewAdapter(getApplicationContext(), mMessageList1));
                            gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position,
                                                        long id) {


                                    // position maps straight into mMessageList1 because the
                                    // adapter was built from it.
                                    MessageWrapper objAtPos = mMessageList1.get(position);


                                    // ACTION_VIEW lets the system choose an app for the URL. With
                                    // no handler, startActivity throws ActivityNotFoundException,
                                    // which is ignored, so the tap does nothing.
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(objAtPos.mobile));
                                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    try {
                                        startActivity(browserIntent);
                                    } catch (ActivityNotFoundException ex) {
                                    }
                                }


                            });

                        } else {
                            pb.setVisibility(View.GONE);

                            LinearLayout commingsoon = (LinearLayout) findViewById(R.id.commingsoon);
                            commingsoon.setVisibility(View.VISIBLE);
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("Rest Response", error.toString());
                // The empty-state layout is shown before the cache is tried; runwhenerror hides it
                // again if cached entries are found.
                pb.setVisibility(View.GONE);
                LinearLayout commingsoon = (LinearLayout) findViewById(R.id.commingsoon);
                commingsoon.setVisibility(View.VISIBLE);
                runwhenerror(subjectid,maincatidvalue,classidvalue);

            }
        });

        queue.add(jsonRequest);


    }
}catch (Exception e2) {
    // Reached when extras are missing or a view lookup fails. The fallback has its own try because
    // the same failure can recur.
    try {


        pb.setVisibility(View.GONE);
        LinearLayout commingsoon = (LinearLayout) findViewById(R.id.commingsoon);
        commingsoon.setVisibility(View.VISIBLE);

        runwhenerror(subjectid,maincatidvalue,classidvalue);
    } catch (Exception e3) {

    }
}

    }

    /**
     * Offline fallback that parses the JSON cached by getchapters under "directfile9" + subjectid
     * + maincatid + classid and shows it in the same grid. A parse failure is caught, leaving
     * mMessageList1 with whatever it held, and the empty-state layout shows only if the list is
     * empty.
     */
    public void runwhenerror(int subjectid,int maincatid,int classid){
        String temp_response="";


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        if(prefs.contains("directfile9" + subjectid + maincatid + classid)){
            temp_response=prefs.getString("directfile9" + subjectid + maincatid + classid,null);
        }



        if (temp_response!= null) {
            try {

                JSONObject jobject = new JSONObject(temp_response);


                mMessageList1.clear();
                JSONArray jarr2 = jobject.getJSONArray("details");

                for (int k = 0; jarr2.length() > k; k++) {

                    JSONObject obj = jarr2.getJSONObject(k);
                    MessageWrapper practice = new MessageWrapper();
                    practice.imgfile = obj.getInt("id");
                    practice.title = obj.getString("title");
                    practice.email = obj.getString("classname");
                    practice.mobile = obj.getString("videourl");
                    practice.Newsdet = obj.getString("img");
                    practice.occupation = obj.getString("maincat");
                    practice.itsid = obj.getString("classname");
                    practice.date =  obj.getString("schdatetimestring");

                    mMessageList1.add(practice);

                }

            } catch (JSONException e) {

                e.printStackTrace();

            }

        }





        if (mMessageList1.size() > 0) {

            // pb comes from getchapters, the only caller of this method.
            pb.setVisibility(View.GONE);
            GridView gridView1 = (GridView) findViewById(R.id.classgridview);
            gridView1.setAdapter(new LiveclassnewAdapter(getApplicationContext(), mMessageList1));
            gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {


                    MessageWrapper objAtPos = mMessageList1.get(position);


                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(objAtPos.mobile));
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(browserIntent);
                }


            });

            // Hides the layout that the error listener showed just before calling this method.
            LinearLayout commingsoon = (LinearLayout) findViewById(R.id.commingsoon);
            commingsoon.setVisibility(View.GONE);
        } else {
            pb.setVisibility(View.GONE);

            LinearLayout commingsoon = (LinearLayout) findViewById(R.id.commingsoon);
            commingsoon.setVisibility(View.VISIBLE);
        }


    }
}
