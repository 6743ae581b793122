/*
 * Shows the signed-in user's coupons in three swipeable pages (unused, used, overdue), picked
 * either by swiping or with a radio group, with an underline that slides under the current tab.
 * onCreate sets up the action bar, inflates the pages and their lists, then attaches the
 * listeners. Each page change starts a translate animation on the underline. When the animation
 * ends, it posts a message (what 1, EventId 100) to myhandler, which calls getCouponList with the
 * current position as the coupon type. The response is parsed into that tab's list, which then
 * either fills the list view or shows an empty-state text. Item clicks read the same per-tab lists
 * to open CouponDetailActivity.
 */
package com.example.flower.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.flower.R;
import com.example.flower.adapter.CouponMainAdapter;
import com.example.flower.bean.CouponListBean;
import com.example.flower.bean.User;
import com.example.flower.global.UserData;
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

public class CouponMainActivity extends AppCompatActivity {

    Context context;
    User user;
    ViewPager viewPager;
    ImageView img_line;
    RadioGroup group;
    private List<View> mListViews;
    private MyPagerAdapter myAdapter;
    /**
     * Tab index the underline currently rests at, used as the start of the next animation; it
     * changes only when an animation ends.
     */
    private int lastPosition=0;
    /**
     * Tab index being shown. myhandler reads it to choose which coupon type to fetch.
     */
    private int currentPosition;
    /**
     * Starting tab. It indexes radioButton_S, so it must stay within 0..2.
     */
    int intilizationindex = 0;
    /**
     * Pixel distance between neighbouring tab positions, equal to the screen width divided by 3.
     * For example, 1080 px wide gives 360.
     */
    private int offset = 0;

    FrameLayout FrameCouponUnused;
    FrameLayout FrameCouponUsed;
    FrameLayout FrameCouponOverdue;
    FrameLayout FrameCouponGetNew;

    TextView textViewCouponUnused;
    TextView textViewCouponUsed;
    TextView textViewCouponOverdue;
    TextView textViewCouponGetNew;


    RefreshListView list_couponUnused;
    RefreshListView list_couponUsed;
    RefreshListView list_couponOverdue;
    RefreshListView list_couponGetNew;

    CouponMainAdapter couponUnusedAdapter;
    CouponMainAdapter couponUsedAdapter;
    CouponMainAdapter couponOverdueAdapter;
    CouponMainAdapter couponGetNewAdapter;

    /**
     * Indexed by page position in onPageSelected, so its size must match the number of pages added
     * to mListViews.
     */
    RadioButton[] radioButton_S = new RadioButton[3];

    View p_coupon1unused = null;
    View p_coupon2used = null;
    View p_coupon3overdue = null;
    View p_coupon4getnew = null;

    /**
     * The three per-tab lists are replaced whole by getCouponList. The item click handlers index
     * into them by clicked row.
     */
    List<CouponListBean> couponUnused_S=new ArrayList<>();
    List<CouponListBean> couponUsed_S =new ArrayList<>();
    List<CouponListBean> couponOverdue_S =new ArrayList<>();
    List<CouponListBean> couponListTemp = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarInitialization("我的优惠卷");
        setContentView(R.layout.activity_coupon_main);

        // The application context, not the activity, is handed to UserData and the adapters.
        context =getApplicationContext();

