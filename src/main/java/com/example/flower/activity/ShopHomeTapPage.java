/*
 * Shows the shop's home tab, filled with sample activity and coupon beans that an AsyncTask builds
 * locally. onPostExecute gives both lists to ShopHomeAdapter and posts EventId 100 to myhandler.
 * That handler shows the list and starts a Timer, which posts ReflashAdapter every 55 seconds so
 * the adapter redraws on the main thread. The adapter also receives myhandler, whose ReceptCoupon
 * case shows a toast with the coupon text.
 */
package com.example.flower.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.flower.R;
import com.example.flower.TestData.CouponTestBean;
import com.example.flower.TestData.ShopActivityBean;
import com.example.flower.adapter.Event_index;
import com.example.flower.adapter.ShopHomeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 商店主页面
 */
public class ShopHomeTapPage extends ShopBaseTagPage {
	FrameLayout FrameLayout_loading;
	/**
	 * Filled in doInBackground and later given to the adapter together with CouponTestBean_S.
	 */
	List<ShopActivityBean> ShopActivityBean_S = new ArrayList<ShopActivityBean>();
	List<CouponTestBean>  CouponTestBean_S = new ArrayList<CouponTestBean>();
	ListView listShop;

	ShopHomeAdapter shopHomeAdapter;
	Context context;
	/**
	 * 网络请求时候所需要上传的参数
	 */
	private String storeId;
	public ShopHomeTapPage(ShopMainActivity shopMainActivity) {
		super(shopMainActivity);
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	/**
	 * Timer  不断更新页面。
	 */
	private Timer timer;


	@Override
	public void initView() {
		// Application context, used for the adapter and for toasts.
		context = shopMainActivity.getApplicationContext();
		root = View.inflate(shopMainActivity, R.layout.activity_shop_homepage, null);
		FrameLayout_loading = (FrameLayout)root.findViewById(R.id.FrameLayout_loading);
		FrameLayout_loading.setVisibility(View.VISIBLE);

		listShop = (ListView)root.findViewById(R.id.listShop);
		// The list stays hidden behind the loading overlay until EventId 100 arrives.
		listShop.setVisibility(View.GONE);

	}
	@Override
	public void initEvent() {
	}

	@Override
	public void initData() {
		// Builds the sample data only while the activity list is empty, so calling initData again
		// does not add duplicates once loading has finished.
		if (ShopActivityBean_S.isEmpty()) {
			new MyTask().execute();
		}
	}

	/**
	 * Bound to the main looper, so messages sent from the timer thread are still handled on the UI
	 * thread.
	 */
	Handler myhandler = new Handler(Looper.getMainLooper()){
		public void handleMessage(Message msg) {
			if(msg.what==1){
				int EventId = msg.getData().getInt("EventId",-1);
				switch (EventId){
					case Event_index.ReceptCoupon://领取、使用优惠卷 弹出。
						int itemIndex = msg.getData().getInt("itemIndex");
						long id = msg.getData().getLong("id");
						int couponType = msg.getData().getInt("couponType");
						String couponContend = msg.getData().getString("couponContend");
						// Of the values read from the bundle, only couponContend goes into the
						// toast text.
						Toast.makeText(context, "领取优惠卷"+couponContend, Toast.LENGTH_SHORT).show();
						break;
					case Event_index.ReflashAdapter://看有没有时间出现变化。
						// Redraws the list so any time-dependent item content can update.
						shopHomeAdapter.notifyDataSetChanged();
						break;
					case 100://加载完成，数据显示。
						listShop.setVisibility(View.VISIBLE);
						listShop.setAdapter(shopHomeAdapter);
						FrameLayout_loading.setVisibility(View.GONE);
						/**
						 *  1秒后开始，每隔55秒刷新一次
						 */
						if(timer==null){
							timer = new Timer();
						}
						else{
							timer.cancel();
						}
						timer.schedule(task,1000,55000);
						break;
					default:
						break;
				}
			}
			super.handleMessage(msg);
		}
	};
	//复写 TimerTask  中的  run方法，实现定时调用。
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// Posts ReflashAdapter instead of touching the adapter from the timer thread.
			Message msg = new Message();
			msg.what = 1;
			Bundle b = new Bundle();
			b.putInt("EventId", Event_index.ReflashAdapter);
			msg.setData(b);
			myhandler.sendMessage(msg);
		}
	};

	/**
	 * doInBackground only fills the two lists. The adapter is created in onPostExecute, which runs
	 * on the main thread.
	 */
	private class MyTask extends AsyncTask<String, Integer, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			ShopActivityBean ShopActivityBean_1= new ShopActivityBean();
			// The first bean has no time limit, so it gets no begin or end time. The other three
			// set both times.
			ShopActivityBean_1.setIfTimeLimit(false).setPicUrl("");

			ShopActivityBean ShopActivityBean_2= new ShopActivityBean();
			ShopActivityBean_2.setBeginTime("2016-01-31 12:12:12").setEndTime("2016-02-31 12:12:12")
					.setIfTimeLimit(true).setPicUrl("");
			ShopActivityBean ShopActivityBean_3= new ShopActivityBean();
			ShopActivityBean_3.setBeginTime("2015-12-1 12:12:12").setEndTime("2015-12-31 12:12:12")
					.setIfTimeLimit(true).setPicUrl("");
			ShopActivityBean ShopActivityBean_4= new ShopActivityBean();
			ShopActivityBean_4.setBeginTime("2015-12-1 12:12:12").setEndTime("2016-12-31 12:12:12")
					.setIfTimeLimit(true).setPicUrl("");


			ShopActivityBean_S.add(ShopActivityBean_1);
			ShopActivityBean_S.add(ShopActivityBean_2);
			ShopActivityBean_S.add(ShopActivityBean_3);
			ShopActivityBean_S.add(ShopActivityBean_4);


			for(int i=0;i<8;i++){
				CouponTestBean couponTestBean = new CouponTestBean();
				couponTestBean.setEffectDateFrom("2016.01.01").setEffectDateTo("2016.01.22")
						.setCouponTypeName("实物礼品券").setCouponContend("赠食腐花一株").setCouponCondition("无条件使用");
				// For i from 0 to 7 this is true at i = 1, 4 and 7, so three of the eight coupons
				// are marked as not received.
				if(i%3==1){
					couponTestBean.setIfReceive(false);
				}
				CouponTestBean_S.add(couponTestBean);
			}


			return null;
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			/**将数据传入listview的adapter中*/
			shopHomeAdapter = new ShopHomeAdapter(context,myhandler);
			shopHomeAdapter.setFileList(ShopActivityBean_S,CouponTestBean_S);

			// EventId 100 makes the handler show the list and start the refresh timer.
			Message msg = new Message();
			msg.what = 1;
			Bundle b = new Bundle();
			b.putInt("EventId", 100);
			msg.setData(b);
			myhandler.sendMessage(msg);
		}
	}


}
