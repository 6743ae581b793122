/*
 * Builds the shop's home screen. onCreate shows a loading dialog, starts a one-shot location fix
 * and requests the cart count, the category grid and the user's registered city. When the city
 * request ends, whether it succeeds or not, refreshCityData saves the city to user data and loads
 * the scrolling notices and the ads, and the ad request closes the dialog. A city picked in
 * HomeCityActivity comes back through onActivityResult, which clears the ad views and countdowns
 * and reloads notices and ads. The methods share the city fields, the user fields and several
 * parallel arrays, where one index means the same item in each array of a group.
 */
package com.example.flower.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.example.flower.R;
import com.example.flower.adapter.HomeGridViewAdapter;
import com.example.flower.bean.HomeBean;
import com.example.flower.bean.HomeScrollBean;
import com.example.flower.bean.User;
import com.example.flower.global.UserData;
import com.example.flower.http.BaseCallBack;
import com.example.flower.http.OkHttpHelp;
import com.example.flower.util.BadgeView;
import com.example.flower.util.CustomProgressDialog;
import com.example.flower.util.HomeCountdown;
import com.example.flower.util.HomeScrollText;
import com.example.flower.util.ImageLoader;
import com.example.flower.util.ImageLoaderCallBack;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Lint is silenced for the Handler field below and for the pattern-built SimpleDateFormat in
 * refreshAdvertise.
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" }) 
public class HomeActivity extends Activity implements AMapLocationListener{
	private TextView text_city, searchText;
	private HomeScrollText scrollTextView;
	private LinearLayout gridviewLayout, countdownLayout;
	private GridView gridView;
	private ImageView cartImage;
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	// One slot per ad in the current list, replaced whenever the ads are redrawn. Image callbacks
	// compare this array with the one they captured, so that results for a city no longer shown
	// are dropped.
	private View[] itemView;
	// Every countdown that has been started, so that a city switch or onDestroy can cancel them
	// all.
	private List<HomeCountdown> countdowns = new ArrayList<>();
	private CustomProgressDialog dialog;
	private BadgeView badge;
	private User user;
	// locateCode and locateName come only from a successful location fix and stay null until then.
	// Every assignment in this class gives cityCode and cityId the same value.
	private String locateCode, locateName, cityCode, cityId, cityName, userId, openId;
	// Parallel arrays. The grid arrays follow grid positions, the scroll arrays follow notice
	// order and the ad arrays (with adType) follow the order of the server's ad list.
	private String[] gridviewName, gridviewPath, gridviewPic, scrollTitle, scrollNote, adId, adEndTime, adCoverpath;
	private int[] adType;
	// scrollFrame is the next notice to show, or -1 before any notice list has arrived.
	// REQUEST_CODE and CITY_CODE must both match in onActivityResult before a picked city is
	// applied.
	private int scrollFrame, gridViewColumn, REQUEST_CODE, CITY_CODE, totalView;
	// login equal to 1 is treated as signed in. scrollIndex is the notice currently on screen,
	// which the notice click opens.
	private int login, scrollIndex;
	
	public HomeActivity() {
		this.REQUEST_CODE = 1;//城市选择请求码
		this.CITY_CODE = 332;
		this.gridViewColumn = 4;//九宫格网格列数
		// With -1 the notice click does nothing until the first notice list loads.
		this.scrollFrame = -1;//滚动字幕编号
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// initUI must run first: the listeners need its views, and it loads userId and login,
		// which getCityData and getCartData read.
		initUI();
		initClick();
		initLocation();//定位城市
		getCityData();
		getCartData();
		getGridViewData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the user on return from other screens, so a login or logout made there changes
		// the cart request and the ad click checks.
		this.user = UserData.getUserInfo(this);
		this.userId = user.getUserId();
		this.openId = user.getOpenId();
		this.login = user.getIsLogin();
		getCartData();
	}
	
