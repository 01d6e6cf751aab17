/*
 * Builds the grid rows for a chapter's content items: each row shows a two-digit serial, the item
 * title, its description and a PDF button that opens the item's document in an external viewer. It
 * reads the list it is given without copying it, in the field layout Chapter_content fills:
 * stock_quantity holds the serial, email the description and time the document name.
 * CircleTransform is a Picasso transformation that crops a bitmap to a centred circle.
 */
package com.lorberia.gyan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class ChaptercontentAdapter extends BaseAdapter {
    Context context;

    LayoutInflater inflter;
    ArrayList<MessageWrapper> _mMessageList;
    public ChaptercontentAdapter(Context applicationContext, ArrayList<MessageWrapper> _mList) {
        this.context = applicationContext;
        _mMessageList = _mList;
        inflter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        view = inflter.inflate(R.layout.activity_chapters_contentview, null);
        Double lat,lng = 0.00;
        TextView username = (TextView) view.findViewById(R.id.lang);
        TextView srno = (TextView) view.findViewById(R.id.srno);
        TextView langdetails = (TextView) view.findViewById(R.id.langdetails);
        ImageView pdfbtn = (ImageView) view.findViewById(R.id.pdfbtn);
        ImageView youtubebutton = (ImageView) view.findViewById(R.id.youtubebutton);
         TextView pdfbtnold = (TextView) view.findViewById(R.id.pdfbtnold);
         LinearLayout viewvideo = (LinearLayout) view.findViewById(R.id.viewvideo);
        final MessageWrapper message = _mMessageList.get(i);
        username.setText(message.title);
        try {
            // Serial numbers below 10 get a leading zero, so 3 becomes "03", while 12 and 105 show
            // unchanged.
            if (String.valueOf(message.stock_quantity).length() > 1) {

                srno.setText(String.valueOf(message.stock_quantity));
            } else {
                srno.setText("0" + String.valueOf(message.stock_quantity));
            }
        } catch (Exception e) {
        }
        langdetails.setText(message.email);
        // time holds the document file name; an empty name hides both the button and its label.
        if(message.time.length() > 0)
        {    pdfbtn.setVisibility(View.VISIBLE);
            pdfbtnold.setVisibility(View.VISIBLE);
          } else {    pdfbtn.setVisibility(View.GONE);
            pdfbtnold.setVisibility(View.GONE);
          }
          pdfbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("https://admin.edu-portal.example/admin/pdf/"+message.time));
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context rather than from an activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(i);
            }
        });
        return view;
    }
    public class CircleTransform implements Transformation {
        @Override public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());
            // Takes the largest centred square, e.g. a 120x200 source gives size 120, x 0 and y
            // 40, the middle block of its height.
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
            // createBitmap can return the source itself when the crop covers all of it, so the
            // source is recycled only when a separate copy exists, as Picasso expects of a
            // transformation that returns a different bitmap.
            if (squaredBitmap != source) {
                source.recycle();
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(squaredBitmap,
                    BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            // Drawing a circle of radius size/2 at the centre with the clamped shader copies only
            // the pixels inside it and leaves the corners unpainted.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            squaredBitmap.recycle();
            return bitmap;
        }
        /**
         * Picasso uses this key to tell transformed results apart in its cache.
         */
        @Override public String key() {
            return "circle";
        }
    }
}
