/*
 * Shows the detail of one group-buy offer and lets the user choose a quantity and add it to the
 * cart. onCreate reads the activity id and picture from the launching intent and starts an
 * asynchronous detail request. It then binds the views and wires the click handlers. When the
 * request succeeds, the bean is stored and refreshUI fills the views and sets the quantity bounds
 * that the minus and plus buttons obey. The buy button sends the chosen quantity to the server
 * and, when the returned flag is 1, starts ConfirmOrderActvity with the returned id.
 */
package com.example.flower.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.flower.R;
import com.example.flower.bean.HomeGroupBean;
import com.example.flower.bean.User;
import com.example.flower.global.UserData;
import com.example.flower.http.BaseCallBack;
import com.example.flower.http.OkHttpHelp;
import com.example.flower.util.HomeCountdown;
import com.example.flower.util.ImageLoader;
import com.example.flower.util.ImageLoaderCallBack;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class HomeGroupActivity extends Activity{
	
	/**
	 * Null until the detail request succeeds; the buy button checks it before building an order.
	 */
	private HomeGroupBean homeGroupBean;
	/**
	 * Created in refreshUI and kept here so onDestroy can cancel it.
	 */
	private HomeCountdown homeCountdown;
	private ImageButton back;                                 //返回
	private ImageView picImage,buyLogo;                       //圖片，積分logo
	private TextView timeText,detailText,flowerNameText,levelText,numText,shopNameText;             //倒計時，詳情,花名,等級，数量,店铺名
	private TextView priceText,saleText;                      //售价，原价
	private TextView buyNumText,targetText,soldText,stockText;//购买数量,成团目标,已售,库存
	private TextView buyNum,buyPrice;                         //底部共几件商品,商品总价
	private Button leftButton,rightButton,buyBtn;                         //购买数量左右按钮,购买按钮
	
	private String activityId,picture;                         //获取传递的id和图片
	/**
	 * Kept between minNum and maxNum by the two buttons; these three ints are all 0 until
	 * refreshUI runs, so neither button changes anything before the detail arrives.
	 */
	private int totalNum;                                      //购买总数
    private int minNum,maxNum;                                 //最小值和最大值
    /**
     * Copied from the bean in refreshUI and used for every bottom total and for the cart request.
     */
    private float groupPrice;                                  //团购价
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_home_group);
		// init_data only starts the request; refreshUI, reached from its success callback, writes
		// to the views that init_ui binds on the next line.
		init_data();
		init_ui();
		init_click();
	}

	private void init_data() {
		Intent intent=this.getIntent();
        Bundle bundle=intent.getExtras();
        // The launching intent must carry extras with activityId and picture; picture is kept for
        // the image load in refreshUI.
        activityId=bundle.getString("activityId");
        picture=bundle.getString("picture");
        StringBuffer sb=new StringBuffer();
		sb.append("http://flower.example/wx/interface/getGroupDetails.do?");//地址
		// The id is appended without encoding right after the '?', giving a query of the form
		// ?&activityId=value.
		sb.append("&activityId="+activityId);
		
		String url=sb.toString();
		OkHttpHelp okHttpHelp=OkHttpHelp.getInstance();
		okHttpHelp.get(url, new BaseCallBack<HomeGroupBean>() {

			@Override
			public void onRequestBefore(Request request) {
				System.out.println("HomeGroupActivity--团购详情页面--onRequestBefore");
				
			}

			@Override
			public void onFailure(Request request, IOException e) {
				System.out.println("HomeGroupActivity--团购详情页面--onFailure");
				
			}

			@Override
			public void onSuccess(Response response,HomeGroupBean homeGroup) {
				System.out.println("HomeGroupActivity--团购详情页面--onSuccess");
				// Stored before refreshUI so the view update and later buy clicks read the same
				// bean.
				homeGroupBean=homeGroup;
				refreshUI();//获取成功更新ui
			}

			@Override
			public void onError(Response response, int errorCode, Exception e) {
				System.out.println("HomeGroupActivity--团购详情页面--onError");
				
			}
		});
	}

	private void init_ui() {
		back=(ImageButton) findViewById(R.id.home_group_image_back);
		picImage=(ImageView) findViewById(R.id.home_group_image_pic);
		
		timeText=(TextView) findViewById(R.id.home_group_image_time);
		
		detailText=(TextView) findViewById(R.id.home_group_image_detail);
		flowerNameText=(TextView) findViewById(R.id.item_goods_group_flowerName);
		levelText=(TextView) findViewById(R.id.item_goods_group_level);
		numText=(TextView) findViewById(R.id.item_goods_group_num);
		shopNameText=(TextView) findViewById(R.id.item_goods_group_shopName);
		
		priceText=(TextView) findViewById(R.id.item_goods_group_price);
		saleText=(TextView) findViewById(R.id.item_goods_group_sale);
		
		leftButton=(Button) findViewById(R.id.item_goods_group_radiusLeft);
		rightButton=(Button) findViewById(R.id.item_goods_group_radiusRight);
		buyNumText=(TextView) findViewById(R.id.item_goods_group_buyNum);
		targetText=(TextView) findViewById(R.id.item_goods_group_target);
		soldText=(TextView)findViewById(R.id.item_goods_group_sold);
		stockText=(TextView)findViewById(R.id.item_goods_group_stock);
		
		buyNum=(TextView) findViewById(R.id.bottom_buy_num);
		buyPrice=(TextView) findViewById(R.id.bottom_buy_price);
		buyBtn=(Button) findViewById(R.id.bottom_button);
		buyLogo=(ImageView) findViewById(R.id.bottom_buy_logo);
		buyLogo.setVisibility(View.GONE);//积分隐藏图片
	}

	private void init_click() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// minNum is set to 0 by refreshUI, so the quantity never drops below 0.
				if (totalNum>minNum) {
					totalNum-=1;
					buyNumText.setText(Integer.toString(totalNum));
					buyNum.setText("共 "+totalNum+"件商品");//底部购买数量
					// Rounds the total to two decimals: 3 items at 12.5 give 3750 after the times
					// 100, shown as ¥37.5.
					buyPrice.setText("¥"+Math.round(totalNum*groupPrice*100)/100f);//底部价格
				}
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// maxNum comes from refreshUI, for example 15 when that is the smaller of
				// remaining stock and the per-buyer allowance.
				if (totalNum<maxNum) {
					totalNum+=1;
					buyNumText.setText(Integer.toString(totalNum));
					buyNum.setText("共 "+totalNum+" 件商品");//底部购买数量
					buyPrice.setText("¥"+Math.round(totalNum*groupPrice*100)/100f);//底部价格
				}
			}
		});
		
		buyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (homeGroupBean==null) {//团购详情还未取得
					return;
				}
				// userId goes into both the cart request and the value handed to the next page.
				User user=UserData.getUserInfo(HomeGroupActivity.this);
				final String userId=user.getUserId();
				final String openId=user.getOpenId();
				StringBuffer sb=new StringBuffer();
				sb.append("http://flower.example/wx/interface/insertOrderCartForGroup.do?");//地址
				// Sends the current totalNum and groupPrice; since refreshUI resets the count, a
				// click before any plus press sends a count of 0.
				sb.append("&buycount="+totalNum);
				sb.append("&groupPrice="+groupPrice);
				sb.append("&goodsId="+homeGroupBean.getGoodsId());
				sb.append("&storeId="+homeGroupBean.getStoreId());
				sb.append("&userId="+userId);
				
				String url=sb.toString();
				OkHttpHelp okHttpHelp=OkHttpHelp.getInstance();
				okHttpHelp.get(url, new BaseCallBack<HomeGroupBean>() {

					@Override
					public void onRequestBefore(Request request) {
						System.out.println("HomeGroupActivity--团购订单插入购物车--onRequestBefore");
						
					}

					@Override
					public void onFailure(Request request, IOException e) {
						System.out.println("HomeGroupActivity--团购订单插入购物车--onFailure");
						
					}

					@Override
					public void onSuccess(Response response,HomeGroupBean result) {
						System.out.println("HomeGroupActivity--团购订单插入购物车--onSuccess--result="+result);
						
						// Only a flag of 1 moves on; any other flag, an error or a failure just
						// logs and the user stays on this page.
						if (result.getFlag()==1) {
							// Joins the returned id, the detail bean's activitydetails value,
							// type=2 and the user id into one query-style string, passed under
							// "value" with "type" set to "group".
							String value="id="+result.getId()+"&"+"groupId="+homeGroupBean.getActivitydetails()+"&type=2&userId="+userId;//组装隐式传值包参数
							Bundle bundle=new Bundle();
							bundle.putString("type", "group");
							bundle.putString("value", value);
							Intent intent=new Intent(HomeGroupActivity.this, ConfirmOrderActvity.class);//页面跳转
							intent.putExtras(bundle);
							startActivity(intent);
						}
						
					}

					@Override
					public void onError(Response response, int errorCode, Exception e) {
						System.out.println("HomeGroupActivity--团购订单插入购物车--onError");
						
					}
				});
				
				
				
				
			}
		});
		

	}

	private void refreshUI() {
		
		int total;//剩余商品总数
		int single;//剩余单次最大购买量
		groupPrice=homeGroupBean.groupPrice;//团购价赋值
		// Remaining stock: maxCount 100, nowCount 30 and counting 10 leave 60.
		total=homeGroupBean.maxCount-homeGroupBean.nowCount-homeGroupBean.counting;//剩余商品总数
		// Per-buyer allowance left: singleMaxCount 20 minus sum 5 gives 15.
		single=homeGroupBean.singleMaxCount-homeGroupBean.sum;//单次最大购买量
		
		minNum=0;
		// Every refresh resets the chosen quantity to 0.
		totalNum=0;
		// maxNum becomes the smaller of the two when both are positive, so 60 and 15 give 15; if
		// either is 0 or less, maxNum is 0 and the plus button does nothing.
		if (total>0&&single>0) {
			if (total<single) {
				maxNum=total;
			}else {
				maxNum=single;
			}
			
		}else {
			maxNum=0;
		}
		buyNum.setText("共 "+totalNum+"件商品");//底部购买数量
		buyPrice.setText("¥"+Math.round(totalNum*groupPrice*100)/100f);//底部价格
		
        // A new HomeCountdown is bound to timeText with the offer's ENDTIME.
        homeCountdown = new HomeCountdown();
        homeCountdown.Countdown(timeText, homeGroupBean.ENDTIME);//时间倒计时
		flowerNameText.setText(homeGroupBean.name);
		levelText.setText(homeGroupBean.goodsName);
		numText.setText(homeGroupBean.standerd);
		shopNameText.setText(homeGroupBean.storeName);
		priceText.setText(""+groupPrice);
		saleText.setText(""+homeGroupBean.befPrice);
		saleText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                | Paint.ANTI_ALIAS_FLAG);//改原价为删除线
		targetText.setText(homeGroupBean.minCount+"件成团  已售");
		soldText.setText(homeGroupBean.nowCount+"件");
		// Shows the computed remaining stock itself, not the clamped maxNum.
		stockText.setText("剩余商品数量："+total+"件");
		// notes is parsed as HTML, so its markup is rendered rather than shown as text.
		detailText.setText(Html.fromHtml(homeGroupBean.notes));
		ImageLoader imageLoader=ImageLoader.getInstance();
		// The picture URL comes from the launching intent, not the bean; only Complete acts, so on
		// start, failure or cancel picImage is left unchanged.
		imageLoader.LoaderBitmap(this, picture, new ImageLoaderCallBack() {
			
			@Override
			public void Started(String imageUri, View view) {
				
			}
			
			@Override
			public void Complete(String imageUri, View view, Bitmap loadedImage) {
				picImage.setImageBitmap(loadedImage);
				
			}
			
			@Override
			public void Failed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void Cancelled(String imageUri, View view) {
				
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// homeCountdown stays null if the detail never loaded, hence the check.
		if (homeCountdown != null) {
			homeCountdown.cancel();
		}
	}
}
