/*
 * Shows the signed-in user's orders in a ViewPager of five pages, each a RefreshListView filled
 * from a paged HTTP query with its own mainState/detailState filter. The RadioGroup and the pager
 * are kept in step, and an underline image slides under the chosen tab. When that slide ends, an
 * EventId 100 message goes to myhandler, which reloads page 1 of the tab in currentPosition. The
 * adapters post their row actions (logistics, confirm receipt, refund, after-sale, evaluation,
 * calling the store, cancel, pay, detail, selection) to the same handler. onActivityResult either
 * triggers that reload again or broadcasts to the main screen and closes this one.
 */
package com.example.flower.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.flower.R;
import com.example.flower.TestData.MyOrderBean;
import com.example.flower.adapter.Event_index;
import com.example.flower.adapter.MyOrder2_1Adapter;
import com.example.flower.adapter.MyOrder2_2Adapter;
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
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * View references and per-tab state are fields because the anonymous listeners, the handler and
 * the HTTP callbacks all read and write them. The tab index 0–4 is the shared key that ties
 * RadioButton_id_Array, mListViews, the five page counters, the five order lists and the
 * getMyorders branches together.
 */
public class MyOrdersActivity extends AppCompatActivity {

    RadioGroup group;
    RadioButton radio1,radio2,radio3,radio4,radio5;
    ImageView img_line;
    Resources resources;
    private List<View> mListViews;
    private MyPagerAdapter myAdapter;
    /**
     * Maps a tab index to its RadioButton id so page selection can check and recolour the matching
     * button. It is filled in initialization in the same order as the pages added to mListViews,
     * and the two orders must stay aligned.
     */
    int[] RadioButton_id_Array=new int[5];
    Context context;
    User user;
    LoadingDialog loadingDialog;

    /**
     * lastPosition and currentPosition are the start and end tab of the underline animation.
     * lastPosition only catches up with currentPosition when an animation ends, so an animation
     * started before then slides from the older tab.
     */
    private int lastPosition=0;
    ChooseAfterSaleDialog chooseAfterSaleDialog;
    ChooseAfterSaleDialog.Builder chooseAfterSaleDialogBuilder;
    MyAlertDialog myAlertDialog;
    /**
     * Tab to open first, read from the "Index" extra in onCreate with 0 as the default. It is used
     * directly as an index into RadioButton_id_Array and as the pager item, so it must lie in 0–4.
     */
    int intilizationindex=0;

    /**
     * The five page roots are inflated once and reused for the activity's whole lifetime. The
     * pager adapter adds and removes these same instances rather than inflating new ones.
     */
    View p_Myorder1All = null;
    View p_Myorder2DaiFuKuan = null;
    View p_Myorder3DaiFaHu = null;
    View p_Myorder4DaiShouHu = null;
    View p_Myorder5DaiPingJia = null;

    private int currentPosition;

    private List<MyOrderBean> MyOrderBeanS;
    MyOrder2_1Adapter myOrderAllAdapter;
    MyOrder2_2Adapter myOrderDaiFuAdapter;
    MyOrder2_1Adapter myOrderDaiFaAdapter;
    MyOrder2_1Adapter myOrderDaiShouHuoAdapter;
    MyOrder2_1Adapter myOrderDaiPingJiaAdapter;

    LinearLayout Layout_payAll;
    LinearLayout LayoutListView;

    /**
     * Backing lists for the five tabs. A refresh load replaces the field with the parsed page and
     * hands it to that tab's adapter through setFileList. A load-more appends to the field and
     * then calls notifyDataSetChanged on the same adapter. Each field is null until its tab's
     * first successful refresh.
     */
    private List<MyOrderSemiBean> all_myOrderSemiBeanS;
    private List<MyOrderSemiBean> DaiFu_myOrderSemiBeanS;
    private List<MyOrderSemiBean> DaiFa_myOrderSemiBeanS;
    private List<MyOrderSemiBean> DaiShouHuo_myOrderSemiBeanS;
    private List<MyOrderSemiBean> DaiPingJia_myOrderSemiBeanS;
    /**
     * Holds the most recently parsed page from any tab. It is reassigned on every successful
     * response, and on a refresh it becomes that tab's list itself.
     */
    private List<MyOrderSemiBean> myOrderSemiBeanS_temp;

    TextView chooseAll;
    RefreshListView list_myOrder_All;
    RefreshListView list_myOrder_DaiFu;
    RefreshListView listDaiFaHuo;
    RefreshListView listDaiShouHuo;
    RefreshListView listDaiPingJia;
    TextView textPayAll;
    TextView textAllGotoShopping;
    TextView textdaifahuoGotoShopping;
    TextView textDaiFuKuanGotoShopping;
    TextView textDaiPingJiaGotoShopping;
    TextView textDaiShouHuoGotoShopping;
    ViewPager viewPager;