	//初始化UI
	@SuppressWarnings("deprecation")
	private void initUI(){
		this.searchText = (TextView) findViewById(R.id.home_text_search);
		this.text_city = (TextView) findViewById(R.id.home_text_city);
		this.scrollTextView = (HomeScrollText) findViewById(R.id.switcher);			
		this.countdownLayout = (LinearLayout) findViewById(R.id.home_layout_countdown);
		this.cartImage = (ImageView) findViewById(R.id.home_image_cart);
		// The badge starts at 0 and keeps that value unless a signed-in cart request succeeds.
		this.badge = new BadgeView(this, cartImage);
		this.badge.setBadgePosition(BadgeView.POSITION_CENTER);
		this.badge.setText(String.valueOf(0));
		this.badge.show();
		
		// The grid is built in code and added to the layout. Its height is fixed later by
		// setGridViewHeight, once the adapter is set.
		this.gridView = new GridView(this);
		this.gridView.setMinimumWidth(Integer.MIN_VALUE);  
        this.gridView.setMinimumHeight(Integer.MIN_VALUE); 
        this.gridView.setVerticalSpacing(20);    //设置纵向间距  
        this.gridView.setHorizontalSpacing(20);  //设置横向间距    
        this.gridView.setNumColumns(gridViewColumn);//设置列数    
        this.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		this.gridviewLayout = (LinearLayout) findViewById(R.id.home_layout_gridview);
		this.gridviewLayout.addView(gridView);
		
		// Only the three callbacks of getAdvertise dismiss this dialog.
		this.dialog = new CustomProgressDialog(this, "数据加载中..."); 
		this.dialog.show();
		
		this.user = UserData.getUserInfo(this);
		this.userId = user.getUserId();
		this.openId = user.getOpenId();
		this.login = user.getIsLogin();
		
		// Shanghai is the fallback city. It is kept if the city request fails, because
		// refreshCityData still runs then.
		this.cityName = "上海";	
		this.cityCode = "021";
		this.cityId = "021";

	}
	//点击事件
	private void initClick(){
		this.text_city.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    Bundle bundle = new Bundle();
			    // locateName and locateCode may still be null here if no location fix has
			    // succeeded yet.
			    bundle.putString("name", locateName);
			    bundle.putString("code", locateCode);
			    Intent intent = new Intent(HomeActivity.this, HomeCityActivity.class);
			    intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_CODE);}
		});
		this.searchText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("cityId", cityId);
				Intent intent = new Intent(HomeActivity.this, HomeSearchActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);}
		});	
		this.cartImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, HomeCartActivity.class);
				startActivity(intent);
			}
		});	
		this.scrollTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// After notices load, scrollIndex points at the title on screen. While
				// getScrollTextView reloads, the view is disabled, so no click reads the cleared
				// arrays.
				if(scrollFrame != -1){
					Bundle bundle = new Bundle();
					bundle.putString("title", scrollTitle[scrollIndex]);
					bundle.putString("note", scrollNote[scrollIndex]);
					Intent intent = new Intent(HomeActivity.this, HomeScrollActivity.class);
					intent.putExtras(bundle);
					startActivity(intent); 
				}	
			}
		});
	}
	
	//获取购物车信息
	private void getCartData(){
		// Guests get no request, and the badge keeps its last value.
		if(this.login == 1){
			StringBuffer sb = new StringBuffer();
			sb.append("http://cs.flower.example/wx/interface/queryOrderCartCount.do?");
			sb.append("&userId=" + userId);
			String url = sb.toString();
			System.out.println("HomeActivity--getCartData--url--" + url);
			
			OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
			// The callback is typed to Integer, so onSuccess receives the parsed cart count.
			// Failures and errors only log, and the badge is left as it was.
			okHttpHelp.get(url, new BaseCallBack<Integer>(){

				@Override
				public void onRequestBefore(Request request) {}

				@Override
				public void onFailure(Request request, IOException e) {
					System.out.println("HomeActivity--getCartData--onFailure");
				}

				@Override
				public void onSuccess(Response response, Integer cartCount) {
					System.out.println("HomeActivity--getCartData--onSuccess--"+cartCount);
					refreshCart(cartCount);
				}

				@Override
				public void onError(Response response, int code, Exception e) {
					System.out.println("HomeActivity--getCartData--onError");
				}

			});	
		}
	}
	
	//刷新购物车信息
	private void refreshCart(int cartCount){
		this.badge.setText(String.valueOf(cartCount));
		this.badge.show();
	}
	
	//获取九宫格信息
	private void getGridViewData(){
		final String url = "http://cs.flower.example/wx/homescreen/getBaseFlowerType.do";
		System.out.println("HomeActivity--getGridViewData--url--"+url);
		
		OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();	
		okHttpHelp.get(url, new BaseCallBack<List<HomeBean>>(){

			@Override
			public void onRequestBefore(Request request) {}

			@Override
			public void onFailure(Request request, IOException e) {
				System.out.println("HomeActivity--getGridViewData--onFailure");
			}

			@Override
			public void onSuccess(Response response, List<HomeBean> homeGridView) {			
				System.out.println("HomeActivity--getGridViewData--onSuccess");
				// The names, pictures and paths are copied into arrays with the same index as the
				// grid positions, so the click handler can find an item's path by its position.
				int adNum = homeGridView.size();
				gridviewName = new String[adNum];
				gridviewPath = new String[adNum];
				gridviewPic= new String[adNum];
				for(int j = 0; j < adNum; j++){
					gridviewName[j] = homeGridView.get(j).getName();
					gridviewPic[j] = homeGridView.get(j).getPic();
					gridviewPath[j] = homeGridView.get(j).getPath();
				}
				refreshGridView();
			}

			@Override
			public void onError(Response response, int code, Exception e) {
				System.out.println("HomeActivity--getGridViewData--onError");
			}
			
		});		
	}
	
	//显示九宫格信息
	private void refreshGridView(){
		this.gridView.setAdapter(new HomeGridViewAdapter(HomeActivity.this, gridviewName, gridviewPic, gridviewPath));
		setGridViewHeight(gridView);
		this.gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				String path = gridviewPath[index];
				// Sends the text after "typeId=" (7 characters long) to the main screen. For
				// example, a path ending "typeId=12" sends "12" under the key "selectGoods".
				sendtoBroadcast("MainActivityBroadcast", "selectGoods", path.substring(path.indexOf("typeId=") + 7, path.length()));
			}
		});
	}
	
	//动态设置GridView高度
	public void setGridViewHeight(GridView listViewName) { 
        ListAdapter listAdapter = listViewName.getAdapter(); 
        if (listAdapter == null) { 
            return; 
        } 
        int totalHeight = 0; 
        int size = listAdapter.getCount();
        // Measures only the first item of each row, since all cells in a row share its height.
        // With 4 columns and 10 items, items 0, 4 and 8 are measured and their heights summed.
        for (int i = 0; i < size; i += gridViewColumn) { 
            View listItem = listAdapter.getView(i, null, listViewName); 
            // measure(0, 0) uses UNSPECIFIED for both sides, so each item reports the size it
            // wants.
            listItem.measure(0, 0); 
            totalHeight += listItem.getMeasuredHeight();
        } 
        ViewGroup.LayoutParams params = listViewName.getLayoutParams(); 
        // The fixed height makes the grid show all rows at once instead of scrolling inside
        // itself. The extra 20 px comes on top of the summed row heights.
        params.height = totalHeight + 20;
        listViewName.setLayoutParams(params); 
    } 

	//获取城市信息
	private void getCityData(){
		StringBuffer sb = new StringBuffer();
		sb.append("http://cs.flower.example/wx/interface/findRegisterCityCode.do?");
		// userId was loaded in initUI, before this request is sent.
		sb.append("&userId=" + userId);
		String url = sb.toString();
		System.out.println("HomeActivity--getCityData--url--"+url);
		
		OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
		okHttpHelp.get(url, new BaseCallBack<HomeBean>(){

			@Override
			public void onRequestBefore(Request request) {}

			@Override
			public void onFailure(Request request, IOException e) {
				System.out.println("HomeActivity--getCityData--onFailure");
				// The failure and error paths still refresh, so the default city loads notices and
				// ads and the loading dialog is closed.
				refreshCityData();
			}

			@Override
			public void onSuccess(Response response, HomeBean homeCityView) {			
				System.out.println("HomeActivity--getCityData--onSuccess");
				// Removes the "市" suffix from the city name, for example "上海市" becomes "上海", to
				// match the form used in the defaults and the location result.
				cityName = (homeCityView.getText()).replace("市", "");
				cityCode = homeCityView.getCityId();
				cityId = homeCityView.getCityId();
				refreshCityData();
			}

			@Override
			public void onError(Response response, int code, Exception e) {
				System.out.println("HomeActivity--getCityData--onError");
				refreshCityData();
			}
			
		});		
	}

	//刷新城市数据
	private void refreshCityData(){
		// Notices are keyed by cityId and ads by cityCode. Both hold the same value after any city
		// change.
		refreshLocation();
		getScrollTextView();
		getAdvertise();
	}
	
	//刷新定位信息
	private void refreshLocation(){
		this.text_city.setText(cityName);
		// Writes the city into the stored user through UserData, so other screens see the current
		// choice.
		user.setCityCode(cityCode);
		user.setCityName(cityName);
		UserData.SetCityInfo(user, this);
	}

	//获取滚动文本
	private void getScrollTextView(){	
		// Stops the old notice cycle and clears its data first, so titles from the previous city
		// are not shown while the new list loads.
		this.scrollTitle = null;
		this.scrollNote = null;
		this.handler.removeCallbacks(runnable);
		this.scrollTextView.setText("");
		// A disabled view does not fire its click listener, which keeps the notice click from
		// reading the cleared title arrays.
		this.scrollTextView.setEnabled(false);
		
		StringBuffer sb = new StringBuffer();
		sb.append("http://cs.flower.example/wx/interface/activityDistributor.do?");
		sb.append("cityId="+cityId);
		String url = sb.toString();
		System.out.println("HomeActivity--getScrollTextView--url--"+url);
		
		OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
		okHttpHelp.get(url, new BaseCallBack<List<HomeScrollBean>>(){

			@Override
			public void onRequestBefore(Request request) {}

			@Override
			public void onFailure(Request request, IOException e) {
				System.out.println("HomeActivity--getScrollTextView--onFailure");
			}

			@Override
			public void onSuccess(Response response, List<HomeScrollBean> homeScroll) {			
				System.out.println("HomeActivity--getScrollTextView--onSuccess--"+homeScroll.size());
				// An empty list leaves the notice view blank and disabled.
				if(homeScroll.size() != 0 && homeScroll != null ){
					int scrollNum = homeScroll.size();	
					scrollTitle = new String[scrollNum];
					scrollNote = new String[scrollNum];
					for(int j=0; j<scrollNum; j++){	
						scrollTitle[j] = homeScroll.get(j).getTitle();
						scrollNote[j] = homeScroll.get(j).getNote();
					}
					scrollTextView.setEnabled(true);
					// Starts again at the first notice. run() shows it at once and schedules the
					// next one after 3 s.
					scrollFrame = 0;
					runnable.run();	
				}
			}

			@Override
			public void onError(Response response, int code, Exception e) {
				System.out.println("HomeActivity--getScrollTextView--onError");
			}
			
		});		
	}
	
	//获取广告数据
	private void getAdvertise() {
		StringBuffer sb = new StringBuffer();
		sb.append("http://cs.flower.example/wx/homescreen/activityInShopHome.do?");
		// The ad list is keyed by cityCode.
		sb.append("&city_code="+cityCode);
		String url = sb.toString();
		System.out.println("HomeActivity--getAdvertise--url--"+url);
		
		OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
		okHttpHelp.get(url, new BaseCallBack<List<HomeBean>>(){

			@Override
			public void onRequestBefore(Request request) {}

			@Override
			public void onFailure(Request request, IOException e) {
				System.out.println("HomeActivity--getAdvertise--onFailure");
				// Every outcome of this request closes the loading dialog opened in initUI.
				dialog.dismiss();
			}

			@Override
			public void onSuccess(Response response, List<HomeBean> homeBean) {			
				System.out.println("HomeActivity--getAdvertise--onSuccess");
				int adNum = homeBean.size();
				adId = new String[adNum];
				adType = new int[adNum];
				adEndTime = new String[adNum];
				adCoverpath = new String[adNum];
				for(int j = 0; j < adNum; j++){
					adId[j] = homeBean.get(j).getId();
					adType[j] = homeBean.get(j).getType();
					adEndTime[j] = homeBean.get(j).getEndTime();
					adCoverpath[j] = homeBean.get(j).getCoverpath();
				}
				refreshAdvertise();	
				dialog.dismiss();
			}

			@Override
			public void onError(Response response, int code, Exception e) {
				System.out.println("HomeActivity--getAdvertise--onError");
				dialog.dismiss();
			}
			
		});		
	}

	//刷新广告数据
	private void refreshAdvertise(){
		this.totalView = this.adEndTime.length;
		this.itemView = new View[totalView];
		// A snapshot of the current item array. refreshUI and later refreshes replace itemView,
		// which marks callbacks from this pass as stale.
		final View[] views = this.itemView;
		for(int j=0; j<this.totalView; j++){
			final int index = j;
			// An end time that does not parse in this format skips its ad, and that slot of
			// itemView stays null.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
			Date effective = null;
			try {
				effective = formatter.parse(this.adEndTime[j]);
			} catch (ParseException e) {
				e.printStackTrace();
				continue;
			}   
			Date nowDate = new Date(System.currentTimeMillis());
			long timeDiff = effective.getTime() - nowDate.getTime();
			// Only ads whose end time is not yet past are shown. For example, an end at 10:00:30
			// with the time now at 10:00:00 gives 30000 ms, which is 30 s, so the ad is loaded.
			long timeSecDiff = timeDiff / 1000;
			if(timeSecDiff >= 0){
				ImageLoader imageLoader = ImageLoader.getInstance();
				// Images load one by one, so items are added to countdownLayout in the order their
				// images finish, not in list order. An image that fails adds no item.
				imageLoader.LoaderBitmap(this, adCoverpath[j], new ImageLoaderCallBack() {
					@Override
					public void Complete(String imageUri, View view, Bitmap loadedImage) {
						// A completion that arrives after a city switch finds a different array
						// and adds nothing.
						if(views != itemView){//已切换城市
							return;
						}
						itemView[index] = LayoutInflater.from(HomeActivity.this).inflate(R.layout.item_home_countdown, countdownLayout, false);
						countdownLayout.addView(itemView[index]);
						ImageView itemImageView = (ImageView)itemView[index].findViewById(R.id.home_countdown_image);
						itemImageView.setImageBitmap(loadedImage);
						TextView timeTextView = (TextView)itemView[index].findViewById(R.id.home_countdown_text);
						HomeCountdown	homeCountdown = new HomeCountdown();
						// The countdown drives the item's text toward adEndTime. It is kept in the
						// list so that it can be cancelled later.
						homeCountdown.Countdown(timeTextView, adEndTime[index]);	
						countdowns.add(homeCountdown);
	
						itemView[index].setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View countdownView) {
								// Types 1 to 3 open the activity details and type 4 opens the
								// group page with the cover. Type 5 needs a login and a non-empty
								// openId and userId, and otherwise goes to registration. Other
								// types do nothing.
								if(adType[index] == 1 || adType[index] == 2 || adType[index] == 3){
									Bundle bundle = new Bundle();
									bundle.putString("activitydetails", adId[index]);
									Intent intent = new Intent(HomeActivity.this, HomeDetailActivity.class);
									intent.putExtras(bundle);
									startActivity(intent);
								}else if(adType[index] == 4){
									Bundle bundle = new Bundle();
									bundle.putString("activityId", adId[index]);
									bundle.putString("picture", adCoverpath[index]);
									Intent intent = new Intent(HomeActivity.this, HomeGroupActivity.class);
									intent.putExtras(bundle);
									startActivity(intent);
								}else if(adType[index] == 5){
									if(login != 1){
										Toast.makeText(HomeActivity.this, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
									}else{
										if(openId.length()==0 || userId.length()==0){
											Intent intent = new Intent(HomeActivity.this, MyRegisterActivity.class);
											startActivity(intent);
										}else{
											Bundle bundle = new Bundle();
											bundle.putString("turntable_id", adId[index]);
											bundle.putString("openId", openId);
											bundle.putString("userId", userId);
											Intent intent = new Intent(HomeActivity.this, HomeWebviewActivity.class);
											intent.putExtras(bundle);
											startActivity(intent);
										}
									}
								}
							}
						});
					}
					@Override
					public void Started(String imageUri, View view) {}	
					@Override
					public void Cancelled(String imageUri, View view) {}
					@Override
					public void Failed(String imageUri, View view, FailReason failReason) {}		
					
				});
			}
		}	
	}
	
	//返回信息监听
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the city picker's result (code 332 for request 1) switches the city. Other results
		// pass straight to super.
		if (requestCode == REQUEST_CODE && resultCode  == CITY_CODE) {
		    final String code = data.getStringExtra("code");
		    final String name = data.getStringExtra("name");
		    refreshUI(name, code);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//切换城市刷新界面
	private void refreshUI(String name, String code){
		this.cityName = name;
		this.cityCode = code;
		this.cityId = code;
		
		refreshLocation();
		getScrollTextView();
		// Clears the old ad arrays and views and cancels their countdowns before the new ad
		// request. A late image callback then sees a replaced itemView and stops.
		this.adId = null;
		this.adType = null;
		this.adEndTime = null;
		this.adCoverpath = null;
		this.totalView = 0;
		this.itemView = null;
		this.countdownLayout.removeAllViews();
		for(HomeCountdown countdown : countdowns){
			countdown.cancel();
		}
		countdowns.clear();
		getAdvertise();
    }
	
	//定位
	private void initLocation(){
		this.locationOption = new AMapLocationClientOption();
		this.locationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
		// Asks for a single fix. The result arrives once in onLocationChanged.
		this.locationOption.setOnceLocation(true);
		// The application context is used so the location client does not hold on to this
		// activity.
		this.locationClient = new AMapLocationClient(getApplicationContext());
		this.locationClient.setLocationListener(this);
		this.locationClient.setLocationOption(locationOption);
		this.locationClient.startLocation();
	}

	//定位监听返回
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// An error code of 0 means the fix worked. On failure the previous locate values are kept.
		// The fix only feeds the city picker and never changes the displayed city.
		if (aMapLocation.getErrorCode() == 0) {
			this.locateCode = aMapLocation.getCityCode();
			this.locateName = (aMapLocation.getCity()).replace("市", "");
		}
		System.out.println("HomeActivity--定位--aMapLocation="+aMapLocation);
	}
	
	//销毁定位，停止滚动字幕和倒计时
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the notice loop and the countdowns so that neither keeps updating views after the
		// activity is gone.
		handler.removeCallbacks(runnable);
		for(HomeCountdown countdown : countdowns){
			countdown.cancel();
		}
		// The location client is released here and its references cleared.
		if(locationClient != null){
			this.locationClient.onDestroy();
			this.locationClient = null;
			this.locationOption = null;
		}
	}
	
	//滚动字幕循环
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
	    public void run() {
	    	// Records the index of the title being shown before moving on, so a click opens what
	    	// is on screen. With 3 titles the frames run 0, 1, 2, 0 and so on.
	    	scrollIndex = scrollFrame;
	        scrollTextView.setText(scrollTitle[scrollFrame]);
	        scrollFrame++;
	        if(scrollFrame >= scrollTitle.length){
	        	scrollFrame = 0;
	        }
	        // Reposts itself every 3000 ms until removeCallbacks is called in getScrollTextView or
	        // onDestroy.
	        handler.postDelayed(this, 3000);
	    }
	};
	
	//通知主Activity
	private void sendtoBroadcast(String className, String key, String value){
		Intent intent = new Intent();
		// FLAG_RECEIVER_REGISTERED_ONLY reaches only receivers registered at runtime, and
		// setPackage limits delivery to this app. The action is the name passed by the caller,
		// here "MainActivityBroadcast".
		intent.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
		intent.putExtra("tab", key);
		intent.putExtra("id", value);
		intent.putExtra("userId", userId);
		intent.putExtra("cityCode", cityCode);
		intent.setAction(className);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		System.out.println("HomeActivity--Broadcast-->MainActivity");
	}
	
}
