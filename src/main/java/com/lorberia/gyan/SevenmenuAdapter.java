/*
 * Turns the active tiles into grid cells, each a fresh row layout whose image view Picasso fills
 * from the tile's image URL. The list is the caller's own, so count and positions follow the
 * activity's mMessageList2. CircleTransform is a round-crop transformation that Picasso can apply
 * to a loaded bitmap.
 */
package com.lorberia.gyan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class SevenmenuAdapter extends BaseAdapter {
    ArrayList<MessageWrapper> _mMessageList;
    LayoutInflater inflter;
    Context context;
    public SevenmenuAdapter(Context applicationContext, ArrayList<MessageWrapper> mMessageList) {
        this.context = applicationContext;
        _mMessageList = mMessageList;
        inflter = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Reads the shared list each time, so it reflects the activity's current entries.
        return _mMessageList.size();
    }

    @Override
    public Object getItem(int i) {
        return _mMessageList.get(i);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0; the activity's click handler works from the position instead.
        return 0;
    }

    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        // The recycled view is not reused; each call inflates a new row.
        view = inflter.inflate(R.layout.activity_sevenmenurow, null);
        ImageView headerm = (ImageView) view.findViewById(R.id.headerm);
        MessageWrapper wrapper = _mMessageList.get(position);
        // The URL comes from the email field; a failed load shows the launcher icon, and no
        // placeholder is drawn while loading.
        Picasso.with(view.getContext()).load(wrapper.email.toString()).error(R.mipmap.ic_launcher).placeholder(null).into(headerm);
        return view;
    }
    public class CircleTransform implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            // Crops the centred square: a 200x100 bitmap gives size 100, x 50 and y 0.
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
            // Picasso expects the input recycled when a different bitmap is returned, and
            // createBitmap can return the source itself when the crop covers all of it, hence the
            // check.
            if (squaredBitmap != source) {
                source.recycle();
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            // A radius of half the side, centred, makes the circle touch all four edges.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            squaredBitmap.recycle();
            return bitmap;
        }
        @Override
        public String key() {
            // Picasso uses this key to tell transformed results apart in its cache.
            return "circle";
        }
    }
}
