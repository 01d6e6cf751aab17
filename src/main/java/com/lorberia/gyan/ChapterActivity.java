/*
 * Shows the chapter grid for one subject. getchapters reads the subject id, names, icon and colour
 * from the launching intent, then fetches that subject's chapter list as JSON with Volley. It
 * caches the raw response in the default SharedPreferences, parses its "details" array into
 * MessageWrapper entries, and binds them to a ChapterAdapter grid whose taps open Chapter_content.
 * On a network error or an exception, runwhenerror rebuilds the same grid from the cached copy,
 * and an empty result shows the coming-soon layout instead. mMessageList1 is shared by both paths
 * and by gettopproducts, which loads a product list into the same grid.
 */
package com.lorberia.gyan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterActivity extends AppCompatActivity {

    /**
     * This list backs whichever grid adapter was bound last, and click handlers index into it by
     * position. Clearing or refilling it changes what a tap opens.
     */
    ArrayList<MessageWrapper> mMessageList1 = new ArrayList<>();
    int subjectid;
    String subjecttitle,classtitle;
    String subjecticon;
    String subjectcolor = "";
    LottieAnimationView pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter);

        subjectid = 0;
        // This must run after setContentView, because getchapters looks up views in that layout.
        getchapters();

        ImageView imageView = findViewById(R.id.backbutton);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        LottieAnimationView nickel = (LottieAnimationView) findViewById(R.id.home);
        nickel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View host) {
                Intent intent = new Intent(ChapterActivity.this, SuperCategoryActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Fetches up to 20 in-stock products of one category as a JSON array. Each one is turned into
     * a MessageWrapper, and the grid is bound with an animated layout.
     */
    public void gettopproducts() {

        mMessageList1.clear();

        RequestQueue queue1 = Volley.newRequestQueue(this);
        // Each call makes its own queue, and this listener stops that queue once a request
        // finishes.
        queue1.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) queue1.stop(); });

        String url1 = "https://shop.example/wp-json/wc/v3/products?stock_status=instock&per_page=20&category=249";

        JsonArrayRequest jsObjRequest1 = new JsonArrayRequest
                (Request.Method.GET, url1, null, new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {

                        try {

                            Log.e("", response.toString());
                            Log.e("Rest Response", response.toString());

                            try {
                                JSONArray jsonArray = response;

                                mMessageList1.clear();

                                // Each product is parsed inside its own try, so a malformed entry
                                // is logged and skipped while the rest are still added.
                                for (int i = 0; jsonArray.length() > i; i++) {

                                    try {
                                        JSONObject obj = jsonArray.getJSONObject(i);

                                        MessageWrapper mh = new MessageWrapper();


                                        // Product data is stored in the wrapper's fields: id in
                                        // imgfile, price in email, regular price in fulname, stock
                                        // status in dob, quantity in mobile and modification date
                                        // in occupation.
                                        mh.imgfile = obj.getInt("id");
                                        mh.title = obj.getString("name");
                                        mh.email = obj.getString("price");
                                        mh.fulname = obj.getString("regular_price");
                                        mh.dob = obj.getString("stock_status");
                                        mh.mobile = obj.getString("stock_quantity");
                                        mh.occupation = obj.getString("date_modified");


                                        String url2 = "";
                                        try {
                                            JSONArray sub = obj.getJSONArray("images");

                                            // Only the first image's src is used. A missing or
                                            // empty images array throws, and the default picture
                                            // is used instead.
                                            url2 = sub.getJSONObject(0).getString("src");

                                            mh.Newsdet = url2;

                                        } catch (Exception e) {

                                            mh.Newsdet = "https://images.example/images/pic.png";
                                        }
                                        mMessageList1.add(mh);


                                    } catch (Exception e) {

                                        Log.e("", e.getMessage().toString());
                                    }

                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                            }


                            // The grid is bound only when at least one product parsed, so an empty
                            // response leaves the grid as it was.
                            if (mMessageList1.size() > 0) {

                                GridView gridview = (GridView) findViewById(R.id.classgridview);
                                gridview.setAdapter(new ChapterAdapter(getApplicationContext(), mMessageList1));
                                Context mmessage = getApplicationContext();
                                Animation animation = AnimationUtils.loadAnimation(mmessage, R.anim.nav_default_pop_enter_anim);
                                // The 0.2 column and row delays stagger each cell's entry
                                // animation by a fraction of its duration, so cells appear in a
                                // wave.
                                GridLayoutAnimationController controller = new GridLayoutAnimationController(animation, .2f, .2f);
                                gridview.setLayoutAnimation(controller);

                                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                                        // The toast is shown, but the product's id is still passed
                                        // on to Chapter_content.
                                        Toast.makeText(getApplicationContext(), " Coming soon... ", Toast.LENGTH_LONG).show();

                                         Intent intent = new Intent(ChapterActivity.this, Chapter_content.class);
                                       intent.putExtra("product", mMessageList1.get(position).imgfile);
                                        startActivity(intent);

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

                        error.printStackTrace();
                    }
                }) {

            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();


                // Basic authentication joins the key and secret with a colon and Base64-encodes
                // them. NO_WRAP keeps the header value on a single line.
                String auth = "YOUR_CONSUMER_KEY" + ":" + "YOUR_CONSUMER_SECRET";
                String auth_64 = Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
                String auth_value = "Basic " + auth_64;


                params.put("Content-Type", "application/json");
                params.put("Authorization", auth_value);
                // Only the header names are printed, not the encoded credentials.
                System.out.println("headers>>>>>>>" + params.keySet());
                return params;
            }

            //Pass Your Parameters here
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }

        };

        queue1.add(jsObjRequest1);


    }

    /**
     * This also stores the intent extras in fields that runwhenerror reads later. The loading
     * animation field pb is assigned first, so the error paths can hide it.
     */
    public void getchapters() {

        try {
            pb = (LottieAnimationView) findViewById(R.id.pbLoading);
            pb.setVisibility(View.VISIBLE);

            Bundle extras = getIntent().getExtras();
            // Only a positive id starts a request, and getInt returns 0 when the extra is absent.
            // A missing extras bundle throws here and goes to the catch at the end.
            subjectid = extras.getInt("subject");
            subjecttitle = extras.getString("subjectname");
            subjecticon = extras.getString("subjecticon");
            classtitle = extras.getString("classtitle");
            subjectcolor = extras.getString("subjectcolor");

            if (subjectid > 0) {

                final TextView subname = (TextView) findViewById(R.id.subjectname);
                final LinearLayout sublogo = (LinearLayout) findViewById(R.id.subjectheader);
                final TextView chaptercount = (TextView) findViewById(R.id.chaptercount);

                // Long titles are cut to 21 characters plus an ellipsis. A 30-character title
                // therefore shows as its first 21 characters followed by "...".
                if (subjecttitle.length() > 21) {

                    subname.setText(subjecttitle.substring(0, 21) + "...");
                } else {

                    subname.setText(subjecttitle);
                }
                final TextView classname = findViewById(R.id.classname);
                classname.setText(classtitle);


                String url1 = "https://admin.learning.example/Webservices/chapters.aspx?subjectid=" + subjectid;

                RequestQueue queue1 = Volley.newRequestQueue(getApplicationContext());
                // The queue uses the application context, so it is not tied to this activity's
                // lifecycle.
                queue1.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) queue1.stop(); });
                JsonObjectRequest jsObjRequest1 = new JsonObjectRequest
                        (Request.Method.GET, url1, null, new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                Log.e("Rest Response", response.toString());
                                String s = response.toString();

                                if (s != null) {
                                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                    try {

                                        // The key joins the prefix and the id, so subject 12 is
                                        // stored under "directfile712". apply writes in the
                                        // background, and each response replaces that subject's
                                        // previous copy.
                                        settings.edit().putString("directfile7" + subjectid, s).apply();

                                    } catch (Exception e) {

                                    }
                                } else {
                                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

                                    // This branch reads the cached copy for this subject, if one
                                    // exists, instead of the live response.
                                    if (settings.contains("directfile7" + subjectid)) {

                                        String path = settings.getString("directfile7" + subjectid, null);
                                        s = path;
                                    }
                                }

                                if(s != null) {
                                    try {
                                        JSONObject jsonObj = new JSONObject(s);


                                        // The list is cleared only after the string parses as a
                                        // JSON object. A missing key or wrong type in any chapter
                                        // throws out of the whole loop, keeping only the chapters
                                        // added before it.
                                        mMessageList1.clear();
                                        JSONArray jsonArray = jsonObj.getJSONArray("details");

                                        for (int i = 0; jsonArray.length() > i; i++) {

                                            JSONObject obj = jsonArray.getJSONObject(i);

                                            MessageWrapper mh = new MessageWrapper();

                                            // Chapter data goes into the wrapper's fields: id in
                                            // imgfile, title in title, email and dob, colour in
                                            // fulname, number in time, count in occupation, and
                                            // other1 in subject.
                                            mh.imgfile = obj.getInt("id");
                                            mh.title = obj.getString("title");
                                            mh.email = obj.getString("title");
                                            mh.fulname = obj.getString("bgcolor");
                                            mh.dob = obj.getString("title");
                                            mh.time = obj.getString("chapno");
                                            mh.occupation = obj.getString("counting");
                                            mh.subject = obj.getString("other1");

                                            try {

                                                // Every chapter gets the same cover picture.
                                                mh.Newsdet = "https://cdn.example/images/chapter-cover.jpg";

                                            } catch (Exception e) {

                                                mh.Newsdet = "https://images.example/images/pic.png";
                                            }
                                            mMessageList1.add(mh);

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }


                                // With, say, 8 parsed chapters the header reads "8 Chapters", and
                                // the spinner is hidden in both branches.
                                if (mMessageList1.size() > 0) {

                                    pb.setVisibility(View.GONE);
                                    chaptercount.setText(String.valueOf(mMessageList1.size()) + " Chapters");

                                    GridView gridview = (GridView) findViewById(R.id.classgridview);
                                    gridview.setAdapter(new ChapterAdapter(getApplicationContext(), mMessageList1));
                                    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                                            // Chapter_content receives the chapter id, colour and
                                            // title, plus the class and subject text exactly as
                                            // displayed. The subject text may be the truncated
                                            // form.
                                            Intent intent = new Intent(ChapterActivity.this, Chapter_content.class);
                                            MessageWrapper mh = mMessageList1.get(position);
                                            intent.putExtra("chapterid", mh.imgfile);
                                            intent.putExtra("chaptercolor", mh.fulname);
                                            intent.putExtra("class", classname.getText());
                                            intent.putExtra("subject", subname.getText());
                                            intent.putExtra("subjecticon", subjecticon);
                                            intent.putExtra("chapter", mh.title);
                                            startActivity(intent);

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
                                // A failed request, such as no network, falls back to the cached
                                // response for the same subject.
                                runwhenerror(subjectid);
                            }
                        });

                queue1.add(jsObjRequest1);
            }
        } catch (Exception e) {

            // Any exception above hides the spinner and tries the cache. If that also fails, for
            // example because the extras were missing, the failure is ignored.
            try {

                pb.setVisibility(View.GONE);
                runwhenerror(subjectid);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Rebuilds the grid from the cached response for the given subject. It depends on getchapters
     * having set pb, subjecttitle and classtitle first.
     */
    public void runwhenerror(int subjectid) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String s = "";
        // Without a cached entry the parse below cannot succeed, so the list keeps its earlier
        // contents.
        if (settings.contains("directfile7" + subjectid)) {

            String path = settings.getString("directfile7" + subjectid, null);
            s = path;
        }

        final TextView subname = (TextView) findViewById(R.id.subjectname);
        final LinearLayout sublogo = (LinearLayout) findViewById(R.id.subjectheader);
        final TextView chaptercount = (TextView) findViewById(R.id.chaptercount);

        // The header is filled here too, because this path can run before the one in getchapters.
        if (subjecttitle.length() > 21) {

            subname.setText(subjecttitle.substring(0, 21) + "...");
        } else {

            subname.setText(subjecttitle);
        }
        final TextView classname = findViewById(R.id.classname);
        classname.setText(classtitle);


        if (s != null) {
            try {
                JSONObject jsonObj = new JSONObject(s);


                // As in getchapters, clearing waits until the cached string parses, so a failed
                // parse leaves the old entries in place.
                mMessageList1.clear();
                JSONArray jsonArray = jsonObj.getJSONArray("details");

                for (int i = 0; jsonArray.length() > i; i++) {

                    JSONObject obj = jsonArray.getJSONObject(i);

                    MessageWrapper mh = new MessageWrapper();

                    mh.imgfile = obj.getInt("id");
                    mh.title = obj.getString("title");
                    mh.email = obj.getString("title");
                    mh.fulname = obj.getString("bgcolor");
                    mh.dob = obj.getString("title");
                    mh.time = obj.getString("chapno");
                    mh.occupation = obj.getString("counting");
                    mh.subject = obj.getString("other1");

                    try {

                        mh.Newsdet = "https://cdn.example/images/chapter-cover.jpg";

                    } catch (Exception e) {

                        mh.Newsdet = "https://images.example/images/pic.png";
                    }
                    mMessageList1.add(mh);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // An empty list after the cache attempt shows the coming-soon layout instead of a grid.
        if (mMessageList1.size() > 0) {

            pb.setVisibility(View.GONE);
            chaptercount.setText(String.valueOf(mMessageList1.size()) + " Chapters");

            GridView gridview = (GridView) findViewById(R.id.classgridview);
            gridview.setAdapter(new ChapterAdapter(getApplicationContext(), mMessageList1));
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    // The click handler works the same as the live path, so a grid rebuilt from
                    // the cache opens chapters the same way.
                    Intent intent = new Intent(ChapterActivity.this, Chapter_content.class);
                    MessageWrapper mh = mMessageList1.get(position);
                    intent.putExtra("chapterid", mh.imgfile);
                    intent.putExtra("chaptercolor", mh.fulname);
                    intent.putExtra("class", classname.getText());
                    intent.putExtra("subject", subname.getText());
                    intent.putExtra("subjecticon", subjecticon);
                    intent.putExtra("chapter", mh.title);
                    startActivity(intent);

                }
            });
        } else {

            pb.setVisibility(View.GONE);
            LinearLayout commingsoon = (LinearLayout) findViewById(R.id.commingsoon);
            commingsoon.setVisibility(View.VISIBLE);
        }
    }
}
