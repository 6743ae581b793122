/*
 * A store-goods page that lets the user pick a flower variety, narrow it with up to five groups of
 * filter chips and page through the matching goods, keeping a running count and price of the
 * quantities picked. Data flows in stages: GetGoodsFlowerSort loads the variety list, then
 * GetfilterConditions and getGoodsInStore run for the chosen variety. Each later chip or variety
 * click rebuilds ParamterStr from the id fields and reloads page one. Quantity changes arrive from
 * the goods adapter through myHander and are kept in MapDetailRecordSelected. The two bottom
 * buttons send that map to the cart and then open either the cart screen or order confirmation.
 * setStoreIdAndFlowerId must run before initView so that the first load uses the store and
 * variety, and initView must run before initEvent because the listeners use the views it creates.
 */
package com.example.flower.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.flower.R;
import com.example.flower.adapter.AllGoodsAtrributesAdapter;
import com.example.flower.adapter.AllGoodsKindAdapter;
import com.example.flower.adapter.AllGoodsKindAdapter.KindView;
import com.example.flower.adapter.Event_index;
import com.example.flower.adapter.ShoppingInStoreGoodDisplayAdapter;
import com.example.flower.bean.GoodShoppingCarSubmit;
import com.example.flower.bean.GoodsFlowerFilterConditionBean;
import com.example.flower.bean.GoodsFlowerSortSearchBean;
import com.example.flower.bean.HomeCartBean;
import com.example.flower.bean.ShoppingInStoreBean;
import com.example.flower.bean.ShoppingInStoreBean.MapDetail;
import com.example.flower.bean.User;
import com.example.flower.global.UserData;
import com.example.flower.http.BaseCallBack;
import com.example.flower.http.OkHttpHelp;
import com.example.flower.util.RefreshListView;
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

public class ShoppingInStorePage extends ShopBaseTagPage {
    /**
     * Checkout button: submits the selections, then fetches the cart and opens order confirmation.
     */
    Button ButtonGotoPay;
    /**
     * Toggle label that shows or hides scrollView, which holds the filter rows.
     */
    TextView Text_hide;
    ScrollView scrollView;
    private HomeCartBean homeCartBean;
    GoodShoppingCarSubmit goodShoppingCarSubmit;
    /**
     * Last parsed goods response; it supplies the goods list, the server total and the cart count.
     */
    ShoppingInStoreBean shoppingInStoreBean;
    /**
     * Goods currently bound to the list adapter; load-more responses are appended to this same
     * list.
     */
    List<MapDetail> MapDetail_S;
    /**
     * Goods from the most recent response, before they are bound or appended.
     */
    List<MapDetail> MapDetail_STemp;

    Context context;
    User user;
    /**
     * Adapter for the variety list on the left; it also tracks the current and last selected
     * positions.
     */
    AllGoodsKindAdapter allGoodsKindAdapter;
    ShoppingInStoreGoodDisplayAdapter shoppingInStoreGoodDisplayAdapter;

    /**
     * One adapter per filter group. Each remembers its last highlighted chip so that chip can be
     * restored to the unselected style.
     */
    AllGoodsAtrributesAdapter colorAdapter;
    AllGoodsAtrributesAdapter RegionAdapter;
    AllGoodsAtrributesAdapter RankAdapter;
    AllGoodsAtrributesAdapter StausAdapter;
    AllGoodsAtrributesAdapter otherAdapter;

    ListView listKindChoose;
    private RefreshListView explistview;
    RecyclerView listColorChoose;
    RecyclerView listRegionChoose;
    RecyclerView listRankChoose;
    RecyclerView listStausChoose;
    RecyclerView listOtherChoose;
    RelativeLayout submitShoppingCar;
    /**
     * Store whose goods are listed; getGoodsInStore substitutes a fixed id when this is null or
     * empty.
     */
    String storeId;
    /**
     * Reason text from the authority check; empty once the check reports success, and handed to
     * the goods adapter.
     */
    String AuthorErrorInfor = "";
    String openId;
    /**
     * Variety id used to pick the default variety and to request its filter groups; it is updated
     * whenever a variety is selected.
     */
    String initialFlowerSortId = "";
    /**
     * Page number sent with the goods request; it is reset to 1 on refresh and incremented on
     * load-more.
     */
    int currentPage = 1;
    /**
     * Whether the pending goods response should replace the list (true) or be appended to it
     * (false).
     */
    boolean ifrefresh = true;
    /**
     * Set while a goods response is being applied; the variety click handler refuses to start a
     * new load while it is true.
     */
    boolean isLoading = false;
    /**
     * Shared layout params for scrollView, whose height is changed by GetfilterConditions.
     */
    LinearLayout.LayoutParams lp;

    View floatHead;
    FrameLayout Frameallgoods;
    TextView textView_ReturnStatus, textView_buttonRefresh;
    /**
     * Single loading dialog shared by every request; each failure and error path dismisses it.
     */
    LoadingDialog loadingDialog;
    /**
     * Variety list from the server; its entries' order numbers are adjusted as quantities change.
     */
    List<GoodsFlowerSortSearchBean> flowerVarietySearchBean_S = new ArrayList<GoodsFlowerSortSearchBean>();

    /**
     * Current filter ids, one per group; an empty string means the group is not filtered.
     * connectIds joins them into ParamterStr.
     */
    String flowerId = initialFlowerSortId;
    String colorId = "";
    String regionId = "";
    String rankId = "";
    String stausId = "";
    String otherId = "";
    /**
     * Comma-joined id string sent as the str parameter of the goods request, for example "12,7,".
     */
    String ParamterStr = "";

    /**
     * Filter conditions grouped by their hxpx value as a string; keys "1" to "5" map to the five
     * chip rows.
     */
    HashMap<String, ArrayList<GoodsFlowerFilterConditionBean>> filter_S = new HashMap<String, ArrayList<GoodsFlowerFilterConditionBean>>();

    /**
     * Bottom-bar views for the item count, the total price and a tip.
     */
    TextView bottom_buy_num, bottom_buy_price, bottom_buy_tip;
    /**
     * Item count reported by the server for the cart, parsed on each goods response.
     */
    int countgoods = 0;
    /**
     * Net number of quantity steps made on this page: plus one per addition, minus one per
     * subtraction.
     */
    int CompteSelectNumber = 0;
    /**
     * Net price of the steps made on this page, kept in step with CompteSelectNumber.
     */
    double ComptePrice = 0;
    /**
     * Total money reported by the server; the bottom price shows this plus ComptePrice.
     */
    double grossPrice = 0;
    /**
     * Chip backgrounds: index 0 for an unselected chip and index 1 for the selected one.
     */
    int[] styles = {R.drawable.button_black_rectangle_stroke_small, R.drawable.button_green_rectangle_strocke_small};
    /**
     * Goods the user changed, keyed by goods-list id. A later put for the same id replaces the
     * entry, so each good appears once. Reloaded pages copy their buy numbers from here, and both
     * submit methods send its contents.
     */
    Map<String, MapDetail> MapDetailRecordSelected = new HashMap<String, MapDetail>();
    List<String> record_number = new ArrayList<String>();

