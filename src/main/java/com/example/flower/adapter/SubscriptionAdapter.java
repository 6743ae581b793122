/*
 * Shows a list of strings as row titles and reports taps on a row's icon to the handler given at
 * construction. Each report is a message whose what is 1 and whose bundle holds the tapped row's
 * position under "No". The icon listener is set once, when a row is inflated, and reads the
 * position from the row's holder, which getView updates on each bind.
 */
package com.example.flower.adapter;

import android.content.Context;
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
import com.example.flower.util.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionAdapter extends BaseAdapter {
	List<String> myList = new ArrayList<String>();
	Context context;
	private LayoutInflater mInflater;
	private Handler myhandler;

	public SubscriptionAdapter(Context context, Handler myhandler) {
		this.context = context;
		this.myhandler = myhandler;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list the rows read from; the adapter keeps the caller's list itself rather than
	 * its own.
	 */
	public void setFileList(List<String> myList) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int type = getItemViewType(position);
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_subscription_element, null);
			holder = new ViewHolder();

			// The listener is attached only here, so it reads the position from the holder instead
			// of capturing the position argument, which would go stale once the row is reused.
			final ViewHolder clickHolder = holder;
			holder.icon = (ImageView) convertView.findViewById(R.id.three);
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 1;
					Bundle b = new Bundle();
					// position of the item currently bound to this recycled view
					b.putInt("No", clickHolder.position);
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
		// Must be set on every bind, new or recycled, so that a tap reports the right row.
		holder.position = position;
		// Only the title is bound; the description and item image keep whatever the layout holds.
		holder.textTitle.setText(myList.get(position));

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
