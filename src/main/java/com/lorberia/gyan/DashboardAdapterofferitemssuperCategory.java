package com.lorberia.gyan;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Grid adapter for the super-category tiles: the main-category tile with the drawable in
 * stock_quantity as its picture, the title and the heading from dob.
 */
public class DashboardAdapterofferitemssuperCategory extends DashboardAdapterofferitemsCategory {

    public DashboardAdapterofferitemssuperCategory(Context applicationContext, ArrayList<MessageWrapper> _mList) {
        super(applicationContext, _mList);
    }

    @Override
    void showpicture(ImageView icon, MessageWrapper message) {
        icon.setImageResource(message.stock_quantity);
    }
}
