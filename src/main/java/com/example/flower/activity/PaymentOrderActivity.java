/*
 * Shows an order payment screen and returns its outcome to the screen that opened it. onCreate
 * reads the order code and amount from the launching intent and starts a 30-minute countdown. It
 * then fires two independent requests: one for the payable amount, which fills
 * paymentTotalMany9bean and toPayfund, and one for the account balance, which fills
 * personalCenterBean. The radio listener sets payWay, and the confirm button reads payWay together
 * with those asynchronously filled fields to pay either from the balance or through WXPayUtils.
 * Results arrive either by the broadcast or from the success screen; both paths set result code 3
 * with an "appResult" extra and finish.
 */
package com.example.flower.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.flower.R;
import com.example.flower.bean.PaymentTotalMany9bean;
import com.example.flower.bean.PersonalCenterBean;
import com.example.flower.bean.User;
import com.example.flower.global.UserData;
import com.example.flower.http.BaseCallBack;
import com.example.flower.http.OkHttpHelp;
import com.example.flower.util.CustomNestRadioGroup;
import com.example.flower.util.MyRadioButton;
import com.example.flower.util.TimerTextView;
import com.example.flower.wxapi.WXPayUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Request;
import okhttp3.Response;

//确认支付订单
public class PaymentOrderActivity extends AppCompatActivity {

    Context context;

    TimerTextView textTryPay;
    TextView text_idGroup,
            orderGross,
            text_yuE,
            text_confirm;
    CustomNestRadioGroup RadioGroup_payMethod;
    MyRadioButton MyRadioButton1,
                  MyRadioButton2;

    /**
     * Handed to textTryPay in initalization; when the countdown reaches zero, the text watcher
     * closes the screen.
     */
    long[] times = {0, 0, 30, 0};  //分别代表 0日 0时 30分 0秒
    /**
     * Stays empty until a payment option is accepted by the radio listener. The confirm button
     * refuses to pay while it is empty.
     */
    String payWay = "";
    /**
     * Must parse as a double, because the radio listener subtracts it from the balance. It is
     * defaulted to "0.00" when the extra is missing, and the amount request sends "0.01" if it is
     * empty.
     */
    String ordeje = "0.00";
    double orderTotal = 0.00;

    /**
     * Null until the amount request succeeds. The confirm button checks for that null before
     * starting either payment path.
     */
    PaymentTotalMany9bean paymentTotalMany9bean;
    /**
     * Its personalstatus stays null until the balance request succeeds. The radio listener treats
     * null as an insufficient balance.
     */
    PersonalCenterBean personalCenterBean = new PersonalCenterBean();   //得到服务器账户余额服务信息
    User user;   //得到当前用户信息
    String ordercode; //订单号从上几页传来
    /**
     * Empty until a non-negative amount reply arrives. It then holds the server amount, or ordeje
     * when the server returns 0.
     */
    String toPayfund="";


    String payResult = "";

    LoadingDialog loadingDialog;

    /**
     * Registered in onCreate for the action "PaymentOrderActivity" and unregistered in onDestroy.
     * It forwards the broadcast's "value" extra as "appResult".
     */
    BroadcastReceiver PaymentOrderBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                    payResult = intent.getStringExtra("value");
                    Log.d("网址", "从广播得得到结果" + payResult);

                    Intent i = new Intent();
                    Bundle c = new Bundle();

                    c.putString("appResult", payResult);
                    i.putExtras(c);
                    // Code 3 and the "appResult" key match onActivityResult, so the caller
                    // receives the same shape whichever path reports the result.
                    PaymentOrderActivity.this.setResult(3, i);
                    finish();

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarInitialization("确认支付");


        //接收从上一页传导过来得数据
        Intent intent = getIntent();
        ordercode = intent.getStringExtra("ordercode");
        // getStringExtra returns null when the extra is absent, which the next check replaces.
        ordeje = intent.getStringExtra("ordeje");
        //如果没有值赋初始
        if (ordeje == null) {
            ordeje = "0.00";
        }

        // Falls back to 0 when the extra is absent.
        orderTotal = intent.getDoubleExtra("TotalPrice_test",0);




