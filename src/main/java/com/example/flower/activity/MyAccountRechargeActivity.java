/*
 * Shows a recharge screen: it fetches the list of recharge amounts and the user's balance over
 * HTTP, and lays the amounts out in a ViewPager as pages of three-column grids, each holding up to
 * nine cells, with a row of page dots. Tapping a cell flips the selection flag in the shared
 * denomination_S list, stores the value in rechargeMoney and redraws every page adapter. The
 * submit button then requests a recharge code for that amount and the user's openId, and hands the
 * code and the amount to WXPayUtils. currentPage, lastPosition and denomination_S are shared by
 * the page listener, the grid click handler and refreshHot, which rebuilds all pages whenever the
 * list is replaced.
 */
package com.example.flower.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.flower.R;
import com.example.flower.adapter.ViewPagerAdapter;
import com.example.flower.bean.User;
import com.example.flower.global.UserData;
import com.example.flower.http.BaseCallBack;
import com.example.flower.http.OkHttpHelp;
import com.example.flower.util.CustomNestRadioGroup;
import com.example.flower.util.MyRadioButton;
import com.example.flower.util.SimpleWheelView;
import com.example.flower.wxapi.WXPayUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 账户充值
 */
public class MyAccountRechargeActivity extends AppCompatActivity {

    TextView textview_money;//充值金额
    TextView text_CurrentYuE;//当前余额
    Button button_submit;//充值按钮

    CustomNestRadioGroup radioGroup_chooseDenomiation;//选择充值方式

    MyRadioButton MyRadioB1;
    MyRadioButton MyRadioB2;

    private RadioButton radiobutton0;
    private RadioButton radiobutton1;
    private RadioButton radiobutton2;

    SimpleWheelView simpleWheel_denomination;

    private ViewPager viewPager;   // 滑动
    private LinearLayout pointLayout;

    private ImageView[] imageView;
    private List<GridView> list;

    /**
     * Index of the page on screen, written by PageChangeListener and read by the grid click to
     * turn a cell position into a list index.
     */
    private int currentPage;
    private List<MyAccountRechargeAdapter> adapterlist;

    /**
     * Replaced as a whole by each successful amount request; each adapter keeps its own reference
     * to the list, so refreshHot must build new adapters after a replacement.
     */
    List<Denomination> denomination_S = new ArrayList<>();
    /**
     * Cells per page, held as a double so the division in refreshHot is not truncated; it must
     * stay equal to the adapter's own int singlePage of 9, or cell positions map to the wrong list
     * entries.
     */
    private Double singlePage = 9.0;
    /**
     * List index of the selected amount, -1 while nothing has been picked.
     */
    private int lastPosition = -1;

    Context context;
    /**
     * Set by the radio group listener; the default matches MyRadioB1 being checked in
     * initilization.
     */
    String payType = "微信";
    /**
     * Amount string sent in the recharge request and passed to the payment call; it stays "0.00"
     * until a cell is clicked.
     */
    String rechargeMoney="0.00";

    LoadingDialog loadingDialog;

