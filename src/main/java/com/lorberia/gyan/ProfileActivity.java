/*
 * Shows the signed-in user's profile screen: the name from default shared preferences, badges and
 * quiz and test series counts fetched from web services, a locally stored share count, links to
 * external pages and a footer menu. onCreate reads the stored mobile number into mob before it
 * calls getBadges and getprofile, because both put that number in their query strings;
 * getdonationlink needs no stored data and is sent first. Each fetch builds its own Volley queue,
 * stops it once its request finishes, and fills fields or views from its response callback, which
 * Volley runs on the main thread. Donationurl, mMessageList1 and mMessageList2 are written only by
 * those callbacks and read by click handlers.
 */
package com.lorberia.gyan;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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

/**
 * Holds the views and the fetched data for the profile screen; every network result arrives after
 * onCreate has returned.
 */
public class ProfileActivity extends AppCompatActivity {
    ImageView facebook,instagram,whatsapp,teligram;
    /**
     * Mobile number sent to the badge and profile services; it stays empty when no username is
     * stored, and becomes null when a username is stored without a mobile, in which case
     * concatenation puts the text "null" into the query.
     */
    String mob="";
    TextView username,quizcount,testseriescount,sharecount;
    String user;
    LottieAnimationView suc;
    /**
     * Badges parsed from the badge service; the grid adapter and the item click handler both use
     * this list, and the handler indexes it by grid position.
     */
    ArrayList<MessageWrapper> mMessageList1 = new ArrayList<>();
    /**
     * Count rows from the profile service; only the first row is shown.
     */
    ArrayList<MessageWrapper> mMessageList2 = new ArrayList<>();
    /**
     * Donation address from the donation service; it stays empty until that response arrives, so a
     * donate tap before then parses an empty URI.
     */
    String Donationurl="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        username = (TextView) findViewById(R.id.username);
        quizcount = (TextView) findViewById(R.id.quizcount);
        testseriescount = (TextView) findViewById(R.id.testseriescount);
        sharecount = (TextView) findViewById(R.id.sharecount);
        suc=(LottieAnimationView)findViewById(R.id.suc);
        facebook=(ImageView)findViewById(R.id.facebook);
        instagram=(ImageView)findViewById(R.id.instagram);
        whatsapp=(ImageView)findViewById(R.id.whatsapp);
        teligram=(ImageView)findViewById(R.id.teligram);
        // Needs no stored data, so it can run before the preferences are read; the button that
        // uses its result is wired later in intifootermenu.
        getdonationlink();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The username key gates both reads: with it absent, the name view keeps its layout text
        // and mob stays empty.
        if (sharedPreferences.contains("username")) {
            user = sharedPreferences.getString("username", null);
            mob = sharedPreferences.getString("mobile", null);
            username.setText(user);
        }
        ImageView closeinterstial = (ImageView) findViewById(R.id.backbutton);
        closeinterstial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        suc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
                // NEW_TASK is set because this and each link below start an activity from the
                // application context rather than from the activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        });
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleapp"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        });
        instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/exampleapp/"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        });
        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/0000000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        });
        teligram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/examplechannel"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        });
        // Both requests put mob in their URLs, so they must run after the preferences block above
        // has set it.
        getBadges();
        getprofile();
        intifootermenu();
        if (sharedPreferences.contains("sharecount")) {
            int sc = sharedPreferences.getInt("sharecount", 0);

            // Pads to two digits: 7 becomes "07" and 23 stays "23".
            sharecount.setText(sc<10?"0"+sc:String.valueOf(sc));
        }
        else{
            // A missing key shows "00", the same as a stored zero.
            sharecount.setText("00");
        }
    }
    /**
     * Fetches the user's badges and, if any parse, fills the badge grid and installs a click
     * handler that opens an unlock-rules dialog for inactive badges; tapping an active badge does
     * nothing.
     */
    public void getBadges() {
        String mainurl="";
        try {
            mainurl = "https://admin.app.example/Webservices/getuserbadge.aspx?usermobile="+mob;
            Log.e("Feedback",mainurl);
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            // The queue is per call, so this listener stops it once its single request has
            // finished, whether it succeeded or failed.
            queue.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) queue.stop(); });
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    (Request.Method.GET, mainurl, null, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("Rest Response", response.toString());
                            // The parsed response is turned back into text and parsed again into
                            // serviceobj.
                            String result = response.toString();
                            if (result != null) {
                                JSONObject serviceobj = null;
                                try {
                                    serviceobj = new JSONObject(result);
                                    // Clearing first makes a repeated call replace the list rather
                                    // than append to it; a JSONException partway keeps the badges
                                    // parsed before it, and those are still shown below.
                                    mMessageList1.clear();
                                    JSONArray jsonArray = serviceobj.getJSONArray("details");
                                    for (int i = 0; jsonArray.length() > i; i++) {
                                        JSONObject jsondata = jsonArray.getJSONObject(i);
                                        MessageWrapper badge = new MessageWrapper();
                                        // Fields are reused: imgfile holds the badge id, email the
                                        // image value, date the unlock rules text and isresponse
                                        // the active flag.
                                        badge.imgfile = jsondata.getInt("id");
                                        badge.title = jsondata.getString("title");
                                        badge.email = jsondata.getString("img");
                                        badge.date = jsondata.getString("rules");
                                        badge.isresponse = jsondata.getBoolean("isactive");
                                        mMessageList1.add(badge);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // With no badges the grid gets no adapter and no click handler.
                            if(mMessageList1.size()>0) {
                                GridView gridview = (GridView) findViewById(R.id.classgridview);
                                gridview.setAdapter(new BadgeAdapter(getApplicationContext(), mMessageList1));

                                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                                            int position, long arg3) {
                                        // The position indexes mMessageList1 directly, so the
                                        // adapter must keep the same order as this list.
                                        MessageWrapper badge =mMessageList1.get(position);
                                        boolean isresponded = badge.isresponse;
                                        // Locked badges show their unlock rules
                                        if(!isresponded) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                                            SpannableString s = new SpannableString(badge.date);
                                            // Web addresses inside the rules text become link
                                            // spans.
                                            Linkify.addLinks(s, Linkify.WEB_URLS);

                                            builder.setMessage(s);
                                            builder.setTitle("Unlock Badge Rules");
                                            // Not cancelable, so only the Close button dismisses
                                            // the dialog.
                                            builder.setCancelable(false);

                                            builder.setNegativeButton("Close",
                                                    (dialog, id) -> dialog.cancel());
                                            AlertDialog alert = builder.create();
                                            // show() must come first: the message TextView is
                                            // looked up afterwards, once the dialog has built its
                                            // content, so that its link spans can be given a
                                            // movement method.
                                            alert.show();
                                            // Making message clickable
                                            ((TextView) alert.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());

                                        }

                                    }
                                });
                            }

                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Errors are only logged; the badge grid stays as the layout defines
                            // it.
                            Log.e("Rest Response", error.toString());


                        }
                    });
            queue.add(jsonObjectRequest);
        }catch (Exception e){

        }
    }

    /**
     * Fetches the quiz and test series counts for mob; the first row's other1 goes to the quiz
     * count and other2 to the test series count, each padded to two digits.
     */
    public void getprofile() {
        String mainurl="";
        try {
            mainurl = "https://admin.app.example/Webservices/userprofile.aspx?mobile="+mob;
            Log.e("Feedback",mainurl);
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            queue.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) queue.stop(); });
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    (Request.Method.GET, mainurl, null, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("Rest Response", response.toString());
                            String result = response.toString();
                            if (result != null) {
                                JSONObject serviceobj = null;
                                try {
                                    serviceobj = new JSONObject(result);
                                    // Cleared first so only this response's rows remain; a parse
                                    // failure keeps the rows read before it.
                                    mMessageList2.clear();
                                    JSONArray jsonArray = serviceobj.getJSONArray("details");
                                    for (int i = 0; jsonArray.length() > i; i++) {
                                        JSONObject jsondata = jsonArray.getJSONObject(i);
                                        MessageWrapper counts = new MessageWrapper();
                                        // title and email carry the two counts as text; they are
                                        // parsed as integers only when displayed.
                                        counts.title = jsondata.getString("other1");
                                        counts.email = jsondata.getString("other2");
                                        mMessageList2.add(counts);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if(mMessageList2.size()>0) {
                               MessageWrapper msg= mMessageList2.get(0);
                               // Padding gives "5" as "05" and keeps "12" as is; a count that
                               // is not integer text leaves the counts as they are.
                               try {
                                   quizcount.setText(Integer.parseInt(msg.title)>=10?msg.title:"0"+msg.title);
                                   // If this parse fails, the quiz count set on the line above
                                   // keeps its new value.
                                   testseriescount.setText(Integer.parseInt(msg.email)>=10?msg.email:"0"+msg.email);
                               } catch (NumberFormatException e) {
                                   e.printStackTrace();
                               }
                            }

                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Errors are only logged; the counts keep their layout text.
                            Log.e("Rest Response", error.toString());


                        }
                    });
            queue.add(jsonObjectRequest);
        }catch (Exception e){

        }
    }
    /**
     * Wires the five footer buttons: home, feedback and share open app screens, donate opens
     * Donationurl and the blog button opens the address in the blog string resource. Any exception
     * while wiring is swallowed, so buttons after a failing lookup stay unwired.
     */
    public void intifootermenu() {
        try {
            ImageView home, donate, gallary, share, feedback;
            home = (ImageView) findViewById(R.id.bhome);
            donate = (ImageView) findViewById(R.id.bdonate);
            gallary = (ImageView) findViewById(R.id.bblog);
            share = (ImageView) findViewById(R.id.bshare);
            feedback = (ImageView) findViewById(R.id.bfeedback);
            home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(ProfileActivity.this, SuperCategoryActivity.class);
                    startActivity(i);

                }
            });
            donate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Donationurl is read at tap time, so the latest address from getdonationlink
                    // is used; a launch that no app can handle is dropped by the catch below.
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Donationurl));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        getApplicationContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            });
            gallary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The blog address comes from a string resource, not from a service.
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.blog)));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                }
            });
            feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent i = new Intent(ProfileActivity.this, FeedbackActivity.class);
                    startActivity(i);

                }
            });
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent i = new Intent(ProfileActivity.this, ShareActivity.class);
                    startActivity(i);

                }
            });
        } catch (Exception e) {
        }
    }
    /**
     * Fetches the donation address into Donationurl; only the field changes, no view is touched,
     * and network errors are ignored.
     */
    public void getdonationlink() {
        String mainurl="";
        try {
            mainurl ="https://admin.app.example/webservices/donation.aspx";
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            queue.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) queue.stop(); });
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    (Request.Method.GET, mainurl, null, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            String result = response.toString();
                            if (result != null) {
                                JSONObject serviceobj = null;
                                try {
                                    serviceobj = new JSONObject(result);
                                    JSONArray jsonArray = serviceobj.getJSONArray("details");
                                    // Each row overwrites Donationurl, so the last row's
                                    // donationurl wins; with an empty array the field keeps its
                                    // earlier value.
                                    for (int i = 0; jsonArray.length() > i; i++) {
                                        JSONObject jsondata = jsonArray.getJSONObject(i);
                                        Donationurl =jsondata.getString("donationurl");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
            queue.add(jsonObjectRequest);
        }catch (Exception e){

        }
    }
}
