/*
 * Shows one super category's screen: a grid of main categories and a header menu, both fetched as
 * JSON from web services and cached in the default SharedPreferences so that a failed request can
 * fall back to the last stored reply. onCreate wires the footer, profile and inbox buttons, reads
 * the int extra supercatid, and starts the category, header and donation-link requests plus a
 * background version check against the store listing. Tapping a category subscribes to a Firebase
 * Messaging topic built from the item's ids and opens SevenMenuActivity with extras chosen by the
 * item's kind, while header items open live-class, test-series, PDF or quiz screens. mMessageList1
 * backs the category grid and mMessageList2 the header menu; each loader clears its list before
 * refilling it and setting a new adapter, so the click listeners index the same list the adapter
 * shows.
 */
package com.lorberia.gyan;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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
import org.jsoup.Jsoup;

/**
 * Expects to be started with an int extra supercatid; that id goes into every web-service query,
 * into both cache keys and into the extras passed on to the next screens.
 */
public class MainCategoryActivity extends AppCompatActivity {
    private static final String TAG = "MainCategoryActivity";
    /**
     * Shown when the category request yields no entries or fails; runwhenerror2 hides it again
     * when the cached reply still fills the grid.
     */
    LinearLayout commingsoon;
    /**
     * Installed version name, set in onCreate before GetVersionCode is started so that
     * onPostExecute compares against it; if the package lookup fails it keeps its initial value.
     */
    String currentVersion = "";
    /**
     * Made visible when getmaincategorymenus starts and hidden again on success, on an empty reply
     * and on error.
     */
    LottieAnimationView pbLoading;
    /**
     * Backs the classgridview grid; the click listeners read it by position, so it must hold the
     * same entries, in the same order, as the adapter set last.
     */
    ArrayList<MessageWrapper> mMessageList1 = new ArrayList<MessageWrapper>();
    /**
     * Backs the headermenu grid and holds only the entries whose isactive flag is true.
     */
    ArrayList<MessageWrapper> mMessageList2 = new ArrayList<MessageWrapper>();
    /**
     * Filled asynchronously by getdonationlink; the donate button reads it at tap time, so a tap
     * before the reply arrives uses the initial value.
     */
    String Donationurl="";
    TextView username;
    ImageView userprofile;
    /**
     * Both players are created in onCreate and released in onDestroy; mp is played each time the
     * inbox button is tapped.
     */
    MediaPlayer mpclick, mp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_main_category);
            pbLoading = (LottieAnimationView) findViewById(R.id.pbLoading);
            commingsoon = (LinearLayout) findViewById(R.id.commingsoon);
            username=(TextView) findViewById(R.id.username) ;

            // A TextView only scrolls a marquee ellipsize while it is selected, so this lets a
            // long name scroll if the layout asks for that.
            username.setSelected(true);
            // Started first so the donation url has the most time to arrive before the donate
            // button can be tapped.
            getdonationlink();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // The saved display name is shown only when the key exists; otherwise the text from
            // the layout stays.
            if (prefs.contains("username")) {
                String json = prefs.getString("username", null);
                username.setText(json);
            }
            // Footer buttons are wired before any data arrives, so navigation works even while the
            // grids are still loading.
            intifootermenu();
            userprofile=(ImageView)findViewById(R.id.userprofile);
            userprofile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent i = new Intent(MainCategoryActivity.this, ProfileActivity.class);
                    startActivity(i);
                }
            });
   // MediaPlayer.create returns null when the resource cannot be prepared, which is why onDestroy
   // checks each player before releasing it.
   mpclick=MediaPlayer.create(this,R.raw.clicksound);
            LottieAnimationView fab = (LottieAnimationView) findViewById(R.id.fab);
            mp=MediaPlayer.create(this,R.raw.notificationsclick);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // The sound starts before the inbox screen is launched; calling start again
                    // after playback has completed replays it from the beginning.
                    mp.start();
                    Intent i = new Intent(MainCategoryActivity.this, InboxActivity.class);
                    startActivity(i);
                }
            });
            // The id is read as an int and passed on as a string; for supercatid 3 the category
            // reply is cached under directfile23 and the header reply under directfile13.
            int categoryId = getIntent().getExtras().getInt("supercatid");
            // The two requests run on separate queues and may finish in either order; they fill
            // different lists and different grids, so neither waits for the other.
            getmaincategorymenus(String.valueOf(categoryId));
            getheadermenu(String.valueOf(categoryId));


            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                // Only the version name is kept, since it is what GetVersionCode compares part by
                // part.
                currentVersion = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


            // Must run after currentVersion is set above, because onPostExecute compares the
            // scraped name with it.
            new GetVersionCode().execute();


        }
       catch(Exception er)
        {

        }





    }

    /**
     * Fills the category grid from five fixed entries instead of the web service; imgfile holds
     * the id sent as maincatid, dob the subheading and stock_quantity the drawable shown on the
     * tile.
     */
    public void getsubjects() {
        try {
            mMessageList1.clear();

            MessageWrapper question1 = new MessageWrapper();
            MessageWrapper question2 = new MessageWrapper();

            MessageWrapper question3 = new MessageWrapper();
            MessageWrapper question4 = new MessageWrapper();

            MessageWrapper question5 = new MessageWrapper();


            question1.imgfile = 1;
            question1.title = "Rajasthan School Education";
            question1.dob = "";


            question1.stock_quantity = R.drawable.hindimedium;


            question2.imgfile = 3;
            question2.title = "CWSN";
            question2.dob = "(Children With Special Needs)";


            question2.stock_quantity = R.drawable.cwsn;

            question3.imgfile = 4;
            question3.title = "";
            question3.dob = "";


            question3.stock_quantity = R.drawable.englishmeduim;

                // Ids 1005 and 1006 sit in the same field as the small ids 1, 3 and 4 and are sent
                // the same way as maincatid.
                question4.imgfile = 1005;
                question4.title = "Udaan";
                question4.dob = "";


                question4.stock_quantity = R.drawable.udaan;
            question5.imgfile = 1006;
            question5.title = "Practicals";
            question5.dob = "";
            question5.stock_quantity = R.drawable.practicals;

            mMessageList1.add(question1);
            mMessageList1.add(question2);
            mMessageList1.add(question3);
            mMessageList1.add(question4);
            mMessageList1.add(question5);

            if (mMessageList1.size() > 0) {
                GridView gridView = (GridView) findViewById(R.id.classgridview);

                gridView.setAdapter(new DashboardAdapterofferitemsCategory(getApplicationContext(), mMessageList1));

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {

                        MessageWrapper mapodel = mMessageList1.get(position);

                        // Each tap sends supercatid as the string "1" together with the entry's
                        // id, title and subheading; tapping CWSN, id 3, subscribes to the topic
                        // Missiongyan_3 before the screen opens.
                        Intent i = new Intent(MainCategoryActivity.this, SevenMenuActivity.class);

                        i.putExtra("supercatid", "1");
                        i.putExtra("maincatid", mapodel.imgfile);
                        i.putExtra("maincategoryname", mapodel.title);
                        i.putExtra("subheading", mapodel.dob);
                         // The subscription is only started here; startActivity runs at once
                         // without waiting for it to finish.
                         fcmsuscribe("Missiongyan_" + String.valueOf(mapodel.imgfile));
                        startActivity(i);
                    }
                });

            }
        } catch (Exception e) {
        }
    }


    /**
     * Fills the category grid from nine fixed entries; on tap, the id in imgfile picks the extras
     * and the topic to subscribe to.
     */
    public void getsubjectscom() {
        try {
            mMessageList1.clear();

            MessageWrapper question1 = new MessageWrapper();
            MessageWrapper question2 = new MessageWrapper();

            MessageWrapper question3 = new MessageWrapper();
            MessageWrapper question4 = new MessageWrapper();

            MessageWrapper question5 = new MessageWrapper();
            MessageWrapper question6 = new MessageWrapper();
            MessageWrapper question7 = new MessageWrapper();
            MessageWrapper question8 = new MessageWrapper();
            MessageWrapper question9 = new MessageWrapper();


            question1.imgfile = 5;
            question1.title = "NEET";
            question1.dob = "(National Eligibility cum Entrance Test)";


            question1.stock_quantity = R.drawable.neet;
            question2.imgfile = 1009;
            question2.title = "CET";
            question2.dob = "(Common Eligibility Test)";

            question2.stock_quantity = R.drawable.cet;

            question3.imgfile = 1007;
            question3.title = "NDA";
            question3.dob = "(National Defence Academy)";


            question3.stock_quantity = R.drawable.ndaicon;

            question4.imgfile = 1010;
            question4.title = "CDS";
            question4.dob = "(Combined Defence Services)";


            question4.stock_quantity = R.drawable.cdsicon;
            question5.imgfile = 1011;
            question5.title = "X-Group (Air Force)";
            question5.dob = "(Air Force)";
            question5.stock_quantity = R.drawable.xgroup;

            question6.imgfile = 1012;
            question6.title = "Y-Group (Air Force)";
            question6.dob = "(Air Force)";


            question6.stock_quantity = R.drawable.ygroup;
            question7.imgfile = 1013;
            question7.title = "SSC";
            question7.dob = "(SSC)";


            question7.stock_quantity = R.drawable.ssc;
            question8.imgfile = 1014;
            question8.title = "Bank";
            question8.dob = "(Bank)";


            question8.stock_quantity = R.drawable.bank;
            question9.imgfile = 1015;
            question9.title = "Railway";
            question9.dob = "(Railway)";


            question9.stock_quantity = R.drawable.railway;
            mMessageList1.add(question1);
            mMessageList1.add(question2);

            mMessageList1.add(question3);
            mMessageList1.add(question4);
            mMessageList1.add(question5);
            mMessageList1.add(question6);
            mMessageList1.add(question7);
            mMessageList1.add(question8);
            mMessageList1.add(question9);


            if (mMessageList1.size() > 0) {
                GridView gridView = (GridView) findViewById(R.id.classgridview);

                gridView.setAdapter(new DashboardAdapterofferitemsCategory(getApplicationContext(), mMessageList1));

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {

                        // The entry is looked up by position in mMessageList1, which at this point
                        // holds the nine entries added above in this order.
                        MessageWrapper mapodel = mMessageList1.get(position);
                        // Ids 1007 and 1009 to 1015 open SevenMenuActivity with a class id, class
                        // name and bgcolor value; for example CET, id 1009, sends class 1064 and
                        // subscribes to Missiongyan_Class_1064.
                        if (mapodel.imgfile == 1009) {

                            Intent i = new Intent(MainCategoryActivity.this, SevenMenuActivity.class);
                            // These branches send supercatid as the string "2" and the entry id as
                            // both maincatid and compcat.
                            i.putExtra("supercatid", "2");
                            i.putExtra("maincatid", mapodel.imgfile);
                            i.putExtra("compcat", mapodel.imgfile);
                            i.putExtra("class", 1064);
                            i.putExtra("classname", "CET");
                            i.putExtra("bgcolor", "CET");
                            fcmsuscribe("Missiongyan_Class_" + String.valueOf(1064));
                            startActivity(i);

                        } else if (mapodel.imgfile == 1007) {


                            Intent i = new Intent(MainCategoryActivity.this, SevenMenuActivity.class);
                            i.putExtra("supercatid", "2");
                            i.putExtra("maincatid", mapodel.imgfile);
                            i.putExtra("compcat", mapodel.imgfile);
                            i.putExtra("class", 1061);
                            i.putExtra("classname", "NDA");
                            i.putExtra("bgcolor", "NDA");
                            fcmsuscribe("Missiongyan_Class_" + String.valueOf(1061));
                            startActivity(i);
                        } else if (mapodel.imgfile == 1010) {


                            Intent i = new Intent(MainCategoryActivity.this, SevenMenuActivity.class);
                            i.putExtra("supercatid", "2");
                            i.putExtra("maincatid", mapodel.imgfile);
                            i.putExtra("compcat", mapodel.imgfile);
                            i.putExtra("class", 1063);
                            i.putExtra("classname", "CDS");
                            i.putExtra("bgcolor", "CDS");
                            fcmsuscribe("Missiongyan_Class_" + String.valueOf(1063));
                            startActivity(i);


                        } else if (mapodel.imgfile == 1011) {


                            Intent i = new Intent(MainCategoryActivity.this, SevenMenuActivity.class);
                            i.putExtra("supercatid", "2");
                            i.putExtra("maincatid", mapodel.imgfile);
                            i.putExtra("compcat", mapodel.imgfile);
                            // The class ids sent are 1064 for CET, 1061 for NDA, 1063 for CDS and
                            // 1065 for X-Group, and 1066 for Y-Group, SSC, Bank and Railway.
                            i.putExtra("class", 1065);
                            i.putExtra("classname", "X-Group (Air Force)");
                            i.putExtra("bgcolor", "Air Force");
                            fcmsuscribe("Missiongyan_Class_" + String.valueOf(1065));
                            startActivity(i);
                        } else if (mapodel.imgfile == 1012) {


                            Intent i = new Intent(MainCategoryActivity.this, SevenMenuActivity.class);
                            i.putExtra("supercatid", "2");
                            i.putExtra("maincatid", mapodel.imgfile);
                            i.putExtra("compcat", mapodel.imgfile);
                            i.putExtra("class", 1066);
                            i.putExtra("classname", "Y-Group (Air Force)");
                            i.putExtra("bgcolor", "Air Force");
                            fcmsuscribe("Missiongyan_Class_" + String.valueOf(1066));
                            startActivity(i);
                        }

                        else if (mapodel.imgfile == 1013) {


                            Intent i = new Intent(MainCategoryActivity.this, SevenMenuActivity.class);
                            i.putExtra("supercatid", "2");
                            i.putExtra("maincatid", mapodel.imgfile);
                            i.putExtra("compcat", mapodel.imgfile);
                            // SSC sends class 1066 and subscribes to Missiongyan_Class_1066, the
                            // same values as Y-Group, Bank and Railway.
                            i.putExtra("class", 1066);
                            i.putExtra("classname", "SSC");
                            i.putExtra("bgcolor", "SSC");
                            fcmsuscribe("Missiongyan_Class_" + String.valueOf(1066));
                            startActivity(i);
                        }

                        else if (mapodel.imgfile == 1014) {


                            Intent i = new Intent(MainCategoryActivity.this, SevenMenuActivity.class);
                            i.putExtra("supercatid", "2");
                            i.putExtra("maincatid", mapodel.imgfile);
                            i.putExtra("compcat", mapodel.imgfile);
                            i.putExtra("class", 1066);
                            i.putExtra("classname", "Bank");
                            i.putExtra("bgcolor", "Bank");
                            fcmsuscribe("Missiongyan_Class_" + String.valueOf(1066));
                            startActivity(i);
                        }

                        else if (mapodel.imgfile == 1015) {


                            Intent i = new Intent(MainCategoryActivity.this, SevenMenuActivity.class);
                            i.putExtra("supercatid", "2");
                            i.putExtra("maincatid", mapodel.imgfile);
                            i.putExtra("compcat", mapodel.imgfile);
                            i.putExtra("class", 1066);
                            i.putExtra("classname", "Railway");
                            i.putExtra("bgcolor", "Railway");
                            fcmsuscribe("Missiongyan_Class_" + String.valueOf(1066));
                            startActivity(i);
                        }


                        else {


                                // Only NEET, id 5, reaches this branch; it sends the title and
                                // subheading instead of a class and subscribes to Missiongyan_5.
                                Intent i = new Intent(MainCategoryActivity.this, SevenMenuActivity.class);
                                i.putExtra("supercatid", "2");
                                i.putExtra("maincatid", mapodel.imgfile);
                                i.putExtra("maincategoryname", mapodel.title);
                                i.putExtra("subheading", mapodel.dob);
                                fcmsuscribe("Missiongyan_" + String.valueOf(mapodel.imgfile));
                                startActivity(i);
                            }
                        }

                });

            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a cancelable dialog titled with the app name; the negative button only closes it, and
     * the positive button acts only for the update message.
     */
    private void showAlert(int messageId) {
        final Context context = MainCategoryActivity.this;
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setMessage(messageId)
                .setCancelable(true)
                .setNegativeButton(R.string.updatelater, null)
                .setPositiveButton(R.string.updatenow,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // Opens the store listing for this package; any other message id
                                // passed here closes the dialog on the positive button without
                                // doing anything else.
                                if (messageId == R.string.updateapp) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lorberia.gyan"));
                                    startActivity(intent);

                                }

                            }
                        }).show();
    }

    /**
     * Sets click handlers on the five footer buttons; three of them open screens in this app and
     * two open web pages in whatever app handles the url.
     */
    public void intifootermenu() {
        try {
            ImageView bhome = (ImageView)findViewById(R.id.bhome);
            ImageView bdonate = (ImageView) findViewById(R.id.bdonate);
            ImageView bblog = (ImageView) findViewById(R.id.bblog);
            ImageView bshare = (ImageView) findViewById(R.id.bshare);
            ImageView bfeedback = (ImageView) findViewById(R.id.bfeedback);
            bhome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each home tap starts SuperCategoryActivity with a plain intent and no flags.
                    Intent i = new Intent(MainCategoryActivity.this, SuperCategoryActivity.class);
                    startActivity(i);
                }
            });

            bdonate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                        // The url is read when the button is tapped, not when the handler is set,
                        // so it picks up a value that getdonationlink stored later.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Donationurl));
                        // Starting an activity from the application context instead of an activity
                        // requires FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            // ActivityNotFoundException is thrown when no installed app can open
                            // the url; it is caught here and the tap does nothing.
                            getApplicationContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }


                }
            });

            bblog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The blog address comes from a string resource, so it is fixed at build time,
                    // unlike the donation url.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.blog)));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);

                }
            });
            bfeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent i = new Intent(MainCategoryActivity.this, FeedbackActivity.class);
                    startActivity(i);
                }
            });
            bshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(MainCategoryActivity.this, ShareActivity.class);
                    startActivity(i);

                }
            });
        } catch (Exception e) {

        }
    }


