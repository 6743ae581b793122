/*
 * Shows one ordered item's name, price and image, and collects a review of it: a three-way rank,
 * free text and three star ratings. onCreate looks up the views, then attaches listeners, then
 * loads the intent extras and defaults, and refreshUI fills the views. The listeners write into
 * shared fields. The submit button reads those fields into a GET query string sent through
 * OkHttpHelp, with a progress dialog covering the request. getGsonString serializes the same
 * fields as JSON through the inner bean.
 */
package com.example.flower.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.example.flower.R;
import com.example.flower.bean.User;
import com.example.flower.global.UserData;
import com.example.flower.http.BaseCallBack;
import com.example.flower.http.OkHttpHelp;
import com.example.flower.util.CustomNestRadioGroup;
import com.example.flower.util.CustomProgressDialog;
import com.example.flower.util.ImageLoader;
import com.example.flower.util.ImageLoaderCallBack;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class GoodAssessActivity extends Activity {

	private ImageButton goods_assess_back;
	private TextView goods_assess_name, goods_assess_price;
	private ImageView goods_assess_logo;
	private Button button_submit;
		/**
		 * Filled from intent extras in initData and read only by refreshUI.
		 */
		private String price, name,picUrl;

	private CustomProgressDialog dialog;
	private EditText goods_assess_suggest;
	private RadioButton radiobutton0, radiobutton1, radiobutton2;
	private CustomNestRadioGroup radiogroupEvaluate;
	private RatingBar goods_assess_Logistics_ratingBar,
			goods_assess_describe_ratingBar, goods_assess_speed_ratingBar;
	private GoodAssessBean goodAssessBean;
	/**
	 * Review state shared between the listeners, the initData defaults and the submit handler; the
	 * rank is a string code "0", "1" or "2", and each of the three scores is a rating doubled.
	 */
	private String buyRank;
	private String buyNotes;
	private int buyMatch;
	private int buyExpressSpeed;
	private int buySendSpeed;
	private String detailId;
	private String storeId;
	private String jsonString;
	private User user;
	private String openId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_assess);
		
		// initUI must run first, since initClick and initData both dereference the views it looks
		// up.
		initUI();
		initClick();
		initData();
	}

	public void initUI() {
		goods_assess_back = (ImageButton) findViewById(R.id.goods_assess_back);
		goods_assess_logo = (ImageView) findViewById(R.id.goods_assess_logo);
		goods_assess_name = (TextView) findViewById(R.id.goods_assess_name);
		goods_assess_price = (TextView) findViewById(R.id.goods_assess_price);
		radiogroupEvaluate = (CustomNestRadioGroup) findViewById(R.id.radiogroupEvaluate);
		radiobutton0 = (RadioButton) findViewById(R.id.radiobutton0);
		radiobutton1 = (RadioButton) findViewById(R.id.radiobutton1);
		radiobutton2 = (RadioButton) findViewById(R.id.radiobutton2);
		goods_assess_suggest = (EditText) findViewById(R.id.goods_assess_suggest);
		goods_assess_Logistics_ratingBar = (RatingBar) findViewById(R.id.goods_assess_Logistics_ratingBar);
		goods_assess_describe_ratingBar = (RatingBar) findViewById(R.id.goods_assess_describe_ratingBar);
		goods_assess_speed_ratingBar = (RatingBar) findViewById(R.id.goods_assess_speed_ratingBar);
		 button_submit = (Button) findViewById(R.id.button_submit);
		 dialog = new CustomProgressDialog(this, "评价提交中...");
	}

	public void initClick() {
		goods_assess_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		radiogroupEvaluate
				.setOnCheckedChangeListener(new CustomNestRadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(
							CustomNestRadioGroup group, int checkedId) {
						// A checked id not listed here leaves buyRank unchanged, so it keeps the
						// "0" default from initData until one of the three buttons is checked.
						switch (checkedId) {
						case R.id.radiobutton1:
							buyRank = "1";
							break;
						case R.id.radiobutton2:
							buyRank = "2";
							break;
						case R.id.radiobutton0:
							buyRank = "0";
							break;
						}
					}
				});
		// Each rating bar doubles its value and truncates it to an int, e.g. 3.5 becomes 7 and 2.0
		// becomes 4; the default of 10 stays until the user moves the bar.
		goods_assess_Logistics_ratingBar
				.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// 评分
						buyExpressSpeed = (int)(rating*2);
					}
				});
		goods_assess_describe_ratingBar
				.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// 评分
						buyMatch = (int)(rating*2);
					}
				});
		goods_assess_speed_ratingBar
				.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						buySendSpeed = (int)(rating*2);
					}
				});
		button_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 提交按钮
				buyNotes = goods_assess_suggest.getText().toString();
				// An empty review stops here with a prompt, so no request is sent and the dialog
				// is never shown.
				if (buyNotes.length() == 0) {
					Toast.makeText(GoodAssessActivity.this, "请填写评价内容", Toast.LENGTH_SHORT)
							.show();
					return;
				} else {
					// The dialog is dismissed in each of the three result callbacks below, so
					// failure, error and success all close it.
					dialog.show();
					StringBuffer sb = new StringBuffer();
					sb.append("http://api.example/wx/interface/insertOrderAppraise.do?");
					sb.append("&buyRank=" + buyRank);
					// Only the free text is URL-encoded; the rank, scores and ids are appended as
					// they are.
					sb.append("&buyNotes=" + Uri.encode(buyNotes));
					sb.append("&buyMatch=" + buyMatch);
					sb.append("&buySendSpeed=" + buySendSpeed);
					sb.append("&buyExpressSpeed=" + buyExpressSpeed);
					sb.append("&detailId=" + detailId);
					sb.append("&storeId=" + storeId);
					sb.append("&openId=" + openId);
					String url = sb.toString();
					System.out.println("GoodAssessActivity--url=" + url);
					OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
					okHttpHelp.get(url, new BaseCallBack<String>() {

						@Override
						public void onRequestBefore(Request request) {
							System.out
									.println("GoodAssessActivity--onRequestBefore");
						}

						@Override
						public void onFailure(Request request, IOException e) {
							System.out.println("GoodAssessActivity--onFailure");
							Toast.makeText(GoodAssessActivity.this, "网络不畅，评价未提交，请稍后重试", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}

						@Override
						public void onSuccess(Response response, String value) {
							System.out.println("GoodAssessActivity--onSuccess--value=" + value);
							  // Success is judged by a substring match on the body: a reply
							  // containing "success" closes the screen, and any other reply keeps
							  // the form open for a retry.
							  if(value.contains("success")){
								  finish();
							  }else{
								  Toast.makeText(GoodAssessActivity.this, "评价提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
							  }
							   dialog.dismiss();
						}

						@Override
						public void onError(Response response, int errorCode,
								Exception e) {
							System.out.println("GoodAssessActivity--onError");
							Toast.makeText(GoodAssessActivity.this, "评价提交错误，请稍后重试", Toast.LENGTH_SHORT).show();
							   dialog.dismiss();
						}
					});

				}
				   
			}
		});
	}

	private void initData() {
		Intent intent = getIntent();
		// getStringExtra returns null for a missing key, so these keys must match the ones used by
		// the screen that starts this activity.
		picUrl=intent.getStringExtra("goodpicUrl");
		name=intent.getStringExtra("goodName");
		price=intent.getStringExtra("unitPrice");
		detailId=intent.getStringExtra("DetailId");
		storeId=intent.getStringExtra("StoreId");
		// The openId from the stored user is sent with every submission.
		user=UserData.getUserInfo(this);
		openId=user.getOpenId();

		// Defaults used if the user never touches the controls: rank "0" and each score 10, which
		// is what a rating of 5 gives after doubling.
		buyRank="0";
		buyMatch=10;
		buyExpressSpeed=10;
		buySendSpeed=10;
		refreshUI();
	}

	private void refreshUI() {
		goods_assess_name.setText(name);
		goods_assess_price.setText("¥" + price);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Only Complete acts: the loaded bitmap replaces the logo, while start, failure and cancel
		// leave the image view as laid out.
		imageLoader.LoaderBitmap(this, "http://img-store.example/goods/" + picUrl,
				new ImageLoaderCallBack() {
					public void Started(String imageUri, View view) {
					}

					public void Failed(String imageUri, View view,
							FailReason failReason) {
					}

					public void Complete(String imageUri, View view,
							Bitmap loadedImage) {
						goods_assess_logo.setImageBitmap(loadedImage);
					}

					public void Cancelled(String imageUri, View view) {
					}

				});
	}

	/**
	 * Holder whose field names mirror the review state so Gson can serialize it by field name; the
	 * scores are floats here.
	 */
	public class GoodAssessBean {
		private float buyExpressSpeed;
		private float buyMatch;
		private String buyNotes;
		private String buyRank;
		private float buySendSpeed;

		public float getBuyExpressSpeed() {
			return buyExpressSpeed;
		}

		public void setBuyExpressSpeed(float buyExpressSpeed) {
			this.buyExpressSpeed = buyExpressSpeed;
		}

		public float getBuyMatch() {
			return buyMatch;
		}

		public void setBuyMatch(float buyMatch) {
			this.buyMatch = buyMatch;
		}

		public String getBuyNotes() {
			return buyNotes;
		}

		public void setBuyNotes(String buyNotes) {
			this.buyNotes = buyNotes;
		}

		public String getBuyRank() {
			return buyRank;
		}

		public void setBuyRank(String buyRank) {
			this.buyRank = buyRank;
		}

		public float getBuySendSpeed() {
			return buySendSpeed;
		}

		public void setBuySendSpeed(float buySendSpeed) {
			this.buySendSpeed = buySendSpeed;
		}

	}

	/**
	 * Builds a fresh bean from the current fields on each call and returns its JSON; the int
	 * scores widen to float, so a score of 7 serializes as 7.0.
	 */
	public String getGsonString() {
		goodAssessBean = null;
		goodAssessBean = new GoodAssessBean();
		goodAssessBean.setBuyRank(buyRank);
		goodAssessBean.setBuyNotes(buyNotes);
		goodAssessBean.setBuyMatch(buyMatch);
		goodAssessBean.setBuySendSpeed(buySendSpeed);
		goodAssessBean.setBuyExpressSpeed(buyExpressSpeed);
		Gson gson = new Gson();
		String gsonStr = gson.toJson(goodAssessBean);
		return gsonStr;
	}
}
