/*
 * Supplies a list of strings to a spinner-style view, building each row in code as a padded
 * TextView with no layout file. The list is held by reference, so later changes show up after
 * notifyDataSetChanged.
 */
package com.example.flower.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Refund reasons for the spinner; every row is a TextView.
 */
public class ApplyDrawBackSpinnerAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public ApplyDrawBackSpinnerAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every recycled view is one this method created, so the cast holds. Padding and text size
        // are set only once, on creation; rebinding changes just the text.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            // Converts 10dp to pixels: density 2.0 gives 20px, and 1.5 gives 15px because the cast
            // truncates.
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            textView = new TextView(context);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(15);
        }
        textView.setText(list.get(position));
        return textView;
    }
}
