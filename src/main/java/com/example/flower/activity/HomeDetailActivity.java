/*
 * Shows one group-buy activity fetched by the id passed in the activitydetails extra. onCreate
 * binds views and listeners first, then starts the request. On success the bean is stored, and
 * refreshUI fills the views and starts a countdown to the activity's end time. The shop button
 * opens ShopMainActivity only after the bean has arrived. onDestroy cancels the countdown if one
 * was started. Failures are only printed to standard output, so the screen stays unfilled.
 */
package com.example.flower.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.flower.R;
import com.example.flower.bean.HomeGroupBean;
import com.example.flower.http.BaseCallBack;
import com.example.flower.http.OkHttpHelp;
import com.example.flower.util.HomeCountdown;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 首页活动详情（活动类型1-3）
 */
public class HomeDetailActivity extends Activity {

	/**
	 * Null until the request succeeds, and the shop button checks it before reading store details.
	 */
	private HomeGroupBean homeGroupBean;
	private HomeCountdown homeCountdown;
	private ImageButton back;
	private TextView timeText, nameText, levelText, numText, shopNameText, priceText, saleText, notesText;
	private Button shopBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_detail);
		init_ui();
		init_click();
		init_data();
	}

	private void init_ui() {
		back = (ImageButton) findViewById(R.id.home_detail_back);
		timeText = (TextView) findViewById(R.id.home_detail_time);
		nameText = (TextView) findViewById(R.id.home_detail_name);
		levelText = (TextView) findViewById(R.id.home_detail_level);
		numText = (TextView) findViewById(R.id.home_detail_num);
		shopNameText = (TextView) findViewById(R.id.home_detail_shopName);
		priceText = (TextView) findViewById(R.id.home_detail_price);
		saleText = (TextView) findViewById(R.id.home_detail_sale);
		notesText = (TextView) findViewById(R.id.home_detail_notes);
		shopBtn = (Button) findViewById(R.id.home_detail_shop);
	}

	private void init_click() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		shopBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (homeGroupBean != null) {
					Intent intent = new Intent(HomeDetailActivity.this, ShopMainActivity.class);
					intent.putExtra("StoreName", homeGroupBean.storeName);
					// The store id is sent as a String extra, built by concatenating it onto an
					// empty string.
					intent.putExtra("storeId", "" + homeGroupBean.getStoreId());
					startActivity(intent);
				}
			}
		});
	}

	private void init_data() {
		String activitydetails = getIntent().getStringExtra("activitydetails");
		String url = "http://flower.example/wx/interface/getGroupDetails.do?&activityId=" + activitydetails;
		OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
		okHttpHelp.get(url, new BaseCallBack<HomeGroupBean>() {

			@Override
			public void onRequestBefore(Request request) {
			}

			@Override
			public void onFailure(Request request, IOException e) {
				System.out.println("HomeDetailActivity--活动详情--onFailure");
			}

			@Override
			public void onSuccess(Response response, HomeGroupBean result) {
				homeGroupBean = result;
				refreshUI();
			}

			@Override
			public void onError(Response response, int errorCode, Exception e) {
				System.out.println("HomeDetailActivity--活动详情--onError");
			}
		});
	}

	private void refreshUI() {
		// The countdown is kept in a field so that onDestroy can cancel it when the activity goes
		// away.
		homeCountdown = new HomeCountdown();
		homeCountdown.Countdown(timeText, homeGroupBean.ENDTIME);
		nameText.setText(homeGroupBean.name);
		levelText.setText(homeGroupBean.goodsName);
		numText.setText(homeGroupBean.standerd);
		shopNameText.setText(homeGroupBean.storeName);
		priceText.setText("¥" + homeGroupBean.groupPrice);
		saleText.setText("¥" + homeGroupBean.befPrice);
		// Sets the paint flags to strike-through plus anti-aliasing, so the earlier price appears
		// crossed out beside the group price.
		saleText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// The notes arrive as HTML and are rendered as styled text instead of being shown with
		// their tags.
		notesText.setText(Html.fromHtml(homeGroupBean.notes));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (homeCountdown != null) {
			homeCountdown.cancel();
		}
	}
}
