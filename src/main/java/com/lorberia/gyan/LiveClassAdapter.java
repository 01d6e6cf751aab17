/*
 * Turns the live-class list into grid rows, each showing a title, the schedule text carried in the
 * email field, and an icon loaded by Picasso from the URL in Newsdet. Rows are inflated anew on
 * every call. The nested CircleTransform crops a bitmap to a centred circle in the same way as the
 * one in InboxAdapter.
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

public class LiveClassAdapter extends BaseAdapter {
    Context context;
    /**
     * This is the list instance Live_class owns, so row positions match the positions its click
     * handler receives.
     */
    ArrayList<MessageWrapper> _mMessageList;
    LayoutInflater inflter;


    /*
     * Constructor to initialize values
     */
    public LiveClassAdapter(Context context, ArrayList<MessageWrapper> messageList) {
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

        // Every row reports id 0; Live_class looks items up by position.
        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Double stk_amount= 0.0;
        convertView = inflter.inflate(R.layout.activity_liveclass, null); // inflate
        ImageView iconimg = (ImageView) convertView.findViewById(R.id.icon);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView schdate = (TextView) convertView.findViewById(R.id.schdate);
        MessageWrapper m1 = _mMessageList.get(position);
        title.setText(m1.title);
        schdate.setText(m1.email);

        // The image loads asynchronously, and a failed load shows the launcher icon instead.
        // placeholder(null) sets no placeholder image, so the view stays blank while the image
        // loads.
        Picasso.with(convertView.getContext()).load(m1.Newsdet.toString()).error(R.mipmap.ic_launcher).placeholder(null).into(iconimg);
        return convertView;
    }
    public class CircleTransform implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());

            // The offsets centre the square: a 100x300 source gives size 100, x 0 and y 100.
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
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

            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);

            squaredBitmap.recycle();
            return bitmap;
        }
        @Override
        public String key() {
            return "circle";
        }
    }

}
