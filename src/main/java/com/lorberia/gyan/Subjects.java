/*
 * Shows the subjects of one class in a grid. onCreate reads the class id and name passed in the
 * launching intent, requests that class's subject list as JSON, stores the raw reply in default
 * shared preferences under a per-class key, and fills mMessageList1 from its details array. The
 * grid is bound to mMessageList1 through DashboardAdapterofferitems, and tapping a cell opens
 * ChapterActivity with that subject's id, name, icon, colour and the class title. When the request
 * fails, runwhenerror rebuilds the list from the stored reply, and a coming-soon panel appears
 * when no subjects result. A separate method fetches an in-stock product listing with basic
 * authentication and shows it in the same grid.
 */
package com.lorberia.gyan;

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
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class Subjects extends AppCompatActivity {
    /**
     * Shared by every loader and click handler. Each parse clears and refills it, and the click
     * listeners read it by position at tap time, so its order must match the adapter's rows.
     */
    ArrayList<MessageWrapper> mMessageList1 = new ArrayList<MessageWrapper>();
    LottieAnimationView pb;
    /**
     * Taken from the intent extra and also used as the cache key suffix, so class 7 is stored
     * under directfile67.
     */
    int classid=0;
    String classtitlev="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjects);
         // Volley delivers the reply on the main thread, so the grid is filled only after onCreate
         // has returned.
         getsubjects();
        ImageView backbutton=findViewById(R.id.backbutton);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        LottieAnimationView home=findViewById(R.id.home);

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started without flags, so this screen stays in the back stack beneath
                // SuperCategoryActivity.
                Intent intent = new Intent(Subjects.this, SuperCategoryActivity.class);
                startActivity(intent);
            }
        });
    }



    /**
     * Loads up to ten in-stock products of one category from a REST listing into mMessageList1 and
     * binds them to the grid with a staggered entry animation. Tapping a product opens
     * ChapterActivity with only its id under the product extra.
     */
    public void gettopproducts()
    {

        mMessageList1.clear();
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Each call builds its own queue, and the listener stops that queue once its single
        // request has finished, so its dispatcher threads do not stay running.
        requestQueue.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) requestQueue.stop(); });

        String ORDER_URL ="https://store.example/wp-json/wc/v3/products?stock_status=instock&per_page=10&category=249";



        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.GET,
                ORDER_URL,
                null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            Log.e("", response.toString());

                            Log.e("Rest Response", response.toString());
                            try {
                                mMessageList1.clear();
                                for (int i = 0; response.length() > i; i++) {
                                    try {
                                        // Each product is parsed in its own try, so one with a
                                        // missing or mistyped field is logged and skipped while
                                        // the rest are still added.
                                        JSONObject objJSONObject = response.getJSONObject(i);

                                        MessageWrapper msgtmp = new MessageWrapper();

                                        msgtmp.imgfile = objJSONObject.getInt("id");
                                        msgtmp.title = objJSONObject.getString("name");
                                        msgtmp.email = objJSONObject.getString("price");
                                        msgtmp.fulname = objJSONObject.getString("regular_price");
                                        msgtmp.dob = objJSONObject.getString("stock_status");
                                        msgtmp.mobile = objJSONObject.getString("stock_quantity");
                                        msgtmp.occupation = objJSONObject.getString("date_modified");


                                        try {
                                            // Only the first image is used. A product with no
                                            // images array, or an empty one, falls to the catch
                                            // and gets a fixed placeholder image address.
                                            JSONArray JsonArray = objJSONObject.getJSONArray("images");
                                            JSONObject objJSONObjecti = JsonArray.getJSONObject(0);

                                            msgtmp.Newsdet = objJSONObjecti.getString("src");
                                        }
                                        catch (Exception ex)
                                        {
                                            msgtmp.Newsdet ="https://images.example/images/pic.png";
                                        }
                                        mMessageList1.add(msgtmp);


                                    }
                                    catch (Exception excep)
                                    {
                                        Log.e("",excep.getMessage().toString());
                                    }
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }


                            // When no products were parsed, the grid is left as it was and no
                            // message is shown.
                            if(mMessageList1.size()>0)
                            {
                                GridView gride  = findViewById(R.id.classgridview);
                                DashboardAdapterofferitems   myadapter=new DashboardAdapterofferitems(getApplicationContext(),mMessageList1);
                                gride .setAdapter(myadapter);
                                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.nav_default_pop_enter_anim);
                                // Each cell starts its animation 0.2 of the animation's duration
                                // after its neighbour, by column and by row, which gives a
                                // diagonal cascade.
                                LayoutAnimationController controller    = new GridLayoutAnimationController(animation, .2f, .2f);
                                gride .setLayoutAnimation(controller);
                                gride .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent intent = new Intent(Subjects.this, ChapterActivity.class);

                                        // Here imgfile holds the product id.
                                        int classs= mMessageList1.get(position).imgfile;

                                        intent.putExtra("product", classs);
                                        startActivity(intent);
                                    }
                                });
                            }

                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();


                return params;
            }
            // Sends the consumer key and secret pair as an HTTP Basic Authorization header.
            // NO_WRAP keeps the Base64 text on one line, so the header value contains no line
            // break.
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                String userCredentials = "YOUR_CONSUMER_KEY:YOUR_CONSUMER_SECRET";
                String basicAuth = "Basic " + Base64.encodeToString(userCredentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", basicAuth);
                return headers;
            }

        };
        requestQueue.add(jsonArrayRequest);
    }


    /**
     * Reads the launch extras and, for a positive class id, requests that class's subjects. Any
     * exception during setup, such as a missing extras bundle, drops into the outer catch, which
     * falls back on the cached copy through runwhenerror.
     */
    public void getsubjects() {

        try {
            pb = findViewById(R.id.pbLoading);
            pb.setVisibility(View.VISIBLE);
            Bundle bundle1 = getIntent().getExtras();



            // getInt returns 0 when the extra is absent, which skips the request below. A null
            // bundle throws here instead and lands in the outer catch.
            classid = bundle1.getInt("class");
             classtitlev = bundle1.getString("classname");
            String bgcolour = bundle1.getString("bgcolor");
            // When classid is 0 or below, no request is made and the loading view shown above
            // stays visible.
            if(classid>0)
            {
                TextView classtitle=findViewById(R.id.classtitle);
                classtitle.setText(classtitlev);
                LinearLayout subjectheader=findViewById(R.id.subjectheader);

                RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
                requestQueue.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) requestQueue.stop(); });

                String bannerss="";

                bannerss = "https://admin.app.example/Webservices/subjects.aspx?classid="+classid;



                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, bannerss,

                        null,
                        new com.android.volley.Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.e("Rest Response", response.toString());
                                String original_string=response.toString();
                                // Cache the response so it can be shown when offline
                                if(original_string!=null)
                                {
                                    SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                    try
                                    {
                                        // Each class id has its own entry, so replies for
                                        // different classes never overwrite each other. apply
                                        // writes in the background.
                                        myPrefs.edit().putString("directfile6"+classid, original_string).apply();
                                    }
                                    catch (Exception ex)
                                    {

                                    }
                                }
                                else {
                                    SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                    if(myPrefs.contains("directfile6"+classid))
                                    {
                                        String loginid = myPrefs.getString("directfile6"+classid, null);
                                        original_string=loginid;
                                    }

                                }
                                if(original_string!=null) {

                                    try {
                                        // A JSONException on any item stops the loop, so the items
                                        // before it stay in the list and the later ones are
                                        // dropped.
                                        JSONObject jsonRootObject = new JSONObject(original_string);
                                        mMessageList1.clear();
                                        JSONArray jStudyLisst = jsonRootObject.getJSONArray("details");


                                        for (int i = 0; jStudyLisst.length() > i; i++) {
                                            JSONObject objJSONObject = jStudyLisst.getJSONObject(i);

                                            MessageWrapper msgtmp = new MessageWrapper();

                                            // Subject fields go into MessageWrapper's generic
                                            // slots: id in imgfile, bgcolor in fulname, img in
                                            // Newsdet, and title copied into title and four other
                                            // slots. The click handler reads imgfile, title,
                                            // Newsdet and fulname back out.
                                            msgtmp.imgfile = objJSONObject.getInt("id");
                                            msgtmp.title = objJSONObject.getString("title");
                                            msgtmp.email = objJSONObject.getString("title");
                                            msgtmp.fulname = objJSONObject.getString("bgcolor");
                                            msgtmp.dob = objJSONObject.getString("title");
                                            msgtmp.mobile = objJSONObject.getString("title");
                                            msgtmp.occupation = objJSONObject.getString("title");
                                            try {
                                                // A subject without img keeps whatever Newsdet a new
                                                // MessageWrapper starts with, and it is still added
                                                // to the list.
                                                msgtmp.Newsdet = objJSONObject.getString("img");
                                            } catch (Exception ex) {

                                            }


                                            mMessageList1.add(msgtmp);


                                        }


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Both branches hide the loading view. An empty or unparsable
                                // reply shows the coming-soon panel instead of a grid.
                                if(mMessageList1.size()>0)
                                {
                                    pb.setVisibility(View.GONE);
                                    GridView gride  = findViewById(R.id.classgridview);
                                    DashboardAdapterofferitems   myadapter=new DashboardAdapterofferitems(getApplicationContext(),mMessageList1);
                                    gride .setAdapter(myadapter);

                                    gride .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Intent intent = new Intent(Subjects.this, ChapterActivity.class);

                                            int classs= mMessageList1.get(position).imgfile;
                                            String subjectname= mMessageList1.get(position).title;
                                            String subjecticon= mMessageList1.get(position).Newsdet;
                                            String subjectcolor= mMessageList1.get(position).fulname;
                                            intent.putExtra("subject", classs);
                                            intent.putExtra("subjectname", subjectname);
                                            intent.putExtra("subjecticon", subjecticon);
                                            intent.putExtra("subjectcolor", subjectcolor);
                                            // The class title is read back from the header
                                            // TextView at tap time; that view holds the classname
                                            // extra set above.
                                            intent.putExtra("classtitle", classtitle.getText().toString());
                                            startActivity(intent);
                                        }
                                    });
                                }
                                else
                                {
                                    pb.setVisibility(View.GONE);
                                    LinearLayout subjectsnotavl=findViewById(R.id.commingsoon);

                                    subjectsnotavl.setVisibility(View.VISIBLE);
                                }




                            }
                        },
                        new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("Rest Response", error.toString());
                                // The coming-soon panel is shown first, and runwhenerror hides it
                                // again if the stored copy yields any subjects.
                                LinearLayout subjectsnotavl=findViewById(R.id.commingsoon);

                                subjectsnotavl.setVisibility(View.VISIBLE);

                                runwhenerror(classid,classtitlev);

                            }
                        }
                );

                requestQueue.add(jsonObjReq);

            }}
        catch (Exception ex)
        {
            // Falls back on the stored copy for whatever classid was set before the failure. With
            // no extras it is still 0, so the lookup uses key directfile60. The inner catch
            // swallows any failure of this fallback.
            try {
                pb.setVisibility(View.GONE);
                LinearLayout subjectsnotavl=findViewById(R.id.commingsoon);

                subjectsnotavl.setVisibility(View.VISIBLE);

                runwhenerror(classid,classtitlev);

            }
            catch (Exception ex1)
            {

            }
        }

    }

    /**
     * Rebuilds the grid from the reply that getsubjects stored for the given class, using the same
     * parsing and click handling. Callers pass in the current classid and classtitlev fields.
     */
    public void  runwhenerror(int classid,String classtitlev)
    {
        String original_string="";
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        if(myPrefs.contains("directfile6"+classid))
        {
            String loginid = myPrefs.getString("directfile6" + classid, null);
            original_string=loginid;
        }

        if(original_string!=null) {

            try {
                // A stored entry that is null or malformed fails to parse here. Because clear runs
                // only after a successful parse, the catch leaves mMessageList1 unchanged.
                JSONObject jsonRootObject = new JSONObject(original_string);
                mMessageList1.clear();
                JSONArray jStudyLisst = jsonRootObject.getJSONArray("details");


                for (int i = 0; jStudyLisst.length() > i; i++) {
                    JSONObject objJSONObject = jStudyLisst.getJSONObject(i);

                    MessageWrapper msgtmp = new MessageWrapper();

                    msgtmp.imgfile = objJSONObject.getInt("id");
                    msgtmp.title = objJSONObject.getString("title");
                    msgtmp.email = objJSONObject.getString("title");
                    msgtmp.fulname = objJSONObject.getString("bgcolor");
                    msgtmp.dob = objJSONObject.getString("title");
                    msgtmp.mobile = objJSONObject.getString("title");
                    msgtmp.occupation = objJSONObject.getString("title");
                    try {
                        msgtmp.Newsdet = objJSONObject.getString("img");
                    } catch (Exception ex) {

                    }


                    mMessageList1.add(msgtmp);


                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        // Unlike getsubjects, this path also hides the coming-soon panel, undoing the one the
        // error listener showed.
        if (mMessageList1.size() > 0) {
            pb.setVisibility(View.GONE);
            findViewById(R.id.commingsoon).setVisibility(View.GONE);
            GridView gride = findViewById(R.id.classgridview);
            DashboardAdapterofferitems myadapter = new DashboardAdapterofferitems(getApplicationContext(), mMessageList1);
            gride.setAdapter(myadapter);

            gride.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(Subjects.this, ChapterActivity.class);

                    int classs = mMessageList1.get(position).imgfile;
                    String subjectname = mMessageList1.get(position).title;
                    String subjecticon = mMessageList1.get(position).Newsdet;
                    String subjectcolor = mMessageList1.get(position).fulname;
                    intent.putExtra("subject", classs);
                    intent.putExtra("subjectname", subjectname);
                    intent.putExtra("subjecticon", subjecticon);
                    intent.putExtra("subjectcolor", subjectcolor);
                    // The title comes from the parameter rather than from the header view.
                    intent.putExtra("classtitle", classtitlev);
                    startActivity(intent);
                }
            });
        } else {
            pb.setVisibility(View.GONE);
            LinearLayout subjectsnotavl = findViewById(R.id.commingsoon);

            subjectsnotavl.setVisibility(View.VISIBLE);
        }

    }


}
