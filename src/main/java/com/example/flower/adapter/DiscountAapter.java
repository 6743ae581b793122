/*
 * Backs a list of strings. The count and getItem come from the list set through setFileList. Each
 * row is inflated from the discount item layout, and its child views are cached in a ViewHolder.
 * getView writes no item text into the row; it only creates or reuses the row and strikes through
 * the original-cost text.
 */
package com.example.flower.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.flower.R;
import com.example.flower.util.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class DiscountAapter extends BaseAdapter{
	
	/**
	 * Starts empty, so the list shows no rows until setFileList supplies data.
	 */
	List<String> myList = new ArrayList<String>();
	private LayoutInflater mInflater;
	Context context;
	/**
	 * 构造函数
	 * 
	 * @param mContext
	 */
	public DiscountAapter(Context mContext) {
		this.context = mContext;

		this.mInflater = LayoutInflater.from(mContext);

	}
	
	
	
	/**
	 * Keeps the caller's list itself; call notifyDataSetChanged afterwards to redraw.
	 */
	public void setFileList(List<String> myList){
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
		int mtype=getItemViewType(position);
		// Prints the position, the recycled view (null when a row is first created) and the view
		// type to standard output on every call.
		System.out.println("getView " + position + " " + convertView + " type = " + mtype);
		ViewHolder holder =null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_discount_element, null);
				holder.textOriginalCost = (TextView) convertView.findViewById(R.id.textOriginalCost);
				// setFlags replaces the whole flag set, so anti-aliasing is passed along with
				// strike-through. This runs only at inflation, because the paint stays with the
				// view when the row is recycled.
				holder.textOriginalCost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				holder.textTitle = (TextView) convertView.findViewById(R.id.textTitle);
				holder.textdescription = (TextView) convertView.findViewById(R.id.textdescription);
				holder.textdate = (TextView) convertView.findViewById(R.id.textdate);
				holder.textCurrentPrivce = (TextView) convertView.findViewById(R.id.textCurrentPrivce);
				holder.itemImage = (RoundAngleImageView) convertView.findViewById(R.id.itemImage);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			return convertView;
	}
	
	/**
	 * Holds the child views of one discount row, stored in the row tag.
	 */
	class ViewHolder{
		TextView textOriginalCost;
		TextView textTitle;
		TextView textdescription;
		TextView textdate;
		TextView textCurrentPrivce;
		RoundAngleImageView itemImage;
	}
}
