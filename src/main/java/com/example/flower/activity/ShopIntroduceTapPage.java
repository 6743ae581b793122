/*
 * Shows one store's details on a tab page. setStoreId stores the id and starts a GET for the
 * store's details straight away. On success the JSON is parsed into a ShopIntroductionBean, and
 * the page's text views are filled from it. The logo is loaded asynchronously, and the favourite
 * icon is set from the bean's state. The favourite button only flips that state on the bean it
 * holds, so a tap has no effect until a response has been parsed. onSuccess writes into the view
 * fields, so initView must have bound them before the response comes back.
 */
package com.example.flower.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.flower.R;
import com.example.flower.bean.ShopIntroductionBean;
import com.example.flower.http.BaseCallBack;
import com.example.flower.http.OkHttpHelp;
import com.example.flower.util.ImageLoader;
import com.example.flower.util.ImageLoaderCallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Request;
import okhttp3.Response;

public class ShopIntroduceTapPage extends ShopBaseTagPage{

    /**
     * Stays null until the first successful response and is replaced by each later one. The click
     * listener always toggles whichever instance is current.
     */
    ShopIntroductionBean shopIntroductionBean;

    //信息
    ImageView shop_introduce_logo;
    ImageView shop_introduce_collect;
    TextView shop_introduce_shopName;
    TextView shop_introduce_sell;
    TextView shop_introduce_operate;
    TextView shop_introduce_time;
    TextView shop_introduce_address;

    TextView textAnnounceContent;
    TextView textActivityDiscountContent;
    TextView textActivityGiftContent;
    TextView textShopIntroduction;

    /**
     * Kept only to build the request address, and it is set just before the request is sent.
     */
    private String storeId;

    public ShopIntroduceTapPage(ShopMainActivity shopMainActivity) {
        super(shopMainActivity);
    }

    /**
     * 设置storeID
     * @param storeId
     */
    public void setStoreId(String storeId) {
        // Assign before requesting, because getShopIntroduce reads this field when it builds the
        // address. Each call sends a new request.
        this.storeId = storeId;
        getShopIntroduce();
    }


    @Override
    public void initView() {
        // root is inherited from ShopBaseTagPage. The pager adapter adds it to the ViewPager, so
        // it must be inflated before the page is first shown.
        root = View.inflate(shopMainActivity, R.layout.activity_shop_introduce, null);
        shop_introduce_logo = (ImageView) root.findViewById(R.id.shop_introduce_logo);
        shop_introduce_collect = (ImageView) root.findViewById(R.id.shop_introduce_collect);
        shop_introduce_shopName = (TextView) root.findViewById(R.id.shop_introduce_shopName);
        shop_introduce_sell = (TextView) root.findViewById(R.id.shop_introduce_sell);
        shop_introduce_operate = (TextView) root.findViewById(R.id.shop_introduce_operate);
        shop_introduce_time= (TextView) root.findViewById(R.id.shop_introduce_time);
        shop_introduce_address = (TextView) root.findViewById(R.id.shop_introduce_address);

        textAnnounceContent= (TextView) root.findViewById(R.id.textAnnounceContent);
        textActivityDiscountContent= (TextView) root.findViewById(R.id.textActivityDiscountContent);
        textActivityGiftContent= (TextView) root.findViewById(R.id.textActivityGiftContent);
        textShopIntroduction= (TextView) root.findViewById(R.id.textShopIntroduction);
    }

    @Override
    public void initEvent() {
        // Toggles only the local state value and the icon. 0 shows the normal icon and any other
        // value shows the selected one. No request is sent here. Until the details arrive a tap does
        // nothing.
        shop_introduce_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the details have loaded returns here and leaves the icon unchanged.
                if (shopIntroductionBean==null) {
                    return;
                }
                if (shopIntroductionBean.getState()==0){
                    shopIntroductionBean.setState(1);
                    shop_introduce_collect.setImageResource(R.mipmap.shop_collect_select);
                }
                else{
                    shopIntroductionBean.setState(0);
                    shop_introduce_collect.setImageResource(R.mipmap.shop_collect_normal);
                }
            }
        });
    }

    private void getShopIntroduce() {
        // The id is appended without encoding. A null id becomes the text "null" through string
        // concatenation.
        String url = "http://shop.example/wx/interface/queryStoreDetail.do?storeId="+storeId;
        Log.d("网址",url);
        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        // A failed request is ignored and an error is only printed, so on either path the views
        // keep whatever they showed before.
        okHttpHelp.get(url, new BaseCallBack<String>() {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onSuccess(Response response, String result) {

                Gson gson=new Gson();
                Type type=new TypeToken<ShopIntroductionBean>(){}.getType();
                // Replaces the shared bean, so the favourite toggle then works on the server's
                // state instead of an earlier local one.
                shopIntroductionBean=gson.fromJson(result,type);

                // The logo is fetched only when a non-empty relative path is present, appended to
                // a fixed image base address. If it is absent or the download fails, the logo view
                // keeps its layout image.
                if (shopIntroductionBean.getInfo().getPath()!=null && !shopIntroductionBean.getInfo().getPath().equals("")) {
                    ImageLoader imageLoader=ImageLoader.getInstance();
                    imageLoader.LoaderBitmap(shopMainActivity, "http://oss.example/flower/" + shopIntroductionBean.getInfo().getPath(), new ImageLoaderCallBack() {
                        @Override
                        public void Started(String imageUri, View view) {
                        }

                        @Override
                        public void Complete(String imageUri, View view, Bitmap loadedImage) {
                            Log.d("图片地址",imageUri+"\r\nhttp://oss.example/flower/" + shopIntroductionBean.getInfo().getPath());
                            shop_introduce_logo.setImageBitmap(loadedImage);
                        }
                        @Override
                        public void Failed(String imageUri, View view, FailReason failReason) {
                        }
                        @Override
                        public void Cancelled(String imageUri, View view) {
                        }
                    });
                }

                //判断是否收藏，设置图片
                if (shopIntroductionBean.getState()==0)
                    shop_introduce_collect.setImageResource(R.mipmap.shop_collect_normal);
                else
                    shop_introduce_collect.setImageResource(R.mipmap.shop_collect_select);

                shop_introduce_shopName.setText(shopIntroductionBean.getInfo().getStoreName());
                // Each server value is shown after a fixed Chinese label, for example 月售： followed
                // by the monthly sales figure.
                shop_introduce_sell.setText("月售："+shopIntroductionBean.getInfo().getMonthsale());
                shop_introduce_operate.setText("主营："+shopIntroductionBean.getInfo().getMainPro());
                shop_introduce_time.setText("营业时间："+shopIntroductionBean.getInfo().getBusinessHours());
                shop_introduce_address.setText("商家地址："+shopIntroductionBean.getInfo().getAddr());
                // These four sections are always set to the same placeholder text and are not
                // taken from the response.
                textAnnounceContent.setText("暂无");
                textActivityDiscountContent.setText("暂无");
                textActivityGiftContent.setText("暂无");
                textShopIntroduction.setText("暂无");
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                System.out.println("GetGridViewData--onError--");
            }

        });
    }

}
