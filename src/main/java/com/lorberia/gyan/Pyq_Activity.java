/*
 * Lists past papers for the super and main category ids passed in the launch extras, shows them in
 * a grid, and lets the user narrow the grid to one year through a popup with a year spinner.
 * onCreate calls getchapters before it assigns spinner; that works because the spinner is only
 * used in the response callback, which Volley posts to the main thread and so runs after onCreate
 * returns. The response fills mMessageList1 with every paper and categories with "All" plus each
 * distinct year; filtersearch later copies the chosen year's papers into mMessageList2 and swaps
 * the grid adapter. listurl decides whether a request is sent at all.
 */
package com.lorberia.gyan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pyq_Activity extends AppCompatActivity {
    /**
     * Every paper from the last response, in response order; filtersearch reads it as its
     * unfiltered source.
     */
    ArrayList<MessageWrapper> mMessageList1 = new ArrayList<>();
    /**
     * Spinner labels: "All" first, then each year once, in order of first appearance.
     */
    List<String> categories = new ArrayList<>();
    List<String> categories2 = new ArrayList<>();
    /**
     * Copies of the papers that match the chosen year, rebuilt on each search.
     */
    ArrayList<MessageWrapper> mMessageList2 = new ArrayList<>();
    Spinner spinner,spinnerclass;
    LottieAnimationView pb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pyq);
        // Only starts the request; its results arrive after onCreate, by which time spinner below
        // has been assigned.
        getchapters();
        ImageView cloeinterstial = (ImageView) findViewById(R.id.backbutton);
        cloeinterstial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });
        final LinearLayout popupl = (LinearLayout) findViewById(R.id.popupmain);
        spinner=(Spinner)findViewById(R.id.spinnercategory);
        // The search button applies the filter and closes the popup in one tap; changing the
        // spinner alone does not refilter.
        Button serch=(Button)findViewById(R.id.btnsearchclick);
        serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filtersearch();
                popupl.setVisibility(View.GONE);
            }
        });
        ImageView serchbtn = (ImageView) findViewById(R.id.serchbtn);
        serchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupl.setVisibility(View.VISIBLE);
            }
        });
        ImageView closeinterstial = (ImageView) findViewById(R.id.closepopup);
        closeinterstial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupl.setVisibility(View.GONE);
            }
        });
        // Swallow clicks so they don't fall through the popup
        popupl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Shows the loader, builds the address from the launch extras and, when there is one, fetches
     * the papers; the callbacks hide the loader and show either the grid with its year spinner or
     * the coming soon panel.
     */
    public void getchapters() {
        String mainurl = "";
        try {
            pb = (LottieAnimationView) findViewById(R.id.pbLoading);
            pb.setVisibility(View.VISIBLE);
            Bundle bundle = getIntent().getExtras();
            // A missing extra reads as 0. When listurl gives no address (papers with maincatid 0),
            // no request is sent and the loading animation stays visible. Missing extras as a whole
            // throw here and are handled by the catch, which hides the loader.
            int supercatid = bundle.getInt("supercatid");
            int maincatid = bundle.getInt("maincatid");
            mainurl = listurl(supercatid, maincatid);
            if (mainurl != null) {
                Log.e("pyq",mainurl);
                RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
                // The queue is per call, so this listener stops it once its single request has
                // finished.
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
                                        // Both lists are reset together so that the spinner years
                                        // always come from the same response as the grid.
                                        mMessageList1.clear();
                                        categories.clear();
                                        categories.add("All");
                                        JSONArray jsonArray = serviceobj.getJSONArray("details");
                                        for (int i = 0; jsonArray.length() > i; i++) {
                                            JSONObject jsondata = jsonArray.getJSONObject(i);
                                            MessageWrapper paper = new MessageWrapper();
                                            paper.imgfile = jsondata.getInt("id");
                                            // Fields are reused: dob holds the class title,
                                            // fulname the subject, date the year and email the pdf
                                            // value.
                                            paper.dob = jsondata.getString("class_title");
                                            // For supercatid 2 the subject key is not read and the
                                            // field is left blank, so such rows need no subject.
                                            if(supercatid==2){
                                                paper.fulname = "";
                                            }
                                            else{
                                                paper.fulname = jsondata.getString("subject");
                                            }
                                            paper.title = jsondata.getString("title");
                                            paper.date = jsondata.getString("year");
                                            paper.email = jsondata.getString("pdf");
                                            mMessageList1.add(paper);
                                            // Add each year to the filter list only once
                                            int is =0;
                                            for (int j = 0; j < categories.size(); j++) {
                                                if (categories.get(j).equals(jsondata.getString("year"))) {
                                                    is = is + 1;
                                                }
                                            }
                                            // is counts earlier matches; with years 2019, 2020,
                                            // 2019 in that order the list ends as All, 2019, 2020.
                                            // A year written as "All" is also skipped, since it
                                            // matches the first label.
                                            if (is < 1) {
                                                categories.add(jsondata.getString("year"));
                                            }

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // A parse failure after some rows still shows those rows; zero
                                // rows, including an empty details array, lead to the coming soon
                                // panel.
                                if (mMessageList1.size() > 0) {
                                    pb.setVisibility(View.GONE);
                                    GridView gridview = (GridView) findViewById(R.id.classgridview);
                                    gridview.setAdapter(new pyqAdapter(getApplicationContext(), mMessageList1));
                                    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                                                int position, long arg3) {

                                            // Reading the item through the adapter view rather
                                            // than mMessageList1 keeps a tap correct after
                                            // filtersearch has swapped in the filtered list.
                                            MessageWrapper paper = (MessageWrapper) arg0.getItemAtPosition(position);
                                            // The "pdf" value, stored in email, of the paper in the
                                            // list the grid shows (all or one year) is opened as a
                                            // URI by whatever app handles it.
                                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(paper.email));
                                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(i);
                                        }
                                    });
                                    // The spinner is filled only here, after a non-empty response;
                                    // before that it has no adapter and filtersearch finds no
                                    // selected item.
                                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, categories);
                                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spinner.setAdapter(dataAdapter);
                                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            try {
                                                String userChoose1=spinner.getSelectedItem().toString();
                                                Log.e("position", userChoose1);
                                            } catch (Exception e) {
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }
                                    });
                                } else {
                                    pb.setVisibility(View.GONE);
                                    LinearLayout comming = (LinearLayout) findViewById(R.id.commingsoon);
                                    comming.setVisibility(View.VISIBLE);
                                }

                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On error the loader is hidden and the coming soon panel shown.
                                Log.e("Rest Response", error.toString());
                                pb.setVisibility(View.GONE);
                                findViewById(R.id.commingsoon).setVisibility(View.VISIBLE);
                            }
                        });
                queue.add(jsonObjectRequest);
            }
        } catch (Exception e) {
            // pb is assigned at the top of the try, so it is normally set here; the inner catch
            // covers a failure before that assignment.
            try {
                pb.setVisibility(View.GONE);
            } catch (Exception e2) {
            }
        }
    }
    /**
     * The address of this screen's list, or null to send no request: papers need a main category.
     * NotesActivity, EbookActivity and PdfActivity list theirs from their own services.
     */
    protected String listurl(int supercatid, int maincatid) {
        // Example: supercatid 1 and maincatid 5 give ...getpyq.aspx?supercatid=1&maincatid=5,
        // while a maincatid of 0 or below gives null.
        return maincatid > 0 ? "https://admin.app.example/Webservices/getpyq.aspx?supercatid=" + supercatid + "&maincatid=" + maincatid : null;
    }

    /**
     * Rebuilds mMessageList2 from mMessageList1 for the spinner's year and points the grid at the
     * full list for "All" or at the filtered list for any other label.
     */
    public void filtersearch(){
        String seachyear;
        // Cleared before the try, so even a failed search leaves the filtered list empty.
        mMessageList2.clear();
        try{
            // Before a response has filled the spinner there is no selected item; the exception
            // that follows is swallowed and the grid is left unchanged.
            seachyear = spinner.getSelectedItem().toString();
            Log.e("Seachyear",seachyear);
            for (int i = 0; i < mMessageList1.size(); i++) {

                // The match is exact string equality on the year; each match is copied field by
                // field into a new object, so the two lists share no items.
                if (mMessageList1.get(i).date.equals(seachyear)) {
                    final MessageWrapper paper = new MessageWrapper();
                    paper.imgfile = mMessageList1.get(i).imgfile;
                    paper.dob = mMessageList1.get(i).dob;
                    paper.fulname = mMessageList1.get(i).fulname;
                    paper.title = mMessageList1.get(i).title;
                    paper.date = mMessageList1.get(i).date;
                    paper.email = mMessageList1.get(i).email;
                    mMessageList2.add(paper);
                }

            }
            // "All" matches no paper in the loop above unless a paper's year is literally "All",
            // so the full list is shown instead.
            if(seachyear.equals("All")){
                GridView gridview = (GridView) findViewById(R.id.classgridview);
                gridview.setAdapter(new pyqAdapter(getApplicationContext(), mMessageList1));
            }
            else{
                GridView gridview = (GridView) findViewById(R.id.classgridview);
                // A new adapter is made on each search; the click listener set in getchapters
                // stays on the grid and reads items through this adapter.
                gridview.setAdapter(new pyqAdapter(getApplicationContext(), mMessageList2));
            }


        }catch (Exception e){

        }

    }

}
