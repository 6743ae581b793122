/*
 * Shows a paged list of finance-detail records for the logged-in user, fetched over HTTP, parsed
 * with Gson into a FinanceDetialBean and displayed in a RefreshListView. Both constructors start a
 * first-page load, and the pull-to-refresh, load-more and retry controls call the same
 * getFinanceDetailList. That method shares state with its asynchronous callbacks: the page
 * counter, the refresh-or-append mode and a loading flag. The flag keeps the list gestures from
 * starting a second request while one is pending. A status frame with a progress bar and retry
 * button covers the page until at least one record is held.
 */
package com.example.flower.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.flower.R;
import com.example.flower.adapter.FinanceDetialAdater;
import com.example.flower.bean.FinanceDetialBean;
import com.example.flower.bean.User;
import com.example.flower.global.UserData;
import com.example.flower.http.BaseCallBack;
import com.example.flower.http.OkHttpHelp;
import com.example.flower.util.RefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Request;
import okhttp3.Response;

public class FinanceDetialPage extends BaseTapPage{
	
	public FinanceDetialPage(Context context) {
		super(context);
		getFinanceDetailList(true);
	}
	/**
	 * Stores the type before the first load so that request already carries the type filter.
	 */
	public FinanceDetialPage(Context context,int type) {
		super(context);
		this.type = type;
		getFinanceDetailList(true);
	}
	
	
	/**
	 * Read in initView; its user id goes into every request URL.
	 */
	User user;
	

	/**
	 * Status frame holding the message text, spinner and retry button; it is hidden once the list
	 * holds rows.
	 */
	FrameLayout FrameIntegral;
	RefreshListView list_Integral;
	TextView textView_IntegralReturnStatus;
	ProgressBar progressBarLoading;
	TextView textView_buttonRefresh;
	
	 FinanceDetialAdater financeDetialAdater;
	
	FinanceDetialBean myFinanceDetialBean;
	FinanceDetialBean myFinanceDetialBeanTemp;
	
	/**
	 * Mode of the most recent request, where true means page 1 replaces the list and false means
	 * the page is appended; onSuccess reads this field.
	 */
	boolean ifrefresh = true;
	/**
	 * One-based page number: a refresh resets it to 1, load-more adds one, and a failed load-more
	 * takes that one back.
	 */
	int currentPage = 1;
	/**
	 * Zero sends no type parameter; any other value is appended as "&type=" plus the value.
	 */
	int type = 0;
	/**
	 * Set at the start of every request and cleared in each callback, so the list listeners ignore
	 * gestures while a request is in flight.
	 */
	boolean isLoading = false;

