/*
 * Hosts one store's screen as four swipeable tab pages: home, shopping, reviews and introduction.
 * It reads the store name, store id and flower id from the launching Intent and shows the name in
 * a custom action bar with a back button. Each page object is created and given its ids up front,
 * then served to a ViewPager by an inner adapter. A RadioGroup and the ViewPager drive each other.
 * Checking a radio button moves the pager, and selecting a page checks the matching button and
 * slides an indicator line under it. Tab indices 0 to 3 must match in the radio array, the page
 * list and the switch.
 */
package com.example.flower.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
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

import java.util.ArrayList;
import java.util.List;

public class ShopMainActivity extends AppCompatActivity {
    Context context;

    String StoreName;
    String storeId;
    String flowerId;

    ViewPager viewPager;
    RadioGroup group;
    private MyPagerAdapter myAdapter;
    ImageView img_line;
    /**
     * lastPosition is where the indicator line currently rests. It is updated only when a slide
     * animation ends, so the next slide starts from there.
     */
    private int lastPosition = 1;
    private int currentPosition;
    int intilizationindex=1;
    /**
     * The width of one tab in pixels, multiplied by a tab index to get the line's x offset.
     */
    private int offset = 0;// 动画图片偏移量
    /**
     * Indexed in the same order as pages, so radioButton_S[i] belongs to page i.
     */
    RadioButton[] radioButton_S =new RadioButton[4];

    //子标签页页面
    ShopHomeTapPage shopHomeTapPage;
    ShoppingInStorePage shoppingInStorePage;
    ShopEvaluateTapPage shopEvaluateTapPage;
    ShopIntroduceTapPage shopIntroduceTapPage;

    /**
     * The order of additions fixes each page's pager index, and the adapter and the radio lookups
     * rely on it.
     */
    private List<ShopBaseTagPage> pages = new ArrayList<ShopBaseTagPage>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //获取传值
        Intent intent=getIntent();
        // A missing extra yields null. storeId is passed on to every page and is appended to their
        // request addresses.
        StoreName=intent.getStringExtra("StoreName");
        storeId=intent.getStringExtra("storeId");
        flowerId=intent.getStringExtra("flowerId");

        ActionBarInitialization(StoreName);

        setContentView(R.layout.activity_shop_main);
        context = getApplicationContext();

