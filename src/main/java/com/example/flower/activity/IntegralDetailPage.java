/*
 * Loads the user's points history page by page from the server, for a tab page built on
 * BaseTapPage. Each constructor starts the first request at once, which needs the user and views
 * that initView sets. Gson parses each response into MyIntegeralBean, whose detail list is the one
 * the adapter shows. A pull-to-refresh starts again at page 1 and refills that list, a load-more
 * appends the next page, and isLoading keeps the gestures from overlapping. A frame with progress
 * bar, status text and retry button covers the list until it has rows, and again after a failure.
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
import com.example.flower.adapter.IntegeralDetailAdapter;
import com.example.flower.bean.MyIntegeralBean;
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

/**
 * 积分明细界面
 */
public class IntegralDetailPage extends BaseTapPage{
	FrameLayout FrameIntegral;
	ProgressBar progressBarLoading;
	RefreshListView list_Integral;
	TextView textView_IntegralReturnStatus,textView_buttonRefresh;
	
	
	/**
	 * Mode of the most recent request; the success callback reads this field, while both failure
	 * callbacks use the argument they captured.
	 */
	boolean ifrefresh=true;
	int currentPage=1;
	/**
	 * Points total sent to the server; 0 leaves the parameter out of the URL.
	 */
	int intotal=0;
	/**
	 * Set when a request starts and cleared in every callback; the list gestures check it, but the
	 * retry button does not.
	 */
	boolean isLoading = false;
	
	
	User user;
	MyIntegeralBean myIntegeralBean,myIntegeralBeanTemp;
	IntegeralDetailAdapter integeralDetailAdapter;
	
	public IntegralDetailPage(Context context) {
		super(context);
		getIntegralDetailList(true);
	}
	
	//带有积分总值的积分界面构造函数
	public IntegralDetailPage(Context context,int intotal) {
		super(context);
		this.intotal=intotal;
		getIntegralDetailList(true);
	}
	
