/*
 * Hosts four child activities (home, goods, my, more) as tabs of a TabActivity and keeps a custom
 * bottom bar of icons and texts in step with the shown tab. Tab clicks and the
 * MainActivityBroadcast receiver follow the same steps: resetBtn greys every tab, the chosen tab's
 * icon and text get focus styling, then tabHost switches by tag. Other screens select a tab by
 * sending a tab extra. For goods requests the receiver relays a second broadcast with action
 * AllGoodsActivity carrying value, id and name extras. onCreate must run initUI before the
 * listeners and highlight, and setupIntent before any click or broadcast uses tabHost.
 */
package com.example.flower.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.flower.R;

/**
 * 主页活动，采用TabHost封装
 *
 * 配置四个导航标签：主页、商品、我的、更多
 */
public class MainActivity extends TabActivity implements View.OnClickListener {

    /**
     * These intents become the content of each tab, so the TabHost runs the matching activity
     * inside this one.
     */
    private Intent page_home;// 主页Activity
    private Intent page_goods;// 商品Activity
    private Intent page_my;// 我的Activity
    private Intent page_more;// 更多Activity

    private LinearLayout tab_home;// 主页Tab
    private LinearLayout tab_goods;// 商品Tab
    private LinearLayout tab_my;// 我的Tab
    private LinearLayout tab_more;// 更多Tab

    private ImageButton btn_home;// 主页按钮
    private ImageButton btn_goods;// 商品按钮
    private ImageButton btn_my;// 我的按钮
    private ImageButton btn_more;// 更多按钮

    private TextView tv_home;// 主页文字
    private TextView tv_goods;// 商品文字
    private TextView tv_my;// 我的文字
    private TextView tv_more;// 更多文字

    private TabHost tabHost;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The receiver is registered here and unregistered in onDestroy. The action string must
        // match the one senders such as LoginActivity use.
        registerReceiver(MainActivityBroadcast, new IntentFilter("MainActivityBroadcast"));
        initUI();
        initClickListener();
        // Home is highlighted because TAB_HOME is the first tab added in setupIntent and is shown
        // first.
        defaultBtn();
        setupIntent();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        // 各标签页对应的Activity
        page_home = new Intent(this, HomeActivity.class);
        page_goods = new Intent(this, AllGoodsActivity.class);
        page_my = new Intent(this, MyActivity.class);
        page_more = new Intent(this, MoreActivity.class);

        tab_home = (LinearLayout) findViewById(R.id.tab_home);
        tab_goods = (LinearLayout) findViewById(R.id.tab_goods);
        tab_my = (LinearLayout) findViewById(R.id.tab_my);
        tab_more = (LinearLayout) findViewById(R.id.tab_more);

