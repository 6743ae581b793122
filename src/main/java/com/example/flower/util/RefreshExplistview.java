/*
 * Adds a pull-down refresh header and an automatic load-more footer to an ExpandableListView. Both
 * views are hidden by a negative top padding equal to their measured height. A scroll listener
 * reveals the footer and calls loadingMore when the last adapter position is visible. onTouchEvent
 * runs a three-state machine from vertical drags made at the top of the list, and calls
 * refresdData on release. The host calls refreshStateFinish after either callback to collapse the
 * views and re-arm them.
 */
package com.example.flower.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.flower.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RefreshExplistview extends ExpandableListView {
	private View foot;
	/**
	 * View passed to addHeaderView while pull refresh was enabled; it sits inside the refresh
	 * header and gates dragging through isLunboFullShow.
	 */
	private View lunbotu;
	private OnRefreshDataListener listener;		
	
	private LinearLayout head;
	TextView textView_footExplain;

	private TextView textViewRefreshTip;

	private ImageView imageRefreshing;

	private LinearLayout ll_refresh_head_root;
	
	/**
	 * Start Y of the gesture; -1 means no start point, and ACTION_UP resets it to that.
	 */
	private float downY = -1;
	private float downX = -1;
	
	private final int PULL_DOWN = 1;
	private final int RELEASE_STATE = 2;
	private final int REFRESHING = 3;
	private int currentState = PULL_DOWN;
		
	private int ll_refresh_head_root_Height;	//刷新头部的高度
	/**
	 * Screen Y of this list, captured lazily by isLunboFullShow; 0 means not yet captured.
	 */
	private int listViewOnScreanY;
	
	private int ll_refresh_foot_Height;		//加载更多尾部的高度
	private boolean isEnablePullRefresh ;	//是否开启下拉刷新
	private boolean isLoadingMore;	
	
	AnimationDrawable anim;
	public float recordX;
	public float recordY;

	ProgressBar pb_listview_foot_loading;
	
	public void setOnRefreshDataListener(OnRefreshDataListener listener) {
		this.listener = listener;
	}
		
	public RefreshExplistview(Context context) {
		this(context,null);
	}
	public RefreshExplistview(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public RefreshExplistview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		//初始化头布局
		initView();	
		initAnimation();
		initEvent();
	}
	
	/**
	 * 设置是否开启或关闭下拉刷新
	 * @param isPullrefresh 是否开启下拉刷新
	 */
	public void setIsRefreshHead(boolean isPullrefresh){
		this.isEnablePullRefresh=isPullrefresh;
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		// isEnablePullRefresh is still false here, so initHead's addHeaderView call always adds
		// the header itself through super.addHeaderView.
		initFoot();
		initHead();
	}

	/**
	 * 初始化头部局
	 */
	private void initHead() {
		head = (LinearLayout) LinearLayout.inflate(getContext(), R.layout.list_refresh_data, null);
		ll_refresh_head_root = (LinearLayout) head.findViewById(R.id.ll_listview_head_root);
		textViewRefreshTip = (TextView) head.findViewById(R.id.textViewRefreshTip);
		imageRefreshing = (ImageView) head.findViewById(R.id.imageRefreshing);
		
		anim = (AnimationDrawable) imageRefreshing.getDrawable();

		// measure(0, 0) passes UNSPECIFIED specs and so yields the natural content height; a 120
		// px header then gets padding -120 and is hidden.
		ll_refresh_head_root.measure(0, 0);//手动测量，触发onMeasure以取得测量高度
		
		ll_refresh_head_root_Height = ll_refresh_head_root.getMeasuredHeight();
		ll_refresh_head_root.setPadding(0, -ll_refresh_head_root_Height, 0, 0);
		addHeaderView(head);
	}
	/**
	 * With pull refresh enabled, later headers are appended inside the refresh header rather than
	 * becoming separate list headers, and the last one is kept as lunbotu.
	 */
	@Override
	public void addHeaderView(View v) {
		if(isEnablePullRefresh){	//需要使用下拉刷新头部刷新
			lunbotu = v;
			head.addView(lunbotu);
		}else {	//不需要使用下来刷新头部刷新
			super.addHeaderView(v);
		}
	}
	
	/**
	 * 初始化尾部局
	 */
	private void initFoot() {
		foot = View.inflate(getContext(), R.layout.list_load_more_data, null);
		pb_listview_foot_loading = (ProgressBar) foot.findViewById(R.id.pb_listview_foot_loading);
		textView_footExplain = (TextView) foot.findViewById(R.id.textView_footExplain);

		
		foot.measure(0, 0);//手动测量，触发onMeasure以取得测量高度
		
		ll_refresh_foot_Height = foot.getMeasuredHeight();
		foot.setPadding(0, -ll_refresh_foot_Height, 0, 0);
		super.addFooterView(foot);
	}

	private void initEvent() {
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Runs on any scroll-state change while the last adapter position is visible;
				// padding 0 shows the footer and setSelection jumps to it, and isLoadingMore
				// blocks further calls until refreshStateFinish.
				if(getLastVisiblePosition() == getAdapter().getCount() - 1&&!isLoadingMore){
					foot.setPadding(0, 0, 0, 0);
					setSelection(getAdapter().getCount());
					isLoadingMore = true;
					if(listener!=null){
						listener.loadingMore();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}
	
	private void initAnimation() {
	}
	
	/**
	 * 加载完成刷新
	 */
	public void refreshStateFinish(){
		refreshStateFinish(false);
	}
	/**
	 * 加载完成刷新
	 * @param isNoMoreData 是否没有更多数据
	 */
	public void refreshStateFinish(boolean isNoMoreData){
		// isLoadingMore tells which operation is ending; both branches collapse the header and
		// reset the state to PULL_DOWN.
		if(isLoadingMore){			//当前正在加载更多
			isLoadingMore = false;
			ll_refresh_head_root.setPadding(0, -ll_refresh_head_root_Height, 0, 0);
			
			currentState = PULL_DOWN;
			
			// The end message stays for 500 ms, then the footer collapses and gets its loading
			// text and spinner back.
			if(isNoMoreData){
				pb_listview_foot_loading.setVisibility(View.GONE);
				textView_footExplain.setText("没有更多数据了!");
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						foot.setPadding(0, -ll_refresh_foot_Height, 0, 0);
						textView_footExplain.setText("正在加载更多...");
						pb_listview_foot_loading.setVisibility(View.VISIBLE);
					}
				}, 500);
			}else {
				foot.setPadding(0, -ll_refresh_foot_Height, 0, 0);
			}
			
		}else {		//当前正在刷新
			ll_refresh_head_root.setPadding(0, -ll_refresh_head_root_Height, 0, 0);
			textView_footExplain.setText("正在加载更多...");
			pb_listview_foot_loading.setVisibility(View.VISIBLE);
			currentState = PULL_DOWN;
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			recordY = downY;
			
			downX = ev.getX();
			recordX = ev.getRawX();
			
			break;
		case MotionEvent.ACTION_MOVE:
			if(isEnablePullRefresh){	//是否启用了下拉刷新
				if(currentState==REFRESHING){
					break;
				}
				// Dragging does nothing while the nested header view is partly scrolled above the
				// list's top.
				if(lunbotu!=null&&!isLunboFullShow()){//轮播图的触摸的范围不必进行下拉刷新
					break;
				}
				
				// If no ACTION_DOWN set a start point, the first MOVE becomes the start.
				if(downY==-1){
					downY = ev.getY();
				}
				
				float moveY = ev.getY();
				float scrollYDis = moveY-downY;
				
				// Only a downward drag with the first row at the top, or an empty list, pulls the
				// header, and the padding is the drag minus the header height: for a 100 px header
				// a 60 px drag gives -40 (PULL_DOWN) and 130 px gives 30 (RELEASE_STATE).
				if(scrollYDis>0&&(getFirstVisiblePosition()==0||getCount()==0)){//已经处于顶端并向下拉
					scrollYDis =  scrollYDis+(-ll_refresh_head_root_Height);
					if(scrollYDis<0&&currentState!=PULL_DOWN){		//下拉刷新状状态
						currentState = PULL_DOWN;
						refreshStateAndUI();
					}else if(scrollYDis>=0&&currentState!=RELEASE_STATE){	//松开刷新状态
						currentState = RELEASE_STATE;
						refreshStateAndUI();
					}
						
					ll_refresh_head_root.setPadding(0, (int)scrollYDis, 0, 0);
					// Consuming the event stops the list from scrolling while the header is
					// pulled.
					return true;
				}
				
			}
			break;
		case MotionEvent.ACTION_UP:
			downY = -1;
			downX = -1;
			
			// An early release hides the header again; a release past the threshold pins it at
			// padding 0, enters REFRESHING and asks the listener for data.
			if(currentState==PULL_DOWN){
				ll_refresh_head_root.setPadding(0, -ll_refresh_head_root_Height, 0, 0);	//隐藏头部
			}else if(currentState==RELEASE_STATE){
				ll_refresh_head_root.setPadding(0, 0, 0,0);	//完整显示头部局
				currentState =REFRESHING;	//更改当前状态为正在刷新状态
				refreshStateAndUI();
				//刷新
				if(listener!=null){
					listener.refresdData();
				}
			}
			
			break;

		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
	
	
	/**
	 * Both pull states show the tip text with the animation stopped; REFRESHING hides the text and
	 * runs the animated image.
	 */
	private void refreshStateAndUI(){
		Log.d("可下拉刷新的list",currentState+"");
		switch (currentState) {
		case PULL_DOWN:
			textViewRefreshTip.setText("下拉刷新");

			textViewRefreshTip.setVisibility(View.VISIBLE);
			imageRefreshing.setVisibility(View.GONE);
			
			anim.stop();
			break;
			
		case RELEASE_STATE:
			textViewRefreshTip.setText("松开刷新");
			

			textViewRefreshTip.setVisibility(View.VISIBLE);
			imageRefreshing.setVisibility(View.GONE);
			
			anim.stop();
			break;
			
		case REFRESHING:
			textViewRefreshTip.setText("正在刷新");
			

			textViewRefreshTip.setVisibility(View.GONE);
			imageRefreshing.setVisibility(View.VISIBLE);
			
			anim.start();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Returns false when the nested header view's top is above the list's top on screen; the
	 * list's Y is read once and then reused.
	 */
	private boolean isLunboFullShow(){
		int[] loaction = new int[2];
		
		if(listViewOnScreanY==0){
			this.getLocationOnScreen(loaction);
			listViewOnScreanY = loaction[1];
		}
		
		lunbotu.getLocationOnScreen(loaction);
		if(loaction[1]<listViewOnScreanY){
			return false;
		}else {
			return true;
		}
	}
	
	private String getCurrentFormatDate(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date  date = new Date();
		String formatDate = sdf.format(date);
		return formatDate;
	}
	
	public interface OnRefreshDataListener{
		public void refresdData();
		public void loadingMore();
	}
	
}
