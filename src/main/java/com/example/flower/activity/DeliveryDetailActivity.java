/*
 * Shows the delivery tracking entries for one order. onCreate reads the "orderId" intent extra and
 * builds a custom action bar whose back button finishes the activity. It then puts the screen into
 * a loading state and sends a GET through OkHttpHelp with that id as the detailId query parameter.
 * The callbacks switch between the list and a status frame (spinner, message, refresh button). The
 * refresh button resets the loading state and repeats the same request.
 */
package com.example.flower.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.flower.R;
import com.example.flower.adapter.DeliveryDetialAdapter;
import com.example.flower.bean.DeliverDetialBean;
import com.example.flower.http.BaseCallBack;
import com.example.flower.http.OkHttpHelp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/***
 * 物流详情
 */
public class DeliveryDetailActivity extends AppCompatActivity {
    /**
     * Kept GONE until a response with at least one entry arrives.
     */
    ListView deliveryList;
    DeliveryDetialAdapter deliveryDetialAdapter;
    Context context;
    /**
     * Read from the intent before initialization(), which starts the request with it. If the extra
     * is absent, getStringExtra gives null and the URL ends in the text "null".
     */
    String orderId;//订单编号
    /**
     * Replaced by each successful response, not appended to, so a refresh shows only the latest
     * result.
     */
    List<DeliverDetialBean> DeliverDetialBeanS = new ArrayList<>();

    /**
     * Status frame (spinner, message text, refresh button), shown whenever the list is hidden.
     */
    FrameLayout FrameLoad;
    ProgressBar progressBarLoading;
    TextView textView_IntegralReturnStatus;
    TextView textView_buttonRefresh;


    /**
     * Given to the adapter so it can post messages back. A message with what 1 carries an
     * "EventId" int in its data, read here with -1 as the default.
     */
    Handler myhandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what ==1){
                msg.getData().getInt("EventId",-1);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarInitialization("物流详情");
        setContentView(R.layout.activity_delivery_detail);
        orderId =getIntent().getStringExtra("orderId");
        // The application context, not the activity, is what the adapter receives.
        context = getApplicationContext();
        initialization();
        setViewListener();
    }
    /**
     * Hides the default title and home icon and shows actionbar_layout instead, with the given
     * title in its text view and a back button that closes the screen. Elevation 0 removes the
     * bar's shadow.
     */
    public void ActionBarInitialization(String name){
        ActionBar actionBar =getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeAsUpIndicator(R.mipmap.arrow_right);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setCustomView(R.layout.actionbar_layout);

        actionBar.setElevation(0);

        TextView TextTitile= (TextView) actionBar.getCustomView().findViewById(R.id.TextTitile);
        TextTitile.setText(name);
        ImageButton left_imbt= (ImageButton) actionBar.getCustomView().findViewById(R.id.left_imbt);
        left_imbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Starts in the loading state with the list hidden. The adapter must exist before
     * getDeliveryDetail runs, because onSuccess hands the result to it.
     */
    public void initialization(){
        deliveryList =(ListView) findViewById(R.id.deliveryList);
        deliveryList.setVisibility(View.GONE);
        FrameLoad = (FrameLayout) findViewById(R.id.FrameLoad);
        FrameLoad.setVisibility(View.VISIBLE);
        progressBarLoading = (ProgressBar) findViewById(R.id.progressBarLoading);
        textView_IntegralReturnStatus = (TextView) findViewById(R.id.textView_IntegralReturnStatus);
        textView_buttonRefresh = (TextView) findViewById(R.id.textView_buttonRefresh);

        deliveryDetialAdapter = new DeliveryDetialAdapter(context,myhandler);
        getDeliveryDetail(orderId);
    }
    /**
     * Puts the views back into the same loading state as initialization(), with the spinner and
     * "Loading..." text, and re-requests with the same orderId.
     */
    public void setViewListener(){
        textView_buttonRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameLoad.setVisibility(View.VISIBLE);
                deliveryList.setVisibility(View.GONE);
                progressBarLoading.setVisibility(View.VISIBLE);
                textView_IntegralReturnStatus.setText("Loading...");
                textView_buttonRefresh.setVisibility(View.GONE);
                getDeliveryDetail(orderId);
            }
        });
    }


    /***
     * 获取物流详情
     *
     */
    private void  getDeliveryDetail(String detailId){
        // The id is appended without URL encoding.
        String url="http://cs.flower.example/wx/interface/queryLogistics.do?detailId="+detailId;
        Log.d("getGoodsOverViewBean网址",url);
        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        okHttpHelp.get(url, new BaseCallBack<List<DeliverDetialBean>>() {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onFailure(Request request, IOException e) {
                // Transport failure: hides the spinner and shows the refresh button so the user
                // can retry.
                FrameLoad.setVisibility(View.VISIBLE);
                deliveryList.setVisibility(View.GONE);
                progressBarLoading.setVisibility(View.GONE);
                textView_IntegralReturnStatus.setText("网络不畅");
                textView_buttonRefresh.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Response response, List<DeliverDetialBean> resultS) {
                // The list from the callback becomes both the field and the adapter's data. For
                // example, 3 entries show the list and hide the frame, while 0 entries show the
                // "no data" message with refresh.
                DeliverDetialBeanS =resultS;
                deliveryDetialAdapter.setFileList(DeliverDetialBeanS);
                deliveryList.setAdapter(deliveryDetialAdapter);
                if(DeliverDetialBeanS.size()>0){
                    FrameLoad.setVisibility(View.GONE);
                    deliveryList.setVisibility(View.VISIBLE);
                }else{
                    FrameLoad.setVisibility(View.VISIBLE);
                    deliveryList.setVisibility(View.GONE);
                    progressBarLoading.setVisibility(View.GONE);
                    textView_IntegralReturnStatus.setText("暂无数据");
                    textView_buttonRefresh.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Unlike onFailure and the empty case, this state hides the refresh button, so the
                // screen offers no retry after an error response.
                FrameLoad.setVisibility(View.VISIBLE);
                deliveryList.setVisibility(View.GONE);
                progressBarLoading.setVisibility(View.GONE);
                textView_IntegralReturnStatus.setText("网络错误");
                textView_buttonRefresh.setVisibility(View.GONE);
            }
        });
    }
}
