/*
 * Turns a list of coupon beans into list rows. Each row shows a coupon-type label, the reduce-cost
 * value, who issued the coupon and its validity span. Callers pass the data in through
 * setFileList, and getView fills either a recycled row or a newly inflated one through its
 * CouponView holder.
 */
package com.example.flower.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.flower.R;
import com.example.flower.bean.CouponListBean;

import java.util.ArrayList;
import java.util.List;

public class CouponMainAdapter extends BaseAdapter{
	
	/**
	 * Starts as an empty list, so getCount returns 0 before any data is set.
	 */
	List<CouponListBean> myList = new ArrayList<CouponListBean>();
	private LayoutInflater mInflater;
	Context context;
	private Handler myhandler;
	
	/**
	 * 构造函数
	 * 
	 * @param mContext
	 */
	public CouponMainAdapter(Context mContext,Handler myhandler) {
		this.context = mContext;

		this.mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Keeps the caller's list itself, not a copy, and does not redraw; the caller must call
	 * notifyDataSetChanged afterwards for the change to show.
	 */
	public void setFileList(List<CouponListBean> myList){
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
		// The position doubles as the id, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponView holder =null;
		if (convertView == null) {
			holder = new CouponView();
			// Inflating with a null parent means the item layout's root layout params are not
			// resolved against the list.
			convertView = mInflater.inflate(R.layout.item_coupon, null);
			holder.textCouponType = (TextView) convertView.findViewById(R.id.textCouponType);
			holder.textCouponContend = (TextView) convertView.findViewById(R.id.textCouponContend);
			holder.textCouponAuthor = (TextView) convertView.findViewById(R.id.textCouponAuthor);
			holder.textCouponValidateDate = (TextView) convertView.findViewById(R.id.textCouponValidateDate);
			holder.imageCouponPicture = (ImageView) convertView.findViewById(R.id.imageCouponPicture);
			convertView.setTag(holder);
		}else{
			holder = (CouponView) convertView.getTag();
		}
		
		String card_type="";
		    // A null or unrecognised card type leaves the label empty; for example "CASH" selects
		    // the cash-voucher label, while "FOO" matches no branch and shows "".
		    if (myList.get(position).getCard_type()!=null) {
		    	
			 if (myList.get(position).getCard_type().equals("GROUPON")) {
				 card_type="团购卷";
			 }else if (myList.get(position).getCard_type().equals("CASH")) {
				 card_type="代金卷";
			 }else if (myList.get(position).getCard_type().equals("DISCOUNT")) {
				 card_type="折扣卷";
			 }else if (myList.get(position).getCard_type().equals("GIFT")) {
				 card_type="礼品卷";
			 }else if (myList.get(position).getCard_type().equals("GENERAL_COUPON")) {
				 card_type="优惠卷";
			 }
		}
		
		
		holder.textCouponType.setText(card_type);
		holder.textCouponContend.setText(myList.get(position).getReduce_cost());
		// A null store name shows the general-coupon label in place of an issuer.
		if (myList.get(position).getStoreName()==null) {
			holder.textCouponAuthor.setText("通用卷");
		}else {
			holder.textCouponAuthor.setText("发放人："+myList.get(position).getStoreName());
		}
		
		// The dates are joined after the validity prefix as "start - end".
		holder.textCouponValidateDate.setText("有效期 "+myList.get(position).getStartDate()+ " - " +myList.get(position).getEndDate());
		
		return convertView;
	}
	/**
	 * Caches the row's child views in the row tag, so findViewById runs only once per inflated
	 * row.
	 */
	class CouponView {
		TextView textCouponType;
		TextView textCouponContend;
		ImageView imageCouponPicture;
		TextView textCouponAuthor;
		TextView textCouponValidateDate;
	}
}
