/*
 * Drives the order-confirmation screen: it takes the query string passed in the intent's "value"
 * extra and fetches order data from one of two endpoints, chosen by whether that string contains
 * "type=1" or "type=2". Each successful reply is regrouped per store into ConfirmOrderBean rows,
 * which ConfirmOrderAdapter shows in the list, and the screen sums goods plus freight into a grand
 * total. Adapter rows post events back through myhandler to scroll, record a buyer message, or
 * open the coupon and delivery dialogs; each dialog choice updates one row's bean and recomputes
 * the total. Tapping pay runs getPayBean, which packs every row into JSON for the ordertotalmoney
 * endpoint; on success it opens PaymentOrderActivity and acts on the result that activity returns.
 * A countdown closes the screen when it runs out, and a layout listener hides the header and
 * footer while the soft keyboard pushes the layout up.
 */
package com.example.flower.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.flower.R;
import com.example.flower.TestData.ConfirmOrderDataBean;
import com.example.flower.adapter.ConfirmOrderAdapter;
import com.example.flower.adapter.Event_index;
import com.example.flower.bean.ConfirmOrderBean;
import com.example.flower.bean.ConfirmOrderPayBean;
import com.example.flower.bean.ConfirmOrderReturnBean;
import com.example.flower.bean.ConfirmOrderSeimBean;
import com.example.flower.bean.User;
import com.example.flower.global.UserData;
import com.example.flower.http.BaseCallBack;
import com.example.flower.http.OkHttpHelp;
import com.example.flower.util.RefreshListView;
import com.example.flower.util.RoundImageView;
import com.example.flower.util.TimerTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 确认订单activity
 */
public class ConfirmOrderActvity extends AppCompatActivity implements View.OnLayoutChangeListener {
    /**
     * Holds the application context, not this activity, so it serves the adapter, toasts and
     * UserData but cannot show dialogs.
     */
    Context context;
    FrameLayout FrameLayout_loading;
    ProgressBar progressBarLoading;
    TextView textView_ReturnStatus;
    TextView textView_buttonRefresh;
    RelativeLayout relativehead;
    RoundImageView ImageAccpter;
    TextView textAccpter;
    TextView textPhoneNumber;
    TextView textAddress;
    RefreshListView listConfirmOrder;
    RelativeLayout relativefoot;
    TextView textGross;
    TimerTextView textTryPay;
    TextView textPayCancel;
    TextView textPayImmediate;
    /**
     * Raw query string from the launching intent; it is sent as-is to the chosen endpoint and
     * passed again when the refresh button is tapped.
     */
    String value;
    ConfirmOrderAdapter confirmOrderAdapter;
    /**
     * Parsed reply from the last successful fetch; its receiver data fills the header after the
     * per-store rows are built.
     */
    ConfirmOrderSeimBean confirmOrderSeimBean;
    DeliveryMethodDialog deliveryMethodDialog;
    ConfirmOrderPayBean confirmOrderPayBean;
    LoadingDialog loadingDialog;//提交订单的loading
    ConfirmOrderReturnBean confirmOrderReturnBean;
    User user;
    /**
     * Index of the list row that last sent a scroll, coupon or delivery event; onLayoutChange
     * scrolls back to it after the keyboard closes.
     */
    int itemIndex;
    //剩余付款时间数组
    long[] times = {0, 0, 30, 0};
    /**
     * Per-store rows built from the reply; the adapter, both dialogs, the grand-total loops and
     * getPayBean all read and change the beans in this same list by index.
     */
    List<ConfirmOrderDataBean> confirmOrderDataBean_S = new ArrayList<>();
    //商城List
    List<ConfirmOrderSeimBean.Store> Store_s = new ArrayList<>();
    //配送方式List
    List<ConfirmOrderSeimBean.Deliver> deliver_s = new ArrayList<>();
    //优惠卷List
    List<ConfirmOrderSeimBean.Card> Card_s = new ArrayList<>();
    //购物车List
    List<ConfirmOrderSeimBean.OrderCart> OrderCart_s = new ArrayList<>();
    //订单确认List
    List<ConfirmOrderBean> confirmOrderBean_S = new ArrayList<>();
    List<ConfirmOrderBean> confirmOrderBean_STtemp = new ArrayList<>();

    /**
     * Root view whose layout changes are watched in onResume to detect the soft keyboard opening
     * and closing.
     */
    private View activityRootView;
    private int screenHeight = 0;
    /**
     * Threshold for keyboard detection, one third of the screen height; set in onCreate before any
     * layout pass can reach onLayoutChange.
     */
    private int keyHeight = 0;

