/*
 * Shows a grid of live classes for the main category given in the launching intent's "maincatid"
 * extra, after subscribing the device to a Firebase Messaging topic. getclasses fetches the list
 * with Volley and caches the raw JSON in the default SharedPreferences under a key built from the
 * class id, then builds the grid. On a network or setup failure, runwhenerror rebuilds the same
 * grid from that cached copy. Both paths refill the shared mMessageList1, leave out entries with
 * ids 4, 5 and 7, and show the "commingsoon" layout when nothing remains. Tapping a cell opens
 * LiveclassActivity with the forwarded category extras and the tapped entry's id as "classid".
 */
package com.lorberia.gyan;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Live_class_classviewActivity extends AppCompatActivity {

    /**
     * Backing list for the grid adapter. Both getclasses and runwhenerror clear and refill it, and
     * the click listeners read it by grid position, so its order must match what the adapter
     * shows.
     */
    ArrayList<MessageWrapper> mMessageList1 = new ArrayList<>();
    ArrayList<MessageWrapper> mMessageList12 = new ArrayList<>();
    /**
     * Loading animation. It is assigned only in getclasses, so runwhenerror depends on getclasses
     * having run first.
     */
    LottieAnimationView pb;
    /**
     * Main category id from the "maincatid" extra. It serves both as the query parameter and as
     * the suffix of the cache key.
     */
    int classid=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_class_classview);
        // The topic subscription completes asynchronously, so the class request below is not held
        // back by it.
        fcmsuscribe("Kavora");
        getclasses();
    }

    public void getclasses(){
        try {
            pb = (LottieAnimationView) findViewById(R.id.pbLoading);
            pb.setVisibility(View.VISIBLE);
            // getInt yields 0 when the extra is absent. If the intent carries no extras at all,
            // getExtras() is null, and the exception drops to the outer catch, which falls back to
            // the cache with the current classid.
            this.classid = getIntent().getExtras().getInt("maincatid");
            final LinearLayout commingsoon = this.findViewById(R.id.commingsoon);
            String urlpath = "https://admin.learnhub.example/webservices_live/get_live_class.aspx?maincategory=" + this.classid;
            // A fresh queue is made per call, and the listener below stops it once its single
            // request finishes, so its worker threads do not outlive the request.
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
                                    // Each successful response overwrites the cached copy for this
                                    // class id; for example, classid 12 is stored under
                                    // "directfile412", the same key runwhenerror reads.
                                    prefs.edit().putString("directfile4" + classid, temp_response).apply();
                                } catch (Exception ec) {
                                }
                            } else {
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                if (prefs.contains("directfile4" + classid)) {
                                    temp_response = prefs.getString("directfile4" + classid, null);
                                }
                            }

                            if (temp_response != null) {

                                try {

                                    // Parsing works on the string copy, so the online and cached
                                    // paths run the same steps.
                                    JSONObject jobject = new JSONObject(temp_response);
                                    mMessageList1.clear();
                                    mMessageList12.clear();
                                    // A missing "details" array throws JSONException, which is
                                    // caught below and leaves the list empty because it was
                                    // cleared just before.
                                    JSONArray jarr2 = jobject.getJSONArray("details");

                                    for (int k = 0; jarr2.length() > k; k++) {
                                        JSONObject obj = jarr2.getJSONObject(k);
                                        MessageWrapper practice = new MessageWrapper();
                                        // The entry id is kept in imgfile, and the click handler
                                        // sends it to LiveclassActivity as "classid".
                                        practice.imgfile = obj.getInt("id");
                                        practice.title = obj.getString("title");

                                        practice.email = obj.getString("title");
                                        practice.fulname = obj.getString("bgcolor");
                                        practice.dob = obj.getString("bgcolor2");
                                        practice.mobile = obj.getString("title");
                                        practice.occupation = obj.getString("title");
                                        // An entry without "img" keeps Newsdet unset instead of
                                        // aborting the loop. Any other missing key throws and
                                        // stops parsing, keeping only the entries added before it.
                                        try {
                                            practice.Newsdet = obj.getString("img");
                                        } catch (Exception e) {
                                        }


                                        // Excluded entries are still parsed in full, so a
                                        // malformed one among them still ends the loop.
                                        if( (  obj.getInt("id")==4 ||  obj.getInt("id")==7 ||  obj.getInt("id")==5)){
                                            // ids 4, 5 and 7 are left out of the grid
                                        }else{
                                            mMessageList1.add(practice);

                                        }

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }


                            // An empty list here covers an empty "details" array, a parse failure
                            // before any entry was added, and a response whose entries all have
                            // ids 4, 5 or 7.
                            if (mMessageList1.size() > 0) {

                                pb.setVisibility(View.GONE);

                                GridView gridView1 = (GridView) findViewById(R.id.classgridview);

                                gridView1.setAdapter(new DashboardAdapterofferitems(getApplicationContext(), mMessageList1));

                                gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                                            long id) {
                                        // The category extras are re-read from this activity's own
                                        // intent at tap time and passed on unchanged;
                                        // liveclasscatid is 0 when the launcher did not supply it.
                                        final Bundle extras2 = getIntent().getExtras();
                                        int maincatid = extras2.getInt("maincatid");
                                        int liveclassidvalue = extras2.getInt("liveclasscatid");
                                        // position indexes mMessageList1 directly, which lines up
                                        // with the cells because the adapter was built from this
                                        // same list.
                                        MessageWrapper objAtPos = mMessageList1.get(position);
                                        Intent myintent = new Intent(Live_class_classviewActivity.this, LiveclassActivity.class);
                                        myintent.putExtra("liveclasscatid", liveclassidvalue);
                                        myintent.putExtra("maincatid", maincatid);
                                        myintent.putExtra("classid", objAtPos.imgfile);

                                        startActivity(myintent);

                                    }
                                });

                                commingsoon.setVisibility(View.GONE);
                            } else {

                                commingsoon.setVisibility(View.VISIBLE);
                                pb.setVisibility(View.GONE);
                            }


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley delivers this callback on the main thread, so views can be changed
                    // directly.
                    pb.setVisibility(View.GONE);
                    Log.e("Rest Response", error.toString());
                    // String.valueOf keeps the cache key identical to the one written on success:
                    // "directfile4" + 12 and "directfile4" + "12" both give "directfile412".
                    runwhenerror(String.valueOf(classid));

                }
            });

            queue.add(jsonRequest);
        }catch (Exception e){
            // The fallback has its own try because the failure that led here, such as a missing
            // view, can happen again inside it.
            try {

                pb.setVisibility(View.GONE);
                runwhenerror(String.valueOf(classid));

            } catch (Exception e2) {
            }
        }

    }

    /**
     * Makes sure the notification channel exists, then starts the token request and the topic
     * subscription. Both finish asynchronously after this method returns, and their callbacks only
     * pick message strings.
     */
    public void fcmsuscribe(String topic){
        try{
            // Notification channels exist only from Android 8.0 (API 26), where a notification
            // needs a registered channel to be shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Get a reference to the NotificationManager:
                String NOTIFICATION_CHANNEL_ID = getString(R.string.default_notification_channel_id);
                String channelName = getString(R.string.default_notification_channel_name);

                NotificationManager notificationManager = getSystemService(NotificationManager.class);

                // Creating a channel whose id is already registered does not add a second one, so
                // repeated launches keep a single channel.
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);

                // Create the channel for the notification
                notificationManager.createNotificationChannel(notificationChannel);

            }



        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        String msg = getString(R.string.msg_token_fmt, token);
                    }
                });


        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        String msg = getString(R.string.msg_subscribed);
                        if (!task.isSuccessful()) {
                            msg = getString(R.string.msg_subscribe_failed);
                        }
                    }
                });

    } catch (Exception e) {
    }


    }


    /**
     * Offline fallback that rebuilds the grid from the JSON cached by getclasses under
     * "directfile4" + classid. The parameter is the class id as text and shadows the field of the
     * same name. When parsing fails, the JSONException is caught and the list keeps whatever it
     * held, so the empty-state layout appears only if the list ends up empty.
     */
    public void runwhenerror(String classid){
        final LinearLayout commingsoon = this.findViewById(R.id.commingsoon);
        String temp_response="";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        if(prefs.contains("directfile4"+classid)){
            temp_response=prefs.getString("directfile4"+classid,null);
        }

        if(temp_response!=null){

            try {

                JSONObject jobject = new JSONObject(temp_response);
                // Cleared before "details" is read, so a cached object without that array ends in
                // an empty grid.
                mMessageList1.clear();
                mMessageList12.clear();
                JSONArray jarr2 = jobject.getJSONArray("details");

                for (int k = 0; jarr2.length() > k; k++) {
                    JSONObject obj = jarr2.getJSONObject(k);
                    MessageWrapper practice = new MessageWrapper();
                    practice.imgfile = obj.getInt("id");
                    practice.title = obj.getString("title");

                    practice.email = obj.getString("title");
                    practice.fulname = obj.getString("bgcolor");
                    practice.dob = obj.getString("bgcolor2");
                    practice.mobile = obj.getString("title");
                    practice.occupation = obj.getString("title");
                    try {
                        practice.Newsdet = obj.getString("img");
                    } catch (Exception e) {
                    }


                    if( (  obj.getInt("id")==4 ||  obj.getInt("id")==7 ||  obj.getInt("id")==5)){
                        // ids 4, 5 and 7 are left out of the grid
                    }else{
                        mMessageList1.add(practice);

                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        if (mMessageList1.size() > 0) {

            // pb must already be assigned; this method is called only from getclasses, after pb is
            // set or while setting it fails.
            pb.setVisibility(View.GONE);

            GridView gridView1 = (GridView) findViewById(R.id.classgridview);

            gridView1.setAdapter(new DashboardAdapterofferitems(getApplicationContext(), mMessageList1));

            gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // Same hand-off as the online path: the tapped entry's id becomes
                    // LiveclassActivity's "classid".
                    final Bundle extras2 = getIntent().getExtras();
                    int maincatid = extras2.getInt("maincatid");
                    int liveclassidvalue = extras2.getInt("liveclasscatid");
                    MessageWrapper objAtPos = mMessageList1.get(position);
                    Intent myintent = new Intent(Live_class_classviewActivity.this, LiveclassActivity.class);
                    myintent.putExtra("liveclasscatid", liveclassidvalue);
                    myintent.putExtra("maincatid", maincatid);
                    myintent.putExtra("classid", objAtPos.imgfile);

                    startActivity(myintent);

                }
            });

            commingsoon.setVisibility(View.GONE);
        } else {

            commingsoon.setVisibility(View.VISIBLE);
            pb.setVisibility(View.GONE);
        }


    }
}
