/*
 * Provides one row per String in its list, inflating item_new_products_element and caching its
 * rounded image and four text views in a ViewHolder stored as the row's tag. setFileList stores
 * the caller's list reference, and the count is 0 until it is called.
 */
package com.example.flower.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.flower.R;
import com.example.flower.util.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class NewProduactAdapter extends BaseAdapter{
	Context context;
	private LayoutInflater mInflater;
	List<String>myList = new ArrayList<String>();
	public NewProduactAdapter(Context context) {
		this.context = context; 
		mInflater = LayoutInflater.from(context);
	}
	public void setFileList(List<String>myList){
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
		// The row id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		getItemViewType(position);
		ViewHolder holder = null;
		// Only a new row is inflated and has its views looked up. A recycled row is handed back as
		// it is, still showing the views it already held.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_new_products_element, null);
			holder.itemImage = (RoundAngleImageView)convertView.findViewById(R.id.itemImage);
			holder.textTitle = (TextView)convertView.findViewById(R.id.textTitle);
			holder.textCurrentPrivce = (TextView)convertView.findViewById(R.id.textCurrentPrivce);
			holder.textdescription = (TextView)convertView.findViewById(R.id.textdescription);
			holder.textdate = (TextView)convertView.findViewById(R.id.textdate);
			convertView.setTag(holder);
		}else {
			convertView.getTag();
		}
		return convertView;
	}
	class ViewHolder{
		RoundAngleImageView itemImage;
		TextView textTitle;
		TextView textCurrentPrivce;
		TextView textdescription;
		TextView textdate;
	}

}
