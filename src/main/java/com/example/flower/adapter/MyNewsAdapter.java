/*
 * Binds MyNewsBeans to rows inflated from the subscription element layout. setFileList swaps in
 * the caller's list by reference. Each row's icon listener is created once, at inflation, and
 * reads holder.position when tapped; getView refreshes that on every bind, so a recycled row
 * reports the position it currently shows. The Message is handled on the thread of the Handler
 * passed to the constructor.
 */
package com.example.flower.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.flower.R;
import com.example.flower.TestData.MyNewsBeans;
import com.example.flower.util.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Message rows (unread titles in bold). Tapping a row's icon posts a Message (what = 1) to the
 * handler, with "No" holding that row's position.
 */
public class MyNewsAdapter extends BaseAdapter {
    /**
     * Starts as an empty list, so getCount returns 0 before setFileList is called.
     */
    private List<MyNewsBeans> myList = new ArrayList<MyNewsBeans>();
    private LayoutInflater mInflater;
    private Handler myhandler;

    public MyNewsAdapter(Context context, Handler myhandler) {
        this.myhandler = myhandler;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Only replaces the reference; the list view redraws only once the adapter is told the data
     * changed.
     */
    public void setFileList(List<MyNewsBeans> myList) {
        this.myList = myList;
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_subscription_element, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.three);
            // Reads holder.position at click time rather than capturing position here, because
            // this listener outlives the bind it was made in.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.what = 1;
                    Bundle b = new Bundle();
                    b.putInt("No", holder.position);
                    msg.setData(b);
                    myhandler.sendMessage(msg);
                }
            });
            holder.textTitle = (TextView) convertView.findViewById(R.id.textTitle);
            holder.textdescription = (TextView) convertView.findViewById(R.id.textdescription);
            holder.itemImage = (RoundImageView) convertView.findViewById(R.id.itemImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Must run on every bind, not just at inflation, since the icon's listener depends on it.
        holder.position = position;

        MyNewsBeans news = myList.get(position);
        holder.textTitle.setText(news.getTitle());
        // Both cases are set each time, so a recycled row never keeps bold text from an unread row
        // it showed earlier.
        holder.textTitle.setTypeface(null, news.isIfreaded() ? Typeface.NORMAL : Typeface.BOLD);
        holder.textdescription.setText(news.getNewsDate() + "  " + news.getTipContend());
        // When the URL is null the image is left as is, so a recycled row keeps whatever picture
        // it last showed.
        if (news.getNewsPicUrl() != null) {
            holder.itemImage.setImageUrl(news.getNewsPicUrl());
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        RoundImageView itemImage;
        TextView textTitle;
        TextView textdescription;
        int position;
    }
}