        // initialization must run first, because setViewListenner attaches listeners to fields
        // (group, viewPager, the lists) that it assigns.
        initialization();
        setViewListenner();
    }

    public void ActionBarInitialization(String name) {
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.arrow_left);
        actionBar.setHomeButtonEnabled(true);
        // The default title is hidden and a custom view is enabled, so the visible title is the
        // TextTitile view from actionbar_layout2.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);


        actionBar.setCustomView(R.layout.actionbar_layout2);
        actionBar.setElevation(0);
        TextView TextTitile = (TextView) actionBar.getCustomView().findViewById(R.id.TextTitile);
        TextTitile.setText(name);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.more_menu, menu);

        MenuItem item = menu.findItem(R.id.mainMore);
        // Shows the More item directly in the action bar when there is room, rather than in the
        // overflow.
        item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The up arrow closes this screen and returns to the previous one.
            case android.R.id.home:
                finish();
                break;
            case R.id.mainMore:
                Toast.makeText(getApplicationContext(),"点击：more",Toast.LENGTH_SHORT).show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void initialization(){

        // Kept for getCouponList, which puts this user's id into the request.
        user = UserData.getUserInfo(context);

        viewPager = (ViewPager) findViewById(R.id.view_page);



        LayoutInflater mInflater = getLayoutInflater();
        // Inflated with no parent, because MyPagerAdapter.instantiateItem adds each page to the
        // ViewPager itself.
        p_coupon1unused =mInflater.inflate(R.layout.viewpager_coupon_unuseed, null);
        p_coupon2used =mInflater.inflate(R.layout.viewpager_coupon_used, null);
        p_coupon3overdue =mInflater.inflate(R.layout.viewpager_coupon_overdue, null);
        p_coupon4getnew =mInflater.inflate(R.layout.viewpager_coupon_getnew, null);

        // Each adapter gets myhandler, the same handler that receives the load message after the
        // tab animation.
        couponUnusedAdapter = new CouponMainAdapter(context,myhandler);
        couponUsedAdapter = new CouponMainAdapter(context,myhandler);
        couponOverdueAdapter = new CouponMainAdapter(context,myhandler);
        couponGetNewAdapter = new CouponMainAdapter(context,myhandler);


        FrameCouponUnused = (FrameLayout)p_coupon1unused.findViewById(R.id.FrameCouponUnused);
        FrameCouponUsed = (FrameLayout) p_coupon2used.findViewById(R.id.FrameCouponUsed);
        FrameCouponOverdue = (FrameLayout)p_coupon3overdue.findViewById(R.id.FrameCouponOverdue);
        FrameCouponGetNew = (FrameLayout)p_coupon4getnew.findViewById(R.id.FrameCouponGetNew);

        textViewCouponUnused = (TextView)p_coupon1unused.findViewById(R.id.textViewCouponUnused);
        textViewCouponUsed = (TextView)p_coupon2used.findViewById(R.id.textViewCouponUsed);
        textViewCouponOverdue = (TextView)p_coupon3overdue.findViewById(R.id.textViewCouponOverdue);
        textViewCouponGetNew = (TextView)p_coupon4getnew.findViewById(R.id.textViewCouponGetNew);

        list_couponUnused = (RefreshListView)p_coupon1unused.findViewById(R.id.list_couponUnused);
        // Every list starts hidden with its refresh header off. The frame holding the status text
        // covers the page until getCouponList swaps the two.
        list_couponUnused.setIsRefreshHead(false);
        list_couponUnused.setVisibility(View.GONE);
        list_couponUsed = (RefreshListView)p_coupon2used.findViewById(R.id.list_couponUsed);
        list_couponUsed.setIsRefreshHead(false);
        list_couponUsed.setVisibility(View.GONE);
        list_couponOverdue = (RefreshListView)p_coupon3overdue.findViewById(R.id.list_couponOverdue);
        list_couponOverdue.setIsRefreshHead(false);
        list_couponOverdue.setVisibility(View.GONE);
        list_couponGetNew = (RefreshListView)p_coupon4getnew.findViewById(R.id.list_couponGetNew);
        list_couponGetNew.setIsRefreshHead(false);
        list_couponGetNew.setVisibility(View.GONE);



        group = (RadioGroup) findViewById(R.id.rg_main);
        RadioButton radio1 = (RadioButton) findViewById(R.id.add_rd1);
        RadioButton radio2 = (RadioButton) findViewById(R.id.add_rd2);
        RadioButton radio3 = (RadioButton) findViewById(R.id.add_rd3);
        // Array order matches page order, so radioButton_S[i] is the tab for page i.
        radioButton_S[0]=radio1;
        radioButton_S[1]=radio2;
        radioButton_S[2]=radio3;




        // 载入 view 的内容
        mListViews = new ArrayList<View>();

        // Insertion order fixes page positions: 0 unused, 1 used, 2 overdue. These are the same
        // numbers getCouponList sends as the coupon type.
        mListViews.add(p_coupon1unused);
        mListViews.add(p_coupon2used);
        mListViews.add(p_coupon3overdue);


        myAdapter = new MyPagerAdapter();
        // The adapter must be set before initViewPager calls setCurrentItem.
        viewPager.setAdapter(myAdapter);

        initViewPager();

    }

    /**
     * 初始化ViewPager,并设置监听器
     */
    private void initViewPager() {
        /**
         * 获取屏幕的宽度
         */
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        /**
         * 让游标的宽度设置为屏幕宽度的1/3
         */
        img_line = (ImageView) findViewById(R.id.img_line);
        // The underline is one third of the screen wide, matching the three tabs. For example,
        // 1080 px gives 360 px.
        int line_width = screenW / 3;
        ViewGroup.LayoutParams para = img_line.getLayoutParams();
        para.width = line_width;
        // LayoutParams sizes are in pixels, so the line is 3 px tall.
        para.height = 3;
        img_line.setLayoutParams(para);
        /**
         * 移动游标
         */
        offset = screenW / 3;// 计算移动的偏移量
        // Both positions start at the same index, so this first animation travels zero distance
        // (0*360 to 0*360). It exists only so that onAnimationEnd fires and triggers the first
        // data load.
        currentPosition = intilizationindex;
        lastPosition = intilizationindex;
        viewPager.setCurrentItem(intilizationindex);
        Animation animation = new TranslateAnimation(lastPosition * offset,
                currentPosition * offset, 0, 0);



        // A TranslateAnimation does not move the view. fillAfter keeps the underline drawn at the
        // end offset instead of snapping back to x = 0.
        animation.setFillAfter(true);
        animation.setDuration(80);
        img_line.startAnimation(animation);


        // Setting the listener just after startAnimation is still in time, because the animation
        // runs on later frames.
        animation.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation){

            }

            public void onAnimationEnd(Animation animation){


                // Records where the underline now rests, so the next slide starts from here.
                lastPosition = currentPosition;
                // what 1 with EventId 100 is the only combination myhandler turns into a fetch.
                Message msg = new Message();
                msg.what = 1;
                Bundle b = new Bundle();
                b.putInt("EventId",100);
                msg.setData(b);
                myhandler.sendMessage(msg);

            }


            public void onAnimationRepeat(Animation animation){}
        });




        // This runs before setViewListenner, so checking the button only marks the tab and does
        // not fire the group listener.
        radioButton_S[currentPosition].setChecked(true);

    }

    public void setViewListenner()
    {
        // Radio selection drives the pager, and onPageSelected checks the matching radio button in
        // return, keeping both in step.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //checkedId对应于选中组件的id值
                switch (checkedId) {
                    case R.id.add_rd1:
                        viewPager.setCurrentItem(0);

                        break;
                    case R.id.add_rd2:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.add_rd3:
                        viewPager.setCurrentItem(2);
                        break;
                    default:
                        break;
                }
            }

        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            /**
             * This method will be invoked when a new page becomes
             * selected. Animation is not necessarily complete.
             */
            public void onPageSelected(int position) {

                // position indexes radioButton_S directly, so it must be 0..2.
                radioButton_S[position].setChecked(true);

                currentPosition = viewPager.getCurrentItem();



                // Every page is reset to its loading state on every tab change, so a tab reloads
                // from the server each time it is shown.
                list_couponUnused.setVisibility(View.GONE);
                list_couponUsed.setVisibility(View.GONE);
                list_couponOverdue.setVisibility(View.GONE);
                list_couponGetNew.setVisibility(View.GONE);
                textViewCouponUnused.setText("Loading...");
                textViewCouponUsed.setText("Loading...");
                textViewCouponOverdue.setText("Loading...");
                textViewCouponGetNew.setText("Loading...");

                FrameCouponUnused.setVisibility(View.VISIBLE);
                FrameCouponUsed.setVisibility(View.VISIBLE);
                FrameCouponOverdue.setVisibility(View.VISIBLE);
                FrameCouponGetNew.setVisibility(View.VISIBLE);


                // Slides from the old tab to the new one. For example, going from 0 to 2 with
                // offset 360 moves from 0 to 720 px over 300 ms.
                Animation animation = new TranslateAnimation(lastPosition * offset,
                        currentPosition * offset, 0, 0);

                animation.setFillAfter(true);
                animation.setDuration(300);
                img_line.startAnimation(animation);



                animation.setAnimationListener(new Animation.AnimationListener(){
                    @Override
                    public void onAnimationStart(Animation animation){

                    }

                    public void onAnimationEnd(Animation animation){


                        lastPosition = currentPosition;
                        // The fetch starts only after the slide finishes, for whatever tab
                        // currentPosition holds at that moment.
                        Message msg = new Message();
                        msg.what = 1;
                        Bundle b = new Bundle();
                        b.putInt("EventId",100);
                        msg.setData(b);
                        myhandler.sendMessage(msg);

                    }


                    public void onAnimationRepeat(Animation animation){}
                });



            }

            public void onPageScrollStateChanged(int state) {

            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });


        //监听事件
        list_couponUnused.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int prosition,
                                    long id) {
                // The clicked position is reduced by one before indexing couponUnused_S, so row n
                // maps to item n-1. A coupon with no mainId opens nothing.
                if (couponUnused_S.get(prosition-1).getMainId() != null) {


                    Intent intent = new Intent(CouponMainActivity.this,
                            CouponDetailActivity.class);

                    intent.putExtra("mainId", couponUnused_S.get(prosition-1).getMainId());
                    // With no store name, the detail screen gets the fixed general-coupon title
                    // instead.
                    if (couponUnused_S.get(prosition-1).getStoreName() == null) {
                        intent.putExtra("title", "通用卷");
                    } else {
                        intent.putExtra("title", couponUnused_S.get(prosition-1).getStoreName());
                    }

                    startActivity(intent);
                }
 
            }
        });

        list_couponUsed.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int prosition,
                                    long id) {
                // Same mapping as the unused list: row n reads couponUsed_S item n-1, and only an
                // item with a mainId opens the detail.
                if (couponUsed_S.get(prosition-1).getMainId() != null) {


                    Intent intent = new Intent(CouponMainActivity.this,
                            CouponDetailActivity.class);

                    intent.putExtra("mainId", couponUsed_S.get(prosition-1).getMainId());
                    if (couponUsed_S.get(prosition-1).getStoreName() == null) {
                        intent.putExtra("title", "通用卷");
                    } else {
                        intent.putExtra("title", couponUsed_S.get(prosition-1).getStoreName());
                    }

                    startActivity(intent);
                }

            }
        });

        list_couponOverdue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int prosition,
                                    long id) {
                // Same row-to-item shift, applied to couponOverdue_S.
                if (couponOverdue_S.get(prosition-1).getMainId() != null) {


                    Intent intent = new Intent(CouponMainActivity.this,
                            CouponDetailActivity.class);

                    intent.putExtra("mainId", couponOverdue_S.get(prosition-1).getMainId());
                    if (couponOverdue_S.get(prosition-1).getStoreName() == null) {
                        intent.putExtra("title", "通用卷");
                    } else {
                        intent.putExtra("title", couponOverdue_S.get(prosition-1).getStoreName());
                    }

                    startActivity(intent);
                }

            }
        });


        // The pull-down refresh does nothing, because the refresh header is turned off in
        // initialization.
        list_couponUnused.setOnRefreshDataListener(new RefreshListView.OnRefreshDataListener() {
            @Override
            public void refresdData() {

            }

            @Override
            public void loadingMore() {

                // loadingMore requests no data. After 2000 ms it calls refreshStateFinish(true) on
                // the same list to end the loading-more state.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        list_couponUnused.refreshStateFinish(true);
                    }
                }, 2000);

            }
        });


        list_couponUsed.setOnRefreshDataListener(new RefreshListView.OnRefreshDataListener() {
            @Override
            public void refresdData() {

            }

            @Override
            public void loadingMore() {

                // Same delayed finish as the unused list, with no request.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        list_couponUsed.refreshStateFinish(true);
                    }
                }, 2000);

            }
        });



        list_couponOverdue.setOnRefreshDataListener(new RefreshListView.OnRefreshDataListener() {
            @Override
            public void refresdData() {

            }

            @Override
            public void loadingMore() {

                // Same delayed finish for the overdue list.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        list_couponOverdue.refreshStateFinish(true);
                    }
                }, 2000);

            }
        });





    }

    /**
     * 定义 Adapter 适配器
     */
    private class MyPagerAdapter extends PagerAdapter {
        /**
         * Only detaches the page view. The view stays in mListViews, so instantiateItem can add
         * the same instance again without re-inflating it.
         */
        public void destroyItem(View v, int position, Object object){
            ((ViewPager) v).removeView(mListViews.get(position));
        }

        public void finishUpdate(View container){}
        public int getCount(){
            // Three pages, one per view added to mListViews in initialization.
            return  mListViews.size();
        }

        /**
         * Returns the page view itself as the key object, which isViewFromObject then matches by
         * identity.
         */
        public Object instantiateItem(View v, int position){
            ((ViewPager) v).addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        public boolean isViewFromObject(View v, Object object){
            return v == object;
        }

        public void restoreState(Parcelable state, ClassLoader loader){}
        /**
         * No pager state is saved, so restoreState has nothing to read.
         */
        public Parcelable saveState(){return null;}
        public void startUpdate(View container){}
    }


    /**
     * Created during activity construction on the main thread, so handleMessage runs there and can
     * update views.
     */
    Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int EventId = msg.getData().getInt("EventId", -1);

                switch (EventId) {
                    case 100:

                        // Maps the current tab 0, 1 or 2 to the same coupon type. Any other
                        // position fetches nothing.
                        if (currentPosition == 0) {
                            getCouponList(0);
                        } else if (currentPosition == 1) {
                            getCouponList(1);
                        }else if (currentPosition == 2) {
                            getCouponList(2);
                        }
                        break;

                    default:
                        break;
                }

            }

            super.handleMessage(msg);
        }
    };




    public void getCouponList(final int type) {

        // The type value is the page position. For example, type 1 and user id 42 give a query
        // ending in "?&type=1&userId=42".
        String parameterType = "&type=" + type;
        String parameterUserId = "&userId=" + user.getUserId();

        String url = "http://shop.example/wx/interface/queryMyCoupons.do?" + parameterType + parameterUserId;

        Log.d("网址", url);
        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        okHttpHelp.get(url, new BaseCallBack<String>() {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onFailure(Request request, IOException e) {
                // On failure only a toast appears, and the tab keeps showing "Loading...".
                Toast.makeText(getApplicationContext(), "网络不畅", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {

                Gson gson = new Gson();
                // An anonymous TypeToken subclass keeps the generic List<CouponListBean> type,
                // which Gson needs to build typed elements.
                Type listType = new TypeToken<List<CouponListBean>>() {
                }.getType();

                // The parsed list becomes the shared temp list, and the matching per-tab field
                // below is pointed at the same object.
                couponListTemp = gson.fromJson(result, listType);


                // The branch follows the captured type argument, not currentPosition. A response
                // that arrives after a tab switch still fills the tab it was requested for.
                if (type == 0) {
                    couponUnused_S = couponListTemp;
                    couponUnusedAdapter.setFileList(couponUnused_S);
                    // An empty result leaves the list hidden and puts the empty-state text in the
                    // frame. Otherwise the list is shown with its adapter and the frame is hidden.
                    if(couponUnusedAdapter.getCount()==0)
                    {
                        textViewCouponUnused.setText("没有可用的优惠卷");
                    }else {
                        list_couponUnused.setVisibility(View.VISIBLE);
                        list_couponUnused.setAdapter(couponUnusedAdapter);
                        FrameCouponUnused.setVisibility(View.GONE);
                    }

                } else if (type == 1) {
                    couponUsed_S = couponListTemp;
                    couponUsedAdapter.setFileList(couponUsed_S);
                    // Same empty-or-show rule for used coupons.
                    if(couponUsedAdapter.getCount()==0)
                    {
                        textViewCouponUsed.setText("没有已用的优惠卷");
                    }else {
                        list_couponUsed.setVisibility(View.VISIBLE);
                        list_couponUsed.setAdapter(couponUsedAdapter);
                        FrameCouponUsed.setVisibility(View.GONE);
                    }
                } else if (type == 2) {
                    couponOverdue_S = couponListTemp;
                    couponOverdueAdapter.setFileList(couponOverdue_S);
                    // Same empty-or-show rule for overdue coupons.
                    if(couponOverdueAdapter.getCount()==0)
                    {
                        textViewCouponOverdue.setText("没有过期的优惠卷");
                    }else {
                        list_couponOverdue.setVisibility(View.VISIBLE);
                        list_couponOverdue.setAdapter(couponOverdueAdapter);
                        FrameCouponOverdue.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // As with onFailure, only a toast appears and the tab keeps its loading text.
                Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
