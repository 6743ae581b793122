/*
 * Shows one order's details. onCreate reads the order id from the launching Intent, binds the
 * views and loads the stored user, then getDetialInfo fetches the order as JSON with that id and
 * the user id. Its success callback parses the JSON with Gson, fills the header fields and
 * inflates one row per order item, choosing that row's action buttons from the item's numeric
 * state. The buttons open the refund, logistics or review screens, or call drawbackDirect. Tapping
 * a store name, a returned screen's result, or a successful direct refund all set result code 2
 * with appResult "refresh" and then finish, so the caller can reload.
 */
package com.example.flower.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.flower.R;
import com.example.flower.bean.MyOrderListDetailBean;
import com.example.flower.bean.User;
import com.example.flower.global.UserData;
import com.example.flower.http.BaseCallBack;
import com.example.flower.http.OkHttpHelp;
import com.example.flower.util.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Request;
import okhttp3.Response;

public class MyOrderListDetail extends AppCompatActivity {
    /**
     * Application context set in onCreate; used to load the user and to inflate item rows.
     */
    Context context;
    /**
     * Order id from the "mainId" extra; sent on the first load and on every refresh.
     */
    String mainId;
    String DetailId;
    TextView text_name;
    TextView text_phone;
    TextView text_address;
    TextView text_delivery;
    TextView text_couponMoney;
    TextView text_practicalCost;
    TextView text_orderNumber;
    TextView text_orderCreateDate;
    LinearLayout addElements;
    /**
     * Overlay covering the content while loading; shown at start and on errors, and hidden only
     * after a successful parse has built all rows.
     */
    FrameLayout FrameLoad;
    ProgressBar progressBarLoading;
    TextView textView_IntegralReturnStatus;
    TextView textView_buttonRefresh;

