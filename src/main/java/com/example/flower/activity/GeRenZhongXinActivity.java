/*
 * Personal-center screen: onCreate sets the layout, installs a custom action bar titled with the
 * given name, looks up every view and attaches one shared click listener. That listener dispatches
 * on the clicked view's id; every entry shows a toast with its label, except the subscription
 * icon, which opens MySubscriptionActivity. The calls must run in order: views can only be found
 * after setContentView, and the listener can only be attached after initilization has filled the
 * fields.
 */
package com.example.flower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.flower.R;
import com.example.flower.util.ImageWithNumber;
import com.example.flower.util.RoundImageView;

public class GeRenZhongXinActivity extends AppCompatActivity {

    /**
     * Header views for avatar and name; they are looked up here, but nothing in this class sets
     * their content.
     */
    RoundImageView ImageStoreLogo;  //用户头像
    TextView textStoreName;         //用户名称

    /**
     * Balance, coupon-count and points fields, found in initilization and not written by this
     * class.
     */
    TextView TextZhangHuYuE;        //账户余额
    TextView TextYouHuiJuanShu;     //优惠劵数
    TextView TextWoDeJiFen;         //我的积分


    /**
     * Order section: a header row, an all-orders link and one ImageWithNumber per order state, all
     * routed to itemsOnClick.
     */
    LinearLayout LayoutWoDeDingDan;         //我的订单
    LinearLayout clickforChaKanAllDingDan;  //查看所有订单
    ImageWithNumber itemImageDaiFuKuan;     //待付款
    ImageWithNumber itemImageDaiFaHuo;      //待发货
    ImageWithNumber itemImageDaiShouHuo;    //待收货
    ImageWithNumber itemImageDaiPingJia;    //待评价
    ImageWithNumber itemImageTuiKuanShouHou;//退款/售后