    public ShoppingInStorePage(ShopMainActivity shopMainActivity) {
        super(shopMainActivity);
    }

    /**
     * Selects a new variety and drops every other filter, so switching variety starts unfiltered.
     * Call connectIds afterwards so that ParamterStr matches.
     */
    public void clearIds(String flowerId) {
        this.flowerId = flowerId;
        colorId = "";
        regionId = "";
        rankId = "";
        stausId = "";
        otherId = "";
    }

    /**
     * Joins the non-empty ids in the fixed order variety, color, region, rank, status, other, each
     * followed by a comma. For example, flowerId "12", regionId "7" and the rest empty give
     * "12,7,". If every id is empty the result is "".
     */
    public String connectIds() {
        String Idflower = "";
        String Idcolor = "";
        String Idregion = "";
        String Idrank = "";
        String Idstaus = "";
        String Idother = "";

        if (!flowerId.equals("")) {
            Idflower = flowerId + ",";
        }
        if (!colorId.equals("")) {
            Idcolor = colorId + ",";
        }
        if (!regionId.equals("")) {
            Idregion = regionId + ",";
        }
        if (!rankId.equals("")) {
            Idrank = rankId + ",";
        }
        if (!stausId.equals("")) {
            Idstaus = stausId + ",";
        }
        if (!otherId.equals("")) {
            Idother = otherId + ",";
        }
        return Idflower + Idcolor + Idregion + Idrank + Idstaus + Idother;
    }

    /**
     * Also moves flowerId to the new variety, so that a later connectIds uses it.
     */
    public void setStoreIdAndFlowerId(String storeId, String flowerId) {
        this.storeId = storeId;
        this.initialFlowerSortId = flowerId;
        this.flowerId = initialFlowerSortId;
    }

    /**
     * Re-reads the stored user and repeats the authority check only when that user's isLogin flag
     * is 1.
     */
    public void shoppingInStoreReGetAuthority() {
        user = UserData.getUserInfo(context);
        if (user.getIsLogin() == 1) {
            getAuthority();
        }
    }

    @Override
    public void initView() {
        // The application context is used for resources, toasts and adapters. The activity is
        // still used for inflating views and for the dialog.
        context = shopMainActivity.getApplicationContext();
        root = View.inflate(shopMainActivity, R.layout.page_shopping_in_store, null);

        // WRAP_CONTENT to start with; GetfilterConditions later changes the height once the number
        // of filter groups is known.
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        listKindChoose = (ListView) root.findViewById(R.id.listKindChoose);
        scrollView = (ScrollView) root.findViewById(R.id.scrollView);

        textView_ReturnStatus = (TextView) root.findViewById(R.id.textView_ReturnStatus);
        textView_buttonRefresh = (TextView) root.findViewById(R.id.textView_buttonRefresh);
        Frameallgoods = (FrameLayout) root.findViewById(R.id.Frameallgoods);
        // The status frame stays hidden until a load fails or returns nothing.
        Frameallgoods.setVisibility(View.GONE);

        listColorChoose = (RecyclerView) root.findViewById(R.id.listColorChoose);
        // Each filter row is a horizontal strip of chips.
        listColorChoose.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        listColorChoose.setItemAnimator(new DefaultItemAnimator());

        listRegionChoose = (RecyclerView) root.findViewById(R.id.listRegionChoose);
        listRegionChoose.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        listRegionChoose.setItemAnimator(new DefaultItemAnimator());

        listRankChoose = (RecyclerView) root.findViewById(R.id.listRankChoose);
        listRankChoose.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        listRankChoose.setItemAnimator(new DefaultItemAnimator());

        listStausChoose = (RecyclerView) root.findViewById(R.id.listStausChoose);
        listStausChoose.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        listStausChoose.setItemAnimator(new DefaultItemAnimator());

        listOtherChoose = (RecyclerView) root.findViewById(R.id.listOtherChoose);
        listOtherChoose.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        listOtherChoose.setItemAnimator(new DefaultItemAnimator());

        submitShoppingCar = (RelativeLayout) root.findViewById(R.id.submitShoppingCar);
        // The chip adapters are created here without listeners; setViewListenner attaches the
        // listeners later.
        colorAdapter = new AllGoodsAtrributesAdapter(context);
        RankAdapter = new AllGoodsAtrributesAdapter(context);
        RegionAdapter = new AllGoodsAtrributesAdapter(context);
        StausAdapter = new AllGoodsAtrributesAdapter(context);
        otherAdapter = new AllGoodsAtrributesAdapter(context);

        Text_hide = (TextView) root.findViewById(R.id.Text_hide);
        allGoodsKindAdapter = new AllGoodsKindAdapter(context);
        listKindChoose.setAdapter(allGoodsKindAdapter);
        bottom_buy_num = (TextView) root.findViewById(R.id.bottom_buy_num);
        bottom_buy_price = (TextView) root.findViewById(R.id.bottom_buy_price);
        bottom_buy_tip = (TextView) root.findViewById(R.id.bottom_buy_tip);

        ButtonGotoPay = (Button) root.findViewById(R.id.ButtonGotoPay);

        // The goods adapter sends quantity events to myHander, which updates the totals on the
        // main thread.
        shoppingInStoreGoodDisplayAdapter = new ShoppingInStoreGoodDisplayAdapter(context, new myHander());

        explistview = (RefreshListView) root.findViewById(R.id.explistview);
        // Pull-to-refresh at the top is turned off; only load-more at the bottom is used.
        explistview.setIsRefreshHead(false);

        // Only xdpi and ydpi are passed on, to size the loading dialog.
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeigh = dm.heightPixels;
        float density = dm.density;
        int xdpi = (int) dm.xdpi;
        int ydpi = (int) dm.ydpi;

        loadingDialog = new LoadingDialog(shopMainActivity, xdpi, ydpi, R.layout.honeybee_loading_dialog, R.style.Theme_dialog);

        user = UserData.getUserInfo(context);
        // Starts the load chain: varieties, then filters and goods for the default variety.
        GetGoodsFlowerSort(user.getUserId());

        // Runs at the same time as the variety load; its result reaches the goods adapter whenever
        // it arrives.
        getAuthority();
    }

    @Override
    public void initEvent() {
        setViewListenner();
    }

