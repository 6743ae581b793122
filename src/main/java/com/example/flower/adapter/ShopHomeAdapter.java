/*
 * Shows one list in two sections, shop activities first and coupons after them, with two view
 * types so each layout is recycled only for its own kind of row. A position at or past the
 * activity count maps to coupon index position minus that count. Activity rows get a height and,
 * when time-limited, a countdown from Countdown. Coupon rows show their terms and a receive
 * button. Pressing it posts a message to the Handler passed to the constructor and marks the
 * coupon received. setFileList must run before binding so that both lists and the cached activity
 * count are set.
 */
package com.example.flower.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.flower.R;
import com.example.flower.TestData.CouponTestBean;
import com.example.flower.TestData.ShopActivityBean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShopHomeAdapter extends BaseAdapter{
	Context context;
	private LayoutInflater mInflater;
	/**
	 * The activity count cached by setFileList. getCount, getView and the load methods use it,
	 * while getItem and getItemViewType read the list size directly, so both agree only while the
	 * activity list is left unchanged after setFileList.
	 */
	int ShopActivityBean_Size;
	List<ShopActivityBean>ShopActivityBean_S = new ArrayList<ShopActivityBean>();
	List<CouponTestBean>CouponTestBean_S = new ArrayList<CouponTestBean>();
	private Handler myhandler;
	/**
	 * These view type values must lie in 0 to getViewTypeCount() - 1, as the Android adapter
	 * contract requires.
	 */
	final int ItemViewType1 = 0;
	final int ItemViewType2 = 1;
	private int FocuseIndex = -1;
	private int repeattime = -1;
	public ShopHomeAdapter(Context context,Handler myhandler) {
		this.context = context; 
		this.myhandler = myhandler;
		mInflater = LayoutInflater.from(context);
	}
	public void setFileList(List<ShopActivityBean>ShopActivityBean_S,List<CouponTestBean>CouponTestBean_S){
		this.ShopActivityBean_S = ShopActivityBean_S;
		ShopActivityBean_Size = ShopActivityBean_S.size();
		this.CouponTestBean_S = CouponTestBean_S;
	}
	@Override
	public int getCount() {
		// With 3 activities and 2 coupons there are 5 rows: positions 0-2 are activities and 3-4
		// are coupons.
		return ShopActivityBean_Size + CouponTestBean_S.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= ShopActivityBean_S.size()) {//优惠券部分
			// For example, with 3 activities, position 4 returns coupon index 1.
			return CouponTestBean_S.get(position - ShopActivityBean_Size);
		}else {
			return ShopActivityBean_S.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getViewTypeCount() {
	    return 2;
	}
	@Override
	public int getItemViewType(int position) {
		if (position >= ShopActivityBean_S.size()) {//优惠券部分
			return ItemViewType2;
		}else {
			return ItemViewType1;
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopActivityHolder shopActivityHolder = null;
		CouponHolder couponHolder = null;
		// A new row is inflated with the layout for its type, and its holder is stored under a
		// per-type tag key. Only the holder that matches the type is created, so the other one
		// stays null.
		if (convertView == null) {
			switch (getItemViewType(position)) {
			case ItemViewType1:
				shopActivityHolder = new ShopActivityHolder();
				convertView = mInflater.inflate(R.layout.item_home_countdown, null);
				shopActivityHolder.FrameMain = (RelativeLayout)convertView.findViewById(R.id.FrameMain);
				shopActivityHolder.home_countdown_image = (ImageView)convertView.findViewById(R.id.home_countdown_image);
				shopActivityHolder.TextBackGround = (ImageView)convertView.findViewById(R.id.TextBackGround);
				shopActivityHolder.home_countdown_text = (TextView)convertView.findViewById(R.id.home_countdown_text);
				convertView.setTag(R.id.ItemViewType1, shopActivityHolder);
				break;
			case ItemViewType2:
				couponHolder = new CouponHolder();
				convertView = mInflater.inflate(R.layout.item_shop_home, null);
				couponHolder.shop_home_type = (TextView)convertView.findViewById(R.id.shop_home_type);
				couponHolder.shop_home_limit = (TextView)convertView.findViewById(R.id.shop_home_limit);
				couponHolder.shop_home_num = (TextView)convertView.findViewById(R.id.shop_home_num);
				couponHolder.shop_home_time = (TextView)convertView.findViewById(R.id.shop_home_time);
				couponHolder.shop_home_receive = (Button)convertView.findViewById(R.id.shop_home_receive);
				convertView.setTag(R.id.ItemViewType2, couponHolder);
				break;
			}
		}else {
			// A recycled view that lacks the holder tag for the needed type is replaced by a
			// freshly inflated row rather than reused.
			switch (getItemViewType(position)) {
			case ItemViewType1:
				if (convertView.getTag(R.id.ItemViewType1)==null) {
					shopActivityHolder = new ShopActivityHolder();
					convertView = mInflater.inflate(R.layout.item_home_countdown, null);
					shopActivityHolder.FrameMain = (RelativeLayout)convertView.findViewById(R.id.FrameMain);
					shopActivityHolder.home_countdown_image = (ImageView)convertView.findViewById(R.id.home_countdown_image);
					shopActivityHolder.TextBackGround = (ImageView)convertView.findViewById(R.id.TextBackGround);
					shopActivityHolder.home_countdown_text = (TextView)convertView.findViewById(R.id.home_countdown_text);
					convertView.setTag(R.id.ItemViewType1, shopActivityHolder);
				}else {
					shopActivityHolder = (ShopActivityHolder)convertView.getTag(R.id.ItemViewType1);
				}
				break;
			case ItemViewType2:
				if (convertView.getTag(R.id.ItemViewType2)==null) {
					couponHolder = new CouponHolder();
					convertView = mInflater.inflate(R.layout.item_shop_home, null);
					couponHolder.shop_home_type = (TextView)convertView.findViewById(R.id.shop_home_type);
					couponHolder.shop_home_limit = (TextView)convertView.findViewById(R.id.shop_home_limit);
					couponHolder.shop_home_num = (TextView)convertView.findViewById(R.id.shop_home_num);
					couponHolder.shop_home_time = (TextView)convertView.findViewById(R.id.shop_home_time);
					couponHolder.shop_home_receive = (Button)convertView.findViewById(R.id.shop_home_receive);
					convertView.setTag(R.id.ItemViewType2, couponHolder);
				}else {
					couponHolder = (CouponHolder)convertView.getTag(R.id.ItemViewType2);
				}
				break;
			}
		}
		// The holder handed over here is the one that was set up for this position's type, so it
		// is not null.
		if (position >= ShopActivityBean_Size) {//优惠券部分
			loadCoupondatas(couponHolder, position);
		}else {
			loadShopActivitydatas(shopActivityHolder, position);
		}
		return convertView;
	}
	public void loadShopActivitydatas(ShopActivityHolder shopActivityHolder,int position){
		// Every activity row except the last gets a height of 350 pixels and the last gets 450.
		// For example, with 3 activities, positions 0 and 1 get 350 and position 2 gets 450.
		if (position < ShopActivityBean_Size - 1) {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams (AbsListView.LayoutParams.MATCH_PARENT,350);  
			shopActivityHolder.FrameMain.setLayoutParams(lp);
		}else {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams (AbsListView.LayoutParams.MATCH_PARENT,450);  
			shopActivityHolder.FrameMain.setLayoutParams(lp);
		}
		// Both branches set visibility, so a recycled row never keeps the countdown shown by its
		// previous item.
		if (ShopActivityBean_S.get(position).isIfTimeLimit()) {
			shopActivityHolder.TextBackGround.setVisibility(View.VISIBLE);
			shopActivityHolder.home_countdown_text.setVisibility(View.VISIBLE);
			String result = Countdown(ShopActivityBean_S.get(position).getBeginTime(),ShopActivityBean_S.get(position).getEndTime());
			shopActivityHolder.home_countdown_text.setText(result);
			shopActivityHolder.home_countdown_text.setGravity(Gravity.CENTER);
		}else {
			shopActivityHolder.TextBackGround.setVisibility(View.GONE);
			shopActivityHolder.home_countdown_text.setVisibility(View.GONE);
		}
	}

	public void loadCoupondatas(CouponHolder couponHolder,final int position){
		// The coupon index is position minus the cached activity count. The fields below are reset
		// on every bind because rows are recycled.
		couponHolder.shop_home_type.setText(CouponTestBean_S.get(position - ShopActivityBean_Size).getCouponTypeName());
		couponHolder.shop_home_type.setTextSize(23);
		couponHolder.shop_home_limit.setText(CouponTestBean_S.get(position - ShopActivityBean_Size).getCouponCondition());
		couponHolder.shop_home_limit.setTextSize(16);
		couponHolder.shop_home_num.setText(CouponTestBean_S.get(position - ShopActivityBean_Size).getCouponContend());
		couponHolder.shop_home_num.setTextSize(23);
		couponHolder.shop_home_time.setText("有效期 "+ CouponTestBean_S.get(position - ShopActivityBean_Size).getEffectDateFrom() + "-" + CouponTestBean_S.get(position - ShopActivityBean_Size).getEffectDateTo());
		// A received coupon shows a green, non-clickable button. Otherwise the button is made
		// clickable and yellow and gets a new listener bound to this position.
		if (CouponTestBean_S.get(position - ShopActivityBean_Size).isIfReceive()) {
			couponHolder.shop_home_receive.setText("已经\n领取");
			couponHolder.shop_home_receive.setBackgroundResource(R.color.color_green);
			couponHolder.shop_home_receive.setClickable(false);
		}else {
			couponHolder.shop_home_receive.setClickable(true);
			couponHolder.shop_home_receive.setText("点击\n领取");
			couponHolder.shop_home_receive.setBackgroundResource(R.color.color_yellow);
			// The message is sent before the bean is marked received. The bean flag makes later
			// binds of this position draw the button as received, and the direct button update
			// covers the row already on screen.
			couponHolder.shop_home_receive.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sendMessagefunction(Event_index.ReceptCoupon,couponHolder,position);
					CouponTestBean_S.get(position - ShopActivityBean_Size).setIfReceive(true);
					couponHolder.shop_home_receive.setText("已经\n领取");
					couponHolder.shop_home_receive.setBackgroundResource(R.color.color_green);
					couponHolder.shop_home_receive.setClickable(false);
				}
			});
		}
		
	}
	/**
	 * Parses both times as yyyy-MM-dd HH:mm:ss and compares them with the current clock. Before
	 * the begin time it returns the not-started text, after the end time the ended text, and
	 * otherwise the time remaining as days with zero-padded hours and minutes. For example,
	 * 93,784,000 ms left gives "1天 02时 03分 ". A parse failure prints the stack trace and returns
	 * the empty string.
	 */
	public String Countdown(String beginTime ,String endTime){
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String result = "";
		try {
			Date endDate = df.parse(endTime);
			Date beginDate = df.parse(beginTime);
			Date curDate = new Date(System.currentTimeMillis());
			// Exactly at the begin time the difference is 0, so the countdown branch is taken.
			// Exactly at the end time it shows 0 days, 00 hours and 00 minutes.
			if((beginDate.getTime()-curDate.getTime())>0){
				result =  "活动尚未开始";
			}else if ((endDate.getTime()-curDate.getTime())<0) {
				result = "活动已经结束";
			}else{
				long diff = endDate.getTime() - curDate.getTime();
				
				// The millisecond constants are int products (86,400,000 per day) that fit in an
				// int. Multiplying them by a long count promotes the result to long.
				long days = diff / (1000 * 60 * 60 * 24);
				long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
				long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
				long second = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60)-minutes*(1000* 60))/(1000);
				
				StringBuffer sb = new StringBuffer();
				sb.append(days +"天"+" ");
				if (hours>=10) {
					sb.append(hours +"时"+" ");
				}else {
					sb.append("0"+hours +"时"+" ");
				}
				if (minutes>=10) {
					sb.append(minutes +"分" +" ");
				}else {
					sb.append("0"+minutes +"分" +" ");
				}
				result = sb.toString();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Every message has what = 1 and an EventId. Only ReceptCoupon adds coupon fields. Its
	 * itemIndex is the index in the coupon list, not the list position, e.g. position 4 with 3
	 * activities sends 1.
	 */
	private void sendMessagefunction(int eventId,CouponHolder couponHolder ,int position){
		Message msg = new Message();
		msg.what = 1;
		Bundle b = new Bundle();
		b.putInt("EventId", eventId);
		switch (eventId) {
		case Event_index.ReceptCoupon:
			b.putInt("itemIndex", position - ShopActivityBean_Size);
			b.putLong("id", CouponTestBean_S.get(position - ShopActivityBean_Size).getId());
			b.putInt("couponType", CouponTestBean_S.get(position - ShopActivityBean_Size).getCouponType());
			b.putString("couponContend", CouponTestBean_S.get(position - ShopActivityBean_Size).getCouponContend());
			break;

		default:
			break;
		}
		msg.setData(b);
		myhandler.sendMessage(msg);
	}
	/**
	 * Holds the views of an activity row, stored under the R.id.ItemViewType1 tag key. The coupon
	 * holder below uses the R.id.ItemViewType2 key.
	 */
	class ShopActivityHolder{
		RelativeLayout FrameMain;
		private ImageView home_countdown_image,TextBackGround;
		private TextView home_countdown_text;
		
	}
	class CouponHolder{
		private TextView shop_home_type,shop_home_limit,shop_home_num,shop_home_time;
		private Button shop_home_receive;
	}

}
