/*
 * Signs a user in with a name and mobile number confirmed by a one-time code, or as a guest. The
 * login button sends name and mobile to the register service. A first "details" entry with
 * issuccess true swaps the login panel for the OTP panel and requests a code for the mobile the
 * server returned. A successful code request starts a 60-second countdown that blocks the resend
 * link. The auth button sends the typed code to the check service. On success, or on guest login,
 * username and mobile are saved in default SharedPreferences, an animation is shown, and
 * SuperCategoryActivity replaces this screen 2.5 seconds later.
 */
package com.lorberia.gyan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    /**
     * Parse buffer shared by getLogin and CheckOTP. Each response clears it before filling it, and
     * only its first entry decides the outcome.
     */
    ArrayList<MessageWrapper> mMessageList1 = new ArrayList<MessageWrapper>();
    TextView errormsg,errormsgotp,txtusername,txtmobile,otptext,terms;
    TextView resendotp;
    LinearLayoutCompat loginview, otpview, loginsuccessanimation;
    Button loginbtn, loginauth,guestlogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // Must follow setContentView, because the findViewById calls in initview search the layout
        // set there.
        initview();
    }

    private void initview() {
        terms=findViewById(R.id.termsconditions);
        loginview = findViewById(R.id.loginpanel);
        otpview = findViewById(R.id.otppanel);
        loginsuccessanimation = findViewById(R.id.loginsuccessanimation);
        loginbtn = findViewById(R.id.loginbtn);
        loginauth = findViewById(R.id.loginauth);
        txtusername = findViewById(R.id.txtusername);
        txtmobile = findViewById(R.id.txtmobile);
        otptext = findViewById(R.id.otptext);
        errormsg = findViewById(R.id.errormsg);
        errormsgotp = findViewById(R.id.errormsgotp);
        resendotp = findViewById(R.id.resendotp);
        guestlogin=findViewById(R.id.guestlogin);
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("https://learnportal.example/terms-and-conditions/"));
                startActivity(browserIntent);
            }
        });
        // Guest login skips the server and stores a fixed username and mobile. The splash screen's
        // check for a non-empty mobile therefore sends later launches straight past this screen.
        guestlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               // save data and move next
                loginsuccessanimation.setVisibility(View.VISIBLE);
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                try {
                    // Each putString uses its own editor, and apply writes asynchronously, so the
                    // two keys are committed separately.
                    sp.edit().putString("username", "Demo_Academy").apply();
                    sp.edit().putString("mobile", "9999999999").apply();
                } catch (Exception ex) {

                }

                // The 2500 ms delay lets the success animation play. finish then removes this
                // screen so Back does not return to it.
                final Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(LoginActivity.this, SuperCategoryActivity.class));
                        finish();
                    }
                }, 2500);
            }
        });

        loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // The only client-side check is that both fields are non-empty. Validity of the
                 // values is left to the register service.
                 if(txtusername.getText().length()>0 && txtmobile.getText().length()>0)
                {
                    getLogin(String.valueOf(txtusername.getText()), String.valueOf(txtmobile.getText()));
                }
                else
                {
                    errormsg.setText("Please Enter Name and Mobile No. First !");
                    errormsg.setVisibility(View.VISIBLE);
                }
            }
        });

        loginauth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No emptiness check here: an empty code or mobile is sent as is, and the
                // service's issuccess flag decides the result.
                CheckOTP(String.valueOf(txtmobile.getText()), String.valueOf(otptext.getText()));

            }
        });

        resendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resending uses the mobile currently typed in the field, while the first request
                // in getLogin uses the mobile echoed back by the server.
                Generateotp(String.valueOf(txtmobile.getText()));
            }
        });

    }
    /**
     * Sends name and mobile to the register service. The response arrives asynchronously on
     * Volley's listener and either moves the screen to the OTP panel or shows an error.
     */
    public void getLogin(String username,String mobile) {
        try
        {
            // Uri.encode percent-escapes each value so spaces or & in input cannot split the
            // query. For example, "a b" becomes "a%20b".
            String url_data = "https://admin.learnportal.example/Webservices/register.aspx?username=" + Uri.encode(username) + "&mobile=" + Uri.encode(mobile);

            // Initialize a new RequestQueue instance
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            // Each call builds its own queue, and this listener stops that queue once its single
            // request finishes, so its worker threads do not outlive the request.
            requestQueue.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) requestQueue.stop(); });

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url_data,null, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("Rest Response", response.toString());

                    // The response object is rebuilt from its text before parsing.
                    String jsonString = response.toString();

                    //Check jsonString is null or not
                    if (jsonString != null) {
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(jsonString);
                            mMessageList1.clear();
                            // Extract the Array.
                            JSONArray jarray = obj.getJSONArray("details");

                            // A missing "details" array or a missing username, mobile or issuccess
                            // field throws JSONException. The list then keeps only the entries
                            // added before the failure, possibly none.
                            for (int i = 0; jarray.length() > i; i++) {
                                JSONObject object = jarray.getJSONObject(i);
                                MessageWrapper mChat = new MessageWrapper();
                                mChat.title = object.getString("username");
                                mChat.email = object.getString("mobile");
                                mChat.isresponse = object.getBoolean("issuccess");
                                mMessageList1.add(mChat);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // With an empty list nothing changes on screen and no message appears, so a
                    // malformed response looks the same as no response.
                    if (mMessageList1.size() > 0) {
                        MessageWrapper wrapper = mMessageList1.get(0);
                        if (wrapper.isresponse) {
                            loginview.setVisibility(View.GONE);
                            otpview.setVisibility(View.VISIBLE);
                            errormsg.setVisibility(View.GONE);
                            // The code is requested for the mobile returned by the server, not for
                            // the text field.
                            Generateotp(wrapper.email);
                        }
                        else
                        {
                            errormsg.setText("Please Enter Valid Values !");
                            errormsg.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                // Network and HTTP errors are only logged, so the user sees no feedback and the
                // login panel stays as it was.
                @Override public void onErrorResponse(VolleyError error) {
                    Log.e("Rest Response", error.toString());
                }
            });
            requestQueue.add(jsonObjectRequest);
        }
        catch (Exception ex){

        }
    }
    /**
     * Asks the regenerate service to send a code to the given mobile. It is called both after a
     * successful register and from the resend link.
     */
    public void Generateotp(String mobile) {
        try
        {
            String url_data = "https://admin.learnportal.example/Webservices/regenerateotp.aspx?mobile=" + Uri.encode(mobile);

            // Initialize a new RequestQueue instance
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            requestQueue.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) requestQueue.stop(); });

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url_data,null, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("Rest Response", response.toString());

                    String jsonString = response.toString();

                    //Check jsonString is null or not
                    if (jsonString != null) {
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(jsonString);
                            // Extract the Array.
                            JSONArray jarray = obj.getJSONArray("details");

                            // The "details" array acts as the success test: getJSONArray throws
                            // when it is absent, which skips the countdown and leaves resend
                            // enabled.
                            startcountter();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override public void onErrorResponse(VolleyError error) {
                    Log.e("Rest Response", error.toString());
                }
            });
            requestQueue.add(jsonObjectRequest);
        }
        catch (Exception ex){

        }
    }
    /**
     * Sends mobile and code to the check service. On a successful first entry the returned
     * identity is saved and navigation follows. Otherwise an error is shown under the code field.
     */
    public void CheckOTP(String mobile,String otp) {
        try
        {
            String url_data = "https://admin.learnportal.example/Webservices/checkotp.aspx?otp=" + Uri.encode(otp) + "&mobile=" + Uri.encode(mobile);

            // Initialize a new RequestQueue instance
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            requestQueue.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) requestQueue.stop(); });

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url_data,null, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("Rest Response", response.toString());

                    String jsonString = response.toString();

                    //Check jsonString is null or not
                    if (jsonString != null) {
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(jsonString);
                            // Clearing the shared buffer here drops any entries left by getLogin,
                            // so the outcome comes only from this response.
                            mMessageList1.clear();
                            // Extract the Array.
                            JSONArray jarray = obj.getJSONArray("details");

                            for (int i = 0; jarray.length() > i; i++) {
                                JSONObject object = jarray.getJSONObject(i);
                                MessageWrapper mChat = new MessageWrapper();
                                mChat.title = object.getString("username");
                                mChat.email = object.getString("mobile");
                                mChat.isresponse = object.getBoolean("issuccess");
                                mMessageList1.add(mChat);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (mMessageList1.size() > 0) {
                        MessageWrapper wrapper = mMessageList1.get(0);
                        if (wrapper.isresponse) {
                            loginsuccessanimation.setVisibility(View.VISIBLE);
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                            try {
                                // The stored username and mobile come from the server's reply, not
                                // from the text fields. The splash screen reads the "mobile" key
                                // to decide whether to skip login.
                                sp.edit().putString("username", String.valueOf(wrapper.title.toString())).apply();
                                sp.edit().putString("mobile", String.valueOf(wrapper.email.toString())).apply();
                            } catch (Exception ex) {

                            }

                            final Handler handler=new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(LoginActivity.this, SuperCategoryActivity.class));
                                    finish();
                                }
                            }, 2500);
                        }
                        else
                        {
                            errormsgotp.setText("Please Enter Valid OTP !");
                            errormsgotp.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override public void onErrorResponse(VolleyError error) {
                    Log.e("Rest Response", error.toString());
                }
            });
            requestQueue.add(jsonObjectRequest);
        }
        catch (Exception ex){

        }
    }
    /**
     * Runs a 60-second countdown in 1-second ticks that keeps the resend link disabled and shows
     * the seconds left. When the countdown ends, the link is restored.
     */
    public void startcountter(){
        new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Disabling on every tick keeps resend blocked for the whole countdown. Only
                // onFinish enables it again.
                resendotp.setEnabled(false);
                // Integer division truncates, and single digits get a leading zero. For example,
                // 9,500 ms shows "00:09" and 42,000 ms shows "00:42".
                int seconds = (int) (millisUntilFinished / 1000);


                if (seconds < 10) {
                    resendotp.setText("Resend OTP  00:0" + String.valueOf(seconds));
                } else {
                    resendotp.setText("Resend OTP  00:" + String.valueOf(seconds));
                }


            }
            public void onFinish() {
                resendotp.setText("Resend OTP");
                resendotp.setEnabled(true);
            }
        }.start();

    }
}
