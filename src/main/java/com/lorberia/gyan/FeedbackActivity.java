/*
 * Collects feedback text and sends it in one GET request built by sendfeedback. onCreate's send
 * button calls sendfeedback only when the text is not empty. Each send gets a Volley queue of its
 * own. Its answer arrives on the main thread, and only a success answer hides the error and clears
 * the field. Username and mobile are read from the default SharedPreferences at send time, so
 * values stored after the screen opened are still used.
 */
package com.lorberia.gyan;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feedback form opened from the footers: the text goes with the stored username and mobile to
 * feedback.aspx; on success the user is thanked and the field cleared. An empty text shows an error
 * and sends nothing.
 */
public class FeedbackActivity extends AppCompatActivity {
    /**
     * Read by the send button and cleared by the response callback, so both act on the same field.
     */
    EditText feedbacktext;
    TextView errormsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        feedbacktext = findViewById(R.id.feedbacktext);
        errormsg = findViewById(R.id.errormsg);
        Button backbutton = findViewById(R.id.backbutton);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Button sendfeedback = findViewById(R.id.sendfeedback);
        sendfeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any character, even a single space, counts as text and is sent. Only a zero
                // length shows the error.
                if (feedbacktext.getText().length() > 0) {
                    sendfeedback(String.valueOf(feedbacktext.getText()));
                } else {
                    // The error stays visible through later sends until a success answer hides it
                    // at the response step.
                    errormsg.setText("Please Enter Your Feedback First !");
                    errormsg.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void sendfeedback(String feedback) {
        try {
            // A username or mobile that was never stored is sent as an empty parameter, not left
            // out of the URL.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // Each value is URL-encoded as UTF-8, so "Great lessons & notes" goes as
            // Great+lessons+%26+notes and its & does not start a new parameter.
            String urlset = "https://admin.learnportal.example/Webservices/feedback.aspx?username=" + URLEncoder.encode(sp.getString("username", ""), "UTF-8") + "&mobile=" + URLEncoder.encode(sp.getString("mobile", ""), "UTF-8") + "&feedback=" + URLEncoder.encode(feedback, "UTF-8");
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            // Stops this send's own queue once its request finishes, so a send leaves no
            // dispatcher threads running behind it.
            queue.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) queue.stop(); });
            JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, urlset, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("Rest Response", response.toString());
                    try {
                        // Expects a details array whose first entry holds issuccess. If it is
                        // false, the text and error stay as they are and nothing is shown. A
                        // missing key ends in the catch below.
                        if (response.getJSONArray("details").getJSONObject(0).getBoolean("issuccess")) {
                            errormsg.setVisibility(View.GONE);
                            feedbacktext.setText("");
                            Toast.makeText(getApplicationContext(), " Thank you for your feedback! ", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error is only logged. The typed text stays in place, so
                    // the user can press send again.
                    Log.e("Rest Response", error.toString());
                }
            });
            queue.add(jor);
        } catch (Exception err) {
        }
    }
}
