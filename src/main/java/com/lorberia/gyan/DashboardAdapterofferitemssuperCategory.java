package com.lorberia.gyan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Grid adapter for the super-category tiles: the drawable in stock_quantity, the title and the
 * heading from dob. It holds the caller's list by reference.
 */
public class DashboardAdapterofferitemssuperCategory extends BaseAdapter {
    Context context;
    LayoutInflater inflter;
    ArrayList<MessageWrapper> _mMessageList;

    public DashboardAdapterofferitemssuperCategory(Context applicationContext, ArrayList<MessageWrapper> _mList) {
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
        view = inflter.inflate(R.layout.activity_categoryrow, null);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView title = (TextView) view.findViewById(R.id.lang);
        TextView heading = (TextView) view.findViewById(R.id.langdetails);
        MessageWrapper message = _mMessageList.get(i);
        icon.setImageResource(message.stock_quantity);
        title.setText(message.title);
        heading.setText(message.dob);
        return view;
    }
}