/**
 * Ensures the notification channel exists, logs the current messaging token and subscribes to the
 * given topic; both Firebase calls report only to the log, and callers do not wait for them.
 */
public void fcmsuscribe(String channelname) {
    try {
        // Notification channels exist only from API 26, so older devices skip straight to the
        // token and topic calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            // Creating a channel whose id already exists does not add a second one, so calling
            // this on every tap is harmless.
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_HIGH));
        }

        // The token is fetched only to be logged; nothing else in the shown code uses it.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        Log.d(TAG, getString(R.string.msg_token_fmt, token));

                    }
                });
        // Topic names follow the caller's pattern, for example Missiongyan_1005 for a category id
        // or Missiongyan_Class_1064 for a class id; the outcome is logged and not retried.
        FirebaseMessaging.getInstance().subscribeToTopic(channelname)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        String msg = getString(R.string.msg_subscribed);
                        if (!task.isSuccessful()) {
                            msg = getString(R.string.msg_subscribe_failed);
                        }
                        Log.d(TAG, msg);

                    }
                });
    } catch (Exception ex) {

    }
}




            /**
             * Loads the header menu for one super category, caches the raw reply under directfile1
             * plus the id, and fills the headermenu grid; a failed request or a failure while
             * building it falls back to runwhenerror.
             */
            public void getheadermenu(final String categoryid) {
                try {

                    String url = "https://admin.learning-app.example/Webservices/getheadermenu.aspx?maincategory=" + categoryid + "";
                    // Each call builds its own queue, so this request does not share threads or
                    // state with the category and donation requests.
                    RequestQueue queue = Volley.newRequestQueue(MainCategoryActivity.this.getApplicationContext());
                    // The queue holds just this one request, so stopping it when the request
                    // finishes ends the queue's worker threads instead of leaving them running.
                    queue.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) queue.stop(); });

                    JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {

                                    // The full reply is logged at error level on every success.
                                    Log.e("Rest Response", response.toString());


                                    String jsondata = null;
                                    jsondata = response.toString();

                                    if (jsondata != null) {
                                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

                                        try {

                                            // The raw reply is stored per category so runwhenerror
                                            // can rebuild the same menu offline; apply writes to
                                            // disk asynchronously.
                                            prefs.edit().putString("directfile1" + categoryid, jsondata).apply();
                                        } catch (Exception ex) {

                                        }
                                    } else {
                                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                        if (prefs.contains("directfile1" + categoryid)) {
                                            jsondata = prefs.getString("directfile1" + categoryid, null);
                                        }

                                    }

                                    if (jsondata != null) {


                                        try {

                                            JSONObject jsonRootObject = new JSONObject(jsondata);
                                            // The list is cleared only after the reply has been
                                            // read as a JSON object, just before the details array
                                            // is looked up.
                                            mMessageList2.clear();
                                            //Get the instance of JSONArray that contains JSONObjects
                                            JSONArray jsonArray = jsonRootObject.getJSONArray("details");

                                            //Iterate the jsonArray and keep the active entries
                                            for (int i = 0; jsonArray.length() > i; i++) {
                                                // Any entry without an int id, a string title, a
                                                // string img or a boolean isactive throws, which
                                                // ends the loop and keeps only the entries read
                                                // before it.
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                                MessageWrapper question1 = new MessageWrapper();
                                                question1.imgfile = jsonObject.getInt("id");
                                                question1.title = jsonObject.getString("title");
                                                question1.email = jsonObject.getString("img");
                                                question1.isresponse = jsonObject.getBoolean("isactive");

                                                // Inactive entries are parsed but dropped; a reply
                                                // with isactive true, false, true yields two tiles
                                                // in the order they came.
                                                if (jsonObject.getBoolean("isactive") == true)
                                                    mMessageList2.add(question1);

                                            }




                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                    }


                                    // The grid is replaced only when at least one active entry
                                    // remains; otherwise whatever adapter it had before stays in
                                    // place.
                                    if (mMessageList2.size() > 0) {
                                        MessageWrapper mapodel = null;
                                        mapodel = mMessageList2.get(0);


                                        GridView gridView = (GridView) findViewById(R.id.headermenu);


                                        gridView.setAdapter(new SevenmenuAdapter(getApplicationContext(), mMessageList2));


                                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            public void onItemClick(AdapterView<?> parent, View v,
                                                                    int position, long id) {


                                                MessageWrapper mapodel = mMessageList2.get(position);
                                                    // Ids 1 and 5 open live classes, 2 and 6 test
                                                    // series, 3 and 7 PDFs, 4 and 8 quizzes; any other
                                                    // id does nothing on tap.
                                                    if (mapodel.imgfile == 1 || mapodel.imgfile == 5) {
                                                        Intent i = new Intent(MainCategoryActivity.this, LiveclassActivity.class);
                                                        // categoryid came from String.valueOf of an int in
                                                        // onCreate, so parsing it back gives the original
                                                        // super category id.
                                                        i.putExtra("liveclasscatid", Integer.parseInt(categoryid));
                                                        startActivity(i);
                                                    } else if (mapodel.imgfile == 2 || mapodel.imgfile == 6) {
                                                        Intent i = new Intent(MainCategoryActivity.this, TestSeriesActivity.class);
                                                        i.putExtra("quizcatid", Integer.parseInt(categoryid));
                                                        startActivity(i);
                                                    } else if (mapodel.imgfile == 3 || mapodel.imgfile == 7) {
                                                        Intent i = new Intent(MainCategoryActivity.this, PdfActivity.class);
                                                        i.putExtra("supercatid", Integer.parseInt(categoryid));
                                                        startActivity(i);
                                                    } else if (mapodel.imgfile == 4 || mapodel.imgfile == 8) {
                                                        Intent i = new Intent(MainCategoryActivity.this, QuizActivity.class);
                                                        i.putExtra("quizcatid", Integer.parseInt(categoryid));
                                                        startActivity(i);
                                                    }

                                            }
                                        });
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("Rest Response", error.toString());
                            // On a network or server error the cached reply for this category is
                            // used instead.
                            runwhenerror(categoryid);

                        }
                    }
                    );
                    queue.add(getRequest);


                } catch (Exception ex) {

                    // Any exception while building or queueing the request also falls back to the
                    // cache.
                    runwhenerror(categoryid);
                }


            }



                /**
                 * Loads the main categories for one super category, caches the raw reply under
                 * directfile2 plus the id, and fills classgridview; on error it shows the
                 * coming-soon panel and then tries runwhenerror2.
                 */
                public void getmaincategorymenus(final String categoryid) {
                    try {
                        // The spinner is shown before the request is queued; every path in the
                        // response and error listeners below hides it again.
                        pbLoading.setVisibility(View.VISIBLE);
                        String url = "https://admin.learning-app.example/Webservices/getmaincat.aspx?maincategory=" + categoryid + "";
                        RequestQueue queue = Volley.newRequestQueue(MainCategoryActivity.this.getApplicationContext());
                        queue.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) queue.stop(); });

                        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {

                                        Log.e("Rest Response", response.toString());


                                        String jsondata = null;
                                        jsondata = response.toString();

                                        if (jsondata != null) {
                                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

                                            try {

                                                // Stored per category so runwhenerror2 can rebuild
                                                // the grid from the last successful reply.
                                                prefs.edit().putString("directfile2" + categoryid, jsondata).apply();
                                            } catch (Exception ex) {

                                            }
                                        } else {
                                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                            if (prefs.contains("directfile2" + categoryid)) {
                                                jsondata = prefs.getString("directfile2" + categoryid, null);
                                            }

                                        }

                                        if (jsondata != null) {


                                            try {

                                                JSONObject jsonRootObject = new JSONObject(jsondata);
                                                // Unlike the header menu, every entry is kept; an
                                                // entry missing any of the six keys read below
                                                // throws and ends the loop early.
                                                mMessageList1.clear();
                                                //Get the instance of JSONArray that contains JSONObjects
                                                JSONArray jsonArray = jsonRootObject.getJSONArray("details");

                                                //Iterate the jsonArray and collect the entries
                                                for (int i = 0; jsonArray.length() > i; i++) {
                                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                                    MessageWrapper question1 = new MessageWrapper();
                                                    // The JSON keys map into fields as follows: id to
                                                    // imgfile, details to dob, imagelogo to subject,
                                                    // isclassdirect to isnegetive and classid to
                                                    // stock_quantity.
                                                    question1.imgfile = jsonObject.getInt("id");
                                                    question1.title = jsonObject.getString("title");
                                                    question1.dob = jsonObject.getString("details");
                                                    question1.subject = jsonObject.getString("imagelogo");
                                                    question1.isnegetive = jsonObject.getBoolean("isclassdirect");
                                                    question1.stock_quantity = jsonObject.getInt("classid");
                                                        mMessageList1.add(question1);

                                                }




                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }


                                        }


                                        // An empty details array leaves the list empty and goes to
                                        // the coming-soon branch below.
                                        if (mMessageList1.size() > 0) {
                                            pbLoading.setVisibility(View.GONE);
                                            GridView gridView = (GridView) findViewById(R.id.classgridview);


                                            gridView.setAdapter(new DashboardAdapterofferitemsCategory(getApplicationContext(), mMessageList1));


                                            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                public void onItemClick(AdapterView<?> parent, View v,
                                                                        int position, long id) {


                                                    MessageWrapper mapodel = mMessageList1.get(position);

// Entries with isclassdirect true open a class screen directly; with classid 1064 the topic is
// Missiongyan_Class_1064, while other entries subscribe to Missiongyan_ plus the entry id, such as
// Missiongyan_12 for id 12.
if (mapodel.isnegetive==true)
{
        Intent i = new Intent(MainCategoryActivity.this, SevenMenuActivity.class);
        // Here supercatid is sent as the string id this screen received, not as an int.
        i.putExtra("supercatid", categoryid);
        i.putExtra("maincatid", mapodel.imgfile);
        i.putExtra("compcat", mapodel.imgfile);
        i.putExtra("class", mapodel.stock_quantity);
        i.putExtra("classname", mapodel.title);
        // The details text read into dob is sent as bgcolor on this path and as subheading on the
        // other.
        i.putExtra("bgcolor", mapodel.dob);
        fcmsuscribe("Missiongyan_Class_" + String.valueOf(mapodel.stock_quantity));
        startActivity(i);
}
else
{

    Intent i = new Intent(MainCategoryActivity.this, SevenMenuActivity.class);

    i.putExtra("supercatid", categoryid);
    i.putExtra("maincatid", mapodel.imgfile);
    i.putExtra("maincategoryname", mapodel.title);
    i.putExtra("subheading", mapodel.dob);
    fcmsuscribe("Missiongyan_" + String.valueOf(mapodel.imgfile));
    startActivity(i);
}



                                                }
                                            });

                                        } else {
                                            // A reply with no entries shows the coming-soon panel
                                            // and leaves the grid as it was.
                                            pbLoading.setVisibility(View.GONE);
                                            commingsoon.setVisibility(View.VISIBLE);
                                        }

                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The coming-soon panel is shown first; runwhenerror2 hides it
                                // again if the cached reply still has entries.
                                pbLoading.setVisibility(View.GONE);
                                commingsoon.setVisibility(View.VISIBLE);
                                Log.e("Rest Response", error.toString());
                                runwhenerror2(categoryid);

                            }
                        }
                        );
                        queue.add(getRequest);


                    } catch (Exception ex) {
                        runwhenerror2(categoryid);
                    }


                }



    /**
     * Fetches the donation url into Donationurl; a failed request leaves the field as it was and
     * shows nothing to the user.
     */
    public void getdonationlink() {
        try {


            String url = "https://admin.learning-app.example/webservices/donation.aspx";
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            queue.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) queue.stop(); });

            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {


                            String jsondata = null;
                            jsondata = response.toString();

                            if (jsondata != null) {


                                try {

                                    // The reply is expected to carry a details array whose entries
                                    // each have a donationurl string.
                                    JSONObject jsonRootObject = new JSONObject(jsondata);

                                    //Get the instance of JSONArray that contains JSONObjects
                                    JSONArray jsonArray = jsonRootObject.getJSONArray("details");

                                    //Iterate the jsonArray; the last entry's url wins
                                    for (int i = 0; jsonArray.length() > i; i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        Donationurl = jsonObject.getString("donationurl");

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }


                        }
                    }, new Response.ErrorListener() {
                // Errors are ignored, so the donate button keeps using whatever value Donationurl
                // held before.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }
            );
            queue.add(getRequest);


        } catch (Exception ex) {
        }


    }


    /**
     * Rebuilds the header menu from the reply cached under directfile1 plus the id, with the same
     * filtering and click routing as getheadermenu.
     */
    public void runwhenerror(String categoryid) {
        String jsondata = "";


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // If nothing was cached for this category, jsondata keeps its initial value.
        if (prefs.contains("directfile1" + categoryid)) {
            jsondata = prefs.getString("directfile1" + categoryid, null);
        }

        // When nothing was cached, building the JSON object throws a JSONException, which is
        // caught, so mMessageList2 keeps its previous entries and the check below still applies.
        if (jsondata != null) {


            try {

                JSONObject jsonRootObject = new JSONObject(jsondata);
                mMessageList2.clear();
                //Get the instance of JSONArray that contains JSONObjects
                JSONArray jsonArray = jsonRootObject.getJSONArray("details");

                //Iterate the jsonArray and keep the active entries
                for (int i = 0; jsonArray.length() > i; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    MessageWrapper question1 = new MessageWrapper();
                    question1.imgfile = jsonObject.getInt("id");
                    question1.title = jsonObject.getString("title");
                    question1.email = jsonObject.getString("img");
                    question1.isresponse = jsonObject.getBoolean("isactive");
                    if (jsonObject.getBoolean("isactive") == true)
                        mMessageList2.add(question1);

                }




            } catch (JSONException e) {
                e.printStackTrace();
            }


        }


        // As in getheadermenu, the grid is replaced only when at least one active entry was read.
        if (mMessageList2.size() > 0) {
            MessageWrapper mapodel = null;
            mapodel = mMessageList2.get(0);


            GridView gridView = (GridView) findViewById(R.id.headermenu);


            gridView.setAdapter(new SevenmenuAdapter(getApplicationContext(), mMessageList2));


            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {


                    MessageWrapper mapodel = mMessageList2.get(position);
                        // Same id routing as in getheadermenu: 1 and 5 live classes, 2 and 6 test
                        // series, 3 and 7 PDFs, 4 and 8 quizzes, other ids nothing.
                        if (mapodel.imgfile == 1 || mapodel.imgfile == 5) {
                            Intent i = new Intent(MainCategoryActivity.this, LiveclassActivity.class);
                            i.putExtra("liveclasscatid", Integer.parseInt(categoryid));
                            startActivity(i);
                        } else if (mapodel.imgfile == 2 || mapodel.imgfile == 6) {
                            Intent i = new Intent(MainCategoryActivity.this, TestSeriesActivity.class);
                            i.putExtra("quizcatid", Integer.parseInt(categoryid));
                            startActivity(i);
                        } else if (mapodel.imgfile == 3 || mapodel.imgfile == 7) {
                            Intent i = new Intent(MainCategoryActivity.this, PdfActivity.class);
                            i.putExtra("supercatid", Integer.parseInt(categoryid));
                            startActivity(i);
                        } else if (mapodel.imgfile == 4 || mapodel.imgfile == 8) {
                            Intent i = new Intent(MainCategoryActivity.this, QuizActivity.class);
                            i.putExtra("quizcatid", Integer.parseInt(categoryid));
                            startActivity(i);
                        }

                }
            });
        }
    }


    /**
     * Rebuilds the category grid from the reply cached under directfile2 plus the id, with the
     * same field mapping and click routing as getmaincategorymenus.
     */
    public void runwhenerror2(String categoryid) {

        String jsondata = "";


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        if (prefs.contains("directfile2" + categoryid)) {
            jsondata = prefs.getString("directfile2" + categoryid, null);
        }


            if (jsondata != null) {


                try {

                    JSONObject jsonRootObject = new JSONObject(jsondata);
                    // Cleared only once the cached text has been read as a JSON object; when
                    // nothing was cached that step throws and the list keeps its previous entries.
                    mMessageList1.clear();
                    //Get the instance of JSONArray that contains JSONObjects
                    JSONArray jsonArray = jsonRootObject.getJSONArray("details");

                    //Iterate the jsonArray and collect the entries
                    for (int i = 0; jsonArray.length() > i; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        MessageWrapper question1 = new MessageWrapper();
                        question1.imgfile = jsonObject.getInt("id");
                        question1.title = jsonObject.getString("title");
                        question1.dob = jsonObject.getString("details");
                        question1.subject = jsonObject.getString("imagelogo");
                        question1.isnegetive = jsonObject.getBoolean("isclassdirect");
                        question1.stock_quantity = jsonObject.getInt("classid");
                            mMessageList1.add(question1);

                    }




                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }


            if (mMessageList1.size() > 0) {
                // Hides the coming-soon panel that the error listener has just shown, since cached
                // entries are available.
                commingsoon.setVisibility(View.GONE);
                pbLoading.setVisibility(View.GONE);
                GridView gridView = (GridView) findViewById(R.id.classgridview);


                gridView.setAdapter(new DashboardAdapterofferitemsCategory(getApplicationContext(), mMessageList1));


                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {


                        MessageWrapper mapodel = mMessageList1.get(position);

                        // As in getmaincategorymenus, isclassdirect true sends the class id and
                        // subscribes by class; otherwise the entry id is used.
                        if (mapodel.isnegetive==true)
                        {
                             Intent i = new Intent(MainCategoryActivity.this, SevenMenuActivity.class);
                            i.putExtra("supercatid", categoryid);
                            i.putExtra("maincatid", mapodel.imgfile);
                            i.putExtra("compcat", mapodel.imgfile);
                            i.putExtra("class", mapodel.stock_quantity);
                            i.putExtra("classname", mapodel.title);
                            i.putExtra("bgcolor", mapodel.dob);
                            fcmsuscribe("Missiongyan_Class_" + String.valueOf(mapodel.stock_quantity));
                            startActivity(i);
                        }
                        else
                        {

                            Intent i = new Intent(MainCategoryActivity.this, SevenMenuActivity.class);

                            i.putExtra("supercatid", categoryid);
                            i.putExtra("maincatid", mapodel.imgfile);
                            i.putExtra("maincategoryname", mapodel.title);
                            i.putExtra("subheading", mapodel.dob);
                            fcmsuscribe("Missiongyan_" + String.valueOf(mapodel.imgfile));
                            startActivity(i);
                        }



                    }
                });

            } else {
                // With no usable cached entries the panel stays visible and the spinner is hidden.
                pbLoading.setVisibility(View.GONE);
                commingsoon.setVisibility(View.VISIBLE);
            }


    }



    /**
     * Reads the version name shown on the store page off the main thread and, in onPostExecute on
     * the main thread, offers an update when the installed version is older.
     */
    private class GetVersionCode extends AsyncTask<Void, String, String> {
        @Override
        protected String doInBackground(Void... voids) {

            String newVersion = null;
            try {
                // The page is fetched with a 30 second timeout, and the text of the eighth element
                // matching the selector is taken as the online version name.
                String doc = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=it")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("https://www.google.com")
                        .get()
                        .select(".hAyfc .htlgb")
                        .get(7)
                        .ownText();
                // Any failure returns null, including a page with fewer than eight matches, where
                // the index lookup throws.
                return  newVersion = doc;
            } catch (Exception e) {
                return  newVersion;
            }

        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            // A null or empty result skips the comparison entirely, so no dialog appears when the
            // page could not be read.
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                // The version names are compared part by part as whole numbers, a missing part
                // counting as 0: a current "1.9" against an online "1.10" opens the update
                // dialog. A name with a part that is not a number opens none.
                String[] current = currentVersion.split("\\."), online = onlineVersion.split("\\.");
                int compared = 0;
                try {
                    // The loop stops at the first part that differs; comparing an installed 2.3
                    // with an online 2.3.1 reaches the third part, 0 against 1, and gives -1.
                    for (int k = 0; compared == 0 && k < Math.max(current.length, online.length); k++) {
                        compared = Integer.compare(k < current.length ? Integer.parseInt(current[k]) : 0, k < online.length ? Integer.parseInt(online[k]) : 0);
                    }
                } catch (NumberFormatException e) {
                    // A part throws only while all parts before it were equal, so compared is
                    // still 0.
                }
                // Only an installed version older than the online one opens the dialog; equal or
                // newer versions open none.
                if (compared < 0) {
                    //show dialog
                    showAlert(R.string.updateapp);

                }
            }
            // Logged on every outcome, including when the online version is null.
            Log.d("update", "Current version " + currentVersion + "playstore version " + onlineVersion);
        }
    }

    /** Releases the two sound players with the screen. */
    @Override
    protected void onDestroy() {
        // Each player is released only if onCreate created it, since MediaPlayer.create returns
        // null when a sound cannot be prepared.
        super.onDestroy();
        if (mpclick != null) {
            mpclick.release();
        }
        if (mp != null) {
            mp.release();
        }
    }
}
