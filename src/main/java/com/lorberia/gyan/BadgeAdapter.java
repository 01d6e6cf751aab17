/*
 * Binds a list of MessageWrapper entries to image-only rows, loading each row's picture with
 * Picasso from the URL held in the entry's email field. The adapter keeps the list it was given
 * rather than a copy, so getCount and getItem read its current contents. The nested
 * CircleTransform is a Picasso transformation that turns a bitmap into a circle-cropped copy.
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

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class BadgeAdapter extends BaseAdapter {
    Context context;
    ArrayList<MessageWrapper> _mMessageList;
    LayoutInflater inflter;

    public BadgeAdapter(Context applicationContext,
                        ArrayList<MessageWrapper> mMessageList) {
        this.context = applicationContext;
        _mMessageList = mMessageList;
        inflter = (LayoutInflater) applicationContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Double d = 0.0;

        final View cl;
        // A fresh row is inflated on every call, and the recycled view argument is not used.
        cl = inflter.inflate(R.layout.activity_badgerows, null);

        ImageView msg_title = (ImageView) cl.findViewById(R.id.icon);

        MessageWrapper mh = _mMessageList.get(i);

        try {

        // If the load fails, the launcher icon is shown. An exception from the call (an empty
        // address) shows it too, and the row is still returned.
        Picasso.with(cl.getContext()).load(mh.email)
                .error(R.mipmap.ic_launcher)
                .placeholder(null)
                .into(msg_title);

        } catch (Exception e) {
            msg_title.setImageResource(R.mipmap.ic_launcher);
        }

        return cl;
    }

    public class CircleTransform implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            // This crops the centred square. For example, a 200x120 source gives size 120, x 40
            // and y 0.
            int size = Math.min(source.getWidth(), source.getHeight());

            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
            // createBitmap can return the source itself when the crop covers all of it, so the
            // source is recycled only when a separate copy was made.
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

            // The radius is half the side, so the circle fills the square, and the shader paints
            // only the square's pixels inside it.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);

            squaredBitmap.recycle();
            return bitmap;
        }

        @Override
        public String key() {
            // Picasso uses this key to cache transformed results separately from plain ones.
            return "circle";
        }
    }
}
