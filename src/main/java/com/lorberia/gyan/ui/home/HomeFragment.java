/*
 * Shows the list of classes for the main category passed in the hosting activity's intent, and
 * opens the Subjects screen for a tapped class. Each time the view model's text LiveData emits,
 * the observer in onCreateView either resizes the class grid or, for one category, opens Subjects
 * at once, and then calls getclasses. getclasses stores the category id in the classid field,
 * fetches the class list as JSON with Volley, saves the raw response in default SharedPreferences
 * under a per-category key, and splits the "details" entries into two lists by id. On a request
 * error or a setup exception, runwhenerror rebuilds the same lists and grids from the saved copy.
 * fcmsuscribe subscribes to a per-class FCM topic before Subjects is opened from the first grid or
 * from the shortcut category.
 */
package com.lorberia.gyan.ui.home;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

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
import com.lorberia.gyan.DashboardAdapterofferitems;
import com.lorberia.gyan.MessageWrapper;
import com.lorberia.gyan.R;
import com.lorberia.gyan.Subjects;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    /**
     * Log tag used only by fcmsuscribe.
     */
    private static final String TAG = "HomeFragment";
    private HomeViewModel homeViewModel;
    /**
     * Classes whose id is neither 5 nor 7, shown in classgridview. The list is cleared and
     * refilled on each parse, so a click position indexes into whatever the latest parse produced.
     */
    ArrayList<MessageWrapper> mMessageList1 = new ArrayList<>();
    /**
     * Entries with id 5 or 7. They are bound to the second grid only when the category id is 1.
     */
    ArrayList<MessageWrapper> mMessageList12 = new ArrayList<>();
    /**
     * Loading animation. It is assigned in getclasses and hidden by its callbacks and by
     * runwhenerror, so those paths depend on getclasses having set it first.
     */
    LottieAnimationView pb;
    /**
     * Category id read from the "maincatid" extra in getclasses. The response callback reads it
     * later to build the cache key, so it holds the most recently requested category.
     */
    int classid=0;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it survives
        // configuration changes of the fragment.
        homeViewModel =
                ViewModelProviders.of(this).get(HomeViewModel.class);
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        // Tied to the view lifecycle owner. Every emission reruns the branch below and getclasses,
        // which sends a new request each time.
        homeViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {

                Intent in = getActivity().getIntent();
                Bundle b = in.getExtras();
                // Bundle.getInt returns 0 when the key is absent, and 0 falls into the final else
                // branch.
                int maincatid =b.getInt("maincatid");
                // Category 1 and every category other than 1009 set the grid container height to
                // 1500 pixels; only 1009 skips the resize.
                if(maincatid==1) {
                    LinearLayout linl = (LinearLayout) root.findViewById(R.id.classgridlayout);
                    ViewGroup.LayoutParams params = linl.getLayoutParams();
                    params.height = 1500;
                    linl.setLayoutParams(params);
                }
                else if(maincatid==1009) {

                    // For 1009 the grid is bypassed and Subjects opens with the fixed class 1064
                    // and "CET" as both classname and bgcolor, after subscribing to that class's
                    // topic.
                    Intent thirdscreen = new Intent(root.getContext(), Subjects.class);
                    int clasid=1064;
                    thirdscreen.putExtra("class", clasid);
                    thirdscreen.putExtra("classname", "CET");
                    thirdscreen.putExtra("bgcolor", "CET");
                    fcmsuscribe("Missiongyan_Class_" + String.valueOf(clasid));
                    startActivity(thirdscreen);
                }
                else
                {
                    LinearLayout linl = (LinearLayout) root.findViewById(R.id.classgridlayout);
                    ViewGroup.LayoutParams params = linl.getLayoutParams();
                    params.height = 1500;
                    linl.setLayoutParams(params);

                }
                // Runs for all three branches, so for 1009 the class grid still loads behind the
                // launched screen.
                getclasses(root);
            }
        });
        return root;
    }
    /**
     * Fills the headings from the intent extras and requests the class list for the current
     * category. The success callback caches and parses the response and binds the grids; the error
     * callback and the outer catch both fall back to runwhenerror.
     */
    public  void getclasses(final View root)
    {
        try {
            // Shown until the response or the error arrives.
            pb = (LottieAnimationView) root.findViewById(R.id.pbLoading);
            pb.setVisibility(View.VISIBLE);


            Intent in = getActivity().getIntent();
            Bundle b = in.getExtras();
            // Kept in a field because the anonymous listeners read it after this method has
            // returned.
            classid =b.getInt("maincatid");
            String maincategoryname =b.getString("maincategoryname");
            String subheading =b.getString("subheading");
            TextView categoryheading = (TextView) root.findViewById(R.id.categoryheading);
            TextView categorysubheading = (TextView) root.findViewById(R.id.categorysubheading);
            TextView categoryheadingsecond = (TextView) root.findViewById(R.id.categoryheadingsecond);
            TextView categorysubheadingtwo = (TextView) root.findViewById(R.id.categorysubheadingtwo);
            LinearLayout commingsoon = (LinearLayout) root.findViewById(R.id.commingsoon);

            categoryheading.setText(maincategoryname);
            categorysubheading.setText(subheading);

            // The category id becomes the maincategory query value, so category 3 requests
            // maincategory=3.
            String url = "https://admin.eduportal.example/Webservices/Class.aspx?maincategory=" + classid;

            // A new queue is created on each call. Since only jr1 is added, the first
            // REQUEST_FINISHED event stops this queue once the request is done.
            RequestQueue queue1 = Volley.newRequestQueue(root.getContext());
            queue1.addRequestEventListener((finished, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) queue1.stop(); });
            // Volley delivers this callback on the main thread, so it can touch the views
            // directly.
            JsonObjectRequest jr1 = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("Rest Response", response.toString());
                    JSONObject sourceReport = null;
                    String jsondata = response.toString();
                    // Cache the response per category so it can be shown when offline
                    if(jsondata!=null)
                    {
                        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(root.getContext());
                        try {

                            // The key joins "directfile5" and the category id, so category 3 is
                            // stored under "directfile53". apply writes asynchronously, and any
                            // failure is swallowed so the list is still shown.
                            sharedPrefs.edit().putString("directfile5" + classid, jsondata).apply();

                        }
                        catch (Exception ex)
                        {
                        }
                    }
                    else
                    {
                        SharedPreferences prof = PreferenceManager.getDefaultSharedPreferences(root.getContext());
                        if(prof.contains("directfile5"+classid)) {
                            jsondata =prof.getString("directfile5"+classid, null);
                        }
                    }
                    if(jsondata!=null) {
                        try {
                            sourceReport = new JSONObject(jsondata);
                            // Both lists are cleared before refilling so that repeated responses
                            // do not duplicate entries.
                            mMessageList1.clear();
                            mMessageList12.clear();
                            // A missing "details" array, or a missing id, title, bgcolor or
                            // bgcolor2 in any entry, throws JSONException and ends the loop. Only
                            // entries added before that point are kept.
                            JSONArray ja1 = sourceReport.getJSONArray("details");
                            for (int i = 0; ja1.length() > i; i++) {
                                JSONObject c = ja1.getJSONObject(i);
                                MessageWrapper song = new MessageWrapper();
                                // The id goes into imgfile and is later sent as the "class" extra.
                                // title is copied into four fields, bgcolor goes into fulname
                                // (sent as the "bgcolor" extra), and bgcolor2 goes into dob.
                                song.imgfile = c.getInt("id");
                                song.title = c.getString("title");
                                song.email = c.getString("title");
                                song.fulname =c.getString("bgcolor");
                                song.dob =c.getString("bgcolor2");
                                song.mobile =c.getString("title");
                                song.occupation =c.getString("title");
                                try {
                                    // img is optional; when it is absent, Newsdet is left unset.
                                    song.Newsdet =c.getString("img");
                                }
                                catch(Exception ex)
                                {

                                }
                                // Classes 5 and 7 go to the second grid
                                if(c.getInt("id") !=7 && c.getInt("id") !=5) {
                                    mMessageList1.add(song);
                                }
                                else
                                    mMessageList12.add(song);
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    // An empty first list shows the coming-soon view instead. For example, if
                    // details holds only ids 5 and 7, coming-soon is shown, and for category 1 the
                    // block below hides it again.
                    if(mMessageList1.size()>0) {
                        pb.setVisibility(View.GONE);
                        GridView gridView = (GridView) root.findViewById(R.id.classgridview);
                        gridView.setAdapter(new DashboardAdapterofferitems(root.getContext(), mMessageList1));

                        // The click position is read against mMessageList1 at click time, after
                        // any later refill.
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                Intent thirdscreen = new Intent(root.getContext(), Subjects.class);
                                MessageWrapper song = mMessageList1.get(position);
                                thirdscreen.putExtra("class", song.imgfile);
                                thirdscreen.putExtra("classname", song.title);
                                thirdscreen.putExtra("bgcolor", song.fulname);
                                // The topic is built from the class id, so class 12 subscribes to
                                // "Missiongyan_Class_12" before Subjects starts.
                                fcmsuscribe("Missiongyan_Class_" + String.valueOf(song.imgfile));
                                startActivity(thirdscreen);
                            }
                        });
                        commingsoon.setVisibility(View.GONE);
                    }
                    else
                    {
                        commingsoon.setVisibility(View.VISIBLE);
                        pb.setVisibility(View.GONE);

                    }

                    // Only category 1 shows the second grid and its headings. It also hides
                    // coming-soon even when the first list is empty.
                    if(classid==1)
                    {
                        GridView gridViewsecond = (GridView) root.findViewById(R.id.classgridviewcbse);
                        gridViewsecond.setAdapter(new DashboardAdapterofferitems(root.getContext(), mMessageList12));
                        categoryheadingsecond.setVisibility(View.VISIBLE);
                        categorysubheadingtwo.setVisibility(View.VISIBLE);

                        gridViewsecond.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                Intent thirdscreen = new Intent(root.getContext(), Subjects.class);
                                MessageWrapper song = mMessageList12.get(position);
                                thirdscreen.putExtra("class", song.imgfile);
                                thirdscreen.putExtra("classname", song.title);
                                thirdscreen.putExtra("bgcolor", song.fulname);
                                // Clicks in the second grid open Subjects without subscribing to a
                                // topic.
                                startActivity(thirdscreen);
                            }
                        });
                        commingsoon.setVisibility(View.GONE);
                    }
                    else
                    {
                        categoryheadingsecond.setVisibility(View.GONE);
                        categorysubheadingtwo.setVisibility(View.GONE);

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Hides the spinner and rebuilds the grids from the saved copy for the same
                    // category.
                    pb.setVisibility(View.GONE);
                    Log.e("Rest Response", error.toString());
                    runwhenerror(classid,root);
                }
            });
            queue1.add(jr1);

        } catch (Exception ex) {

            // Any exception while setting up the request, such as missing extras, takes the same
            // cache fallback. Failures inside that fallback are swallowed.
            try {
                pb.setVisibility(View.GONE);
                runwhenerror(classid,root);
            }
            catch (Exception ex2)
            {

            }
        }
    }
    /**
     * On API 26 and above, creates the high-importance notification channel named by string
     * resources before any FCM work. It then fetches the registration token only to log it, and
     * subscribes to the given topic, logging the outcome. Every exception is swallowed, so the
     * Subjects launch that follows is never blocked by this call.
     */
    public void fcmsuscribe(String topic) {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = getString(R.string.default_notification_channel_id);
                String channelName = getString(R.string.default_notification_channel_name);
                NotificationManager notificationManager =
                        getActivity().getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                        channelName, NotificationManager.IMPORTANCE_HIGH));
            }
            // The token fetch and the topic subscription are started independently; neither waits
            // for the other.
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
                            String msg = getString(R.string.msg_token_fmt, token);
                            Log.d(TAG, msg);
                        }
                    });
            // The subscription result is only logged; callers do not learn whether it succeeded.
            FirebaseMessaging.getInstance().subscribeToTopic(topic)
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

        }catch(Exception ex) {
        }
    }

    /**
     * Repeats the success path's parsing and grid binding, but reads from the copy saved under
     * "directfile5" plus classid instead of a network response. It uses the classid parameter
     * rather than the field, although getclasses passes the field.
     */
    public void runwhenerror(int classid,final View root)
    {
        TextView categoryheading = (TextView) root.findViewById(R.id.categoryheading);
        TextView categorysubheading = (TextView) root.findViewById(R.id.categorysubheading);
        TextView categoryheadingsecond = (TextView) root.findViewById(R.id.categoryheadingsecond);
        TextView categorysubheadingtwo = (TextView) root.findViewById(R.id.categorysubheadingtwo);
        LinearLayout commingsoon = (LinearLayout) root.findViewById(R.id.commingsoon);
        String jsondata="";
        SharedPreferences prof = PreferenceManager.getDefaultSharedPreferences(root.getContext());
        // Uses the same key format that getclasses writes, so only categories fetched successfully
        // at least once have data here.
        if(prof.contains("directfile5"+classid)) {
            jsondata =prof.getString("directfile5"+classid, null);
        }
        if(jsondata!=null) {
            try {
                JSONObject sourceReport = null;
                sourceReport = new JSONObject(jsondata);
                // Cleared only after the saved text parses, so a parse failure leaves the lists as
                // they were.
                mMessageList1.clear();
                mMessageList12.clear();
                JSONArray ja = sourceReport.getJSONArray("details");
                for (int i = 0; ja.length() > i; i++) {
                    JSONObject c = ja.getJSONObject(i);
                    MessageWrapper song = new MessageWrapper();
                    song.imgfile = c.getInt("id");
                    song.title = c.getString("title");
                    song.email = c.getString("title");
                    song.fulname =c.getString("bgcolor");
                    song.dob =c.getString("bgcolor2");
                    song.mobile =c.getString("title");
                    song.occupation =c.getString("title");
                    try {
                        song.Newsdet =c.getString("img");
                    }
                    catch(Exception ex)
                    {

                    }
                    // Uses the same id 5 and 7 split as the network path, so both paths fill the
                    // grids identically.
                    if(c.getInt("id") !=7 && c.getInt("id") !=5) {
                        mMessageList1.add(song);
                    }
                    else
                        mMessageList12.add(song);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // As in the success path, an empty first list shows coming-soon and hides the spinner.
        if(mMessageList1.size()>0) {
            pb.setVisibility(View.GONE);
            GridView gridView = (GridView) root.findViewById(R.id.classgridview);
            gridView.setAdapter(new DashboardAdapterofferitems(root.getContext(), mMessageList1));

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Intent thirdscreen = new Intent(root.getContext(), Subjects.class);
                    // Indexes mMessageList1 as it stands at click time.
                    MessageWrapper song = mMessageList1.get(position);
                    thirdscreen.putExtra("class", song.imgfile);
                    thirdscreen.putExtra("classname", song.title);
                    thirdscreen.putExtra("bgcolor", song.fulname);
                    fcmsuscribe("Missiongyan_Class_" + String.valueOf(song.imgfile));
                    startActivity(thirdscreen);
                }
            });
            commingsoon.setVisibility(View.GONE);
        }
        else
        {
            commingsoon.setVisibility(View.VISIBLE);
            pb.setVisibility(View.GONE);

        }

        // Same category-1 rule as the network path: the second grid and its headings appear and
        // coming-soon is hidden.
        if(classid==1)
        {
            GridView gridViewsecond = (GridView) root.findViewById(R.id.classgridviewcbse);
            gridViewsecond.setAdapter(new DashboardAdapterofferitems(root.getContext(), mMessageList12));
            categoryheadingsecond.setVisibility(View.VISIBLE);
            categorysubheadingtwo.setVisibility(View.VISIBLE);

            gridViewsecond.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Intent thirdscreen = new Intent(root.getContext(), Subjects.class);
                    MessageWrapper song = mMessageList12.get(position);
                    thirdscreen.putExtra("class", song.imgfile);
                    thirdscreen.putExtra("classname", song.title);
                    thirdscreen.putExtra("bgcolor", song.fulname);
                    // As in the network path, the second grid opens Subjects without an FCM
                    // subscription.
                    startActivity(thirdscreen);
                }
            });
            commingsoon.setVisibility(View.GONE);
        }
        else
        {
            categoryheadingsecond.setVisibility(View.GONE);
            categorysubheadingtwo.setVisibility(View.GONE);

        }
    }
}
