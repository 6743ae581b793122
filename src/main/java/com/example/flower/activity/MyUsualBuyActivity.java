/*
 * Shows the logged-in user's regularly bought goods in a pull-to-refresh list, lets them change an
 * item's cart quantity from the list, and keeps a cart-count badge in the action bar up to date. A
 * GET request returns a JSON array that Gson turns into UsualBuyBean objects, and these either
 * replace or extend UsualBuyBean_S, the list the adapter shows. Quantity buttons in
 * MyUsualBuyAdapter post messages to myhandler, which records a rollback count and calls
 * submitShoppingCar, which in turn calls postCartChange. If the cart update fails, the item at the
 * same position is set back to rollbackBuyNumber. Each request goes through the OkHttpHelp
 * singleton, and its callbacks write straight to the views and the shared fields.
 */
package com.example.flower.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.flower.R;
import com.example.flower.adapter.Event_index;
import com.example.flower.adapter.MyUsualBuyAdapter;
import com.example.flower.bean.GoodShoppingCarSubmit;
import com.example.flower.bean.User;
import com.example.flower.bean.UsualBuyBean;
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

public class MyUsualBuyActivity extends AppCompatActivity {
    Context context;
    LinearLayout layoutGotoCart;
    TextView right_imbt, textView_IntegralReturnStatus, textView_buttonRefresh;
    MyUsualBuyAdapter myUsualBuyAdapter;
    /**
     * The list the adapter shows; postCartChange indexes into it by adapter position to roll back
     * a count, so positions must match this list's order.
     */
    List<UsualBuyBean> UsualBuyBean_S = new ArrayList<>();
    List<UsualBuyBean> UsualBuyBean_STemp = new ArrayList<>();
    ImageButton left_imbt;
    RefreshListView listView_buyUsual;
    FrameLayout FrameLayout_loading;
    ProgressBar progressBarLoading;
    /**
     * Holds the argument of the latest getUsualBuyDetailList call, because the success callback
     * runs later and reads this field to choose between replacing and appending.
     */
    boolean ifrefresh = true;
    /**
     * Set true when a list request starts and false on every failure, error and success path;
     * loadingMore only acts while it is false.
     */
    boolean isLoading = false;
    int currentPage = 1;
    GoodShoppingCarSubmit goodShoppingCarSubmit;
    User user;
    LoadingDialog loadingDialog;
    /**
     * The quantity to restore if the next cart change fails; there is a single field, so it always
     * belongs to the most recent submit.
     */
    int rollbackBuyNumber = 0;
    int countgoods;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getApplicationContext();
        // Runs before setContentView; it binds right_imbt, which getOrderCartCount later writes,
        // so it must run before initialization.
        ActionBarInitialization("经常购买");
        setContentView(R.layout.activity_buy_usual);
        // Must run before setViewListener, which attaches listeners to listView_buyUsual, assigned
        // here.
        initialization();
        setViewListener();
    }


    public void initialization() {
        // Every request URL reads user.getUserId(), so a null user here makes each request method
        // throw.
        user = UserData.getUserInfo(context);
        FrameLayout_loading = (FrameLayout) findViewById(R.id.FrameLayout_loading);
        // The loading overlay stays up and the list stays hidden until a response produces a
        // non-empty list.
        FrameLayout_loading.setVisibility(View.VISIBLE);
        progressBarLoading = (ProgressBar) findViewById(R.id.progressBarLoading);
        textView_IntegralReturnStatus = (TextView) findViewById(R.id.textView_IntegralReturnStatus);
        textView_buttonRefresh = (TextView) findViewById(R.id.textView_buttonRefresh);


        listView_buyUsual = (RefreshListView) findViewById(R.id.listView_buyUsual);
        listView_buyUsual.setVisibility(View.GONE);
        // The adapter gets myhandler so that its quantity controls can report changes back to this
        // activity.
        myUsualBuyAdapter = new MyUsualBuyAdapter(getApplicationContext(), myhandler);
        listView_buyUsual.setAdapter(myUsualBuyAdapter);
        // The list request and the cart-count request run independently, so their callbacks can
        // arrive in either order.
        getUsualBuyDetailList(true);
        getOrderCartCount();
    }

    public void setViewListener() {
        listView_buyUsual.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(getApplicationContext(), "" + position, Toast.LENGTH_SHORT).show();
            }
        });
        listView_buyUsual.setOnRefreshDataListener(new RefreshListView.OnRefreshDataListener() {
            @Override
            public void refresdData() {
                if (!isLoading) {
                }
            }

            @Override
            public void loadingMore() {
                // When no list request is running, the footer is closed after 2000 ms with the
                // same refreshStateFinish(true) call onSuccess makes for an empty load-more page.
                if (!isLoading) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView_buyUsual.refreshStateFinish(true);
                        }
                    }, 2000);
                }
            }
        });
    }

    /**
     * Replaces the default bar with a custom layout: the left button closes the screen,
     * layoutGotoCart opens the cart, and right_imbt is kept for the count badge.
     */
    public void ActionBarInitialization(String name) {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeAsUpIndicator(R.mipmap.arrow_right);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_layout3);
        actionBar.setElevation(0);
        TextView TextTitile = (TextView) actionBar.getCustomView().findViewById(R.id.TextTitile);
        TextTitile.setText(name);
        left_imbt = (ImageButton) actionBar.getCustomView().findViewById(R.id.left_imbt);
        left_imbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        right_imbt = (TextView) actionBar.getCustomView().findViewById(R.id.right_imbt);

        layoutGotoCart = (LinearLayout) actionBar.getCustomView().findViewById(R.id.layoutGotoCart);
        layoutGotoCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyUsualBuyActivity.this, HomeCartActivity.class);
                // The receiving activity must read this exact key and value to know it was opened
                // from here.
                intent.putExtra("FromActivty", "MyUsualBuyActivity");
                startActivity(intent);
            }
        });
    }

    /**
     * A true argument reloads from page 1 and replaces the list; false advances currentPage and
     * appends. isLoading stays true until one of the callbacks clears it.
     */
    private void getUsualBuyDetailList(boolean ifrefresh) {

        isLoading = true;
        this.ifrefresh = ifrefresh;
        if (ifrefresh) {
            currentPage = 1;
        } else {
            currentPage++;
        }
        String parameterUserId = "&userId=" + user.getUserId();
        String url = "http://shop.example/wx/interface/queryRegularPurchase.do?" + parameterUserId;
        Log.d("登入网址", url);
        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();

        okHttpHelp.get(url, new BaseCallBack<String>() {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onFailure(Request request, IOException e) {
                isLoading = false;
                // A transport failure reuses the overlay's status text and shows the refresh text
                // in place of the progress bar.
                textView_IntegralReturnStatus.setText("网络不畅");
                progressBarLoading.setVisibility(View.GONE);
                textView_buttonRefresh.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Response response, String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<UsualBuyBean>>() {
                }.getType();
                // Gson reads the whole body as a JSON array of UsualBuyBean, so "[]" gives an
                // empty list of size 0.
                UsualBuyBean_STemp = gson.fromJson(result, type);
                Log.d("网址", "AllGoodDetialBean_STemp.soze" + UsualBuyBean_STemp.size());
                //是刷新数据
                if (MyUsualBuyActivity.this.ifrefresh) {
                    // On a refresh, the new list replaces the old one entirely and is handed to
                    // the adapter before notifying it.
                    MyUsualBuyActivity.this.UsualBuyBean_S = UsualBuyBean_STemp;
                    myUsualBuyAdapter.setFileList(UsualBuyBean_S);
                    myUsualBuyAdapter.notifyDataSetChanged();
                    listView_buyUsual.refreshStateFinish();
                }
                //加载更多数据
                else {
                    UsualBuyBean_STemp = gson.fromJson(result, type);
                    // An empty load-more page appends nothing and closes the footer with true; a
                    // page of, say, 4 items is appended after the existing ones.
                    if (UsualBuyBean_STemp.size() == 0) {
                        listView_buyUsual.refreshStateFinish(true);
                    } else {
                        UsualBuyBean_S.addAll(UsualBuyBean_STemp);
                        myUsualBuyAdapter.notifyDataSetChanged();
                        listView_buyUsual.refreshStateFinish();
                    }
                }
                // Visibility depends on the total list, not on this page: if 10 items are shown
                // and a load-more returns 0, the list stays visible.
                if (UsualBuyBean_S.size() > 0) {
                    listView_buyUsual.setVisibility(View.VISIBLE);
                    FrameLayout_loading.setVisibility(View.GONE);
                } else {
                    textView_IntegralReturnStatus.setText("没有数据");
                    progressBarLoading.setVisibility(View.GONE);
                    textView_buttonRefresh.setVisibility(View.VISIBLE);
                }
                isLoading = false;
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                System.out.println("GetGridViewData--" + "onError--");
                // A server error shows its status text but, unlike onFailure, hides the refresh
                // text.
                textView_IntegralReturnStatus.setText("网络错误");
                progressBarLoading.setVisibility(View.GONE);
                textView_buttonRefresh.setVisibility(View.GONE);
                isLoading = false;
            }
        });

    }


    /**
     * Reads messages with what == 1 and a Bundle holding EventId, position, BuyNum, storeId,
     * goodsid and price. BuyNum is treated as the quantity after the change, so the rollback value
     * is one step back: a decrement from 3 gives BuyNum 2 and a rollback of 3.
     */
    Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int EventId = msg.getData().getInt("EventId", -1);
                switch (EventId) {
                    case Event_index.Subtraction:
                        int position = msg.getData().getInt("position");
                        int BuyNum = msg.getData().getInt("BuyNum");
                        rollbackBuyNumber = BuyNum + 1;
                        String storeId = msg.getData().getString("storeId");
                        String goodsid = msg.getData().getString("goodsid");
                        double price = msg.getData().getDouble("price");
                        submitShoppingCar(BuyNum, storeId, goodsid, price, position);
                        break;
                    case Event_index.Additon:
                        // These variables are declared in the Subtraction case and reused here,
                        // because all cases share the switch block's scope.
                        position = msg.getData().getInt("position");
                        BuyNum = msg.getData().getInt("BuyNum");
                        rollbackBuyNumber = BuyNum - 1;
                        storeId = msg.getData().getString("storeId");
                        goodsid = msg.getData().getString("goodsid");
                        price = msg.getData().getDouble("price");
                        submitShoppingCar(BuyNum, storeId, goodsid, price, position);
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Shows a modal loading dialog, then wraps a single JsonString entry carrying the full new
     * count (not a delta), the store and the price into a GoodShoppingCarSubmit for this user. It
     * serializes that to JSON and passes it, along with the list position needed for any rollback,
     * to postCartChange.
     */
    public void submitShoppingCar(int BuyNum, String storeId, String goodsid, double price, int position) {
        loadingDialog = new LoadingDialog(MyUsualBuyActivity.this, R.layout.login_or_loading_dialog, R.style.Theme_dialog);
        TextView mMessage = (TextView) loadingDialog.findViewById(R.id.message);
        loadingDialog.show();
        mMessage.setText("正在提交购物车...");
        goodShoppingCarSubmit = null;
        //这是购物车内提交的数据
        goodShoppingCarSubmit = new GoodShoppingCarSubmit();
        List<GoodShoppingCarSubmit.JsonString> jsonStrings = new ArrayList<>();
        GoodShoppingCarSubmit.JsonString jsonString = new GoodShoppingCarSubmit.JsonString();
        jsonString.setCount(BuyNum);
        jsonString.setGoodsId(goodsid);
        jsonString.setPrice(price);
        jsonString.setStoreId(storeId);
        jsonStrings.add(jsonString);
        goodShoppingCarSubmit.setJsonString(jsonStrings);
        goodShoppingCarSubmit.setUserId(user.getUserId());
        Gson gson = new Gson();
        String goStr = gson.toJson(goodShoppingCarSubmit);
        postCartChange(goStr, position
        );


    }

    /**
     * Sends the cart JSON as a query parameter on a GET request. On a success body it refreshes
     * the badge; on any other body, a failure or an error, it restores the item's count from
     * rollbackBuyNumber and redraws the list. Every path dismisses the dialog.
     */
    private void postCartChange(String cartJson, int position) {
        String parameterJsonString = "jsonString=" + cartJson;
        Log.d("getGoodsOverViewBean网址", "condiction是：" + cartJson);
        String url = "http://shop.example/wx/interface/changeCartByWrite.do?&" + parameterJsonString;
        Log.d("getGoodsOverViewBean网址", "网址是：" + url);

        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();

        okHttpHelp.get(url, new BaseCallBack<String>() {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("getGoodsOverViewBean网址", "post失败：" + e.toString());
                Toast.makeText(getApplicationContext(), "网络不畅，提交失败", Toast.LENGTH_SHORT).show();
                // position comes from the adapter message, and rollbackBuyNumber is whatever the
                // latest handler call stored.
                UsualBuyBean_S.get(position).setCount(rollbackBuyNumber);
                myUsualBuyAdapter.notifyDataSetChanged();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {

                // Success is a substring test: any body containing the word "success" counts,
                // whatever else it says.
                if (result.contains("success")) {
                    Log.d("getGoodsOverViewBean网址", "post成功：" + result);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // Only a successful change triggers a fresh cart-count request to update the
                    // badge.
                    getOrderCartCount();

                } else {
                    Log.d("getGoodsOverViewBean网址", "post失败：" + result);
                    Toast.makeText(getApplicationContext(), "提交购物车失败", Toast.LENGTH_SHORT).show();
                    UsualBuyBean_S.get(position).setCount(rollbackBuyNumber);
                    myUsualBuyAdapter.notifyDataSetChanged();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Log.d("getGoodsOverViewBean网址", "post失败：" + code);
                Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
                UsualBuyBean_S.get(position).setCount(rollbackBuyNumber);

                myUsualBuyAdapter.notifyDataSetChanged();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });

    }

    private void getOrderCartCount() {
        // Expects the response body to be a bare decimal integer, such as "5".
        String url = "http://shop.example/wx/interface/queryOrderCartCount.do?userId=" + user.getUserId();
        Log.d("getGoodsOverViewBean网址", url);
        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        okHttpHelp.get(url, new BaseCallBack<String>() {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onFailure(Request request, IOException e) {
                right_imbt.setVisibility(View.VISIBLE);
                // Both failure paths show the literal text "null" on the badge, not a number.
                right_imbt.setText("null");
            }

            @Override
            public void onSuccess(Response response, String OrderCartCount) {
                // Integer.parseInt throws NumberFormatException on any body that is not a plain
                // integer, for example one with surrounding whitespace or JSON.
                countgoods = Integer.parseInt(OrderCartCount);
                // A count of 0 or below hides the badge; a count of 7 shows "7".
                if (countgoods <= 0) {
                    right_imbt.setVisibility(View.GONE);
                } else {
                    right_imbt.setVisibility(View.VISIBLE);
                    right_imbt.setText(countgoods + "");
                }


            }

            @Override
            public void onError(Response response, int code, Exception e) {
                right_imbt.setVisibility(View.VISIBLE);
                right_imbt.setText("null");
            }
        });
    }


}
