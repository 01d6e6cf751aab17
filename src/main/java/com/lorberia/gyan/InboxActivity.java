/*
 * Shows the notification inbox. It fetches a JSON object with Volley and stores the raw response
 * text in the default SharedPreferences under "directfile10". It then parses the object's
 * "details" array into MessageWrapper items in mMessageList1 and binds them to a GridView through
 * InboxAdapter. When the request fails, runwhenerror rebuilds the same list from the stored copy,
 * so an earlier successful fetch keeps the inbox readable offline. Tapping an item acts on its
 * msgtype: 1 opens a dialog with clickable web links, while 2 and 3 start QuizActivity with
 * different quiz categories. An empty list hides the Lottie loader and shows the coming-soon
 * layout instead.
 */
package com.lorberia.gyan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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

public class InboxActivity  extends AppCompatActivity {
    /**
     * Lottie loading animation. It is assigned in getchapters and also hidden by runwhenerror, so
     * getchapters must run first.
     */
    LottieAnimationView pb;
    /**
     * Parsed inbox items shared by both parse paths, the adapter and the click handlers. Grid
     * positions index straight into this list because the adapter is given this same instance.
     */
    ArrayList<MessageWrapper> mMessageList1 = new ArrayList<MessageWrapper>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);
        // Starts the asynchronous fetch; the grid is filled later from the Volley callback on the
        // main thread.
        getchapters();
        ((ImageView) findViewById(R.id.backbutton)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void getchapters() {
        try {
            pb = (LottieAnimationView) findViewById(R.id.pbLoading);
            pb.setVisibility(View.VISIBLE);
            String url = "https://admin.learnhub.example/Webservices/notifications.aspx";
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            // A new queue is created on every call. This listener stops it once its single request
            // finishes, so its dispatcher threads do not keep running afterwards.
            queue.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) queue.stop(); });
            queue.add(new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                        public void onResponse(JSONObject response) {
                            Log.e("Rest Response", response.toString());
                            String strings = response.toString();
                            if (strings != null) {
                                SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                try {
                                    // Caches the full response text so runwhenerror can rebuild
                                    // the inbox after a later network failure. apply() writes in
                                    // the background without blocking the callback.
                                    sharedpreferences.edit().putString("directfile10", strings).apply();
                                } catch (Exception e) { }
                            } else {
                                SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                if (sharedpreferences.contains("directfile10"))
                                    strings = sharedpreferences.getString("directfile10", null);
                            }
                            if (strings != null) {
                                try {
                                    JSONObject jsonobject = new JSONObject(strings);
                                    // Cleared before parsing so a repeat fetch replaces the items
                                    // instead of appending. A missing key or wrong type throws
                                    // JSONException, which ends the loop; items parsed before that
                                    // point stay in the list.
                                    mMessageList1.clear();
                                    JSONArray jsonarray = jsonobject.getJSONArray("details");
                                    for (int i = 0 ; jsonarray.length() > i; i++){
                                        JSONObject jsonobj = jsonarray.getJSONObject(i);
                                        MessageWrapper m1 = new MessageWrapper();
                                        // Each server field lands in a field of another name: id
                                        // to imgfile, details to email, img to time, postdate to
                                        // whatsapp (formatted as a date by InboxAdapter), and
                                        // msgtype to stock_quantity (which picks the tap action).
                                        m1.imgfile = jsonobj.getInt("id");
                                        m1.title = jsonobj.getString("title");
                                        m1.email = jsonobj.getString("details");
                                        m1.time = jsonobj.getString("img");
                                        m1.whatsapp = jsonobj.getString("postdate");
                                        m1.stock_quantity = jsonobj.getInt("msgtype");
                                        mMessageList1.add(m1);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // A non-empty list hides the loader and binds the grid; otherwise the
                            // coming-soon layout is shown.
                            if ( mMessageList1.size() > 0){
                                pb.setVisibility(View.GONE);
                                GridView gridView = findViewById(R.id.classgridview);
                                gridView.setAdapter(new InboxAdapter(getApplicationContext(),  mMessageList1));
                                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        MessageWrapper x =  mMessageList1.get(i);
                                        // msgtype 1 shows the details text in a dialog, with web
                                        // URLs turned into link spans by Linkify.
                                        // setCancelable(false) means only the Close button
                                        // dismisses it.
                                        if (x.stock_quantity == 1) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(InboxActivity.this);
                                            SpannableString s = new SpannableString(x.email);
                                            Linkify.addLinks(s, Linkify.WEB_URLS);
                                            builder.setMessage(s);
                                            builder.setTitle(x.title);
                                            builder.setCancelable(false);
                                            builder.setNegativeButton("Close", (dialog, which) -> {
                                                dialog.cancel();
                                            });
                                            AlertDialog alert11 = builder.create();
                                            // The movement method is set after show(), once the
                                            // dialog's message TextView exists. Without it the
                                            // link spans would render but not respond to taps.
                                            alert11.show();
                                            ((TextView)alert11.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
                                        }else if (x.stock_quantity == 2){
                                            // msgtype 2 opens QuizActivity with quizcatid 1, and
                                            // msgtype 3 opens it with quizcatid 2; any other
                                            // msgtype does nothing on tap.
                                            Intent A = new Intent(InboxActivity.this, QuizActivity.class);
                                            A.putExtra("quizcatid", 1);
                                            startActivity(A);
                                        }else if (x.stock_quantity == 3){
                                            Intent A = new Intent(InboxActivity.this, QuizActivity.class);
                                            A.putExtra("quizcatid", 2);
                                            startActivity(A);
                                        }
                                    }
                                });
                            }else{
                                pb.setVisibility(View.GONE);
                                ((LinearLayout) findViewById(R.id.commingsoon)).setVisibility(View.VISIBLE);
                            }
                        }
                    }, new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            Log.e("Rest Response", error.toString());
                            // A network or HTTP failure falls back to the cached response.
                            runwhenerror();
                        }
                    }));
        } catch (Exception e) {
            // An exception while setting up the request also falls back to the cache; a failure
            // inside that fallback is swallowed.
            try {
                pb.setVisibility(View.GONE);
                runwhenerror();
            } catch (Exception ex) { }
        }
    }

    /**
     * Rebuilds the inbox from the response text cached by getchapters, using the same parsing,
     * binding and tap handling as the success path. It relies on pb having been assigned by
     * getchapters.
     */
    public  void runwhenerror(){
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String strings = "";
        if (sharedpreferences.contains("directfile10"))
            strings = sharedpreferences.getString("directfile10", null);
        // With no cached copy the text stays empty, so parsing throws inside the try and is only
        // printed. The list then keeps its earlier contents (empty on a first run), and the
        // coming-soon layout appears.
        if (strings != null) {
            try {
                JSONObject jsonobject = new JSONObject(strings);
                mMessageList1.clear();
                JSONArray jsonarray = jsonobject.getJSONArray("details");
                for (int i = 0 ; jsonarray.length() > i; i++){
                    JSONObject jsonobj = jsonarray.getJSONObject(i);
                    MessageWrapper m1 = new MessageWrapper();
                    m1.imgfile = jsonobj.getInt("id");
                    m1.title = jsonobj.getString("title");
                    m1.email = jsonobj.getString("details");
                    m1.time = jsonobj.getString("img");
                    m1.whatsapp = jsonobj.getString("postdate");
                    m1.stock_quantity = jsonobj.getInt("msgtype");
                    mMessageList1.add(m1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if ( mMessageList1.size() > 0){
            pb.setVisibility(View.GONE);
            GridView gridView = findViewById(R.id.classgridview);
            gridView.setAdapter(new InboxAdapter(getApplicationContext(),  mMessageList1));
            // Same msgtype dispatch as the success branch in getchapters; a change to tap
            // behaviour has to be made in both places.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    MessageWrapper x =  mMessageList1.get(i);
                    if (x.stock_quantity == 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(InboxActivity.this);
                        SpannableString s = new SpannableString(x.email);
                        Linkify.addLinks(s, Linkify.WEB_URLS);
                        builder.setMessage(s);
                        builder.setTitle(x.title);
                        builder.setCancelable(false);
                        builder.setNegativeButton("Close", (dialog, which) -> {
                            dialog.cancel();
                        });
                        AlertDialog alert11 = builder.create();
                        alert11.show();
                        ((TextView)alert11.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
                    }else if (x.stock_quantity == 2){
                        Intent A = new Intent(InboxActivity.this, QuizActivity.class);
                        A.putExtra("quizcatid", 1);
                        startActivity(A);
                    }else if (x.stock_quantity == 3){
                        Intent A = new Intent(InboxActivity.this, QuizActivity.class);
                        A.putExtra("quizcatid", 2);
                        startActivity(A);
                    }
                }
            });
        }else{
            pb.setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.commingsoon)).setVisibility(View.VISIBLE);
        }
    }
}
