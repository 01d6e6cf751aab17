/*
 * Backs a list of timed entries, building one row per MessageWrapper from the list passed in at
 * construction. getView converts each entry's date into a separate time string and date string. It
 * shows a "Live" badge during the hour after the start, an "upcomming" badge before the start, and
 * hides the badge after that hour. A non-empty Newsdet value shows an icon that opens that link in
 * another app. CircleTransform is a Picasso transformation that crops a bitmap to a centred
 * circle.
 */
package com.lorberia.gyan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.squareup.picasso.Transformation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LiveclassnewAdapter extends BaseAdapter {
      Context context;
    /**
     * The caller's list is stored by reference, not copied, so getCount and getView always read
     * its current contents.
     */
    ArrayList<MessageWrapper> _mMessageList;

    LayoutInflater inflter;
    public LiveclassnewAdapter(Context applicationContext,ArrayList<MessageWrapper> _mMessageList1) {
        this.context = applicationContext;

        this._mMessageList=_mMessageList1;
        inflter = (LayoutInflater.from(applicationContext));
    }
    @Override
    public int getCount() {
        return _mMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        return _mMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**
     * Picasso transformation: crops the largest centred square from the source and paints it into
     * a circle of the same size.
     */
    public class CircleTransform implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            // For a 200x120 source, size is 120, x is (200-120)/2 = 40 and y is 0, so the crop
            // keeps the middle 120 pixels of the width.
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
            // createBitmap can hand back the source itself when the crop covers it entirely.
            // Recycling only a distinct source keeps the bitmap still in use alive, and Picasso
            // expects a transformation to recycle the source once it returns a new bitmap.
            if (squaredBitmap != source) {
                source.recycle();
            }

            Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(squaredBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);

            // The radius is half the square's side, so the circle touches all four edges of the
            // output.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);

            squaredBitmap.recycle();
            return bitmap;
        }

        @Override
        public String key() {
            // Picasso uses this key in its cache key, so results of this transformation are cached
            // apart from the untransformed image.
            return "circle";
        }
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Double price = 0.0;
        // A new row is inflated on every call, so the view passed in is never reused and each row
        // starts from the layout's defaults.
        view = inflter.inflate(R.layout.activity_liveclassline, null);

        LinearLayoutCompat layoutlive=view.findViewById(R.id.layoutlive);
        TextView txtlive=view.findViewById(R.id.txtlive);

        LottieAnimationView lottieliveimg=view.findViewById(R.id.lottielive);
        LottieAnimationView lottieupcommingimg=view.findViewById(R.id.lottieupcomming);

        final TextView lang=view.findViewById(R.id.lang);
        TextView txtpdf=view.findViewById(R.id.txtpdf);
        ImageView langdetails = view.findViewById(R.id.langdetails);

        TextView textviewdate=view.findViewById(R.id.textviewdate);
        TextView textviewtime=view.findViewById(R.id.textviewtime);
        TextView textviewclass=view.findViewById(R.id.textviewclass);


        final MessageWrapper message = _mMessageList.get(position);

        lang.setText(message.title);
        String time = "";
        String date = "";
        // Starting from the current time gives d a value for the status check below even when the
        // conversion of message.date throws.
        Date d = new Date();
        try {
            d=new Date(message.date);
            // "h:mm a" gives a 12-hour time such as 3:05 PM, and the pattern below gives weekday,
            // day, month name and four-digit year.
            SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm a");
            time = dateFormat.format(d.getTime());
             dateFormat = new SimpleDateFormat("EEE, d MMM yyyy");
            date = dateFormat.format(d.getTime());

            long datetime=d.getTime()+60;
            Log.e("timenew",String.valueOf(datetime));

        } catch (Exception e) {
            // On failure, time and date stay empty, so the date and time fields show nothing.
            Log.e("ERRORRR", String.valueOf(message.date));
        }
try {
    // The live window is [start, start + 3,600,000 ms). For a start of 10:00, a view at 10:30
    // shows Live, one at 9:50 shows upcomming, and one at 11:05 hides the badge. If the conversion
    // failed, d holds the moment from the first try, which falls inside this window, so the row
    // shows Live.
    if (new Date().getTime() < d.getTime()+60*60*1000 && d.getTime()<=new Date().getTime()) {
        layoutlive.setVisibility(View.VISIBLE);
        txtlive.setText("Live");
        lottieliveimg.setVisibility(View.VISIBLE);
        lottieupcommingimg.setVisibility(View.GONE);
    } else if (d.getTime()>new Date().getTime()) {
        layoutlive.setVisibility(View.VISIBLE);
        txtlive.setText("upcomming");
        lottieupcommingimg.setVisibility(View.VISIBLE);
        lottieliveimg.setVisibility(View.GONE);
    } else {
      layoutlive.setVisibility(View.GONE);
    }
}catch (Exception ex){

}


        textviewdate.setText(date);
        textviewtime.setText(time);
        textviewclass.setText(message.itsid);

        // A non-empty link shows both the icon and its label. An empty one hides both, so the
        // click listener below cannot be reached.
        if(message.Newsdet.length() > 0)
        {
            langdetails.setVisibility(View.VISIBLE);
            txtpdf.setVisibility(View.VISIBLE);
        }
        else
        {
            langdetails.setVisibility(View.GONE);
            txtpdf.setVisibility(View.GONE);
        }

        langdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(message.Newsdet));
                // The activity is started from the application context rather than an activity,
                // and Android requires FLAG_ACTIVITY_NEW_TASK in that case.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(i);

            }
        });



        return view;
    }

}
