/*
 * Turns the caller's list of quiz MessageWrappers into activity_quizline rows, one per entry. It
 * keeps that list by reference, so the count and the rows always follow its current contents.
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
 * List adapter for quizzes: the title and the details text, which the callers keep in email.
 */
public class QuizAdapter extends BaseAdapter {
    Context context;
    ArrayList<MessageWrapper> _mMessageList;
    LayoutInflater inflter;

    public QuizAdapter(Context applicationContext, ArrayList<MessageWrapper> mMessageList) {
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
        return _mMessageList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on each call; the recycled view passed in is not reused.
        view = inflter.inflate(R.layout.activity_quizline, null);
        TextView title = (TextView) view.findViewById(R.id.lang);
        TextView details = (TextView) view.findViewById(R.id.langdetails);
        MessageWrapper wrapper = _mMessageList.get(i);
        title.setText(wrapper.title);
        // The second line comes from email, not from dob as in the category tiles, so callers must
        // fill email with the details text.
        details.setText(wrapper.email);
        return view;
    }
}
