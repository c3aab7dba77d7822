package com.torratro.ro.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.torratro.ro.R;

import java.util.List;

/**
 * Spinner adapter showing each string in item_epg_time (text in txt_name), both in the closed
 * spinner and in its drop-down.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, List<String> items) {
        super(context, R.layout.item_epg_time, R.id.txt_name, items);
    }
}
