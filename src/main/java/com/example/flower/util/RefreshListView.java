/*
 * Extends ListView with a pull-down refresh header and a load-more footer. Both are inflated in
 * the constructor and hidden by a negative top padding equal to their measured height.
 * onTouchEvent runs a three-state machine (PULL_DOWN, RELEASE_STATE, REFRESHING) from the finger's
 * drag: it moves the header down and calls refresdData when the header is released past its full
 * height. The scroll listener opens the footer and calls loadingMore once the last position is
 * visible. Both paths stay busy until the caller invokes refreshStateFinish, which collapses the
 * views and resets the state.
 */
package com.example.flower.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.flower.R;

public class RefreshListView extends ListView {
    private View foot;
    private OnRefreshDataListener listener;

    private LinearLayout head;
    private LinearLayout ll_refresh_head_root;
    private TextView textViewRefreshTip;
    private ImageView imageRefreshing;
    private AnimationDrawable anim;

    private TextView textView_footExplain;
    private ProgressBar pb_listview_foot_loading;

    /**
     * -1 means no gesture start is recorded; ACTION_UP resets it, and ACTION_MOVE seeds it when no
     * DOWN was seen.
     */
    private float downY = -1;

    private final int PULL_DOWN = 1;
    private final int RELEASE_STATE = 2;
    private final int REFRESHING = 3;
    /**
     * Only onTouchEvent and refreshStateFinish change this, and each change is followed by
     * refreshStateAndUI so the header text and animation match.
     */
    private int currentState = PULL_DOWN;