    /**
     * Sets up the action bar, binds views, installs listeners, then starts the first fetch;
     * initialization must run before setViewListener and the fetch because both touch the views it
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarInitialization("确认订单");
        context = getApplicationContext();
        value = getIntent().getStringExtra("value");
        // Height of the default display in pixels; for example 1920 gives keyHeight 640.
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); // 获取屏幕高度
        keyHeight = screenHeight / 3;
        // The layout has to be inflated here, after the action bar is configured and before any
        // findViewById call below.
        setContentView(R.layout.activity_confirm_order_actvity);
        activityRootView = findViewById(R.id.root_layout);
        initialization();
        setViewListener();
        getGoodDetialBean(value);
        // Read after the fetch has started; it is only used when the pay request is built, which
        // needs a tap on the pay button first.
        user = UserData.getUserInfo(context);
    }

    /**
     * 设置ActionBar标题
     */
    public void ActionBarInitialization(String name) {
        // Replaces the standard title with a custom layout whose text view shows the given name
        // and whose left image button finishes the activity.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeAsUpIndicator(R.mipmap.arrow_right);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_layout);
        // Zero elevation removes the shadow under the custom action bar.
        actionBar.setElevation(0);
        TextView TextTitile = (TextView) actionBar.getCustomView().findViewById(R.id.TextTitile);
        TextTitile.setText(name);
        ImageButton left_imbt = (ImageButton) actionBar.getCustomView().findViewById(R.id.left_imbt);
        left_imbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmOrderActvity.this.finish();
            }
        });
    }

    /**
     * Binds every view and sets the start state: only the loading frame is visible, while header,
     * list and footer stay hidden until a successful reply shows them.
     */
    public void initialization() {
        FrameLayout_loading = (FrameLayout) findViewById(R.id.FrameLayout_loading);
        FrameLayout_loading.setVisibility(View.VISIBLE);
        progressBarLoading = (ProgressBar) findViewById(R.id.progressBarLoading);
        textView_ReturnStatus = (TextView) findViewById(R.id.textView_ReturnStatus);
        textView_buttonRefresh = (TextView) findViewById(R.id.textView_buttonRefresh);

        relativehead = (RelativeLayout) findViewById(R.id.relativehead);
        relativehead.setVisibility(View.GONE);
        ImageAccpter = (RoundImageView) findViewById(R.id.ImageAccpter);
        textAccpter = (TextView) findViewById(R.id.textAccpter);
        textPhoneNumber = (TextView) findViewById(R.id.textPhoneNumber);
        textAddress = (TextView) findViewById(R.id.textAddress);

        listConfirmOrder = (RefreshListView) findViewById(R.id.listConfirmOrder);
        // Flag passed to the custom list view before it is shown; the pull-to-refresh callbacks
        // installed in setViewListener only end the refresh state and reload nothing.
        listConfirmOrder.setIsRefreshHead(false);
        listConfirmOrder.setVisibility(View.GONE);

        relativefoot = (RelativeLayout) findViewById(R.id.relativefoot);
        relativefoot.setVisibility(View.GONE);
        textGross = (TextView) findViewById(R.id.textGross);
        textTryPay = (TimerTextView) findViewById(R.id.textTryPay);
        // Configures and starts the payment countdown; the TextWatcher added in setViewListener
        // finishes the activity once isTrytimeOver reports true.
        textTryPay.setifhideZeroHighPosition(true, true);
        textTryPay.setPrefixContend("请在30分钟内完成支付 : ");
        textTryPay.setTimes(times);
        textTryPay.beginRun();
        textPayCancel = (TextView) findViewById(R.id.textPayCancel);
        textPayImmediate = (TextView) findViewById(R.id.textPayImmediate);

        // The adapter gets myhandler so its rows can post messages back to this activity; those
        // messages are handled in handleMessage below.
        confirmOrderAdapter = new ConfirmOrderAdapter(context, myhandler);
    }

    /**
     * 获取确认订单上面的数据
     */
    private void getGoodDetialBean(String condition) {
        // The endpoint is chosen by substring: "type=1" uses queryOrderConfirmInfo, "type=2" uses
        // queryOrderCartForGroup, and a string holding neither sends no request, so the loading
        // frame stays up.
        if (condition.contains("type=1")) {
            String parameterCondition = condition;
            if (parameterCondition == null || parameterCondition == "") {
                parameterCondition = "id=1829ac4ed1a9430db04af89655f274b7,2be36950382146f89943a031f23c4dee,e7498cd608324563aaba4bf687f9afb2,&storeId=f9a81037505f62b001506406eaa30363,8a28ffe351c373660151cd67fe4e0b0e,f9a810375047f20f01504a6cd5cf00b8,&type=1&openid=OPENID_PLACEHOLDER&userId=USER_ID_PLACEHOLDER";
            }
            // The condition string is appended unchanged, so it must already be a valid URL query.
            String url = "http://shop.example/wx/interface/queryOrderConfirmInfo.do?" + parameterCondition;
            Log.d("confirmOrderBean网址", url);
            OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
            okHttpHelp.get(url, new BaseCallBack<String>() {
                @Override
                public void onRequestBefore(Request request) {

                }

                // Network failure shows a message and the refresh button, which calls this method
                // again with the same value.
                public void onFailure(Request request, IOException e) {
                    listConfirmOrder.setVisibility(View.GONE);
                    progressBarLoading.setVisibility(View.GONE);
                    textView_ReturnStatus.setText("网络不畅，刷新试试");
                    textView_buttonRefresh.setVisibility(View.VISIBLE);
                    FrameLayout_loading.setVisibility(View.VISIBLE);
                }

                // Parses the reply and replaces the four shared source lists, then builds one
                // ConfirmOrderBean for each store entry.
                public void onSuccess(Response response, String returnString) {
                    confirmOrderBean_STtemp.clear();
                    Gson gson = new Gson();
                    Type type = new TypeToken<ConfirmOrderSeimBean>() {
                    }.getType();
                    confirmOrderSeimBean = gson.fromJson(returnString, type);
                    Store_s = confirmOrderSeimBean.getStore_S();
                    deliver_s = confirmOrderSeimBean.getDeliver_s();
                    Card_s = confirmOrderSeimBean.getCard_S();
                    OrderCart_s = confirmOrderSeimBean.getOrderCart_S();
                    int goodsTotal = 0;
                    double totalPrice = 0;
                    // Counts and prices restart at zero for every store, so each bean carries only
                    // its own store's totals.
                    for (int i = 0; i < Store_s.size(); i++) {
                        //每个商城单独累计
                        goodsTotal = 0;
                        totalPrice = 0;
                        ConfirmOrderBean confirmOrderBean = new ConfirmOrderBean();
                        List<ConfirmOrderSeimBean.Deliver> confirmOrderBean_deliver_s = new ArrayList<>();
                        List<ConfirmOrderSeimBean.Card> confirmOrderBean_Card_s = new ArrayList<>();
                        List<ConfirmOrderSeimBean.OrderCart> confirmOrderBean_OrderCart_s = new ArrayList<>();
                        //通过Store_s来赋予confirmOrderBean的属性
                        confirmOrderBean.setStoreId(Store_s.get(i).getStoreId());
                        confirmOrderBean.setArrivalTime(Store_s.get(i).getArrivalTime());
                        confirmOrderBean.setCanOfflinePay(Store_s.get(i).getCanOfflinePay());
                        confirmOrderBean.setStoreName(Store_s.get(i).getStoreName());


                        //填充用户留言(在http请求进来时初始化)
                        //当填写买家留言时confirmOrderBean.setMaiJiaLiuYan(留言内容);
                        confirmOrderBean.setMaiJiaLiuYan("");

                        //通过confirmOrderBean.getStoreId()来判断是要把deliver_s里面的那一个作为参数设置给confirmOrderBean
                        for (int j = 0; j < deliver_s.size(); j++) {
                            // Delivery options are matched to a store when the option's ID equals
                            // the store ID; every match is copied into a new Deliver object, so
                            // the bean's list does not hold the parsed instances.
                            if (deliver_s.get(j).getID().equals(confirmOrderBean.getStoreId())) {
                                ConfirmOrderSeimBean.Deliver deliver = new ConfirmOrderSeimBean.Deliver();
                                deliver.setDHTIME(deliver_s.get(j).getDHTIME());
                                deliver.setFREIGHT(deliver_s.get(j).getFREIGHT());
                                deliver.setFREIGHTFREE(deliver_s.get(j).getFREIGHTFREE());
                                deliver.setID(deliver_s.get(j).getID());
                                deliver.setSendType(deliver_s.get(j).getSendType());
                                deliver.setName(deliver_s.get(j).getName());
                                confirmOrderBean_deliver_s.add(deliver);
                            }
                        }

                        //填充所有优惠卷到confirmOrderBean
                        for (int x = 0; x < Card_s.size(); x++) {
                            ConfirmOrderSeimBean.Card card = new ConfirmOrderSeimBean.Card();
                            card.setBegin_timestamp(Card_s.get(x).getBegin_timestamp());
                            card.setCode(Card_s.get(x).getCode());
                            card.setSub_title(Card_s.get(x).getSub_title());
                            card.setEndDate(Card_s.get(x).getEndDate());
                            card.setReduce_cost(Card_s.get(x).getReduce_cost());
                            card.setDiscount(Card_s.get(x).getDiscount());
                            card.setTitle(Card_s.get(x).getTitle());
                            card.setCard_type(Card_s.get(x).getCard_type());
                            card.setType(Card_s.get(x).getType());
                            card.setCard_id(Card_s.get(x).getCard_id());
                            card.setEnd_timestamp(Card_s.get(x).getEnd_timestamp());
                            card.setLeast_cost(Card_s.get(x).getLeast_cost());
                            card.setId(Card_s.get(x).getId());
                            card.setFixed_term(Card_s.get(x).getFixed_term());
                            card.setMainId(Card_s.get(x).getMainId());
                            card.setStartDate(Card_s.get(x).getStartDate());
                            card.setFixed_begin_term(Card_s.get(x).getFixed_begin_term());
                            card.setStoreName(Card_s.get(x).getStoreName());
                            card.setIfselected(false);
                            confirmOrderBean_Card_s.add(card);
                        }

                        //OrderCart
                        //1计算“共*件”的数量进行累积
                        //2计算商品金额的金额进行累积
                        for (int y = 0; y < OrderCart_s.size(); y++) {
                            //通过confirmOrderBean.getStoreId()来判断是要把OrderCart_s里面的那一个作为参数设置给confirmOrderBean
                            if (OrderCart_s.get(y).getStoreId().equals(confirmOrderBean.getStoreId())) {
                                ConfirmOrderSeimBean.OrderCart orderCart = new ConfirmOrderSeimBean.OrderCart();
                                //1计算“共*件”的数量进行累积
                                goodsTotal += OrderCart_s.get(y).getCount();
                                //2计算商品金额的金额进行累积
                                double priceCents = 100 * OrderCart_s.get(y).getPrice();
                                totalPrice = Math.round(totalPrice * 100 + OrderCart_s.get(y).getCount() * priceCents) / 100.0;


                                //填充所有购物车信息<菜品信息>
                                orderCart.setStoreName(OrderCart_s.get(y).getStoreName());
                                orderCart.setStoreId(OrderCart_s.get(y).getStoreId());
                                orderCart.setCartPrice(OrderCart_s.get(y).getCartPrice());
                                orderCart.setCount(OrderCart_s.get(y).getCount());
                                orderCart.setCountNow(OrderCart_s.get(y).getCountNow());
                                orderCart.setGoodsId(OrderCart_s.get(y).getGoodsId());
                                orderCart.setDistributorId(OrderCart_s.get(y).getDistributorId());
                                orderCart.setPath(OrderCart_s.get(y).getPath());
                                orderCart.setGoodsTotal(OrderCart_s.get(y).getGoodsTotal());
                                orderCart.setPrice(OrderCart_s.get(y).getPrice());
                                orderCart.setIsSale(OrderCart_s.get(y).getIsSale());
                                orderCart.setState(OrderCart_s.get(y).getState());
                                orderCart.setId(OrderCart_s.get(y).getId());
                                orderCart.setGoodsName(OrderCart_s.get(y).getGoodsName());
                                confirmOrderBean_OrderCart_s.add(orderCart);
                            }
                        }
                        // Store totals and the three per-store lists are stored on the bean before
                        // freight is worked out, since the freight rule reads them back from it.
                        confirmOrderBean.setGoodsTotal(goodsTotal);
                        confirmOrderBean.setTotalPrice(totalPrice);
                        confirmOrderBean.setDeliver_s(confirmOrderBean_deliver_s);
                        confirmOrderBean.setCard_S(confirmOrderBean_Card_s);
                        confirmOrderBean.setOrderCart_S(confirmOrderBean_OrderCart_s);


                        //设置运费价格
                        if ((totalPrice < Double.parseDouble(confirmOrderBean.getDeliver_s().get(0).getFREIGHTFREE()))) {
                            //需要收费
                            confirmOrderBean.setDeliverPrice(Double.parseDouble(confirmOrderBean.getDeliver_s().get(0).getFREIGHT()));
                        } else {
                            //不需要收费
                            confirmOrderBean.setDeliverPrice(Double.parseDouble("0"));
                        }


                        //设置默认配送方式ID
                        confirmOrderBean.setDefaultDeliverId(confirmOrderBean.getDeliver_s().get(0).getSendType());
                        //设置默认配送方式名字
                        confirmOrderBean.setDefaultDeliverName(confirmOrderBean.getDeliver_s().get(0).getName());
                        //设置卡卷优惠价格为0
                        confirmOrderBean.setCardReducePrice(0);
                        //设置默认优惠卷名称
                        confirmOrderBean.setDefaultCardTitle("");

                        // Appended to the shared list that the adapter, the dialogs and getPayBean
                        // all index by row position.
                        confirmOrderBean_S.add(confirmOrderBean);
                    }

                    /**
                     * 适配器适配
                     */
                    confirmOrderAdapter.setFileList(confirmOrderBean_S);
                    listConfirmOrder.setAdapter(confirmOrderAdapter);

                    /**
                     * 设置可见
                     */
                    FrameLayout_loading.setVisibility(View.GONE);
                    relativehead.setVisibility(View.VISIBLE);
                    // The footer with the total and pay buttons appears only when at least one
                    // store row exists; the header and list are shown either way.
                    if (confirmOrderBean_S.size() > 0) {
                        relativefoot.setVisibility(View.VISIBLE);
                    }
                    listConfirmOrder.setVisibility(View.VISIBLE);

                    // The avatar is only set when a URL is present; name, phone and address are
                    // always written with their labels.
                    if (confirmOrderSeimBean.getReceiver().getHeadimgurl() != null) {
                        ImageAccpter.setImageUrl(confirmOrderSeimBean.getReceiver().getHeadimgurl());
                    }
                    textAccpter.setText("收件人: " + confirmOrderSeimBean.getReceiver().getName());
                    textPhoneNumber.setText(confirmOrderSeimBean.getReceiver().getPhone());
                    textAddress.setText("收货地址: " + confirmOrderSeimBean.getReceiver().getAddr());

                    // Sums goods and freight over all stores; the ×100 and /100 inside the loop do
                    // no rounding, only the final Math.round trims the total to cents. Example: a
                    // store at 57.48 with freight 10 and a store at 120 with freight 0 give
                    // round(17748 + 1000) / 100 = 187.48.
                    double totalPrices = 0;
                    double totalDeliverPrice = 0;
                    for (int o = 0; o < confirmOrderBean_S.size(); o++) {
                        totalPrices = (confirmOrderBean_S.get(o).getTotalPrice() * 100 + totalPrices * 100) / 100;
                        totalDeliverPrice = (confirmOrderBean_S.get(o).getDeliverPrice() * 100 + totalDeliverPrice * 100) / 100;
                    }
                    double grandTotal = Math.round(totalPrices * 100 + totalDeliverPrice * 100) / 100.0;
                    textGross.setText("总计: ￥" + grandTotal);

                }

                // A server error shows a message and hides the refresh button, unlike onFailure,
                // so this path offers no retry from the screen.
                public void onError(Response response, int code, Exception e) {
                    listConfirmOrder.setVisibility(View.GONE);
                    progressBarLoading.setVisibility(View.GONE);
                    textView_ReturnStatus.setText("网络错误，请稍后在试");
                    textView_buttonRefresh.setVisibility(View.GONE);
                    FrameLayout_loading.setVisibility(View.VISIBLE);
                }
            });
        } else if (condition.contains("type=2")) {
            // Group-order endpoint; processing matches the type=1 branch, except that no coupon
            // cards are copied and no card reduction price or card title is set on the beans.
            String parameterCondition = condition;
            String url = "http://shop.example/wx/interface/queryOrderCartForGroup.do?" + parameterCondition;
            Log.d("confirmOrderBean网址", url);
            OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
            okHttpHelp.get(url, new BaseCallBack<String>() {
                @Override
                public void onRequestBefore(Request request) {

                }

                public void onFailure(Request request, IOException e) {
                    listConfirmOrder.setVisibility(View.GONE);
                    progressBarLoading.setVisibility(View.GONE);
                    textView_ReturnStatus.setText("网络不畅，刷新试试");
                    textView_buttonRefresh.setVisibility(View.VISIBLE);
                    FrameLayout_loading.setVisibility(View.VISIBLE);
                }

                public void onSuccess(Response response, String returnString) {
                    // Same parsing as the type=1 reply: the four source lists are replaced from
                    // the new bean.
                    confirmOrderBean_STtemp.clear();
                    Gson gson = new Gson();
                    Type type = new TypeToken<ConfirmOrderSeimBean>() {
                    }.getType();
                    confirmOrderSeimBean = gson.fromJson(returnString, type);
                    Store_s = confirmOrderSeimBean.getStore_S();
                    // Logs how many store entries the group reply held.
                    Log.d("网址", "" + Store_s.size());
                    deliver_s = confirmOrderSeimBean.getDeliver_s();
                    Card_s = confirmOrderSeimBean.getCard_S();
                    OrderCart_s = confirmOrderSeimBean.getOrderCart_S();
                    int goodsTotal = 0;
                    double totalPrice = 0;
                    // One bean per store again, with counts and prices restarted for each store.
                    for (int i = 0; i < Store_s.size(); i++) {
                        //每个商城单独累计
                        goodsTotal = 0;
                        totalPrice = 0;
                        ConfirmOrderBean confirmOrderBean = new ConfirmOrderBean();
                        List<ConfirmOrderSeimBean.Deliver> confirmOrderBean_deliver_s = new ArrayList<>();
                        List<ConfirmOrderSeimBean.Card> confirmOrderBean_Card_s = new ArrayList<>();
                        List<ConfirmOrderSeimBean.OrderCart> confirmOrderBean_OrderCart_s = new ArrayList<>();
                        //通过Store_s来赋予confirmOrderBean的属性
                        confirmOrderBean.setStoreId(Store_s.get(i).getStoreId());
                        confirmOrderBean.setArrivalTime(Store_s.get(i).getArrivalTime());
                        confirmOrderBean.setCanOfflinePay(Store_s.get(i).getCanOfflinePay());
                        confirmOrderBean.setStoreName(Store_s.get(i).getStoreName());


                        //填充用户留言(在http请求进来时初始化)
                        //当填写买家留言时confirmOrderBean.setMaiJiaLiuYan(留言内容);
                        confirmOrderBean.setMaiJiaLiuYan("");

                        //通过confirmOrderBean.getStoreId()来判断是要把deliver_s里面的那一个作为参数设置给confirmOrderBean
                        for (int j = 0; j < deliver_s.size(); j++) {
                            // Delivery options are matched by ID equal to the store ID, as in the
                            // type=1 branch.
                            if (deliver_s.get(j).getID().equals(confirmOrderBean.getStoreId())) {
                                ConfirmOrderSeimBean.Deliver deliver = new ConfirmOrderSeimBean.Deliver();
                                deliver.setDHTIME(deliver_s.get(j).getDHTIME());
                                deliver.setFREIGHT(deliver_s.get(j).getFREIGHT());
                                deliver.setFREIGHTFREE(deliver_s.get(j).getFREIGHTFREE());
                                deliver.setID(deliver_s.get(j).getID());
                                deliver.setSendType(deliver_s.get(j).getSendType());
                                deliver.setName(deliver_s.get(j).getName());
                                confirmOrderBean_deliver_s.add(deliver);
                            }
                        }

                        //OrderCart
                        //1计算“共*件”的数量进行累积
                        //2计算商品金额的金额进行累积
                        for (int y = 0; y < OrderCart_s.size(); y++) {
                            //通过confirmOrderBean.getStoreId()来判断是要把OrderCart_s里面的那一个作为参数设置给confirmOrderBean
                            if (OrderCart_s.get(y).getStoreId().equals(confirmOrderBean.getStoreId())) {
                                ConfirmOrderSeimBean.OrderCart orderCart = new ConfirmOrderSeimBean.OrderCart();
                                //1计算“共*件”的数量进行累积
                                goodsTotal += OrderCart_s.get(y).getCount();
                                //2计算商品金额的金额进行累积
                                double priceCents = 100 * OrderCart_s.get(y).getPrice();
                                // Same whole-cent rounding after each line as in the type=1
                                // branch.
                                totalPrice = Math.round(totalPrice * 100 + OrderCart_s.get(y).getCount() * priceCents) / 100.0;


                                //填充所有购物车信息<菜品信息>
                                orderCart.setStoreName(OrderCart_s.get(y).getStoreName());
                                orderCart.setStoreId(OrderCart_s.get(y).getStoreId());
                                orderCart.setCartPrice(OrderCart_s.get(y).getCartPrice());
                                orderCart.setCount(OrderCart_s.get(y).getCount());
                                orderCart.setCountNow(OrderCart_s.get(y).getCountNow());
                                orderCart.setGoodsId(OrderCart_s.get(y).getGoodsId());
                                orderCart.setDistributorId(OrderCart_s.get(y).getDistributorId());
                                orderCart.setPath(OrderCart_s.get(y).getPath());
                                orderCart.setGoodsTotal(OrderCart_s.get(y).getGoodsTotal());
                                orderCart.setPrice(OrderCart_s.get(y).getPrice());
                                orderCart.setIsSale(OrderCart_s.get(y).getIsSale());
                                orderCart.setState(OrderCart_s.get(y).getState());
                                orderCart.setId(OrderCart_s.get(y).getId());
                                orderCart.setGoodsName(OrderCart_s.get(y).getGoodsName());
                                confirmOrderBean_OrderCart_s.add(orderCart);
                            }
                        }
                        // Unlike the type=1 branch, setCard_S is never called here, so these beans
                        // carry no card list of their own.
                        confirmOrderBean.setGoodsTotal(goodsTotal);
                        confirmOrderBean.setTotalPrice(totalPrice);
                        confirmOrderBean.setDeliver_s(confirmOrderBean_deliver_s);
                        confirmOrderBean.setOrderCart_S(confirmOrderBean_OrderCart_s);


                        //设置运费价格
                        if ((totalPrice < Double.parseDouble(confirmOrderBean.getDeliver_s().get(0).getFREIGHTFREE()))) {
                            //需要收费
                            confirmOrderBean.setDeliverPrice(Double.parseDouble(confirmOrderBean.getDeliver_s().get(0).getFREIGHT()));
                        } else {
                            //不需要收费
                            confirmOrderBean.setDeliverPrice(Double.parseDouble("0"));
                        }


                        //设置默认配送方式ID
                        confirmOrderBean.setDefaultDeliverId(confirmOrderBean.getDeliver_s().get(0).getSendType());
                        //设置默认配送方式名字
                        confirmOrderBean.setDefaultDeliverName(confirmOrderBean.getDeliver_s().get(0).getName());

                        // Appended to the same shared list used by the adapter, the dialogs and
                        // getPayBean.
                        confirmOrderBean_S.add(confirmOrderBean);

                    }

                    /**
                     * 适配器适配
                     */
                    confirmOrderAdapter.setFileList(confirmOrderBean_S);
                    listConfirmOrder.setAdapter(confirmOrderAdapter);

                    /**
                     * 设置可见
                     */
                    FrameLayout_loading.setVisibility(View.GONE);
                    relativehead.setVisibility(View.VISIBLE);
                    // The footer appears only when at least one store row exists.
                    if (confirmOrderBean_S.size() > 0) {
                        relativefoot.setVisibility(View.VISIBLE);
                    }
                    listConfirmOrder.setVisibility(View.VISIBLE);

                    // Receiver avatar, name, phone and address fill the header as in the type=1
                    // branch.
                    if (confirmOrderSeimBean.getReceiver().getHeadimgurl() != null) {
                        ImageAccpter.setImageUrl(confirmOrderSeimBean.getReceiver().getHeadimgurl());
                    }
                    textAccpter.setText("收件人: " + confirmOrderSeimBean.getReceiver().getName());
                    textPhoneNumber.setText(confirmOrderSeimBean.getReceiver().getPhone());
                    textAddress.setText("收货地址: " + confirmOrderSeimBean.getReceiver().getAddr());

                    // Grand total of goods plus freight, rounded to cents only at the end, with no
                    // card deduction.
                    double totalPrices = 0;
                    double totalDeliverPrice = 0;
                    for (int o = 0; o < confirmOrderBean_S.size(); o++) {
                        totalPrices = (confirmOrderBean_S.get(o).getTotalPrice() * 100 + totalPrices * 100) / 100;
                        totalDeliverPrice = (confirmOrderBean_S.get(o).getDeliverPrice() * 100 + totalDeliverPrice * 100) / 100;
                    }
                    double grandTotal = Math.round(totalPrices * 100 + totalDeliverPrice * 100) / 100.0;
                    textGross.setText("总计: ￥" + grandTotal);

                }

                // Server error: message shown, refresh button hidden.
                public void onError(Response response, int code, Exception e) {
                    listConfirmOrder.setVisibility(View.GONE);
                    progressBarLoading.setVisibility(View.GONE);
                    textView_ReturnStatus.setText("网络错误，请稍后在试");
                    textView_buttonRefresh.setVisibility(View.GONE);
                    FrameLayout_loading.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 设置监听事件
     */
    public void setViewListener() {
        // One shared click listener serves all four views, switching on view ID; the header has no
        // case in that switch, so a tap on it does nothing.
        relativehead.setOnClickListener(itemsOnClick);
        textPayCancel.setOnClickListener(itemsOnClick);
        textPayImmediate.setOnClickListener(itemsOnClick);
        textView_buttonRefresh.setOnClickListener(itemsOnClick);
        // The countdown updates its own text as it runs, so this watcher checks after every text
        // change and finishes the activity once the pay time is over.
        textTryPay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (textTryPay.isTrytimeOver()) {
                    ConfirmOrderActvity.this.finish();
                }

            }
        });
        // Both pull callbacks only end the list's refresh state after two seconds; no data is
        // reloaded.
        listConfirmOrder.setOnRefreshDataListener(new RefreshListView.OnRefreshDataListener() {
            @Override
            public void refresdData() {
                android.os.Handler h2 = new android.os.Handler();
                h2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listConfirmOrder.refreshStateFinish();
                    }
                }, 2000);
            }

            @Override
            public void loadingMore() {
                android.os.Handler h2 = new android.os.Handler();
                h2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listConfirmOrder.refreshStateFinish();
                    }
                }, 2000);
            }
        });
    }

    /**
     * Cancel finishes the screen, pay starts the order upload, and refresh sends the same query
     * again.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textPayCancel:
                    ConfirmOrderActvity.this.finish();
                    break;
                case R.id.textPayImmediate:
                    getPayBean();
                    break;
                case R.id.textView_buttonRefresh:
                    // A retry reuses the value from the original intent.
                    getGoodDetialBean(value);
                    break;
            }
        }
    };


    /**
     * Created as a field, so it is bound to the looper of the thread that builds the activity, the
     * main thread, and the dialog callbacks below run there too. Only messages whose what is 1 are
     * examined; the event kind and its arguments come from the message's data bundle, and EventId
     * reads -1 when absent.
     */
    Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int EventId = msg.getData().getInt("EventId", -1);
                switch (EventId) {
                    case Event_index.SetMessgaeToWholesaler:
                        // Saves the row index so onLayoutChange can return to it, then scrolls the
                        // list to that row.
                        itemIndex = msg.getData().getInt("itemIndex");
                        setListViewPos(itemIndex);
                        break;
                    //添加优惠卷
                    case Event_index.ChooseCoupons:
                        //在这里记录第几个ListView执行了优惠券的添加
                        itemIndex = msg.getData().getInt("itemIndex");

                        // The coupon dialog receives the row index, that row's card list and its
                        // goods total, without freight.
                        double totalmoney = confirmOrderBean_S.get(itemIndex).getTotalPrice();

                        CouponChooseDialog couponChooseDialog = new CouponChooseDialog(itemIndex, confirmOrderBean_S.get(itemIndex).getCard_S(), totalmoney);
                        //设置Dialog传过来的数据Listener
                        couponChooseDialog.setMyListener(new CouponChooseDialog.MyListener() {
                            @Override
                            public void refreshActivity(int listPositon, int detialPosition, String couponType) {
                                /**
                                 * 设置优惠卷的ID
                                 */
                                //detialPosition传过来的值是-1表示取消选择优惠卷(之前选择了)
                                if (detialPosition != -1) {
                                    // listPositon and detialPosition come back from the dialog;
                                    // the chosen card's ID, code and title become the row's
                                    // defaults, which getPayBean sends later.
                                    confirmOrderBean_S.get(listPositon).setDefaultCard_id(confirmOrderBean_S.get(listPositon).getCard_S().get(detialPosition).getCard_id());
                                    /**
                                     * 设置卡卷CODE
                                     */
                                    confirmOrderBean_S.get(listPositon).setDefaultCardCode(confirmOrderBean_S.get(listPositon).getCard_S().get(detialPosition).getCode());
                                    /**
                                     * 设置卡卷TITLE名字
                                     */
                                    confirmOrderBean_S.get(listPositon).setDefaultCardTitle(confirmOrderBean_S.get(listPositon).getCard_S().get(detialPosition).getTitle());
                                    /**
                                     * 设置优惠卷的价格根据couponType使用不同的算法
                                     */
                                    switch (couponType) {
                                        // A voucher takes off its fixed reduce_cost.
                                        case "代金卷":
                                            //当选择的卡卷为代金卷的时候（卡卷优惠的金额=当前卡卷的优惠金额）
                                            confirmOrderBean_S.get(listPositon).setCardReducePrice(confirmOrderBean_S.get(listPositon).getCard_S().get(detialPosition).getReduce_cost());
                                            break;
                                        // The discount field is read as tenths: the reduction is
                                        // total minus discount/10 × total, rounded to cents.
                                        // Example: total 80 with discount 8 gives round(8000 − 0.8
                                        // × 8000) / 100 = 16.0 off.
                                        case "折扣卷":
                                            //    ((8/10)*价格)//设置价格
                                            double totalPrice3 = confirmOrderBean_S.get(listPositon).getTotalPrice();
                                            confirmOrderBean_S.get(listPositon).setCardReducePrice(Math.round(totalPrice3 * 100 - (confirmOrderBean_S.get(listPositon).getCard_S().get(detialPosition).getDiscount() / 10.0) * totalPrice3 * 100) / 100.0);
                                            break;
                                        // A group card uses reduce_cost when it is above zero,
                                        // otherwise the same tenths rule as the discount card.
                                        case "团购卷":
                                            //1、获取reduce_cost的值，如果是大于0，直接返回reduce_cost
                                            //2、获取discount的值 ，进行折扣算法
                                            if (confirmOrderBean_S.get(listPositon).getCard_S().get(detialPosition).getReduce_cost() > 0) {
                                                confirmOrderBean_S.get(listPositon).setCardReducePrice(confirmOrderBean_S.get(listPositon).getCard_S().get(detialPosition).getReduce_cost());
                                            } else {
                                                //    ((8/10)*价格)//设置价格
                                                double totalPrice2 = confirmOrderBean_S.get(listPositon).getTotalPrice();
                                                confirmOrderBean_S.get(listPositon).setCardReducePrice(Math.round(totalPrice2 * 100 - (confirmOrderBean_S.get(listPositon).getCard_S().get(detialPosition).getDiscount() / 10.0) * totalPrice2 * 100) / 100.0);
                                            }
                                            break;
                                    }
                                } else {
                                    //取消优惠卷，优惠价格归零
                                    confirmOrderBean_S.get(listPositon).setCardReducePrice(0);
                                    confirmOrderBean_S.get(listPositon).setDefaultCard_id("");
                                    confirmOrderBean_S.get(listPositon).setDefaultCardCode("");
                                    confirmOrderBean_S.get(listPositon).setDefaultCardTitle("");
                                }


                                //condation数据更新
                                confirmOrderAdapter.notifyDataSetChanged();

                                //将所有商城总计相加得到总金额
                                double totalPrices = 0;
                                double totalDeliverPrice = 0;
                                double cardtotalPrices = 0;
                                for (int o = 0; o < confirmOrderBean_S.size(); o++) {
                                    totalPrices = (confirmOrderBean_S.get(o).getTotalPrice() * 100 + totalPrices * 100) / 100;
                                    totalDeliverPrice = (confirmOrderBean_S.get(o).getDeliverPrice() * 100 + totalDeliverPrice * 100) / 100;
                                    cardtotalPrices = (confirmOrderBean_S.get(o).getCardReducePrice() * 100 + cardtotalPrices * 100) / 100;
                                }

                                double grandTotal = Math.round(totalPrices * 100 + totalDeliverPrice * 100 - cardtotalPrices * 100) / 100.0;
                                textGross.setText("总计: ￥" + grandTotal);

                            }
                        });

                        //第一个参数是FragmentManager
                        //第二个参数是弹出框标签
                        couponChooseDialog.show(getFragmentManager(), "dialog");
                        break;
                    //设置指定的留言
                    case Event_index.RecordMaiJiaLiuYan:
                        // Stores the buyer message typed in a row into that row's bean; getPayBean
                        // sends it as that store's message.
                        int Position_MaijiaLiuyan = msg.getData().getInt("Position");
                        String MaiJiaLiuYan = msg.getData().getString("MaijiaLiuYan");
                        Log.d("confirmOrderBean网址", "Position: " + Position_MaijiaLiuyan + "  MaijiaLiuYan: " + MaiJiaLiuYan);
                        confirmOrderBean_S.get(Position_MaijiaLiuyan).setMaiJiaLiuYan(MaiJiaLiuYan);
                        break;
                    //设置配送方式
                    case Event_index.ChooseDeliveryWay:
                        //在这里记录第几个ListView执行了配送方式的添加
                        itemIndex = msg.getData().getInt("itemIndex");
                        //定义一个配送方式选择Dialog
                        deliveryMethodDialog = new DeliveryMethodDialog(itemIndex, confirmOrderBean_S.get(itemIndex).getDeliver_s());
                        //设置Dialog传过来的数据Listener
                        deliveryMethodDialog.setMyListener(new DeliveryMethodDialog.MyListener() {
                            @Override
                            public void refreshActivity(int listPositon, int detialPosition) {
                                //设置默认配送方式ID
                                confirmOrderBean_S.get(listPositon).setDefaultDeliverId(confirmOrderBean_S.get(listPositon).getDeliver_s().get(detialPosition).getSendType());
                                //获取设置默认配送方式名字
                                confirmOrderBean_S.get(listPositon).setDefaultDeliverName(confirmOrderBean_S.get(listPositon).getDeliver_s().get(detialPosition).getName());
                                //设置完呢就要对运费进行设置
                                //设置运费价格
                                if ((confirmOrderBean_S.get(listPositon).getTotalPrice() < Double.parseDouble(confirmOrderBean_S.get(listPositon).getDeliver_s().get(detialPosition).getFREIGHTFREE()))) {
                                    //需要收费
                                    confirmOrderBean_S.get(listPositon).setDeliverPrice(Double.parseDouble(confirmOrderBean_S.get(listPositon).getDeliver_s().get(detialPosition).getFREIGHT()));
                                } else {
                                    //不需要收费
                                    confirmOrderBean_S.get(listPositon).setDeliverPrice(Double.parseDouble("0"));
                                }
                                //condation数据更新
                                confirmOrderAdapter.notifyDataSetChanged();
                                //将所有商城总计相加得到总金额
                                double totalPrices = 0;
                                double totalDeliverPrice = 0;
                                double cardtotalPrices = 0;
                                for (int o = 0; o < confirmOrderBean_S.size(); o++) {
                                    totalPrices = (confirmOrderBean_S.get(o).getTotalPrice() * 100 + totalPrices * 100) / 100;
                                    totalDeliverPrice = (confirmOrderBean_S.get(o).getDeliverPrice() * 100 + totalDeliverPrice * 100) / 100;
                                    cardtotalPrices = (confirmOrderBean_S.get(o).getCardReducePrice() * 100 + cardtotalPrices * 100) / 100;
                                }
                                double grandTotal = Math.round(totalPrices * 100 + totalDeliverPrice * 100 - cardtotalPrices * 100) / 100.0;
                                textGross.setText("总计: ￥" + grandTotal);
                            }
                        });
                        //第一个参数是FragmentManager
                        //第二个参数是弹出框标签
                        deliveryMethodDialog.show(getFragmentManager(), "dialog2");
                        break;
                    // Event 100 shows the content directly: header, list, footer, and the adapter
                    // attached again, with the loading frame hidden.
                    case 100:
                        relativehead.setVisibility(View.VISIBLE);
                        listConfirmOrder.setVisibility(View.VISIBLE);
                        listConfirmOrder.setAdapter(confirmOrderAdapter);
                        relativefoot.setVisibility(View.VISIBLE);
                        FrameLayout_loading.setVisibility(View.GONE);
                        break;
                }
            }
            // The message is also passed to the base Handler, whatever its kind.
            super.handleMessage(msg);
        }
    };


    /**
     * Smooth scrolling is used from API level 8 on; older versions jump to the row with
     * setSelection.
     */
    public void setListViewPos(int pos) {
        if (Build.VERSION.SDK_INT >= 8) {
            listConfirmOrder.smoothScrollToPosition(pos);
        } else {
            listConfirmOrder.setSelection(pos);
        }
    }

    //动态变化listview大小
    @Override
    protected void onResume() {
        // Starts watching the root view's layout from resume, so keyboard detection is active
        // while the screen is in the foreground.
        super.onResume();
        //添加布局大小发生变化的监听器
        activityRootView.addOnLayoutChangeListener(this);
    }

    /**
     * The keyboard is taken as open when the root's bottom edge moves up by more than a third of
     * the screen, and as closed when it moves back down by that much. Example: with keyHeight 640,
     * a bottom going from 1800 to 900 hides the header and footer; 900 back to 1800 shows them
     * again. Zero values, as on the first layout pass, are ignored.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软件盘弹起
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            // Hiding header and footer leaves the list the room above the keyboard.
            relativehead.setVisibility(View.GONE);
            relativefoot.setVisibility(View.GONE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            relativehead.setVisibility(View.VISIBLE);
            relativefoot.setVisibility(View.VISIBLE);
            //将listview重置到上次弹起盘的地方
            //（这里延迟一点，因为布局变化后数据也要变化，不然列表重置时还没新的数据添加进去，所以是不起作用的）
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setListViewPos(itemIndex);
                }
            }, 300);
        }
    }


    //开始对全部信息进行打包上传
    public void getPayBean() {
        // Shows a loading dialog with an animated image, then builds the pay request from every
        // row and sends it along with the locally computed order total.
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getApplicationContext().getResources().getDisplayMetrics();
        // The display's xdpi and ydpi are passed to the dialog as ints.
        loadingDialog = new LoadingDialog(ConfirmOrderActvity.this, (int) dm.xdpi, (int) dm.ydpi, R.layout.honeybee_loading_dialog, R.style.Theme_dialog);
        TextView mMessage = (TextView) loadingDialog.findViewById(R.id.message);
        ImageView imageRefreshing = (ImageView) loadingDialog.findViewById(R.id.HoneyBeeLoading);
        // The image in the dialog layout must have an AnimationDrawable as its drawable, or this
        // cast throws.
        AnimationDrawable anim = (AnimationDrawable) imageRefreshing.getDrawable();
        mMessage.setText("提交订单中...");
        anim.start();
        loadingDialog.show();


        //ConfirmOrderPayBean实例化
        confirmOrderPayBean = new ConfirmOrderPayBean();
        List<ConfirmOrderPayBean.CardList> carlists = new ArrayList<>();
        List<ConfirmOrderPayBean.ListMoney> ListMoneys = new ArrayList<>();
        String cartIdStr = "";
        //遍历confirmOrderBean_S取值赋值
        //注意问题：当用户选择不使用卡卷的时候Card_id和code都为"";
        double orderTotal = 0;
        // For each store row: one card entry, one money entry, and that row's cart IDs added to
        // the shared ID string.
        for (int i = 0; i < confirmOrderBean_S.size(); i++) {
            ConfirmOrderPayBean.CardList carlist = new ConfirmOrderPayBean.CardList();
            //当用户选择不使用卡卷的时候Card_id和code都为"";
            if (confirmOrderBean_S.get(i).getDefaultCard_id() != null && !confirmOrderBean_S.get(i).getDefaultCard_id().equals("")) {
                carlist.setCard_id(confirmOrderBean_S.get(i).getDefaultCard_id());
            } else {
                carlist.setCard_id("");
            }

            if (confirmOrderBean_S.get(i).getDefaultCardCode() != null && !confirmOrderBean_S.get(i).getDefaultCardCode().equals("")) {
                carlist.setCode(confirmOrderBean_S.get(i).getDefaultCardCode());
            } else {
                carlist.setCode("");
            }
            carlist.setStoreId(confirmOrderBean_S.get(i).getStoreId());
            carlists.add(carlist);

            ConfirmOrderPayBean.ListMoney ListMoney1 = new ConfirmOrderPayBean.ListMoney();
            ListMoney1.setStoreId(confirmOrderBean_S.get(i).getStoreId());
            double totalCents = 100 * confirmOrderBean_S.get(i).getTotalPrice();
            // Running order total over all rows, goods plus freight minus card, with no rounding.
            // Example: 57.48 + 10 − 0 gives (5748 + 1000 − 0 + 0) / 100 = 67.48; a second row at
            // 120 + 0 − 16 then gives 171.48.
            orderTotal = (totalCents + confirmOrderBean_S.get(i).getDeliverPrice() * 100 - confirmOrderBean_S.get(i).getCardReducePrice() * 100 + orderTotal * 100) / 100;
            // Per-store amount as a string, same formula without rounding; 67.48 becomes "67.48".
            ListMoney1.setMoneyTotal((confirmOrderBean_S.get(i).getTotalPrice() * 100 + confirmOrderBean_S.get(i).getDeliverPrice() * 100 - confirmOrderBean_S.get(i).getCardReducePrice() * 100) / 100 + "");
            if (confirmOrderBean_S.get(i).getMaiJiaLiuYan() != null && !confirmOrderBean_S.get(i).getMaiJiaLiuYan().equals("")) {
                ListMoney1.setMessage(confirmOrderBean_S.get(i).getMaiJiaLiuYan());
            } else {
                ListMoney1.setMessage("");
            }
            // The deliver name field receives the default deliver ID, which holds the option's
            // sendType, and postage is the row's freight as a string.
            ListMoney1.setDeliverName(confirmOrderBean_S.get(i).getDefaultDeliverId());
            ListMoney1.setPostage(confirmOrderBean_S.get(i).getDeliverPrice() + "");
            // Offline payment is always sent as false, whatever the store's canOfflinePay value.
            ListMoney1.setIsCanOfflinePay(false);
            ListMoneys.add(ListMoney1);
            for (int j = 0; j < confirmOrderBean_S.get(i).getOrderCart_S().size(); j++) {
                // Cart IDs from all stores are joined with a trailing comma, which is cut off
                // below; for example "a,b," becomes "a,b". At least one cart line is needed
                // overall, or substring(0, -1) throws.
                cartIdStr += confirmOrderBean_S.get(i).getOrderCart_S().get(j).getId() + ",";
            }
        }
        confirmOrderPayBean.setCardList(carlists);
        confirmOrderPayBean.setListMoney(ListMoneys);
        confirmOrderPayBean.setCartIdStr(cartIdStr.substring(0, cartIdStr.length() - 1));
        Gson gson = new Gson();
        String goStr = gson.toJson(confirmOrderPayBean);
        // Every occurrence of the text cardList in the serialized JSON is replaced with list.
        goStr = goStr.replace("cardList", "list");

        Log.d("网址", goStr);
        // orderTotal goes along so it can be passed to the payment screen when the order is
        // accepted.
        sentconfirmOrderPayBeanJsonToServer(goStr, orderTotal);
    }


    /**
     * Sends the order JSON and user ID as URL query parameters; on success it opens the payment
     * screen, and on any failure it dismisses the loading dialog and shows a toast.
     */
    private void sentconfirmOrderPayBeanJsonToServer(String cartJson, final double orderTotal) {
        //json中可能含有&、#等字符（如买家留言），需要编码后放入url
        String encodedJson;
        try {
            // UTF-8 is always present on the platform, so the catch branch, which sends the raw
            // JSON, is not expected to run.
            encodedJson = URLEncoder.encode(cartJson, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedJson = cartJson;
        }
        String parameterJsonString = "json=" + encodedJson;
        // user comes from UserData in onCreate and must be non-null here, or this line throws.
        String parameterUserId = "&userId=" + user.getUserId();
        String url = "http://shop.example/wx/interface/ordertotalmoney.do?" + "&" + parameterJsonString + parameterUserId;
        Log.d("getGoodsOverViewBean网址", "网址是：" + url);
        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        okHttpHelp.get(url, new BaseCallBack<ConfirmOrderReturnBean>() {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("getGoodsOverViewBean网址", "post失败：" + e.toString());
                // The loading dialog is closed on every outcome before any toast or new screen
                // appears.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "onFailure post失败：" + e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, ConfirmOrderReturnBean result) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                confirmOrderReturnBean = result;
                // An errcode of "0" means the order was created; any other value is shown to the
                // user as it is.
                if (confirmOrderReturnBean.getErrcode().equals("0")) {
                    //生成订单成功调用PaymentOrderActivity
                    Intent intent = new Intent(ConfirmOrderActvity.this, PaymentOrderActivity.class);
                    String ordercode = confirmOrderReturnBean.getOrdercode();
                    intent.putExtra("ordercode", ordercode);
                    intent.putExtra("ordeje", confirmOrderReturnBean.getOrdeje());
                    // The locally summed total is sent next to the server's ordeje value.
                    intent.putExtra("TotalPrice_test", orderTotal);
                    startActivityForResult(intent, 4);
                } else {
                    Toast.makeText(getApplicationContext(), confirmOrderReturnBean.getErrcode().toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Server error: only the HTTP code is logged and shown.
                Log.d("getGoodsOverViewBean网址", "post失败：" + code);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "onError post失败：" + code, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes the activity, and the key event still goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only results carrying data are handled; for request 4 the appResult extra "MainActivity3"
     * closes this screen, "refresh" opens the order list with Index 2 and then closes it, and any
     * other value keeps the screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 4:
                    // The payment screen must put appResult in its result extras, or equals below
                    // throws on null.
                    String appResult = data.getExtras().getString("appResult");
                    Log.d("网址", "MyPaySuccessActivity 得到返回结果" + appResult);
                    if (appResult.equals("MainActivity3")) {
                        //回到主界面
                        this.finish();
                    } else if (appResult.equals("refresh")) {
                        //跳转到订单列表
                        Intent intent = new Intent(this, MyOrdersActivity.class);
                        intent.putExtra("Index", 2);
                        startActivity(intent);
                        this.finish();
                    }
                    break;
            }
        }
    }
}
