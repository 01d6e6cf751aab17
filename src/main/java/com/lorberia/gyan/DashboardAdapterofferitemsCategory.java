package com.lorberia.gyan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid adapter for the main-category tiles: the remote picture whose URL is in subject, the title
 * and the details text from dob. It holds the caller's list by reference.
 */
public class DashboardAdapterofferitemsCategory extends BaseAdapter {
    Context context;
    LayoutInflater inflter;
    ArrayList<MessageWrapper> _mMessageList;

    public DashboardAdapterofferitemsCategory(Context applicationContext, ArrayList<MessageWrapper> _mList) {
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
        TextView details = (TextView) view.findViewById(R.id.langdetails);
        MessageWrapper message = _mMessageList.get(i);
        title.setText(message.title);
        details.setText(message.dob);
        showpicture(icon, message);
        return view;
    }

    // A failed load shows the launcher icon, and nothing is drawn while loading.
    void showpicture(ImageView icon, MessageWrapper message) {
        Picasso.with(icon.getContext()).load(message.subject).error(R.mipmap.ic_launcher).placeholder(null).into(icon);
    }
}
