/*
 * Shows the details of one coupon fetched from the shop server. onCreate reads the mainId and
 * title extras, and initialization() sets the custom action bar title and binds the views. It
 * starts the request only when mainId is non-empty. The success callback parses the JSON with Gson
 * and fills the views. One clickable row shows a toast and the other closes the screen.
 */
package com.example.flower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.flower.R;
import com.example.flower.bean.CouponDetialBean;
import com.example.flower.bean.User;
import com.example.flower.global.UserData;
import com.example.flower.http.BaseCallBack;
import com.example.flower.http.OkHttpHelp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Request;
import okhttp3.Response;

public class CouponDetailActivity  extends AppCompatActivity {

    ImageView image_couponPic;
    TextView textCouponType,
            textCouponContend,
            textEffectdateFrom,
            textEffectdateTo,textCouponAuthor,textUsingCondition;
    RelativeLayout layoutUsingConditionDetail,layoutCheckMoreCoupon;

    /**
     * Both values come from the launching Intent and may be null. A null or empty title falls back
     * to a fixed shop name. A null or empty mainId skips the request and leaves the layout's
     * default texts.
     */
    String mainId, title;
    User user;
    CouponDetialBean couponDetialBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);
        Intent intent = getIntent();
        mainId = intent.getStringExtra("mainId");
        title = intent.getStringExtra("title");

        initialization();
        setViewListener();
    }

    /**
     * Replaces the standard action bar with actionbar_layout. Its left button finishes the
     * activity and so acts as back.
     */
    public void ActionBarInitialization(String name) {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeAsUpIndicator(R.mipmap.arrow_right);//设置返回箭头
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);//去掉应用图标
        actionBar.setDisplayShowTitleEnabled(false);//去掉标题
        actionBar.setDisplayShowCustomEnabled(true);//设置自定义
        actionBar.setCustomView(R.layout.actionbar_layout);
        actionBar.setElevation(0);//去掉阴影
        TextView TextTitile = (TextView) actionBar.getCustomView().findViewById(R.id.TextTitile);
        TextTitile.setText(name);//设置标题

        ImageButton left_imbt = (ImageButton) actionBar.getCustomView().findViewById(R.id.left_imbt);
        left_imbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void initialization() {
        // Must be read before the request is built, because getCouponDetial() uses the user id.
        user = UserData.getUserInfo(this);
        if (title != null && !title.equals("")) {
            ActionBarInitialization(title);
        } else {
            ActionBarInitialization("示例商店");
        }


        image_couponPic =  ((ImageView) findViewById(R.id.image_couponPic));
        textCouponType = ((TextView) findViewById(R.id.textCouponType));
        textCouponContend = ((TextView) findViewById(R.id.textCouponContend));
        textEffectdateFrom = ((TextView) findViewById(R.id.textEffectdateFrom));
        textEffectdateTo = ((TextView) findViewById(R.id.textEffectdateTo));
        textCouponAuthor = ((TextView) findViewById(R.id.textCouponAuthor));
        textUsingCondition = ((TextView) findViewById(R.id.textUsingCondition));

        layoutUsingConditionDetail = (RelativeLayout) findViewById(R.id.layoutUsingConditionDetail);
        layoutCheckMoreCoupon = (RelativeLayout) findViewById(R.id.layoutCheckMoreCoupon);
        if(mainId!=null&&!mainId.equals("")){
            getCouponDetial();
        }

    }

    public void setViewListener() {
        layoutUsingConditionDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(),"详细说明",Toast.LENGTH_SHORT).show();
            }
        });
        // Only finishes the activity, which returns to the previous screen.
        layoutCheckMoreCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * 获取优惠券详细信息
     */
    private void getCouponDetial() {

        String url = "http://shop.example/wx/interface/queryCouponsDetail.do?";

        String parameterMainId = "&mainId=" + mainId;
        String parameterUserId = "&userId=" + user.getUserId();
        // The base address ends with '?' and each parameter starts with '&'. For example, mainId
        // "12" and user id "7" append "&mainId=12&userId=7".
        url = url + parameterMainId+parameterUserId;
        Log.d("网址", url);
        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();

        // Uses the shared OkHttpHelp instance. The before-request and failure hooks are empty, so
        // a failed request leaves the views as they were.
        okHttpHelp.get(url, new BaseCallBack<String>() {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<CouponDetialBean>() {
                }.getType();
                // Parses the whole response body into one CouponDetialBean.
                couponDetialBean = gson.fromJson(result, type);
                String couponType = "";
                // Maps card_type to a label; for example, "CASH" gives 代金卷. A null or unmatched
                // type leaves the label empty.
                if (couponDetialBean.getCard_type() != null) {
                    if (couponDetialBean.getCard_type().equals("GROUPON"))
                        couponType = "团购卷";
                    else if (couponDetialBean.getCard_type().equals("CASH"))
                        couponType = "代金卷";
                    else if (couponDetialBean.getCard_type().equals("DISCOUNT"))
                        couponType = "折扣卷";
                    else if (couponDetialBean.getCard_type().equals("GIFT"))
                        couponType = "礼品卷";
                    else if (couponDetialBean.getCard_type().equals("GENERAL_COUPON"))
                        couponType = "优惠卷";
                }
                textCouponType.setText(couponType);
                // Example: reduce_cost 10 shows "10元", and least_cost 100 shows "*单笔下单满100元使用".
                // The author text is hidden whenever a response is parsed.
                textCouponContend.setText(couponDetialBean.getReduce_cost()+"元");
                textEffectdateFrom.setText(couponDetialBean.getStartTime());
                textEffectdateTo.setText(couponDetialBean.getEndTime());
                textCouponAuthor.setVisibility(View.GONE);
                textUsingCondition.setText( "*单笔下单满"+couponDetialBean.getLeast_cost()+"元使用");


            }

            @Override
            public void onError(Response response, int code, Exception e) {

                // Error responses are only printed, and the screen keeps its default content.
                System.out.println("GetGridViewData--onError--");
            }
        });
    }
}
