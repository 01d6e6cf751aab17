/*
 * Grid adapter that inflates one row per test in the list the activity passes in, showing its
 * title, class name and an optional duration. A PDF button with its container appears only when
 * the test has a PDF name and the saved "testquizcompletestatus" count for its id is above 0;
 * tapping the button opens the PDF address in another app. CircleTransform is a Picasso
 * transformation that crops a bitmap to a centred circle.
 */
package com.lorberia.gyan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class TestSeriesAdapter extends BaseAdapter {
    Context context;
    /**
     * The activity passes its own mMessageList1, so this adapter reads whatever that list holds at
     * draw time.
     */
    ArrayList<MessageWrapper> _mMessageList;
    LayoutInflater inflter;

    //Constructor is send to data from activity
    public TestSeriesAdapter(Context applicationContext, ArrayList<MessageWrapper> country) {
        this.context = applicationContext;
        this._mMessageList = country;

        inflter = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //layoutinflater is used to get cutome xml

    }

    @Override
    public int getCount() {
        return _mMessageList.size();
    }

    @Override
    public Object getItem(int i) {
        return _mMessageList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0; the activity's click handlers look items up by position instead.
        return 0;
    }

    //on below line we are getting a view,
    // in which all the elements of of our custom grid item view.
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Double packagename = 0.00;
        // Every call inflates a new row; the view passed in for reuse is overwritten.
        view = inflter.inflate(R.layout.activity_testseriesline, null);
        TextView tvname = (TextView) view.findViewById(R.id.lang);
        TextView tvname1 = (TextView) view.findViewById(R.id.classtitle);
        TextView txttime=(TextView)view.findViewById(R.id.txttime);
        ImageView langdetails = (ImageView) view.findViewById(R.id.langdetails);
        LinearLayoutCompat downlloadpdf = (LinearLayoutCompat) view.findViewById(R.id.downlloadpdf);
        LinearLayout sectionmain = (LinearLayout) view.findViewById(R.id.sectionmain);

        final MessageWrapper wrapper = _mMessageList.get(i);
        tvname.setText(wrapper.title);
        tvname1.setText(wrapper.date);

        // The count stays 0 when the key is missing, and the catch also leaves it 0 if the stored
        // value is not an int.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(view.getContext());
        int noofquescount=0;
        try {
            if (preferences.contains("testquizcompletestatus"+wrapper.imgfile)) {
                noofquescount = preferences.getInt("testquizcompletestatus"+wrapper.imgfile, 0);

            }
        } catch (Exception error) {
        }

        // Only a test with a PDF name and a positive stored count shows the buttons, with an 80
        // pixel right margin on the text block to leave room for them; every other case hides them
        // and clears the margin.
        if ( wrapper.mobile.length() > 0) {
            if (noofquescount>0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 80, 0);
                sectionmain.setLayoutParams(params);
                langdetails.setVisibility(View.VISIBLE);
                downlloadpdf.setVisibility(View.VISIBLE);
            }else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                sectionmain.setLayoutParams(params);
                langdetails.setVisibility(View.GONE);
                downlloadpdf.setVisibility(View.GONE);
            }
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            sectionmain.setLayoutParams(params);
            langdetails.setVisibility(View.GONE);
            downlloadpdf.setVisibility(View.GONE);
        }

        if (wrapper.istime==true) {
            // Minutes to zero-padded hours and minutes, as in the popup: 90 gives "01:30 Hours". A
            // non-numeric time throws out of getView.
            int time=Integer.parseInt(wrapper.timevalue);
            int  hoursint = time / 60;
            int  minutes = time % 60;

            String hour,min;
            if (hoursint<10){
                hour="0"+hoursint;
            }else{
                hour=String.valueOf(hoursint);
            }
            if (minutes<10){
                min="0"+minutes;
            }else{
                min=String.valueOf(minutes);
            }


            String  hms = hour + ":"+ min+" Hours";
            txttime.setText(hms);
            txttime.setVisibility(View.VISIBLE);
        }else{
            txttime.setVisibility(View.GONE);
        }


        langdetails.setOnClickListener(new View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View view) {
                                                         // The PDF file name from the "pdf" field is appended
                                                         // to the service's PDF folder address.
                                                         Intent browserIntent = new Intent("android.intent.action.VIEW",
                                                                 Uri.parse("https://admin.learnportal.example/admin/pdf/" + wrapper.mobile));

                                                         // The start comes from the application context,
                                                         // which has no task of its own, so a new task is
                                                         // required.
                                                         browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                                         context.getApplicationContext().
                                                                 startActivity(browserIntent);
                                                     }
                                                 }
        );

        return view;

    }

    /**
     * Crops the source to a centred square, draws it through a shader as a filled circle on a new
     * bitmap of that size, and frees both intermediate bitmaps.
     */
    public class CircleTransform implements Transformation {

        @Override
        public Bitmap transform(Bitmap source) {
            // The shorter side sets the square; for 200x100 the size is 100, x = 50 and y = 0, so
            // the middle part is kept.
            int size = Math.min(source.getWidth(), source.getHeight());

            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
            // createBitmap can return the source itself when the crop covers all of it, so the
            // source is recycled only when a new bitmap was made.
            if (squaredBitmap != source) {
                source.recycle();
            }

            Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(squaredBitmap,
                    Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);

            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);

            // The circle has already been drawn into the result, so the cropped copy can be
            // recycled.
            squaredBitmap.recycle();
            return bitmap;
        }

        @Override
        public String key() {
            // Picasso uses this key to tell transformed images apart in its cache.
            return "circle";
        }
    }
}
