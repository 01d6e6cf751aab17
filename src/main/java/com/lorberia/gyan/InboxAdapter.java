/*
 * Turns the inbox list into grid rows. Each row shows the item's title, a shortened copy of its
 * details text, the title's first letter on a randomly coloured badge, and the post date
 * reformatted for display. The adapter keeps the caller's list reference rather than a copy. The
 * nested CircleTransform is a Picasso transformation that crops a bitmap to a centred circle.
 */
package com.lorberia.gyan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Transformation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class InboxAdapter extends BaseAdapter {
    Context context;
    /**
     * Same list instance the activity owns, so row positions match the positions the activity's
     * click handler receives.
     */
    ArrayList<MessageWrapper> _mMessageList;
    LayoutInflater inflter;


    /*
     * Constructor to initialize values
     */
    public InboxAdapter(Context context, ArrayList<MessageWrapper> messageList) {
        this.context = context;
        this._mMessageList = messageList;
        inflter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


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

        // Every row reports id 0, so callers locate items by position.
        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Double stk_amount= 0.0;
        // A fresh row is inflated on every call and convertView is ignored, so no reused row
        // carries old text or badge colours.
        convertView = inflter.inflate(R.layout.activity_inboxline, null); // inflate
        TextView langval = (TextView) convertView.findViewById(R.id.lang);
        TextView detailstxt = (TextView) convertView.findViewById(R.id.detailstxt);
        TextView fisrtlatter = (TextView) convertView.findViewById(R.id.firstlatter);
        TextView langdetails = (TextView) convertView.findViewById(R.id.langdetails);
        MessageWrapper m1 = _mMessageList.get(position);
        langval.setText(m1.title);
        String strpoice = m1.email;
        // Details of 40 or more characters are cut to 37 characters plus an ellipsis, 40 in total.
        // For example, a 55-character text shows its first 37 characters followed by "...", while
        // shorter text is shown whole.
        if (strpoice.length() < 40){
            detailstxt.setText(strpoice);
        }else{
            detailstxt.setText(strpoice.substring(0, 37) + "...");
        }
        strpoice =  m1.title;
        // Takes the first character of the title, so the title must be non-empty; an empty title
        // throws StringIndexOutOfBoundsException.
        fisrtlatter.setText(strpoice.substring(0, 1));
        Random rnd = new Random(5);
        int color = rnd.nextInt();
        // random value from 1 to 4 picks the background of the first letter
        int rand_int1 =  new Random().nextInt((4 - 1) + 1) + 1;
        // Values 1 and 4 both pick green, so green is drawn about half the time and red and blue
        // about a quarter each. A new Random on each call means a row's badge colour can change
        // every time the row is redrawn.
        if (rand_int1 == 1){
            fisrtlatter.setBackground(ContextCompat.getDrawable(convertView.getContext(), R.drawable.buttongreen));
        }else if (rand_int1 == 2){
            fisrtlatter.setBackground(ContextCompat.getDrawable(convertView.getContext(), R.drawable.buttonred));
        }else if (rand_int1 == 3){
            fisrtlatter.setBackground(ContextCompat.getDrawable(convertView.getContext(), R.drawable.buttonblue));
        }else if (rand_int1 == 4){
            fisrtlatter.setBackground(ContextCompat.getDrawable(convertView.getContext(), R.drawable.buttongreen));
        }else {
            fisrtlatter.setBackground(ContextCompat.getDrawable(convertView.getContext(), R.drawable.buttonred));
        }


        // The postdate text is parsed by the legacy Date(String) constructor, which throws
        // IllegalArgumentException for text it cannot read. The result is shown as abbreviated
        // weekday, unpadded day, abbreviated month and four-digit year in the default locale.
        Date date = new Date(m1.whatsapp);
        SimpleDateFormat jdf = new SimpleDateFormat("EEE, d MMM yyyy");
        String java_date = jdf.format(date.getTime());
        langdetails.setText(java_date);
        return convertView;
    }
    /**
     * Crops the centre square of an image and paints it as a circle for Picasso.
     */
    public class CircleTransform implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());

            // The offsets centre the square: a 200x100 source gives size 100, x 50 and y 0, and
            // later a radius of 50.
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
            // The source is recycled only when a new bitmap was cut from it, because createBitmap
            // may hand back the source itself when no cropping is needed.
            if (squaredBitmap != source) {
                source.recycle();
            }

            Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            // A CLAMP shader fills the circle with the square's pixels. The square is recycled
            // after drawing since only the new bitmap is returned.
            BitmapShader shader = new BitmapShader(squaredBitmap,
                    BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);

            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);

            squaredBitmap.recycle();
            return bitmap;
        }
        @Override
        public String key() {
            // Picasso folds this key into its cache key, so circular results are cached apart from
            // untransformed images.
            return "circle";
        }
    }

}
