/*
 * Runs the screen for browsing goods and choosing quantities. On the left is a list of varieties,
 * above the goods are up to five rows of attribute filters, and the goods list expands each good
 * into its per-store offers. A broadcast starts loading: it fetches the cart count, the cart total
 * and the varieties. The varieties fetch then requests the filter rows and either the goods list
 * or a single good. Each good in a goods page triggers its own offer request, and the page is
 * shown only when every offer request has returned. While that happens, isLoading blocks further
 * loads. Quantity taps come back through myhandler and update the running totals and two record
 * maps, and the cart is built from those maps when it is sent.
 */
package com.example.flower.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.flower.R;
import com.example.flower.adapter.AllGoods2DetailAdapter;
import com.example.flower.adapter.AllGoodsAtrributesAdapter;
import com.example.flower.adapter.AllGoodsKindAdapter;
import com.example.flower.adapter.Event_index;
import com.example.flower.bean.GoodDetialBean;
import com.example.flower.bean.GoodShoppingCarSubmit;
import com.example.flower.bean.GoodsFlowerFilterConditionBean;
import com.example.flower.bean.GoodsFlowerSortSearchBean;
import com.example.flower.bean.GoodsOverViewBean;
import com.example.flower.bean.HomeCartBean;
import com.example.flower.bean.User;
import com.example.flower.global.UserData;
import com.example.flower.http.BaseCallBack;
import com.example.flower.http.OkHttpHelp;
import com.example.flower.util.RefreshExplistview;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * All fields are read and written on callbacks and listeners of this one activity. Several of
 * them, such as the id strings, the page counter and the goods maps, carry state from one request
 * to the next.
 */
public class AllGoodsActivity extends AppCompatActivity {
    Button ButtonGotoPay;
    Context context;
    View floatHead;
    GoodShoppingCarSubmit goodShoppingCarSubmit;
    LoadingDialog loadingDialog;
    private HomeCartBean homeCartBean;
    AllGoodsKindAdapter allGoodsKindAdapter;
    AllGoodsAtrributesAdapter colorAdapter;
    AllGoodsAtrributesAdapter  RankAdapter;
    AllGoodsAtrributesAdapter  RegionAdapter;
    AllGoodsAtrributesAdapter  StausAdapter;
    AllGoodsAtrributesAdapter  otherAdapter;
    AllGoods2DetailAdapter allGoods2DetailAdapter;
    private RefreshExplistview explistview = null;
    RecyclerView listColorChoose;
    RecyclerView listRankChoose;
    RecyclerView listRegionChoose;
    RecyclerView listStausChoose;
    RecyclerView listOtherChoose;
    ListView listKindChoose;
    FrameLayout Frameallgoods;
    /**
     * Holds the variety id to select. A broadcast sets it, a tap on a variety sets it, and the
     * varieties response replaces it with the first variety when no entry matches. The filter-row
     * request reads it.
     */
    String initialFlowerSortId="";
    String userId="";
    String cityCode="";
    /**
     * Holds the context of the hosting parent activity. It is static and is used to build the
     * loading dialog.
     */
    static Context faterContext;
    String cityName="";
    TextView textView_ReturnStatus;
    TextView textView_buttonRefresh;
    /**
     * Holds the 1-based page number sent with the goods-list request. A refresh resets it to 1 and
     * each load-more adds one.
     */
    int currentPage=1;
    /**
     * Records whether the goods load in progress replaces the list (true) or appends a page
     * (false). The goods and offer callbacks read it to decide how to merge results.
     */
    boolean ifrefresh=true;
    /**
     * Becomes true when a goods response is accepted. It becomes false only after the last offer
     * request finishes, or after an empty page or a failure. It makes listeners refuse taps and
     * makes overlapping goods responses be ignored.
     */
    boolean isLoading=false;
    String openId;

    List<GoodsFlowerSortSearchBean> flowerVarietySearchBean_S=new ArrayList<>();
    /**
     * Starts as an empty string, because initialFlowerSortId is still empty when field
     * initializers run. clearIds sets its real value.
     */
    String flowerId=initialFlowerSortId;
    /**
     * Becomes true after a single-goods broadcast. It makes the varieties response load just that
     * good and makes load-more stop at once. Any variety or filter tap sets it back to false.
     */
    boolean ifSearch=false;
    /**
     * Groups filter conditions by their getHxpx value as a string. Keys "1" to "5" feed the color,
     * rank, region, status and other rows, and any other key is not shown.
     */
    HashMap<String, ArrayList<GoodsFlowerFilterConditionBean>> filter_S=new HashMap<>();
    String colorId="";
    String regionId="";
    String rankId="";
    String stausId="";
    String otherId="";
    /**
     * Holds the comma-joined id string sent as the str parameter of the goods-list request. It is
     * rebuilt by connectIds after every id change.
     */
    String ParamterStr="";
    List<GoodsOverViewBean> goodsOverViews=new ArrayList<>();
    /**
     * Collects the page currently being fetched. It only moves into goodsOverViews once every
     * offer request for it has returned.
     */
    List<GoodsOverViewBean> goodsOverViews_temp=new ArrayList<>();
    /**
     * 一开始没有展开信息，因此可以直接替换
     */
    Map<String,List<GoodDetialBean>> goodDetailByGroup=new HashMap<>();
    /**
     * Collects offer lists by good id while a page loads. After the first refresh it is the same
     * map object as goodDetailByGroup, so later load-more entries show up there too.
     */
    Map<String,List<GoodDetialBean>> goodDetailByGroupTemp=new HashMap<>();
    /**
     * Keeps, by good id, the offer lists the user has changed. getGoodDetialBean reuses these
     * lists instead of the server copy, so chosen quantities survive a reload.
     */
    Map<String,List<GoodDetialBean>> goodDetailByGroupRecordSelected=new HashMap<>();
    /**
     * Keeps, by offer id, each offer whose quantity was changed this session, holding its latest
     * quantity. Repeated taps on the same offer overwrite one entry. Both cart-submit methods
     * build their payload from this map.
     */
    Map<String,GoodDetialBean> goodDetailByGroupRecordForShopping=new HashMap<>();

    TextView bottom_buy_num;
    TextView bottom_buy_price;
    TextView bottom_buy_tip;
    ScrollView scrollView;

    User user;
    LinearLayout.LayoutParams lp;

    /**
     * Holds the server's cart item count. The bottom bar shows countgoods plus CompteSelectNumber,
     * the net number of taps this session, which add and subtract events change by one.
     */
    int countgoods=0;
    TextView Text_hide;
    RelativeLayout submitShoppingCar;
    int CompteSelectNumber=0;
    /**
     * Holds the running total shown in the bottom bar. It starts from the server's cart total and
     * each tap adds or subtracts one unit price.
     */
    double grossPrice=0;

    int xdpi;
    int ydpi;
    String searchGoodId;

    /**
     * Index 0 is the background of an unselected filter chip and index 1 the background of a
     * selected one.
     */
    int[] styles =new int[]{R.drawable.button_black_rectangle_stroke_small,R.drawable.button_green_rectangle_strocke_small};
    /**
     * Holds the message the adapter shows when the user is not authorised. An empty string means
     * no restriction. getAuthority sets it.
     */
    String AuthorErrorInfor="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates through the parent's inflater, because this activity runs inside a parent
        // activity whose context the dialog also uses.
        View viewToLoad = LayoutInflater.from(getParent()).inflate(R.layout.all_goods_activity, null);
        setContentView(viewToLoad);
        context = this.getApplication();
        faterContext=this.getParent();
        ActionBarInitialization("全部商品");

        // Copies the still-empty variety id. Real ids arrive later through the broadcast.
        flowerId=initialFlowerSortId;

        IntentFilter intentFilter = new IntentFilter();
        // Nothing loads in onCreate. Data only arrives once a broadcast with this action delivers
        // the variety id or good id. The receiver is unregistered in onDestroy.
        intentFilter.addAction("AllGoodsActivity");
        registerReceiver(MainActivityBroadcast, intentFilter);