    User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarInitialization("充值账户");
        setContentView(R.layout.activity_pay_recharge);
        // The application context is also used by the adapter's getView for colours and by
        // UserData.
        context = getApplicationContext();
        // Must run before setViewListener, which calls methods on the views looked up here.
        initilization();
        setViewListener();
    }

    public void ActionBarInitialization(String name) {
        ActionBar actionBar = getSupportActionBar();
        // Hides the default title and home button and shows the custom layout instead; its left
        // button closes the activity.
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
            public void onClick(View view) {
                MyAccountRechargeActivity.this.finish();
            }
        });
    }

    /**
     * 初始化各控件
     */
    public void initilization(){
        // Loaded first because getCurrentYuE and getRechargeCode read its userId and openId.
        user = UserData.getUserInfo(context);
        viewPager = (ViewPager) findViewById(R.id.home_search_viewpager);
        pointLayout = (LinearLayout) findViewById(R.id.home_search_point);

        textview_money=(TextView)findViewById(R.id.textview_money);
        text_CurrentYuE=(TextView)findViewById(R.id.text_CurrentYuE);
        button_submit=(Button)findViewById(R.id.button_submit);

        radioGroup_chooseDenomiation=(CustomNestRadioGroup)findViewById(R.id.radioGroup_chooseDenomiation);

        MyRadioB1 = (MyRadioButton) findViewById(R.id.MyRadioB1);
        MyRadioB1.setmDrawableSize(40);
        MyRadioB1.setDrawableRight(context.getResources().getDrawable(R.drawable.my_radio_button));
        MyRadioB1.setEnabled(true);
        // Checking this button matches the initial payType value.
        MyRadioB1.setChecked(true);
        MyRadioB2 = (MyRadioButton) findViewById(R.id.MyRadioB2);
        MyRadioB2.setmDrawableSize(40);
        MyRadioB2.setDrawableRight(context.getResources().getDrawable(R.drawable.my_radio_button));
        MyRadioB2.setEnabled(true);

        // Both requests are asynchronous; the grid is only built in the success callback.
        getDenominationFromNet();
        getCurrentYuE();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Fetches the amounts and the balance again each time the activity returns after being
        // stopped, so a changed balance is shown.
        getDenominationFromNet();
        getCurrentYuE();
    }

    /**
     * 设置控件监听
     */
    public void setViewListener(){
        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty text means no amount has been picked; after a click it holds "￥" plus the
                // value.
                if(textview_money.getText().toString().trim().equals("")){
                    Toast.makeText(getApplicationContext(), "请选择下方充值金额", Toast.LENGTH_SHORT).show();
                }else{
                    // Only the first payment label leads to a request; with "银联" selected, the
                    // click does nothing.
                    if(payType == "微信"){
                        getRechargeCode();
                    }
                }
            }
        });

        radioGroup_chooseDenomiation.setOnCheckedChangeListener(new CustomNestRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomNestRadioGroup group, int checkedId) {
                // Any other id leaves payType unchanged.
                int id = checkedId;
                switch (id){
                    case R.id.MyRadioB1:
                        payType = "微信";
                        break;
                    case R.id.MyRadioB2:
                        payType = "银联";
                        break;
                    default:
                        break;
                }
            }
        });
    }
    /**
     * 将产生的组建添加到主界面
     * */
    private void refreshHot(){

        // Reset to 0 because the new adapter opens on the first page and the first dot is
        // highlighted below.
        currentPage = 0;
        // 重新加载时清除旧的底部小点
        pointLayout.removeAllViews();

        // For example, 20 amounts give ceil(20 / 9.0) = 3 pages; an empty list gives 0 pages, so
        // no grid or dot is added.
        int vpTotal = (int) Math.ceil(denomination_S.size() / singlePage);//向上取整,double形式
        imageView = new ImageView[vpTotal];
        list = new ArrayList<GridView>();//每页一个GridView
        adapterlist = new ArrayList<MyAccountRechargeAdapter>();

        for (int i = 0; i < vpTotal; i++) {//总共的页数
            GridView gridView = new GridView(this);//布局----------------------
            gridView.setMinimumWidth(Integer.MIN_VALUE);
            gridView.setMinimumHeight(Integer.MIN_VALUE);
            gridView.setVerticalSpacing(20);//纵向间距
            gridView.setHorizontalSpacing(40);//横向间距
            gridView.setNumColumns(3);
            // Each adapter gets its page index and the whole list, and shows only its own slice of
            // nine.
            MyAccountRechargeAdapter adapter = new MyAccountRechargeAdapter(this, i, denomination_S);

            //设置item点击事件

            adapterlist.add(adapter);
            gridView.setAdapter(adapterlist.get(i));
            // Every grid shares the same kind of handler, which relies on currentPage rather than
            // on which grid fired the event.
            gridView.setOnItemClickListener(new GridViewItemClick());

            gridView.setFocusable(true);
            list.add(gridView);

            //加入底部小点
            imageView[i] = new ImageView(this);
            // Only the first dot starts highlighted, matching currentPage = 0.
            if (i == 0) {
                imageView[i].setBackgroundResource(R.mipmap.point_select);
            } else {
                imageView[i].setBackgroundResource(R.mipmap.point_normal);
            }
            pointLayout.addView(imageView[i]);
        }

        ViewPagerAdapter adapterV = new ViewPagerAdapter(this, list);

        viewPager.setAdapter(adapterV);
        viewPager.setOnPageChangeListener(new MyAccountRechargeActivity.PageChangeListener());
    }

    /**
     * viewPager翻页监听
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }
        @Override
        public void onPageSelected(int i) {
            // Highlights the dot for the selected page, greys out all the others, and records the
            // page for later cell clicks.
            for (int j = 0; j < imageView.length; j++) {

                if (j == i) {
                    imageView[i].setBackgroundResource(R.mipmap.point_select);
                    currentPage = j;
                } else {
                    imageView[j].setBackgroundResource(R.mipmap.point_normal);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * 适配器
     */
    public class MyAccountRechargeAdapter extends BaseAdapter {

        /**
         * Zero-based page this adapter shows, used to offset into the shared list.
         */
        private Integer pageNum;
        private LayoutInflater inflater;
        List<Denomination> data = new ArrayList<>();
        /**
         * For example, with 20 amounts, page 0 shows 9 cells and page 2 shows 20 - 18 = 2.
         */
        private int singlePage = 9;

        public MyAccountRechargeAdapter(Context context,Integer PageNum,List<Denomination> data) {
            pageNum = PageNum;
            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return (data.size()) > (pageNum + 1) * singlePage ? singlePage
                    : (data.size() - pageNum * singlePage);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int pos) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Inflates and tags a holder only for new views; recycled views reuse the cached
            // TextView.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = inflater.inflate(R.layout.item_gridview, null);
                viewHolder.textView = (TextView) convertView.findViewById(
                        R.id.textView_gridview);
                viewHolder.textView.setBackgroundResource(R.drawable.button_border_gray);
                viewHolder.textView.setTextColor(context.getResources().getColor(R.color.color_gray_dark));
                convertView.setTag(viewHolder);


            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The list index is pageNum * 9 + position, so position 2 on page 1 reads entry 11.
            viewHolder.textView.setText(data.get((pageNum * singlePage) + (position)).getDenomination_value());

            // Both branches set the background and the colour because a recycled view keeps the
            // style of the cell it showed before.
            if(data.get((pageNum * singlePage) + (position)).isIfselected()==true){
                viewHolder.textView.setBackgroundResource(R.drawable.button_border);
                viewHolder.textView.setTextColor(context.getResources().getColor(R.color.color_green));
            }else{
                viewHolder.textView.setBackgroundResource(R.drawable.button_border_gray);
                viewHolder.textView.setTextColor(context.getResources().getColor(R.color.color_gray_dark));
            }
            return convertView;
        }

        class ViewHolder {
            TextView textView;


        }
    }

    /**
     * 九宫格事件
     */

    private class GridViewItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            /*将上一个点击事件的标志取消*/
            if(lastPosition>=0){
                // Clears the previous selection, which may sit on a different page.
                denomination_S.get(lastPosition).setIfselected(false);
            }
            // For example, cell 4 on page 1 maps to 1 * 9 + 4 = 13.
            int denominationPosition = (int)(currentPage * singlePage + position);

            denomination_S.get(denominationPosition).setIfselected(true);
            rechargeMoney = denomination_S.get(denominationPosition).getDenomination_value();
            textview_money.setText("￥"+denomination_S.get(denominationPosition).getDenomination_value());

            lastPosition = denominationPosition;

            // Every adapter is refreshed because the old and the new selection may be on different
            // pages.
            for(int i=0;i<adapterlist.size();i++){
                adapterlist.get(i).notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取 面额
     */
    public void getDenominationFromNet() {
        String url = "http://pay.example/wx/interface/getChargeMoney.do?";
        Log.d("登入网址",url);

        OkHttpHelp http = OkHttpHelp.getInstance();
        http.get(url, new BaseCallBack<String>() {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onSuccess(Response response, String result) {

                Gson gson = new Gson();
                Type typeS = new TypeToken<List<Denomination>>() {
                }.getType();
                // The server's JSON array replaces the list, and refreshHot then rebuilds every
                // page and dot for it.
                denomination_S = gson.fromJson(result, typeS);
                refreshHot();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                System.out.println("GetGridViewData--onError--");
            }
        });
    }

    /**
     * 获取当前 余额
     */
    public void getCurrentYuE() {
        // Starts with "&" because it is appended directly after the "?" of the URL.
        String paramterUserId = "&userId=" + user.getUserId();

        String url = "http://pay.example/wx/interface/queryMyBalance.do?" + paramterUserId;
        Log.d("登入网址",url);

        OkHttpHelp http = OkHttpHelp.getInstance();
        http.get(url, new BaseCallBack<String>() {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onSuccess(Response response, String result) {
                // The response body is shown as-is as the balance figure.
                text_CurrentYuE.setText("(当前余额：￥"+result+")");
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                System.out.println("GetGridViewData--onError--");
            }
        });
    }

    /**
     * 充值获取 充值码
     */
    public void getRechargeCode() {

        // The dialog's message view is filled in here, and the dialog is dismissed only when a
        // code is found.
        loadingDialog  = new LoadingDialog(this, R.layout.login_or_loading_dialog, R.style.Theme_dialog);
        final TextView loadingTextView=(TextView)loadingDialog.findViewById(R.id.message);
        loadingTextView.setText("数据提交中...");


        // Both values go into the query string without encoding.
        String paramterMoney = "&money=" + rechargeMoney;
        String paramterOpenId = "&openId=" + user.getOpenId();

        String url = "http://pay.example/wx/interface/doRecharge.do?" + paramterMoney + paramterOpenId;
        Log.d("登入网址",url);

        OkHttpHelp http = OkHttpHelp.getInstance();
        http.get(url, new BaseCallBack<String>() {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                // 从返回内容中截取 rechargeCode 的值
                if (result.contains("rechargeCode")) {
                    // Cuts out the text between "rechargeCode":" and the next quote, so a body
                    // like {"rechargeCode":"R1"} leaves result as R1.
                    int position = result.indexOf("\"rechargeCode\":\"");
                    result = result.substring(position + "\"rechargeCode\":\"".length());
                    position = result.indexOf("\"");
                    result = result.substring(0,position);

                    if (loadingDialog!=null){
                        loadingDialog.dismiss();
                    }

                    // The payment helper is built with this activity and a notify address for the
                    // payment result.
                    WXPayUtils pay = new WXPayUtils(MyAccountRechargeActivity.this, "http://pay.example/wx/wx_notice.do");
                    /**
                     * 微信支付
                     */
                    pay.pay("示例商城", rechargeMoney, result);
                } else {
                    // A body without "rechargeCode" leaves the loading dialog undismissed and only
                    // shows a toast.
                    Toast.makeText(getApplicationContext(), "服务器错误", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(Response response, int code, Exception e) {
                System.out.println("GetGridViewData--onError--");
            }
        });
    }

    public class Denomination{
        /**
         * Filled from the "money" key of each JSON object.
         */
        @SerializedName("money")
        String denomination_value;
        /**
         * Selection state is not read from JSON; only the grid click handler changes it.
         */
        boolean ifselected=false;

        public String getDenomination_value() {
            return denomination_value;
        }
        public void setDenomination_value(String denomination_value) {
            this.denomination_value = denomination_value;
        }

        public boolean isIfselected() {
            return ifselected;
        }
        public void setIfselected(boolean ifselected) {
            this.ifselected = ifselected;
        }
    }
}