    private int ll_refresh_head_root_Height;
    private int ll_refresh_foot_Height;
    private boolean isEnablePullRefresh = true;
    /**
     * True from the moment the footer opens until refreshStateFinish, so a pending load does not
     * trigger loadingMore again.
     */
    private boolean isLoadingMore;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFoot();
        initHead();
        initEvent();
    }

    public void setOnRefreshDataListener(OnRefreshDataListener listener) {
        this.listener = listener;
    }

    /**
     * @param isPullrefresh true: pull-down refresh header enabled; false: only load-more footer
     */
    public void setIsRefreshHead(boolean isPullrefresh) {
        this.isEnablePullRefresh = isPullrefresh;
    }

    private void initHead() {
        head = (LinearLayout) LinearLayout.inflate(getContext(), R.layout.list_refresh_data, null);
        ll_refresh_head_root = (LinearLayout) head.findViewById(R.id.ll_listview_head_root);
        textViewRefreshTip = (TextView) head.findViewById(R.id.textViewRefreshTip);
        imageRefreshing = (ImageView) head.findViewById(R.id.imageRefreshing);
        // The image's drawable in the layout must be an AnimationDrawable, or this cast throws
        // during construction.
        anim = (AnimationDrawable) imageRefreshing.getDrawable();

        // measure(0, 0) passes UNSPECIFIED specs, which gives the natural height before layout; a
        // 150 px header gets top padding -150, so it sits fully above view.
        ll_refresh_head_root.measure(0, 0);
        ll_refresh_head_root_Height = ll_refresh_head_root.getMeasuredHeight();
        ll_refresh_head_root.setPadding(0, -ll_refresh_head_root_Height, 0, 0);
        addHeaderView(head);
    }

    private void initFoot() {
        foot = View.inflate(getContext(), R.layout.list_load_more_data, null);
        pb_listview_foot_loading = (ProgressBar) foot.findViewById(R.id.pb_listview_foot_loading);
        textView_footExplain = (TextView) foot.findViewById(R.id.textView_footExplain);

        foot.measure(0, 0);
        ll_refresh_foot_Height = foot.getMeasuredHeight();
        foot.setPadding(0, -ll_refresh_foot_Height, 0, 0);
        addFooterView(foot);
    }

    private void initEvent() {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Because a header and footer were added, getAdapter returns the wrapper, whose
                // count includes them: with 10 rows the count is 12, and the check asks whether
                // position 11, the footer, is the last one visible.
                if (getLastVisiblePosition() == getAdapter().getCount() - 1 && !isLoadingMore) {
                    foot.setPadding(0, 0, 0, 0);
                    setSelection(getAdapter().getCount());
                    // The flag is set before the listener runs, so a state change during
                    // loadingMore cannot start a second load.
                    isLoadingMore = true;
                    if (listener != null) {
                        listener.loadingMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void refreshStateFinish() {
        refreshStateFinish(false);
    }

    /**
     * @param isNoMoreData true shows "no more data" in the footer for a moment
     */
    public void refreshStateFinish(boolean isNoMoreData) {
        // The header collapses whether or not a refresh was running, and returning to PULL_DOWN
        // stops the animation.
        ll_refresh_head_root.setPadding(0, -ll_refresh_head_root_Height, 0, 0);
        currentState = PULL_DOWN;
        refreshStateAndUI();
        if (isLoadingMore) {
            isLoadingMore = false;
            if (isNoMoreData) {
                pb_listview_foot_loading.setVisibility(View.GONE);
                textView_footExplain.setText("没有更多数据了!");
                // The footer stays open for 500 ms with the message set above, then collapses and
                // gets its loading text and progress bar back for the next load; new Handler()
                // needs a Looper on the calling thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        foot.setPadding(0, -ll_refresh_foot_Height, 0, 0);
                        textView_footExplain.setText("正在加载更多...");
                        pb_listview_foot_loading.setVisibility(View.VISIBLE);
                    }
                }, 500);
            } else {
                foot.setPadding(0, -ll_refresh_foot_Height, 0, 0);
            }
        } else {
            // No load was running, so only the footer's text and progress bar are reset, and its
            // padding is left as it is.
            textView_footExplain.setText("正在加载更多...");
            pb_listview_foot_loading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // While a refresh runs, or when pull refresh is off, the move falls through to
                // normal list scrolling.
                if (isEnablePullRefresh && currentState != REFRESHING) {
                    if (downY == -1) {
                        downY = ev.getY();
                    }
                    float scrollYDis = ev.getY() - downY;
                    if (scrollYDis > 0 && (getFirstVisiblePosition() == 0 || getCount() == 0)) {
                        // Subtracting the header height turns the drag into the header's top
                        // padding: with a 150 px header, a 60 px drag gives -90 (partly shown,
                        // PULL_DOWN) and a 200 px drag gives 50 (fully shown, RELEASE_STATE).
                        scrollYDis = scrollYDis - ll_refresh_head_root_Height;
                        // The state changes only when the drag crosses zero, so the tip text is
                        // not reset on every move.
                        if (scrollYDis < 0 && currentState != PULL_DOWN) {
                            currentState = PULL_DOWN;
                            refreshStateAndUI();
                        } else if (scrollYDis >= 0 && currentState != RELEASE_STATE) {
                            currentState = RELEASE_STATE;
                            refreshStateAndUI();
                        }
                        ll_refresh_head_root.setPadding(0, (int) scrollYDis, 0, 0);
                        // Consuming the move keeps the list from also scrolling while the header
                        // is being pulled.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                downY = -1;
                if (currentState == PULL_DOWN) {
                    ll_refresh_head_root.setPadding(0, -ll_refresh_head_root_Height, 0, 0);
                } else if (currentState == RELEASE_STATE) {
                    // Released past full height: the header is held at its natural height in
                    // REFRESHING until refreshStateFinish.
                    ll_refresh_head_root.setPadding(0, 0, 0, 0);
                    currentState = REFRESHING;
                    refreshStateAndUI();
                    if (listener != null) {
                        listener.refresdData();
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void refreshStateAndUI() {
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
     * The calls come from touch and scroll handling on the UI thread; each must be answered with
     * refreshStateFinish, or the list stays busy.
     */
    public interface OnRefreshDataListener {
        void refresdData();

        void loadingMore();
    }
}
