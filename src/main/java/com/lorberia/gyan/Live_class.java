/*
 * Lists the live classes of one class. The class id and name come from the launching Intent's
 * extras, and a positive id triggers a Volley GET. The response's "details" array is parsed into
 * MessageWrapper items and shown in a GridView through LiveClassAdapter. Tapping an item opens its
 * YouTube video through an ACTION_VIEW intent built from the item's video id. Nothing is cached,
 * so a failed request simply shows the coming-soon layout.
 */
package com.lorberia.gyan;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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

public class Live_class  extends AppCompatActivity {
    ProgressBar pb;
    LinearLayout lcommingsoon, logopart;
    /**
     * Parsed items. Grid positions index into this list because the adapter is given this same
     * instance.
     */
    ArrayList<MessageWrapper> mMessageList1 = new ArrayList<MessageWrapper>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_class);
        getsubjects();
        ((ImageView) findViewById(R.id.backbutton)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void getsubjects() {
        try {
            lcommingsoon = (LinearLayout) findViewById(R.id.commingsoon);
            pb = (ProgressBar) findViewById(R.id.pbLoading);
            // A null extras bundle makes the following calls throw, and the outer catch turns that
            // into the coming-soon state. A missing "class" key reads as 0.
            Bundle extras = getIntent().getExtras();
            int n = 0;
            n = extras.getInt("class");
            String strbgcolor, strtitle = "";
            strtitle = extras.getString("classname");
            strbgcolor = extras.getString("bgcolor");
            // Only a positive class id starts a request. With 0 or less nothing is fetched, and
            // the screen keeps its initial layout.
            if (n > 0) {
                TextView classtitle = (TextView) findViewById(R.id.classtitle);
                classtitle.setText(strtitle);
                String url = "https://admin.learnhub.example/Webservices/liveclass.aspx?classid=" + n;
                RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
                // Stops this per-call queue once its single request finishes.
                queue.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) queue.stop(); });
                queue.add(new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                            public void onResponse(JSONObject response) {
                                Log.e("Rest Response", response.toString());
                                String strings = response.toString();
                                if (strings != null) {
                                    try {
                                        JSONObject jsonobject = new JSONObject(strings);
                                        // Cleared before parsing so each response replaces the
                                        // list. A missing required key throws JSONException, which
                                        // ends the loop with the earlier items kept.
                                        mMessageList1.clear();
                                        JSONArray jsonarray = jsonobject.getJSONArray("details");
                                        for (int i = 0 ; jsonarray.length() > i; i++){
                                            JSONObject jsonobj = jsonarray.getJSONObject(i);
                                            MessageWrapper m1 = new MessageWrapper();
                                            m1.imgfile = jsonobj.getInt("id");
                                            m1.title = jsonobj.getString("title");
                                            // schdatetimestring goes to email (shown as the
                                            // schedule text), videourl goes to fulname, and
                                            // videoid goes to dob (used to build the watch URL).
                                            m1.email = jsonobj.getString("schdatetimestring");
                                            m1.fulname  = jsonobj.getString("videourl");
                                            m1.dob  = jsonobj.getString("videoid");
                                            // img is optional per item: when getString throws, a
                                            // default class image URL is stored so the adapter
                                            // still has an image to load.
                                            try {
                                                m1.Newsdet = jsonobj.getString("img");
                                            }catch (Exception e){
                                                m1.Newsdet  = "https://admin.learnhub.example/admin/images/class/Default.png" ;
                                            }
                                            mMessageList1.add(m1);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                }
                                // When items are present, the coming-soon layout and loader are
                                // hidden and the grid is bound.
                                if ( mMessageList1.size() > 0){
                                    lcommingsoon.setVisibility(View.GONE);
                                    if (logopart != null) {
                                        logopart.setVisibility(View.VISIBLE);
                                    }
                                    pb.setVisibility(View.GONE);
                                    GridView gridView = findViewById(R.id.classgridview);
                                    gridView.setAdapter(new LiveClassAdapter(getApplicationContext(),  mMessageList1));
                                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                            MessageWrapper x =  mMessageList1.get(i);
                                            // The watch URL is built from the video id, not from
                                            // videourl. If no app can handle it,
                                            // ActivityNotFoundException is caught and the tap does
                                            // nothing.
                                            String url = "https://www.youtube.com/watch?v=" + x.dob;
                                            Intent i1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                            try {
                                                startActivity(i1);
                                            } catch (ActivityNotFoundException ex) {

                                            }
                                        }
                                    });
                                }else{
                                    pb.setVisibility(View.GONE);
                                    lcommingsoon.setVisibility(View.VISIBLE);
                                    if (logopart != null) {
                                        logopart.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                            // A request failure shows the coming-soon state; this screen has no
                            // cached fallback.
                            public void onErrorResponse(VolleyError error) {
                                Log.e("Rest Response", error.toString());
                                pb.setVisibility(View.GONE);
                                lcommingsoon.setVisibility(View.VISIBLE);
                                if (logopart != null) {
                                    logopart.setVisibility(View.GONE);
                                }
                            }
                        }));
            }
        } catch (Exception e) {
            // Exceptions during setup, such as missing extras, land here. Any failure while
            // switching the views is swallowed.
            try {
                pb.setVisibility(View.GONE);
                lcommingsoon.setVisibility(View.VISIBLE);
                logopart.setVisibility(View.GONE);
            } catch (Exception ex) { }
        }
    }
}
