/*
 * Runs a paged store-or-goods search from the user, city, query and type passed in the launch
 * extras, showing the results on a pull-to-refresh list through one of two adapters. refreshData
 * fetches the results: a refresh restarts at page 1 and replaces the list, and a load-more asks
 * for the next page and appends to it. The isLoading flag allows one request at a time. The shared
 * type field picks both the adapter and what tapping a row does. A frame with progress bar, status
 * text and retry button covers the list while it is empty or after a failed request.
 */
package com.example.flower.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.flower.R;
import com.example.flower.adapter.HomeSearchGoodsAdapter;
import com.example.flower.adapter.HomeSearchShopAdapter;
import com.example.flower.bean.HomeSearchDetailBean;
import com.example.flower.http.BaseCallBack;
import com.example.flower.http.OkHttpHelp;
import com.example.flower.util.RefreshListView;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class HomeSearchDetailActivity extends Activity{

	private ImageView back;
	private TextView searchType;
	private EditText searchText;
	private ImageView searchImage;
	private ProgressBar progressBar;
	private TextView loadText;
	private TextView refreshText;
	private FrameLayout frameLayout;
	private RefreshListView refreshListView;
	private RelativeLayout topSearchLayout;
	/**
	 * Recreated each time the type selector is tapped; its own click handler dismisses it through
	 * this field.
	 */
	private HomeSearchPopup popupWindow;
	private String userId;
	private String cityId; 
	/**
	 * Current query text, taken from the extras and overwritten only when the search icon or
	 * keyboard search action submits, so changing the type re-runs the last submitted query.
	 */
	private String value;
	/**
	 * 0 means store search and 1 means goods search; any other value leaves the adapter unchanged
	 * after a refresh and makes row taps do nothing.
	 */
	private int type;
	/**
	 * Last requested page number, back to 1 after each refresh.
	 */
	private int page; 
	/**
	 * True while a request is outstanding; refreshData returns without doing anything while it is
	 * set, so extra refresh or load-more gestures are dropped, not queued.
	 */
	private boolean isLoading = false;
	private HomeSearchShopAdapter homeSearchShopAdapter;
	private HomeSearchGoodsAdapter homeSearchGoodsAdapter;
	/**
	 * Backing list for whichever adapter is current; a refresh replaces it with the server's list
	 * and a load-more appends into it in place.
	 */
	private List<HomeSearchDetailBean> homeSearchDetailBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_search_detail);
		// Views must be looked up before listeners are attached, and refreshUI reads the extras
		// and sends the first request last.
		initUI();
		initClick();
		refreshUI();
	}

	//初始化UI控件
	private void initUI() {
		back = (ImageView) this.findViewById(R.id.top_search_back);
		topSearchLayout = (RelativeLayout) this.findViewById(R.id.top_search_layout);
		searchType = (TextView) this.findViewById(R.id.top_search_type);
		searchText = (EditText) this.findViewById(R.id.top_search_editText);
		searchImage = (ImageView) this.findViewById(R.id.top_search_icon);
		progressBar = (ProgressBar) this.findViewById(R.id.home_search_goods_progressBar);
		loadText = (TextView) this.findViewById(R.id.home_search_goods_load);
		refreshText = (TextView) this.findViewById(R.id.home_search_goods_refresh);
		frameLayout = (FrameLayout) this.findViewById(R.id.home_search_goods_frameLayout);
		refreshListView = (RefreshListView) this.findViewById(R.id.home_search_goods_refreshList);
	}
	
	//初始化点击事件
	private void initClick() {
		//"←"返回按钮
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//判断搜索模糊选项
		topSearchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//弹出Popup选项框
				popupWindow = new HomeSearchPopup(HomeSearchDetailActivity.this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						// Both popup rows switch the type and its label; a tap reported from any
						// other view still dismisses and refreshes with the type unchanged.
						switch (v.getId()){
						case R.id.top_search_dialog_shop_layout:
							type = 0;
							searchType.setText("店铺");
							break;
						case R.id.top_search_dialog_goods_layout:
							type = 1;
							searchType.setText("商品");
							break;
						}
						// Restarts from page 1 with the new type and the last submitted query
						// text.
						refreshData(true);
					}
				});
				popupWindow.showPopupWindow(topSearchLayout);
			}
		});	
		
		//点击搜索"搜索"图片，获取输入框中值，判断是否为空，不为空则根据输入框中的值进行搜索
		searchImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				value = searchText.getText().toString();
				// Empty input or the hint text itself is ignored, so no request is sent.
				if(value.length() == 0 || value.equals("请输入店铺或商品")) {
					
				} else {
					refreshData(true);
				}
			}
		});
		
		//点击重新加载按钮时重新加载数据
		refreshText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns the overlay to its loading look before retrying; if a request is already
				// running, refreshData ignores this and that request's callback sets the overlay.
				progressBar.setVisibility(View.VISIBLE);
				loadText.setText("Loading...");
				refreshText.setVisibility(View.GONE);
				refreshData(true);
			}
		});
		
		//下拉刷新回调接口，上拉加载回调接口
		refreshListView.setOnRefreshDataListener(new RefreshListView.OnRefreshDataListener() {		
			@Override
			public void refresdData() {
				refreshData(true);			
			}		
			@Override
			public void loadingMore() {
				refreshData(false);
			}
		});
		
		//选中店铺或者商品后转入对应界面
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(type == 0) {
					// List positions run one ahead of indices in the backing list, so position 1
					// selects element 0.
					String shopId = homeSearchDetailBean.get(position-1).getStoreId();
					String shopName = homeSearchDetailBean.get(position-1).getName();
					//使用Bundle保存当前要传递给ShopMainActivity的数据。
					Bundle bundle = new Bundle();
					bundle.putString("storeId", shopId);
					bundle.putString("StoreName", shopName);
					//根据Intent跳转页面
					Intent intent = new Intent(HomeSearchDetailActivity.this, ShopMainActivity.class);
					intent.putExtras(bundle);
					HomeSearchDetailActivity.this.startActivity(intent);
					// Finishing removes this screen, so going back from the shop page does not
					// return here.
					finish();
				} else if(type == 1) {
					// Goods are not opened from here; a broadcast asks the main screen to show the
					// single-goods tab for this id, and this screen then closes.
					String goodsId = homeSearchDetailBean.get(position-1).getId();
					//使用广播跳转至商品界面
					sendtoBroadcast("MainActivityBroadcast", "singleGoods", goodsId);
					finish();
				}
			}
		});
		
		//监听输入法点击搜索事件，搜索符合输入条件的商品
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
	        @Override  
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
	            // Returns true only when a search was started, otherwise false so the editor's
	            // default handling of the action still runs.
	            if (actionId == EditorInfo.IME_ACTION_SEARCH) {  
	            	value = searchText.getText().toString();
	            	//判断输入的值是否为空，不为空时调用refreshData方法搜索输入框中的值
	            	if(value.length() == 0 || value.equals("请输入店铺或商品")) {
					} else {
						refreshData(true);
						return true;
					}
	            }  
	            return false;  
	        }                  
	    });  
	}
	
	//刷新界面
	private void refreshUI() {
		//接收传来的参数数据
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// Every later request uses these extras; the page value read here is reset to 1 at once by
		// refreshData(true).
		userId = bundle.getString("userId");
		cityId = bundle.getString("cityId"); 
		value = bundle.getString("value");
		type = bundle.getInt("type");
		page= bundle.getInt("page");
		
		//初始化Adapter
		homeSearchGoodsAdapter = new HomeSearchGoodsAdapter(this);
		homeSearchShopAdapter = new HomeSearchShopAdapter(this);
		frameLayout.setVisibility(View.VISIBLE);
		refreshData(true);
	}

	//获取数据，并判断为刷新还是加载数据
	private void refreshData(final boolean isRefresh) {
		if(!isLoading) {	
			isLoading = true;
			// A refresh resets to 1; a load-more advances, e.g. from 3 to 4, before the request
			// and keeps that value even if the request fails.
			page = isRefresh? 1: page + 1; //page：当前页

			StringBuffer sb = new StringBuffer();
			sb.append("http://flowershop.example/wx/interface/queryGoodsOrStoreList.do?");
			sb.append("&userId=" + userId);
			sb.append("&cityId=" + cityId);
			// Encodes the query so spaces, ampersands and non-ASCII text survive inside the query
			// string.
			sb.append("&value=" + URLEncoder.encode(value));
			sb.append("&type=" + type);
			sb.append("&page=" + page);
			String url = sb.toString();
			System.out.println("getSearchDetailActivity--url="+url);
			
			OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
			okHttpHelp.get(url, new BaseCallBack<List<HomeSearchDetailBean>>() {
				@Override
				public void onRequestBefore(Request request) {
					System.out.println("getSearchDetailActivity--onRequestBefore");
				}

				@Override
				public void onFailure(Request request, IOException e) {
					System.out.println("getSearchDetailActivity--onFailure");
					// Clearing the flag lets the retry button or a new gesture start another
					// request.
					isLoading = false;
					progressBar.setVisibility(View.GONE);
					loadText.setText("网络不畅");
					refreshText.setVisibility(View.VISIBLE);
					refreshListView.refreshStateFinish();
					frameLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onSuccess(Response response, List<HomeSearchDetailBean> value) {
					System.out.println("getSearchDetailActivity--onSuccess="+value);
					isLoading = false;
					// A refresh swaps in the new list and sets the adapter matching type, which
					// also switches the rows between store and goods layouts.
					if(isRefresh) {
						homeSearchDetailBean = value;	
						if(type == 1) {
							refreshListView.setAdapter(homeSearchGoodsAdapter);
							homeSearchGoodsAdapter.setHomeSearchGoods(homeSearchDetailBean);
							homeSearchGoodsAdapter.notifyDataSetChanged();
						} else if(type == 0) {
							refreshListView.setAdapter(homeSearchShopAdapter);
							homeSearchShopAdapter.setHomeSearchShop(homeSearchDetailBean);
							homeSearchShopAdapter.notifyDataSetChanged();						
						}
						refreshListView.refreshStateFinish();
					} else {
						// An empty page means there are no further results; the list is finished
						// with its true variant and nothing is appended.
						if(value.size() == 0){
							refreshListView.refreshStateFinish(true);
						} else {	
							if(type == 1) {
								homeSearchDetailBean.addAll(value);
								homeSearchGoodsAdapter.notifyDataSetChanged();
							} else if(type == 0) {
								homeSearchDetailBean.addAll(value);
								homeSearchShopAdapter.notifyDataSetChanged();
							}		
							refreshListView.refreshStateFinish();
						}							
					}
					// Visibility is decided on the whole accumulated list, so an empty load-more
					// page still leaves earlier results shown.
					if (homeSearchDetailBean.size() > 0) {
						refreshListView.setVisibility(View.VISIBLE);
						frameLayout.setVisibility(View.GONE);
					} else {
						frameLayout.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						loadText.setText("没有数据");
						refreshText.setVisibility(View.VISIBLE);
					}	
				}

				@Override
				public void onError(Response response, int code, Exception e) {
					System.out.println("getSearchDetailActivity--onError");
					isLoading = false;
					progressBar.setVisibility(View.GONE);
					loadText.setText("网络错误");
					refreshText.setVisibility(View.VISIBLE);
					refreshListView.refreshStateFinish();
					frameLayout.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	//定义一个广播发送方法
	private void sendtoBroadcast(String broadcastName, String tabToJude, String idToJudge){
		Intent broadcastIntent = new Intent();
		// Only receivers registered at runtime get this broadcast; receivers declared in the
		// manifest are not started for it.
		broadcastIntent.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
		broadcastIntent.putExtra("tab",tabToJude);
		broadcastIntent.putExtra("id",idToJudge);
		broadcastIntent.setAction(broadcastName);
		HomeSearchDetailActivity.this.sendBroadcast(broadcastIntent);
		System.out.println("HomeSearchDetailActivity--Broadcast-->MainActivity");
	}
}
