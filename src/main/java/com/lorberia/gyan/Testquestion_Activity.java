/*
 * Runs a multiple-choice test for the quiz id passed in the launching intent. Volley fetches the
 * questions as JSON, and each question is shown in MathView views. Each tapped option and its
 * marks are written to the activity's private preferences, keyed by question id. At the end those
 * records are totalled into a score card, and the score is sent to the server, which answers with
 * a rank. The parsed list mMessageList1, the position indexno and the current question's qid,
 * rightans and mark views are shared by every step. getQuestion must show a question before an
 * option tap can be scored, and a stored completion flag sends later launches straight to the
 * score card.
 */
package com.lorberia.gyan;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import io.github.kexanie.library.MathView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Testquestion_Activity extends AppCompatActivity{
    /**
     * questiontimer runs the shown question's own time limit and is cancelled by getQuestion
     * before the next question is shown; mCountDownTimer runs the whole test and builds the score
     * card when it ends.
     */
    CountDownTimer questiontimer, mCountDownTimer;

    /**
     * Position of the shown question in mMessageList1, changed by the navigation buttons, the
     * question grid and the question timer; a value equal to the list size means the last question
     * has been passed, and getQuestion then shows the score card.
     */
    int indexno=0;
    /**
     * Quiz id from the intent extra "quizid", appended to preference keys for the cached question
     * text, the completion flag and the review flag, so each quiz keeps its own entries.
     */
    int quizuniqueid=0;
    /**
     * Id of the shown question, taken from its "id" field; saveanswer and the restore step in
     * getQuestion use it as the suffix of every per-question preference key.
     */
    int qid=0;
    /**
     * Correct option letter of the shown question, set by getQuestion and compared with the tapped
     * letter in setclickrightans.
     */
    String rightans="";
    boolean isanswered=false;
    /**
     * Written by setclickrightans just before it calls saveanswer, which reads it to decide
     * between the positive mark and the negative mark.
     */
    boolean isright=false;
    ImageView closepopupall;
    ScrollView scrl;
    GridView questiongrid;
    GridView subjectgrid;
     File file;
    String usermobilevalue="";
    String usernamevalue="";
    /**
     * Questions parsed from the quiz JSON, in server order; indexno indexes into it, and each
     * entry's imgfile holds that question's id.
     */
    ArrayList<MessageWrapper> mMessageList1 = new ArrayList<MessageWrapper>();
    LottieAnimationView pb;
    boolean isquiztime=false;
    int quiztime=0;
    TextView showall;
    Button btnfinish;
    TextView quiztimetxt;
    TextView questionmarks;
    TextView questiontime;
    TextView qmarks;
    Button restart;
    TextView qmarksneg;
    LinearLayout quiztitlelayout;
    LinearLayout  aoption,boption,coption,doption;
    Button btnnext, btnprevious, btnpreviousques;
    TextView totalquestionsview;
    TextView rightanswersview;
    TextView wronganswersview;
    TextView notanswerdview;
    Button backbtn;
    String subjects="";
    String valuemsth;
    String tex="";
    TextView txtrank;
    TextView testquiztitle;
    TextView txtviequestion;
    MathView questionmath;
    TextView txtmarksscore;
    TextView resultrighans;
    TextView txtmarksdesc;
    TextView resultnotans;
    TextView resultwrongans;
    TextView txtusernamevalue;
    TextView quiztitleqcount;
    LinearLayout explation;
    LinearLayout congratulationslayout;
    LinearLayout scorecard;
    LinearLayout showallques;
    /**
     * One entry per distinct "subjectvalue", added in order of first appearance while getquestions
     * parses; it feeds the subject grid in the question popup.
     */
    ArrayList<MessageWrapper> mMessageListsubjects = new ArrayList<MessageWrapper>();

    /**
     * Rank entries parsed from the reply to quizcomplete; only the first one is displayed.
     */
    ArrayList<MessageWrapper> mMessageList3 = new ArrayList<MessageWrapper>();
    String TAG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testquestion);
        // Name and mobile come from the app's default preferences, not the activity's private
        // ones; the name is shown on the score card and the mobile is sent with the result in
        // quizcomplete.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        usermobilevalue=pref.getString("mobile", null);
        usernamevalue=pref.getString("username", null);
        btnfinish=findViewById(R.id.btnfinish);
        showallques=findViewById(R.id.showallques);
        closepopupall=findViewById(R.id.closepopupall);
        subjectgrid=findViewById(R.id.subjectgrid);
        questiongrid=findViewById(R.id.questiongrid);

        showall=findViewById(R.id.showall);

        txtrank=findViewById(R.id.txtrank);
        testquiztitle=findViewById(R.id.testquiztitle);
        txtusernamevalue=findViewById(R.id.txtusernamevalue);
        txtmarksdesc=findViewById(R.id.txtmarksdesc);
        txtmarksscore=findViewById(R.id.txtmarksscore);
        resultrighans=findViewById(R.id.resultrighans);
        resultwrongans=findViewById(R.id.resultwrongans);
        resultnotans=findViewById(R.id.resultnotans);
        txtusernamevalue.setText(usernamevalue);
        quiztimetxt=findViewById(R.id.quiztime);
        questionmarks=findViewById(R.id.questionmarks);
        questiontime=findViewById(R.id.questiontime);
        qmarks=findViewById(R.id.qmarks);
        qmarksneg=findViewById(R.id.qmarksneg);

        quiztitlelayout=findViewById(R.id.quiztitlelayout);


        btnnext = (Button) findViewById(R.id.btnnext);
        btnprevious = (Button) findViewById(R.id.btnprevious);
        btnpreviousques = (Button) findViewById(R.id.btnpreviousques);

        scorecard = (LinearLayout) findViewById(R.id.scorecard);

        backbtn = (Button) findViewById(R.id.backbtn);
        restart =  findViewById(R.id.restart);


        aoption = (LinearLayout) findViewById(R.id.aoption);
        boption = (LinearLayout) findViewById(R.id.boption);
        coption = (LinearLayout) findViewById(R.id.coption);
        doption = (LinearLayout) findViewById(R.id.doption);
        explation=findViewById(R.id.explainbox);
        totalquestionsview = (TextView) findViewById(R.id.totalquestions);
        rightanswersview = (TextView) findViewById(R.id.rightanswers);
        wronganswersview = (TextView) findViewById(R.id.wronganswers);
        notanswerdview = (TextView) findViewById(R.id.notattempted);
        quiztitleqcount=findViewById(R.id.quiztitleqcount);
        congratulationslayout=findViewById(R.id.congratulationslayout);
        scrl = (ScrollView) findViewById(R.id.scrollview);

        Bundle bundle = getIntent().getExtras();
        quizuniqueid=bundle.getInt("quizid");
        try {
            // getscoreboard writes a non-zero completion flag under this key. When the flag is
            // found, the question screen is hidden and getquestionsprimary rebuilds the score from
            // the stored answers instead of starting the test again.
            SharedPreferences mz = getPreferences(Context.MODE_PRIVATE);
            if (mz.getInt("testquizcompletestatus"+quizuniqueid,0) > 0) {
                quiztitlelayout.setVisibility(View.GONE);
                scrl.setVisibility(View.GONE);
                scorecard.setVisibility(View.VISIBLE);
                getquestionsprimary();
            } else {
                getquestions();
            }
        } catch (Exception ex) {
            btnnext.setText(ex.getMessage());
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG);
        }
        // The restart and back buttons are hidden before the screenshot so they do not appear in
        // the shared image, then shown again both after sharing and when any step throws.
        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    restart.setVisibility(View.GONE);
                    backbtn.setVisibility(View.GONE);
                    Bitmap bitmap=getScreenShot();
                    File file=store(bitmap,"missiongyan");
                    shareImage(file);
                    restart.setVisibility(View.VISIBLE);
                    backbtn.setVisibility(View.VISIBLE);
                }catch (Exception e){
                    restart.setVisibility(View.VISIBLE);
                    backbtn.setVisibility(View.VISIBLE);
                }


            }
        });
        // Moves one question forward; getQuestion handles stepping past the last index by turning
        // to the score card.
        btnnext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                congratulationslayout.setVisibility(View.GONE);
                indexno++;
                getQuestion(indexno);
            }
        });
        // Jumps back to the first question for review and records a review flag for this quiz. On
        // later visits to the last question, getQuestion hides this button once the flag is set,
        // so the jump back to the start is offered once per quiz.
        btnprevious.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (indexno > 0) {
                    SharedPreferences reviewpref = getPreferences(Context.MODE_PRIVATE);
                    reviewpref.edit().putBoolean("testquizreview"+quizuniqueid, true).apply();
                    indexno=0;
                    getQuestion(indexno);
                }
            }
        });
        // Steps back one question; the guard keeps indexno from going below zero.
        btnpreviousques.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (indexno > 0) {
                    congratulationslayout.setVisibility(View.GONE);
                    indexno--;
                    getQuestion(indexno);
                }
            }
        });

        backbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        // Each option panel passes its own letter; setclickrightans highlights that panel, scores
        // the choice and stores it.
        aoption.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setclickrightans("A");
            }
        });

        boption.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setclickrightans("B");
            }
        });

        coption.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setclickrightans("C");
            }
        });

        doption.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setclickrightans("D");
            }
        });

        // Builds the subject and question grids from the loaded list, then swaps the question
        // screen for the popup; closepopupall below restores the question screen.
        showall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getquestionseries();
                scrl.setVisibility(View.GONE);
                quiztitlelayout.setVisibility(View.GONE);
                showallques.setVisibility(View.VISIBLE);
            }
        });
        closepopupall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showallques.setVisibility(View.GONE);
                scrl.setVisibility(View.VISIBLE);
                quiztitlelayout.setVisibility(View.VISIBLE);
            }
        });

        // Ends the test at once. getquestionsprimary reloads the quiz and totals whatever answers
        // are stored, so unanswered questions count as not attempted.
        btnfinish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                quiztitlelayout.setVisibility(View.GONE);
                scrl.setVisibility(View.GONE);
                scorecard.setVisibility(View.VISIBLE);
                getquestionsprimary();
            }
        });

    }

    /**
     * Scores and highlights the tapped option. In both the right and the wrong branch the tapped
     * panel gets the same buttongreen background and the other three the plain one, so the screen
     * does not reveal correctness; only isright differs, and saveanswer uses it. Example: with
     * rightans "C", tapping B sets isright false, so question qid is stored with zero marks and
     * its negative marks. A letter other than A to D changes nothing. getQuestion also calls this
     * to restore a stored answer, which saves that answer again.
     */
    public void setclickrightans(String myans) {
        try {
            Log.e("Rightans",rightans+" qid"+qid);
            if (myans.equals("A")) {
                if (rightans.equals("A")) {
                    isright = true;
                    aoption.setBackground(getDrawable(R.drawable.buttongreen));
                    boption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    coption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    doption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                } else {
                    isright = false;
                    aoption.setBackground(getDrawable(R.drawable.buttongreen));
                    boption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    coption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    doption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                }
                saveanswer(qid, "A");
            } else if (myans.equals("B")) {
                if (rightans.equals("B")) {
                    isright = true;
                    aoption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    boption.setBackground(getDrawable(R.drawable.buttongreen));
                    coption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    doption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                } else {
                    isright = false;
                    boption.setBackground(getDrawable(R.drawable.buttongreen));
                    aoption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    coption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    doption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                }
                saveanswer(qid, "B");
            } else if (myans.equals("C")) {
                if (rightans.equals("C")) {
                    isright = true;
                    aoption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    boption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    coption.setBackground(getDrawable(R.drawable.buttongreen));
                    doption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                } else {
                    isright = false;
                    coption.setBackground(getDrawable(R.drawable.buttongreen));
                    aoption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    boption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    doption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                }
                saveanswer(qid, "C");
            } else if (myans.equals("D")) {
                if (rightans.equals("D")) {
                    isright = true;
                    aoption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    boption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    coption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    doption.setBackground(getDrawable(R.drawable.buttongreen));
                } else {
                    isright = false;
                    doption.setBackground(getDrawable(R.drawable.buttongreen));
                    aoption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    boption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    coption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                }
                saveanswer(qid, "D");
            }
        }catch(Exception ex){
            Log.e("Error Message--------",ex.getMessage());
        }
    }

    //Save Answers;
    public void saveanswer(int quid, String answer) {
        // Stores, under keys ending in quid, the chosen letter and then either the positive mark
        // with zero negative or zero with the negative mark, plus opposite right and wrong flags.
        // The marks are read from the qmarks and qmarksneg views that getQuestion fills, so this
        // must run while that question is shown. Example: with marks "4" and negative marks "1", a
        // right answer stores 4.0 and 0.0, and a wrong one stores 0.0 and 1.0. Answering again
        // overwrites all four entries, so only the latest choice counts.
        try {
            SharedPreferences mz = getPreferences(Context.MODE_PRIVATE);
            mz.edit().putString("testquestionid"+quid,answer).apply();
            isanswered = true;
            // The letter and isanswered are already stored by this point, so a mark text that is
            // not a number throws here and leaves the earlier mark and flag entries for this
            // question unchanged.
            double g = Double.parseDouble(String.valueOf(qmarks.getText()));
            double n = Double.parseDouble(String.valueOf(qmarksneg.getText()));
            if (isright) {
                mz.edit().putFloat("testquizquestion" + quid + "mark", (float) g).apply();
                mz.edit().putFloat("testquizquestion" + quid + "markneg", 0f).apply();
                mz.edit().putBoolean("testquizquestion" + quid + "isright", true).apply();
                mz.edit().putBoolean("testquizquestion" + quid + "iswrong", false).apply();
            } else {
                mz.edit().putFloat("testquizquestion" + quid + "mark", 0f).apply();
                mz.edit().putFloat("testquizquestion" + quid + "markneg", (float) n).apply();
                mz.edit().putBoolean("testquizquestion" + quid + "isright", false).apply();
                mz.edit().putBoolean("testquizquestion" + quid + "iswrong", true).apply();
            }
            explation.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    public void getquestions() {

        try {
            // The loader is shown until the response arrives; the catch at the end hides it if any
            // step before the request throws.
            pb = (LottieAnimationView) findViewById(R.id.pbLoading);
            scrl = (ScrollView) findViewById(R.id.scrollview);
            pb.setVisibility(View.VISIBLE);
            Bundle bundle = getIntent().getExtras();
            bundle.getInt("maincatid");
            int quizid = bundle.getInt("quizid");
            subjects = bundle.getString("subjects");
            isquiztime = bundle.getBoolean("isquiztime");
            // The quiztime extra is a string holding whole minutes; if it is not an integer, this
            // throws, the catch hides the loader, and no request is sent.
            quiztime = Integer.parseInt(bundle.getString("quiztime"));
            String quiztitle=bundle.getString("quiztitle");
            testquiztitle.setText(quiztitle);
            if (isquiztime) {
                quiztimetxt.setVisibility(View.VISIBLE);
                startquizcountdown(quiztime);
            } else {
                quiztimetxt.setVisibility(View.GONE);
            }
            quizuniqueid=quizid;
            final int quid=quizid;

            // A quiz id of zero or less sends no request, and the loader stays visible.
            if (quizid>0) {
                TextView quiztitlev = findViewById(R.id.quiztitle);
                quiztitlev.setText(quiztitle);
                String url = "https://admin.quizportal.example/Webservices/testquestions.aspx?quizid=" + quizid;
                RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
                // Each call builds its own queue; the listener stops the queue once its single
                // request finishes, so its threads do not outlive that request.
                queue.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) queue.stop(); });
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Rest Response", response.toString());

                        // A cached copy of the quiz takes precedence over the fresh response
                        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
                        String dataabs;
                        try {
                            // The first response is saved under "testquizdata" plus the quiz id,
                            // and later loads parse that saved text instead, which keeps the
                            // question ids in step with the answers already stored under them.
                            if (preferences.contains("testquizdata" + quid)) {
                                dataabs = preferences.getString("testquizdata" + quid, null);
                                Log.e("Pref File Value", dataabs);
                            } else {
                                preferences.edit().putString("testquizdata" + quid, response.toString()).apply();
                                dataabs = response.toString();
                            }
                        } catch (Exception lx) {
                            // If reading the saved entry throws, for example because a value of
                            // another type sits under that key, the fresh response replaces it.
                            preferences.edit().putString("testquizdata" + quid, response.toString()).apply();
                            dataabs = response.toString();
                        }

                        if (dataabs != null) {
                            JSONObject json;
                            try {
                                json = new JSONObject(dataabs);
                                // The question list is cleared before parsing so a repeated load
                                // does not duplicate entries; mMessageListsubjects is kept across
                                // calls, and the check below keeps it to one entry per subject.
                                mMessageList1.clear();
                                JSONArray files = json.getJSONArray("details");
                                for (int i = 0; files.length() > i; i++) {
                                    JSONObject fileobj = files.getJSONObject(i);
                                    // JSON keys map onto MessageWrapper fields as the lines below
                                    // show: the options go to email, fulname, itsid and mobile,
                                    // and rightans goes to occupation. A missing key throws
                                    // JSONException, which ends the whole loop and keeps only the
                                    // questions parsed before it.
                                    MessageWrapper m = new MessageWrapper();
                                    m.imgfile= fileobj.getInt("id");
                                    m.title = fileobj.getString("question");
                                    m.email = fileobj.getString("optiona");
                                    m.fulname = fileobj.getString("optionb");
                                    m.itsid = fileobj.getString("optionc");
                                    m.mobile = fileobj.getString("optiond");
                                    m.occupation = fileobj.getString("rightans");
                                    m.Newsdet = fileobj.getString("details");
                                    m.istime=fileobj.getBoolean("istime");
                                    m.timevalue=fileobj.getString("timevalue");
                                    m.marks=fileobj.getString("marks");
                                    m.subject=fileobj.getString("subjectvalue");
                                    boolean bitt=false;
                                    m.isnegetive=fileobj.getBoolean("isnegetive");
                                    m.negetivemarks=fileobj.getString("negetivemarks");
                                    try{
                                        // Linear scan of the subjects seen so far. Example:
                                        // subject values Physics, Math, Physics give two entries,
                                        // Physics then Math.
                                        for(int ij=0;ij<mMessageListsubjects.size();ij++){
                                            if(mMessageListsubjects.get(ij).subject.equals(fileobj.getString("subjectvalue"))){
                                                bitt=true;
                                            }
                                        }
                                        if(bitt==false) {
                                            MessageWrapper ms = new MessageWrapper();
                                            ms.subject = fileobj.getString("subjectvalue");
                                            mMessageListsubjects.add(ms);
                                        }
                                    }catch(Exception ex){
                                    }
                                    try {
                                        m.isresponse = false;
                                    } catch (Exception ex) {
                                        m.isresponse = false;
                                    }
                                    m.whatsapp = "";
                                    mMessageList1.add(m);
                                }

                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }

                        }

                        // With at least one question, the first question is shown and both back
                        // buttons are hidden; with none, the commingsoon layout replaces the
                        // question screen.
                        if (mMessageList1.size() > 0) {
                            pb.setVisibility(View.GONE);
                            scrl.setVisibility(View.VISIBLE);
                            getQuestion(0);
                            btnprevious.setVisibility(View.GONE);
                            btnpreviousques.setVisibility(View.INVISIBLE);

                        } else {
                            pb.setVisibility(View.GONE);
                            LinearLayout commingsoon = (LinearLayout) findViewById(R.id.commingsoon);
                            commingsoon.setVisibility(View.VISIBLE);
                            scrl.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request is only logged; the loader stays visible and no
                        // question is shown.
                        Log.e("Rest Response", error.toString());
                    }
                });
                queue.add(request);
            }
        }catch (Exception aa){
            try {
                pb.setVisibility(View.GONE);
            }catch (Exception ex){

            }
        }
    }


     /**
      * Fills the popup's two grids. Each question-grid item stores its 1-based position in the
      * full list in imgfile, the question id in stock_quantity, and whether a stored answer exists
      * in isresponse. The question grid starts with the first subject's questions, and tapping a
      * subject rebuilds it. Example: if the question at full-list index 4 belongs to the chosen
      * subject, its item gets imgfile 5, and tapping it sets indexno to 4. Nothing happens when no
      * subjects were collected.
      */
     public void getquestionseries(){
        try{
            if(mMessageListsubjects.size()>0){
                SubjectlistAdapter adapter = new SubjectlistAdapter(getApplicationContext(), mMessageListsubjects);
                subjectgrid.setAdapter(adapter);
                try{
                    MessageWrapper smw=mMessageListsubjects.get(0);
                    mMessageListsubjectquestions.clear();
                    for(int i=0;i<mMessageList1.size();i++){
                        if(mMessageList1.get(i).subject.equals(smw.subject)){
                            MessageWrapper mw=new MessageWrapper();
                            mw.imgfile=i+1;
                            mw.stock_quantity=mMessageList1.get(i).imgfile;
                            try {
                                if (getPreferences(Context.MODE_PRIVATE).contains("testquestionid" + mMessageList1.get(i).imgfile)) {
                                    mw.isresponse = true;
                                } else {
                                    mw.isresponse = false;
                                }
                            } catch (Exception sav) {
                                mw.isresponse = false;
                            }
                            mMessageListsubjectquestions.add(mw);
                        }
                    }
                    if(mMessageListsubjectquestions.size()>0){
                        questionlistAdapter qadap=new questionlistAdapter(getApplicationContext(),mMessageListsubjectquestions);
                        questiongrid.setAdapter(qadap);
                        questiongrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                MessageWrapper mw=mMessageListsubjectquestions.get(position);
                                quiztitlelayout.setVisibility(View.VISIBLE);
                                showallques.setVisibility(View.GONE);
                                congratulationslayout.setVisibility(View.GONE);
                                indexno=mw.imgfile-1;
                                getQuestion(indexno);
                            }
                        });
                    }
                }catch(Exception ex){

                }
                // Repeats the question-grid build for the tapped subject. The shared list is
                // cleared and refilled, and a new adapter replaces the old one, so grid positions
                // keep matching list entries.
                subjectgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        MessageWrapper smw=mMessageListsubjects.get(position);
                        mMessageListsubjectquestions.clear();
                        for(int i=0;i<mMessageList1.size();i++){
                            if(mMessageList1.get(i).subject.equals(smw.subject)){
                                MessageWrapper mw=new MessageWrapper();
                                mw.imgfile=i+1;
                                mw.stock_quantity=mMessageList1.get(i).imgfile;
                                try {
                                    if (getPreferences(Context.MODE_PRIVATE).contains("testquestionid" + mMessageList1.get(i).imgfile)) {
                                        mw.isresponse = true;
                                    } else {
                                        mw.isresponse = false;
                                    }
                                } catch (Exception sav) {
                                    mw.isresponse = false;
                                }
                                mMessageListsubjectquestions.add(mw);
                            }
                        }
                        if(mMessageListsubjectquestions.size()>0){
                            questionlistAdapter qadap=new questionlistAdapter(getApplicationContext(),mMessageListsubjectquestions);
                            questiongrid.setAdapter(qadap);
                            questiongrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    MessageWrapper mw=mMessageListsubjectquestions.get(position);
                                    quiztitlelayout.setVisibility(View.VISIBLE);
                                    showallques.setVisibility(View.GONE);
                                    congratulationslayout.setVisibility(View.GONE);
                                    indexno=mw.imgfile-1;
                                    getQuestion(indexno);
                                }
                            });
                        }
                    }
                });

            }
        }catch(Exception ex){

        }
     }

    /**
     * Shared between the grid builder and the tap handlers, which look items up by grid position;
     * it must be refilled together with a new adapter.
     */
    ArrayList<MessageWrapper> mMessageListsubjectquestions = new ArrayList<MessageWrapper>();

    /**
     * Loads the quiz exactly as getquestions does, including the preference cache and the test
     * timer, but goes straight to getscoreboard instead of showing questions, and does not touch
     * the subject list. Used when the test is already complete and when Finish is pressed.
     */
    public void getquestionsprimary() {

        try {
            pb = (LottieAnimationView) findViewById(R.id.pbLoading);
            scrl = (ScrollView) findViewById(R.id.scrollview);
            pb.setVisibility(View.VISIBLE);
            Bundle bundle = getIntent().getExtras();
            bundle.getInt("maincatid");
            int quizid = bundle.getInt("quizid");
            isquiztime = bundle.getBoolean("isquiztime");
            quiztime = Integer.parseInt(bundle.getString("quiztime"));
            String quiztitle=bundle.getString("quiztitle");
            testquiztitle.setText(quiztitle);
            if (isquiztime) {
                quiztimetxt.setVisibility(View.VISIBLE);
                // The test timer is started here as well; getscoreboard cancels it once the
                // response arrives, and if the request fails the timer keeps running and its
                // finish builds the score card anyway.
                startquizcountdown(quiztime);
            } else {
                quiztimetxt.setVisibility(View.GONE);
            }
            quizuniqueid=quizid;
            final int quid=quizid;
            if (quizid>0) {
                TextView quiztitlev = findViewById(R.id.quiztitle);
                quiztitlev.setText(quiztitle);
                String url = "https://admin.quizportal.example/Webservices/testquestions.aspx?quizid=" + quizid;
                RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
                queue.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) queue.stop(); });
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Rest Response", response.toString());

                        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
                        String dataabs;
                        try {
                            // The same rule as in getquestions applies: the stored quiz text wins
                            // over the fresh response, so the totals match the saved answers.
                            if (preferences.contains("testquizdata" + quid)) {
                                dataabs = preferences.getString("testquizdata" + quid, null);
                                Log.e("Pref File Value", dataabs);
                            } else {
                                preferences.edit().putString("testquizdata" + quid, response.toString()).apply();
                                dataabs = response.toString();
                            }
                        } catch (Exception lx) {
                            preferences.edit().putString("testquizdata" + quid, response.toString()).apply();
                            dataabs = response.toString();
                        }

                        if (dataabs != null) {
                            JSONObject json;
                            try {
                                json = new JSONObject(dataabs);
                                mMessageList1.clear();
                                JSONArray files = json.getJSONArray("details");
                                for (int i = 0; files.length() > i; i++) {
                                    JSONObject fileobj = files.getJSONObject(i);
                                    MessageWrapper m = new MessageWrapper();
                                    m.imgfile= fileobj.getInt("id");
                                    m.title = fileobj.getString("question");
                                    m.email = fileobj.getString("optiona");
                                    m.fulname = fileobj.getString("optionb");
                                    m.itsid = fileobj.getString("optionc");
                                    m.mobile = fileobj.getString("optiond");
                                    m.occupation = fileobj.getString("rightans");
                                    m.Newsdet = fileobj.getString("details");
                                    m.istime=fileobj.getBoolean("istime");
                                    m.timevalue=fileobj.getString("timevalue");
                                    m.marks=fileobj.getString("marks");
                                    m.subject=fileobj.getString("subjectvalue");
                                    m.isnegetive=fileobj.getBoolean("isnegetive");
                                    m.negetivemarks=fileobj.getString("negetivemarks");
                                    try {
                                        m.isresponse = false;
                                    } catch (Exception ex) {
                                        m.isresponse = false;
                                    }
                                    m.whatsapp = "";
                                    mMessageList1.add(m);
                                }

                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }

                        }

                        if (mMessageList1.size() > 0) {
                            // The score card is built only when at least one question was parsed;
                            // otherwise the loader stays visible.
                            getscoreboard();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Rest Response", error.toString());
                    }
                });
                queue.add(request);
            }
        }catch (Exception aa){
            try {
                pb.setVisibility(View.GONE);
            }catch (Exception ex){

            }
        }
    }


    public void getscoreboard() {
        try {
            // The test is over: its clock stops, so that it cannot end the test again.
            mCountDownTimer.cancel();
        } catch (Exception cx) {
        }
        try {
            quiztitlelayout.setVisibility(View.GONE);
            Bundle bundle = getIntent().getExtras();
            quizuniqueid = bundle.getInt("quizid");
            SharedPreferences mz = getPreferences(Context.MODE_PRIVATE);
            // The completion flag is written to the activity's private preferences, which onCreate
            // checks, and also to the app's default preferences.
            mz.edit().putInt("testquizcompletestatus"+quizuniqueid, 1).apply();
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            try {
                pref.edit().putInt("testquizcompletestatus"+quizuniqueid, 1).apply();
            } catch (Exception ex) {

            }

            // g sums the positive marks earned, n the negative marks, and ttlmarks the full marks
            // of every question. Unanswered questions have no stored entries, so the defaults of 0
            // and false add nothing to any count.
            Double g = 0.0;
            Double n = 0.0;
            Double ttlmarks = 0.0;
            SharedPreferences sav = getPreferences(Context.MODE_PRIVATE);
            int tq = 0;
            int rans = 0;
            int wans = 0;
            tq = mMessageList1.size();
            for (int j = 0; j < mMessageList1.size(); j++) {
                int quid = mMessageList1.get(j).imgfile;
                // Each question's marks string is parsed here; a non-numeric value throws out of
                // the loop into the outer catch, and no score is displayed.
                ttlmarks = ttlmarks +  Double.parseDouble(mMessageList1.get(j).marks);
                try {
                    g = g + sav.getFloat("testquizquestion" + quid + "mark", 0f);
                } catch (Exception ex) {

                }
                try {
                    n = n + sav.getFloat("testquizquestion" + quid + "markneg", 0f);
                } catch (Exception ex) {

                }
                try {
                    boolean r = sav.getBoolean("testquizquestion" + quid + "isright", false);
                    if (r) {
                        rans++;
                    }
                } catch (Exception ex) {

                }
                try {
                    boolean w = sav.getBoolean("testquizquestion" + quid + "iswrong", false);
                    if (w) {
                        wans++;
                    }
                } catch (Exception ex) {

                }
            }
            // Each answered question has exactly one of its two flags set, so the rest are not
            // attempted. Example: 3 questions worth 4 each, one right, one wrong with negative
            // mark 1, one skipped: g 4.0, n 1.0, total 12.0, final 3.0, percentage 25.0, and
            // counts 01, 01 and 01.
            int nans = tq - (rans + wans);
            Double finalmarks = g - n;
            // Double division does not throw on a zero total: 0/0 gives NaN, and a positive or
            // negative mark over 0 gives an infinity, which is then formatted and sent as such.
            Double avg =   ( Double.valueOf(String.valueOf(finalmarks))   /   Double.valueOf(String.valueOf(ttlmarks)) )  * 100;


            // Shows earned over total with Java's default double text, for example "3.0/12.0"; the
            // percentage below is rounded to two decimals, for example "25.00 % Score".
            txtmarksdesc.setText(finalmarks + "/" +ttlmarks);
            String avgpercent=String.format("%.02f", avg);
            txtmarksscore.setText(avgpercent+" % Score");
            // Counts below ten are padded to two digits, so 7 shows as "07" while 12 stays "12".
            if (rans < 10) {
                resultrighans.setText("0" + String.valueOf(rans));
            } else {
                resultrighans.setText(String.valueOf(rans));
            }
            if (wans < 10) {
                resultwrongans.setText("0" + String.valueOf(wans));
            } else {
                resultwrongans.setText(String.valueOf(wans));
            }
            if (nans < 10) {
                resultnotans.setText("0" + String.valueOf(nans));
            } else {
                resultnotans.setText(String.valueOf(nans));
            }
            // Sends the user's mobile, the quiz id and the unrounded values as strings, for
            // example "3.0", "12.0" and "25.0"; the reply sets the rank text.
            quizcomplete(usermobilevalue,String.valueOf(quizuniqueid),String.valueOf(finalmarks),String.valueOf(ttlmarks),String.valueOf(avg));
        } catch (Exception ex) {
            Log.e("ErrorResult", ex.getMessage());
        }
    }


    /**
     * Shows the question at the given index, or the score card once the index passes the last
     * question. The branches compare the index with the list size n in order, so with n equal to 1
     * an index of 0 takes the last-question branch. Example with n equal to 5: index 5 shows "5/5"
     * and the score card; index 4 shows "5/5" with Next reading Finish; index 0 shows "1/5" with
     * the back buttons hidden; index 2 shows "3/5".
     */
    public void getQuestion(int indexno) {
        try{
            // The previous question's timer is cancelled first, so its finish does not advance the
            // index again while this question is shown.
            questiontimer.cancel();
        } catch (Exception cxz){

        }
        try {
            btnnext.setText("Next");
            if (mMessageList1.size() == (indexno)) {
                quiztitleqcount.setText(indexno + "/" + mMessageList1.size());
                btnprevious.setVisibility(View.VISIBLE);
                btnpreviousques.setVisibility(View.VISIBLE);
                // Both back buttons are shown on reaching the end, but the jump-to-start button
                // stays hidden once this quiz's review flag has been set by using it.
                SharedPreferences pref=getPreferences(Context.MODE_PRIVATE);
                if(pref.contains("testquizreview" + quizuniqueid)){
                    if(pref.getBoolean("testquizreview" + quizuniqueid,false)){
                        btnprevious.setVisibility(View.GONE);
                    }
                }
                btnnext.setVisibility(View.INVISIBLE);
                scrl.setVisibility(View.GONE);
                scorecard.setVisibility(View.VISIBLE);
                getscoreboard();
            } else if (mMessageList1.size() == (indexno + 1)) {
                quiztitleqcount.setText((indexno + 1) + "/" + mMessageList1.size());

                btnprevious.setVisibility(View.VISIBLE);
                btnpreviousques.setVisibility(View.VISIBLE);
                SharedPreferences pref=getPreferences(Context.MODE_PRIVATE);
                if(pref.contains("testquizreview" + quizuniqueid)){
                    if(pref.getBoolean("testquizreview" + quizuniqueid,false)){
                        btnprevious.setVisibility(View.GONE);
                    }
                }
                btnnext.setText("Finish");
                btnnext.setVisibility(View.VISIBLE);
            } else if (indexno == 0) {

                btnprevious.setVisibility(View.GONE);
                btnpreviousques.setVisibility(View.INVISIBLE);
                btnnext.setVisibility(View.VISIBLE);
                quiztitleqcount.setText((indexno + 1) + "/" + mMessageList1.size());
            } else if (indexno > mMessageList1.size()) {

                quiztitleqcount.setText(indexno + "/" + mMessageList1.size());
                scrl.setVisibility(View.GONE);
                scorecard.setVisibility(View.VISIBLE);
                btnpreviousques.setVisibility(View.VISIBLE);
                getscoreboard();
            } else {

                quiztitleqcount.setText((indexno + 1) + "/" + mMessageList1.size());
                btnprevious.setVisibility(View.GONE);
                btnnext.setVisibility(View.VISIBLE);
                btnpreviousques.setVisibility(View.VISIBLE);
            }
            if (mMessageList1.size() > 0) {
                // Every option is reset to the plain background; only a restored answer below
                // highlights one again.
                aoption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                boption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                coption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                doption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                txtviequestion = (TextView) findViewById(R.id.question);
                questionmath=findViewById(R.id.questionmath);
                MathView optiona=findViewById(R.id.optiona);
                MathView optionb=findViewById(R.id.optionb);
                MathView optionc=findViewById(R.id.optionc);
                MathView optiond=findViewById(R.id.optiond);
                TextView explain =  findViewById(R.id.explain);

                valuemsth=mMessageList1.get(indexno).title;
                tex=mMessageList1.get(indexno).title;
                onquestionsetmath(mMessageList1.get(indexno).title);

                txtviequestion.setVisibility(View.GONE);
                optiona.setText(mMessageList1.get(indexno).email);
                optionb.setText(mMessageList1.get(indexno).fulname);
                optionc.setText(mMessageList1.get(indexno).itsid);
                optiond.setText(mMessageList1.get(indexno).mobile);

                explain.setText(mMessageList1.get(indexno).Newsdet);
                questionmarks.setText(mMessageList1.get(indexno).marks);
                qmarks.setText(mMessageList1.get(indexno).marks);

                // When negative marking is off for a question, its negative mark view reads "0",
                // so a wrong answer stores a penalty of 0.
                if(mMessageList1.get(indexno).isnegetive){
                    qmarksneg.setText(mMessageList1.get(indexno).negetivemarks);
                }else{
                    qmarksneg.setText("0");
                }

                // For timed questions, timevalue is parsed as whole seconds and starts the
                // per-question timer; a non-integer value throws into the catch below, after the
                // views above are already filled.
                if(mMessageList1.get(indexno).istime){
                    questiontime.setVisibility(View.VISIBLE);
                    startquestioncountdown(Integer.parseInt(mMessageList1.get(indexno).timevalue));
                }else{
                    questiontime.setVisibility(View.GONE);
                }
                // qid and rightans are set before the restore below, because setclickrightans
                // compares against rightans and saves under qid.
                qid = mMessageList1.get(indexno).imgfile;
                rightans = mMessageList1.get(indexno).occupation;
                scrl.setVisibility(View.VISIBLE);
                SharedPreferences sav = getPreferences(Context.MODE_PRIVATE);
                try {
                    // Restore a previously given answer for this question
                    if (sav.contains("testquestionid" + qid)) {
                        // Replaying the stored letter through setclickrightans highlights it and
                        // saves it again with this question's current marks. The explanation box
                        // is GONE when the question has an answer and INVISIBLE, keeping its
                        // space, when it does not.
                        String reans = sav.getString("testquestionid" + qid, null);
                        setclickrightans(reans);
                        isanswered = true;
                        explation.setVisibility(View.GONE);
                    } else {
                        isanswered = false;
                        explation.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception ex) {
                    isanswered = false;
                }
            }
        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
        }
    }

    /**
     * Puts the question text into the MathView; it shows tex, which getQuestion sets to the same
     * question text just before calling.
     */
    public void onquestionsetmath(String content) {
        try {
            questionmath = (MathView)findViewById(R.id.questionmath);
            questionmath.setText(tex);
        }catch (Exception ex){

        }
    }

    public void startquizcountdown(int totalminutes) {
        try {
            // milliseconds to run the clock for
            mCountDownTimer = new CountDownTimer(totalminutes * 60 * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Whole seconds remaining are split into minutes and seconds. Example: 95,400
                    // ms left is 95 s, shown as "01:35 Minutes"; minutes do not wrap at sixty, so
                    // 90 minutes shows "90:00".
                    int seconds = (int) (millisUntilFinished / 1000) % 60;
                    int minutes = (int) (millisUntilFinished / 1000) / 60;
                    String second = seconds < 10 ? "0" + seconds : String.valueOf(seconds);
                    String minuteval = minutes < 10 ? "0" + minutes : String.valueOf(minutes);
                    quiztimetxt.setText(minuteval + ":" + second + " Minutes");
                }

                // When test time runs out, the question timer is stopped so it cannot advance
                // further, navigation is hidden, and the score card is built from the answers
                // stored so far.
                public void onFinish() {
                    try{
                        questiontimer.cancel();
                    }catch (Exception cx){

                    }
                    btnprevious.setVisibility(View.GONE);
                    btnpreviousques.setVisibility(View.INVISIBLE);
                    btnnext.setVisibility(View.INVISIBLE);
                    scrl.setVisibility(View.GONE);
                    scorecard.setVisibility(View.VISIBLE);
                    getscoreboard();
                }
            };
            mCountDownTimer.start();
        } catch (Exception ex) {

        }
    }

    public void startquestioncountdown(int totalseconds) {

        try {

            // milliseconds to run the clock for
            questiontimer = new CountDownTimer(totalseconds * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    int seconds = (int) (millisUntilFinished / 1000) % 60;
                    int minutes = (int) (millisUntilFinished / 1000) / 60;
                    String second = seconds < 10 ? "0" + seconds : String.valueOf(seconds);
                    String minuteval = minutes < 10 ? "0" + minutes : String.valueOf(minutes);
                    questiontime.setText(minuteval + ":" + second + " Minutes");
                }
                // Running out of time advances exactly as Next does; on the last question this
                // reaches an index equal to the list size, which shows the score card.
                public void onFinish() {
                    indexno++;
                    getQuestion(indexno);
                }
            };
            questiontimer.start();

        }catch (Exception ex){

        }

    }

    public void quizcomplete(String studentmobile,String quizid,String gettingmarks,String totalmarks,String per) {
        try {
            // The result values are concatenated into the query string of a GET request, in the
            // order the parameters are passed.
            String rest = "https://admin.quizportal.example/Webservices/testcomplete.aspx?usermobile=" + studentmobile+"&quizid="+quizid+"&gettingmarks="+gettingmarks+"&totalmarks="+totalmarks+"&percentage="+per+"";
            Log.e("Testcomplete", rest);
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            queue.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) queue.stop(); });
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, rest, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("Rest Response", response.toString());


                    String dataabs = response.toString();


                    if (dataabs != null) {
                        JSONObject json;
                        try {
                            json = new JSONObject(dataabs);
                            // The reply's "details" array is parsed into rank entries, and its
                            // "rankid" value is kept in imgfile; a parse failure leaves the list
                            // empty and the rank text unchanged.
                            mMessageList3.clear();
                            JSONArray files = json.getJSONArray("details");
                            for (int i = 0; files.length() > i; i++) {
                                JSONObject fileobj = files.getJSONObject(i);
                                MessageWrapper m = new MessageWrapper();
                                m.imgfile = fileobj.getInt("rankid");

                                mMessageList3.add(m);
                            }

                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                    }

                    if (mMessageList3.size() > 0) {

                        MessageWrapper m=mMessageList3.get(0);
                        txtrank.setText("Rank - "+m.imgfile);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Rest Response", error.toString());
                }
            });
            queue.add(request);
        }catch (Exception s){

        }
    }

    //share  screenshot

    public Bitmap getScreenShot() {
        // The whole window's root view is drawn from its drawing cache, so the image includes
        // everything visible, not just the content area.
        View rootView = findViewById(android.R.id.content).getRootView();
        rootView = rootView.getRootView();
        rootView.setDrawingCacheEnabled(true);
        // The cached bitmap is copied before the cache is switched off, because turning the cache
        // off can release the cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public File store(Bitmap bm, String fileName) {
        // The image is written to the shared Pictures directory under one fixed name, so each
        // share overwrites the previous image; a write failure returns null.
        File defiledir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        file = new File(defiledir, "Missiongyan" + ".jpg");
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 85, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;

    }


    public void shareImage(File file) {
        // FileProvider builds a content URI for the file under the authority of the package name
        // plus ".provider"; a provider with exactly that authority must be declared, or this call
        // throws.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Mission Gyan");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Mission Gyan (Let's Learn Together). Start learning free from India's best faculties, Click here to Download Mission Gyan https://play.google.com/store/apps/details?id=com.lorberia.gyan");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the app chosen in the chooser open the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(Intent.createChooser(shareIntent, "Share Screenshot"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "No App Available", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Downloads an image in the background and installs it into a LevelListDrawable. The first
     * argument is the image URL string and the second is the drawable; any other types throw
     * ClassCastException. On the main thread, a downloaded bitmap becomes level 1 of the drawable,
     * with bounds equal to the bitmap size, and that level is selected. A failed download returns
     * null and leaves the drawable unchanged.
     */
    class LoadImage extends AsyncTask<Object, Void, Bitmap> {

        private LevelListDrawable mDrawable;

        @Override
        protected Bitmap doInBackground(Object... args) {
            String source = (String) args[0];
            mDrawable = (LevelListDrawable) args[1];
            Log.d(TAG, "doInBackground " + source);
            try {
                InputStream is = new URL(source).openStream();
                return BitmapFactory.decodeStream(is);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            Log.d(TAG, "onPostExecute drawable " + mDrawable);
            Log.d(TAG, "onPostExecute bitmap " + bitmap);
            if (bitmap != null) {
                BitmapDrawable d = new BitmapDrawable(bitmap);
                mDrawable.addLevel(1, 1, d);
                mDrawable.setBounds(0, 0, bitmap.getWidth(),bitmap.getHeight());
                mDrawable.setLevel(1);

                // Re-set the text so the loaded drawable is redrawn
                CharSequence t = txtviequestion.getText();
                txtviequestion.setText(t);
            }
        }
    }

    /** Both clocks stop with the screen. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either timer may never have been created, for example with no test time or no timed
        // question, so each is checked for null before it is cancelled.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (questiontimer != null) {
            questiontimer.cancel();
        }
    }
}
