/*
 * Shows a shop's reviews tab with a summary header, filter buttons and a paged list. The filter
 * buttons, pull-to-refresh, load-more and the retry button all call getShopComment. getShopComment
 * builds a GET URL from storeId, type and currentPage. Its callback parses the JSON with Gson into
 * shopEvaluateBean_temp, fills the rating header, and then replaces or extends the praise list
 * kept in shopEvaluateBean, which the adapter shows. isLoading stops refresh and load-more from
 * starting a second request while one is pending. Because getShopComment touches the views,
 * initView must have run before setStoreId or any listener calls it.
 */
package com.example.flower.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.flower.R;
import com.example.flower.TestData.EvaluateDataBean;
import com.example.flower.adapter.EvaluateActvityAdapter;
import com.example.flower.bean.ShopEvaluateBean;
import com.example.flower.http.BaseCallBack;
import com.example.flower.http.OkHttpHelp;
import com.example.flower.util.RefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 商家评论页面
 *
 */
public class ShopEvaluateTapPage extends ShopBaseTagPage {

	/**
	 * Filter value sent as the type parameter: "" for the first radio button, and "0", "1" or "2"
	 * for the other three.
	 */
	String type = "";
	FrameLayout FrameLayout_loading;
	RadioGroup radiogroupEvaluate;
	RadioButton radiobutton1,radiobutton2,radiobutton3,radiobutton4;
	RefreshListView listEvaluate;
	TextView textView_ReturnStatus,textView_buttonRefresh,textSatisfaction;
	ShopEvaluateBean shopEvaluateBean;
	/**
	 * Holds only the latest parsed response, while shopEvaluateBean holds the list the adapter
	 * shows across pages.
	 */
	ShopEvaluateBean shopEvaluateBean_temp;
	List<EvaluateDataBean> EvaluateDataBean_S = new ArrayList<EvaluateDataBean>();
	EvaluateActvityAdapter evaluateActvityAdapter;
	LinearLayout Layout_head;
	/**
	 * 网络请求时候所需要上传的参数
	 */
	private String storeId;
	/**
	 * Page number starting at 1: reset to 1 on refresh and raised by one on each load-more before
	 * the URL is built.
	 */
	private int currentPage = 1;

	/**
	 * Set true when a request starts and set false in every callback, so the list listeners skip
	 * new requests until the current one ends.
	 */
	boolean isLoading = false;
	/**
	 * Copy of the last getShopComment argument, read by onSuccess to decide between replacing and
	 * appending the list.
	 */
	boolean ifrefresh = true;

	Context context;

	RatingBar ratingBarLogistics;
	RatingBar ratingBarDescribed;
	RatingBar ratingBardistributionRate;
	ShopEvaluateBean.OrderAppraise orderAppraise;

	public ShopEvaluateTapPage(ShopMainActivity shopMainActivity) {
		super(shopMainActivity);
	}
	/**
	 * Creates an empty bean with an empty praise list, so a load-more append always has a list to
	 * add to. It then creates the adapter and loads the first page.
	 */
	public void setStoreId(String storeId) {
		this.storeId = storeId;
		shopEvaluateBean = new ShopEvaluateBean();
		orderAppraise  = new ShopEvaluateBean.OrderAppraise();
		List<ShopEvaluateBean.Praise> Praise_S  = new ArrayList<ShopEvaluateBean.Praise>();
		shopEvaluateBean.setOrderAppraise(orderAppraise);
		shopEvaluateBean.setPraiseList(Praise_S);
		// The adapter is given myhandler, whose EventId 100 case shows the list.
		evaluateActvityAdapter = new EvaluateActvityAdapter(shopMainActivity.getApplicationContext(),myhandler);
		getShopComment(true);
	}

