/*
 * Lists shop evaluations. Each row shows a rating, the buyer's phone, the evaluation text, its
 * date and an optional seller reply. getView inflates or reuses a row and passes its ViewHolder to
 * loaddatas, which binds the item at that position and rebuilds the reply area from scratch.
 */
package com.example.flower.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.flower.R;
import com.example.flower.bean.ShopEvaluateBean;

import java.util.ArrayList;
import java.util.List;

public class EvaluateActvityAdapter extends BaseAdapter{
	
	List<ShopEvaluateBean.Praise> myList = new ArrayList<ShopEvaluateBean.Praise>();
	private LayoutInflater mInflater;
	Context context;
	private Handler myhandler;
	
	/**
	 * 构造函数
	 * 
	 * @param mContext
	 */
	public EvaluateActvityAdapter(Context mContext,Handler handler) {
		this.context = mContext;
		this.myhandler = handler;
		this.mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Keeps the caller's list itself; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setFileList(List<ShopEvaluateBean.Praise> myList){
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
		ViewHolder viewHolder;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.item_evaluate_element,
					null);
			viewHolder = new ViewHolder();
			viewHolder.ratingBarEvaluate = (RatingBar) convertView.findViewById(R.id.ratingBarEvaluate);
			viewHolder.textPhoneNumber = (TextView) convertView.findViewById(R.id.textPhoneNumber);
			viewHolder.textEvaluateContent= (TextView) convertView.findViewById(R.id.textEvaluateContent);
			viewHolder.textEvaluatePublicDate = (TextView) convertView.findViewById(R.id.textEvaluatePublicDate);
			viewHolder.Layout_AddReply = (LinearLayout) convertView.findViewById(R.id.Layout_AddReply);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Runs for new and recycled rows alike, so every field set for a previous item is
		// overwritten here.
		loaddatas(viewHolder,position);
		return convertView;
	}
	
	class ViewHolder{
		private RatingBar ratingBarEvaluate;
		private TextView textPhoneNumber;
		private TextView textEvaluateContent;
		private TextView textEvaluatePublicDate;
		private LinearLayout Layout_AddReply;
	} 
	
	/**
	 * Expects a holder whose views getView has already found, and a position inside the current
	 * list.
	 */
	public void loaddatas(ViewHolder viewHolder,int position){
		// The buy rank is applied as raw progress, so how many stars it fills depends on the bar's
		// max and step size in the layout.
		viewHolder.ratingBarEvaluate.setProgress(myList.get(position).getBuyRank());
		viewHolder.textPhoneNumber.setText(myList.get(position).getPhone());
		viewHolder.textEvaluateContent.setText(myList.get(position).getBuyNotes());
		viewHolder.textEvaluatePublicDate.setText(myList.get(position).getCreateTime());
		
		// show the seller's reply and its time below the evaluation, if any
		if (myList.get(position).getBackNotes()!=null&&!myList.get(position).getBackNotes().equals("")) {
			viewHolder.Layout_AddReply.setVisibility(View.VISIBLE);
			// Cleared first because a recycled row still holds the reply views of its earlier
			// item; without this, each rebind would append another pair.
			viewHolder.Layout_AddReply.removeAllViews();
			// Both added lines share this object: full width, with a height that wraps the text.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			TextView textContext = new TextView(context);
			textContext.setSingleLine(false);
			textContext.setTextColor(context.getResources().getColor(
					R.color.color_black));
			// setTextSize(float) takes scaled pixels, so the reply text and its time are both
			// 10sp.
			textContext.setTextSize(10);
			textContext.setText(myList.get(position).getBackNotes());
			viewHolder.Layout_AddReply.addView(textContext, layoutParams);
		
			TextView textDate = new TextView(context);
			textDate.setTextSize(10);
			textDate.setTextColor(context.getResources().getColor(
					R.color.color_black));
			textDate.setText(myList.get(position).getReply_time());
			// Inside a full-width line, right gravity puts the reply time against the right edge.
			textDate.setGravity(Gravity.RIGHT);
			viewHolder.Layout_AddReply.addView(textDate, layoutParams);
		}else {
			// A null or empty reply hides the area and drops any views left over from a previous
			// item.
			viewHolder.Layout_AddReply.removeAllViews();
			viewHolder.Layout_AddReply.setVisibility(View.GONE);
		}
	}
}