    /**
     * Each page has three visibility states: the FrameX placeholder shown while loading, the order
     * list, and the ShouNoOrder frame for an empty result. The reset code shows every placeholder,
     * and getMyorders hides the placeholder and shows exactly one of the other two.
     */
    FrameLayout FrameAll;
    FrameLayout FrameDaiFaHuo;
    FrameLayout FrameDaiFuKuan;
    FrameLayout FrameDaiPingJia;
    FrameLayout FrameDaiShouHuo;
    FrameLayout FrameAllShouNoOrder;
    FrameLayout FramedaifahuoShouNoOrder;
    FrameLayout FrameDaiFuKuanShouNoOrder;
    FrameLayout FrameDaiPingJiaShouNoOrder;
    FrameLayout FrameDaiShouHuoShouNoOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. intilizationindex must be read before initialization because
        // initViewPager uses it. initialization must run before setViewListenner because the
        // listeners are attached to views found there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_orders_activity);
        // The application context is used for the adapters, the user lookup and the toasts, while
        // dialogs and intents use the activity itself.
        context=getApplicationContext();
        intilizationindex=getIntent().getIntExtra("Index", 0);
        ActionBarInitialization("我的订单");
        initialization();
        setViewListenner();
    }

    /**
     * Inflates the five pages, creates their adapters around the shared myhandler and puts every
     * page into placeholder state. It then collects the tab buttons, installs the pager adapter
     * and ends with initViewPager, which selects the start tab and starts its first load.
     */
    public void initialization(){
        user=UserData.getUserInfo(context);
        resources=getResources();
        viewPager=(ViewPager)findViewById(R.id.view_page);
        LayoutInflater mInflater=getLayoutInflater();
        p_Myorder1All = mInflater.inflate(R.layout.my_order2all,null);
        p_Myorder2DaiFuKuan = mInflater.inflate(R.layout.my_order2daifukuan,null);
        p_Myorder3DaiFaHu = mInflater.inflate(R.layout.my_order2daifahuo,null);
        p_Myorder4DaiShouHu = mInflater.inflate(R.layout.my_order2daishouhuo,null);
        p_Myorder5DaiPingJia = mInflater.inflate(R.layout.my_order2daipingjia,null);

        // All five adapters report row actions to the same myhandler. The DaiFu page uses
        // MyOrder2_2Adapter, and ChangeOrderSeclectStatus messages are applied to that adapter and
        // the DaiFu list.
        myOrderAllAdapter=new MyOrder2_1Adapter(context,myhandler);
        myOrderDaiFuAdapter=new MyOrder2_2Adapter(context,myhandler);
        myOrderDaiFaAdapter=new MyOrder2_1Adapter(context,myhandler);
        myOrderDaiShouHuoAdapter=new MyOrder2_1Adapter(context,myhandler);
        myOrderDaiPingJiaAdapter=new MyOrder2_1Adapter(context,myhandler);


        // Initial state of each page: placeholder frame visible, list and empty-state frame
        // hidden, so no rows show until the first load for that tab completes.
        FrameAll=(FrameLayout)p_Myorder1All.findViewById(R.id.FrameAll);
        FrameAll.setVisibility(View.VISIBLE);
        FrameDaiFaHuo=(FrameLayout)p_Myorder3DaiFaHu.findViewById(R.id.FrameDaiFaHuo);
        FrameDaiFaHuo.setVisibility(View.VISIBLE);
        FrameDaiFuKuan=(FrameLayout)p_Myorder2DaiFuKuan.findViewById(R.id.FrameDaiFuKuan);
        FrameDaiFuKuan.setVisibility(View.VISIBLE);

        // On the DaiFu page, LayoutListView stays hidden until a refresh returns at least one
        // order. The same getMyorders branch also shows the Layout_payAll bar.
        LayoutListView=(LinearLayout)p_Myorder2DaiFuKuan.findViewById(R.id.LayoutListView);
        LayoutListView.setVisibility(View.GONE);

        FrameDaiPingJia=(FrameLayout)p_Myorder5DaiPingJia.findViewById(R.id.FrameDaiPingJia);
        FrameDaiPingJia.setVisibility(View.VISIBLE);
        FrameDaiShouHuo=(FrameLayout)p_Myorder4DaiShouHu.findViewById(R.id.FrameDaiShouHuo);
        FrameDaiShouHuo.setVisibility(View.VISIBLE);

        list_myOrder_All=(RefreshListView) p_Myorder1All.findViewById(R.id.list_myOrder_All);
        // Each list is set with setIsRefreshHead(false). This activity only acts on the load-more
        // callback; the refresdData bodies below are empty.
        list_myOrder_All.setIsRefreshHead(false);
        list_myOrder_All.setVisibility(View.GONE);

        list_myOrder_DaiFu=(RefreshListView) p_Myorder2DaiFuKuan.findViewById(R.id.list_myOrder_DaiFu);
        list_myOrder_DaiFu.setIsRefreshHead(false);
        list_myOrder_DaiFu.setVisibility(View.GONE);
        textPayAll=(TextView) p_Myorder2DaiFuKuan.findViewById(R.id.textPayAll);

        chooseAll=(TextView) p_Myorder2DaiFuKuan.findViewById(R.id.chooseAll);
        Layout_payAll=(LinearLayout) p_Myorder2DaiFuKuan.findViewById(R.id.Layout_payAll);

        listDaiFaHuo=(RefreshListView) p_Myorder3DaiFaHu.findViewById(R.id.listDaiFaHuo);
        listDaiFaHuo.setIsRefreshHead(false);
        listDaiFaHuo.setVisibility(View.GONE);

        listDaiShouHuo=(RefreshListView) p_Myorder4DaiShouHu.findViewById(R.id.listDaiShouHuo);
        listDaiShouHuo.setIsRefreshHead(false);
        listDaiShouHuo.setVisibility(View.GONE);

        listDaiPingJia=(RefreshListView) p_Myorder5DaiPingJia.findViewById(R.id.listDaiPingJia);
        listDaiPingJia.setIsRefreshHead(false);
        listDaiPingJia.setVisibility(View.GONE);

        FrameAllShouNoOrder=(FrameLayout)p_Myorder1All.findViewById(R.id.FrameAllShouNoOrder);
        FrameAllShouNoOrder.setVisibility(View.GONE);
        FramedaifahuoShouNoOrder=(FrameLayout)p_Myorder3DaiFaHu.findViewById(R.id.FramedaifahuoShouNoOrder);
        FramedaifahuoShouNoOrder.setVisibility(View.GONE);
        FrameDaiFuKuanShouNoOrder=(FrameLayout)p_Myorder2DaiFuKuan.findViewById(R.id.FrameDaiFuKuanShouNoOrder);
        FrameDaiFuKuanShouNoOrder.setVisibility(View.GONE);
        FrameDaiPingJiaShouNoOrder=(FrameLayout)p_Myorder5DaiPingJia.findViewById(R.id.FrameDaiPingJiaShouNoOrder);
        FrameDaiPingJiaShouNoOrder.setVisibility(View.GONE);
        FrameDaiShouHuoShouNoOrder=(FrameLayout)p_Myorder4DaiShouHu.findViewById(R.id.FrameDaiShouHuoShouNoOrder);
        FrameDaiShouHuoShouNoOrder.setVisibility(View.GONE);

        textAllGotoShopping=(TextView)p_Myorder1All.findViewById(R.id.textAllGotoShopping);
        textdaifahuoGotoShopping=(TextView)p_Myorder3DaiFaHu.findViewById(R.id.textdaifahuoGotoShopping);
        textDaiFuKuanGotoShopping=(TextView)p_Myorder2DaiFuKuan.findViewById(R.id.textDaiFuKuanGotoShopping);
        textDaiPingJiaGotoShopping=(TextView)p_Myorder5DaiPingJia.findViewById(R.id.textDaiPingJiaGotoShopping);
        textDaiShouHuoGotoShopping=(TextView)p_Myorder4DaiShouHu.findViewById(R.id.textDaiShouHuoGotoShopping);

        group=(RadioGroup)findViewById(R.id.rg_main);
        radio1=(RadioButton)findViewById(R.id.add_rd0);
        radio2=(RadioButton)findViewById(R.id.add_rd1);
        radio3=(RadioButton)findViewById(R.id.add_rd2);
        radio4=(RadioButton)findViewById(R.id.add_rd3);
        radio5=(RadioButton)findViewById(R.id.add_rd4);
        // The ids are stored in tab order 0–4 because onPageSelected and initViewPager index this
        // array with the pager position.
        RadioButton_id_Array[0]=R.id.add_rd0;
        RadioButton_id_Array[1]=R.id.add_rd1;
        RadioButton_id_Array[2]=R.id.add_rd2;
        RadioButton_id_Array[3]=R.id.add_rd3;
        RadioButton_id_Array[4]=R.id.add_rd4;

        img_line=(ImageView)findViewById(R.id.img_line);

        // The order of this list defines the tab index used everywhere: 0 p_Myorder1All, 1
        // p_Myorder2DaiFuKuan, 2 p_Myorder3DaiFaHu, 3 p_Myorder4DaiShouHu, 4 p_Myorder5DaiPingJia.
        mListViews = new ArrayList<View>();
        mListViews.add(p_Myorder1All);
        mListViews.add(p_Myorder2DaiFuKuan);
        mListViews.add(p_Myorder3DaiFaHu);
        mListViews.add(p_Myorder4DaiShouHu);
        mListViews.add(p_Myorder5DaiPingJia);
        myAdapter = new MyPagerAdapter();
        viewPager.setAdapter(myAdapter);
        initViewPager();
    }

    /**
     * Replaces the default action bar content with actionbar_layout. The built-in home, up and
     * title displays are turned off so only the custom view shows, and elevation 0 removes its
     * shadow. The custom title gets name, and the left image button closes the activity.
     */
    public void ActionBarInitialization(String name){
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeAsUpIndicator(R.mipmap.arrow_right);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_layout);
        actionBar.setElevation(0);
        TextView TextTitile=(TextView)actionBar.getCustomView().findViewById(R.id.TextTitile);
        TextTitile.setText(name);
        ImageButton left_imbt=(ImageButton)actionBar.getCustomView().findViewById(R.id.left_imbt);
        left_imbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            finish();
            }
        });
    }

    private int offset = 0;
    /**
     * Sizes the underline to a fifth of the screen width and 3 px high, then places it under the
     * start tab. For example, at 1080 px wide the line is 216 px and offset is 216. With a start
     * index of 2, both positions are 2, so the 80 ms animation runs from 432 to 432: it places the
     * line without visible movement, and fillAfter keeps it there.
     */
    private void initViewPager() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;

        img_line=(ImageView)findViewById(R.id.img_line);
        int line_width = screenW / 5;
        ViewGroup.LayoutParams para;
        para = img_line.getLayoutParams();
        para.width =line_width;
        para.height =3;
        img_line.setLayoutParams(para);
        offset=screenW/5;
        currentPosition=intilizationindex;
        lastPosition=intilizationindex;
        // This setCurrentItem runs before setViewListenner attaches the page listener, so
        // onPageSelected does not fire for the start tab. That is why this method does its own
        // colouring and animation instead.
        viewPager.setCurrentItem(intilizationindex);
        Animation animation = new TranslateAnimation(lastPosition * offset, currentPosition * offset, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(80);
        img_line.startAnimation(animation);
        // The listener is attached right after startAnimation, before the animation plays on a
        // later frame, so its end callback still runs. That end callback posts the EventId 100
        // message that performs the activity's first data load for the start tab.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                lastPosition = currentPosition;

                Message msg=new Message();
                msg.what=1;
                Bundle b=new Bundle();
                b.putInt("EventId",100);
                msg.setData(b);
                myhandler.sendMessage(msg);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        // Only the start tab's button is coloured here. The other buttons keep their layout colour
        // until onPageSelected recolours all five.
        RadioButton radio = (RadioButton) findViewById(RadioButton_id_Array[currentPosition]);
        radio.setTextColor(resources.getColor(R.color.color_yellow));
    }

    public void setViewListenner(){
        // Button-to-pager direction of the sync. A click moves the pager, which fires
        // onPageSelected, which calls group.check with the same id. RadioGroup.check on the id
        // that is already checked returns without notifying, so the two listeners do not loop.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.add_rd1:    viewPager.setCurrentItem(1);  break;
                    case R.id.add_rd2:   viewPager.setCurrentItem(2);  break;
                    case R.id.add_rd3:  viewPager.setCurrentItem(3);  break;
                    case R.id.add_rd0:{
                        Log.d("onPageSelected0","0");
                        viewPager.setCurrentItem(0);
                    } break;
                    case R.id.add_rd4: viewPager.setCurrentItem(4);break;
                    default:
                        break;
                }
            }
        });

        // setOnPageChangeListener keeps a single listener, so a later call would replace this one.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Runs on every page change, whether from a swipe or from a button click. It syncs
                // the buttons (all black, the selected one yellow) and resets every page to its
                // placeholder. It then slides the underline from lastPosition to the new tab over
                // 300 ms. For example, moving from tab 1 to tab 3 with an offset of 216 slides
                // from 216 to 648 px.
                Log.d("onPageSelected",position+"");
                group.check(RadioButton_id_Array[position]);

                //改变颜色状态
                int size=RadioButton_id_Array.length;
                for (int i=0;i<size;i++) {
                    RadioButton rb=(RadioButton) findViewById(RadioButton_id_Array[i]);
                    rb.setTextColor(resources.getColor(R.color.color_black));
                }
                RadioButton rb=(RadioButton) findViewById(RadioButton_id_Array[position]);
                rb.setTextColor(resources.getColor(R.color.color_yellow));

                // currentPosition must be set before the animation ends, because the handler's
                // reload picks its tab from currentPosition.
                currentPosition = viewPager.getCurrentItem();

                // Every page goes back to its placeholder, not only the new one. Earlier lists
                // keep their data but stay hidden until that tab is visited again and reloaded.
                list_myOrder_All.setVisibility(View.GONE);
                list_myOrder_DaiFu.setVisibility(View.GONE);
                listDaiFaHuo.setVisibility(View.GONE);
                listDaiShouHuo.setVisibility(View.GONE);
                listDaiPingJia.setVisibility(View.GONE);

                FrameAll.setVisibility(View.VISIBLE);
                FrameDaiFaHuo.setVisibility(View.VISIBLE);
                FrameDaiFuKuan.setVisibility(View.VISIBLE);
                FrameDaiPingJia.setVisibility(View.VISIBLE);
                FrameDaiShouHuo.setVisibility(View.VISIBLE);

                Animation animation = new TranslateAnimation(lastPosition * offset, currentPosition * offset, 0, 0);
                animation.setFillAfter(true);
                animation.setDuration(300);
                img_line.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        lastPosition = currentPosition;

                        Message msg=new Message();
                        msg.what=1;
                        Bundle b=new Bundle();
                        b.putInt("EventId",100);
                        msg.setData(b);
                        // Posting EventId 100 after the slide makes only the now-current tab
                        // reload from page 1, with its old rows replaced.
                        myhandler.sendMessage(msg);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // Walks the DaiFu list and collects the ids of rows whose isselect is true; a null flag
        // counts as unselected. It also sums allTotal plus freightTotal of those rows. For
        // example, selected orders 7 ("12.50", "3.00") and 9 ("20", "0") give ids "7,9," and
        // allprice (0+1250+300)/100 = 15.5, then (1550+2000)/100 = 35.5, sent as "35.5".
        textPayAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ids="";
                Double allprice=0.0;
                for(int i=0;i<DaiFu_myOrderSemiBeanS.size();i++){
                    if(DaiFu_myOrderSemiBeanS.get(i).getIsselect()!=null && DaiFu_myOrderSemiBeanS.get(i).getIsselect()){
                        ids=ids+ DaiFu_myOrderSemiBeanS.get(i).getId()+",";

                        // allTotal and freightTotal are strings, and parseDouble throws for a null
                        // or non-numeric value.
                        Double totalPrice=Double.parseDouble(DaiFu_myOrderSemiBeanS.get(i).getAllTotal());
                        Double deliverPrice=Double.parseDouble(DaiFu_myOrderSemiBeanS.get(i).getFreightTotal());
                        allprice=(allprice*100+(totalPrice*100+deliverPrice*100))/100;
                    }
                }

                // ids is only reassigned by the concatenation inside the loop, so when no row is
                // selected it is still the same empty literal, the reference comparison is true,
                // and the toast is shown.
                if(ids==""){
                    Toast.makeText(getApplicationContext(), "您并未选中任何订单", Toast.LENGTH_SHORT).show();
                }else{
                    // Removes the comma added after every id. The joined ids go out as "ordercode"
                    // and the total as "ordeje", and the request code routes the payment screen's
                    // answer to the PaymentOrderActivity branch of onActivityResult.
                    ids=ids.substring(0, ids.length() - 1);

                    Intent intent=new Intent(MyOrdersActivity.this,PaymentOrderActivity.class);
                    intent.putExtra("ordercode",ids);
                    intent.putExtra("ordeje",""+allprice);
                    Log.d("网址",allprice+"");
                    startActivityForResult(intent,ResultFromActivityIndex.PaymentOrderActivity);

                }
            }
        });

        // The label text is the toggle state. The first label marks every DaiFu row selected and
        // switches to the second label; the second label clears them all and switches back. Any
        // other text does nothing. These are the same flags pay-all reads.
        chooseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chooseAll.getText().equals("选择全部")){
                    for(int i=0;i<DaiFu_myOrderSemiBeanS.size();i++){
                        DaiFu_myOrderSemiBeanS.get(i).setIsselect(true);
                    }
                    chooseAll.setText("取消全部");
                    myOrderDaiFuAdapter.notifyDataSetChanged();
                }else if(chooseAll.getText().equals("取消全部")){
                    for(int i=0;i<DaiFu_myOrderSemiBeanS.size();i++){
                        DaiFu_myOrderSemiBeanS.get(i).setIsselect(false);
                    }
                    chooseAll.setText("选择全部");
                    myOrderDaiFuAdapter.notifyDataSetChanged();
                }
            }
        });

        list_myOrder_All.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // All five empty-state shopping buttons broadcast tab "goods" on the MainActivityBroadcast
        // action and then close this screen.
        textAllGotoShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendtoBroadcast("MainActivityBroadcast","goods");
                finish();
            }
        });
        textdaifahuoGotoShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendtoBroadcast("MainActivityBroadcast","goods");
                finish();
            }
        });

        textDaiFuKuanGotoShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendtoBroadcast("MainActivityBroadcast","goods");
                finish();
            }
        });

        textDaiPingJiaGotoShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendtoBroadcast("MainActivityBroadcast","goods");
                finish();
            }
        });

        textDaiShouHuoGotoShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendtoBroadcast("MainActivityBroadcast","goods");
                finish();
            }
        });

        list_myOrder_All.setVisibility(View.GONE);
        list_myOrder_DaiFu.setVisibility(View.GONE);
        listDaiFaHuo.setVisibility(View.GONE);
        listDaiShouHuo.setVisibility(View.GONE);
        listDaiPingJia.setVisibility(View.GONE);

        // Load-more for each tab advances that tab's counter before the request and calls
        // getMyorders with ifrefresh false, so results are appended. On failure or error,
        // loadingMoreFailed undoes the increment. Each tab's mainState/detailState pair matches
        // the one event 100 uses for page 1.
        list_myOrder_All.setOnRefreshDataListener(new RefreshListView.OnRefreshDataListener() {
            @Override
            public void refresdData() {
            }

            @Override
            public void loadingMore() {
                myOrder_All_page++;

                getMyorders(0, myOrder_All_page, "", "", false);

            }
        });
        list_myOrder_DaiFu.setOnRefreshDataListener(new RefreshListView.OnRefreshDataListener() {
            @Override
            public void refresdData() {

            }

            @Override
            public void loadingMore() {
                myOrder_DaiFu_page++;

                getMyorders(1,myOrder_DaiFu_page,"0","0",false);
            }
        });
        listDaiFaHuo.setOnRefreshDataListener(new RefreshListView.OnRefreshDataListener() {
            @Override
            public void refresdData() {

            }

            @Override
            public void loadingMore() {
                myOrder_DaiFa_page++;

                getMyorders(2, myOrder_DaiFa_page, "1", "1", false);
            }
        });
        listDaiShouHuo.setOnRefreshDataListener(new RefreshListView.OnRefreshDataListener() {
            @Override
            public void refresdData() {

            }

            @Override
            public void loadingMore() {
                myOrder_DaiShouHuo_page++;

                getMyorders(3,myOrder_DaiShouHuo_page,"1","2",false);
            }
        });
        listDaiPingJia.setOnRefreshDataListener(new RefreshListView.OnRefreshDataListener() {
            @Override
            public void refresdData() {

            }

            @Override
            public void loadingMore() {
                myOrder_DaiPingJia_page++;

                getMyorders(4,myOrder_DaiPingJia_page,"1","3",false);
            }
        });
    }

    /**
     * One page counter per tab, starting at 1. Event 100 and a successful cancel reset it to 1,
     * loadingMore increments it, and loadingMoreFailed decrements it. For example, two scrolls
     * take it to 3; if the second request fails it returns to 2, and the next scroll asks for page
     * 3 again.
     */
    int myOrder_All_page=1;
    int myOrder_DaiFu_page=1;
    int myOrder_DaiFa_page=1;
    int myOrder_DaiShouHuo_page=1;
    int myOrder_DaiPingJia_page=1;

    /**
     * Handler created during field initialisation on the main thread, so handleMessage runs there
     * and may touch views. Only what == 1 is dispatched, by the EventId in the data bundle; a
     * missing EventId reads as -1 and falls to default. Adapters supply positions, ids and the
     * list name as extras, and this activity posts 100 itself.
     */
    Handler myhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                int EventId=msg.getData().getInt("EventId",-1);
                switch(EventId) {
                    case Event_index.CheckDistribution:{
                        int groupId = msg.getData().getInt("groupId");// 组
                        int childId = msg.getData().getInt("childId");// 子项
                        String StoreId = msg.getData().getString("StoreId");// 商铺ID
                        String ordercode = msg.getData().getString("ordercode");// 订单编号

                        String orderId = msg.getData().getString("orderId");// 订单ID
                        String DetailSonOrderId = msg.getData().getString("DetailSonOrderId");// 子订单ID
                        String dataListName = msg.getData().getString("dataListName");

                        // Opens the logistics screen for the sub-order, sending DetailSonOrderId
                        // under the "orderId" extra.
                        Intent intent = new Intent(MyOrdersActivity.this, DeliveryDetailActivity.class);//查看我的物流
                        intent.putExtra("orderId", DetailSonOrderId);
                        startActivity(intent);
                    }break;

                    case Event_index.ConfirmReceipt:{//确认收货
                        int groupId = msg.getData().getInt("groupId");
                        int childId = msg.getData().getInt("childId");
                        String StoreId = msg.getData().getString("StoreId");
                        String ordercode = msg.getData().getString("ordercode");
                        String orderId = msg.getData().getString("orderId");
                        String DetailSonOrderId = msg.getData().getString("DetailSonOrderId");
                        String dataListName = msg.getData().getString("dataListName");

                        // confirmRecept sends the confirmation, and on a reply containing
                        // "success" it resets the pages and triggers the same reload as event 100.
                        confirmRecept(DetailSonOrderId);
                    }break;
                    case Event_index.APPRDrawback:{//申请退款
                        int groupId = msg.getData().getInt("groupId");
                        int childId = msg.getData().getInt("childId");
                        String StoreId = msg.getData().getString("StoreId");
                        String ordercode = msg.getData().getString("ordercode");
                        String orderId = msg.getData().getString("orderId");
                        String DetailSonOrderId = msg.getData().getString("DetailSonOrderId");
                        String dataListName = msg.getData().getString("dataListName");
                        String unitPrice = msg.getData().getString("unitPrice");
                        String buyNumber = msg.getData().getString("buyNumber");

                        // The refund screen opens only while tab 3 is current; from any other tab
                        // this event does nothing. type is fixed at 3, and the request code lets a
                        // "refresh" answer reload the list.
                        if (currentPosition == 3) {
                            Intent intent = new Intent(MyOrdersActivity.this, ApplyDrawbackActivity.class);
                            intent.putExtra("detailId", DetailSonOrderId);
                            intent.putExtra("unitPrice", unitPrice);
                            intent.putExtra("buyNumber", buyNumber);
                            intent.putExtra("type", 3);
                            startActivityForResult(intent,ResultFromActivityIndex.ApplyDrawbackActivity);
                        }
                    }break;

                    case Event_index.APPFAfterSale:{//申请售后
                        int groupId = msg.getData().getInt("groupId");
                        int childId = msg.getData().getInt("childId");
                        String StoreId = msg.getData().getString("StoreId");
                        String ordercode = msg.getData().getString("ordercode");
                        String orderId = msg.getData().getString("orderId");
                        String DetailSonOrderId = msg.getData().getString("DetailSonOrderId");
                        String dataListName = msg.getData().getString("dataListName");
                        String unitPrice = msg.getData().getString("unitPrice");
                        String buyNumber = msg.getData().getString("buyNumber");

                        // After-sale only runs while tab 4 is current. The row values are copied
                        // into final locals so the dialog's button listener can capture them. The
                        // positive button refuses to continue while getType() is -1; otherwise it
                        // forwards that type and dismisses the dialog, so it stays open until a
                        // valid choice is made.
                        if (currentPosition == 4) {
                            final String detailId=DetailSonOrderId;
                            final String priceUnit=unitPrice;
                            final String numberBuy=buyNumber;
                            chooseAfterSaleDialogBuilder = new ChooseAfterSaleDialog.Builder(MyOrdersActivity.this)
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {// 确定按钮实例
                                        public void onClick(DialogInterface dialog, int which) {
                                            if(chooseAfterSaleDialog.getType()==-1){
                                                Toast.makeText(getApplicationContext(), "请选择售后方式", Toast.LENGTH_SHORT).show();
                                            }else{
                                                Intent intent = new Intent(MyOrdersActivity.this, ApplyDrawbackActivity.class);
                                                intent.putExtra("detailId", detailId);
                                                intent.putExtra("unitPrice", priceUnit);
                                                intent.putExtra("buyNumber", numberBuy);
                                                intent.putExtra("type",chooseAfterSaleDialog.getType());
                                                startActivityForResult(intent, ResultFromActivityIndex.ApplyDrawbackActivity);
                                                chooseAfterSaleDialog.dismiss();
                                            }
                                        }
                                    });
                            // The created dialog is stored before showing because the
                            // positive-button listener reads getType and calls dismiss on
                            // chooseAfterSaleDialog.
                            chooseAfterSaleDialog = chooseAfterSaleDialogBuilder.create();
                            chooseAfterSaleDialogBuilder.show();
                        }
                    }break;

                    case Event_index.Evaluate: {//商品评价
                        int groupId = msg.getData().getInt("groupId");
                        int childId = msg.getData().getInt("childId");
                        String StoreId = msg.getData().getString("StoreId");
                        String ordercode = msg.getData().getString("ordercode");
                        String orderId = msg.getData().getString("orderId");
                        String DetailSonOrderId = msg.getData().getString("DetailSonOrderId");
                        String dataListName = msg.getData().getString("dataListName");
                        String unitPrice = msg.getData().getString("unitPrice");
                        String goodName = msg.getData().getString("goodName");
                        String goodpicUrl = msg.getData().getString("goodpicUrl");

                        // The evaluation screen receives the sub-order id as "DetailId" plus
                        // price, name, store and picture URL. It is started without a request
                        // code, so returning from it does not reload anything here.
                        Intent intent = new Intent(MyOrdersActivity.this, GoodAssessActivity.class);
                        intent.putExtra("DetailId", DetailSonOrderId);
                        intent.putExtra("unitPrice", unitPrice);
                        intent.putExtra("goodName", goodName);
                        intent.putExtra("StoreId", StoreId);
                        intent.putExtra("goodpicUrl", goodpicUrl);
                        startActivity(intent);
                    }break;

                    case Event_index.ConnectWholesaler:{//联系商家
                        int groupId = msg.getData().getInt("groupId");
                        String StoreId = msg.getData().getString("StoreId");
                        final String WholesalerPhone = msg.getData().getString("WholesalerPhone");
                        String dataListName = msg.getData().getString("dataListName");

                        // On confirm, starts an ACTION_CALL intent for "tel:" plus the store
                        // phone. ACTION_CALL needs the CALL_PHONE permission, and the catch keeps
                        // a failure to start the call, such as a SecurityException, from
                        // propagating. The dialog is dismissed in either case.
                        myAlertDialog=new MyAlertDialog.Builder(MyOrdersActivity.this).setTitle("确定要拨通商铺电话吗?").setMessage(WholesalerPhone).
                                setNegativeButton("取消", null).
                                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + WholesalerPhone));
                                        try {
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        myAlertDialog.dismiss();
                                    }
                                }).show();
                    }break;

                    case Event_index.CanncelOrder:{//取消订单
                        int groupId = msg.getData().getInt("groupId");
                        String StoreId = msg.getData().getString("StoreId");
                        String ordercode = msg.getData().getString("ordercode");
                        String orderId = msg.getData().getString("orderId");
                        String dataListName = msg.getData().getString("dataListName");
                        int groupPosition = msg.getData().getInt("dataListName", 0);

                        // cancelOrder sends the cancel request and, on success, reloads the
                        // current tab when it is 0 or 1.
                        cancelOrder(orderId, groupPosition);
                    }break;

                    case Event_index.Payment:{//去支付
                        int groupId = msg.getData().getInt("groupId");
                        String StoreId = msg.getData().getString("StoreId");
                        String ordercode = msg.getData().getString("ordercode");
                        String orderId = msg.getData().getString("orderId");
                        String dataListName = msg.getData().getString("dataListName");
                        String allMoney = msg.getData().getString("allMoney");

                        // Marks the order as selected in the visible tab's list (all or DaiFu);
                        // groupId must be a valid index there. Payment then uses this single
                        // orderId and the allMoney string supplied by the adapter.
                        if (currentPosition == 0) {
                            MyOrderSemiBean myOrderSemiBean = all_myOrderSemiBeanS.get(groupId);
                            myOrderSemiBean.setIsselect(true);
                        }else if (currentPosition == 1) {
                            MyOrderSemiBean myOrderSemiBean = DaiFu_myOrderSemiBeanS.get(groupId);
                            myOrderSemiBean.setIsselect(true);
                        }

                        Intent intent=new Intent(MyOrdersActivity.this,PaymentOrderActivity.class);
                        intent.putExtra("ordercode",orderId);
                        intent.putExtra("ordeje",allMoney);
                        startActivityForResult(intent,ResultFromActivityIndex.PaymentOrderActivity);
                    }break;

                    case Event_index.OrderListDetail:{//跳入具体详情
                        int groupId = msg.getData().getInt("groupId");// 组
                        String StoreId = msg.getData().getString("StoreId");// 商铺ID
                        String ordercode = msg.getData().getString("ordercode");// 订单编号

                        String orderId = msg.getData().getString("orderId");// 订单ID
                        String dataListName = msg.getData().getString("dataListName");
                        String DetailSonOrderId = msg.getData().getString("DetailSonOrderId");// 子订单ID

                        Intent intent = new Intent(MyOrdersActivity.this, MyOrderListDetail.class);
                        // Every list name falls through to the same branch, so all tabs open the
                        // detail with mainId and DetailId in the same way. A switch on a null
                        // String throws NullPointerException, so these messages must carry
                        // dataListName.
                        switch (dataListName) {
                            case "all":
                            case "DaiFu":
                            case "DaiFa":
                            case "DaiShouHuo":
                            case "DaiPingJia":
                            default:
                                intent.putExtra("mainId", orderId);
                                intent.putExtra("DetailId", DetailSonOrderId);
                                startActivityForResult(intent,ResultFromActivityIndex.MyOrderListDetail);
                                break;
                        }
                    }break;

                    // Resets the current tab's counter to 1 and requests with ifrefresh true,
                    // which replaces the list. The filters are: tab 0 empty mainState and
                    // detailState, 1 "0"/"0", 2 "1"/"1", 3 "1"/"2", 4 "1"/"3". A currentPosition
                    // outside 0–4 loads nothing.
                    case 100:{//获取网络数据
                        if (currentPosition == 0) {
                            myOrder_All_page=1;
                            getMyorders(currentPosition,myOrder_All_page, "", "",true);
                        } else if (currentPosition == 1) {
                            myOrder_DaiFu_page=1;
                            getMyorders(currentPosition,myOrder_DaiFu_page, "0", "0",true);
                        } else if (currentPosition == 2) {
                            myOrder_DaiFa_page=1;
                            getMyorders(currentPosition,myOrder_DaiFa_page, "1", "1",true);
                        } else if (currentPosition == 3) {
                            myOrder_DaiShouHuo_page=1;
                            getMyorders(currentPosition,myOrder_DaiShouHuo_page, "1", "2",true);
                        } else if (currentPosition == 4) {
                            myOrder_DaiPingJia_page=1;
                            getMyorders(currentPosition,myOrder_DaiPingJia_page, "1", "3",true);
                        }
                    }break;

                    case Event_index.ChangeOrderSeclectStatus:{//选中传回
                        int groupId = msg.getData().getInt("groupId");// 组
                        String StoreId = msg.getData().getString("StoreId");// 商铺ID
                        String ordercode = msg.getData().getString("ordercode");// 订单编号
                        String orderId = msg.getData().getString("orderId");// 订单ID
                        boolean SelectStatus=msg.getData().getBoolean("SelectStatus",false);
                        String dataListName = msg.getData().getString("dataListName");

                        // Applies a checkbox change to the DaiFu row at groupId, whatever tab is
                        // current, then redraws that list so pay-all later sees the new flag.
                        MyOrderSemiBean myOrderSemiBean = DaiFu_myOrderSemiBeanS.get(groupId);
                        myOrderSemiBean.setIsselect(SelectStatus);
                        myOrderDaiFuAdapter.notifyDataSetChanged();
                    }break;

                    default:
                        break;
                }
            }
            // Every message, handled or not, is passed on to the base Handler, whose handleMessage
            // does nothing.
            super.handleMessage(msg);
        }
    };

    /**
     * Pager adapter over the fixed mListViews. instantiateItem adds the prebuilt view for the
     * position to the pager and returns that view as the page key, which isViewFromObject compares
     * by identity. destroyItem removes the same view, and saveState returns null, so no adapter
     * state is saved.
     */
    private class MyPagerAdapter extends PagerAdapter{
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView(mListViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager)container).addView(mListViews.get(position),0);
            return mListViews.get(position);
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles answers from the payment, refund/after-sale and detail screens. A null data
        // intent is ignored, so closing a child without a result changes nothing. A non-null
        // result is expected to carry an appResult string extra: "refresh" resets every page and
        // posts event 100, "MainActivity3" broadcasts tab "my" and closes, and any other value
        // does nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if(data!=null){
            String appResult=data.getExtras().getString("appResult");
            switch(requestCode) {
                case ResultFromActivityIndex.ApplyDrawbackActivity:{
                    if(appResult.equals("refresh")) {
                        list_myOrder_All.setVisibility(View.GONE);
                        list_myOrder_DaiFu.setVisibility(View.GONE);
                        listDaiFaHuo.setVisibility(View.GONE);
                        listDaiShouHuo.setVisibility(View.GONE);
                        listDaiPingJia.setVisibility(View.GONE);

                        FrameAll.setVisibility(View.VISIBLE);
                        FrameDaiFaHuo.setVisibility(View.VISIBLE);
                        FrameDaiFuKuan.setVisibility(View.VISIBLE);
                        FrameDaiPingJia.setVisibility(View.VISIBLE);
                        FrameDaiShouHuo.setVisibility(View.VISIBLE);

                        Message msg=new Message();
                        msg.what=1;
                        Bundle c=new Bundle();
                        c.putInt("EventId",100);
                        msg.setData(c);
                        myhandler.sendMessage(msg);
                    }else if(appResult.equals("MainActivity3")){
                        sendtoBroadcast("MainActivityBroadcast", "my");
                        finish();
                    }
                }break;
                case ResultFromActivityIndex.MyOrderListDetail:{
                    Log.d("网址","得到更新消息"+appResult);
                    if(appResult.equals("refresh")) {
                        list_myOrder_All.setVisibility(View.GONE);
                        list_myOrder_DaiFu.setVisibility(View.GONE);
                        listDaiFaHuo.setVisibility(View.GONE);
                        listDaiShouHuo.setVisibility(View.GONE);
                        listDaiPingJia.setVisibility(View.GONE);

                        FrameAll.setVisibility(View.VISIBLE);
                        FrameDaiFaHuo.setVisibility(View.VISIBLE);
                        FrameDaiFuKuan.setVisibility(View.VISIBLE);
                        FrameDaiPingJia.setVisibility(View.VISIBLE);
                        FrameDaiShouHuo.setVisibility(View.VISIBLE);

                        Message msg=new Message();
                        msg.what=1;
                        Bundle c=new Bundle();
                        c.putInt("EventId",100);
                        msg.setData(c);
                        myhandler.sendMessage(msg);
                    }else if(appResult.equals("MainActivity3")){
                        sendtoBroadcast("MainActivityBroadcast", "my");
                        finish();
                    }
                }break;
                case ResultFromActivityIndex.PaymentOrderActivity:{
                    if(appResult.equals("refresh")) {
                        // If this actually changes the page, onPageSelected runs inside
                        // setCurrentItem and sets currentPosition to 2, so the message below
                        // reloads tab 2. The page change's own animation end then posts a second
                        // event 100.
                        viewPager.setCurrentItem(2);

                        list_myOrder_All.setVisibility(View.GONE);
                        list_myOrder_DaiFu.setVisibility(View.GONE);
                        listDaiFaHuo.setVisibility(View.GONE);
                        listDaiShouHuo.setVisibility(View.GONE);
                        listDaiPingJia.setVisibility(View.GONE);

                        FrameAll.setVisibility(View.VISIBLE);
                        FrameDaiFaHuo.setVisibility(View.VISIBLE);
                        FrameDaiFuKuan.setVisibility(View.VISIBLE);
                        FrameDaiPingJia.setVisibility(View.VISIBLE);
                        FrameDaiShouHuo.setVisibility(View.VISIBLE);

                        Message msg=new Message();
                        msg.what=1;
                        Bundle c=new Bundle();
                        c.putInt("EventId",100);
                        msg.setData(c);
                        myhandler.sendMessage(msg);
                    }else if(appResult.equals("MainActivity3")){
                        sendtoBroadcast("MainActivityBroadcast", "my");
                        finish();
                    }
                }break;
            }
        }
    }

    /**
     * Builds a GET URL from the stored userId, page, mainState and detailState, and Gson parses
     * the body into a list of MyOrderSemiBean. position picks the list, adapter and views to
     * update. With ifrefresh true, the list is replaced and the page shows either the list or its
     * empty-state frame. With ifrefresh false, rows are appended, or refreshStateFinish(true) is
     * called when the page comes back empty.
     */
    private void getMyorders(final  int position,int page,String mainState,String detailState,final boolean ifrefresh) {
        String parameterPage="&page="+page;
        String parameterMainState="&mainState="+mainState;
        String parameterDetailState="&detailState="+detailState;

        String url="http://api.shop.example/wx/interface/queryMyOrdersInfo.do?userId="+user.getUserId()+parameterPage+parameterMainState+parameterDetailState;
        Log.d("getGoodsOverViewBean网址", url);
        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        okHttpHelp.get(url, new BaseCallBack<String>() {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onFailure(Request request, IOException e) {
                Toast.makeText(getApplicationContext(), "网络不畅", Toast.LENGTH_SHORT).show();
                // Only load-more failures roll the page counter back. A failed refresh leaves the
                // placeholder showing with the counter at 1.
                if (!ifrefresh) loadingMoreFailed(position);
            }

            @Override
            public void onSuccess(Response response, String result) {
                Gson mygson = new Gson();
                Type type = new TypeToken<List<MyOrderSemiBean>>() {
                }.getType();
                myOrderSemiBeanS_temp = mygson.fromJson(result, type);

                if (position == 0) {
                    if(ifrefresh) {
                        all_myOrderSemiBeanS = myOrderSemiBeanS_temp;
                        myOrderAllAdapter.setFileList(all_myOrderSemiBeanS, "all");

                        // Whether the list or the empty-state frame is shown depends on the
                        // adapter's count after setFileList. setAdapter is called again on every
                        // non-empty refresh.
                        if (myOrderAllAdapter.getCount() > 0) {
                            list_myOrder_All.setVisibility(View.VISIBLE);
                            FrameAllShouNoOrder.setVisibility(View.GONE);
                            list_myOrder_All.setAdapter(myOrderAllAdapter);
                            FrameAll.setVisibility(View.GONE);
                        } else {
                            list_myOrder_All.setVisibility(View.GONE);
                            FrameAllShouNoOrder.setVisibility(View.VISIBLE);
                            FrameAll.setVisibility(View.GONE);
                        }
                        list_myOrder_All.refreshStateFinish();
                    }else{
                        // An empty page on load-more leaves the list unchanged and calls
                        // refreshStateFinish(true). The counter keeps its incremented value, so
                        // the next scroll asks for the following page number.
                        if(myOrderSemiBeanS_temp.size()==0){
                            list_myOrder_All.refreshStateFinish(true);
                        }else {
                            // Appending needs this tab's list, which is only set by an earlier
                            // successful refresh of the same tab.
                            all_myOrderSemiBeanS.addAll(myOrderSemiBeanS_temp);
                            myOrderAllAdapter.notifyDataSetChanged();
                            list_myOrder_All.refreshStateFinish();
                        }
                    }
                } else if (position == 1) {
                    // The DaiFu branch also shows or hides LayoutListView, and shows Layout_payAll
                    // when orders exist, so the pay bar appears with a non-empty list.
                    if(ifrefresh) {
                        DaiFu_myOrderSemiBeanS = myOrderSemiBeanS_temp;
                        myOrderDaiFuAdapter.setFileList(DaiFu_myOrderSemiBeanS, "DaiFu");
                        if (myOrderDaiFuAdapter.getCount() > 0) {
                            list_myOrder_DaiFu.setVisibility(View.VISIBLE);
                            LayoutListView.setVisibility(View.VISIBLE);
                            FrameDaiFuKuanShouNoOrder.setVisibility(View.GONE);
                            list_myOrder_DaiFu.setAdapter(myOrderDaiFuAdapter);
                            Layout_payAll.setVisibility(View.VISIBLE);
                            FrameDaiFuKuan.setVisibility(View.GONE);
                        } else {
                            list_myOrder_DaiFu.setVisibility(View.GONE);
                            LayoutListView.setVisibility(View.GONE);
                            FrameDaiFuKuanShouNoOrder.setVisibility(View.VISIBLE);
                            FrameDaiFuKuan.setVisibility(View.GONE);
                        }
                        list_myOrder_DaiFu.refreshStateFinish();
                    }else{
                        if(myOrderSemiBeanS_temp.size()==0){
                            list_myOrder_DaiFu.refreshStateFinish(true);
                        }else {
                            DaiFu_myOrderSemiBeanS.addAll(myOrderSemiBeanS_temp);
                            myOrderDaiFuAdapter.notifyDataSetChanged();
                            list_myOrder_DaiFu.refreshStateFinish();
                        }
                    }
                } else if (position == 2) {
                    if(ifrefresh) {
                        DaiFa_myOrderSemiBeanS = myOrderSemiBeanS_temp;
                        myOrderDaiFaAdapter.setFileList(DaiFa_myOrderSemiBeanS, "DaiFa");

                        if (myOrderDaiFaAdapter.getCount() > 0) {
                            listDaiFaHuo.setVisibility(View.VISIBLE);
                            FramedaifahuoShouNoOrder.setVisibility(View.GONE);
                            listDaiFaHuo.setAdapter(myOrderDaiFaAdapter);
                            FrameDaiFaHuo.setVisibility(View.GONE);
                        } else {
                            listDaiFaHuo.setVisibility(View.GONE);
                            FramedaifahuoShouNoOrder.setVisibility(View.VISIBLE);
                            FrameDaiFaHuo.setVisibility(View.GONE);
                        }
                        listDaiFaHuo.refreshStateFinish();
                    }else{
                        if(myOrderSemiBeanS_temp.size()==0){
                            listDaiFaHuo.refreshStateFinish(true);
                        }else {
                            DaiFa_myOrderSemiBeanS.addAll(myOrderSemiBeanS_temp);
                            myOrderDaiFaAdapter.notifyDataSetChanged();
                            listDaiFaHuo.refreshStateFinish();
                        }
                    }
                } else if (position == 3) {
                    if(ifrefresh) {
                        DaiShouHuo_myOrderSemiBeanS = myOrderSemiBeanS_temp;
                        myOrderDaiShouHuoAdapter.setFileList(DaiShouHuo_myOrderSemiBeanS, "DaiShouHuo");

                        if (myOrderDaiShouHuoAdapter.getCount() > 0) {
                            listDaiShouHuo.setVisibility(View.VISIBLE);
                            FrameDaiShouHuoShouNoOrder.setVisibility(View.GONE);
                            listDaiShouHuo.setAdapter(myOrderDaiShouHuoAdapter);
                            FrameDaiShouHuo.setVisibility(View.GONE);
                        } else {
                            listDaiShouHuo.setVisibility(View.GONE);
                            FrameDaiShouHuoShouNoOrder.setVisibility(View.VISIBLE);
                            FrameDaiShouHuo.setVisibility(View.GONE);
                        }
                        listDaiShouHuo.refreshStateFinish();
                    }else{
                        if(myOrderSemiBeanS_temp.size()==0){
                            listDaiShouHuo.refreshStateFinish(true);
                        }else {
                            DaiShouHuo_myOrderSemiBeanS.addAll(myOrderSemiBeanS_temp);
                            myOrderDaiShouHuoAdapter.notifyDataSetChanged();
                            listDaiShouHuo.refreshStateFinish();
                        }
                    }
                } else if (position == 4) {
                    if(ifrefresh) {
                        DaiPingJia_myOrderSemiBeanS = myOrderSemiBeanS_temp;
                        myOrderDaiPingJiaAdapter.setFileList(DaiPingJia_myOrderSemiBeanS, "DaiPingJia");
                        if (myOrderDaiPingJiaAdapter.getCount() > 0) {
                            listDaiPingJia.setVisibility(View.VISIBLE);
                            FrameDaiPingJiaShouNoOrder.setVisibility(View.GONE);
                            listDaiPingJia.setAdapter(myOrderDaiPingJiaAdapter);
                            FrameDaiPingJia.setVisibility(View.GONE);
                        } else {
                            listDaiPingJia.setVisibility(View.GONE);
                            FrameDaiPingJiaShouNoOrder.setVisibility(View.VISIBLE);
                            FrameDaiPingJia.setVisibility(View.GONE);
                        }
                        listDaiPingJia.refreshStateFinish();
                    }else{

                        if(myOrderSemiBeanS_temp.size()==0){
                            listDaiPingJia.refreshStateFinish(true);
                        }else {
                            DaiPingJia_myOrderSemiBeanS.addAll(myOrderSemiBeanS_temp);
                            myOrderDaiPingJiaAdapter.notifyDataSetChanged();
                            listDaiPingJia.refreshStateFinish();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
                if (!ifrefresh) loadingMoreFailed(position);
            }
        });
    }

    //加载更多失败：结束该页列表的加载状态，退回已加的页码
    private void loadingMoreFailed(int position) {
        // Undoes the increment made by loadingMore for that tab and ends its loading state. For
        // example, a counter raised to 3 goes back to 2. A position outside 0–4 changes nothing.
        switch (position) {
            case 0: myOrder_All_page--; list_myOrder_All.refreshStateFinish(); break;
            case 1: myOrder_DaiFu_page--; list_myOrder_DaiFu.refreshStateFinish(); break;
            case 2: myOrder_DaiFa_page--; listDaiFaHuo.refreshStateFinish(); break;
            case 3: myOrder_DaiShouHuo_page--; listDaiShouHuo.refreshStateFinish(); break;
            case 4: myOrder_DaiPingJia_page--; listDaiPingJia.refreshStateFinish(); break;
        }
    }

    /**
     * Creates a LoadingDialog sized from the display's xdpi and ydpi, and every callback dismisses
     * it. A reply containing "success" reloads tab 0 or 1 when one of them is current; tabs 2–4
     * are not reloaded. Failures show the exception text or the HTTP code in a toast.
     */
    public void cancelOrder(String orderId, final int groupPosition){
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getApplicationContext().getResources().getDisplayMetrics();
        loadingDialog = new LoadingDialog(this, (int) dm.xdpi, (int) dm.ydpi, R.layout.honeybee_loading_dialog, R.style.Theme_dialog);

        String parameterOrderId="orderId="+orderId;
        String url="http://api.shop.example/wx/interface/toCancelOrder.do?&"+parameterOrderId;
        Log.d("getGoodsOverViewBean网址","网址是："+url);
        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        okHttpHelp.get(url, new BaseCallBack<String>() {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("getGoodsOverViewBean网址","post失败："+e.toString());
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "onFailure post失败："+e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                Log.d("getGoodsOverViewBean网址","onSuccess:  "+result);

                // Success is detected by a substring search on the raw response body, so any body
                // containing "success" anywhere counts.
                if(result.contains("success")){
                    switch (currentPosition) {
                        case 0:
                            // The assignment inside the argument resets the counter and passes 1
                            // in a single step.
                            getMyorders(currentPosition,myOrder_All_page=1, "", "",true);
                            break;
                        case 1:getMyorders(currentPosition,myOrder_DaiFu_page=1, "0", "0",true);
                            break;
                        case 2:break;
                        case 3:break;
                        case 4:break;
                        default:
                            break;
                    }
                }

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Log.d("getGoodsOverViewBean网址","post失败："+code);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "onError post失败："+code, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the sub-order id with the stored user's userId, openId and cityCode as GET parameters.
     * On a reply containing "success", all pages go back to placeholders and event 100 reloads the
     * current tab. On failure nothing visible happens, and an error only prints to standard
     * output.
     */
    public void confirmRecept(String DetailSonOrderId) {
        String paramterDetailSonOrderId="detailId="+DetailSonOrderId;
        String paramterUserId="&userId="+user.getUserId();
        String paramterOpenId="&openId="+user.getOpenId();
        String paramterCityId="&cityId="+user.getCityCode();

        String url="http://api.shop.example/wx/interface/updateOrderDetailState.do?"+paramterDetailSonOrderId+paramterUserId+paramterOpenId+paramterCityId;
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
                if(result.contains("success")){
                    list_myOrder_All.setVisibility(View.GONE);
                    list_myOrder_DaiFu.setVisibility(View.GONE);
                    listDaiFaHuo.setVisibility(View.GONE);
                    listDaiShouHuo.setVisibility(View.GONE);
                    listDaiPingJia.setVisibility(View.GONE);

                    FrameAll.setVisibility(View.VISIBLE);
                    FrameDaiFaHuo.setVisibility(View.VISIBLE);
                    FrameDaiFuKuan.setVisibility(View.VISIBLE);
                    FrameDaiPingJia.setVisibility(View.VISIBLE);
                    FrameDaiShouHuo.setVisibility(View.VISIBLE);

                    Message msg=new Message();
                    msg.what=1;
                    Bundle b=new Bundle();
                    b.putInt("EventId",100);
                    msg.setData(b);
                    myhandler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                System.out.println("GetGridViewData--onError--");
            }
        });
    }

    /**
     * Sends a broadcast with the given action and the "tab" extra. FLAG_RECEIVER_REGISTERED_ONLY
     * limits delivery to receivers registered at runtime, so manifest-declared receivers are not
     * started.
     */
    private void sendtoBroadcast(String name,String value){
        Intent broadcast=new Intent();
        broadcast.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        broadcast.putExtra("tab", value);
        broadcast.setAction(name);
        sendBroadcast(broadcast);
        System.out.println("Broadcast--send--HomeCartActivity");
    }
    /**
     * Same broadcast, plus an "id" extra and the current user's userId and cityCode.
     */
    private void sendtoBroadcast(String name,String value,String id){
        Intent broadcast=new Intent();
        broadcast.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        broadcast.putExtra("tab", value);
        broadcast.putExtra("id", id);
        broadcast.putExtra("userId",user.getUserId());
        broadcast.putExtra("cityCode",user.getCityCode());
        broadcast.setAction(name);
        sendBroadcast(broadcast);
        System.out.println("HomeActivity--Broadcast-->MainActivity");
    }
}
