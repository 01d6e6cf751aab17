/*
 * Builds grid rows that each show an item title and an image that Picasso loads from the item's
 * Newsdet address, with the launcher icon shown when loading fails. The adapter reads the list it
 * is given without copying it. CircleTransform is a Picasso transformation that crops a bitmap to
 * a centred circle.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class DashboardAdapterofferitems extends BaseAdapter {
    Context context;

    LayoutInflater inflter;
    ArrayList<MessageWrapper> _mMessageList;
    public DashboardAdapterofferitems(Context applicationContext, ArrayList<MessageWrapper> _mList) {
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
    public View getView(int i, View view, ViewGroup parent) {
        view = inflter.inflate(R.layout.activity_dashboardonsell, null);
        Double lat,lng = 0.00;
        ImageView locationpic = (ImageView) view.findViewById(R.id.icon);

        TextView username = (TextView) view.findViewById(R.id.lang);
        MessageWrapper message = _mMessageList.get(i);
        if(message.title.length() > 19){
            username.setText(message.title);
        }else { username.setText(message.title);  }
        String imageurl = message.Newsdet.toString();
         // Picasso fetches the image off the main thread and sets it on the view when ready; on
         // failure the launcher icon is shown instead.
         Picasso.with(view.getContext()).load(imageurl).error(R.mipmap.ic_launcher).placeholder(null).into(locationpic);


        return view;
    }
    public class CircleTransform implements Transformation {
        @Override public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());
            // Takes the largest centred square, e.g. a 300x180 source gives size 180, x 60 and y
            // 0.
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
            // The source is recycled only when createBitmap made a separate copy, since it can
            // return the source itself when the crop covers all of it.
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
            // A circle of radius size/2 at the centre, painted with the clamped shader, keeps only
            // the pixels inside it.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            squaredBitmap.recycle();
            return bitmap;
        }
        @Override public String key() {
            // Picasso uses this key to tell transformed results apart in its cache.
            return "circle";
        }
    }
}