	@Override
	public void initEvent() {
		list_Integral.setOnRefreshDataListener(new RefreshListView.OnRefreshDataListener() {
            @Override
            public void refresdData() {
            	if (!isLoading) {// 非刷新状态
					getIntegralDetailList(true);
				}
            }
            
            @Override
            public void loadingMore() {
            	if (!isLoading) {// 非刷新状态
					getIntegralDetailList(false);
				}
            }
        });	
		
		textView_buttonRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressBarLoading.setVisibility(View.VISIBLE);
				textView_buttonRefresh.setVisibility(View.GONE);
				textView_IntegralReturnStatus.setText("Loading...");
				getIntegralDetailList(true);
			}
		});
	}

	@Override
	public void initView() {
		root = View.inflate(context,R.layout.viewpaper_integral, null);
		// The adapter receives myhandler so it can send messages back to this page.
		integeralDetailAdapter=new IntegeralDetailAdapter(context,myhandler);
		
		FrameIntegral=(FrameLayout) root.findViewById(R.id.FrameIntegral);
		FrameIntegral.setVisibility(View.VISIBLE);
		list_Integral=(RefreshListView) root.findViewById(R.id.list_Integral);
		list_Integral.setIsRefreshHead(true);
		list_Integral.setVisibility(View.GONE);
		textView_IntegralReturnStatus=(TextView) root.findViewById(R.id.textView_IntegralReturnStatus);
		progressBarLoading=(ProgressBar) root.findViewById(R.id.progressBarLoading);
		textView_buttonRefresh=(TextView) root.findViewById(R.id.textView_buttonRefresh);
		
		// onSuccess treats a null detail list on this bean as the first load.
		myIntegeralBean=new MyIntegeralBean();
		integeralDetailAdapter.setFileList(myIntegeralBean.getIntegralDetail());
		list_Integral.setAdapter(integeralDetailAdapter);
		
		user=UserData.getUserInfo(context);
	}

	///获取二级界面的数据，参数为true为刷新
    private void getIntegralDetailList(final boolean ifrefresh) {
    	isLoading = true;
    	this.ifrefresh=ifrefresh;
    	
    	//获取数据时页面的变化
    	if (ifrefresh) {
			currentPage=1;
		}else {
			// A load-more advances before the request, e.g. from 2 to 3; both failure callbacks
			// step back to 2, so the next attempt asks for the same page.
			++currentPage;
		}
    	
    	//运用拼接字符串构造请求地址
		String parameterInTotal=(intotal==0)?"":("&intotal="+intotal);
		String parameterPage="&page="+currentPage;
  		String url="http://flowershop.example/wx/interface/queryDetail.do?openId="+user.getOpenId()+parameterInTotal+parameterPage;
    	Log.d("登入网址", url);
    	OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
		okHttpHelp.get(url, new BaseCallBack<String>() {
			@Override
			public void onRequestBefore(Request request) {
			}

			@Override
			public void onFailure(Request request, IOException e) {
				if(!ifrefresh) currentPage--;	//加载更多失败，退回页码
				list_Integral.refreshStateFinish();
				// The toast appears only when rows are already shown; otherwise the overlay's
				// status text carries the message.
				if(list_Integral.getVisibility() == View.VISIBLE) Toast.makeText(context, "网络不畅", Toast.LENGTH_SHORT).show();
				isLoading=false;
				textView_IntegralReturnStatus.setText("网络不畅");
		    	  progressBarLoading.setVisibility(View.GONE);
				  textView_buttonRefresh.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(Response response, String result) {
				//将返回的内容变为bean
				Gson gson=new Gson();
				Type type = new TypeToken<MyIntegeralBean>(){}.getType();
				myIntegeralBeanTemp=gson.fromJson(result, type);
				// Shows the parsed row count as status; the empty-list branch below replaces it
				// with the no-data message.
				textView_IntegralReturnStatus.setText(""+myIntegeralBeanTemp.getIntegralDetail().size());
				
				if (IntegralDetailPage.this.ifrefresh) {// 刷新
					// On the first load the parsed bean is adopted and its list handed to the
					// adapter; later refreshes clear and refill that same list in place before
					// notifying.
					if (myIntegeralBean.getIntegralDetail()==null) {//页面第一次加载数据
						myIntegeralBean = myIntegeralBeanTemp;
						integeralDetailAdapter.setFileList(myIntegeralBean.getIntegralDetail());
					}else {//正常下拉刷新
						myIntegeralBean.getIntegralDetail().clear();
						myIntegeralBean.getIntegralDetail().addAll((myIntegeralBeanTemp.getIntegralDetail()));	
					}
					
					integeralDetailAdapter.notifyDataSetChanged();
					list_Integral.refreshStateFinish();
				}else {
					myIntegeralBeanTemp=gson.fromJson(result, type);
					// An empty page finishes the list with its true variant and appends nothing.
					if(myIntegeralBeanTemp.getIntegralDetail().size()==0){
						list_Integral.refreshStateFinish(true);
					}else {
						myIntegeralBean.getIntegralDetail().addAll(myIntegeralBeanTemp.getIntegralDetail());	
						integeralDetailAdapter.notifyDataSetChanged();
						list_Integral.refreshStateFinish();
					}							
				}
				
				// Decided on the accumulated list, so earlier rows stay visible after an empty
				// page.
				if(myIntegeralBean.getIntegralDetail().size()>0){
					list_Integral.setVisibility(View.VISIBLE);
					FrameIntegral.setVisibility(View.GONE);
				}else{
					textView_IntegralReturnStatus.setText("没有数据");
					progressBarLoading.setVisibility(View.GONE);
					textView_buttonRefresh.setVisibility(View.VISIBLE);
				}
				isLoading=false;//加载结束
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
				isLoading=false;
			}
		});
    	
    }
	
	///
	///integeralDetailAdapter与使用的handle交互使用，实现先后关系。
	///
	Handler myhandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Messages with what 1 carry an EventId int in their data, read with -1 as the
			// default.
			if(msg.what==1){
			    msg.getData().getInt("EventId", -1);
			}
			super.handleMessage(msg);
		}
		
	};
	
	
}
