/*
 * A home screen that shows a grid of two category tiles, a footer menu, a username read from
 * default shared preferences and a notification button. Each tile opens MainCategoryActivity with
 * that tile's id, title and heading. onCreate also starts two Volley GET requests. One fetches a
 * banner list and shows the popup overlay only when the first entry is active. The other stores a
 * donation URL in Donationurl, which the donate footer button reads when tapped. Both replies
 * arrive later on the main thread, so until the donation reply is parsed the field keeps its
 * initial value.
 */
package com.lorberia.gyan;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperCategoryActivity extends AppCompatActivity {
    TextView username;
    /**
     * Holds the grid tiles in grid order; onItemClick indexes this same list by the tapped
     * position, so the order must match what the adapter shows.
     */
    ArrayList<MessageWrapper> mMessageList1 = new ArrayList();
    /**
     * Holds the banner entries from the latest getpopup reply; only index 0 decides whether the
     * popup shows.
     */
    ArrayList<MessageWrapper> mMessageList2 = new ArrayList();
    MediaPlayer mpclick, mp;
    LinearLayoutCompat pupupmain;
    ImageView popupimg;
    ImageView closeround;
    ImageView userprofile;
    /**
     * Written by the getdonationlink response and read when the donate button is tapped, not when
     * the button is set up.
     */
    String Donationurl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All setup shares one try with an empty catch, so a throw at any step silently skips
        // every later step, such as the listeners, getsubjects and the sound players.
        try {
            setContentView(R.layout.activity_super_category);
            username = (TextView) findViewById(R.id.username);
            pupupmain = (LinearLayoutCompat) findViewById(R.id.pupupmain);
            popupimg = (ImageView) findViewById(R.id.popupimg);
            userprofile = (ImageView) findViewById(R.id.userprofile);
            closeround = (ImageView) findViewById(R.id.closeround);
            // Selecting the TextView lets a marquee-ellipsized label scroll, if the layout sets
            // that.
            username.setSelected(true);
            // Both calls only enqueue a request and return; their views and fields are updated
            // later from the Volley callbacks.
            getpopup();
            getdonationlink();
            intifootermenu();
            userprofile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(SuperCategoryActivity.this, ProfileActivity.class);
                    startActivity(intent1);
                }
            });
            pupupmain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pupupmain.setVisibility(View.GONE);
                }
            });
            // Giving the image its own click listener makes it clickable, so a tap on the picture
            // is consumed here and does not reach pupupmain's hide-on-click listener.
            popupimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            closeround.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pupupmain.setVisibility(View.GONE);
                }
            });

            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // Without a stored "username" key the label keeps whatever text the layout gives it.
            if (p.contains("username")) {
                String username1 = p.getString("username", null);
                username.setText(username1);
            }
            getsubjects();
            mpclick = MediaPlayer.create(SuperCategoryActivity.this, R.raw.clicksound);

            LottieAnimationView fab = (LottieAnimationView) findViewById(R.id.fab);
            mp = MediaPlayer.create(SuperCategoryActivity.this, R.raw.notificationsclick);

            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mp.start();
                    Intent intent1 = new Intent(SuperCategoryActivity.this, InboxActivity.class);
                    startActivity(intent1);
                }
            });


        } catch (Exception e1) {

        }
    }

    public void getsubjects() {
        try {

            // Clearing first keeps repeated calls from adding duplicate tiles.
            mMessageList1.clear();

            MessageWrapper contact2 = new MessageWrapper();
            MessageWrapper contact3 = new MessageWrapper();
            MessageWrapper contact4 = new MessageWrapper();


            // imgfile doubles as the supercategory id sent as "supercatid", dob holds the heading
            // text, and stock_quantity holds the drawable resource for the tile image.
            contact2.imgfile = 1;
            contact2.title = "School Education";
            contact2.dob = "(School Education)";
            contact2.stock_quantity = R.drawable.schooleducation;


            contact3.imgfile = 2;
            contact3.title = "Competitive Exams";
            contact3.dob = "(Competitive Exams)";
            contact3.stock_quantity = R.drawable.competitiveexams;


            contact4.imgfile = 3;
            contact4.title = "Footer";
            contact4.dob = "Footer";
            contact4.stock_quantity= R.drawable.footerbanner;

            mMessageList1.add(contact2);

            mMessageList1.add(contact3);


            if (mMessageList1.size() > 0) {
                GridView gridView = (GridView) findViewById(R.id.classgridview);
                // The adapter receives the same list instance that the click listener reads.
                DashboardAdapterofferitemssuperCategory itemAdapter = new DashboardAdapterofferitemssuperCategory(getApplicationContext(), mMessageList1);
                gridView.setAdapter(itemAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                        Intent in = new Intent(SuperCategoryActivity.this, MainCategoryActivity.class);
                        // The position maps straight to the list. For example, tapping the second
                        // cell gives contact3, which sends supercatid 2, supercategoryname
                        // "Competitive Exams" and superheading "(Competitive Exams)".
                        MessageWrapper s = mMessageList1.get(position);
                        // An entry with id 3 opens nothing.
                        if(s.imgfile!=3)
                        {
                            in.putExtra("supercatid", s.imgfile);
                            in.putExtra("supercategoryname", s.title);
                            in.putExtra("superheading", s.dob);
                            startActivity(in);
                        }
                    }
                });
            }
        } catch (Exception e1) {

        }
    }


    // Loads the banner popup; it is shown only when the first entry is active.
    public void getpopup() {
        try {
            // Each call builds its own queue. The event listener stops that queue once its request
            // finishes, so the queue's threads are not left running.
            RequestQueue rq = Volley.newRequestQueue(getApplicationContext());
            rq.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) rq.stop(); });
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.GET, "https://admin.example/Webservices/getbanner.aspx?id=1", null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    Log.e("Rest Response", response.toString());
                    String result = response.toString();

                    if (result != null) {
                        try {
                            // The reply is turned into a string and parsed again. If "details" is
                            // missing, getJSONArray throws after the list was already cleared, so
                            // the popup ends up hidden.
                            JSONObject jobject = new JSONObject(result);

                            mMessageList2.clear();

                            JSONArray jarray = jobject.getJSONArray("details");
                            // If one entry lacks a key, the JSONException ends the loop, but the
                            // entries parsed before it stay in the list.
                            for (int i = 0; jarray.length() > i; i++) {
                                JSONObject object1 = jarray.getJSONObject(i);


                                MessageWrapper contact1 = new MessageWrapper();

                                // The fields are reused: the banner id goes into imgfile, the
                                // image URL into title and the active flag into isresponse.
                                contact1.imgfile = object1.getInt("id");
                                contact1.title = object1.getString("imageurl");
                                contact1.isresponse = object1.getBoolean("active");

                                mMessageList2.add(contact1);
                            }

                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }

                    // Only the first entry counts. For example, with details
                    // [{"id":5,...,"active":false},{"id":6,...,"active":true}] the popup is
                    // hidden.
                    if (mMessageList2.size() > 0) {

                        MessageWrapper m = mMessageList2.get(0);
                        boolean status = m.isresponse;
                        if (status) {
                            pupupmain.setVisibility(View.VISIBLE);
                            // The overlay is made visible before the image arrives. If the load
                            // fails, Picasso puts the launcher icon in popupimg.
                            Picasso.with(getApplicationContext()).load(m.title.toString())
                                    .error(R.mipmap.ic_launcher)
                                    .placeholder(null)
                                    .into(popupimg);
                        } else {
                            pupupmain.setVisibility(View.GONE);
                        }

                    } else {
                        pupupmain.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error the popup's visibility is left as it was.
                    Log.e("Rest Response", error.toString());
                }
            });

            rq.add(jsonObjectRequest);
        } catch (Exception e1) {
            // The nested try keeps a failure while hiding the popup from escaping into onCreate.
            try {
                pupupmain.setVisibility(View.GONE);
            } catch (Exception e2) {
            }
        }
    }

    public void intifootermenu() {
        try {
            ImageView imgbhome = (ImageView) findViewById(R.id.bhome);
            ImageView imgbdonate = (ImageView) findViewById(R.id.bdonate);
            ImageView imgbblog = (ImageView) findViewById(R.id.bblog);
            ImageView imgbshare = (ImageView) findViewById(R.id.bshare);
            ImageView imgbfeedback = (ImageView) findViewById(R.id.bfeedback);

            imgbhome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });
            imgbdonate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is read at tap time, so the button uses whatever getdonationlink has
                    // stored by then. NEW_TASK is set because the intent is started from the
                    // application context rather than from the activity.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Donationurl));
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        // A missing app to handle the URI is caught here, so the tap does nothing.
                        getApplicationContext().startActivity(browserIntent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            });
            imgbblog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The blog address comes from a string resource rather than from a request, so
                    // it is available as soon as the button is set up.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.blog)));
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(browserIntent);
                }
            });
            imgbfeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(SuperCategoryActivity.this, FeedbackActivity.class);
                    startActivity(intent1);
                }
            });
            imgbshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(SuperCategoryActivity.this, ShareActivity.class);
                    startActivity(intent1);
                }
            });
        } catch (Exception e) {

        }
    }


    public void getdonationlink() {
        try {
            RequestQueue rq = Volley.newRequestQueue(getApplicationContext());
            rq.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) rq.stop(); });
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.GET, "https://admin.example/webservices/donation.aspx", null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    String result = response.toString();
                    if (result != null) {
                        try {
                            JSONObject jobject = new JSONObject(result);

                            JSONArray jarray = jobject.getJSONArray("details");
                            // Each entry overwrites Donationurl, so the last entry wins. For
                            // example, with two entries the second one's "donationurl" is used. An
                            // empty array leaves the field unchanged.
                            for (int i = 0; jarray.length() > i; i++) {
                                JSONObject object1 = jarray.getJSONObject(i);

                                Donationurl = object1.getString("donationurl");

                            }

                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            rq.add(jsonObjectRequest);
        } catch (Exception e1) {

        }
    }

    /** Releases the two sound players with the screen. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both players are checked for null because onCreate's try can stop before they are
        // created.
        if (mpclick != null) {
            mpclick.release();
        }
        if (mp != null) {
            mp.release();
        }
    }
}