        // The layout must be set before initalization, because it looks up every view with
        // findViewById.
        setContentView(R.layout.activity_payment_order);
        context = getApplicationContext();




        // Views must exist before setViewListener attaches listeners to them, so these two calls
        // cannot swap.
        initalization();
        setViewListener();


        //注册接收支付结果的广播
        registerReceiver(PaymentOrderBroadcast, new IntentFilter("PaymentOrderActivity"));

    }

    /**
     * Replaces the action bar title with a custom layout, writes name into it, and makes its left
     * button close the screen without setting a result.
     */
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


    /**
     * user is loaded first because both requests below build their query strings from its id and
     * openid.
     */
    public void initalization() {

        //controls
        user = UserData.getUserInfo(context);   //得到当前用户信息

        text_idGroup = (TextView) findViewById(R.id.text_idGroup);
        orderGross = (TextView) findViewById(R.id.orderGross);
        text_yuE = (TextView) findViewById(R.id.text_yuE);
        text_confirm = (TextView) findViewById(R.id.text_confirm);
        RadioGroup_payMethod = (CustomNestRadioGroup) findViewById(R.id.RadioGroup_payMethod);
        MyRadioButton1 = (MyRadioButton) findViewById(R.id.MyRadioButton1);
        MyRadioButton1.setmDrawableSize(45);
        MyRadioButton1.setDrawableRight(context.getResources().getDrawable(R.drawable.my_radio_button));
        MyRadioButton1.setEnabled(true);
        MyRadioButton2 = (MyRadioButton) findViewById(R.id.MyRadioButton2);
        MyRadioButton2.setmDrawableSize(45);
        MyRadioButton2.setDrawableRight(context.getResources().getDrawable(R.drawable.my_radio_button));
        MyRadioButton2.setEnabled(true);

        textTryPay = (TimerTextView) findViewById(R.id.textTryPay);
        // The countdown is configured and then started. Each tick changes the text, and that
        // drives the watcher in setViewListener.
        textTryPay.setifhideZeroHighPosition(true, true);
        textTryPay.setPrefixContend("剩余 : ");
        textTryPay.setTimes(times);
        textTryPay.beginRun();

        //values
        getGeRenZhangTai();

        // Both requests run at the same time and finish independently; neither waits for the
        // other.
        sentconfirmOrderPayBeanJsonToServer();
    }


    //支付成功页返回时，把结果传回上一页并结束
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // data is null when the success screen closes without a result, and nothing is forwarded
        // then.
        if (data != null) {
            switch (requestCode) {
               // This request code is the one payByYuE uses when it opens the success screen.
               case ResultFromActivityIndex.MyPaySuccessActivity: {
                       String appResult = data.getExtras().getString("appResult");
                       Log.d("网址", "MyPaySuccessActivity 得到返回结果" + appResult);

                       Intent i = new Intent();
                       Bundle c = new Bundle();

                       c.putString("appResult", appResult);
                       i.putExtras(c);
                       setResult(3, i);

                       finish();
                   }
                    break;
            }
        }
    }

    public void setViewListener() {

        textTryPay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every countdown tick. Once the time is over, the screen closes without
                // setting a result.
                if (textTryPay.isTrytimeOver()) {
                    finish();   //试验剩余时间到了结束
                }
            }
        });

        //支付方式+check判断：余额不足就转换到微信！！！！
        RadioGroup_payMethod.setOnCheckedChangeListener(new CustomNestRadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CustomNestRadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.MyRadioButton1:

                        // Example: a balance of "50.00" against an ordeje of "68.00" gives -18 <
                        // 0, so a toast is shown and the second option is checked instead. The
                        // check uses ordeje from the intent, not the server amount.
                        if(personalCenterBean.personalstatus == null || Double.parseDouble(personalCenterBean.personalstatus.getMoney()) - Double.parseDouble(ordeje) < 0){
                            Toast.makeText(context, "余额不足", Toast.LENGTH_SHORT).show();
                            MyRadioButton2.setChecked(true);
                        }else {
                            payWay = "余额";
                            Toast.makeText(context, payWay + "付款", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case R.id.MyRadioButton2:
                        payWay = "微信";
                        Toast.makeText(context, payWay + "付款", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });

        //确认付款：按所选方式发起支付
        text_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payWay == "") {
                    Toast.makeText(context, "请先选择付款方式", Toast.LENGTH_SHORT).show();
                } else if (ordercode != null && !ordercode.equals("") && paymentTotalMany9bean != null) {
                    if(payWay == "余额") {
                        // If toPayfund is still empty, the server amount is passed as is.
                        // Otherwise toPayfund is parsed; for example, "59.5" becomes 59.5.
                        payByYuE(toPayfund.equals("") ? paymentTotalMany9bean.getOrdejezf() : Double.parseDouble(toPayfund), paymentTotalMany9bean.getOrdercode());
                    }else if(payWay == "微信") {
                        // This hands off to the two-argument overload, which starts the WXPayUtils
                        // payment.
                        sentconfirmOrderPayBeanJsonToServer(paymentTotalMany9bean.getOrdejezf(), paymentTotalMany9bean.getOrdercode());
                    }
                } else {
                    Toast.makeText(context, "调起支付错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



    //向服务器查询订单应付金额
    private void sentconfirmOrderPayBeanJsonToServer() {
        // The loading dialog is stored in the field so that every callback branch can dismiss it.
        loadingDialog = new LoadingDialog(PaymentOrderActivity.this, R.layout.login_or_loading_dialog, R.style.Theme_dialog);
        TextView tvHintMessage = (TextView) loadingDialog.findViewById(R.id.message);
        tvHintMessage.setText("数据提交中...");
        loadingDialog.show();

        // ordeje is already defaulted in onCreate, so this branch only catches an empty string.
        if (ordeje == null || ordeje.equals("")) {
            ordeje = "0.01";
        }

        String parameterMoney = "&ordeje=" + ordeje;
        String parameterOrdercode = "&ordercode=" + ordercode;
        String parameterUserid = "&userid=" + user.getUserId();

        // ordeje, the order code and the user id are appended as query parameters of a GET
        // request.
        String url = "http://shop.example/wx/interface/totalmoney.do?&" + parameterMoney +parameterOrdercode+parameterUserid;

        Log.d("getGoodsOverViewBean网址", "网址是：" + url);

        final OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        okHttpHelp.get(url, new BaseCallBack<String>() {

            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("getGoodsOverViewBean网址", "post失败：" + e.toString());
                if (loadingDialog != null)
                    loadingDialog.dismiss();  //关闭loading动画
                Toast.makeText(getApplicationContext(), "onFailure post失败：" + e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                Log.d("getGoodsOverViewBean网址", "onSuccess:  " + result);

                Gson gson = new Gson();
                Type type = new TypeToken<PaymentTotalMany9bean>() {
                }.getType();
                // Gson maps the reply onto PaymentTotalMany9bean. The callbacks below read
                // getOrdejezf and getOrdercode from it.
                paymentTotalMany9bean = gson.fromJson(result, type);

                // A negative amount only shows a toast. The amount view and toPayfund are left
                // unchanged, so toPayfund stays empty.
                if(paymentTotalMany9bean.getOrdejezf() < 0)
                {
                    Toast.makeText(getApplicationContext(), "支付失败，金额有误", Toast.LENGTH_SHORT).show();
                }else {
                    // A zero amount falls back to the intent's figure. Example: a server reply of
                    // 0 with ordeje "68.00" shows ￥68.00 and sets toPayfund to "68.00". A reply of
                    // 59.5 shows ￥59.5 and sets toPayfund to "59.5".
                    if(paymentTotalMany9bean.getOrdejezf() == 0)
                    {
                        orderGross.setText("订单金额: ￥"  + ordeje);
                        toPayfund = ordeje;
                    }else {
                        orderGross.setText("订单金额: ￥"  + paymentTotalMany9bean.getOrdejezf());
                        toPayfund = "" + paymentTotalMany9bean.getOrdejezf();
                    }

                    text_idGroup.setText(paymentTotalMany9bean.getOrdercode());
                }

                //完成后把弹出框消失
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }

            @Override
            public void onError(Response response,int code, Exception e) {
                Log.d("getGoodsOverViewBean网址", "post失败：" + code);
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "onError post失败：" + code, Toast.LENGTH_SHORT).show();
            }
        });
    }      //sentconfirmOrderPayBeanJsonToServer()


    //使用账户余额支付
    public void payByYuE(double money, String orderId){
        // Pays from the account balance with the amount, order id and the user's openId. On
        // success it opens the success screen for a result.
        loadingDialog = new LoadingDialog(PaymentOrderActivity.this, R.layout.login_or_loading_dialog, R.style.Theme_dialog);
        TextView tvHintMessage = (TextView) loadingDialog.findViewById(R.id.message);
        tvHintMessage.setText("数据提交中...");
        loadingDialog.show();

        String parameterMoney = "money=" + money;
        String parameterOrderId = "&orderId=" + orderId;
        String parameterOpenId = "&openId=" + user.getOpenId();

        String url = "http://shop.example/wx/interface/doPayOrder.do?" + parameterMoney +parameterOrderId+parameterOpenId;

        Log.d("登入网址", url);


        final OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        okHttpHelp.get(url, new BaseCallBack<String>() {

            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onFailure(Request request, IOException e) {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Success is detected by a plain substring match on an errcode of "0" in the raw
                // reply, not by parsing JSON.
                if(result.contains("\"errcode\":\"0\"")) {
                    // Lowers the shown balance locally instead of reloading it. Example:
                    // (100.0*100 - 68.0*100)/100 = 32.0, which is shown as "32.0". personalstatus
                    // was non-null when the balance option was accepted.
                    personalCenterBean.personalstatus.setMoney(""+(Double.parseDouble(personalCenterBean.personalstatus.getMoney())*100-money*100)/100);
                    text_yuE.setText("账户余额: ￥" + personalCenterBean.personalstatus.getMoney());

                    if (loadingDialog != null)
                        loadingDialog.dismiss();


                    Intent intent = new Intent(PaymentOrderActivity.this,MyPaySuccessActivity.class);
                    // The success screen's reply comes back through onActivityResult under this
                    // request code.
                    startActivityForResult(intent,ResultFromActivityIndex.MyPaySuccessActivity);
                }else {

                    if (loadingDialog != null)
                        loadingDialog.dismiss();

                    // Takes the toast text from the raw reply by dropping as many leading
                    // characters as the errcode prefix's length plus one, and the last two
                    // characters.
                    String resultTemp = result.substring("\"errcode\":\"".length() + 1,result.length() - 2);
                    Toast.makeText(getApplicationContext(), resultTemp, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response,int code, Exception e) {
                System.out.println("GetGridViewData--onError--");
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), code + "", Toast.LENGTH_SHORT).show();
            }
        });

    }

    //调起微信支付
    private void sentconfirmOrderPayBeanJsonToServer(double money, String orderId) {
        // The second argument is the notification address handed to WXPayUtils.
        WXPayUtils pay = new WXPayUtils(PaymentOrderActivity.this, "http://shop.example/wx/wx_notice.do");
        // The amount comes from the toPayfund string and the order code from the server reply; the
        // method's own parameters are not read.
        pay.pay("示例商城",toPayfund,paymentTotalMany9bean.getOrdercode());

    }

    //获取账户余额
    private void getGeRenZhangTai() {

        // The callback's type argument is Personalstatus, and onSuccess stores the object it
        // receives. Failures and errors leave personalstatus null, so the balance option keeps
        // being refused.
        String url = "http://shop.example/wx/interface/getUserAccount.do?userId=" + user.getUserId()+"&openid="+user.getOpenId();

        Log.d("登入网址", url);

        final OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        okHttpHelp.get(url, new BaseCallBack<PersonalCenterBean.Personalstatus>() {

            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onSuccess(Response response, PersonalCenterBean.Personalstatus personalstatus) {
                personalCenterBean.personalstatus = personalstatus;
                // The balance view is only filled here and after a balance payment.
                text_yuE.setText("账户余额: ￥" + personalCenterBean.personalstatus.getMoney());
            }

            @Override
            public void onError(Response response,int code, Exception e) {
                System.out.println("GetGridViewData--onError--");
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate. Once the screen is destroyed, no later
        // payment broadcast reaches it.
        unregisterReceiver(PaymentOrderBroadcast);
    }
}