	@Override
	public void initEvent() {
		radiogroupEvaluate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each button stores its filter in type and then reloads from page 1, so pages
				// from different filters are never mixed.
				switch (checkedId){
					case R.id.radiobutton1:
						type = "";
						getShopComment(true);

						break;
					case R.id.radiobutton2:
						type = "0";
						getShopComment(true);
						break;
					case R.id.radiobutton3:
						type = "1";
						getShopComment(true);
						break;
					case R.id.radiobutton4:
						type = "2";
						getShopComment(true);
						break;
					default:
						break;
				}
			}
		});
		// Both list callbacks do nothing while a request is pending. A refresh restarts at page 1,
		// and a load-more asks for the next page.
		listEvaluate.setOnRefreshDataListener(new RefreshListView.OnRefreshDataListener() {
			@Override
			public void refresdData() {
				if(!isLoading){
					getShopComment(true);
				}
			}
			@Override
			public void loadingMore() {
				if(!isLoading){
					getShopComment(false);
				}
			}
		});
		// Retry reloads page 1 with whichever filter is currently selected.
		textView_buttonRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getShopComment(true);
			}
		});
	}

	@Override
	public void initView() {
		// The loading overlay starts visible and the retry button starts hidden, until the first
		// response decides what to show.
		root = View.inflate(shopMainActivity, R.layout.activity_evaluate, null);
		FrameLayout_loading = (FrameLayout)root.findViewById(R.id.FrameLayout_loading);
		FrameLayout_loading.setVisibility(View.VISIBLE);
		Layout_head = (LinearLayout)root.findViewById(R.id.Layout_head);
		Layout_head.setVisibility(View.VISIBLE);

		textSatisfaction =(TextView)root.findViewById(R.id.textSatisfaction);
		textView_ReturnStatus = (TextView)root.findViewById(R.id.textView_ReturnStatus);
		textView_buttonRefresh = (TextView)root.findViewById(R.id.textView_buttonRefresh);
		textView_buttonRefresh.setVisibility(View.GONE);

		radiogroupEvaluate = (RadioGroup)root.findViewById(R.id.radiogroupEvaluate);
		radiogroupEvaluate.setVisibility(View.VISIBLE);
		radiobutton1 = (RadioButton) root.findViewById(R.id.radiobutton1);
		radiobutton2 = (RadioButton) root.findViewById(R.id.radiobutton2);
		radiobutton3 = (RadioButton) root.findViewById(R.id.radiobutton3);
		radiobutton4 =(RadioButton) root.findViewById(R.id.radiobutton4);

		listEvaluate = (RefreshListView)root.findViewById(R.id.listEvaluate);
		listEvaluate.setIsRefreshHead(true);
		listEvaluate.setVisibility(View.VISIBLE);

		ratingBarLogistics = (RatingBar)root.findViewById(R.id.ratingBarLogistics);
		ratingBarDescribed = (RatingBar)root.findViewById(R.id.ratingBarDescribed);
		ratingBardistributionRate= (RatingBar)root.findViewById(R.id.ratingBardistributionRate);

	}

	/**
	 * Built with no Looper, so it runs on the thread that creates the page. EventId 100 swaps the
	 * loading overlay for the list and header.
	 */
	Handler myhandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==1){
				int EventId = msg.getData().getInt("EventId",-1);
				switch (EventId){
					case 100://加载数据完成
						/**隐藏加载数据效果*/
						listEvaluate.setVisibility(View.VISIBLE);
						listEvaluate.setAdapter(evaluateActvityAdapter);
						Layout_head.setVisibility(View.VISIBLE);
						radiogroupEvaluate.setVisibility(View.VISIBLE);
						FrameLayout_loading.setVisibility(View.GONE);
						break;
					default:
						break;
				}
			}
			super.handleMessage(msg);
		}
	};


	/**
	 * 获取商家评论情况
	 */
	public  void getShopComment(boolean  ifrefresh){
		// Every request, including load-more, hides the list behind the loading overlay until a
		// callback restores it.
		listEvaluate.setVisibility(View.GONE);
		FrameLayout_loading.setVisibility(View.VISIBLE);
		textView_ReturnStatus.setText("loading...");
		textView_buttonRefresh.setVisibility(View.GONE);

		isLoading = true;
		this.ifrefresh = ifrefresh;
		if(ifrefresh){
			currentPage =1;
		}
		else{
			currentPage++;
		}
		// For example, storeId "42", type "1" and page 3 give "...?storeId=42&type=1&page=3". The
		// "all" filter sends "&type=&page=1".
		String paramterStoreId = "storeId=" + storeId;
		String paramterType = "&type=" + type;
		String paramterPage = "&page=" + currentPage;
		String url = "http://api.example/wx/interface/queryStoreAppraiseInfo.do?"
				+ paramterStoreId + paramterType +paramterPage;
		Log.d("登入网址", url);

		OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
		okHttpHelp.get(url, new BaseCallBack<String>() {

			@Override
			public void onRequestBefore(Request request) {
			}

			@Override
			public void onFailure(Request request, IOException e) {
				// A network failure shows the retry button so the user can request page 1 again.
				isLoading = false;
				listEvaluate.setVisibility(View.GONE);
				FrameLayout_loading.setVisibility(View.VISIBLE);
				textView_ReturnStatus.setText("网络不畅");
				textView_buttonRefresh.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(Response response, String result) {
				Gson gson = new Gson();
				Type type = new TypeToken<ShopEvaluateBean>() {
				}.getType();
				shopEvaluateBean_temp = gson.fromJson(result, type);

				if(shopEvaluateBean_temp.getOrderAppraise()!=null){
					// The rate is multiplied by 100 and shown with a percent sign. The three
					// rating bars take the response's integer scores as progress values.
					textSatisfaction.setText(""+(shopEvaluateBean_temp.getOrderAppraise().getHigh_prise_rate()*100)+"%");
					ratingBarLogistics.setProgress(shopEvaluateBean_temp.getOrderAppraise().getBuyExpressSpeed());
					ratingBarDescribed.setProgress(shopEvaluateBean_temp.getOrderAppraise().getBuyMatch());
					ratingBardistributionRate.setProgress(shopEvaluateBean_temp.getOrderAppraise().getBuySendSpeed());
				}
				// The first filter button shows the total review count from each response.
				radiobutton1.setText("全部("+shopEvaluateBean_temp.getAppraisecount()+")");

				// Reads the field rather than the parameter, so the mode comes from the most
				// recent getShopComment call.
				if(ShopEvaluateTapPage.this.ifrefresh){
					// On refresh, the accumulated list is replaced by this page's list and the
					// adapter is reattached.
					shopEvaluateBean.setPraiseList(shopEvaluateBean_temp.getPraiseList());
					evaluateActvityAdapter.setFileList(shopEvaluateBean.getPraiseList());
					listEvaluate.setAdapter(evaluateActvityAdapter);
					evaluateActvityAdapter.notifyDataSetChanged();
					listEvaluate.refreshStateFinish();
				}
				else{
					// If a load-more page is empty, the overload with true is called and the
					// existing items are kept. currentPage stays at the value just requested.
					if(shopEvaluateBean_temp.getPraiseList().size()==0 ){
						listEvaluate.refreshStateFinish(true);
					}
					else{
						// A non-empty load-more page is appended to the accumulated list.
						shopEvaluateBean.getPraiseList().addAll(shopEvaluateBean_temp.getPraiseList());
						evaluateActvityAdapter.notifyDataSetChanged();
						listEvaluate.refreshStateFinish();
					}
				}

				// Visibility depends on the whole accumulated list, so an empty extra page still
				// leaves earlier reviews shown. Only an empty list shows the no-data message and
				// the retry button.
				if(shopEvaluateBean.getPraiseList().size()>0){
					listEvaluate.setVisibility(View.VISIBLE);
					FrameLayout_loading.setVisibility(View.GONE);
				}
				else{
					listEvaluate.setVisibility(View.GONE);
					FrameLayout_loading.setVisibility(View.VISIBLE);
					textView_ReturnStatus.setText("没有数据");
					textView_buttonRefresh.setVisibility(View.VISIBLE);
				}
				// Cleared only after all view updates, so a scroll during this callback cannot
				// start another request.
				isLoading = false;

			}

			@Override
			public void onError(Response response, int code, Exception e) {
				// Unlike onFailure, this path keeps the retry button hidden.
				isLoading =false;
				listEvaluate.setVisibility(View.GONE);
				FrameLayout_loading.setVisibility(View.VISIBLE);
				textView_ReturnStatus.setText("网络错误");
				textView_buttonRefresh.setVisibility(View.GONE);
			}
		});
	}


}
