/*
 * Runs a four-option quiz one question at a time, loading the questions over HTTP with Volley and
 * keeping chosen answers and right/wrong counts in the default SharedPreferences. onCreate binds
 * the views and calls getquestions, whose response handler keeps the quiz JSON under "quizdata"
 * plus the quiz id, parses it into mMessageList1 and shows the first entry through getQuestion.
 * getQuestion fills the option views and sets the fields qid and rightans, which setclickrightans
 * and saveanswer read when an option is tapped, so a question must be on screen before any click
 * is recorded. Moving one step past the last question shows the scorecard that getscoreboard fills
 * from the stored counters, and restart deletes those counters and the stored answers. Share
 * captures the screen, writes it with store and hands it to other apps through a FileProvider
 * content URI.
 */
package com.lorberia.gyan;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionActivity extends AppCompatActivity {

    String TAG;
    /**
     * Looked up again from the layout on every getQuestion call rather than once in onCreate.
     */
    MathView txtviequestion;
    TextView testquiztitle,txtusernamevalue,rightanswersview,wronganswersview,notanswerdview,quiztitleqcount,totalquestionsview;
    /**
     * indexno is the position in mMessageList1 being shown; it may equal the list size, which
     * stands for the scorecard. quizuniqueid is the quiz id from the intent and is the suffix of
     * the quizright and quizwrong counter keys.
     */
    int indexno= 0,quizuniqueid=0;
    /**
     * Id of the question on screen, taken from the item's "id" field; saveanswer and getQuestion
     * use it as the suffix of the "questionid" answer key. getquestions declares a local qid of
     * its own, so it leaves this field untouched.
     */
    int qid= 0;
    /**
     * Letter of the correct option for the question on screen, copied from the item's "rightans"
     * field; setclickrightans compares it with "A" to "D" by exact string equality.
     */
    String rightans ="";
    /**
     * isanswered blocks the four option listeners once the shown question has a stored answer.
     * isright is written by setclickrightans just before it calls saveanswer, which reads it to
     * choose the counter to increase.
     */
    boolean isanswered =false,isright = false;
    LinearLayout aoption,boption,coption,doption,explation,scorecard,congratulationslayout,headersection;
    Button share,btnnext,btnprevious,restart,backbtn;
    String usernamevalue="";
    LottieAnimationView pb;
    ScrollView scrl;
    /**
     * Last screenshot file written by store; every share writes to the same path.
     */
    File file;
    /**
     * Questions of the current quiz in server order, cleared and rebuilt on each parse; indexno
     * and getQuestion index into it.
     */
    ArrayList<MessageWrapper> mMessageList1 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        // The value stored under "username"; null when none has been saved.
        SharedPreferences pmg = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        usernamevalue = pmg.getString("username",null);

        share = (Button)findViewById(R.id.share);

        btnnext = (Button)findViewById(R.id.btnnext);
        btnprevious = (Button)findViewById(R.id.btnprevious);
        scorecard = (LinearLayout) findViewById(R.id.scorecard);
        headersection = (LinearLayout)findViewById(R.id.headersection);
        testquiztitle = (TextView)findViewById(R.id.testquiztitle);
        txtusernamevalue = (TextView)findViewById(R.id.txtusernamevalue);

        backbtn = (Button)findViewById(R.id.backbtn);
        restart= (Button)findViewById(R.id.restart);

        aoption = (LinearLayout)findViewById(R.id.aoption);
        boption = (LinearLayout)findViewById(R.id.boption);
        coption = (LinearLayout)findViewById(R.id.coption);
        doption = (LinearLayout)findViewById(R.id.doption);
        explation = (LinearLayout)findViewById(R.id.explainbox);
         rightanswersview = (TextView)findViewById(R.id.resultrighans);
         wronganswersview = (TextView)findViewById(R.id.resultwrongans);
         notanswerdview = (TextView)findViewById(R.id.resultnotans);
        quiztitleqcount = (TextView) findViewById(R.id.quiztitleqcount);

        txtusernamevalue.setText(usernamevalue);
        // getquestions only queues a request; its Volley callbacks run later on the main thread
        // after onCreate has returned, so congratulationslayout below is bound by the time
        // getQuestion and setclickrightans use it.
        getquestions();

        congratulationslayout = (LinearLayout)findViewById(R.id.congratulationslayout);

        // Resets the quiz: deletes both counters and the stored answer of every question in
        // mMessageList1, then shows the first question. The stored "quizdata" copy is kept, so the
        // same questions come back.
        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    congratulationslayout.setVisibility(View.GONE);
                    scorecard.setVisibility(View.GONE);
                    SharedPreferences pmg = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    try
                    {
                        // commit writes synchronously, so the keys are gone before getQuestion
                        // below checks for stored answers; each removal has its own catch so one
                        // failure does not stop the rest.
                        pmg.edit().remove("quizright"+quizuniqueid).commit();
                    }catch(Exception exp){

                    }
                    try
                    {
                        pmg.edit().remove("quizwrong"+quizuniqueid).commit();
                    }catch(Exception exp){

                    }
                    for(int ilop =0;ilop<mMessageList1.size();ilop++)
                    {
                        try
                        {
                            // Keys use imgfile, the question id, which is the same value
                            // getQuestion puts in qid and saveanswer writes under.
                            pmg.edit().remove("questionid"+mMessageList1.get(ilop).imgfile).commit();
                        }catch(Exception exp){

                        }
                    }
                    // Reset as well so that Next and Previous step from the first question again.
                    indexno = 0;
                    getQuestion(0);
                }catch(Exception exp){

                }
            }
        });

        // No upper bound here: from the last question, say index 4 of 5, Next gives 5, which
        // getQuestion treats as the end and answers with the scorecard, hiding this button.
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                congratulationslayout.setVisibility(View.GONE);
                indexno = indexno + 1;
                getQuestion(indexno);
            }
        });

        btnprevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps indexno from going below zero; getQuestion also hides this button at index
                // 0.
                if(indexno > 0)
                {
                    congratulationslayout.setVisibility(View.GONE);
                    indexno = indexno - 1;
                    getQuestion(indexno);
                }
            }
        });

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        aoption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps after a stored answer are ignored, so a question is not answered or counted
                // twice; the letter passed uses the same format as rightans.
                if(!isanswered)
                {
                    setclickrightans("A");
                }
            }
        });

        boption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isanswered)
                {
                    setclickrightans("B");
                }
            }
        });

        coption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isanswered)
                {
                    setclickrightans("C");
                }
            }
        });

        doption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isanswered)
                {
                    setclickrightans("D");
                }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    // Hidden so they do not appear in the screenshot, and shown again after the
                    // share intent is started, or when sharing fails.
                    restart.setVisibility(View.GONE);
                    backbtn.setVisibility(View.GONE);
                    share.setVisibility(View.GONE);

                    // The screenshot is taken after the buttons above are hidden, then written to
                    // storage and handed to the share chooser.
                    Bitmap bitmap;
                    bitmap = getScreenShot();
                    File imagePath = store(bitmap, "missiongyan");
                    shareImage(imagePath);
                    // startActivity returns once the chooser is launched, so the buttons come back
                    // right away.
                    restart.setVisibility(View.VISIBLE);
                    backbtn.setVisibility(View.VISIBLE);
                    share.setVisibility(View.VISIBLE);

                }catch(Exception exp){
                    restart.setVisibility(View.VISIBLE);
                    backbtn.setVisibility(View.VISIBLE);
                    share.setVisibility(View.VISIBLE);
                }
            }
        });


    }



    // Background Color Change
    public void setclickrightans(String clickedanswer)
    {
        // Colours the four options for a chosen letter and records it. The clicked option turns
        // green when it equals rightans, which also shows congratulationslayout; otherwise it
        // turns red and the option holding rightans turns green, the rest being reset to white.
        // For example, with rightans "C" and a click on "A", A is red, C green, B and D white,
        // isright is false and saveanswer(qid, "A") runs. getQuestion also calls this to redraw a
        // stored answer, and saveanswer then finds the key and changes nothing.
        try
        {
            Log.e("Rightans",rightans+" qid"+qid);
            // A letter other than A to D matches no branch, so nothing is painted or saved.
            if(clickedanswer.equals("A"))
            {
                if(rightans.equals("A"))
                {
                    // isright has to be set before saveanswer runs at the end of this branch,
                    // since saveanswer reads it.
                    isright =true;
                    //  Show Greeting
                    congratulationslayout.setVisibility(View.VISIBLE);
                    aoption.setBackground(getDrawable(R.drawable.buttongreen));
                    boption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    coption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    doption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                }
                else
                {
                    isright =false;
                    aoption.setBackground(getDrawable(R.drawable.buttonred));
                    boption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    coption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    doption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));

                    // If rightans is none of B, C or D, only the red clicked option stands out.
                    if(rightans.equals("B"))
                    {
                        boption.setBackground(getDrawable(R.drawable.buttongreen));
                        coption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                        doption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    }
                    else if(rightans.equals("C"))
                    {
                        boption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                        coption.setBackground(getDrawable(R.drawable.buttongreen));
                        doption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    }
                    else if(rightans.equals("D"))
                    {
                        boption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                        coption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                        doption.setBackground(getDrawable(R.drawable.buttongreen));
                    }
                }

                // set Answer
                saveanswer(qid,"A");
            }
            else if(clickedanswer.equals("B"))
            {
                // Same steps as the A branch with B as the clicked option.
                if(rightans.equals("B"))
                {
                    isright =true;
                    congratulationslayout.setVisibility(View.VISIBLE);
                    aoption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    boption.setBackground(getDrawable(R.drawable.buttongreen));
                    coption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    doption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                }
                else
                {
                    isright =false;
                    boption.setBackground(getDrawable(R.drawable.buttonred));
                    aoption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    coption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    doption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));

                    if(rightans.equals("A"))
                    {
                        aoption.setBackground(getDrawable(R.drawable.buttongreen));
                        coption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                        doption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    }
                    else if(rightans.equals("C"))
                    {
                        aoption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                        coption.setBackground(getDrawable(R.drawable.buttongreen));
                        doption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    }
                    else if(rightans.equals("D"))
                    {
                        aoption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                        coption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                        doption.setBackground(getDrawable(R.drawable.buttongreen));
                    }
                }

                // set Answer
                saveanswer(qid,"B");
            }
            else if(clickedanswer.equals("C"))
            {
                if(rightans.equals("C"))
                {
                    isright =true;
                    congratulationslayout.setVisibility(View.VISIBLE);
                    aoption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    boption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    coption.setBackground(getDrawable(R.drawable.buttongreen));
                    doption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                }
                else
                {
                    isright =false;
                    coption.setBackground(getDrawable(R.drawable.buttonred));
                    aoption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    boption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    doption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));

                    if(rightans.equals("A"))
                    {
                        aoption.setBackground(getDrawable(R.drawable.buttongreen));
                        boption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                        doption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    }
                    else if(rightans.equals("B"))
                    {
                        aoption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                        boption.setBackground(getDrawable(R.drawable.buttongreen));
                        doption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    }
                    else if(rightans.equals("D"))
                    {
                        aoption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                        boption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                        doption.setBackground(getDrawable(R.drawable.buttongreen));
                    }
                }

                // set Answer
                saveanswer(qid,"C");
            }
            else if(clickedanswer.equals("D"))
            {
                if(rightans.equals("D"))
                {
                    isright =true;
                    congratulationslayout.setVisibility(View.VISIBLE);
                    aoption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    boption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    coption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    doption.setBackground(getDrawable(R.drawable.buttongreen));
                }
                else
                {
                    isright = false;
                    doption.setBackground(getDrawable(R.drawable.buttonred));
                    aoption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    boption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    coption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));

                    if(rightans.equals("A"))
                    {
                        aoption.setBackground(getDrawable(R.drawable.buttongreen));
                        boption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                        coption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    }
                    else if(rightans.equals("B"))
                    {
                        aoption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                        boption.setBackground(getDrawable(R.drawable.buttongreen));
                        coption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                    }
                    else if(rightans.equals("C"))
                    {
                        aoption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                        boption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                        coption.setBackground(getDrawable(R.drawable.buttongreen));
                    }
                }

                // set Answer
                saveanswer(qid,"D");
            }
        }catch (Exception ex)
        {
            // Any exception is only logged, leaving the backgrounds as far as they had been set.
            Log.e("Error Message--------",ex.getMessage());
        }
    }

    /**
     * Records the first answer given for question keyval under "questionid"+keyval and counts it
     * as right or wrong in the quiz's counters, using isright as set by the caller. Later calls
     * for the same question leave storage alone, which keeps replays and repeated taps from
     * counting twice.
     */
    public void saveanswer(int keyval,String othervalue)
    {
        try
        {
            //Save Answer to device storage
            SharedPreferences pmg = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // This key check is what makes the first answer final; contains sees a value written
            // with apply at once, since apply updates the in-memory copy before writing to disk.
            if(!pmg.contains("questionid"+keyval))
            {
                pmg.edit().putString("questionid"+keyval,othervalue).apply();
                // Set here so the option listeners stop at once.
                isanswered = true;
                if(isright)
                {
                    // right answer
                    try
                    {
                        // With no key the count starts at 1; with quizright7 holding 3 it becomes
                        // 4. The local rightans here holds the count and hides the field of the
                        // same name.
                        if(pmg.contains("quizright"+quizuniqueid))
                        {
                            // right answer
                            int rightans =pmg.getInt("quizright"+quizuniqueid,0);
                            pmg.edit().putInt("quizright"+quizuniqueid,(rightans+1)).apply();
                        }
                        else
                        {
                            // right answer
                            pmg.edit().putInt("quizright"+quizuniqueid,(1)).apply();
                        }

                    }catch(Exception exp){

                    }
                }
                else
                {
                    // wrong answer
                    try
                    {
                        // Same counting for wrong answers: absent gives 1, an existing 2 becomes
                        // 3.
                        if(pmg.contains("quizwrong"+quizuniqueid))
                        {
                            // wrong answer
                            int rightans =pmg.getInt("quizwrong"+quizuniqueid,0);
                            pmg.edit().putInt("quizwrong"+quizuniqueid,(rightans+1)).apply();
                        }
                        else
                        {
                            // wrong answer
                            pmg.edit().putInt("quizwrong"+quizuniqueid,(1)).apply();
                        }

                    }catch(Exception exp){

                        // If reading or writing the counter fails, it is set to 1.
                        pmg.edit().putInt("quizwrong"+quizuniqueid,(1)).apply();
                    }
                }
                // The explanation box appears only after the first recorded answer.
                explation.setVisibility(View.VISIBLE);
            }

        }catch(Exception exp){

        }
    }

    /**
     * Reads the quiz id, category id and title from the intent extras and, for a positive quiz id,
     * requests the questions with a single GET. Success and error both end in the handler shown,
     * which chooses between the question screen and the commingsoon layout.
     */
    public void getquestions()
    {
        try
        {
            pb = (LottieAnimationView) findViewById(R.id.pbLoading);
            scrl = (ScrollView)findViewById(R.id.scrollview);
            pb.setVisibility(View.VISIBLE);

            // Without extras, getExtras gives null and the next line throws; the catch at the end
            // only hides the loading view.
            Bundle extras = getIntent().getExtras();
            // getInt falls back to 0 for a missing key.
            final int catid= extras.getInt("maincatid");
            final int qid= extras.getInt("quizid");
            final String quiztitle= extras.getString("quiztitle");
            testquiztitle.setText(quiztitle);
            quizuniqueid = qid;
            // With a quiz id of 0 or less no request is made and the loading view stays on screen.
            if(qid>0)
            {
                TextView vtitle = (TextView)findViewById(R.id.quiztitle);
                vtitle.setText(quiztitle);
                String url = "https://admin.quizserver.example/Webservices/quizquestions.aspx?quiz_catid="+catid+"&quizid="+qid;
                // A new queue per call; the listener on the next line stops it once its request
                // has finished, since it carries only this one request.
                RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
                queue.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) queue.stop(); });
                // Held in a variable so the error listener below can call it to show the stored
                // copy.
                final Response.Listener<JSONObject> shown = new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Rest Response", response.toString());
                        String mMessage="";
                        JSONObject obj = null;
                        JSONArray arrayObj;
                        SharedPreferences pmg = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                        try
                        {
                            // The first successful response is stored under "quizdata"+qid; from
                            // then on the stored string is parsed and the response body is not
                            // read, so later changes on the server are not picked up for this quiz
                            // id.
                            if(pmg.contains("quizdata"+qid))
                            {
                                mMessage = pmg.getString("quizdata"+qid,null);
                                Log.e("Pref File Value",mMessage);
                            }
                            else
                            {
                                mMessage = response.toString();
                                pmg.edit().putString("quizdata"+qid,mMessage).apply();
                            }
                        }catch(Exception exp){
                            // If reading the stored value fails, for example because the key holds
                            // a non-string value and getString throws, the response is used and
                            // written over it.
                            mMessage = response.toString();
                            pmg.edit().putString("quizdata"+qid,mMessage).apply();
                        }

                        try {
                            if(mMessage!=null)
                            {
                                obj = new JSONObject(mMessage);
                                // Cleared so a second parse replaces the list rather than
                                // appending to it.
                                mMessageList1.clear();
                                // Expects an object with a "details" array whose items carry an
                                // int "id" and strings "question", "optiona" to "optiond",
                                // "rightans" and "details". A missing or mistyped field throws
                                // JSONException, which ends the loop; items parsed before it stay
                                // in the list.
                                arrayObj = obj.getJSONArray("details");
                                for (int iPlop= 0; arrayObj.length() > iPlop; iPlop++) {
                                    final JSONObject item = arrayObj.getJSONObject(iPlop);
                                    MessageWrapper wrp = new MessageWrapper();
                                    // imgfile holds the id, email to mobile hold options A to D,
                                    // occupation the correct letter and Newsdet the explanation,
                                    // which is how getQuestion reads them back.
                                    wrp.imgfile =item.getInt("id");
                                    wrp.title =item.getString("question");
                                    wrp.email =item.getString("optiona");
                                    wrp.fulname =item.getString("optionb");
                                    wrp.itsid =item.getString("optionc");
                                    wrp.mobile =item.getString("optiond");
                                    wrp.occupation =item.getString("rightans");
                                    wrp.Newsdet =item.getString("details");
                                    try{
                                        wrp.isresponse=false;
                                    }catch(Exception exp2){
                                        wrp.isresponse=false;
                                    }
                                    wrp.whatsapp="";
                                    mMessageList1.add(wrp);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // An empty list, whether from no items or a failure on the first item,
                        // hides the loading view and shows commingsoon instead of the questions.
                        if(mMessageList1.size()>0)
                        {
                            pb.setVisibility(View.GONE);
                            scrl.setVisibility(View.VISIBLE);
                            // Shows the first question; Previous is hidden again, as getQuestion
                            // does at index 0.
                            getQuestion(0);
                            btnprevious.setVisibility(View.INVISIBLE);
                        }
                        else
                        {
                            pb.setVisibility(View.GONE);
                            LinearLayout l = (LinearLayout) findViewById(R.id.commingsoon);
                            l.setVisibility(View.VISIBLE);
                            scrl.setVisibility(View.GONE);
                        }
                    }
                };
                JsonObjectRequest jeq = new JsonObjectRequest(Request.Method.GET, url, null, shown, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The stored copy, which wins over any response, is shown as a response
                        // would show it; with none, the commingsoon layout. No retry is made.
                        Log.e("Rest Response", error.toString());
                        if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).contains("quizdata"+qid)) {
                            // An empty object is enough because the handler finds the stored key
                            // and parses the stored string instead.
                            shown.onResponse(new JSONObject());
                        } else {
                            pb.setVisibility(View.GONE);
                            findViewById(R.id.commingsoon).setVisibility(View.VISIBLE);
                        }
                    }
                }
                );
                // Adding the request starts it; both callbacks are delivered on the main thread.
                queue.add(jeq);
            }

        }catch(Exception exp)
        {
            try
            {
                // pb may still be null if the failure happened before it was bound.
                pb.setVisibility(View.GONE);
            }catch(Exception exp2){

            }

        }


    }

    /**
     * Shows right, wrong and unattempted counts for the quiz, reading the counters saveanswer
     * keeps and deriving the unattempted count from the size of mMessageList1.
     */
    public void getscoreboard()
    {
        try
        {
            // Header hidden on the scorecard; getQuestion shows it again on its next call.
            headersection.setVisibility(View.GONE);

            int totaltestquestions=mMessageList1.size(),rightscore=0,wrongscore=0,attemptedquestions=0,notattemptedquestions=0;
            SharedPreferences pmg = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            if(pmg.contains("quizright"+quizuniqueid))
            {
                // right answer
                rightscore =pmg.getInt("quizright"+quizuniqueid,0);
            }
            if(pmg.contains("quizwrong"+quizuniqueid))
            {
                // wrong answer
                wrongscore =pmg.getInt("quizwrong"+quizuniqueid,0);
            }
            // Example: 10 questions with 6 right and 3 wrong give 9 attempted and 1 unattempted,
            // shown as "06", "03" and "01".
            attemptedquestions = rightscore + wrongscore;
            notattemptedquestions = totaltestquestions - attemptedquestions;
            // Counts below 10 get a leading zero so they read as two digits; 10 and above are
            // shown as they are.
            if(rightscore < 10)
            {
                rightanswersview.setText("0"+rightscore);
            }
            else
            {
                rightanswersview.setText(String.valueOf(rightscore));
            }

            if(wrongscore < 10)
            {
                wronganswersview.setText("0"+wrongscore);
            }
            else
            {
                wronganswersview.setText(String.valueOf(wrongscore));
            }

            if(notattemptedquestions < 10)
            {
                notanswerdview.setText("0"+notattemptedquestions);
            }
            else
            {
                notanswerdview.setText(String.valueOf(notattemptedquestions));
            }

        }catch (Exception exp){
            Log.e("ErrorResult",exp.getMessage());
        }
    }

    /**
     * Shows entry index of mMessageList1, or the scorecard when index equals the list size, and
     * updates the position label, the Previous and Next buttons and the fields qid and rightans. A
     * question with a stored answer is redrawn through setclickrightans and locked; otherwise it
     * is unlocked with the explanation hidden. congratulationslayout is not hidden here; callers
     * do that first.
     */
    public void getQuestion(int index)
    {
        try
        {
            headersection.setVisibility(View.VISIBLE);
            // index equal to size is the end: with 8 questions, index 8 shows "8/8", hides both
            // buttons and fills the scorecard.
            if(mMessageList1.size() ==index)
            {
                quiztitleqcount.setText(index+"/"+mMessageList1.size());
                btnprevious.setVisibility(View.INVISIBLE);
                btnnext.setVisibility(View.INVISIBLE);
                scrl.setVisibility(View.GONE);
                scorecard.setVisibility(View.VISIBLE);
                getscoreboard();
            }
            else
            {
                if(index == 0)
                {
                    btnprevious.setVisibility(View.INVISIBLE);
                    btnnext.setVisibility(View.VISIBLE);
                    // The label is 1-based: index 0 of 8 reads "1/8".
                    quiztitleqcount.setText((index+1)+"/"+mMessageList1.size());
                }
                else if(index>mMessageList1.size())
                {
                    quiztitleqcount.setText(index+"/"+mMessageList1.size());
                    scrl.setVisibility(View.GONE);
                    scorecard.setVisibility(View.VISIBLE);
                    getscoreboard();
                }
                else
                {
                    quiztitleqcount.setText((index+1)+"/"+mMessageList1.size());
                    btnprevious.setVisibility(View.VISIBLE);
                    btnnext.setVisibility(View.VISIBLE);
                }
            }
            if(mMessageList1.size() > 0)
            {
                // Backgrounds are reset because the colours of the previous question stay on the
                // reused views.
                aoption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                boption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                coption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));
                doption.setBackground(getDrawable(R.drawable.buttonboxwhiteshade));

                txtviequestion =(MathView)findViewById(R.id.question);
                MathView vva = (MathView)findViewById(R.id.optiona);
                MathView vvb = (MathView)findViewById(R.id.optionb);
                MathView vvc = (MathView)findViewById(R.id.optionc);
                MathView vvd = (MathView)findViewById(R.id.optiond);
                TextView explaintxt = (TextView)findViewById(R.id.explain);

                txtviequestion.setText((mMessageList1.get(index).title));
                // Option texts come from email, fulname, itsid and mobile in that order, matching
                // how the parser filled them.
                vva.setText(mMessageList1.get(index).email);
                vvb.setText(mMessageList1.get(index).fulname);
                vvc.setText(mMessageList1.get(index).itsid);
                vvd.setText(mMessageList1.get(index).mobile);
                explaintxt.setText(mMessageList1.get(index).Newsdet);
                // qid and rightans are set before the stored-answer check below, which depends on
                // both.
                qid = mMessageList1.get(index).imgfile;
                rightans = mMessageList1.get(index).occupation;
                scrl.setVisibility(View.VISIBLE);

                SharedPreferences pmg = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                try
                {
                    // A stored letter is replayed through setclickrightans to redraw its colours;
                    // saveanswer then finds the key and leaves the counters as they are.
                    if(pmg.contains("questionid"+qid))
                    {
                        String setalreadyclick = pmg.getString("questionid"+qid,null);
                        setclickrightans(setalreadyclick);
                        // Set here because saveanswer returns early for a stored key and does not
                        // set it.
                        isanswered = true;
                        explation.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        isanswered = false;
                        // INVISIBLE hides the explanation yet keeps its space in the layout.
                        explation.setVisibility(View.INVISIBLE);
                    }
                }catch(Exception exp){
                    isanswered = false;
                }

            }

        }catch (Exception exp)
        {
            Log.e("Error",exp.getMessage());
        }
    }


    public Bitmap getScreenShot() {
        // Captures the window's root view through its drawing cache, which is turned on only for
        // this capture; createBitmap makes the result from the cache before the cache is turned
        // off again.
        View view = findViewById(android.R.id.content).getRootView().getRootView();
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Writes the bitmap as PNG to the public Pictures directory under a fixed name, and returns
     * the file, or null when writing failed. PNG is lossless, so the quality value 85 has no effect.
     */
    public File store(Bitmap bm, String fileName) {
        final File dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A fixed name, so each share replaces the previous image.
        file = new File(dirPath, "Missiongyan.jpg");
        try {
            // Flush and close run only when compressing succeeds; an exception makes the method
            // return null.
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

    /**
     * Wraps the file in a content URI and opens the system share chooser with it plus a fixed
     * subject and text.
     */
    public void shareImage(File file){
        final Uri uri;
        // The authority is the package name plus ".provider"; FileProvider throws
        // IllegalArgumentException unless a provider with that authority is set up to serve the
        // file's directory.
        uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Mission Gyan");
        intent.putExtra(Intent.EXTRA_TEXT, "Mission Gyan (Let's Learn Together). Start learning free from India's best faculties, Click here to Download Mission Gyan https://play.google.com/store/apps/details?id=com.lorberia.gyan");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without a storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            // When no app can take the intent, ActivityNotFoundException is caught and a short
            // toast is shown.
            startActivity(Intent.createChooser(intent, "Share Screenshot"));
        } catch (ActivityNotFoundException e) {
            //If no app share the image
            Toast.makeText(getApplicationContext(), "No App Available", Toast.LENGTH_SHORT).show();
        }
    }


}
