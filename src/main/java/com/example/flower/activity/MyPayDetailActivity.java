/*
 * Account history screen. Three pages are swiped in a ViewPager and mirrored by three radio
 * buttons, with a balance line fetched from the server. The radio group and the pager keep each
 * other in sync. Checking a button moves the pager, and selecting a page checks its button and
 * slides an underline, one third of the screen wide, to that tab. The pages are built once in
 * initialization. The adapter attaches each page's root view and calls initData whenever the pager
 * instantiates that page.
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

/**
 * 账户明细：三页 FinanceDetialPage（全部 / 收入 type=1 / 支出 type=2），布局同积分流水
 */
public class MyPayDetailActivity extends AppCompatActivity {
    RadioGroup group;
    ViewPager viewPager;
    /**
     * lastPosition and currentPosition are page indexes. Multiplied by offset, they give the start
     * and end x of the underline's slide.
     */
    private int lastPosition = 0;
    Context context;
    ImageView img_line;
    TextView textView_totalIntegral;
    /**
     * Width of one tab in pixels, screen width divided by 3, set in initViewPager.
     */
    private int offset = 0;
    private int currentPosition = 0;
    RadioButton radioButton_S[] = new RadioButton[3];
    private List<BaseTapPage> pages = new ArrayList<>();
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integral_detail);
        ActionBarInitialization("账户明细");
        // context must be set before initialization runs, because initialization reads the stored
        // user through it.
        context = getApplicationContext();
        initialization();
        setViewListenner();
    }

    public void ActionBarInitialization(String name) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeAsUpIndicator(R.mipmap.arrow_right);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_layout);
        actionBar.setElevation(0);
        TextView TextTitile = (TextView) actionBar.getCustomView().findViewById(R.id.TextTitile);
        TextTitile.setText(name);
        ImageButton left_imbt = (ImageButton) actionBar.getCustomView().findViewById(R.id.left_imbt);
        left_imbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initialization() {
        textView_totalIntegral = (TextView) findViewById(R.id.textView_totalIntegral);
        viewPager = (ViewPager) findViewById(R.id.view_page);
        group = (RadioGroup) findViewById(R.id.rg_main);
        radioButton_S[0] = (RadioButton) findViewById(R.id.add_rd0);
        radioButton_S[1] = (RadioButton) findViewById(R.id.add_rd1);
        radioButton_S[2] = (RadioButton) findViewById(R.id.add_rd2);

        // The order matters. Index 0 is the untyped page and indexes 1 and 2 take types 1 and 2,
        // matching the radio buttons and the switch in setViewListenner.
        pages.add(new FinanceDetialPage(this));
        pages.add(new FinanceDetialPage(this, 1));
        pages.add(new FinanceDetialPage(this, 2));
        viewPager.setAdapter(new MyPagerAdapter());

        initViewPager();

        // The user must be loaded before getMyBalance, which puts the user id into the request
        // URL.
        user = UserData.getUserInfo(context);
        getMyBalance();
    }

    private void initViewPager() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        img_line = (ImageView) findViewById(R.id.img_line);
        ViewGroup.LayoutParams para = img_line.getLayoutParams();
        // For example, a 1080 px wide screen gives a 360 px by 3 px underline and an offset of
        // 360.
        para.width = screenW / 3;
        para.height = 3;
        img_line.setLayoutParams(para);
        offset = screenW / 3;
        viewPager.setCurrentItem(0);
        // This runs before setViewListenner attaches the group listener, so checking the button
        // here triggers no page change.
        radioButton_S[0].setChecked(true);
    }

    public void setViewListenner() {
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.add_rd0:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.add_rd1:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.add_rd2:
                        viewPager.setCurrentItem(2);
                        break;
                    default:
                        break;
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Checking the button fires the group listener, which asks for the page that is
                // already current.
                radioButton_S[position].setChecked(true);
                currentPosition = viewPager.getCurrentItem();
                // With offset 360, going from page 0 to page 2 slides the line from x 0 to x 720.
                // setFillAfter keeps it there after the 300 ms animation.
                Animation animation = new TranslateAnimation(lastPosition * offset, currentPosition * offset, 0, 0);
                animation.setFillAfter(true);
                animation.setDuration(300);
                img_line.startAnimation(animation);
                lastPosition = currentPosition;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseTapPage baseTagPage = pages.get(position);
            View root = baseTagPage.getRoot();
            container.addView(root);
            // initData runs every time the pager instantiates the page, so a page removed in
            // destroyItem and created again loads its data again.
            baseTagPage.initData();
            return root;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the root view itself, so an identity comparison is enough to
            // match them.
            return view == object;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    //获取账户余额
    private void getMyBalance() {
        String url = "http://pay.example/wx/interface/queryMyBalance.do?&userId=" + user.getUserId();
        OkHttpHelp.getInstance().get(url, new BaseCallBack<String>() {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                // The response body is shown as is after the currency label. A failure leaves the
                // previous text in place.
                textView_totalIntegral.setText("账户余额 : ￥" + result);
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                System.out.println("MyPayDetailActivity--getMyBalance--onError--");
            }
        });
    }
}
