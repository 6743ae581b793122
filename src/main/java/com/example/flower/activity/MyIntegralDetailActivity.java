/*
 * Shows a points history as three swipeable pages with matching radio-button tabs and an underline
 * that slides to the selected tab, plus the user's total points. Tapping a tab sets the ViewPager
 * page; selecting a page checks the matching tab and animates the underline from lastPosition to
 * currentPosition. The pages list, the radioButton_S array and pager positions share the same
 * index 0–2. MyPagerAdapter attaches each page's root view and loads its data when the pager
 * creates it. getMyIntegralTotal fetches the total by openId and cuts the value out of the raw
 * response text.
 */
package com.example.flower.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.flower.R;
import com.example.flower.bean.User;
import com.example.flower.global.UserData;
import com.example.flower.http.BaseCallBack;
import com.example.flower.http.OkHttpHelp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class MyIntegralDetailActivity extends AppCompatActivity {
    RadioGroup group;
    //通过将对应的页面添加到viewPager中进行切换
    ViewPager viewPager;
    //上一个页卡编号
    private int lastPosition = 0;
    Context context;
    ImageView img_line;
    TextView textView_totalIntegral;
    /**
     * Tab and page shown first; also the starting underline position.
     */
    int intilizationindex = 0;
    /**
     * Width of one tab in pixels; the underline's x position is tab index times offset.
     */
    private int offset = 0;//动画图片偏移量
    private int currentPosition = 0;//当前页面编号
    private MyPagerAdapter myAdapter;
    RadioButton radioButton_S[] = new RadioButton[3];
    /**
     * One page per tab, in the same order as radioButton_S and the pager positions.
     */
    private List<BaseTapPage> pages = new ArrayList<>();
    User user;
    //在onCreate方法中绑定layout的试图，对组件进行初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_integral_detail);

        //actionbar的初始化
        ActionBarInitialization("积分流水");

        //初始化全局context
        context = getApplicationContext();

        //组件的初始化
        initialization();

        //组件监听器
        setViewListenner();

    }

    //actionbar的初始化
    public void ActionBarInitialization(String name){
        ActionBar actionBar = getSupportActionBar();
        //隐藏左边的返回箭头
        actionBar.setDisplayHomeAsUpEnabled(false);
        //设置箭头的icon
        actionBar.setHomeAsUpIndicator(R.mipmap.arrow_right);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        //自定义标题栏
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_layout);
        actionBar.setElevation(0);
        //通过custom view 实现actionbar监听器
        TextView TextTitile = (TextView) actionBar.getCustomView().findViewById(R.id.TextTitile);
        TextTitile.setText(name);
        //actionbar 左键监听
        ImageButton left_imbt = (ImageButton) actionBar.getCustomView().findViewById(R.id.left_imbt);
        left_imbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //组件的初始化
    public void initialization(){
        textView_totalIntegral = (TextView)findViewById(R.id.textView_totalIntegral);
        //组件的初始化
        viewPager=(ViewPager)findViewById(R.id.view_page);
        getLayoutInflater();
        group=(RadioGroup)findViewById(R.id.rg_main);
        RadioButton radio1=(RadioButton)findViewById(R.id.add_rd0);
        RadioButton radio2=(RadioButton)findViewById(R.id.add_rd1);
        RadioButton radio3=(RadioButton)findViewById(R.id.add_rd2);
        //将Button对象放入数组中，方便调用
        radioButton_S[0]=radio1;
        radioButton_S[1]=radio2;
        radioButton_S[2]=radio3;

        // The first page uses the constructor without an index; the other two pass 1 and 2.
        pages.add(new IntegralDetailPage(this));
        pages.add(new IntegralDetailPage(this,1));
        pages.add(new IntegralDetailPage(this,2));
        //为viewPager注册适配器
        myAdapter=new MyPagerAdapter();
        viewPager.setAdapter(myAdapter);

        //初始化动画图片
        initViewPager();

        //初始化积分
        user = UserData.getUserInfo(context);
        getMyIntegralTotal(true);
    }


    //初始化动画图片
    private void initViewPager() {
        //获取屏幕的像素宽度
        DisplayMetrics dm=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW=dm.widthPixels;
        //控制动画图片的宽度为屏幕宽度的1/3
        img_line=(ImageView)findViewById(R.id.img_line);
        // On a 1080-pixel-wide screen the underline is 360 pixels wide and offset is 360.
        int line_width = screenW/3 ;
        ViewGroup.LayoutParams para;
        para = img_line.getLayoutParams();
        para.width = line_width;
        // LayoutParams sizes are in pixels, so this is a 3-pixel line.
        para.height = 3;
        img_line.setLayoutParams(para);
        //计算偏移量
        offset = screenW/3;
        //设置初始下划线所在编号，默认为0
        currentPosition=intilizationindex;
        lastPosition=intilizationindex;
        //设置起始图片位置
        viewPager.setCurrentItem(intilizationindex);
        //初始化动画图片
        Animation animation = new TranslateAnimation(this.lastPosition*offset, currentPosition*offset, 0, 0);
        animation.setFillAfter(true);//图片停在动画结束位置
        animation.setDuration(80);//动画时间间隔
        img_line.startAnimation(animation);
        //设置默认RadioButton选中
        radioButton_S[currentPosition].setChecked(true);
    }

    //tab标签和viewPager的监听
    public void setViewListenner(){

        //对tab标签的点击事件
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A tab tap only changes the page; onPageSelected then moves the underline.
                // Setting the page already shown does not fire onPageSelected again, so the two
                // listeners do not loop.
                switch (checkedId) {
                    case R.id.add_rd1:{
                        //设置当前的item
                        viewPager.setCurrentItem(1);
                    }break;
                    case R.id.add_rd2: {
                        //设置当前的item
                        viewPager.setCurrentItem(2);
                    }break;
                    case R.id.add_rd0: {
                        //设置当前的item
                        viewPager.setCurrentItem(0);
                    }break;

                    default:break;
                }
            }
        });

        //给viewpager添加事件监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //当查看下一个pager的时候
            @Override
            public void onPageSelected(int position) {

                //选中对应的RadioButton
                radioButton_S[position].setChecked(true);

                //设置当前所在的pager
                currentPosition=viewPager.getCurrentItem();

                //设置下划线的变化动画
                Animation animation = new TranslateAnimation(lastPosition*offset, currentPosition*offset, 0, 0);
                //动画变化结束后保持位置不变
                animation.setFillAfter(true);
                //设置动画时间
                animation.setDuration(300);
                //设置下划线动画开始
                img_line.startAnimation(animation);

                //下划线变化监听
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    //当下划线变化结束时
                    @Override
                    public void onAnimationEnd(Animation animation) {

                        //重置上页的下标
                        lastPosition=currentPosition;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Serves the views of the prebuilt pages instead of creating new ones.
     */
    private class MyPagerAdapter extends PagerAdapter{

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            System.out.println("destroyItem:"+ position);
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            System.out.println("instantiateItem:"+position);
            BaseTapPage baseTagPage = pages.get(position);
            View root = baseTagPage.getRoot();
            container.addView(root);
            // initData runs every time the pager creates this page, including after destroyItem
            // removed it, so the page reloads its data then.
            baseTagPage.initData();
            return root;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's root view as its key, so identity is the match.
            return view==object;
        }
        @Override
        public Parcelable saveState() {
            // Returning null means no adapter state is saved with the pager.
            return null;
        }

    }

    //获取我的积分总数
    private void getMyIntegralTotal(boolean ifrefresh){
        String url="http://shop.example/wx/interface/queryMyIntegral.do?openId="+user.getOpenId();
        Log.d("登入网址",url);

        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        okHttpHelp.get(url, new BaseCallBack<String>() {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onSuccess(Response response, String result) {
                // For a body like {"integral":"120"}, text after the key is 120"} and dropping the
                // last two characters leaves 120; this relies on the field being last in the
                // object.
                int integralIndex=result.indexOf("\"integral\":\"");
                if(integralIndex<0) return;    //回复里没有积分值，不改显示
                String MyIntegral=result.substring(
                        integralIndex+"\"integral\":\"".length());
                MyIntegral=MyIntegral.substring(0,MyIntegral.length()-2);
                textView_totalIntegral.setText("我的积分 : "+MyIntegral);
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                System.out.println("GetGridViewData--onError--");
            }

        });
    }

}