        initialization();
        setViewListenner();
    }

    public void ActionBarInitialization(String name){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);//去掉系统设置的返回箭头
        actionBar.setHomeAsUpIndicator(R.mipmap.arrow_right); //设置返回键图标
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_layout);

        actionBar.setElevation(0);

        //自定义控件，在ACTIONBAR上
        TextView TextTitile= (TextView) actionBar.getCustomView().findViewById(R.id.TextTitile);
        TextTitile.setText(name);

        ImageButton left_imbt= (ImageButton) actionBar.getCustomView().findViewById(R.id.left_imbt);
        left_imbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom back button closes this screen directly, because the system
                // home-as-up arrow is hidden.
                ShopMainActivity.this.finish();
            }
        });
    }

    public void initialization(){

        viewPager=(ViewPager) findViewById(R.id.view_page);

        getLayoutInflater();
        group=(RadioGroup)findViewById(R.id.rg_main);

        RadioButton radio0 = (RadioButton) findViewById(R.id.add_rd0);
        RadioButton radio1 = (RadioButton) findViewById(R.id.add_rd1);
        RadioButton radio2 = (RadioButton) findViewById(R.id.add_rd2);
        RadioButton radio3 = (RadioButton) findViewById(R.id.add_rd3);

        radioButton_S[0]=radio0;
        radioButton_S[1]=radio1;
        radioButton_S[2]=radio2;
        radioButton_S[3]=radio3;

        //初始化页面
        shopHomeTapPage=new ShopHomeTapPage(this);
        // Some setters start network work immediately; the introduction page, for example,
        // requests its details inside setStoreId.
        shopHomeTapPage.setStoreId(storeId);
        shoppingInStorePage=new ShoppingInStorePage(this);
        shoppingInStorePage.setStoreIdAndFlowerId(storeId,flowerId);
        shopEvaluateTapPage=new ShopEvaluateTapPage(this);
        shopEvaluateTapPage.setStoreId(storeId);
        shopIntroduceTapPage=new ShopIntroduceTapPage(this);
        shopIntroduceTapPage.setStoreId(storeId);

        pages.add(shopHomeTapPage);
        pages.add(shoppingInStorePage);
        pages.add(shopEvaluateTapPage);
        pages.add(shopIntroduceTapPage);

        myAdapter=new ShopMainActivity.MyPagerAdapter();
        viewPager.setAdapter(myAdapter);
        // Runs after the adapter is set, so setCurrentItem has pages to move to.
        initViewPager();
    }

    private void initViewPager() {

        // 获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //屏幕宽度
        int screenW = dm.widthPixels;
        //滑动条
        img_line= (ImageView) findViewById(R.id.img_line);
        //线的宽度
        int line_width=screenW / 4;

        ViewGroup.LayoutParams para;

        para = img_line.getLayoutParams();
        para.width = line_width;
        // The line is 3 pixels tall.
        para.height = 3;
        img_line.setLayoutParams(para);

        offset = (screenW / 4);// 计算偏移量
        currentPosition=intilizationindex;
        lastPosition=intilizationindex;
        // The screen opens on tab 1, the shopping page, not on tab 0.
        viewPager.setCurrentItem(intilizationindex);
        // Start and end are equal here (1*offset to 1*offset), so this only places the line under
        // tab 1. setFillAfter keeps it there.
        TranslateAnimation animation = new TranslateAnimation(lastPosition*offset,
                currentPosition*offset, 0, 0);

        animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
        animation.setDuration(80);// 动画持续时间0.08秒
        img_line.startAnimation(animation);// 是用ImageView来显示动画的

        // Checking this button fires the group listener, which asks the pager for the page it is
        // already on.
        radioButton_S[currentPosition].setChecked(true);
    }

    public void setViewListenner(){

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Any other id leaves the pager where it is.
                switch (checkedId) {
                    case R.id.add_rd1:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.add_rd2:
                        viewPager.setCurrentItem(2);
                        break;
                    case R.id.add_rd3:
                        viewPager.setCurrentItem(3);
                        break;
                    case R.id.add_rd0:
                        viewPager.setCurrentItem(0);
                        break;
                    default:
                        break;
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the radio buttons in step when the user swipes. The resulting
                // checked-change event sets the pager to the page that is already current, so the
                // two listeners do not keep triggering each other.
                radioButton_S[position].setChecked(true);
                currentPosition=viewPager.getCurrentItem();

                // Moving from tab 1 to tab 3 with offset 270 slides the line from x 270 to x 810
                // over 300 ms.
                TranslateAnimation animation = new TranslateAnimation(lastPosition*offset,currentPosition*offset, 0, 0);

                animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
                animation.setDuration(300);// 动画持续时间0.3秒
                img_line.startAnimation(animation);// 是用ImageView来显示动画的
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The start point for the next slide is only advanced once this slide has
                        // finished.
                        lastPosition=currentPosition;
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the activity comes back to the foreground, the shopping page is asked to fetch its
        // authority again.
        shoppingInStorePage.shoppingInStoreReGetAuthority();
    }

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            System.out.println("destroyItem:" + position);
            // Detaches the page's root view. The page object stays in pages and is reused if the
            // pager instantiates that position again.
            container.removeView((View) object); // 删除页卡
        }

        @Override
        public int getCount() {
            return pages.size(); // 返回页卡的数量
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            System.out.println("instantiateItem:" + position);
            // Pages are fetched by index from the prebuilt list, so nothing is created here.
            ShopBaseTagPage baseTagPage = pages.get(position);
            View root = baseTagPage.getRoot();
            container.addView(root); // 添加页卡

            // Runs every time this position is instantiated, including after the pager has
            // destroyed it while it was offscreen.
            baseTagPage.initData();

            return root; // 返回页卡
        }

        // 判断一个View是否和一个Object有关联
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's root view itself as the key, so a plain identity
            // check matches key to view.
            return view == object;
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no adapter state.
            return null;
        }
    }
}
