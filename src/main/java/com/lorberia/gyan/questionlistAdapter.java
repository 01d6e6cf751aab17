/*
 * Renders the question palette from the caller's list, one activity_questionlistrow cell per
 * question. It keeps the list by reference, so a changed isresponse flag shows in a cell once that
 * cell is drawn again.
 */
package com.lorberia.gyan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Grid adapter for the question palette: each cell shows the question's number (imgfile), green
 * when it is answered (isresponse) and white when it is not.
 */
public class questionlistAdapter extends BaseAdapter {
    Context context;
    ArrayList<MessageWrapper> _mMessageList;
    LayoutInflater inflter;

    public questionlistAdapter(Context applicationContext, ArrayList<MessageWrapper> mMessageList) {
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
        // Every cell reports id 0, so cells are identified only by position.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each call inflates a new cell rather than reusing the view passed in.
        view = inflter.inflate(R.layout.activity_questionlistrow, null);
        TextView questionno = (TextView) view.findViewById(R.id.questionno);
        MessageWrapper wrapper = _mMessageList.get(i);
        // The number comes from imgfile, not from the position. For example, imgfile 7 shows "7"
        // even in the first cell.
        questionno.setText(String.valueOf(wrapper.imgfile));
        // The background is set in both branches, so a cell never keeps a drawable left over from
        // another question.
        if (wrapper.isresponse) {
            questionno.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.buttongreen));
        } else {
            questionno.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.buttonboxwhiteshade));
        }
        return view;
    }
}