    /**
     * Shortcut icons; each one is handled by its own case in itemsOnClick.
     */
    ImageView t_zhanghuchongzhi;
    ImageView t_wodeyugou;
    ImageView t_youhuiyuanduiyu;
    ImageView t_wodedingyue;
    ImageView t_gerenziliao;
    ImageView t_fenxiangyouxi;
    ImageView t_erweima;
    ImageView t_genhuanshouji;
    ImageView t_jingchanggouwu;
    ImageView t_wodexiaoxi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center_activity);
        // Runs after setContentView so the action bar belongs to this screen, and before the view
        // lookups, which do not depend on it.
        ActionBarInitialization("个人中心");
        initilization();
        setViewListenner();
    }

    /**
     * Each lookup casts to the type declared in the layout; an id missing from
     * personal_center_activity yields null, and setViewListenner then throws a
     * NullPointerException on it.
     */
    public void initilization(){
        ImageStoreLogo = (RoundImageView)findViewById(R.id.ImageStoreLogo);
        textStoreName = (TextView)findViewById(R.id.textStoreName);

        TextZhangHuYuE = (TextView)findViewById(R.id.TextZhangHuYuE);
        TextYouHuiJuanShu = (TextView)findViewById(R.id.TextYouHuiJuanShu);
        TextWoDeJiFen = (TextView)findViewById(R.id.TextWoDeJiFen);

        LayoutWoDeDingDan = (LinearLayout)findViewById(R.id.LayoutWoDeDingDan);
        clickforChaKanAllDingDan = (LinearLayout)findViewById(R.id.clickforChaKanAllDingDan);
        itemImageDaiFuKuan = (ImageWithNumber)findViewById(R.id.itemImageDaiFuKuan);
        itemImageDaiFaHuo = (ImageWithNumber)findViewById(R.id.itemImageDaiFaHuo);
        itemImageDaiShouHuo = (ImageWithNumber)findViewById(R.id.itemImageDaiShouHuo);
        itemImageDaiPingJia = (ImageWithNumber)findViewById(R.id.itemImageDaiPingJia);
        itemImageTuiKuanShouHou = (ImageWithNumber)findViewById(R.id.itemImageTuiKuanShouHou);

        t_zhanghuchongzhi = (ImageView)findViewById(R.id.t_zhanghuchongzhi);
        t_wodeyugou = (ImageView)findViewById(R.id.t_wodeyugou);
        t_youhuiyuanduiyu = (ImageView)findViewById(R.id.t_youhuiyuanduiyu);
        t_wodedingyue = (ImageView)findViewById(R.id.t_wodedingyue);
        t_gerenziliao = (ImageView)findViewById(R.id.t_gerenziliao);
        t_fenxiangyouxi = (ImageView)findViewById(R.id.t_fenxiangyouxi);
        t_erweima = (ImageView)findViewById(R.id.t_erweima);
        t_genhuanshouji = (ImageView)findViewById(R.id.t_genhuanshouji);
        t_jingchanggouwu = (ImageView)findViewById(R.id.t_jingchanggouwu);
        t_wodexiaoxi = (ImageView)findViewById(R.id.t_wodexiaoxi);
    }

    /**
     * All seventeen clickable views share one listener instance, so adding an entry means
     * registering it here and adding a matching case to the switch.
     */
    public void setViewListenner(){
        LayoutWoDeDingDan.setOnClickListener(itemsOnClick);
        clickforChaKanAllDingDan.setOnClickListener(itemsOnClick);
        itemImageDaiFuKuan.setOnClickListener(itemsOnClick);
        itemImageDaiFaHuo.setOnClickListener(itemsOnClick);
        itemImageDaiShouHuo.setOnClickListener(itemsOnClick);
        itemImageDaiPingJia.setOnClickListener(itemsOnClick);
        itemImageTuiKuanShouHou.setOnClickListener(itemsOnClick);
        t_zhanghuchongzhi.setOnClickListener(itemsOnClick);
        t_wodeyugou.setOnClickListener(itemsOnClick);
        t_youhuiyuanduiyu.setOnClickListener(itemsOnClick);
        t_wodedingyue.setOnClickListener(itemsOnClick);
        t_gerenziliao.setOnClickListener(itemsOnClick);
        t_fenxiangyouxi.setOnClickListener(itemsOnClick);
        t_erweima.setOnClickListener(itemsOnClick);
        t_genhuanshouji.setOnClickListener(itemsOnClick);
        t_jingchanggouwu.setOnClickListener(itemsOnClick);
        t_wodexiaoxi.setOnClickListener(itemsOnClick);
    }

    /**
     * The switch has one case per registered id: sixteen show a short toast with their label,
     * t_wodedingyue starts an activity, and any other id falls to default and does nothing.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.LayoutWoDeDingDan:
                    Toast.makeText(getApplicationContext(), "我的订单", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.clickforChaKanAllDingDan:
                    Toast.makeText(getApplicationContext(), "查看所有订单", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.itemImageDaiFuKuan:
                    Toast.makeText(getApplicationContext(), "待付款", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.itemImageDaiFaHuo:
                    Toast.makeText(getApplicationContext(), "代发货", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.itemImageDaiShouHuo:
                    Toast.makeText(getApplicationContext(), "待收货", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.itemImageDaiPingJia:
                    Toast.makeText(getApplicationContext(), "待评价", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.itemImageTuiKuanShouHou:
                    Toast.makeText(getApplicationContext(), "退款/售后", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.t_zhanghuchongzhi:
                    Toast.makeText(getApplicationContext(), "账户充值", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.t_wodeyugou:
                    Toast.makeText(getApplicationContext(), "我的预购", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.t_youhuiyuanduiyu:
                    Toast.makeText(getApplicationContext(), "优惠券兑换", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.t_wodedingyue:
                    // Explicit intent; this screen stays on the back stack, so Back from the
                    // subscription screen returns here.
                    Intent intent = new Intent(GeRenZhongXinActivity.this,MySubscriptionActivity.class);
                    startActivity(intent);

                    break;
                case R.id.t_gerenziliao:
                    Toast.makeText(getApplicationContext(), "个人资料", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.t_fenxiangyouxi:
                    Toast.makeText(getApplicationContext(), "分享有喜", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.t_erweima:
                    Toast.makeText(getApplicationContext(), "二维码", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.t_genhuanshouji:
                    Toast.makeText(getApplicationContext(), "更换手机", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.t_jingchanggouwu:
                    Toast.makeText(getApplicationContext(), "经常购买", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.t_wodexiaoxi:
                    Toast.makeText(getApplicationContext(), "我的消息", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Replaces the standard action bar content with actionbar_layout: home, up and title display
     * are turned off and the custom view carries the title and back button. getSupportActionBar
     * returns null when the theme has no action bar, and the first call on it would then throw.
     */
    public void ActionBarInitialization(String name){
        ActionBar  actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeAsUpIndicator(R.mipmap.arrow_right);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_layout);
        // Zero elevation removes the bar's shadow so it sits flush with the content below.
        actionBar.setElevation(0.0f);
        // The passed name goes into the custom title view, since the built-in title display is
        // off.
        TextView TextTitile= (TextView) actionBar.getCustomView().findViewById(R.id.TextTitile);
        TextTitile.setText(name);
        ImageButton left_imbt = (ImageButton)actionBar.getCustomView().findViewById(R.id.left_imbt);

        // The custom left button closes this activity and returns to the previous screen, standing
        // in for the disabled home-as-up button.
        left_imbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeRenZhongXinActivity.this.finish();
            }
        });
    }
}
