/*
 * Shows one page of a shared word array: page pageNum covers indices from pageNum*9 up to nine
 * more. getCount limits the last page, and getItem and getView add the page start to the position.
 */
package com.example.flower.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.flower.R;

/**
 * One page (9 words) of the hot search words grid.
 */
public class GridViewAdapter extends BaseAdapter {
    private static final int SINGLE_PAGE = 9;
    private LayoutInflater inflater;
    private int pageNum;
    private String[] words;

    public GridViewAdapter(Context context, int pageNum, String[] words) {
        this.inflater = LayoutInflater.from(context);
        this.pageNum = pageNum;
        this.words = words;
    }

    @Override
    public int getCount() {
        // The last page gets the remainder. With 20 words, page 0 gives min(9, 20) = 9 and page 2
        // gives min(9, 2) = 2. pageNum must stay within 0..(length-1)/9 for the count to be
        // positive.
        return Math.min(SINGLE_PAGE, words.length - pageNum * SINGLE_PAGE);
    }

    @Override
    public Object getItem(int position) {
        return words[pageNum * SINGLE_PAGE + position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gridview, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.textView_gridview);
        // Position 3 on page 1 reads words[9 + 3] = words[12].
        textView.setText(words[pageNum * SINGLE_PAGE + position]);
        return convertView;
    }
}