    public void setViewListenner() {
        // Retry after a failure restarts the whole chain from the variety list.
        textView_buttonRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetGoodsFlowerSort(user.getUserId());
            }
        });
        Text_hide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label text records the current state. While it reads the collapse label the
                // rows are visible, so a click hides them and swaps in the other label.
                if (Text_hide.getText().toString().equals("收起筛选")) {
                    scrollView.setVisibility(View.GONE);
                    Text_hide.setText("更多筛选");
                } else {
                    scrollView.setVisibility(View.VISIBLE);
                    Text_hide.setText("收起筛选");
                }
            }
        });

        // Cart button: with local selections it submits them and then opens the cart; with none it
        // opens the cart directly, unless both counts are zero.
        submitShoppingCar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (user.getIsLogin() == 1) {
                    // CompteSelectNumber can go back to 0 after additions and subtractions.
                    // MapDetailRecordSelected still holds those goods, but nothing is submitted
                    // then.
                    if (CompteSelectNumber > 0) {
                        TextView mMessage = (TextView) loadingDialog.findViewById(R.id.message);
                        ImageView imageRefreshing = (ImageView) loadingDialog.findViewById(R.id.HoneyBeeLoading);
                        AnimationDrawable anim = (AnimationDrawable) imageRefreshing.getDrawable();
                        mMessage.setText("购物车数据提交中...");
                        anim.start();
                        loadingDialog.show();
                        submitShoppingCar(true);
                    } else {
                        // Reached only when CompteSelectNumber is 0 or lower; a nonzero server
                        // count still lets the user open the cart.
                        if (CompteSelectNumber == 0 && countgoods == 0) {
                            Toast.makeText(context, "您还未选中任何商品", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(shopMainActivity, HomeCartActivity.class);
                            intent.putExtra("FromActivty", "ShopMainActivity");
                            shopMainActivity.startActivity(intent);
                        }
                    }
                } else {
                    Toast.makeText(context, "您还未登录", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Choosing a variety resets the filters and reloads both the filter rows and page one of
        // its goods.
        listKindChoose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Blocks a new selection while a goods response is being applied.
                if (isLoading) {
                    Toast.makeText(context, "操作太快，系统忙", Toast.LENGTH_SHORT).show();
                } else {
                    TextView mMessage = (TextView) loadingDialog.findViewById(R.id.message);
                    ImageView imageRefreshing = (ImageView) loadingDialog.findViewById(R.id.HoneyBeeLoading);
                    AnimationDrawable anim = (AnimationDrawable) imageRefreshing.getDrawable();
                    mMessage.setText("数据加载中...");
                    anim.start();
                    loadingDialog.show();
                    allGoodsKindAdapter.setCurrentPosition(position);
                    GoodsFlowerSortSearchBean goodsFlowerSortSearchBean = (GoodsFlowerSortSearchBean) allGoodsKindAdapter.getItem(position);
                    // Resets the other filters to empty, so that ParamterStr carries only the new
                    // variety id.
                    clearIds(goodsFlowerSortSearchBean.getVarietyId());
                    ParamterStr = connectIds();
                    TextView TextKindName = (TextView) view.findViewById(R.id.TextKindName);
                    TextKindName.setBackgroundResource(R.color.color_gray_light);
                    allGoodsKindAdapter.setGoodsFlowerSortSearchBeanCurrentSelect(allGoodsKindAdapter.getCurrentPosition());
                    // Must be set before GetfilterConditions, because that request reads
                    // initialFlowerSortId to choose the variety.
                    initialFlowerSortId = flowerVarietySearchBean_S.get(position).getVarietyId();
                    // The old row's bean is updated only when there was a previous selection and
                    // it differs from this one.
                    if (allGoodsKindAdapter.getLastPosition() != -1 && allGoodsKindAdapter.getLastPosition() != allGoodsKindAdapter.getCurrentPosition()) {
                        allGoodsKindAdapter.setGoodsFlowerSortSearchBeanLastSelect(allGoodsKindAdapter.getLastPosition());
                        if (allGoodsKindAdapter.getKindViewLast() == null) {
                            allGoodsKindAdapter.notifyDataSetChanged();
                        } else {
                            allGoodsKindAdapter.notifyDataSetChanged();
                        }
                    }

                    // Records this row as the last selection, so the next click can clear it.
                    allGoodsKindAdapter.setLastPosition(position);
                    allGoodsKindAdapter.setkindViewLast((KindView) view.getTag());
                    GetfilterConditions();
                    getGoodsInStore(true, flowerId);
                }
            }
        });

        // Chip click: highlight the tapped chip, store its id in the matching filter field,
        // restore the previously highlighted chip and reload page one. The same pattern is
        // repeated for region, status, rank and other.
        colorAdapter.setListener(new AllGoodsAtrributesAdapter.OnRecyleViewItemClickListenner() {
            @Override
            public void onClick(View view, int position) {
                TextView mMessage = (TextView) loadingDialog.findViewById(R.id.message);
                ImageView imageRefreshing = (ImageView) loadingDialog.findViewById(R.id.HoneyBeeLoading);
                AnimationDrawable anim = (AnimationDrawable) imageRefreshing.getDrawable();
                mMessage.setText("数据加载中...");
                anim.start();
                loadingDialog.show();
                TextView thisText = (TextView) view;
                thisText.setTextColor(context.getResources().getColor(R.color.color_green));
                // styles[1] is the selected background; the previous chip gets styles[0] below.
                thisText.setBackgroundResource(styles[1]);
                colorAdapter.setCurrentPosition(position);
                // Replaces any earlier color choice; only one chip per group counts.
                colorId = colorAdapter.getFilter(position).getId();
                ParamterStr = connectIds();
                // Skipped on the first click in a group (last position -1) and when the same chip
                // is tapped again, because that chip must stay highlighted.
                if (colorAdapter.getLastPosition() != -1
                        && colorAdapter.getLastPosition() != colorAdapter.getCurrentPosition()) {
                    colorAdapter.getTextLast().setTextColor(
                            context.getResources().getColor(R.color.black));
                    colorAdapter.getTextLast().setBackgroundResource(
                            styles[0]);
                }
                // The stored chip view is what the next click, or GetfilterConditions, restores to
                // the unselected style.
                colorAdapter.setLastPosition(position);
                colorAdapter.setTextLast(thisText);
                getGoodsInStore(true, flowerId);
            }
        });

        // Region chips, handled the same way as color chips, writing regionId.
        RegionAdapter.setListener(new AllGoodsAtrributesAdapter.OnRecyleViewItemClickListenner() {
            @Override
            public void onClick(View view, int position) {
                TextView mMessage = (TextView) loadingDialog.findViewById(R.id.message);
                ImageView imageRefreshing = (ImageView) loadingDialog.findViewById(R.id.HoneyBeeLoading);
                AnimationDrawable anim = (AnimationDrawable) imageRefreshing.getDrawable();
                mMessage.setText("数据加载中...");
                anim.start();
                loadingDialog.show();
                TextView thisText = (TextView) view;
                thisText.setTextColor(context.getResources().getColor(R.color.color_green));
                thisText.setBackgroundResource(styles[1]);
                RegionAdapter.setCurrentPosition(position);
                regionId = RegionAdapter.getFilter(position).getId();
                ParamterStr = connectIds();
                if (RegionAdapter.getLastPosition() != -1
                        && RegionAdapter.getLastPosition() != RegionAdapter.getCurrentPosition()) {
                    RegionAdapter.getTextLast().setTextColor(
                            context.getResources().getColor(R.color.black));
                    RegionAdapter.getTextLast().setBackgroundResource(
                            styles[0]);
                }
                RegionAdapter.setLastPosition(position);
                RegionAdapter.setTextLast(thisText);
                getGoodsInStore(true, flowerId);
            }
        });

        // Status chips, handled the same way as color chips, writing stausId.
        StausAdapter.setListener(new AllGoodsAtrributesAdapter.OnRecyleViewItemClickListenner() {
            @Override
            public void onClick(View view, int position) {
                TextView mMessage = (TextView) loadingDialog.findViewById(R.id.message);
                ImageView imageRefreshing = (ImageView) loadingDialog.findViewById(R.id.HoneyBeeLoading);
                AnimationDrawable anim = (AnimationDrawable) imageRefreshing.getDrawable();
                mMessage.setText("数据加载中...");
                anim.start();
                loadingDialog.show();
                TextView thisText = (TextView) view;
                thisText.setTextColor(context.getResources().getColor(R.color.color_green));
                thisText.setBackgroundResource(styles[1]);
                StausAdapter.setCurrentPosition(position);
                stausId = StausAdapter.getFilter(position).getId();
                ParamterStr = connectIds();
                if (StausAdapter.getLastPosition() != -1
                        && StausAdapter.getLastPosition() != StausAdapter.getCurrentPosition()) {
                    StausAdapter.getTextLast().setTextColor(
                            context.getResources().getColor(R.color.black));
                    StausAdapter.getTextLast().setBackgroundResource(
                            styles[0]);
                }
                StausAdapter.setLastPosition(position);
                StausAdapter.setTextLast(thisText);
                getGoodsInStore(true, flowerId);
            }
        });

        // Rank chips, handled the same way as color chips, writing rankId.
        RankAdapter.setListener(new AllGoodsAtrributesAdapter.OnRecyleViewItemClickListenner() {
            @Override
            public void onClick(View view, int position) {
                TextView mMessage = (TextView) loadingDialog.findViewById(R.id.message);
                ImageView imageRefreshing = (ImageView) loadingDialog.findViewById(R.id.HoneyBeeLoading);
                AnimationDrawable anim = (AnimationDrawable) imageRefreshing.getDrawable();
                mMessage.setText("数据加载中...");
                anim.start();
                loadingDialog.show();
                TextView thisText = (TextView) view;
                thisText.setTextColor(context.getResources().getColor(R.color.color_green));
                thisText.setBackgroundResource(styles[1]);
                RankAdapter.setCurrentPosition(position);
                rankId = RankAdapter.getFilter(position).getId();
                ParamterStr = connectIds();
                if (RankAdapter.getLastPosition() != -1
                        && RankAdapter.getLastPosition() != RankAdapter.getCurrentPosition()) {
                    RankAdapter.getTextLast().setTextColor(
                            context.getResources().getColor(R.color.black));
                    RankAdapter.getTextLast().setBackgroundResource(
                            styles[0]);
                }
                RankAdapter.setLastPosition(position);
                RankAdapter.setTextLast(thisText);
                getGoodsInStore(true, flowerId);
            }
        });

        // Other chips, handled the same way as color chips, writing otherId.
        otherAdapter.setListener(new AllGoodsAtrributesAdapter.OnRecyleViewItemClickListenner() {
            @Override
            public void onClick(View view, int position) {
                TextView mMessage = (TextView) loadingDialog.findViewById(R.id.message);
                ImageView imageRefreshing = (ImageView) loadingDialog.findViewById(R.id.HoneyBeeLoading);
                AnimationDrawable anim = (AnimationDrawable) imageRefreshing.getDrawable();
                mMessage.setText("数据加载中...");
                anim.start();
                loadingDialog.show();
                TextView thisText = (TextView) view;
                thisText.setTextColor(context.getResources().getColor(R.color.color_green));
                thisText.setBackgroundResource(styles[1]);
                otherAdapter.setCurrentPosition(position);
                otherId = otherAdapter.getFilter(position).getId();
                ParamterStr = connectIds();
                if (otherAdapter.getLastPosition() != -1
                        && otherAdapter.getLastPosition() != otherAdapter.getCurrentPosition()) {
                    otherAdapter.getTextLast().setTextColor(
                            context.getResources().getColor(R.color.black));
                    otherAdapter.getTextLast().setBackgroundResource(
                            styles[0]);
                }
                otherAdapter.setLastPosition(position);
                otherAdapter.setTextLast(thisText);
                getGoodsInStore(true, flowerId);
            }
        });

        // Checkout: with local selections, submitShoppingCar() posts them and then getHomeCarData
        // opens confirmation. Otherwise the current cart goes straight to confirmation if the
        // server count is nonzero.
        ButtonGotoPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (user.getIsLogin() == 1) {
                    if (CompteSelectNumber > 0) {
                        TextView mMessage = (TextView) loadingDialog.findViewById(R.id.message);
                        ImageView imageRefreshing = (ImageView) loadingDialog.findViewById(R.id.HoneyBeeLoading);
                        AnimationDrawable anim = (AnimationDrawable) imageRefreshing.getDrawable();
                        mMessage.setText("购物车数据提交中...");
                        anim.start();
                        loadingDialog.show();
                        submitShoppingCar();
                    } else {
                        if (CompteSelectNumber == 0 && countgoods == 0) {
                            Toast.makeText(context, "您还未选中任何商品", Toast.LENGTH_SHORT).show();
                        } else {
                            // Nothing local to send, so the current cart is fetched and passed to
                            // order confirmation as it is.
                            getHomeCarData();
                        }
                    }
                } else {
                    Toast.makeText(context, "您还未登录", Toast.LENGTH_SHORT).show();
                }
            }
        });
        explistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Only load-more has a handler; it asks for the next page with the same filters.
        explistview.setOnRefreshDataListener(new RefreshListView.OnRefreshDataListener() {
            @Override
            public void refresdData() {

            }

            @Override
            public void loadingMore() {
                getGoodsInStore(false, flowerId);
            }
        });
    }

    /**
     * Loads the variety list for the user and shows the loading dialog. On success it picks the
     * default variety and starts the filter and goods requests.
     */
    private void GetGoodsFlowerSort(String userId) {
        String paramterUserId = "?userId=" + userId;
        TextView mMessage = (TextView) loadingDialog.findViewById(R.id.message);
        ImageView imageRefreshing = (ImageView) loadingDialog.findViewById(R.id.HoneyBeeLoading);
        AnimationDrawable anim = (AnimationDrawable) imageRefreshing.getDrawable();
        mMessage.setText("数据加载中...");
        anim.start();
        loadingDialog.show();
        String url = "http://shop.example/wx/interface/catalogone.do" + paramterUserId;
        Log.d("网址:", "" + url);
        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        okHttpHelp.get(url, new BaseCallBack<List<GoodsFlowerSortSearchBean>>() {

            @Override
            public void onRequestBefore(Request request) {
            }

            // A network failure shows the retry button. onError below hides it and shows a
            // different message.
            @Override
            public void onFailure(Request request, IOException e) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                explistview.setVisibility(View.GONE);
                textView_ReturnStatus.setText("网络不畅，刷新试试");
                textView_buttonRefresh.setVisibility(View.VISIBLE);
                Frameallgoods.setVisibility(View.VISIBLE);
            }

            // The default is the first variety unless one has an id equal to initialFlowerSortId.
            // For example, with ids a, b, c and initialFlowerSortId "b", index 1 ends up as the
            // only one marked chosen.
            @Override
            public void onSuccess(Response response, List<GoodsFlowerSortSearchBean> homeGridView) {
                flowerVarietySearchBean_S = homeGridView;
                int defaultIndex = 0;
                flowerVarietySearchBean_S.get(defaultIndex).setIfChooseed(true);

                for (int i = 0; i < flowerVarietySearchBean_S.size(); i++) {
                    if (flowerVarietySearchBean_S.get(i).getVarietyId().equals(initialFlowerSortId)) {
                        // Unmarks the previous default before marking the match, so only one entry
                        // is flagged. If several ids match, the last one wins.
                        flowerVarietySearchBean_S.get(defaultIndex).setIfChooseed(false);
                        defaultIndex = i;
                        flowerVarietySearchBean_S.get(defaultIndex).setIfChooseed(true);
                    }
                }
                // Rewrites initialFlowerSortId to the chosen variety, so a value that matched
                // nothing becomes the first variety's id.
                initialFlowerSortId = flowerVarietySearchBean_S.get(defaultIndex).getVarietyId();
                allGoodsKindAdapter.setFileList(flowerVarietySearchBean_S);
                listKindChoose.setAdapter(allGoodsKindAdapter);
                // Uses the initialFlowerSortId set just above; the filter and goods requests run
                // concurrently.
                GetfilterConditions();
                // Resets the filters to the chosen variety, so the first goods request carries
                // only its id.
                clearIds(initialFlowerSortId);
                ParamterStr = connectIds();
                getGoodsInStore(true, flowerId);
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                explistview.setVisibility(View.GONE);
                textView_ReturnStatus.setText("网络错误，请稍后在试");
                textView_buttonRefresh.setVisibility(View.GONE);
                Frameallgoods.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Fetches the filter conditions for initialFlowerSortId and rebuilds the five chip rows. A
     * group absent from the response stays hidden. This success path does not dismiss the loading
     * dialog; the goods response does that.
     */
    private void GetfilterConditions() {
        String url = "http://shop.example/wx/shopgoods/catalogtwo.do?id=" + initialFlowerSortId;
        Log.d("网址:", "" + url);
        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        okHttpHelp.get(url, new BaseCallBack<List<GoodsFlowerFilterConditionBean>>() {

            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onFailure(Request request, IOException e) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                explistview.setVisibility(View.GONE);
                textView_ReturnStatus.setText("网络不畅，刷新试试");
                textView_buttonRefresh.setVisibility(View.VISIBLE);
                Frameallgoods.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Response response, List<GoodsFlowerFilterConditionBean> GoodsFlowerFilterConditionBean_S) {
                // A fresh map per response, so groups from the previous variety do not linger.
                filter_S = null;
                filter_S = new HashMap<String, ArrayList<GoodsFlowerFilterConditionBean>>();
                // Groups conditions by the string form of getHxpx. For example, hxpx values 1, 1
                // and 3 give key "1" with two items and key "3" with one.
                for (int i = 0; i < GoodsFlowerFilterConditionBean_S.size(); i++) {
                    GoodsFlowerFilterConditionBean goodsFlowerFilterConditionBean = GoodsFlowerFilterConditionBean_S.get(i);
                    String indexStr = "" + GoodsFlowerFilterConditionBean_S.get(i).getHxpx();
                    if (filter_S.get(indexStr) == null) {
                        ArrayList<GoodsFlowerFilterConditionBean> filter_0 = new ArrayList<GoodsFlowerFilterConditionBean>();
                        filter_S.put(indexStr, filter_0);
                        filter_S.get(indexStr).add(goodsFlowerFilterConditionBean);
                    } else {
                        filter_S.get(indexStr).add(goodsFlowerFilterConditionBean);
                    }
                }

                // Five or more groups get a fixed height of 123 pixels so that scrollView scrolls;
                // fewer groups wrap their content.
                if (filter_S.size() >= 5) {
                    lp.height = 123;
                    scrollView.setLayoutParams(lp);
                } else {
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    scrollView.setLayoutParams(lp);
                }

                // All rows are hidden first; each row is shown again only if its group is present
                // and not empty.
                listColorChoose.setVisibility(View.GONE);
                listRankChoose.setVisibility(View.GONE);
                listRegionChoose.setVisibility(View.GONE);
                listStausChoose.setVisibility(View.GONE);
                listOtherChoose.setVisibility(View.GONE);

                // Key "1" goes to the color row, "2" to rank, "3" to region, "4" to status and "5"
                // to other. Any other key is ignored.
                for (Map.Entry<String, ArrayList<GoodsFlowerFilterConditionBean>> entry : filter_S.entrySet()) {
                    Log.d("网址getKey()|size()", entry.getKey() + "|" + entry.getValue().size());
                    if (entry.getKey().equals("1")) {
                        if (entry.getValue().size() > 0) {
                            // The old highlighted chip is unstyled and the last position reset to
                            // -1 before the new list is bound. Otherwise the next click would
                            // restyle a chip view from the previous list.
                            if (colorAdapter.getLastPosition() != -1) {
                                colorAdapter.getTextLast().setTextColor(
                                        context.getResources().getColor(R.color.black));
                                colorAdapter.getTextLast().setBackgroundResource(
                                        styles[0]);
                                colorAdapter.setLastPosition(-1);
                            }
                            colorAdapter.setFileList(entry.getValue());
                            listColorChoose.setAdapter(colorAdapter);
                            listColorChoose.setVisibility(View.VISIBLE);
                        }
                    } else if (entry.getKey().equals("2")) {
                        if (entry.getValue().size() > 0) {
                            // Key "2" is handled by RankAdapter, and key "3" below by
                            // RegionAdapter.
                            if (RankAdapter.getLastPosition() != -1) {
                                RankAdapter.getTextLast().setTextColor(
                                        context.getResources().getColor(R.color.black));
                                RankAdapter.getTextLast().setBackgroundResource(
                                        styles[0]);
                                RankAdapter.setLastPosition(-1);
                            }
                            RankAdapter.setFileList(entry.getValue());
                            listRankChoose.setAdapter(RankAdapter);
                            listRankChoose.setVisibility(View.VISIBLE);
                        }
                    } else if (entry.getKey().equals("3")) {
                        if (entry.getValue().size() > 0) {
                            if (RegionAdapter.getLastPosition() != -1) {
                                RegionAdapter.getTextLast().setTextColor(
                                        context.getResources().getColor(R.color.black));
                                RegionAdapter.getTextLast().setBackgroundResource(
                                        styles[0]);
                                RegionAdapter.setLastPosition(-1);
                            }
                            RegionAdapter.setFileList(entry.getValue());
                            listRegionChoose.setAdapter(RegionAdapter);
                            listRegionChoose.setVisibility(View.VISIBLE);
                        }
                    } else if (entry.getKey().equals("4")) {
                        if (entry.getValue().size() > 0) {
                            if (StausAdapter.getLastPosition() != -1) {
                                StausAdapter.getTextLast().setTextColor(
                                        context.getResources().getColor(R.color.black));
                                StausAdapter.getTextLast().setBackgroundResource(
                                        styles[0]);
                                StausAdapter.setLastPosition(-1);
                            }
                            StausAdapter.setFileList(entry.getValue());
                            listStausChoose.setAdapter(StausAdapter);
                            listStausChoose.setVisibility(View.VISIBLE);
                        }
                    } else if (entry.getKey().equals("5")) {
                        if (entry.getValue().size() > 0) {
                            if (otherAdapter.getLastPosition() != -1) {
                                otherAdapter.getTextLast().setTextColor(
                                        context.getResources().getColor(R.color.black));
                                otherAdapter.getTextLast().setBackgroundResource(
                                        styles[0]);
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
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                explistview.setVisibility(View.GONE);
                textView_ReturnStatus.setText("网络错误，请稍后在试");
                textView_buttonRefresh.setVisibility(View.GONE);
                Frameallgoods.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Requests one page of store goods for ParamterStr, the store, the user and the city. A
     * refresh replaces the list from page 1; load-more appends the next page. The flowerId
     * argument is stamped on every returned item.
     */
    private void getGoodsInStore(boolean is_Refresh, String flowerId) {
        Log.d("getGoodsOverViewBean网址", "" + isLoading);
        ifrefresh = is_Refresh;
        // Example: after pages 1 and 2 have loaded, a load-more asks for page 3, while any refresh
        // goes back to page 1.
        if (ifrefresh) {
            currentPage = 1;
        } else {
            currentPage++;
        }

        String parameterCityId = "&cityId=" + user.getCityCode();
        // A fixed store id is used when none was set, so the request always carries a storeId.
        if (storeId == null || storeId.equals("")) {
            storeId = "f9a81037505f62b001506406eaa30363";
        }
        String url = "http://shop.example/wx/interface/getQueryStoreGoodsList.do?str=" + ParamterStr + "&storeId=" + storeId + "&page=" + currentPage + "&userId=" + user.getUserId() + parameterCityId;
        Log.d("getGoodsOverViewBean网址", url);

        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        okHttpHelp.get(url, new BaseCallBack<String>() {

            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onFailure(Request request, IOException e) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                explistview.setVisibility(View.GONE);
                textView_ReturnStatus.setText("网络不畅，刷新试试");
                textView_buttonRefresh.setVisibility(View.VISIBLE);
                Frameallgoods.setVisibility(View.VISIBLE);
            }

            // Applies the response only when isLoading is false. Otherwise it drops the response,
            // leaving the dialog and the list unchanged.
            @Override
            public void onSuccess(Response response, String result) {
                if (!isLoading) {
                    isLoading = true;
                    MapDetail_STemp = null;
                    Gson gson = new Gson();
                    Type type = new TypeToken<ShoppingInStoreBean>() {
                    }.getType();
                    // Parsed by hand from the raw string with Gson, into ShoppingInStoreBean.
                    shoppingInStoreBean = gson.fromJson(result, type);
                    MapDetail_STemp = shoppingInStoreBean.getMapDetail_S();
                    grossPrice = shoppingInStoreBean.getTotal_money();
                    // The count comes as text and is trimmed before parsing. The bottom count is
                    // that server count plus the local net steps.
                    countgoods = Integer.parseInt(shoppingInStoreBean.getMap().getCount().trim());
                    bottom_buy_num.setText("共" + (countgoods + CompteSelectNumber) + "件商品");
                    // Both totals are scaled by 100 and divided back. For example, grossPrice 12.5
                    // and ComptePrice 3.2 give (1250 + 320) / 100 = 15.7.
                    bottom_buy_price.setText("￥" + (grossPrice * 100 + ComptePrice * 100) / 100);

                    Log.d("getGoodsOverViewBean网址", "MapDetail_STemp lenth:" + MapDetail_STemp.size());
                    if (ifrefresh) {
                        // An empty first page hides the list and shows the no-match message
                        // instead.
                        if (MapDetail_STemp.size() == 0) {
                            explistview.refreshStateFinish(true);
                            isLoading = false;
                            explistview.setVisibility(View.GONE);
                            textView_ReturnStatus.setText("没有符合帅选条件的数据");
                            textView_buttonRefresh.setVisibility(View.GONE);
                            Frameallgoods.setVisibility(View.VISIBLE);
                            loadingDialog.dismiss();
                        } else {
                            // Restores the quantities the user already changed, matched by goods
                            // id. Without this, a reload would show those goods at the server
                            // quantity while the local totals still counted them.
                            for (int i = 0; i < MapDetail_STemp.size(); i++) {
                                MapDetail_STemp.get(i).setFlowerId(flowerId);
                                if (MapDetailRecordSelected.containsKey(MapDetail_STemp.get(i).getId())) {
                                    MapDetail_STemp.get(i).setBuyNum(MapDetailRecordSelected.get(MapDetail_STemp.get(i).getId()).getBuyNum());
                                }
                            }
                            isLoading = false;
                            // The list object is replaced and rebound to the adapter; later
                            // load-more calls append to this object.
                            MapDetail_S = MapDetail_STemp;
                            shoppingInStoreGoodDisplayAdapter.setFileList(MapDetail_S);
                            explistview.setAdapter(shoppingInStoreGoodDisplayAdapter);
                            shoppingInStoreGoodDisplayAdapter.notifyDataSetChanged();
                            explistview.setVisibility(View.VISIBLE);
                            explistview.refreshStateFinish();
                            Frameallgoods.setVisibility(View.GONE);
                            loadingDialog.dismiss();
                        }
                    } else {
                        // Load-more path. isLoading stays true until the page has been appended,
                        // then it is cleared.
                        isLoading = true;
                        // An empty page ends the load-more with the refreshStateFinish(true)
                        // variant and leaves the list as it is.
                        if (MapDetail_STemp.size() == 0) {
                            explistview.refreshStateFinish(true);
                            isLoading = false;
                        } else {
                            for (int i = 0; i < MapDetail_STemp.size(); i++) {
                                MapDetail_STemp.get(i).setFlowerId(flowerId);
                                if (MapDetailRecordSelected.containsKey(MapDetail_STemp.get(i).getId())) {
                                    MapDetail_STemp.get(i).setBuyNum(MapDetailRecordSelected.get(MapDetail_STemp.get(i).getId()).getBuyNum());
                                }
                            }
                            // Appends to the list the adapter already holds, so
                            // notifyDataSetChanged is enough and no rebinding is needed.
                            MapDetail_S.addAll(MapDetail_STemp);
                            shoppingInStoreGoodDisplayAdapter.notifyDataSetChanged();
                            isLoading = false;
                            explistview.refreshStateFinish();
                            Frameallgoods.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                explistview.setVisibility(View.GONE);
                textView_ReturnStatus.setText("网络错误，请稍后在试");
                textView_buttonRefresh.setVisibility(View.GONE);
                Frameallgoods.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sends the cart JSON to the cart-write endpoint as the jsonString query parameter of a GET.
     * On success it opens the cart screen only if goToNextPage is true. paramsMap is filled but
     * not passed to the request.
     */
    private void postCartChange(String cartJson, final boolean goToNextPage) {
        String parameterJsonString = "jsonString=" + cartJson;
        Log.d("getGoodsOverViewBean网址", "condiction是：" + cartJson);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("jsonString", cartJson);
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
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(context, "网络不畅，刷新试试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Success is judged by the response text containing "success"; any other text is
                // treated as an error.
                if (result.contains("success")) {
                    Log.d("getGoodsOverViewBean网址", "post成功：" + result);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (goToNextPage) {
                        Intent intent = new Intent(shopMainActivity, HomeCartActivity.class);
                        intent.putExtra("FromActivty", "ShopMainActivity");
                        shopMainActivity.startActivity(intent);
                    } else {
                        Log.d("getGoodsOverViewBean网址", "post成功：" + result);
                    }

                } else {
                    Log.d("getGoodsOverViewBean网址", "post失败：" + result);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(context, "网络错误，请稍后在试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Log.d("getGoodsOverViewBean网址", "post失败：" + code);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(context, "网络错误，请稍后在试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds one entry for each good in MapDetailRecordSelected, with its buy number, goods id,
     * price and store id, plus the user id. Then it posts them with postCartChange.
     */
    public void submitShoppingCar(boolean goToNextPage) {
        goodShoppingCarSubmit = null;
        goodShoppingCarSubmit = new GoodShoppingCarSubmit();
        List<GoodShoppingCarSubmit.JsonString> jsonStrings = new ArrayList<GoodShoppingCarSubmit.JsonString>();
        GoodShoppingCarSubmit.JsonString jsonString;
        // Every good ever changed is included, even one whose quantity has gone back down; each
        // entry carries its current buy number.
        for (Map.Entry<String, MapDetail> entry : MapDetailRecordSelected.entrySet()) {
            jsonString = new GoodShoppingCarSubmit.JsonString();
            MapDetail mapDetail = entry.getValue();
            jsonString.setCount(mapDetail.getBuyNum());
            jsonString.setGoodsId(mapDetail.getGoodsId());
            jsonString.setPrice(mapDetail.getPrice());
            jsonString.setStoreId(mapDetail.getStoreId());
            jsonStrings.add(jsonString);
        }
        goodShoppingCarSubmit.setJsonString(jsonStrings);
        goodShoppingCarSubmit.setUserId(user.getUserId());

        Gson gson = new Gson();
        String goStr = gson.toJson(goodShoppingCarSubmit);

        postCartChange(goStr, goToNextPage);
    }

    /**
     * Builds the same payload as the overload above, but sends it through GoPay, which continues
     * to order confirmation.
     */
    public void submitShoppingCar() {
        goodShoppingCarSubmit = null;
        goodShoppingCarSubmit = new GoodShoppingCarSubmit();
        List<GoodShoppingCarSubmit.JsonString> jsonStrings = new ArrayList<GoodShoppingCarSubmit.JsonString>();
        GoodShoppingCarSubmit.JsonString jsonString;
        for (Map.Entry<String, MapDetail> entry : MapDetailRecordSelected.entrySet()) {
            jsonString = new GoodShoppingCarSubmit.JsonString();
            MapDetail mapDetail = entry.getValue();
            jsonString.setCount(mapDetail.getBuyNum());
            jsonString.setGoodsId(mapDetail.getGoodsId());
            jsonString.setPrice(mapDetail.getPrice());
            jsonString.setStoreId(mapDetail.getStoreId());
            jsonStrings.add(jsonString);
        }
        goodShoppingCarSubmit.setJsonString(jsonStrings);
        goodShoppingCarSubmit.setUserId(user.getUserId());

        Gson gson = new Gson();
        String goStr = gson.toJson(goodShoppingCarSubmit);

        GoPay(goStr);
    }

    /**
     * Same cart write as postCartChange. On success it goes on to getHomeCarData, which leads to
     * order confirmation; the dialog stays up until that step dismisses it.
     */
    private void GoPay(String cartJson) {
        String parameterJsonString = "jsonString=" + cartJson;
        Log.d("getGoodsOverViewBean网址", "condiction是：" + cartJson);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("jsonString", cartJson);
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
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(context, "网络不畅，刷新试试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (result.contains("success")) {
                    Log.d("getGoodsOverViewBean网址", "post成功：" + result);
                    getHomeCarData();
                } else {
                    Log.d("getGoodsOverViewBean网址", "post失败：" + result);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(context, "网络错误，请稍后在试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Log.d("getGoodsOverViewBean网址", "post失败：" + code);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(context, "网络错误，请稍后在试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the user's cart list and hands it to getEffectCartData. It also stores openId for
     * that method, so this must run first.
     */
    public void getHomeCarData() {
        String userId = user.getUserId();
        openId = user.getOpenId();
        StringBuffer sb = new StringBuffer();
        sb.append("http://shop.example/wx/interface/queryOrderCartList.do?");
        sb.append("&userId=" + userId);

        String url = sb.toString();

        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        okHttpHelp.get(url, new BaseCallBack<String>() {

            @Override
            public void onRequestBefore(Request request) {
                System.out.println("HomeCartActivity--onRequestBefore");
            }

            @Override
            public void onFailure(Request request, IOException e) {
                System.out.println("HomeCartActivity--onFailure");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(context, "网络不畅，刷新试试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String value) {
                System.out.println("HomeCartActivity--onSuccess");
                Gson gson = new Gson();
                // TypeToken解决泛型擦除问题
                Type type = new TypeToken<HomeCartBean>() {
                }.getType();
                homeCartBean = gson.fromJson(value, type);
                // This step dismisses the dialog and opens the confirmation screen.
                getEffectCartData(homeCartBean);
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                System.out.println("HomeCartActivity--onError");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(context, "网络错误，请稍后在试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private String getEffectCartData(HomeCartBean homeCartBean) {
        String id = "";
        String storeId = "";
        List<HomeCartBean.HomeCartListBean> HomeCartListBean_S = homeCartBean.getHomeCartOrder();
        for (int i = 0; i < HomeCartListBean_S.size(); i++) {
            // The prices are compared with ==, so they must match exactly.
            if (HomeCartListBean_S.get(i).getPrice() == HomeCartListBean_S.get(i).getPrice2() &&
                    HomeCartListBean_S.get(i).getCount() <= HomeCartListBean_S.get(i).getCountNow() &&
                    HomeCartListBean_S.get(i).getState() != 1) {
            id += HomeCartListBean_S.get(i).getId() + ",";
            storeId += HomeCartListBean_S.get(i).getStoreId() + ",";
            }
        }
        // type=1 is always sent along with the openId saved by getHomeCarData and the user id.
        String value = "id=" + id + "&storeId=" + storeId + "&type=1&openid=" + openId + "&userId=" + user.getUserId();
        Log.d("getGoodsOverViewBean网址", "post成功：" + value);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        Intent intent = new Intent(shopMainActivity, ConfirmOrderActvity.class);
        intent.putExtras(bundle);
        shopMainActivity.startActivity(intent);
        return value;
    }

    /**
     * Asks the server whether the user and city may buy. The result only sets AuthorErrorInfor on
     * the goods adapter; failures leave the previous value in place.
     */
    public void getAuthority() {
        String paramterCityId = "&cityId=" + user.getCityCode();
        String paramterUserId = "userId=" + user.getUserId();
        String url = "http://shop.example/wx/interface/isForbidAreaOrIsPassApprovalByUserId.do?" + paramterUserId + paramterCityId;
        Log.d("登入网址", url);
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
                Log.d("网址", result);
                // "false" is checked before "success", so a response containing both words takes
                // this branch.
                if (result.contains("false")) {
                    // Takes the text after the first "msg":" marker. For example,
                    // {"success":false,"msg":"not approved"} leaves not approved"} at this point.
                    AuthorErrorInfor = result.substring(result.indexOf("\"msg\":" + "\"") + "\"msg\":".length() + 1);
                    // Cuts at the next quote, giving not approved. A message that contains an
                    // escaped quote would be cut at that quote.
                    AuthorErrorInfor = AuthorErrorInfor.substring(0, AuthorErrorInfor.indexOf("\""));
                } else if (result.contains("success")) {
                    AuthorErrorInfor = "";
                }
                shoppingInStoreGoodDisplayAdapter.setAuthorErrorInfor(AuthorErrorInfor);
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                System.out.println("GetGridViewData--onError--");
            }
        });
    }

    /**
     * Runs on the main thread and receives quantity events from the goods adapter. Only messages
     * with what == 1 are handled, and the EventId in the bundle picks the action (-1 when it is
     * absent).
     */
    class myHander extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                int EventId = msg.getData().getInt("EventId", -1);
                switch (EventId) {
                    case 1: {
                        long WholesalerId = msg.getData().getLong("WholesalerId");
                        Toast.makeText(context, "进入店铺" + WholesalerId, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 6: {
                        msg.getData().getLong("WholesalerId");
                        msg.getData().getLong("orderId");
                        long DetailSonOrderId = msg.getData().getLong("DetailSonOrderId");
                        Toast.makeText(context, "申请售后" + DetailSonOrderId, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // A quantity step down: the local totals, the variety's order number and the
                    // selected-goods record are all updated.
                    case Event_index.Subtraction: {
                        int Position = msg.getData().getInt("Position");
                        int BuyNum = msg.getData().getInt("BuyNum");
                        msg.getData().getString("goodId");
                        msg.getData().getString("storeId");
                        String flowerID = msg.getData().getString("flowerId");
                        double unitPrice = msg.getData().getDouble("unitPrice");
                        // One step per event, whatever BuyNum holds. The count can go below zero
                        // if subtractions outnumber additions.
                        CompteSelectNumber -= 1;
                        // Scaled by 100 as in the bottom-bar total. For example, 4.7 minus a unit
                        // price of 1.5 gives (470 - 150) / 100 = 3.2.
                        ComptePrice = (ComptePrice * 100 - 100 * unitPrice) / 100;
                        bottom_buy_num.setText("共" + (countgoods + CompteSelectNumber) + "件商品");
                        bottom_buy_price.setText("￥" + (grossPrice * 100 + ComptePrice * 100) / 100);

                        // Decrements the order number of every variety whose id matches the good's
                        // flowerId, then refreshes the variety list.
                        for (int i = 0; i < flowerVarietySearchBean_S.size(); i++) {
                            if (flowerVarietySearchBean_S.get(i).getVarietyId().equals(flowerID)) {
                                flowerVarietySearchBean_S.get(i).getOrdernumber();
                                flowerVarietySearchBean_S.get(i).setOrdernumber(flowerVarietySearchBean_S.get(i).getOrdernumber() - 1);
                                allGoodsKindAdapter.notifyDataSetChanged();
                            }
                        }

                        // The adapter item at Position is stored as it is. Its buy number, as the
                        // adapter left it, is what the submit methods send and what reloads
                        // restore.
                        MapDetail selectedGoods = (MapDetail) shoppingInStoreGoodDisplayAdapter.getItem(Position);
                        MapDetailRecordSelected.put(selectedGoods.getId(), selectedGoods);
                        break;
                    }
                    // A quantity step up: the mirror of the subtraction case, adding one item and
                    // the unit price.
                    case Event_index.Additon: {
                        int Position = msg.getData().getInt("Position");
                        int BuyNum = msg.getData().getInt("BuyNum");
                        msg.getData().getString("goodId");
                        msg.getData().getString("storeId");
                        String flowerID = msg.getData().getString("flowerId");
                        msg.getData().getString("DetailId");
                        double unitPrice = msg.getData().getDouble("unitPrice");
                        CompteSelectNumber += 1;
                        // For example, ComptePrice 3.2 plus a unit price of 1.5 gives (320 + 150)
                        // / 100 = 4.7.
                        ComptePrice = (ComptePrice * 100 + 100 * unitPrice) / 100;
                        bottom_buy_num.setText("共" + (countgoods + CompteSelectNumber) + "件商品");
                        bottom_buy_price.setText("￥" + (grossPrice * 100 + ComptePrice * 100) / 100);

                        for (int i = 0; i < flowerVarietySearchBean_S.size(); i++) {
                            if (flowerVarietySearchBean_S.get(i).getVarietyId().equals(flowerID)) {
                                flowerVarietySearchBean_S.get(i).getOrdernumber();
                                flowerVarietySearchBean_S.get(i).setOrdernumber(flowerVarietySearchBean_S.get(i).getOrdernumber() + 1);
                                allGoodsKindAdapter.notifyDataSetChanged();
                            }
                        }
                        // The good is recorded or replaced under its id, so repeated additions
                        // keep a single entry with the latest buy number.
                        MapDetail selectedGoods = (MapDetail) shoppingInStoreGoodDisplayAdapter.getItem(Position);
                        MapDetailRecordSelected.put(selectedGoods.getId(), selectedGoods);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }
}
