/*
 * Shows a grid of menu tiles for one main category and sends each tap to the screen for that
 * tile's kind. onCreate reads the caller's extras, starts the donation-link fetch, wires the
 * footer, profile and inbox buttons, then calls getheadermenu with the category ids. getheadermenu
 * fetches the tile list as JSON and stores the raw text in SharedPreferences under a per-category
 * key. It keeps the active entries in mMessageList2 and binds them to the grid. On a network
 * failure runwhenerror rebuilds the same grid from that stored copy, and because both paths fill
 * mMessageList2, which the adapter reads directly, a tapped position always indexes the list on
 * screen.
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

public class SevenMenuActivity extends AppCompatActivity {

    /**
     * Sound players created in onCreate; the inbox button plays mp on each tap, and onDestroy
     * releases both.
     */
    MediaPlayer mpclick, mp;
    ImageView userprofile;
    TextView username;
    /**
     * Active tiles in server order, filled by getheadermenu or runwhenerror and handed by
     * reference to SevenmenuAdapter, so grid position i is element i of this list.
     */
    ArrayList<MessageWrapper> mMessageList2 = new ArrayList<>();
    /**
     * Target of the donate button; it keeps its initial value until the donation response assigns
     * it, and when the reply holds several entries the last one's value wins.
     */
    String Donationurl="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seven_menu);
        username=(TextView)findViewById(R.id.username);
        username.setSelected(true);

        // Started first so the link can arrive while the rest of the screen is built; its result
        // only touches Donationurl.
        getdonationlink();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The stored user name is shown only if one was saved earlier; otherwise the layout's own
        // text stays.
        if (prefs.contains("username")) {
            String uname = prefs.getString("username",null);
            String emailaddress=uname;
            username.setText(emailaddress);
        }
        intifootermenu();
        // The launching intent must carry extras, since b is used without a null check; maincatid
        // reads as 0 when that key is absent.
        Bundle b = getIntent().getExtras();
        int maincatid = b.getInt("maincatid");
        String maincatidstr = String.valueOf(maincatid);
        // superid is later given to Integer.parseInt for most tiles, so the caller must pass
        // supercatid as a string of digits.
        String superid = String.valueOf(b.getString("supercatid"));
        // Passes the main category as text because it becomes both a query parameter and part of
        // the cache key.
        getheadermenu(maincatidstr,superid);
        userprofile=(ImageView)findViewById(R.id.userprofile);
        userprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SevenMenuActivity.this, ProfileActivity.class);
                startActivity(intent);
            }
        });
        mpclick = MediaPlayer.create(this, R.raw.clicksound);
        LottieAnimationView fab = (LottieAnimationView) findViewById(R.id.fab);
        mp = MediaPlayer.create(this, R.raw.notificationsclick);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mp.start();
                Intent intent = new Intent(SevenMenuActivity.this, InboxActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Fetches the tiles for one main category and builds the grid; maincanid selects both the
     * request and the cached copy, and superid is forwarded to the tile screens. The request runs
     * asynchronously, so the grid appears only when a listener fires, and any failure, thrown here
     * or reported by Volley, falls back to runwhenerror.
     */
    public void getheadermenu(final String maincanid, final String superid) {
        try {
            String url="https://admin.learning-portal.example/Webservices/getsevenmenu.aspx?maincategory="+maincanid;
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            // Each call makes its own queue; this listener stops it once its single request
            // finishes so its worker threads do not stay alive.
            queue.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) queue.stop(); });
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("Rest Response",response.toString());
                            String responsek  = response.toString();
                            // Saves the latest reply under "directfile3" plus the category id, so
                            // category "12" gives the key "directfile312", which runwhenerror
                            // reads when the network later fails.
                            if(responsek != null)
                            {
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                try {
                                    prefs.edit().putString("directfile3"+maincanid,responsek).apply();
                                } catch(Exception e) {

                                }
                            }
                            else
                            {
                                // Looks up the cached copy under the same key the save above uses.
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                if (prefs.contains("directfile3"+maincanid)) {
                                    responsek = prefs.getString("directfile3"+maincanid,null);
                                }
                            }
                            // Parses the reply's "details" array, where each entry holds an
                            // integer id, a title, an image URL and an isactive flag.
                            if(responsek!=null) {
                                try {
                                    JSONObject maindjsn = new JSONObject(responsek);
                                    // The list is cleared only after the text parses, so a reply
                                    // that is not JSON leaves the previous tiles in place; a field
                                    // missing midway throws and keeps only the entries added
                                    // before it.
                                    mMessageList2.clear();
                                    JSONArray details= maindjsn.getJSONArray("details");
                                    for (int i=0; details.length()>i; i++) {
                                        JSONObject detailobj = details.getJSONObject(i);
                                        MessageWrapper m = new MessageWrapper();
                                        // The numeric id goes into imgfile and decides which
                                        // screen a tap opens; the image URL goes into email, which
                                        // the adapter loads.
                                        m.imgfile = detailobj.getInt("id");
                                        m.title = detailobj.getString("title");
                                        m.email = detailobj.getString("img");
                                        m.isresponse = detailobj.getBoolean("isactive");
                                        // Only entries flagged active become tiles: ids 1, 2 and 3
                                        // with 2 inactive give a two-tile grid holding 1 and 3.
                                        if(detailobj.getBoolean("isactive")==true) {
                                            mMessageList2.add(m);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // With no active entries the grid gets no adapter and no click
                            // handler.
                            if (mMessageList2.size() > 0) {
                                MessageWrapper m = mMessageList2.get(0);
                                GridView gridView1=(GridView)findViewById(R.id.classgridview);
                                gridView1.setAdapter(new SevenmenuAdapter(getApplicationContext(), mMessageList2));
                                // Dispatch goes by the tile's id, not its position; ids outside 1
                                // to 7 do nothing on tap.
                                gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                        String colorcode="";
                                        MessageWrapper m =  mMessageList2.get(position);
                                        // Id 1 opens the live class screen with superid as the
                                        // live-class category and the caller's maincatid.
                                        if (m.imgfile == 1) {
                                            int maincatid = getIntent().getExtras().getInt("maincatid");
                                            Intent intent = new Intent(SevenMenuActivity.this, Live_class_classviewActivity.class);
                                            intent.putExtra("liveclasscatid",Integer.parseInt(superid));
                                            intent.putExtra("maincatid", maincatid);
                                            startActivity(intent);
                                        }
                                        else if (m.imgfile == 2) {
                                            Bundle b = getIntent().getExtras();
                                            int maincatid = b.getInt("maincatid");
                                            String maincategoryname = b.getString("maincategoryname");
                                            String subheading = b.getString("subheading");
                                            int classnum=0;
                                            String classname="";
                                            int compcat=0;
                                            // Bundle.getInt returns 0 for a missing key, so
                                            // compcat stays 0 unless the caller passed one.
                                            try {
                                                compcat = b.getInt("compcat");
                                                classnum = b.getInt("class");
                                            }catch (Exception ex) {    }
                                            try {
                                                classname = b.getString("classname");
                                                colorcode = b.getString("bgcolor");
                                            }catch (Exception ex) {    }
                                            // A positive compcat opens the subject list with a
                                            // fixed super category "2" plus class number, class
                                            // name and colour; otherwise MainActivity gets the
                                            // main category's id, name and subheading, with
                                            // maincanid as its super category.
                                            if(compcat>0)
                                            {
                                                Intent intent = new Intent(SevenMenuActivity.this, Subjects.class);
                                                intent.putExtra("supercatid", "2");
                                                intent.putExtra("compcat", compcat);
                                                intent.putExtra("class", classnum);
                                                intent.putExtra("classname", classname);
                                                intent.putExtra("bgcolor", colorcode);
                                                startActivity(intent);
                                            }
                                            else {
                                                Intent intent = new Intent(SevenMenuActivity.this, MainActivity.class);
                                                intent.putExtra("supercatid", maincanid);
                                                intent.putExtra("maincatid", maincatid);
                                                intent.putExtra("maincategoryname", maincategoryname);
                                                intent.putExtra("subheading", subheading);
                                                startActivity(intent);
                                            }
                                        }
                                        else if (m.imgfile == 3) {
                                            int maincatid = getIntent().getExtras().getInt("maincatid");
                                            Intent intent = new Intent(SevenMenuActivity.this, NotesActivity.class);
                                            intent.putExtra("supercatid",Integer.parseInt(superid));
                                            intent.putExtra("maincatid", maincatid);
                                            startActivity(intent);
                                        }
                                        else if (m.imgfile == 4) {
                                            int maincatid = getIntent().getExtras().getInt("maincatid");
                                            Intent intent = new Intent(SevenMenuActivity.this, Pyq_Activity.class);
                                            intent.putExtra("supercatid",Integer.parseInt(superid));
                                            intent.putExtra("maincatid", maincatid);
                                            startActivity(intent);
                                        }
                                        else if (m.imgfile == 5) {
                                            int maincatid = getIntent().getExtras().getInt("maincatid");
                                            Intent intent = new Intent(SevenMenuActivity.this, QuizActivity.class);
                                            intent.putExtra("quizcatid",Integer.parseInt(superid));
                                            intent.putExtra("maincatid", maincatid);
                                            startActivity(intent);
                                        }
                                        else if (m.imgfile == 6) {
                                            int maincatid = getIntent().getExtras().getInt("maincatid");
                                            Intent intent = new Intent(SevenMenuActivity.this, TestSeriesActivity.class);
                                            intent.putExtra("quizcatid",Integer.parseInt(superid));
                                            intent.putExtra("maincatid", maincatid);
                                            startActivity(intent);
                                        }
                                        else if (m.imgfile == 7) {
                                            int maincatid = getIntent().getExtras().getInt("maincatid");
                                            Intent intent = new Intent(SevenMenuActivity.this, EbookActivity.class);
                                            intent.putExtra("supercatid",Integer.parseInt(superid));
                                            intent.putExtra("maincatid", maincatid);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley reports timeouts, HTTP errors and unreachable hosts here; the grid is
                    // then built from the cached reply.
                    Log.e("Rest Response",error.toString());
                    runwhenerror(superid,maincanid);
                }
            });
            // Nothing is shown until the response is delivered on the main thread.
            queue.add(postRequest);
        } catch(Exception e) {
            // An exception while building or queuing the request also falls back to the cached
            // tiles.
            runwhenerror(superid,maincanid);
        }
    }

    /**
     * Wires the five footer buttons; if a lookup or cast throws, the exception is swallowed and
     * only the buttons wired before it keep handlers.
     */
    public void intifootermenu() {
        try {
            ImageView btnhome, btndonate, blog, bshare, bfeedback;
            btnhome = (ImageView) findViewById(R.id.bhome);
            btndonate = (ImageView) findViewById(R.id.bdonate);
            blog = (ImageView) findViewById(R.id.bblog);
            bshare = (ImageView) findViewById(R.id.bshare);
            bfeedback = (ImageView) findViewById(R.id.bfeedback);
            btnhome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SevenMenuActivity.this, SuperCategoryActivity.class);
                    startActivity(intent);
                }
            });
            btndonate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands Donationurl to any app that views URIs; if none can, the tap is
                    // ignored.
                    Intent viewIntent=new Intent("android.intent.action.VIEW",Uri.parse(Donationurl));
                    // Needed because the intent is started from the application context rather
                    // than from this activity.
                    viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        getApplicationContext().startActivity(viewIntent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            });
            blog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The blog link comes from a string resource and is opened the same way as the
                    // donate link.
                    Intent viewIntent=new Intent("android.intent.action.VIEW",Uri.parse(getString(R.string.blog)));
                    viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(viewIntent);
                }
            });
            bfeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SevenMenuActivity.this, FeedbackActivity.class);
                    startActivity(intent);
                }
            });
            bshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SevenMenuActivity.this, ShareActivity.class);
                    startActivity(intent);
                }
            });
        } catch (Exception er) { }
    }


    /**
     * Fetches the donation link asynchronously and stores it in Donationurl; errors are ignored,
     * leaving the field as it was.
     */
    public void getdonationlink() {
        try {
            String url="https://admin.learning-portal.example/webservices/donation.aspx";
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            queue.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) queue.stop(); });
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject response) {
                            String responsek  = response.toString();
                            if(responsek != null) {
                                try {
                                    JSONObject maindjsn = new JSONObject(responsek);
                                    JSONArray details= maindjsn.getJSONArray("details");
                                    // Each entry overwrites the field, so with entries A then B
                                    // the donate button opens B.
                                    for (int i=0; details.length()>i; i++) {
                                        JSONObject detailobj = details.getJSONObject(i);
                                        Donationurl = detailobj.getString("donationurl");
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
            queue.add(postRequest);
        } catch(Exception e) {
        }
    }
    /**
     * Rebuilds the grid from the reply stored under "directfile3" plus maincanid, with the same
     * parsing, filtering and tap dispatch as getheadermenu; superid must again be digits for the
     * tiles that parse it.
     */
    public void runwhenerror(final String superid,final String maincanid) {
        String responsek = "";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Reads cached text only if getheadermenu saved a reply for this category on an earlier
        // successful fetch.
        if (prefs.contains("directfile3"+maincanid)) {
            responsek = prefs.getString("directfile3"+maincanid,null);
        }
        if(responsek!=null) {
            try {
                JSONObject maindjsn = new JSONObject(responsek);
                mMessageList2.clear();
                JSONArray details= maindjsn.getJSONArray("details");
                for (int i=0; details.length()>i; i++) {
                    JSONObject detailobj = details.getJSONObject(i);
                    MessageWrapper m = new MessageWrapper();
                    m.imgfile = detailobj.getInt("id");
                    m.title = detailobj.getString("title");
                    m.email = detailobj.getString("img");
                    m.isresponse = detailobj.getBoolean("isactive");
                    if(detailobj.getBoolean("isactive")==true) {
                        mMessageList2.add(m);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Same rule as the live path: with no active tiles the grid gets no adapter.
        if (mMessageList2.size() > 0) {
            MessageWrapper m = mMessageList2.get(0);
            GridView gridView1=(GridView)findViewById(R.id.classgridview);
            gridView1.setAdapter(new SevenmenuAdapter(getApplicationContext(), mMessageList2));
            // Repeats the dispatch in getheadermenu, so a change to one tile's target must be made
            // in both places.
            gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    String colorcode="";
                    MessageWrapper m =  mMessageList2.get(position);
                    if (m.imgfile == 1) {
                        int maincatid = getIntent().getExtras().getInt("maincatid");
                        Intent intent = new Intent(SevenMenuActivity.this, Live_class_classviewActivity.class);
                        intent.putExtra("liveclasscatid",Integer.parseInt(superid));
                        intent.putExtra("maincatid", maincatid);
                        startActivity(intent);
                    }
                    else if (m.imgfile == 2) {
                        Bundle b = getIntent().getExtras();
                        int maincatid = b.getInt("maincatid");
                        String maincategoryname = b.getString("maincategoryname");
                        String subheading = b.getString("subheading");
                        int classnum=0;
                        String classname="";
                        int compcat=0;
                        try {
                            compcat = b.getInt("compcat");
                            classnum = b.getInt("class");
                        }catch (Exception ex) {    }
                        try {
                            classname = b.getString("classname");
                            colorcode = b.getString("bgcolor");
                        }catch (Exception ex) {    }
                        if(compcat>0)
                        {
                            Intent intent = new Intent(SevenMenuActivity.this, Subjects.class);
                            intent.putExtra("supercatid", "2");
                            intent.putExtra("compcat", compcat);
                            intent.putExtra("class", classnum);
                            intent.putExtra("classname", classname);
                            intent.putExtra("bgcolor", colorcode);
                            startActivity(intent);
                        }
                        else {
                            Intent intent = new Intent(SevenMenuActivity.this, MainActivity.class);
                            intent.putExtra("supercatid", maincanid);
                            intent.putExtra("maincatid", maincatid);
                            intent.putExtra("maincategoryname", maincategoryname);
                            intent.putExtra("subheading", subheading);
                            startActivity(intent);
                        }
                    }
                    else if (m.imgfile == 3) {
                        int maincatid = getIntent().getExtras().getInt("maincatid");
                        Intent intent = new Intent(SevenMenuActivity.this, NotesActivity.class);
                        intent.putExtra("supercatid",Integer.parseInt(superid));
                        intent.putExtra("maincatid", maincatid);
                        startActivity(intent);
                    }
                    else if (m.imgfile == 4) {
                        int maincatid = getIntent().getExtras().getInt("maincatid");
                        Intent intent = new Intent(SevenMenuActivity.this, Pyq_Activity.class);
                        intent.putExtra("supercatid",Integer.parseInt(superid));
                        intent.putExtra("maincatid", maincatid);
                        startActivity(intent);
                    }
                    else if (m.imgfile == 5) {
                        int maincatid = getIntent().getExtras().getInt("maincatid");
                        Intent intent = new Intent(SevenMenuActivity.this, QuizActivity.class);
                        intent.putExtra("quizcatid",Integer.parseInt(superid));
                        intent.putExtra("maincatid", maincatid);
                        startActivity(intent);
                    }
                    else if (m.imgfile == 6) {
                        int maincatid = getIntent().getExtras().getInt("maincatid");
                        Intent intent = new Intent(SevenMenuActivity.this, TestSeriesActivity.class);
                        intent.putExtra("quizcatid",Integer.parseInt(superid));
                        intent.putExtra("maincatid", maincatid);
                        startActivity(intent);
                    }
                    else if (m.imgfile == 7) {
                        int maincatid = getIntent().getExtras().getInt("maincatid");
                        Intent intent = new Intent(SevenMenuActivity.this, EbookActivity.class);
                        intent.putExtra("supercatid",Integer.parseInt(superid));
                        intent.putExtra("maincatid", maincatid);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /** Releases the two sound players with the screen. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MediaPlayer.create returns null when a player cannot be made, hence the checks before
        // each release.
        if (mpclick != null) {
            mpclick.release();
        }
        if (mp != null) {
            mp.release();
        }
    }
}