        btn_home = (ImageButton) findViewById(R.id.btn_home);
        btn_goods = (ImageButton) findViewById(R.id.btn_goods);
        btn_my = (ImageButton) findViewById(R.id.btn_my);
        btn_more = (ImageButton) findViewById(R.id.btn_more);

        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_goods = (TextView) findViewById(R.id.tv_goods);
        tv_my = (TextView) findViewById(R.id.tv_my);
        tv_more = (TextView) findViewById(R.id.tv_more);

    }

    /**
     * 导航标签的点击事件监听器
     */
    private void initClickListener() {
        tab_home.setOnClickListener(this);
        tab_goods.setOnClickListener(this);
        tab_my.setOnClickListener(this);
        tab_more.setOnClickListener(this);
    }

    /**
     * 设置默认导航标签
     */
    private void defaultBtn() {
        btn_home.setImageResource(R.mipmap.tab_home_focus);
        tv_home.setTextColor(getResources().getColor(R.color.text_focus));
    }

    @Override
    public void onClick(View v) {
        // Resetting all four first leaves only the clicked tab highlighted.
        resetBtn();
        switch (v.getId()) {
            case R.id.tab_home:
                btn_home.setImageResource(R.mipmap.tab_home_focus);
                tv_home.setTextColor(getResources().getColor(R.color.text_focus));// 通过getResources()确保能找到颜色资源
                // 设置导航上要显示的界面
                tabHost.setCurrentTabByTag("TAB_HOME");
                break;
            case R.id.tab_goods:
                btn_goods.setImageResource(R.mipmap.tab_goods_focus);
                tv_goods.setTextColor(getResources().getColor(R.color.text_focus));
                // 设置导航上要显示的界面
                tabHost.setCurrentTabByTag("TAB_GOODS");
                // Opening goods by tap also sends value homeGridView to AllGoodsActivity, with
                // empty id and name.
                sendtoBroadcast("AllGoodsActivity", "homeGridView", "","");
                break;
            case R.id.tab_my:
                btn_my.setImageResource(R.mipmap.tab_my_focus);
                tv_my.setTextColor(getResources().getColor(R.color.text_focus));
                // 设置导航上要显示的界面
                tabHost.setCurrentTabByTag("TAB_MY");
                break;
            case R.id.tab_more:
                btn_more.setImageResource(R.mipmap.tab_more_focus);
                tv_more.setTextColor(getResources().getColor(R.color.text_focus));
                // 设置导航上要显示的界面
                tabHost.setCurrentTabByTag("TAB_MORE");
                break;
        }
    }

    /**
     * 标签按钮复位
     */
    // 重置按钮状态为正常状态
    private void resetBtn() {
        // The normal state uses drawable resources while the focused state uses mipmap ones, so
        // both sets must be kept when icons change.
        btn_home.setImageResource(R.drawable.tab_home);
        btn_goods.setImageResource(R.drawable.tab_goods);
        btn_my.setImageResource(R.drawable.tab_my);
        btn_more.setImageResource(R.drawable.tab_more);
        tv_home.setTextColor(getResources().getColor(R.color.text_normal));
        tv_goods.setTextColor(getResources().getColor(R.color.text_normal));
        tv_my.setTextColor(getResources().getColor(R.color.text_normal));
        tv_more.setTextColor(getResources().getColor(R.color.text_normal));
    }

    /**
     * 配置导航
     */
    private void setupIntent() {
        // 获取TabHost
        this.tabHost = this.getTabHost();

        // These tags must match the strings passed to setCurrentTabByTag, and every tab's label is
        // app_name. Index 0 is TAB_HOME, which dispatchKeyEvent relies on.
        tabHost.addTab(buildTabSpec("TAB_HOME", R.string.app_name,
                R.mipmap.tab_home_focus, this.page_home));
        tabHost.addTab(buildTabSpec("TAB_GOODS", R.string.app_name,
                R.mipmap.tab_goods_focus, this.page_goods));
        tabHost.addTab(buildTabSpec("TAB_MY", R.string.app_name,
                R.mipmap.tab_my_focus, this.page_my));
        tabHost.addTab(buildTabSpec("TAB_MORE", R.string.app_name,
                R.mipmap.tab_more_focus, this.page_more));
    }

    /**
     * @param tag           标签标识
     * @param resLabel      标签文本资源标识
     * @param resIcon      标签图标资源标识
     * @param content       标签页内容的Intent
     * @return 构建好的标签
     */
    private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
                                         final Intent content) {
        return this.tabHost
                .newTabSpec(tag)
                .setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
                .setContent(content);
    }

    /**
     * Reads the tab extra. goods, selectGoods and singleGoods open the goods tab and forward the
     * request, passing the received id on unchanged for the last two. my opens the my tab. Other
     * values change nothing.
     */
    BroadcastReceiver MainActivityBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String tab;
            tab = intent.getStringExtra("tab");
            System.out.println("Broadcast--Receiver--tab=" + tab);
            if (tab.equals("goods") || tab.equals("selectGoods") || tab.equals("singleGoods")) {
                resetBtn();
                btn_goods.setImageResource(R.mipmap.tab_goods_focus);
                tv_goods.setTextColor(getResources().getColor(R.color.text_focus));
                // 设置导航上要显示的界面
                tabHost.setCurrentTabByTag("TAB_GOODS");
                if (tab.equals("goods")) {
                    sendtoBroadcast("AllGoodsActivity", "allGoods", "","");
                } else if (tab.equals("selectGoods")) {
                    sendtoBroadcast("AllGoodsActivity", "selectGoods", intent.getStringExtra("id"), "");
                } else if (tab.equals("singleGoods")) {
                    sendtoBroadcast("AllGoodsActivity", "singleGoods", intent.getStringExtra("id"), "");
                }
            } else if (tab.equals("my")) {
                resetBtn();
                btn_my.setImageResource(R.mipmap.tab_my_focus);
                tv_my.setTextColor(getResources().getColor(R.color.text_focus));
                // 设置导航上要显示的界面
                tabHost.setCurrentTabByTag("TAB_MY");
            }
        }
    };

    /**
     * All three extras are always set, with empty strings where the caller has nothing; the action
     * chooses the receiver.
     */
    private void sendtoBroadcast(String name, String value, String id,String shopName) {
        Intent broadcast = new Intent();
        broadcast.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        broadcast.putExtra("value", value);
        broadcast.putExtra("id",id);
        broadcast.putExtra("name",shopName);
        broadcast.setAction(name);//action与接收器相同
        sendBroadcast(broadcast);
        System.out.println("MainActivity--Broadcast-->AllGoodsActivity");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On any tab but home, back returns to tab 0 and restores the home highlight; on home it
        // finishes. Only ACTION_DOWN acts, so one press does not trigger twice.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Log.d("页码", "" + tabHost.getCurrentTab());
            if (tabHost.getCurrentTab() != 0) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    super.dispatchKeyEvent(event);
                    tabHost.setCurrentTab(0);
                    resetBtn();
                    btn_home.setImageResource(R.mipmap.tab_home_focus);
                    tv_home.setTextColor(getResources().getColor(R.color.text_focus));
                }
            } else {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    this.finish();
                }
            }
        }
        // Back events are reported as handled whatever happened above; other keys go to the
        // superclass.
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(MainActivityBroadcast);
        super.onDestroy();
    }
}