	@Override
	public void initEvent() {
		// A pull-down reloads page 1 and a pull-up asks for the next page; neither starts while
		// isLoading is set.
		list_Integral.setOnRefreshDataListener(new RefreshListView.OnRefreshDataListener() {

			@Override
			public void refresdData() {
				if(!isLoading){
					getFinanceDetailList(true);
				}
			}

			@Override
			public void loadingMore() {
				if(!isLoading){
					getFinanceDetailList(false);
				}
			}
		});
		// Retry shows the spinner and loading text again, hides itself and restarts from page 1.
		textView_buttonRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				progressBarLoading.setVisibility(View.VISIBLE);
				textView_buttonRefresh.setVisibility(View.GONE);
				textView_IntegralReturnStatus.setText("Loading...");
				getFinanceDetailList(true);
				
			}
		});
		
	}

	@Override
	public void initView() {
		root = View.inflate(context, R.layout.viewpaper_integral, null);
		financeDetialAdater = new FinanceDetialAdater(context,myhandler);
		FrameIntegral = (FrameLayout)root.findViewById(R.id.FrameIntegral);
		FrameIntegral.setVisibility(View.VISIBLE);
		list_Integral = (RefreshListView)root.findViewById(R.id.list_Integral);
		
		list_Integral.setIsRefreshHead(true);
		list_Integral.setVisibility(View.GONE);
		
		textView_IntegralReturnStatus = (TextView)root.findViewById(R.id.textView_IntegralReturnStatus);
		progressBarLoading = (ProgressBar)root.findViewById(R.id.progressBarLoading);
		textView_buttonRefresh = (TextView)root.findViewById(R.id.textView_buttonRefresh);
		// Starts with an empty bean so the adapter has a list reference before the first response;
		// onSuccess swaps in the parsed bean if this list is null.
		myFinanceDetialBean = new FinanceDetialBean();
		financeDetialAdater.setFileList(myFinanceDetialBean.getFinanceDetail_S());
		list_Integral.setAdapter(financeDetialAdater);
		user =  UserData.getUserInfo(context);
	}

	Handler myhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				msg.getData().getInt("EventId",-1);
			}
			super.handleMessage(msg);
		}
	};

		/**
		 * Example: with page 3 shown, load-more sets currentPage to 4; if that request fails, the
		 * callback puts it back to 3, so the next attempt asks for page 4 again.
		 */
		private void getFinanceDetailList(final boolean ifrefresh) {
			isLoading = true;
			this.ifrefresh = ifrefresh;
			if(ifrefresh){
				currentPage = 1;
			}else{
				currentPage++;
			}
			String parameterType;
			if(type == 0){
				parameterType = "";
			}else{
				parameterType="&type="+type;
			}
			String url = "http://shop.example/wx/interface/queryPayDetailsList.do"+"?userId="+user.getUserId()+"&page="+currentPage+parameterType;
			Log.d("登入网址",url);
			OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
			okHttpHelp.get(url, new BaseCallBack<String>() {
				
				@Override
				public void onRequestBefore(Request request) {
				}
				@Override
				public void onFailure(Request request, IOException e) {
					// Undoes the increment so a failed page is not skipped on retry.
					if(!ifrefresh) currentPage--;	//加载更多失败，退回页码
					list_Integral.refreshStateFinish();
					// The toast only appears over a visible list; before any data the status
					// frame's text shows the failure instead.
					if(list_Integral.getVisibility() == View.VISIBLE) Toast.makeText(context, "网络不畅", Toast.LENGTH_SHORT).show();
					isLoading = false;
					textView_IntegralReturnStatus.setText("网络不畅");
					progressBarLoading.setVisibility(View.GONE);
					textView_buttonRefresh.setVisibility(View.VISIBLE);
				}

				@Override
				public void onSuccess(Response response, String result) {

					Gson gson = new Gson();
					Type type = new TypeToken<FinanceDetialBean>(){}.getType();

					myFinanceDetialBeanTemp = gson.fromJson(result,type);
					// Shows the count of parsed rows in the status text, which is only visible
					// while the frame is still shown.
					textView_IntegralReturnStatus.setText(""+myFinanceDetialBeanTemp.getFinanceDetail_S().size());
					// the field holds the mode of the latest request, not of this call
					if(FinanceDetialPage.this.ifrefresh){
						// On the first refresh the parsed bean is adopted and rebound; later
						// refreshes clear and refill the existing list so the adapter keeps the
						// same list object.
						if(myFinanceDetialBean.getFinanceDetail_S() == null){
							myFinanceDetialBean = myFinanceDetialBeanTemp;
							financeDetialAdater.setFileList(myFinanceDetialBean.getFinanceDetail_S());
						}else{
							myFinanceDetialBean.getFinanceDetail_S().clear();
							myFinanceDetialBean.getFinanceDetail_S().addAll(myFinanceDetialBeanTemp.getFinanceDetail_S());
						}
						financeDetialAdater.notifyDataSetChanged();
						list_Integral.refreshStateFinish();
					}else{
						myFinanceDetialBeanTemp = gson.fromJson(result,type);
						// An empty page means nothing more to load: the list is left unchanged and
						// the list view is told so through refreshStateFinish(true).
						if(myFinanceDetialBeanTemp.getFinanceDetail_S().size() == 0){
							list_Integral.refreshStateFinish(true);
						}else{
							myFinanceDetialBean.getFinanceDetail_S().addAll(myFinanceDetialBeanTemp.getFinanceDetail_S());
							financeDetialAdater.notifyDataSetChanged();
							list_Integral.refreshStateFinish();
						}
					}
					
					// The list replaces the status frame only when rows exist; otherwise the frame
					// shows the no-data text with the retry button.
					if(myFinanceDetialBean.getFinanceDetail_S().size() > 0){
						list_Integral.setVisibility(View.VISIBLE);
						FrameIntegral.setVisibility(View.GONE);
					}else{
						textView_IntegralReturnStatus.setText("没有数据");
						progressBarLoading.setVisibility(View.GONE);
						textView_buttonRefresh.setVisibility(View.VISIBLE);
					}
					
					// Cleared last, after the list and views are updated, so a new gesture cannot
					// start until this response is fully applied.
					isLoading = false;
				}
				

				@Override
				public void onError(Response response, int code, Exception e) {
					if(!ifrefresh) currentPage--;
					list_Integral.refreshStateFinish();
					if(list_Integral.getVisibility() == View.VISIBLE) Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
					System.out.println("GetGridViewData--onError--");
					textView_IntegralReturnStatus.setText("网络错误");
					progressBarLoading.setVisibility(View.GONE);
					textView_buttonRefresh.setVisibility(View.VISIBLE);
					isLoading = false;
				}
			});

		
	}
}
