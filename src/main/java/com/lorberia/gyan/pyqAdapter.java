/*
 * Turns the caller's list of paper MessageWrappers into activity_pyqline rows of four text fields
 * each. It reads the list by reference, so count and rows follow whatever the caller has put in
 * it.
 */
package com.lorberia.gyan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List adapter for previous-year papers: title, class (dob), subject (fulname) and year (date).
 */
public class pyqAdapter extends BaseAdapter {
    Context context;
    ArrayList<MessageWrapper> _mMessageList;
    LayoutInflater inflter;

    public pyqAdapter(Context applicationContext, ArrayList<MessageWrapper> mMessageList) {
        this.context = applicationContext;
        _mMessageList = mMessageList;
        inflter = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return _mMessageList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the MessageWrapper itself. An index outside the list throws
        // IndexOutOfBoundsException.
        return _mMessageList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // All rows share id 0, so only the position identifies a paper.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated every time, and the recycled view argument is ignored.
        view = inflter.inflate(R.layout.activity_pyqline, null);
        TextView title = (TextView) view.findViewById(R.id.lang);
        TextView classtitle = (TextView) view.findViewById(R.id.classtitle);
        TextView subject = (TextView) view.findViewById(R.id.subjecttitle);
        TextView year = (TextView) view.findViewById(R.id.year);
        MessageWrapper wrapper = _mMessageList.get(i);
        title.setText(wrapper.title);
        // The fields are mapped by position in the row, not by name: class from dob, subject from
        // fulname, year from date.
        classtitle.setText(wrapper.dob);
        subject.setText(wrapper.fulname);
        year.setText(wrapper.date);
        return view;
    }
}
