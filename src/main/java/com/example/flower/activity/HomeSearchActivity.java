/*
 * Runs the home search screen. On creation it fetches the user's search record with an
 * asynchronous GET and parses the JSON into a HomeSearchBean. From that bean it fills two
 * sections: hot terms, shown nine per page in a ViewPager of three-column grids with dot
 * indicators, and a list of the user's past searches. Typed text, a hot term and a history row all
 * start a search the same way: they put userId, cityId, the term, a type and page 1 in a Bundle,
 * open HomeSearchDetailActivity and finish this screen. currentPage, kept up to date by the page
 * listener, lets the grid click handler turn a grid position into an index into hotList.
 */
package com.example.flower.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.flower.R;
import com.example.flower.adapter.GridViewAdapter;
import com.example.flower.adapter.ViewPagerAdapter;
import com.example.flower.bean.HomeSearchBean;
import com.example.flower.bean.User;
import com.example.flower.global.UserData;
import com.example.flower.http.BaseCallBack;
import com.example.flower.http.OkHttpHelp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 *
 * @describe 主页搜索
 */
public class HomeSearchActivity extends Activity{
	private RelativeLayout topSearchLayout;
	private LinearLayout historyLayout, hotLayout, pointLayout;
	private ViewPager viewPager;
	private Button button;
	/**
	 * One GridView per pager page, in page order, handed to ViewPagerAdapter.
	 */
	private List<GridView> list;
	/**
	 * Dot indicators, one per page, at the same index as the page they mark.
	 */
	private ImageView[] imageView;
	/**
	 * Parallel arrays: name i in hotList or userList goes with type i in hotType or userType.
	 */
	private String[] hotList, userList;
	private int[] hotType, userType;
	/**
	 * Replaced on each tap of the top search layout; topSearchCallback dismisses the one created
	 * last.
	 */
	private HomeSearchPopup popupWindow;
	private HomeSearchBean homeSearch;
	private EditText searchValue; //搜索内容
	private ImageView back, search;
	private TextView searchText;
	private String userId, cityId, textStr; //用户id,城市id,文本框字符串
	/**
	 * searchType is sent as "type" only for typed searches: 0 for shops, 1 for goods.
	 */
	private int searchType, currentPage;  //搜索类型,当前页
	/**
	 * Terms per pager page; a Double so hotList.length / singlePage divides in floating point
	 * before Math.ceil.
	 */
	private Double singlePage = 9.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_search);

		// initUI runs first because the network callback reaches handleData, which uses the views
		// and fields set there.
		initUI();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initUI() {
		back = (ImageView)findViewById(R.id.top_search_back);
		topSearchLayout = (RelativeLayout)findViewById(R.id.top_search_layout);
		searchValue = (EditText)findViewById(R.id.top_search_editText);
		searchText = (TextView)findViewById(R.id.top_search_type);
		search = (ImageView)findViewById(R.id.top_search_icon);
		hotLayout = (LinearLayout)findViewById(R.id.home_search_hot);
		pointLayout = (LinearLayout)findViewById(R.id.home_search_point);
		historyLayout = (LinearLayout)findViewById(R.id.home_search_history);
		viewPager = (ViewPager)findViewById(R.id.home_search_viewpager);
		button = (Button)findViewById(R.id.home_search_button);

		back.setOnClickListener(new backClick());
		topSearchLayout.setOnClickListener(new topSearchClick());
		searchValue.setOnEditorActionListener(new searchTextClick());
		search.setOnClickListener(new searchClick());
		button.setOnClickListener(new deleteHistory());
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = this.getIntent();
		// getExtras() returns null when the launching intent carries no extras, and the getString
		// call would then throw.
		cityId = intent.getExtras().getString("cityId");
		searchType = 1;   //商品搜索
		User user = UserData.getUserInfo(this);  //当前用户信息
		userId = user.getUserId();
		StringBuffer sb = new StringBuffer();
		sb.append("http://api.flower.example/wx/interface/userSearchRecord.do?");
		sb.append("&userId=" + userId);
		String url = sb.toString();

		OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();  //获取请求工具实例
		// Only onSuccess changes the screen; the other callbacks just log, so after a failure both
		// sections keep their state from the layout.
		okHttpHelp.get(url, new BaseCallBack<String>() {  //异步Get请求

			@Override
			public void onRequestBefore(Request request) {
				System.out.println("getSearchActivity--onRequestBefore");
			}

			@Override
			public void onFailure(Request request, IOException e) {
				System.out.println("getSearchActivity--onFailure");
			}

			@Override
			public void onSuccess(Response response, String value) {
				System.out.println("getSearchActivity--onSuccess");
				Gson gson = new Gson();  //实例化gson
				Type type = new TypeToken<HomeSearchBean>() {}.getType();  //HomeSearchBean的类型
				// homeSearch is set here and read only by handleData, called right after.
				homeSearch = gson.fromJson(value, type);   //反序列化数据  即将Json数据解析成相应的映射对象
				handleData();
			}

			@Override
			public void onError(Response response, int code, Exception e) {
				System.out.println("getSearchActivity--onError");
			}
		});
	}

	/**
	 * 处理数据
	 */
	private void handleData() {
		// The hot and history sections are handled independently, and an empty list hides its
		// section.
		int hotCount = homeSearch.getHotList().size();   //热门列表
		if (hotCount > 0) {
			hotList = new String[hotCount];
			hotType = new int[hotCount];
			for (int i=0; i<hotCount; i++) {
				hotList[i] = homeSearch.getHotList().get(i).getSelectname();  //搜索词
				hotType[i] = homeSearch.getHotList().get(i).getType();   //类型
			}
			hotLayout.setVisibility(View.VISIBLE);  //可见
			refreshHot();
		} else {
			hotLayout.setVisibility(View.GONE);  //消失
		}

		int historyCount = homeSearch.getUserList().size();   //用户搜索历史
		if (historyCount > 0) {
			userList = new String[historyCount];
			userType = new int[historyCount];
			for (int i=0; i<historyCount; i++) {
				userList[i] = homeSearch.getUserList().get(i).getSelectname();  //搜索记录
				userType[i] = homeSearch.getUserList().get(i).getType();   //类型
			}
			historyLayout.setVisibility(View.VISIBLE);  //可见
			// The clear-history button is shown only while there are history entries.
			button.setVisibility(View.VISIBLE);
			refreshHistory();
		} else {
			historyLayout.setVisibility(View.GONE);  //消失
			button.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新热门标签列表
	 */
	private void refreshHot() {
		// The pager built below opens on its first page, so the index math in GridViewItemClick
		// starts from page 0.
		currentPage = 0; //当前页面为0
		// Example: 20 terms give 20 / 9.0 = 2.22, and ceil makes 3 pages; 9 terms give exactly 1
		// page.
		int pageCount = (int) Math.ceil(hotList.length / singlePage);  //返回大于或等于参数double型最小整数 计算总页数
		imageView = new ImageView[pageCount];  //定义页数数组
		list = new ArrayList<GridView>();
		for (int i=0; i<pageCount; i++) {
			GridView grid = new GridView(this);  //每个页面都是GridView
			grid.setMinimumWidth(Integer.MIN_VALUE);  //设置最小宽度
			grid.setMinimumHeight(Integer.MIN_VALUE);  //设置最小高度
			grid.setVerticalSpacing(20);  //设置行间距px
			grid.setHorizontalSpacing(40);  //设置列间距px
			grid.setNumColumns(3); //设置每行的列数
			// Each adapter gets its page index and the whole hotList, and the adapter picks which
			// terms that page shows.
			grid.setAdapter(new GridViewAdapter(this, i, hotList));
			grid.setOnItemClickListener(new GridViewItemClick());
			grid.setFocusable(true);  //设置是否可以获取焦点
			list.add(grid);

			imageView[i] = new ImageView(this);
			// The first dot starts selected to match the pager's first page.
			if (i==0){
				imageView[i].setBackgroundResource(R.mipmap.point_select);
			} else {
				imageView[i].setBackgroundResource(R.mipmap.point_normal);
			}
			// Dots are appended to pointLayout, and no existing children are removed here.
			pointLayout.addView(imageView[i]);
		}
		viewPager.setAdapter(new ViewPagerAdapter(this, list));
		// The listener keeps currentPage and the highlighted dot in step with the visible page.
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	/**
	 * 刷新用户搜索历史列表
	 */
	private void refreshHistory() {
		// One inflated row per history entry, added to historyLayout in list order.
		int length = userList.length;
		View[] view = new View[length];
		for (int i=0; i<length; i++) {
			// Copied into a final local so each anonymous listener keeps its own row position.
			final int index = i;
			// Inflating against historyLayout with attachToRoot false gives the row that parent's
			// layout params; addView attaches it on the next line.
			view[i] = LayoutInflater.from(this).inflate(R.layout.item_search_history, historyLayout,false);
			historyLayout.addView(view[i]);

			TextView text = (TextView)view[i].findViewById(R.id.item_search_history_text);
			text.setText(userList[i]);
			view[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("userId", userId);
					bundle.putString("cityId", cityId);
					// The type comes from the history record itself, not from the current
					// searchType.
					bundle.putString("value", userList[index]);
					bundle.putInt("type", userType[index]);
					bundle.putInt("page", 1);
					Intent intent = new Intent(HomeSearchActivity.this, HomeSearchDetailActivity.class);
					intent.putExtras(bundle);
					HomeSearchActivity.this.startActivity(intent);
					HomeSearchActivity.this.finish();
				}
			});
		}
	}

	/**
	 * 清空搜索历史
	 */
	private class deleteHistory implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			System.out.println("getSearchActivity--button");

			StringBuffer sb = new StringBuffer();
			sb.append("http://api.flower.example/wx/interface/emptyHistory.do?");
			// Uses the same userId as the request that loaded the history.
			sb.append("&userId="+userId);
			String url = sb.toString();

			OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
			okHttpHelp.get(url, new BaseCallBack<String>() {

				@Override
				public void onRequestBefore(Request request) {
					System.out.println("getSearchShopHistoryActivity--onRequestBefore");
				}

				@Override
				public void onFailure(Request request, IOException e) {
					System.out.println("getSearchShopHistoryActivity--onFailure");
				}

				@Override
				public void onSuccess(Response response, String value) {
					System.out.println("getSearchShopHistoryActivity--onSuccess="+value);
					// Only a body of exactly "success" clears the rows; any other reply leaves
					// them. The clear button's visibility is not changed here.
					if (value.equals("success")) {
						historyLayout.removeAllViews();
						historyLayout.invalidate();  //重绘视图
					}
				}

				@Override
				public void onError(Response response, int code, Exception e) {
					System.out.println("getSearchShopHistoryActivity--onError");
				}
			});
		}
	}

	/**
	 * 搜索按钮回调
	 */
	private class searchClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			System.out.println("getSearchActivity--search");
			textStr = searchValue.getText().toString();
			// Empty input, or text equal to this literal, does nothing; otherwise the typed term
			// is searched with the current searchType.
			if (textStr.length() != 0 && !textStr.equals("请输入店铺或商品")) {
				Bundle bundle = new Bundle();
				bundle.putString("userId", userId);
				bundle.putString("cityId", cityId);
				bundle.putString("value", textStr);
				bundle.putInt("type", searchType);
				bundle.putInt("page", 1);
				Intent intent = new Intent(HomeSearchActivity.this, HomeSearchDetailActivity.class);
				intent.putExtras(bundle);
				HomeSearchActivity.this.startActivity(intent);
				HomeSearchActivity.this.finish();
			}
		}
	}

	/**
	 * 弹出菜单回调
	 */
	private class topSearchCallback implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			// The popup is dismissed first, then the clicked view's id picks the type; any other
			// id only dismisses.
			popupWindow.dismiss();  //点击后释放菜单
			switch (v.getId()) {
				case R.id.top_search_dialog_shop_layout:
					searchType = 0;  //搜索店铺
					searchText.setText("店铺");
					break;
				case R.id.top_search_dialog_goods_layout:
					searchType = 1;  //搜索商品
					searchText.setText("商品");
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 软键盘搜索回调
	 */
	private class searchTextClick implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
			// Returns true only when a search is launched; other actions, and rejected text,
			// return false so default handling goes on.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				textStr = searchValue.getText().toString();
				if (textStr.length() != 0 && !textStr.equals("请输入店铺或商品")) {
					Bundle bundle = new Bundle();
					bundle.putString("userId", userId);
					bundle.putString("cityId", cityId);
					bundle.putString("value", textStr);
					bundle.putInt("type", searchType);
					bundle.putInt("page", 1);
					Intent intent = new Intent(HomeSearchActivity.this, HomeSearchDetailActivity.class);
					intent.putExtras(bundle);
					HomeSearchActivity.this.startActivity(intent);
					HomeSearchActivity.this.finish();
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * 顶部搜索回调
	 */
	private class topSearchClick implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// A new popup is built on every tap and stored in the field so topSearchCallback can
			// dismiss it.
			popupWindow = new HomeSearchPopup(HomeSearchActivity.this, new topSearchCallback());
			popupWindow.showPopupWindow(topSearchLayout);
		}
	}

	/**
	 * 返回回调
	 */
	private class backClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			HomeSearchActivity.this.finish();
		}
	}

	/**
	 * 监听滑动事件
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Only the dot at position is highlighted, and that position becomes currentPage.
			for (int i=0; i<imageView.length; i++) {
				if (i == position) {
					imageView[position].setBackgroundResource(R.mipmap.point_select);  //选中的Page索引
					currentPage = i;
				} else {
					imageView[i].setBackgroundResource(R.mipmap.point_normal);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	/**
	 * GridView条目点击回调
	 */
	private class GridViewItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Page p is taken to hold hot terms from p*9 onward. Example: position 4 on page 1
			// gives 1*9.0+4 = 13.0, which selects hotList[13].
			int index = (int) (currentPage * singlePage + position);
			Bundle bundle = new Bundle();
			bundle.putString("userId", userId);
			bundle.putString("cityId", cityId);
			bundle.putString("value", hotList[index]);
			// The type sent is the hot term's own type, not searchType.
			bundle.putInt("type", hotType[index]);
			bundle.putInt("page", 1);
			Intent intent = new Intent(HomeSearchActivity.this, HomeSearchDetailActivity.class);
			intent.putExtras(bundle);
			HomeSearchActivity.this.startActivity(intent);
			HomeSearchActivity.this.finish();
		}
	}
}