        // initialization must run first, because setViewListenner attaches listeners to the views
        // and adapters it creates.
        initialization();
        setViewListenner();
    }

    public void setViewListenner() {
        // Retries after a network failure. It repeats the count, total and varieties requests of
        // the broadcast path, but not the authority check.
        textView_buttonRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOrderCartCount();
                getOrderCartMoneyTotal();
                GetGoodsFlowerSort(user.getUserId());
            }
        });

        // Chooses the next state from the current label. "收起筛选" (collapse) hides the filter area
        // and switches the label to "更多筛选" (more), and the other way round.
        Text_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Text_hide.getText().toString().equals("收起筛选")){
                    scrollView.setVisibility(View.GONE);
                    Text_hide.setText("更多筛选");
                }else{
                    scrollView.setVisibility(View.VISIBLE);
                    Text_hide.setText("收起筛选");
                }
            }
        });

        // Sends this session's quantities to the cart and then opens the cart screen, because
        // goTopay is true. With no net taps the cart screen opens directly, unless the server cart
        // is also empty, in which case a toast explains.
        submitShoppingCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                     if(user.getIsLogin()==1) {
                         if (CompteSelectNumber>0){
                             // The dialog's message and animation views are looked up again on
                             // each tap, because GetGoodsFlowerSort may have replaced the dialog
                             // object.
                             TextView mMessage=(TextView)loadingDialog.findViewById(R.id.message);
                             ImageView imageRefreshing=(ImageView) loadingDialog.findViewById(R.id.HoneyBeeLoading);
                             AnimationDrawable anim = (AnimationDrawable)imageRefreshing.getDrawable();
                             mMessage.setText("购物车数据提交中...");
                             anim.start();
                             loadingDialog.show();
                             submitShoppingCar(true);

                         }else if(CompteSelectNumber==0&&countgoods==0){
                             Toast.makeText(getApplicationContext(),"您还未选中任何商品",Toast.LENGTH_SHORT).show();
                         }else{
                             Intent intent = new Intent(AllGoodsActivity.this, HomeCartActivity.class);
                             intent.putExtra("FromActivty", "AllGoodsActivity");
                             startActivity(intent);
                         }
                     }else{
                         Toast.makeText(context, "您还未登录", Toast.LENGTH_SHORT).show();
                     }



            }
        });


        // Switches to another variety. It resets every attribute filter, marks the new row,
        // requests that variety's filter rows and reloads page 1 of its goods.
        listKindChoose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(ifSearch){
                    ifSearch=false;
                }
                // isLoading only becomes true once a goods response arrives, so this check refuses
                // taps made while a page's offer requests are still running.
                if(isLoading){
                    Toast.makeText(getApplicationContext(),"操作太快，系统忙",Toast.LENGTH_SHORT).show();
                }else{
                    TextView mMessage=(TextView)loadingDialog.findViewById(R.id.message);
                    ImageView imageRefreshing=(ImageView) loadingDialog.findViewById(R.id.HoneyBeeLoading);
                    AnimationDrawable anim = (AnimationDrawable)imageRefreshing.getDrawable();
                    mMessage.setText("数据加载中...");
                    anim.start();
                    loadingDialog.show();
                    allGoodsKindAdapter.setCurrentPosition(position);
                    // clearIds sets flowerId to the tapped variety and empties the five attribute
                    // ids. For example, with id "12" the next line makes ParamterStr "12,,,,,,".
                    clearIds(((GoodsFlowerSortSearchBean)allGoodsKindAdapter.getItem(position)).getVarietyId());
                    ParamterStr=connectIds();
                    TextView text_kind=(TextView)view.findViewById(R.id.TextKindName);
                    text_kind.setBackgroundResource(R.color.color_gray_light);
                    allGoodsKindAdapter.setGoodsFlowerSortSearchBeanCurrentSelect(allGoodsKindAdapter.getCurrentPosition());
                    // GetfilterConditions reads this field to build its request, so it must be set
                    // before that call below.
                    initialFlowerSortId=flowerVarietySearchBean_S.get(position).getVarietyId();
                    Log.d("上次的位置",""+allGoodsKindAdapter.getLastPosition()+"|"+allGoodsKindAdapter.getCurrentPosition()+"|"+(allGoodsKindAdapter.getKindViewLast()==null));
                    // Marks the old row as unselected only when a different row was chosen.
                    // Tapping the same row again keeps its selection.
                    if(allGoodsKindAdapter.getLastPosition()!=-1&&allGoodsKindAdapter.getLastPosition()!=allGoodsKindAdapter.getCurrentPosition()){ //如果更新了位置
                        allGoodsKindAdapter.setGoodsFlowerSortSearchBeanLastSelect(allGoodsKindAdapter.getLastPosition());
                        if(allGoodsKindAdapter.getKindViewLast()==null){
                            allGoodsKindAdapter.notifyDataSetChanged();
                        }else{
                            allGoodsKindAdapter.notifyDataSetChanged();
                        }
                    }
                    // Records this row and its view holder so the next tap can compare against
                    // them.
                    allGoodsKindAdapter.setLastPosition(position);
                    allGoodsKindAdapter.setkindViewLast((AllGoodsKindAdapter.KindView)view.getTag());
                    // The filter rows and the goods list are requested independently, and either
                    // may answer first.
                    GetfilterConditions();
                    getGoodsOverViewBean(true,flowerId);
                }

            }
        });

        // Selects one color chip and reloads page 1 with every other filter id kept. For example,
        // flowerId "12" with colorId "3" gives ParamterStr "12,3,,,,,".
        colorAdapter.setListener(new AllGoodsAtrributesAdapter.OnRecyleViewItemClickListenner() {
            @Override
            public void onClick(View view, int position) {
                if(refusedWhileLoading()){
                    return;
                }
                if(ifSearch){
                    ifSearch=false;
                }
                TextView mMessage=(TextView)loadingDialog.findViewById(R.id.message);
                ImageView imageRefreshing=(ImageView) loadingDialog.findViewById(R.id.HoneyBeeLoading);
                AnimationDrawable anim = (AnimationDrawable)imageRefreshing.getDrawable();
                mMessage.setText("数据加载中...");
                anim.start();
                loadingDialog.show();
                // The clicked item view is the chip TextView itself, so it is restyled in place as
                // selected.
                TextView thisText=(TextView) view;
                thisText.setTextColor(context.getResources().getColor(R.color.color_green));
                thisText.setBackgroundResource(styles[1]);
                colorAdapter.setCurrentPosition(position);
                colorId= colorAdapter.getFilter(position).getId();
                ParamterStr=connectIds();
                // Restores the previous chip's look only if another chip was selected before.
                // Re-tapping the same chip leaves it green and simply reloads.
                if(colorAdapter.getLastPosition()!=-1&&colorAdapter.getLastPosition()!=colorAdapter.getCurrentPosition()) {
                    colorAdapter.getTextLast().setTextColor(context.getResources().getColor(R.color.black));
                    colorAdapter.getTextLast().setBackgroundResource(styles[0]);
                }
                colorAdapter.setLastPosition(position);
                colorAdapter.setTextLast(thisText);
                getGoodsOverViewBean(true,flowerId);
            }
        });

        // Same flow as the color row, but it sets regionId, the third segment of ParamterStr.
        RegionAdapter.setListener(new AllGoodsAtrributesAdapter.OnRecyleViewItemClickListenner() {
            @Override
            public void onClick(View view, int position) {
                if(refusedWhileLoading()){
                    return;
                }
                if(ifSearch){
                    ifSearch=false;
                }
                TextView mMessage=(TextView)loadingDialog.findViewById(R.id.message);
                ImageView imageRefreshing=(ImageView) loadingDialog.findViewById(R.id.HoneyBeeLoading);
                AnimationDrawable anim = (AnimationDrawable)imageRefreshing.getDrawable();
                mMessage.setText("数据加载中...");
                anim.start();
                loadingDialog.show();
                TextView thisText=(TextView) view;
                thisText.setTextColor(context.getResources().getColor(R.color.color_green));
                thisText.setBackgroundResource(styles[1]);
                RegionAdapter.setCurrentPosition(position);
                // getFilter(position) returns the condition object behind the chip, and its id
                // replaces the earlier region choice.
                regionId=RegionAdapter.getFilter(position).getId();
                ParamterStr=connectIds();
                if(RegionAdapter.getLastPosition()!=-1&&RegionAdapter.getLastPosition()!=RegionAdapter.getCurrentPosition()) {
                    RegionAdapter.getTextLast().setTextColor(context.getResources().getColor(R.color.black));
                    RegionAdapter.getTextLast().setBackgroundResource(styles[0]);
                }
                RegionAdapter.setLastPosition(position);

                RegionAdapter.setTextLast(thisText);
                getGoodsOverViewBean(true,flowerId);
            }
        });
        // Same flow as the color row, for the status row. It sets stausId, the fifth segment.
        StausAdapter.setListener(new AllGoodsAtrributesAdapter.OnRecyleViewItemClickListenner() {
            @Override
            public void onClick(View view, int position) {
                if(refusedWhileLoading()){
                    return;
                }
                if(ifSearch){
                    ifSearch=false;
                }
                TextView mMessage=(TextView)loadingDialog.findViewById(R.id.message);
                ImageView imageRefreshing=(ImageView) loadingDialog.findViewById(R.id.HoneyBeeLoading);
                AnimationDrawable anim = (AnimationDrawable)imageRefreshing.getDrawable();
                mMessage.setText("数据加载中...");
                anim.start();
                loadingDialog.show();
                TextView thisText=(TextView) view;
                thisText.setTextColor(context.getResources().getColor(R.color.color_green));
                thisText.setBackgroundResource(styles[1]);
                StausAdapter.setCurrentPosition(position);
                stausId=StausAdapter.getFilter(position).getId();
                ParamterStr=connectIds();
                if(StausAdapter.getLastPosition()!=-1&&StausAdapter.getLastPosition()!=StausAdapter.getCurrentPosition()) {
                    StausAdapter.getTextLast().setTextColor(context.getResources().getColor(R.color.black));
                    StausAdapter.getTextLast().setBackgroundResource(styles[0]);

                }
                StausAdapter.setLastPosition(position);
                StausAdapter.setTextLast(thisText);
                getGoodsOverViewBean(true,flowerId);
            }
        });
        // Same flow as the color row, for the rank row. It sets rankId, the fourth segment.
        RankAdapter.setListener(new AllGoodsAtrributesAdapter.OnRecyleViewItemClickListenner() {
            @Override
            public void onClick(View view, int position) {
                if(refusedWhileLoading()){
                    return;
                }
                if(ifSearch){
                    ifSearch=false;
                }
                TextView mMessage=(TextView)loadingDialog.findViewById(R.id.message);
                ImageView imageRefreshing=(ImageView) loadingDialog.findViewById(R.id.HoneyBeeLoading);
                AnimationDrawable anim = (AnimationDrawable)imageRefreshing.getDrawable();
                mMessage.setText("数据加载中...");
                anim.start();
                loadingDialog.show();
                TextView thisText=(TextView) view;
                thisText.setTextColor(context.getResources().getColor(R.color.color_green));
                thisText.setBackgroundResource(styles[1]);
                RankAdapter.setCurrentPosition(position);
                rankId=RankAdapter.getFilter(position).getId();
                ParamterStr=connectIds();
                if(RankAdapter.getLastPosition()!=-1&&RankAdapter.getLastPosition()!=RankAdapter.getCurrentPosition()) {
                    RankAdapter.getTextLast().setTextColor(context.getResources().getColor(R.color.black));
                    RankAdapter.getTextLast().setBackgroundResource(styles[0]);
                }
                RankAdapter.setLastPosition(position);
                RankAdapter.setTextLast(thisText);
                getGoodsOverViewBean(true,flowerId);
            }
        });
        // Same flow as the color row, for the last row. It sets otherId, the sixth and last
        // segment.
        otherAdapter.setListener(new AllGoodsAtrributesAdapter.OnRecyleViewItemClickListenner() {
            @Override
            public void onClick(View view, int position) {
                if(refusedWhileLoading()){
                    return;
                }
                if(ifSearch){
                    ifSearch=false;
                }
                TextView mMessage=(TextView)loadingDialog.findViewById(R.id.message);
                ImageView imageRefreshing=(ImageView) loadingDialog.findViewById(R.id.HoneyBeeLoading);
                AnimationDrawable anim = (AnimationDrawable)imageRefreshing.getDrawable();
                mMessage.setText("数据加载中...");
                anim.start();
                loadingDialog.show();
                TextView thisText=(TextView) view;
                thisText.setTextColor(context.getResources().getColor(R.color.color_green));
                thisText.setBackgroundResource(styles[1]);
                otherAdapter.setCurrentPosition(position);
                otherId= otherAdapter.getFilter(position).getId();
                ParamterStr=connectIds();
                if(otherAdapter.getLastPosition()!=-1&&otherAdapter.getLastPosition()!=otherAdapter.getCurrentPosition()) {
                    otherAdapter.getTextLast().setTextColor(context.getResources().getColor(R.color.black));
                    otherAdapter.getTextLast().setBackgroundResource(styles[0]);
                }
                otherAdapter.setLastPosition(position);
                otherAdapter.setTextLast(thisText);
                getGoodsOverViewBean(true,flowerId);
            }
        });



        // With net taps this session, GoPay writes the cart, then reads the cart back and opens
        // the order confirmation. With no taps but a non-empty server cart, it reads the cart at
        // once. With both empty, a toast is shown.
        ButtonGotoPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(user.getIsLogin()==1) {
                    if (CompteSelectNumber>0){
                        TextView mMessage=(TextView)loadingDialog.findViewById(R.id.message);
                        ImageView imageRefreshing=(ImageView) loadingDialog.findViewById(R.id.HoneyBeeLoading);
                        AnimationDrawable anim = (AnimationDrawable)imageRefreshing.getDrawable();
                        mMessage.setText("购物车数据提交中...");
                        anim.start();
                        loadingDialog.show();
                        submitShoppingCar();

                    }else if(CompteSelectNumber==0&&countgoods==0){
                        Toast.makeText(getApplicationContext(),"您还未选中任何商品",Toast.LENGTH_SHORT).show();
                    }else{
                        getHomeCarData();
                    }
                }else{
                    Toast.makeText(context,"您还未登录",Toast.LENGTH_SHORT).show();
                }


            }
        });


        // Opens the store page when the tap falls left of the offer's threshold. For example, with
        // threshold 420, recordX 300 gives 380, which is below 420, so the store opens. recordX
        // 350 gives 430, so nothing happens here.
        explistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                                                @Override
                                                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                                                    // Children are looked up through the group's good
                                                    // id, converted to a string key, in
                                                    // goodDetailByGroup, so the map must hold an entry
                                                    // for every shown group.
                                                    String name=goodDetailByGroup.get(""+goodsOverViews.get(groupPosition).getId()).get(childPosition).getName();
                                                    String storeId=goodDetailByGroup.get(""+goodsOverViews.get(groupPosition).getId()).get(childPosition).getStoreId();
                                                    int limitX=goodDetailByGroup.get(""+goodsOverViews.get(groupPosition).getId()).get(childPosition).getEvadeClickX();
                                                    // A zero threshold from the bean is replaced with
                                                    // 420.
                                                    if(limitX==0){
                                                        limitX=420;
                                                    }

                                                    Log.d("坐标点击屏幕","X: "+(explistview.recordX+80.0F)+"  Y:"+explistview.recordY);
                                                    Log.d("+坐标","X: "+limitX+"  Y:"+goodDetailByGroup.get(""+goodsOverViews.get(groupPosition).getId()).get(childPosition).getEvadeClickY());
                                                    // 点击位置在左侧区域时进入店铺
                                                    if((explistview.recordX+80.0F)<limitX){
                                                        Intent intent = new Intent(AllGoodsActivity.this, ShopMainActivity.class);
                                                        intent.putExtra("StoreName", name);
                                                        intent.putExtra("storeId", storeId);
                                                        intent.putExtra("flowerId",goodDetailByGroup.get(""+goodsOverViews.get(groupPosition).getId()).get(childPosition).getFlowerId());
                                                        startActivity(intent);
                                                    }

                                                    // Returning false leaves the click unconsumed, so
                                                    // the list's own handling still runs.
                                                    return false;
                                                }
                                            });

        // Pull-to-refresh does nothing, and the header is turned off in initialization.
        explistview.setOnRefreshDataListener(new RefreshExplistview.OnRefreshDataListener() {
            @Override
            public void refresdData() {

            }

            @Override
            public void loadingMore() {
                // Loads the next page with the current filters. In search mode there is only the
                // one good, so the footer is finished at once, with the same call the empty-page
                // case uses.
                if(!ifSearch){
                    getGoodsOverViewBean(false,flowerId);
                }
                else{
                    explistview.refreshStateFinish(true);
                }
            }

        });
    }

    public void initialization() {
        // These layout params are reused by GetfilterConditions to switch the filter area between
        // a fixed height and wrap_content.
        lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listKindChoose=(ListView)findViewById(R.id.listKindChoose);
        scrollView=(ScrollView)findViewById(R.id.scrollView);

        textView_ReturnStatus=(TextView)findViewById(R.id.textView_ReturnStatus);
        textView_buttonRefresh=(TextView)findViewById(R.id.textView_buttonRefresh);

        Frameallgoods=(FrameLayout)findViewById(R.id.Frameallgoods);
        // Frameallgoods is the status panel with the message and retry button. It stays hidden
        // until a request fails and is hidden again after a page loads.
        Frameallgoods.setVisibility(View.GONE);

        listColorChoose=(RecyclerView)findViewById(R.id.listColorChoose);
        // Each filter row is a horizontal strip of chips.
        listColorChoose.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
        listColorChoose.setItemAnimator(new DefaultItemAnimator());

        listRegionChoose=(RecyclerView)findViewById(R.id.listRegionChoose);
        listRegionChoose.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
        listRegionChoose.setItemAnimator(new DefaultItemAnimator());

        listRankChoose=(RecyclerView)findViewById(R.id.listRankChoose);
        listRankChoose.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
        listRankChoose.setItemAnimator(new DefaultItemAnimator());

        listStausChoose=(RecyclerView)findViewById(R.id.listStausChoose);
        listStausChoose.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
        listStausChoose.setItemAnimator(new DefaultItemAnimator());

        listOtherChoose=(RecyclerView)findViewById(R.id.listOtherChoose);
        listOtherChoose.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
        listOtherChoose.setItemAnimator(new DefaultItemAnimator());

        submitShoppingCar=(RelativeLayout)findViewById(R.id.submitShoppingCar);

        // All five rows use the same adapter class. Which row is which depends only on the getHxpx
        // key used in GetfilterConditions.
        colorAdapter=new AllGoodsAtrributesAdapter(context);
        RankAdapter=new AllGoodsAtrributesAdapter(context);
        RegionAdapter=new AllGoodsAtrributesAdapter(context);
        StausAdapter=new AllGoodsAtrributesAdapter(context);
        otherAdapter=new AllGoodsAtrributesAdapter(context);

        Text_hide=(TextView)findViewById(R.id.Text_hide);
        allGoodsKindAdapter=new AllGoodsKindAdapter(context);
        listKindChoose.setAdapter(allGoodsKindAdapter);

        bottom_buy_num=(TextView)findViewById(R.id.bottom_buy_num);
        bottom_buy_price=(TextView)findViewById(R.id.bottom_buy_price);
        bottom_buy_tip=(TextView)findViewById(R.id.bottom_buy_tip);
        ButtonGotoPay=(Button)findViewById(R.id.ButtonGotoPay);

        // The goods adapter gets myhandler so that its plus and minus buttons can post quantity
        // events back to this activity.
        allGoods2DetailAdapter=new AllGoods2DetailAdapter(context,myhandler);
        explistview = (RefreshExplistview) findViewById(R.id.explistview);
        explistview.setIsRefreshHead(false);

        // Only xdpi and ydpi are used beyond logging. They size the loading dialog.
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getApplicationContext().getResources().getDisplayMetrics();
        int widthPixels=dm.widthPixels;
        int heightPixels=dm.heightPixels;
        float density=dm.density;
        xdpi=(int)dm.xdpi;
        ydpi=(int)dm.ydpi;

        Log.d("密度",""+density);



        // This dialog is replaced by a new one whenever GetGoodsFlowerSort runs. Later show and
        // dismiss calls act on whichever object the field holds at that moment.
        loadingDialog=new LoadingDialog(faterContext, xdpi,ydpi,R.layout.honeybee_loading_dialog,R.style.Theme_dialog);

        // Reads the stored login data. The broadcast receiver and onRestart read it again.
        user= UserData.getUserInfo(context);


    }

    /**
     * Handles only messages whose what is 1, with the event kind in the EventId extra. Add and
     * subtract events keep the bottom bar, the variety badges and the two record maps in step.
     */
    Handler myhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                int EventId= msg.getData().getInt("EventId",-1);
                switch (EventId){
                    // Events 1 and 6 only show a toast carrying the id they received.
                    case 1://进入商铺
                        long WholesalerId = msg.getData().getLong("WholesalerId");
                        Toast.makeText(getApplicationContext(),"进入店铺"+WholesalerId,Toast.LENGTH_SHORT).show();
                        break;
                    case 6://申请售后
                        long DetailOrderId= msg.getData().getLong("WholesalerId");
                        long orderId= msg.getData().getLong("orderId");
                        long DetailSonOrderId= msg.getData().getLong("DetailSonOrderId");
                        Toast.makeText(getApplicationContext(),"申请售后"+DetailSonOrderId,Toast.LENGTH_SHORT).show();
                        break;
                    case Event_index.Subtraction://扣除商品
                        int childPosition2=msg.getData().getInt("childPosition");
                        int BuyNum2=msg.getData().getInt("BuyNum");
                        int groupPosition2=msg.getData().getInt("groupPosition");
                        String goodId2=msg.getData().getString("goodId");
                        String storeId2=msg.getData().getString("storeId");
                        String flowerID2=msg.getData().getString("flowerId");
                        String unitPrice2=msg.getData().getString("unitPrice");
                        // Moves the session count and the displayed total down by one unit. Prices
                        // are scaled by 100 before subtracting, for example 10.5 minus "2.5" gives
                        // (1050 - 250) / 100 = 8.0.
                        CompteSelectNumber=CompteSelectNumber-1;
                        bottom_buy_num.setText("共"+(CompteSelectNumber+countgoods)+"件商品");
                        grossPrice=(grossPrice*100-Double.parseDouble(unitPrice2)*100)/100;
                        bottom_buy_price.setText("￥"+grossPrice);
                        // Lowers the order badge of every variety whose id matches the offer's
                        // flower id, and redraws the list for each match.
                        for(int i=0;i<flowerVarietySearchBean_S.size();i++){
                            if(flowerVarietySearchBean_S.get(i).getVarietyId().equals(flowerID2)){
                                int SUM=flowerVarietySearchBean_S.get(i).getOrdernumber();
                                flowerVarietySearchBean_S.get(i).setOrdernumber(SUM-1);
                                allGoodsKindAdapter.notifyDataSetChanged();
                            }
                        }
                        GoodDetialBean goodDetialBean1=allGoods2DetailAdapter.getGoodDetialBean(groupPosition2,childPosition2);
                        // Writes the adapter's new quantity into the bean held in
                        // goodDetailByGroup, so the two records below and any later redraw see it.
                        goodDetailByGroup.get(""+goodsOverViews.get(groupPosition2).getId()).get(childPosition2).setBuyNum(BuyNum2);
                        // Saves the list under the good id so that a reload keeps these edits. The
                        // offer itself is saved under its own id for the cart. An offer brought
                        // back to zero stays there and is sent with count 0.
                        goodDetailByGroupRecordSelected.put(goodId2,goodDetailByGroup.get(goodId2));
                        goodDetailByGroupRecordForShopping.put(goodDetialBean1.getId(),goodDetialBean1);
                        break;
                    case Event_index.Additon://增加商品
                        int childPosition=msg.getData().getInt("childPosition");
                        int BuyNum=msg.getData().getInt("BuyNum");
                        int groupPosition=msg.getData().getInt("groupPosition");
                        String goodId=msg.getData().getString("goodId");
                        String storeId=msg.getData().getString("storeId");
                        String flowerID=msg.getData().getString("flowerId");
                        String DetailId=msg.getData().getString("DetailId");
                        String unitPrice=msg.getData().getString("unitPrice");
                        // Mirrors the subtraction event: one more unit, and the unit price is
                        // added in the same scaled way. For example, 8.0 plus "2.5" gives (800 +
                        // 250) / 100 = 10.5.
                        CompteSelectNumber=CompteSelectNumber+1;
                        bottom_buy_num.setText("共"+(CompteSelectNumber+countgoods)+"件商品");
                        grossPrice=(grossPrice*100+Double.parseDouble(unitPrice)*100)/100;
                        bottom_buy_price.setText("￥"+grossPrice);
                        // Raises the order badge of each variety whose id matches the offer's
                        // flower id.
                        for(int i=0;i<flowerVarietySearchBean_S.size();i++){
                            if(flowerVarietySearchBean_S.get(i).getVarietyId().equals(flowerID)){
                                int SUM=flowerVarietySearchBean_S.get(i).getOrdernumber();
                                flowerVarietySearchBean_S.get(i).setOrdernumber(SUM+1);
                                allGoodsKindAdapter.notifyDataSetChanged();
                            }
                        }
                        GoodDetialBean goodDetialBean=allGoods2DetailAdapter.getGoodDetialBean(groupPosition,childPosition);
                        // Stores the new quantity in the shown bean, then records the list by good
                        // id and the offer by its own id, as in the subtraction case.
                        goodDetailByGroup.get(""+goodsOverViews.get(groupPosition).getId()).get(childPosition).setBuyNum(BuyNum);
                        goodDetailByGroupRecordSelected.put(goodId,goodDetailByGroup.get(goodId));
                        goodDetailByGroupRecordForShopping.put(goodDetialBean.getId(),goodDetialBean);

                        break;
                }


            }
            // Other what values go straight to the default Handler handling.
            super.handleMessage(msg);
        }
    };

    public void ActionBarInitialization(String name){
        // Replaces the standard bar with a custom layout that shows only the title. The back
        // button is wired to finish() but kept hidden.
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeAsUpIndicator(R.mipmap.arrow_right);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_layout);
        actionBar.setElevation(0);
        final TextView TextTitile=(TextView) actionBar.getCustomView().findViewById(R.id.TextTitile);
        TextTitile.setText(name);
        final ImageButton left_imbt = (ImageButton) actionBar.getCustomView().findViewById(R.id.left_imbt);
        left_imbt.setVisibility(View.GONE);

        left_imbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the str filter parameter as comma-terminated segments in the order flower, color,
     * region, rank, status, other. The flower segment is left out when flowerId is empty. For
     * example, all ids empty except colorId "3" gives "3,,,,,".
     */
    public String connectIds(){
        String Idflower="";
        if(!flowerId.equals("")){
            Idflower=flowerId+",";
        }
        if(colorId.equals("")){
        }
        String Idcolor=colorId+",";
        if(regionId.equals("")){
        }
        String Idregion=regionId+",";
        if(rankId.equals("")){
        }
        String Idrank=rankId+",";
        if(stausId.equals("")){
        }
        String Idstaus=stausId+",";
        if(otherId.equals("")){
        }
        String Idother=otherId+",";
        return Idflower+Idcolor+Idregion+Idrank+Idstaus+Idother;
    }

    /**
     * Starts a fresh filter set for one variety. It keeps the given variety id and empties all
     * five attribute choices.
     */
    public void clearIds(String flowerId1){
        flowerId=flowerId1;
        colorId="";
        regionId="";
        rankId="";
        stausId="";
        otherId="";

    }
    /**
     * Loads the variety list and then chains into the filter rows and the first page. It shows a
     * newly created loading dialog that the later callbacks dismiss.
     */
    private void GetGoodsFlowerSort(String userId){

        String paramterUserId= "?userId=" + userId;
        loadingDialog=new LoadingDialog(faterContext, xdpi,ydpi,R.layout.honeybee_loading_dialog,R.style.Theme_dialog);
        TextView mMessage=(TextView)loadingDialog.findViewById(R.id.message);
        ImageView imageRefreshing=(ImageView) loadingDialog.findViewById(R.id.HoneyBeeLoading);
        AnimationDrawable anim = (AnimationDrawable)imageRefreshing.getDrawable();
        mMessage.setText("数据加载中...");
        anim.start();
        loadingDialog.show();
        String url= "http://shop.example/wx/interface/catalogone.do" + paramterUserId;
        Log.d("网址:", ""  + url);

        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        okHttpHelp.get(url, new BaseCallBack<List<GoodsFlowerSortSearchBean>>() {


            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // Network failure hides the list and offers the retry button. onError below shows
                // a different message and hides the button.
                if(loadingDialog!=null){loadingDialog.dismiss();}
                explistview.setVisibility(View.GONE);
                textView_ReturnStatus.setText("网络不畅，刷新试试");
                textView_buttonRefresh.setVisibility(View.VISIBLE);
                Frameallgoods.setVisibility(View.VISIBLE);

            }

            @Override
            public void onSuccess(Response response, List<GoodsFlowerSortSearchBean> homeGridView) {

                // Index 0 is chosen first, so a non-empty list is needed here. The loop moves the
                // choice to the entry whose id matches initialFlowerSortId, and the last match
                // wins. With no match the first variety stays chosen.
                flowerVarietySearchBean_S=homeGridView;
                int defaultIndex=0;
                flowerVarietySearchBean_S.get(defaultIndex).setIfChooseed(true);
                for(int i=0;i<flowerVarietySearchBean_S.size();i++){
                    if(flowerVarietySearchBean_S.get(i).getVarietyId().equals(initialFlowerSortId)){
                        flowerVarietySearchBean_S.get(defaultIndex).setIfChooseed(false);
                        defaultIndex=i;
                        flowerVarietySearchBean_S.get(defaultIndex).setIfChooseed(true);
                    }
                }
                // Stores the resolved id so that GetfilterConditions and clearIds below act on the
                // variety actually shown as selected.
                initialFlowerSortId=flowerVarietySearchBean_S.get(defaultIndex).getVarietyId();
                allGoodsKindAdapter.setFileList(flowerVarietySearchBean_S);
                listKindChoose.setAdapter(allGoodsKindAdapter);
                GetfilterConditions();
                clearIds(initialFlowerSortId);
                ParamterStr=connectIds();
                // After a single-goods broadcast only that good is fetched. Otherwise page 1 of
                // the chosen variety is fetched.
                if(ifSearch){
                    getGoodDetialBeanByGoodsId(searchGoodId);
                }else{
                    getGoodsOverViewBean(true, flowerId);
                }



            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if(loadingDialog!=null){loadingDialog.dismiss();}
                explistview.setVisibility(View.GONE);
                textView_ReturnStatus.setText("网络错误，请稍后在试");
                textView_buttonRefresh.setVisibility(View.GONE);
                Frameallgoods.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Fetches the attribute conditions for initialFlowerSortId and rebuilds the filter rows. Each
     * condition goes into the row given by its getHxpx value.
     */
    private void GetfilterConditions(){

        String url= "http://shop.example/wx/interface/catalogtwo.do?id="+initialFlowerSortId;
        Log.d("网址:", ""  + url);
        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        okHttpHelp.get(url, new BaseCallBack<List<GoodsFlowerFilterConditionBean>>() {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onFailure(Request request, IOException e) {
                if(loadingDialog!=null){loadingDialog.dismiss();}
                explistview.setVisibility(View.GONE);
                textView_ReturnStatus.setText("网络不畅，刷新试试");
                textView_buttonRefresh.setVisibility(View.VISIBLE);
                Frameallgoods.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Response response, List<GoodsFlowerFilterConditionBean>GoodsFlowerFilterConditionBean_S) {
                // Starts a new map on each response, so rows from the previous variety do not
                // remain.
                filter_S=null;
                filter_S=new HashMap<>();
                for(int i=0;i<GoodsFlowerFilterConditionBean_S.size();i++){
                    GoodsFlowerFilterConditionBean goodsFlowerFilterConditionBean=GoodsFlowerFilterConditionBean_S.get(i);

                    String indexStr=""+GoodsFlowerFilterConditionBean_S.get(i).getHxpx();
                    // The first condition with a given key creates that key's list, and later ones
                    // are appended in server order.
                    if(filter_S.get(indexStr)==null){
                        ArrayList<GoodsFlowerFilterConditionBean> filter_0=new ArrayList<>();
                        filter_S.put(indexStr,filter_0);
                        filter_S.get(indexStr).add(goodsFlowerFilterConditionBean);
                    }else{
                        filter_S.get(indexStr).add(goodsFlowerFilterConditionBean);
                    }
                }

                // 动态设置高度
                if(filter_S.size()>=5){
                    lp.height=123;
                    scrollView.setLayoutParams(lp);
                }else{
                    lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
                    scrollView.setLayoutParams(lp);
                }

                // Every row is hidden first. The loop then shows only the rows for which
                // conditions arrived.
                listColorChoose.setVisibility(View.GONE);
                listRankChoose.setVisibility(View.GONE);
                listRegionChoose.setVisibility(View.GONE);
                listStausChoose.setVisibility(View.GONE);
                listOtherChoose.setVisibility(View.GONE);

                for(Map.Entry<String, ArrayList<GoodsFlowerFilterConditionBean>> entry : filter_S.entrySet()){
                    Log.d("网址getKey()|size()",entry.getKey()+"|"+entry.getValue().size());
                    if(entry.getKey().equals("1")){
                        if(entry.getValue().size()>0){

                            // The old chip view still carries the selected style, so it is
                            // restored and the position reset to -1 before the new list is bound.
                            // Otherwise the first tap would try to restore a view from the
                            // previous variety.
                            if(colorAdapter.getLastPosition()!=-1){
                                colorAdapter.getTextLast().setTextColor(context.getResources().getColor(R.color.black));
                                colorAdapter.getTextLast().setBackgroundResource(styles[0]);
                                colorAdapter.setLastPosition(-1);
                            }
                            colorAdapter.setFileList(entry.getValue());
                            listColorChoose.setAdapter(colorAdapter);
                            listColorChoose.setVisibility(View.VISIBLE);
                        }


                    }else if(entry.getKey().equals("2")){
                        if(entry.getValue().size()>0){

                            if(RankAdapter.getLastPosition()!=-1){
                                RankAdapter.getTextLast().setTextColor(context.getResources().getColor(R.color.black));
                                RankAdapter.getTextLast().setBackgroundResource(styles[0]);
                                RankAdapter.setLastPosition(-1);
                            }
                            RankAdapter.setFileList(entry.getValue());
                            listRankChoose.setAdapter(RankAdapter);
                            listRankChoose.setVisibility(View.VISIBLE);
                        }

                    }else if(entry.getKey().equals("3")){
                        if(entry.getValue().size()>0){

                            if(RegionAdapter.getLastPosition()!=-1){
                                RegionAdapter.getTextLast().setTextColor(context.getResources().getColor(R.color.black));
                                RegionAdapter.getTextLast().setBackgroundResource(styles[0]);
                                RegionAdapter.setLastPosition(-1);
                            }
                            RegionAdapter.setFileList(entry.getValue());
                            listRegionChoose.setAdapter(RegionAdapter);
                            listRegionChoose.setVisibility(View.VISIBLE);
                        }

                    }else if(entry.getKey().equals("4")){
                        if(entry.getValue().size()>0){

                            if(StausAdapter.getLastPosition()!=-1){
                                StausAdapter.getTextLast().setTextColor(context.getResources().getColor(R.color.black));
                                StausAdapter.getTextLast().setBackgroundResource(styles[0]);
                                StausAdapter.setLastPosition(-1);
                            }
                            StausAdapter.setFileList(entry.getValue());
                            listStausChoose.setAdapter(StausAdapter);
                            listStausChoose.setVisibility(View.VISIBLE);
                        }

                    }else if(entry.getKey().equals("5")){
                        if(entry.getValue().size()>0) {

                            if (otherAdapter.getLastPosition() != -1) {
                                otherAdapter.getTextLast().setTextColor(context.getResources().getColor(R.color.black));
                                otherAdapter.getTextLast().setBackgroundResource(styles[0]);
                                otherAdapter.setLastPosition(-1);
                            }
                            otherAdapter.setFileList(entry.getValue());
                            listOtherChoose.setAdapter(otherAdapter);
                            listOtherChoose.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            @Override
            public void onError(Response response, int code, Exception e) {
                if(loadingDialog!=null){loadingDialog.dismiss();}
                explistview.setVisibility(View.GONE);
                textView_ReturnStatus.setText("网络错误，请稍后在试");
                textView_buttonRefresh.setVisibility(View.GONE);
                Frameallgoods.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Reads the server's cart item count into countgoods and shows it. The response text must
     * parse as an integer. Failures leave the old value.
     */
    private void getOrderCartCount(){
        String url= "http://shop.example/wx/interface/queryOrderCartCount.do?userId=" + user.getUserId();
        Log.d("getGoodsOverViewBean网址", ""  + url);
        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        okHttpHelp.get(url, new BaseCallBack<String>() {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
            @Override
            public void onSuccess(Response response, String OrderCartCount) {
                countgoods=Integer.parseInt(OrderCartCount);
                bottom_buy_num.setText("共"+OrderCartCount+"件商品");
            }
            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }

    /**
     * Reads the server's cart total into grossPrice, which later taps adjust. The text must parse
     * as a double. Failures are silent.
     */
    private void getOrderCartMoneyTotal(){
        String url= "http://shop.example/wx/interface/getOrderCartMoneyTotal.do?userId=" + user.getUserId();
        Log.d("getGoodsOverViewBean网址", ""  + url);
        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        okHttpHelp.get(url, new BaseCallBack<String>() {
            @Override
            public void onRequestBefore(Request request) {
            }
            @Override
            public void onFailure(Request request, IOException e) {

            }
            @Override
            public void onSuccess(Response response, String OrderCartMoneyTotal) {
                grossPrice=Double.parseDouble(OrderCartMoneyTotal);
                bottom_buy_price.setText("￥"+OrderCartMoneyTotal);
            }
            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }

    /**
     * Requests one page of goods for the current ParamterStr and city. For example, refresh gives
     * page=1, and three load-mores then request pages 2, 3 and 4. The page counter advances before
     * the response, even when the page comes back empty.
     */
    private void getGoodsOverViewBean(boolean is_Refresh, final String flowerId){
        Log.d("getGoodsOverViewBean网址",""+isLoading);
        ifrefresh=is_Refresh;
        if(ifrefresh){
            currentPage=1;
        }else{
            currentPage++;
        }
        String parameterCityId="&cityId="+cityCode;
        String url= "http://shop.example/wx/interface/getQueryGoodsList.do?str="+ParamterStr+"&page="+currentPage+parameterCityId;
        Log.d("getGoodsOverViewBean网址",""+url);
        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        okHttpHelp.get(url, new BaseCallBack<String>() {
            @Override
            public void onRequestBefore(Request request) {
            }
            @Override
            public void onFailure(Request request, IOException e) {
                if(loadingDialog!=null){loadingDialog.dismiss();}
                explistview.setVisibility(View.GONE);
                textView_ReturnStatus.setText("网络不畅，刷新试试");
                textView_buttonRefresh.setVisibility(View.VISIBLE);
                Frameallgoods.setVisibility(View.VISIBLE);
            }
            @Override
            public void onSuccess(Response response, String result) {
                // A response that arrives while another batch is still loading is dropped.
                if(!isLoading){
                    isLoading=true;
                    // The pending batch and the completion list are reset before parsing, because
                    // the offer callbacks index into them.
                    goodsOverViews_temp = null;
                    record_number.clear();
                    if(ifrefresh){
                        Gson gson=new Gson();
                        Type type=new TypeToken<List<GoodsOverViewBean>>( ){}.getType();
                        goodsOverViews_temp=gson.fromJson(result,type);
                        // An empty first page hides the list and ends loading, leaving the status
                        // panel as it was.
                        if(goodsOverViews_temp.size()==0){
                            explistview.refreshStateFinish(true);
                            isLoading=false;
                            explistview.setVisibility(View.GONE);
                            loadingDialog.dismiss();
                        }else{
                            // Sends one offer request per good and passes its index, so each
                            // callback can attach its result to the right group whatever order
                            // they return in.
                            for(int i=0;i<goodsOverViews_temp.size();i++){
                                goodsOverViews_temp.get(i).setExpand(false);
                                goodsOverViews_temp.get(i).setFlowerId(flowerId);
                                getGoodDetialBean(flowerId,goodsOverViews_temp.get(i).getId(),user.getUserId(),"",i);
                            }
                        }
                    }else{//不是刷新，是增加信息单元
                        isLoading=true;
                        Gson gson=new Gson();
                        Type type=new TypeToken<List<GoodsOverViewBean>>( ){}.getType();
                        goodsOverViews_temp=gson.fromJson(result,type);
                        // An empty extra page just finishes the load-more footer and keeps the
                        // goods already shown.
                        if(goodsOverViews_temp.size()==0){
                            explistview.refreshStateFinish(true);
                            isLoading=false;
                        }else{
                            for(int i=0;i<goodsOverViews_temp.size();i++){
                                goodsOverViews_temp.get(i).setExpand(false);
                                goodsOverViews_temp.get(i).setFlowerId(flowerId);
                                getGoodDetialBean(flowerId,goodsOverViews_temp.get(i).getId(),user.getUserId(),"",i);
                            }
                        }
                    }
                }
            }
            @Override
            public void onError(Response response, int code, Exception e) {
                if(loadingDialog!=null){loadingDialog.dismiss();}
                explistview.setVisibility(View.GONE);
                textView_ReturnStatus.setText("网络错误，请稍后在试");
                textView_buttonRefresh.setVisibility(View.GONE);
                Frameallgoods.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Holds the indices of offer requests that have returned for the current batch. The batch is
     * complete when its size equals the number of goods in goodsOverViews_temp.
     */
    List<String> record_number=new  ArrayList<>();
    /**
     * Fetches the store offers for one good and counts the response toward its batch. When the
     * last response arrives, it swaps in the refreshed data or appends the page.
     */
    private void getGoodDetialBean(String FlowerID,final String goodsId, final String userId, final String cityId, final int index){
        String parameterCityId="&cityId="+cityCode;
        String parameterGoodsId="goodsId="+goodsId;
        String parameteruserId="&userId="+userId;
        String url= "http://shop.example/wx/interface/getDistributorByGoods.do?"+parameterGoodsId+parameteruserId+parameterCityId;
        Log.d("getGoodsOverViewBean网址",""+url);
        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        okHttpHelp.get(url, new BaseCallBack<String>() {
            @Override
            public void onRequestBefore(Request request) {
            }
            @Override
            public void onFailure(Request request, IOException e) {
                if(loadingDialog!=null){loadingDialog.dismiss();}
                explistview.setVisibility(View.GONE);
                textView_ReturnStatus.setText("网络不畅，刷新试试");
                textView_buttonRefresh.setVisibility(View.VISIBLE);
                Frameallgoods.setVisibility(View.VISIBLE);
                // Failures clear isLoading so that later taps are not refused forever.
                isLoading = false;
            }

            @Override
            public void onSuccess(Response response, String result) {
                List<GoodDetialBean> goodDetialBeanS=new ArrayList<>();
                // Offers the user has already changed are reused in place of the server copy, so
                // their quantities stay as they were.
                if(goodDetailByGroupRecordSelected.containsKey(goodsId)){
                    goodDetialBeanS=goodDetailByGroupRecordSelected.get(goodsId);
                }else{
                    Gson gson=new Gson();
                    Type type=new TypeToken<List<GoodDetialBean>>( ){}.getType();
                    goodDetialBeanS=gson.fromJson(result,type);
                    for(int i=0;i<goodDetialBeanS.size();i++){
                        goodDetialBeanS.get(i).setFlowerId(FlowerID);
                    }
                }


                goodDetailByGroupTemp.put(goodsId,goodDetialBeanS);
                // The group's store count is the number of offers just stored for its good id.
                goodsOverViews_temp.get(index).setStoreCount(goodDetailByGroupTemp.get(goodsOverViews_temp.get(index).getId()).size());

                record_number.add(""+index);
                // Runs once per batch: with goods 0, 1 and 2 the third returning response, in any
                // order, reaches size 3.
                if(goodsOverViews_temp.size()==record_number.size()) {//完成数据拉取
                    if(ifrefresh){
                        // On refresh, the temporary map itself becomes the shown map, and the
                        // adapter receives both the goods and the offers.
                        goodDetailByGroup=goodDetailByGroupTemp;
                        goodsOverViews=goodsOverViews_temp;
                        allGoods2DetailAdapter.setGroupsAndChildren(goodsOverViews, goodDetailByGroup);
                        explistview.setAdapter(allGoods2DetailAdapter);
                    }else{
                        // On load-more the new goods are appended. Their offers are already
                        // visible through the map shared since the last refresh.
                        goodsOverViews.addAll(goodsOverViews_temp);
                    }
                    record_number.clear();
                    // The list is shown and isLoading cleared only after a 70 ms delay, so taps
                    // stay refused until the list has been redrawn.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            explistview.setVisibility(View.VISIBLE);
                            Frameallgoods.setVisibility(View.GONE);
                            allGoods2DetailAdapter.notifyDataSetChanged();
                            isLoading = false;
                            explistview.refreshStateFinish();
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        }
                    }, 70);
                }
                Log.d("getGoodsOverViewBean网址","goodsOverViews_temp长度"+goodsOverViews_temp.size()+"||"+record_number.size());
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if(loadingDialog!=null){loadingDialog.dismiss();}
                explistview.setVisibility(View.GONE);
                textView_ReturnStatus.setText("网络错误，请稍后在试");
                textView_buttonRefresh.setVisibility(View.GONE);
                Frameallgoods.setVisibility(View.VISIBLE);
                isLoading = false;
            }
        });
    }

    /**
     * Loads one good for search mode. The server returns a single object, which is wrapped in a
     * one-element list and then takes the usual offer path.
     */
    private void getGoodDetialBeanByGoodsId(String goodsId){
        // Forced to true so that the success handler takes the replace branch.
        ifrefresh=true;
        String parameterGoodsId="goodsId="+goodsId;
        String url= "http://shop.example/wx/interface/getGoodByGoodsIdFromHome.do?"+parameterGoodsId;
        Log.d("网址",""+url);
        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        okHttpHelp.get(url, new BaseCallBack<String>() {
            @Override
            public void onRequestBefore(Request request) {
            }
            @Override
            public void onFailure(Request request, IOException e) {
                if(loadingDialog!=null){loadingDialog.dismiss();}
                explistview.setVisibility(View.GONE);
                textView_ReturnStatus.setText("网络不畅，刷新试试");
                textView_buttonRefresh.setVisibility(View.VISIBLE);
                Frameallgoods.setVisibility(View.VISIBLE);
            }
            @Override
            public void onSuccess(Response response, String result) {
                if(!isLoading) {
                    isLoading = true;
                    goodsOverViews_temp = null;
                    record_number.clear();
                    if (ifrefresh) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<GoodsOverViewBean>() {
                        }.getType();
                        GoodsOverViewBean goodsOverViewBean = gson.fromJson(result, type);
                        goodsOverViews_temp = new ArrayList<>();
                        goodsOverViews_temp.add(goodsOverViewBean);
                        if (goodsOverViews_temp.size() == 0) {
                            explistview.refreshStateFinish(true);
                            isLoading = false;
                            explistview.setVisibility(View.GONE);
                            loadingDialog.dismiss();
                        } else {
                            for (int i = 0; i < goodsOverViews_temp.size(); i++) {
                                goodsOverViews_temp.get(i).setExpand(false);
                                // Each good's own type id serves as its flower id, because no
                                // variety was tapped.
                                goodsOverViews_temp.get(i).setFlowerId(goodsOverViews_temp.get(i).getTypeId());
                                getGoodDetialBean(goodsOverViews_temp.get(i).getTypeId(), goodsOverViews_temp.get(i).getId(), user.getUserId(), "", i);
                            }
                        }
                    } else {//不是刷新，是增加信息单元
                        isLoading = true;
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<GoodsOverViewBean>>() {
                        }.getType();
                        goodsOverViews_temp = gson.fromJson(result, type);
                        if (goodsOverViews_temp.size() == 0) {
                            explistview.refreshStateFinish(true);
                            isLoading = false;
                        } else {
                            for (int i = 0; i < goodsOverViews_temp.size(); i++) {
                                goodsOverViews_temp.get(i).setExpand(false);
                                goodsOverViews_temp.get(i).setFlowerId(goodsOverViews_temp.get(i).getTypeId());
                                getGoodDetialBean(goodsOverViews_temp.get(i).getTypeId(), goodsOverViews_temp.get(i).getId(), user.getUserId(), "", i);
                            }
                        }
                    }
                }
            }
            @Override
            public void onError(Response response, int code, Exception e) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();}
                explistview.setVisibility(View.GONE);
                textView_ReturnStatus.setText("网络错误，请稍后在试");
                textView_buttonRefresh.setVisibility(View.GONE);
                Frameallgoods.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Writes the given cart JSON to the server as a query parameter. A response containing
     * "success" counts as accepted. Only when goTopay is true does the cart screen open. Otherwise
     * success is just logged, as on the back key.
     */
    private void postCartChange(final String cartJson, final boolean goTopay) {
        final String parameterjsonString="jsonString="+cartJson;
        Log.d("getGoodsOverViewBean网址","condiction是："+cartJson);
        String url="http://shop.example/wx/interface/changeCartByWrite.do?&"+parameterjsonString;
        Log.d("getGoodsOverViewBean网址","网址是："+url);
        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        okHttpHelp.get(url, new BaseCallBack<String>() {
            @Override
            public void onRequestBefore(Request request) {
            }
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("getGoodsOverViewBean网址","post失败："+e.toString());
                if(loadingDialog!=null){loadingDialog.dismiss();}
                Toast.makeText(getApplicationContext(),"网络不畅，刷新试试",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {

                if(result.contains("success")){
                    Log.d("getGoodsOverViewBean网址","post成功："+result);
                    if(loadingDialog!=null){loadingDialog.dismiss();}
                    if(goTopay) {
                        Intent intent = new Intent(AllGoodsActivity.this, HomeCartActivity.class);
                        intent.putExtra("FromActivty", "AllGoodsActivity");
                        startActivity(intent);
                    }else{
                        Log.d("getGoodsOverViewBean网址","post成功："+result);

                    }
                }
                else{
                    Log.d("getGoodsOverViewBean网址","post失败："+result);
                    if(loadingDialog!=null){loadingDialog.dismiss();}
                    Toast.makeText(getApplicationContext(),"网络错误，请稍后在试",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(Response response, int code, Exception e) {
                Log.d("getGoodsOverViewBean网址","post失败："+code);
                if(loadingDialog!=null){loadingDialog.dismiss();}
                Toast.makeText(getApplicationContext(),"网络错误，请稍后在试",Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Serialises every offer recorded this session into one payload with count, good id, price and
     * store id, plus the user id. The goTopay flag is passed on to postCartChange.
     */
    public void submitShoppingCar(boolean goTopay){
        goodShoppingCarSubmit=null;
        goodShoppingCarSubmit=new GoodShoppingCarSubmit();
        List<GoodShoppingCarSubmit.JsonString> jsonStrings=new ArrayList<>();
        for(Map.Entry<String,GoodDetialBean> entry : goodDetailByGroupRecordForShopping.entrySet()){
            GoodShoppingCarSubmit.JsonString jsonString=new GoodShoppingCarSubmit.JsonString();
            GoodDetialBean goodDetialBean=entry.getValue();
            jsonString.setCount(goodDetialBean.getBuyNum());
            jsonString.setGoodsId(goodDetialBean.getGoodsId());
            // The price is stored as text on the bean and converted to a number here.
            jsonString.setPrice(Double.parseDouble(goodDetialBean.getPrice()));
            jsonString.setStoreId(goodDetialBean.getStoreId());
            jsonStrings.add(jsonString);
        }
        goodShoppingCarSubmit.setJsonString(jsonStrings);
        goodShoppingCarSubmit.setUserId(user.getUserId());
        Gson gson=new Gson();
        String goStr= gson.toJson(goodShoppingCarSubmit);
        postCartChange(goStr,goTopay);
    }

    /**
     * Builds the same payload as the overload above, but sends it through GoPay, which continues
     * to order confirmation.
     */
    public void submitShoppingCar(){
        goodShoppingCarSubmit=null;
        goodShoppingCarSubmit=new GoodShoppingCarSubmit();
        List<GoodShoppingCarSubmit.JsonString> jsonStrings=new ArrayList<>();
        for(Map.Entry<String,GoodDetialBean> entry : goodDetailByGroupRecordForShopping.entrySet()){
            GoodShoppingCarSubmit.JsonString jsonString=new GoodShoppingCarSubmit.JsonString();
            GoodDetialBean goodDetialBean=entry.getValue();
            jsonString.setCount(goodDetialBean.getBuyNum());
            jsonString.setGoodsId(goodDetialBean.getGoodsId());
            jsonString.setPrice(Double.parseDouble(goodDetialBean.getPrice()));
            jsonString.setStoreId(goodDetialBean.getStoreId());
            jsonStrings.add(jsonString);
        }
        goodShoppingCarSubmit.setJsonString(jsonStrings);
        goodShoppingCarSubmit.setUserId(user.getUserId());
        Gson gson=new Gson();
        String goStr= gson.toJson(goodShoppingCarSubmit);
        GoPay(goStr);
    }

    /**
     * Same write request as postCartChange. On success it goes on to read the whole cart, which
     * leads to the order confirmation screen.
     */
    private void GoPay(String cartJson) {
        String parameterjsonString="jsonString="+cartJson;
        Log.d("getGoodsOverViewBean网址","condiction是："+cartJson);
        String url="http://shop.example/wx/interface/changeCartByWrite.do?&"+parameterjsonString;
        Log.d("getGoodsOverViewBean网址","网址是："+url);
        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        okHttpHelp.get(url, new BaseCallBack<String>() {
            @Override
            public void onRequestBefore(Request request) {
            }
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("getGoodsOverViewBean网址","post失败："+e.toString());
                if(loadingDialog!=null){loadingDialog.dismiss();}
                Toast.makeText(getApplicationContext(),"网络不畅，刷新试试",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {

                if(result.contains("success")){
                    Log.d("getGoodsOverViewBean网址","post成功："+result);
                    getHomeCarData();
                }
                else{
                    Log.d("getGoodsOverViewBean网址","post失败："+result);
                    if(loadingDialog!=null){loadingDialog.dismiss();}
                    Toast.makeText(getApplicationContext(),"网络错误，请稍后在试",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(Response response, int code, Exception e) {
                Log.d("getGoodsOverViewBean网址","post失败："+code);
                if(loadingDialog!=null){loadingDialog.dismiss();}
                Toast.makeText(getApplicationContext(),"网络错误，请稍后在试",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 购物车数据，采用get请求
     */
    public void getHomeCarData(){
        // Reads the full cart of the stored user. The openId is saved for the order string that
        // getEffectCartData builds.
        String userId=user.getUserId();
        openId=user.getOpenId();
        StringBuffer sb = new StringBuffer();
        sb.append("http://shop.example/wx/interface/queryOrderCartList.do?");
        sb.append("&userId="+userId);
        String url=sb.toString();
        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        okHttpHelp.get(url, new BaseCallBack<String>() {
            @Override
            public void onRequestBefore(Request request) {
                System.out.println("HomeCartActivity--onRequestBefore");
            }
            @Override
            public void onFailure(Request request, IOException e) {
                if(loadingDialog!=null){loadingDialog.dismiss();}
                Log.d("getGoodsOverViewBean网址","post失败："+e.toString());
            }
            @Override
            public void onSuccess(Response response, String value) {
                System.out.println("HomeCartActivity--onSuccess");
                Gson gson = new Gson();
                Type type = new TypeToken<HomeCartBean>() {
                }.getType();
                // The parsed cart is kept in homeCartBean and handed straight to
                // getEffectCartData.
                homeCartBean = gson.fromJson(value, type);
                getEffectCartData(homeCartBean);
            }
            @Override
            public void onError(Response response, int code, Exception e) {
                if(loadingDialog!=null){loadingDialog.dismiss();}
                Log.d("getGoodsOverViewBean网址","post失败："+code);
            }
        });
    }

    /**
     * Keeps the cart lines whose price equals price2, whose count does not exceed countNow and
     * whose state is not 1. It joins their ids and store ids into the order string for the
     * confirmation screen.
     */
    private String  getEffectCartData(HomeCartBean homeCartBean){
        /**
         * 返回的是我们需要的参数
         */
        String id="";
        String storeId="";
        List<HomeCartBean.HomeCartListBean> HomeCartListBean_S=homeCartBean.getHomeCartOrder();
        for(int i=0;i<HomeCartListBean_S.size();i++){
            if(HomeCartListBean_S.get(i).getPrice()==HomeCartListBean_S.get(i).getPrice2()&&
                    HomeCartListBean_S.get(i).getCount()<=HomeCartListBean_S.get(i).getCountNow()&&
                    HomeCartListBean_S.get(i).getState()!=1){
            //添加订单元素
            id=id+HomeCartListBean_S.get(i).getId()+",";
            storeId=storeId+HomeCartListBean_S.get(i).getStoreId()+",";
            }
        }
        // userId here is the field set by the broadcast receiver, not a fresh read from user.
        String value="id="+id+"&storeId="+storeId+"&type=1"+"&openid="+openId+"&userId="+userId;
        Log.d("getGoodsOverViewBean网址","post成功："+value);

        // The dialog is closed before navigating, whether or not any line qualified.
        if(loadingDialog!=null){loadingDialog.dismiss();}

        //去到支付界面
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        Intent intent = new Intent(AllGoodsActivity.this, ConfirmOrderActvity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        return value;

    }


    /**
     * Asks whether the user's city and account may order, and passes any refusal message to the
     * goods adapter.
     */
    public void getAuthority(){
        String paramterCityId="&cityId="+user.getCityCode();
        String paramterUserId="userId="+user.getUserId();
        String url= "http://shop.example/wx/interface/isForbidAreaOrIsPassApprovalByUserId.do?"+paramterUserId+paramterCityId;
        Log.d("登入网址",url);
        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        okHttpHelp.get(url, new BaseCallBack<String>() {
            @Override
            public void onRequestBefore(Request request) {
            }
            @Override
            public void onFailure(Request request, IOException e) {

            }
            @Override
            public void onSuccess(Response response, String result) {
                Log.d("网址",result);

                // "false" is checked first. For example, {"success":false,"msg":"X"} yields X, the
                // text between "msg":" and the next quote. A reply without "false" but with
                // "success" clears the message. Any other reply keeps the previous one.
                if(result.contains("false")) {
                    AuthorErrorInfor=result.substring(result.indexOf("\"msg\":\"")+"\"msg\":\"".length());
                    AuthorErrorInfor=AuthorErrorInfor.substring(0,AuthorErrorInfor.indexOf("\""));
                }else if(result.contains("success")) {
                    AuthorErrorInfor = "";
                }
                allGoods2DetailAdapter.setAuthorErrorInfor(AuthorErrorInfor);

            }
            @Override
            public void onError(Response response, int code, Exception e) {
                System.out.println( "GetGridViewData--onError--");
            }
        });

    }


    /**
     * Starts every load. The "value" extra selects search mode ("singleGoods", with a good id) or
     * variety mode (with a variety id). Both modes first clear this session's quantity records.
     */
    BroadcastReceiver MainActivityBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            user = UserData.getUserInfo(context);
            broadcastValue = intent.getStringExtra("value");
            // A missing "value" extra would make equals fail here, so senders must always supply
            // it.
            if(broadcastValue.equals("singleGoods")){

                searchGoodId=intent.getStringExtra("id");
                userId=user.getUserId();
                cityCode=user.getCityCode();
                cityName=user.getCityName();
                // Quantity records and the tap count are cleared. countgoods and grossPrice are
                // reset from the server by the two requests below.
                goodDetailByGroupRecordSelected.clear();
                CompteSelectNumber=0;
                goodDetailByGroupRecordForShopping.clear();

                if(user.getIsLogin()==1){
                }else{
                }

                getOrderCartCount();
                getOrderCartMoneyTotal();
                GetGoodsFlowerSort(user.getUserId());
                getAuthority();

                // Set after the requests are issued. The varieties success handler reads it to
                // choose between the single good and the goods list.
                ifSearch=true;
            }else{
                // In variety mode the id becomes the variety to select. ifSearch is left unchanged
                // here, since taps are what clear it.
                initialFlowerSortId=intent.getStringExtra("id");
                userId=user.getUserId();
                cityCode=user.getCityCode();
                cityName=user.getCityName();
                goodDetailByGroupRecordSelected.clear();
                CompteSelectNumber=0;
                goodDetailByGroupRecordForShopping.clear();
                if(user.getIsLogin()==1){

                }else{
                }

                getOrderCartCount();
                getOrderCartMoneyTotal();
                GetGoodsFlowerSort(user.getUserId());
                getAuthority();
            }
            Log.d("网址1:", "cityName: " + cityName + "\nuserId: " + userId + "\ncityCode: " + cityCode + "\ninitialFlowerSortId: " + initialFlowerSortId + "\n");
        }

    };

    /**
     * Holds the "value" extra of the last broadcast received.
     */
    String broadcastValue;
    @Override
    protected void onRestart() {
        super.onRestart();
        user = UserData.getUserInfo(context);
        if(user.getIsLogin()==1){
            getAuthority();
        }else{

        }

    }
    @Override
    protected void onStop(){
        super.onStop();
        // Closes any loading dialog so that it does not stay over another screen.
        if(loadingDialog!=null){loadingDialog.dismiss();}
    }

    //列表加载中，筛选点击被拒绝并提示
    private boolean refusedWhileLoading(){
        // Shows the busy toast and tells filter listeners to stop when a batch is still loading.
        if(isLoading){
            Toast.makeText(getApplicationContext(),"操作太快，系统忙",Toast.LENGTH_SHORT).show();
        }
        return isLoading;
    }

    @Override
    protected void onDestroy(){
        // Pairs with the registration in onCreate.
        unregisterReceiver(MainActivityBroadcast);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        switch(keyCode)
        {
            //返回键时提交购物车
            case KeyEvent.KEYCODE_BACK:
                // The back key sends this session's quantities without opening the cart. Because
                // the request is asynchronous, the normal back handling continues at once.
                submitShoppingCar(false);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


}
