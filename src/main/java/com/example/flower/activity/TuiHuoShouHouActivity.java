/*
 * Shows the user's after-sale order list by requesting paged order data over HTTP with fixed state
 * filters, parsing the JSON reply into order beans and feeding them to a list adapter. The first
 * page is fetched while the screen is built. Pull-to-refresh reloads page one and replaces the
 * list, and load-more asks for the next page and appends to it. Three views share the screen (a
 * placeholder frame, the list and an empty-state frame), and each refresh reply decides which of
 * them is visible. Row actions come back from the adapter as Handler messages, which show a toast
 * and for some events dial the shop or open order details.
 */
package com.example.flower.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.flower.R;
import com.example.flower.TestData.MyOrderBean;
import com.example.flower.adapter.Event_index;
import com.example.flower.adapter.MyOrder2_1Adapter;
import com.example.flower.bean.MyOrderSemiBean;
import com.example.flower.bean.User;
import com.example.flower.global.UserData;
import com.example.flower.http.BaseCallBack;
import com.example.flower.http.OkHttpHelp;
import com.example.flower.util.MyAlertDialog;
import com.example.flower.util.RefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class TuiHuoShouHouActivity extends AppCompatActivity{
    RefreshListView listTuiHuoShouHou;
    MyOrder2_1Adapter tuiHuoShouHouAdapter;
    FrameLayout FrameTuiHuoShouHou;
    FrameLayout FrameShouNoOrder;
    TextView textGotoShopping;
    Context context;
    /**
     * Page most recently requested. Refresh resets it to 1 and load-more increments it before the
     * request. A failed load-more decrements it again, so the same page is asked for next time: on
     * page 2, load-more moves to 3, a failure returns to 2, and the next load-more requests 3
     * again.
     */
    int myOrder_tuiHuoShouHou_page=1;
    User user;
    /**
     * List last given to the adapter. Refresh replaces it with the parsed reply, and load-more
     * appends to it.
     */
    private List<MyOrderSemiBean> tuiHuoShouHou_myOrderSemiBeanS;
    /**
     * Parsed rows of the latest reply, before they are moved into or appended to the displayed
     * list.
     */
    private List<MyOrderSemiBean> myOrderSemiBeanS_temp;
    /**
     * Set while a reply is being applied. A success reply arriving while it is set is skipped
     * entirely, so its rows are not shown.
     */
    boolean isloading=false;
    MyAlertDialog myAlertDialog;
    private List<MyOrderBean> MyOrderBeanS;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tui_huo_shou_hou);
        // The application context is used for the adapter, user lookup and toasts. The call dialog
        // is built with the activity itself, because Android dialogs need an activity window.
        context=getApplicationContext();
        // The action bar is set up before the views, and listeners are attached only after the
        // first request has been sent.
        ActionBarInitialization("退款售后");
        initialization();
        setViewListenner();
    }
    public void initialization(){
        // myhandler is a field initializer, so it already exists here and the adapter can post row
        // events back to this activity.
        tuiHuoShouHouAdapter = new MyOrder2_1Adapter(context,myhandler);
        listTuiHuoShouHou = (RefreshListView) findViewById(R.id.listTuiHuoShouHou);
        // Until the first successful refresh, only the placeholder frame is visible. A failed
        // request leaves this state unchanged.
        listTuiHuoShouHou.setVisibility(View.GONE);
        listTuiHuoShouHou.setIsRefreshHead(true);
        FrameTuiHuoShouHou = (FrameLayout) findViewById(R.id.FrameTuiHuoShouHou);
        FrameTuiHuoShouHou.setVisibility(View.VISIBLE);
        FrameShouNoOrder = (FrameLayout) findViewById(R.id.FrameShouNoOrder);
        FrameShouNoOrder.setVisibility(View.GONE);
        textGotoShopping = (TextView) findViewById(R.id.textGotoShopping);
        // The user's id feeds every order query, and the user's id and city code are added to the
        // broadcast.
        user = UserData.getUserInfo(context);
        if(user.getIsLogin()!=1){

        }
        // The first load is a refresh call, so its reply replaces the list rather than appending.
        // The state filters "1" and "5,8" are the same in all three calls in this file.
        getMyorders(myOrder_tuiHuoShouHou_page,"1","5,8",true);
    }
    public void setViewListenner(){
        listTuiHuoShouHou.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        textGotoShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells a dynamically registered receiver for "MainActivityBroadcast" to switch to
                // the "goods" tab, then closes this screen so that screen is shown.
                sendtoBroadcast("MainActivityBroadcast","goods","");
                TuiHuoShouHouActivity.this.finish();
            }
        });
        listTuiHuoShouHou.setOnRefreshDataListener(new RefreshListView.OnRefreshDataListener() {

            @Override
            public void refresdData() {
                // Refresh always restarts from page 1, however far load-more had gone.
                myOrder_tuiHuoShouHou_page=1;
                getMyorders(myOrder_tuiHuoShouHou_page,"1","5,8",true);
            }

            @Override
            public void loadingMore() {
                // The counter is advanced before the request. A failure in onFailure or onError
                // undoes the increment.
                myOrder_tuiHuoShouHou_page++;
                getMyorders(myOrder_tuiHuoShouHou_page,"1","5,8",false);
            }

        });
    }
    /**
     * Replaces the standard action bar with a custom layout whose title text is set to name. Home,
     * icon and default title are all hidden, so the custom left button is the only way back.
     */
    public void ActionBarInitialization(String name){
        final ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeAsUpIndicator(R.mipmap.arrow_right);
        actionBar.setHomeButtonEnabled(false);//设置能否点击
        actionBar.setDisplayShowHomeEnabled(false);//设置是否显示应用程序图标
        actionBar.setDisplayShowTitleEnabled(false);//设置是否显示应用程序标题
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_layout);//加载自定义标题栏
        actionBar.setElevation(0f);
        TextView TextTitile= (TextView)actionBar.getCustomView().findViewById(R.id.TextTitile);
        TextTitile.setText(name);
        ImageButton left_imbt = (ImageButton)actionBar.getCustomView().findViewById(R.id.left_imbt);
        left_imbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom back button simply closes the activity.
                finish();
            }
        });
    }
    /**
     * Builds a GET query from the user id, page and the two state filters, then applies the reply
     * according to isrefresh. With isrefresh true, the list is replaced and the visible view is
     * chosen. With isrefresh false, rows are appended. Both failure paths toast, roll back the
     * page for load-more, and end the list's refresh animation.
     */
    private void getMyorders(int page, String mainState, String detailState, final boolean isrefresh) {
        String ParameterUserId = "userId="+user.getUserId();
        String ParameterPageSize = "&page="+page;
        String ParameterMainState = "&mainState="+mainState;
        String ParameterDetailState= "&detailState="+detailState;
        // Parameters are concatenated without URL encoding, so for page 2 the query holds
        // "&page=2".
        final String url = "http://shop.example/wx/interface/queryMyOrdersInfo.do?"+ParameterUserId+ParameterPageSize+ParameterMainState+ParameterDetailState;
        Log.d("getGoodsOverViewBean网址",url);
        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        okHttpHelp.get(url, new BaseCallBack<String>() {
            @Override
            public void onRequestBefore(Request request) {
            }
            @Override
            public void onFailure(Request request, IOException e) {
                Toast.makeText(getApplicationContext(),"网络不畅",Toast.LENGTH_SHORT).show();
                // Only load-more rolls the counter back. A refresh stays at page 1.
                if(!isrefresh) myOrder_tuiHuoShouHou_page--;
                listTuiHuoShouHou.refreshStateFinish();
            }
            @Override
            public void onSuccess(Response response, String result) {
                if(!isloading){
                    isloading=true;
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<MyOrderSemiBean>>() {}.getType();
                    // Gson converts the JSON array reply into a list of MyOrderSemiBean through a
                    // TypeToken, since a generic List type cannot be passed as a plain class.
                    myOrderSemiBeanS_temp = gson.fromJson(result, type);
                    if(isrefresh){
                        // The adapter is handed the list together with the name "TuiHuoShouHou".
                        // Later load-more rows are appended to this same list reference before
                        // notifyDataSetChanged is called.
                        tuiHuoShouHou_myOrderSemiBeanS=myOrderSemiBeanS_temp;
                        tuiHuoShouHouAdapter.setFileList(tuiHuoShouHou_myOrderSemiBeanS,"TuiHuoShouHou");
                        if(tuiHuoShouHou_myOrderSemiBeanS.size()>0){
                            listTuiHuoShouHou.setVisibility(View.VISIBLE);
                            FrameShouNoOrder.setVisibility(View.GONE);
                            // The adapter is attached again on each non-empty refresh, and the
                            // placeholder frame is hidden for good.
                            listTuiHuoShouHou.setAdapter(tuiHuoShouHouAdapter);
                            FrameTuiHuoShouHou.setVisibility(View.GONE);

                        }
                        else{
                            // An empty first page hides both the list and the placeholder and
                            // shows only the empty-order frame with its shopping link.
                            listTuiHuoShouHou.setVisibility(View.GONE);
                            FrameTuiHuoShouHou.setVisibility(View.GONE);
                            FrameShouNoOrder.setVisibility(View.VISIBLE);
                        }
                        listTuiHuoShouHou.refreshStateFinish();
                    }else{
                        // A non-empty later page is appended and the adapter is notified to
                        // redraw.
                        if(myOrderSemiBeanS_temp.size()>0){
                            tuiHuoShouHou_myOrderSemiBeanS.addAll(myOrderSemiBeanS_temp);
                            tuiHuoShouHouAdapter.notifyDataSetChanged();
                            listTuiHuoShouHou.refreshStateFinish();
                        }
                        else
                            listTuiHuoShouHou.refreshStateFinish(true);
                    }
                    isloading=false;
                }
            }
            @Override
            public void onError(Response response, int code, Exception e) {
                Toast.makeText(getApplicationContext(),"网络错误",Toast.LENGTH_SHORT).show();
                // Same handling as onFailure, applied when the server replies with an error code.
                if(!isrefresh) myOrder_tuiHuoShouHou_page--;
                listTuiHuoShouHou.refreshStateFinish();
            }
        });
    }
    private void sendtoBroadcast(String name,String value,String id) {
        Intent broadcast = new Intent();
        // With this flag, the broadcast reaches only receivers registered at runtime, not
        // receivers declared in the manifest.
        broadcast.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        broadcast.putExtra("tab", value);
        broadcast.putExtra("id", id);
        broadcast.putExtra("userId", user.getUserId());
        broadcast.putExtra("cityCode", user.getCityCode());
        broadcast.setAction(name);
        sendBroadcast(broadcast);
        System.out.println("HomeActivity--Broadcast-->MainActivity");
    }
    /**
     * Receives row events from the adapter. Only messages with what == 1 are handled. The event
     * kind is read from the "EventId" extra, and a missing extra gives -1, which falls to default.
     * Most cases only read their extras and show a toast. Only ConnectWholesaler and
     * OrderListDetail do more.
     */
    Handler myhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1) {
                int EventId = msg.getData().getInt("EventId", -1);
                switch (EventId){
                    case (1):{
                        String StoreId= msg.getData().getString("StoreId");
                        String dataListName= msg.getData().getString("dataListName");
                        Toast.makeText(getApplicationContext(), "进入店铺" + StoreId, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case (Event_index.OrderDetail):{
                        int groupId= msg.getData().getInt("groupId");
                        int childId= msg.getData().getInt("childId");
                        String StoreId= msg.getData().getString("StoreId");
                        String ordercode= msg.getData().getString("ordercode");
                        String orderId= msg.getData().getString("orderId");
                        String DetailSonOrderId= msg.getData().getString("DetailSonOrderId");
                        String dataListName= msg.getData().getString("dataListName");
                        Toast.makeText(getApplicationContext(), "订单详情" + ordercode, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case (Event_index.Evaluate):{
                        int groupId= msg.getData().getInt("groupId");
                        int childId= msg.getData().getInt("childId");
                        String StoreId= msg.getData().getString("StoreId");
                        String ordercode= msg.getData().getString("ordercode");
                        String orderId= msg.getData().getString("orderId");
                        String DetailSonOrderId= msg.getData().getString("DetailSonOrderId");
                        String dataListName= msg.getData().getString("dataListName");
                        Toast.makeText(getApplicationContext(), "评价" + DetailSonOrderId, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case (Event_index.ConnectWholesaler):{
                        int groupId= msg.getData().getInt("groupId");
                        String StoreId= msg.getData().getString("StoreId");
                        final String WholesalerPhone= msg.getData().getString("WholesalerPhone");
                        String dataListName= msg.getData().getString("dataListName");
                        Toast.makeText(getApplicationContext(), "联系店铺" + WholesalerPhone, Toast.LENGTH_SHORT).show();
                        // Asks for confirmation before dialling. The negative button has no
                        // listener, and the positive button starts the call and then dismisses the
                        // dialog through the stored field.
                        myAlertDialog = new MyAlertDialog.Builder(TuiHuoShouHouActivity.this).setTitle("确定要拨通商铺电话吗?").setMessage(WholesalerPhone)
                                .setNegativeButton ("取消", null).setPositiveButton ("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // ACTION_CALL dials at once with a "tel:" URI built from
                                        // the shop phone. Any exception thrown by startActivity is
                                        // printed, and the dialog is still dismissed.
                                        Intent intent=new Intent("android.intent.action.CALL", Uri.parse("tel:"+WholesalerPhone));
                                        try {
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        myAlertDialog.dismiss();
                                    }
                                }).show();
                        break;
                    }
                    case (Event_index.OrderListDetail):{
                        int groupId= msg.getData().getInt("groupId");
                        String StoreId= msg.getData().getString("StoreId");
                        String ordercode= msg.getData().getString("ordercode");
                        String orderId= msg.getData().getString("orderId");
                        String dataListName= msg.getData().getString("dataListName");
                        Toast.makeText(getApplicationContext(), "订单详情" + ordercode, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(TuiHuoShouHouActivity.this, MyOrderListDetail.class);
                        // A String switch needs a non-null dataListName. Every branch here breaks
                        // without action, so the intent is the same for each list name.
                        switch(dataListName){
                            case("all"):{
                                break;
                            }
                            case("DaiFu"):{
                                break;
                            }
                            case("DaiFa"):{
                                break;
                            }
                            case("DaiShouHuo"):{
                                break;
                            }
                            case("DaiPingJia"):{
                                break;
                            }
                            default:{
                                break;
                            }
                        }
                        // The order id is passed to MyOrderListDetail under the key "mainId".
                        intent.putExtra("mainId", orderId);
                        startActivity(intent);

                        break;
                    }
                    default:{
                        break;
                    }
                }
            }
            // Every message, handled or not, is also passed to the base Handler.
            super.handleMessage(msg);
        }
    };
}
