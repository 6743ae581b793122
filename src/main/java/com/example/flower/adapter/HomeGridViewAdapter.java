/*
 * Builds each grid cell in code: a vertical LinearLayout with a 48dp ImageView above a small grey
 * label, and a ViewHolder kept in the tag. names, picUrls and paths are parallel arrays indexed by
 * position: names sets the count and the labels, picUrls feeds the shared ImageLoader, and paths
 * is what getItem returns. Because loads finish asynchronously, each callback checks the URL the
 * holder currently expects before it sets a bitmap.
 */
package com.example.flower.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.flower.util.ImageLoader;
import com.example.flower.util.ImageLoaderCallBack;
import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Home category grid: icon (loaded from its URL) over the category name.
 */
public class HomeGridViewAdapter extends BaseAdapter {
    private Context context;
    private String[] names;
    private String[] picUrls;
    private String[] paths;

    public HomeGridViewAdapter(Context context, String[] names, String[] picUrls, String[] paths) {
        this.context = context;
        this.names = names;
        this.picUrls = picUrls;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        // The count comes from names alone, so picUrls and paths must be at least as long, or
        // getView and getItem index past their ends.
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return paths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            // 8dp top and bottom padding; at density 3.0 that is 24px each.
            item.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
            holder = new ViewHolder();
            holder.image = new ImageView(context);
            holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int size = (int) (48 * density);
            item.addView(holder.image, new LinearLayout.LayoutParams(size, size));
            holder.name = new TextView(context);
            holder.name.setTextColor(Color.DKGRAY);
            holder.name.setTextSize(13);
            holder.name.setGravity(Gravity.CENTER);
            item.addView(holder.name);
            item.setTag(holder);
            convertView = item;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(names[position]);
        // Final copies so the anonymous callback can capture the holder and the URL requested for
        // this bind.
        final ViewHolder bound = holder;
        final String url = picUrls[position];
        // Marks which request is current for this cell. A recycled cell has this overwritten
        // before its earlier load completes.
        bound.url = url;
        // Clears the previous row's picture so a reused cell shows no icon until the new bitmap
        // arrives.
        bound.image.setImageDrawable(null);
        ImageLoader.getInstance().LoaderBitmap(context, url, new ImageLoaderCallBack() {
            @Override
            public void Complete(String imageUri, View view, Bitmap loadedImage) {
                // The bitmap is applied only if the cell still wants this URL. For example, a cell
                // that asked for row 0's icon and was then rebound to row 5 now holds row 5's URL,
                // so row 0's result is dropped. A null URL never matches.
                if (url != null && url.equals(bound.url)) {
                    bound.image.setImageBitmap(loadedImage);
                }
            }

            // On failure the image stays empty, as cleared above.
            @Override
            public void Failed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void Started(String imageUri, View view) {
            }

            @Override
            public void Cancelled(String imageUri, View view) {
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        TextView name;
        /**
         * The URL of the latest request bound to this cell, compared against in the load callback.
         */
        String url;
    }
}
