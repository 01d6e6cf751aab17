/*
 * Binds a list of MessageWrapper entries to grid or list rows that show only each entry's subject
 * text. It also carries a Picasso transformation that crops a bitmap to its centred square and
 * paints it as a circle.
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

import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class SubjectlistAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflter;
    ArrayList<MessageWrapper> _mMessageList;

    public SubjectlistAdapter(Context applicationContext, ArrayList<MessageWrapper> mMessageList1) {
        this.context = applicationContext;
        _mMessageList = mMessageList1;
        inflter = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Every row reports the same id 0, so rows can be told apart only by position.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View v =null;
        Double  dis = 0.0;
        // A fresh row is inflated on every call and the recycled view passed in is replaced, so
        // nothing carries over between rows.
        view = inflter.inflate(R.layout.activity_subjectlistrow, null); // inflate the layout
        v=view ;

        TextView titletxt = v
                .findViewById(R.id.titletxt);

        titletxt.setText(_mMessageList.get(i).subject);

        return v;
    }


    public class CircleTransform implements Transformation {

        @Override
        public Bitmap transform(Bitmap source) {
            // The shorter side sets the square. For a 300 by 200 bitmap, size is 200, x is 50 and
            // y is 0, which trims 50 pixels from each side.
            int size = Math.min(source.getWidth(), source.getHeight());

            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
            // createBitmap can return the source itself when the crop covers it whole, so the
            // source is recycled only when a new bitmap was made.
            if (squaredBitmap != source) {
                source.recycle();
            }

            Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(squaredBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);

            float r = size / 2f;
            // The shader paints the cropped image only inside the circle of radius size/2 centred
            // in the square, so the corners are left as the new bitmap was created.
            canvas.drawCircle(r, r, r, paint);

            squaredBitmap.recycle();
            return bitmap;
        }

        @Override
        public String key() {
            // Picasso uses this key to keep cached results of this transformation apart from other
            // versions of the same image.
            return "circle";
        }
    }
}