    /**
     * Loaded in initilization; its user id goes into both request URLs, so initilization must run
     * before getDetialInfo or drawbackDirect is used.
     */
    User user;
    MyOrderListDetailBean myOrderListDetailBean;
    /**
     * The dialog and its builder are fields so that the confirm callback created in the click
     * listener can read the type chosen in the most recently created dialog.
     */
    ChooseAfterSaleDialog chooseAfterSaleDialog;
    ChooseAfterSaleDialog.Builder chooseAfterSaleDialogBuilder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getApplicationContext();
        // The layout must be set before ActionBarInitialization and initilization look up views.
        setContentView(R.layout.activity_my_order_detail);
        ActionBarInitialization("订单详情");
        Intent intent = getIntent();
        // Read before initilization, because initilization starts the request that uses it.
        mainId = intent.getStringExtra("mainId");
        DetailId = intent.getStringExtra("DetailId");
        Log.d("getGoodsOverViewBean网址",mainId);
        initilization();
        setViewListenner();
    }
    /**
     * Replaces the standard action bar title with a custom layout holding a title and a back
     * button; assumes the theme supplies a support action bar, because the result is used without
     * a check.
     */
    public void ActionBarInitialization(String name){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);//确定是否显示返回箭头。
        actionBar.setHomeAsUpIndicator(R.mipmap.arrow_right);   //设置导航图标
        actionBar.setHomeButtonEnabled(false);        //确定应用程序图标是否可点击。
        actionBar.setDisplayShowHomeEnabled(false);// 设置是否要显示应用程序的图标
        actionBar.setDisplayShowTitleEnabled(false);//确定是否显示应用程序的标题。
        actionBar.setDisplayShowCustomEnabled(true);//确定是否显示自定义视图。
        actionBar.setCustomView(R.layout.actionbar_layout);
        //设置是否在顶部层叠
        actionBar.setElevation(0);


        // The title and back button live inside the custom view, so they can only be found after
        // setCustomView.
        TextView TextTitile =(TextView)actionBar.getCustomView().findViewById(R.id.TextTitile);
        TextTitile.setText(name);
        ImageButton left_imbt =(ImageButton)actionBar.getCustomView().findViewById(R.id.left_imbt);
        left_imbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here sets no result, so the caller receives the default cancelled
                // result.
                MyOrderListDetail.this.finish();
            }
        });


    }

    /**
     * Binds views, shows the loading overlay, loads the user and then starts the first load, in
     * that order.
     */
    public void initilization(){
        text_name = (TextView)findViewById(R.id.text_name);
        text_phone = (TextView)findViewById(R.id.text_phone);
        text_address = (TextView)findViewById(R.id.text_address);
        text_delivery = (TextView)findViewById(R.id.text_delivery);
        text_couponMoney = (TextView)findViewById(R.id.text_couponMoney);
        text_practicalCost = (TextView)findViewById(R.id.text_practicalCost);
        text_orderNumber = (TextView)findViewById(R.id.text_orderNumber);
        text_orderCreateDate = (TextView)findViewById(R.id.text_orderCreateDate);
        addElements = (LinearLayout)findViewById(R.id.addElements);
        FrameLoad=(FrameLayout)findViewById(R.id.FrameLoad);
        // Visible from the start so the spinner shows until onSuccess hides the overlay.
        FrameLoad.setVisibility(View.VISIBLE);
        progressBarLoading = (ProgressBar)findViewById(R.id.progressBarLoading);
        textView_IntegralReturnStatus =(TextView)findViewById(R.id.textView_IntegralReturnStatus);
        textView_buttonRefresh = (TextView)findViewById(R.id.textView_buttonRefresh);

        user = UserData.getUserInfo(context);
        if(user.getIsLogin()!=1){//未登陆

        }
        getDetialInfo(mainId,user.getUserId());
    }

    public void setViewListenner() {
        // The refresh button is shown only by onFailure; it repeats the same request with the same
        // ids.
        textView_buttonRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDetialInfo(mainId,user.getUserId());
            }
        });
    }

    /**
     * Builds a GET URL from the order id and user id, appended as given, and handles the reply
     * through a string callback.
     */
    private void getDetialInfo(String mainId,String userId){
        String parameterMainId = "mainId=" + mainId;
        String parameterUserId = "&userId=" + userId;
        String url = "http://api.shop.example/wx/interface/loadMyOrderDetail.do?" + parameterMainId + parameterUserId;
        Log.d("getGoodsOverViewBean网址", url);

        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        okHttpHelp.get(url, new BaseCallBack<String>(  )	{
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onFailure(Request request, IOException e) {
                // On an IOException the overlay stays up, the spinner gives way to a message, and
                // the refresh button appears so the user can retry.
                FrameLoad.setVisibility(View.VISIBLE);
                textView_IntegralReturnStatus.setVisibility(View.VISIBLE);
                textView_IntegralReturnStatus.setText("网络不畅");
                progressBarLoading.setVisibility(View.GONE);
                textView_buttonRefresh.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Response response, String result) {
                Log.d("getGoodsOverViewBean网址", "onSuccess");
                Gson gson = new Gson();
                // A TypeToken for a non-generic class gives the same Type as
                // MyOrderListDetailBean.class.
                Type type = new TypeToken<MyOrderListDetailBean>() {}.getType();
                myOrderListDetailBean = gson.fromJson(result, type);


                // Assumes the response always holds both the user and the orderMain objects,
                // because their getters are chained without checks.
                text_name.setText(myOrderListDetailBean.getUser().getPersonName());
                text_phone.setText(myOrderListDetailBean.getUser().getPhone());
                text_address.setText(myOrderListDetailBean.getUser().getAddr());
                // Amounts are shown as the strings received, with the currency sign in front.
                text_delivery.setText("运费:￥"+myOrderListDetailBean.getOrderMain().getFreightTotal());
                text_couponMoney.setText("优惠卷金额:￥"+myOrderListDetailBean.getOrderMain().getCouponTotal());
                text_practicalCost.setText("￥"+myOrderListDetailBean.getOrderMain().getPayTotal());
                text_orderNumber.setText(myOrderListDetailBean.getOrderMain().getId());
                text_orderCreateDate.setText(myOrderListDetailBean.getOrderMain().getPayTime());

                // One row per order item; an empty list builds no rows, but the overlay is still
                // hidden.
                for(int i=0;i<myOrderListDetailBean.getOrderMain().getDetail_S().size();i++){
                    // Inflated with no parent, so the row's own root layout parameters are not
                    // applied; it is attached to addElements at the end of the loop.
                    View addView = LayoutInflater.from(context).inflate(R.layout.item_orderlist_detial_element,
                            null);
                    // Final so that every click listener in this row captures this item.
                    final MyOrderListDetailBean.OrderMain.Detail detail = myOrderListDetailBean.getOrderMain().getDetail_S().get(i);
                    TextView text_StoreName = (TextView)addView.findViewById(R.id.text_StoreName);
                    text_StoreName.setText(detail.getStoreName());
                    LinearLayout layout_storeName = (LinearLayout)addView.findViewById(R.id.layout_storeName);
                    // Tapping the store name shows the store id in a toast, then finishes with
                    // result 2 and "refresh".
                    layout_storeName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(MyOrderListDetail.this.getApplicationContext(),"店铺ID" +
                                    detail.getStoreId(),Toast.LENGTH_SHORT).show();
                            Intent i=new Intent();
                            Bundle bundle=new Bundle();
                            bundle .putString("appResult", "refresh");
                            i.putExtras(bundle);
                            MyOrderListDetail.this.setResult(2, i);
                            MyOrderListDetail.this. finish();
                        }
                    });
                    RoundImageView flowerpic = (RoundImageView)addView.findViewById(R.id.flowerpic);
                    // The image URL is a fixed host prefix plus the item's goodsPath.
                    flowerpic.setImageUrl("http://img.shop.example/flower/" + detail.getGoodsPath());
                    TextView text_goodName = (TextView)addView.findViewById(R.id.text_goodName);
                    text_goodName.setText(detail.getGoodsName());
                    TextView text_unitePrice = (TextView)addView.findViewById(R.id.text_unitePrice);
                    text_unitePrice.setText("￥"+detail.getPrice());
                    TextView text_goodXXID = (TextView)addView.findViewById(R.id.text_goodXXID);
                    text_goodXXID.setText(detail.getGoodsCode());
                    TextView text_goodCount = (TextView)addView.findViewById(R.id.text_goodCount);
                    // For example, a count of "2" is shown as "2X".
                    text_goodCount.setText(detail.getCount()+"X");

                    // 设置状态按钮
                    TextView textBody0, textBody1, textBody2, textBody3, textBody4;
                    // Five action slots. Each case below sets the visibility of all five; a state
                    // outside 0 to 8 leaves them as the layout defines them.
                    textBody0 = (TextView) addView.findViewById(R.id.textBody0);
                    textBody1 = (TextView) addView.findViewById(R.id.textBody1);
                    textBody2 = (TextView) addView.findViewById(R.id.textBody2);
                    textBody3 = (TextView) addView.findViewById(R.id.textBody3);
                    textBody4 = (TextView) addView.findViewById(R.id.textBody4);
                    // The state arrives as a string; Integer.parseInt throws NumberFormatException
                    // if it is not numeric.
                    switch (Integer.parseInt(detail.getState())){
                        // States 0 and 1 show a single refund button in slot 3, which opens the
                        // refund screen with type 3.
                        case 0:
                            textBody0.setVisibility(TextView.GONE);
                            textBody1.setVisibility(TextView.GONE);
                            textBody2.setVisibility(TextView.GONE);

                            textBody3.setVisibility(TextView.VISIBLE);
                            textBody3.setText("申请退款");
                            textBody3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    gotoApplyDrawbackActivity(detail.getId(), detail.getPrice(), detail.getCount(),3);
                                }
                            });
                            textBody4.setVisibility(TextView.GONE);
                            break;
                        case 1:
                            textBody0.setVisibility(TextView.GONE);
                            textBody2.setVisibility(TextView.GONE);

                            textBody1.setVisibility(TextView.GONE);

                            textBody3.setVisibility(TextView.VISIBLE);
                            textBody3.setText("申请退款");
                            textBody3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    gotoApplyDrawbackActivity(detail.getId(), detail.getPrice(), detail.getCount(),3);
                                }
                            });
                            textBody4.setVisibility(TextView.GONE);
                            break;
                        // Shows logistics in slot 1 and refund (type 3) in slot 2.
                        case 2://物流跟踪
                            textBody0.setVisibility(TextView.GONE);

                            textBody1.setVisibility(TextView.GONE);

                            // Slot 1 is first hidden and then made visible, so it ends up visible.
                            textBody1.setVisibility(TextView.VISIBLE);
                            textBody1.setText("查看物流");
                            textBody1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    gotoDeliveryDetailActivity(detail.getId());
                                }
                            });

                            textBody2.setVisibility(TextView.VISIBLE);
                            textBody2.setText("申请退款");
                            textBody2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    gotoApplyDrawbackActivity(detail.getId(), detail.getPrice(), detail.getCount(),3);

                                }
                            });

                            textBody3.setVisibility(TextView.GONE);
                            textBody4.setVisibility(TextView.GONE);
                            break;
                        // Shows after-sale in slot 2, logistics in slot 3 and review in slot 4.
                        case 3://申请售后、评价、查看物流
                            textBody0.setVisibility(TextView.GONE);
                            textBody1.setVisibility(TextView.GONE);

                            textBody2.setVisibility(TextView.VISIBLE);
                            textBody2.setText("申请售后");
                            textBody2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel does nothing more; on confirm, a type of -1 means no
                                    // after-sale option was chosen, so a toast asks for one.
                                    // Otherwise the refund screen opens with the chosen type and
                                    // the dialog is dismissed.
                                    chooseAfterSaleDialogBuilder = new ChooseAfterSaleDialog.Builder(MyOrderListDetail.this)
                                            .setNegativeButton("取消", null)
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if(chooseAfterSaleDialog.getType()==-1){
                                                        Toast.makeText(getApplicationContext(),"请选择售后方式",Toast.LENGTH_SHORT).show();
                                                    }else{
                                                        gotoApplyDrawbackActivity(detail.getId(), detail.getPrice(), detail.getCount(),chooseAfterSaleDialog.getType());
                                                        chooseAfterSaleDialog.dismiss();
                                                    }

                                                }
                                            });
                                    // The dialog is stored in the field before it is shown,
                                    // because the confirm callback reads its type from that field.
                                    chooseAfterSaleDialog = chooseAfterSaleDialogBuilder.create();
                                    chooseAfterSaleDialogBuilder.show();
                                }
                            });

                            textBody4.setVisibility(TextView.VISIBLE);
                            textBody4.setText("评价");
                            textBody4.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    gotoGoodAssessActivity(detail.getId(), detail.getPrice(),detail.getGoodsName(),detail.getStoreId(),detail.getGoodsPath());
                                }
                            });

                            textBody3.setVisibility(TextView.VISIBLE);
                            textBody3.setText("查看物流");
                            textBody3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    gotoDeliveryDetailActivity(detail.getId());
                                }
                            });
                            break;
                        // States 4, 5, 6 and 8 hide every action slot.
                        case 4:
                            textBody0.setVisibility(TextView.GONE);
                            textBody1.setVisibility(TextView.GONE);

                            textBody2.setVisibility(TextView.GONE);
                            textBody3.setVisibility(TextView.GONE);
                            textBody4.setVisibility(TextView.GONE);
                            textBody4.setVisibility(TextView.GONE);
                            break;
                        case 5:
                            textBody1.setVisibility(TextView.GONE);
                            textBody0.setVisibility(TextView.GONE);
                            textBody2.setVisibility(TextView.GONE);
                            textBody3.setVisibility(TextView.GONE);
                            textBody4.setVisibility(TextView.GONE);
                            break;
                        case 6:
                            textBody0.setVisibility(TextView.GONE);
                            textBody1.setVisibility(TextView.GONE);

                            textBody2.setVisibility(TextView.GONE);
                            textBody3.setVisibility(TextView.GONE);
                            textBody4.setVisibility(TextView.GONE);
                            break;
                        // Shows a single refund button that calls drawbackDirect at once, without
                        // opening another screen.
                        case 7://直接退款
                            textBody0.setVisibility(TextView.GONE);
                            textBody1.setVisibility(TextView.GONE);

                            textBody2.setVisibility(TextView.GONE);

                            textBody3.setVisibility(TextView.VISIBLE);
                            textBody3.setText("退款");
                            textBody3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    drawbackDirect(detail.getId());
                                }
                            });
                            textBody4.setVisibility(TextView.GONE);
                            break;
                        case 8:
                            textBody0.setVisibility(TextView.GONE);
                            textBody1.setVisibility(TextView.GONE);

                            textBody2.setVisibility(TextView.GONE);

                            textBody3.setVisibility(TextView.GONE);

                            textBody4.setVisibility(TextView.GONE);
                            break;
                    }
                    // The row is attached only after its buttons are set up.
                    addElements.addView(addView);
                }
                // The overlay is hidden only after every row has been added.
                FrameLoad.setVisibility(View.GONE);


            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Unlike onFailure, this shows an error message and hides the refresh button, so
                // no retry is offered from here.
                FrameLoad.setVisibility(View.VISIBLE);
                textView_IntegralReturnStatus.setVisibility(View.VISIBLE);
                textView_IntegralReturnStatus.setText("网络错误");
                progressBarLoading.setVisibility(View.GONE);
                textView_buttonRefresh.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Passes the item id, unit price, count and refund type; the type is 3 from the refund buttons
     * or the dialog's choice from after-sale. It is started for a result, so its return reaches
     * onActivityResult.
     */
    public void gotoApplyDrawbackActivity(String DetailSonOrderId,String unitPrice,String buyNumber,int type) {
        Intent intent = new Intent(this, ApplyDrawbackActivity.class);
        intent.putExtra("detailId", DetailSonOrderId);
        intent.putExtra("unitPrice", unitPrice);
        intent.putExtra("buyNumber", buyNumber);
        intent.putExtra("type", type);
        startActivityForResult(intent, ResultFromActivityIndex.ApplyDrawbackActivity);
    }
    // 点击进入物流界面
    public void gotoDeliveryDetailActivity(String orderId) {
        // The item's detail id is passed under the key "orderId"; started without a result.
        Intent intent = new Intent(this, DeliveryDetailActivity.class);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
    }

    // 点击进入商品评价界面
    public void gotoGoodAssessActivity(String DetailId,String unitPrice,String goodName,String StoreId,String goodpicUrl) {
        // Receives the raw goodsPath, not the full image URL built for the row.
        Intent intent = new Intent(this, GoodAssessActivity.class);
        intent.putExtra("DetailId",DetailId);
        intent.putExtra("unitPrice",unitPrice);
        intent.putExtra("goodName",goodName);
        intent.putExtra("StoreId",StoreId);
        intent.putExtra("goodpicUrl",goodpicUrl);

        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String appResult = data.getExtras().getString("appResult");
            Log.d("网址", "得到返回结果"+appResult);

            Intent i=new Intent();
            Bundle bundle=new Bundle();
            bundle .putString("appResult", "refresh");
            i.putExtras(bundle);
            setResult(2, i);
            finish();
        }
    }
    //直接退款
    public void drawbackDirect(String detailId) {
        String paramterDetailSonOrderId = "detailId=" + detailId;
        String paramterUserId = "&userId=" + user.getUserId();

        String url = "http://api.shop.example/wx/interface/toRefund.do?"+
                paramterDetailSonOrderId + paramterUserId;
        Log.d("登入网址",url);

        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        okHttpHelp.get(url, new BaseCallBack<String>(  )	{
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onSuccess(Response response, String result) {
                Log.d("网址", result);
                // Success is detected by the substring "success" anywhere in the body, so this
                // screen finishes with result 2 and "refresh".
                if(result.contains("success")){
                    Intent i=new Intent();
                    Bundle bundle=new Bundle();
                    bundle .putString("appResult", "refresh");
                    i.putExtras(bundle);
                    setResult(2, i);
                    finish();
                }else {
                    // Extracts the "result" field by text search: for {"result":"fail"} the marker
                    // starts at index 1, and 1 + 10 = 11 begins at "fail\"}", which is cut at the
                    // next quote to give "fail".
                    String appResult = result.substring(result.indexOf("\"result\":\"") + "\"result\":\"".length());
                    appResult = appResult.substring(0,appResult.indexOf("\""));
                    Intent i=new Intent();
                    Bundle bundle=new Bundle();
                    bundle .putString("appResult", appResult);
                    i.putExtras(bundle);
                    // Result 1 carries the message but this screen stays open; the caller receives
                    // it only when this screen later finishes.
                    setResult(1, i);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                System.out.println("GetGridViewData--onError--");
            }
        });
    }
}
