/*
 * Shows the signed-in user's shopping cart, lets them select, edit, delete and buy items, and
 * keeps a running total price. onCreate binds the views, then attaches the fixed button listeners,
 * then requests the cart list over HTTP. When that request succeeds, Gson turns the reply into
 * homeCartBean and refreshUI builds one inflated row per order entry, with per-row listeners. The
 * rows share parallel arrays indexed by list position (checkState, editFlag, buyNum, maxNum,
 * checkBox, totalValue, itemView) and the counters checkNum, deleteNum and totalPrice. Quantity
 * edits and deletions are sent to the server, and the local state changes according to the Boolean
 * reply.
 */
package com.example.flower.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.flower.R;
import com.example.flower.bean.HomeCartBean;
import com.example.flower.bean.User;
import com.example.flower.global.UserData;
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

/**
 * Every per-row array below is allocated in refreshUI with length totalNum, and position i matches
 * homeCartBean.getHomeCartOrder().get(i). Before the cart loads, these arrays are null and
 * totalNum is 0, so the loops over totalNum do nothing.
 */
public class HomeCartActivity extends Activity {

	private TextView person,phone,address;//收货人姓名、电话、地址
	private CheckBox choose;//选择框
	private TextView price;//总价
	private ImageButton back;
	private Button goBtn,buyBtn;//去首页购买、立即购买
        
	private String openId;//用户id（openid）
	private String userId;//用户id（userid）
	
	/**
	 * An entry becomes 3 either in refreshUI, when the server data marks the item invalid, or
	 * after a successful delete. Select-all and the buy button skip these entries.
	 */
	private int[] checkState;//购物车商品选中状态1选中2未选中3无效商品
	private boolean[] editFlag;//购物车商品编辑状态true编辑中false未编辑
        /**
         * The select-all box is shown ticked only when checkNum is non-zero and checkNum +
         * deleteNum equals totalNum, so invalid and deleted rows count as already covered.
         */
        private int checkNum,deleteNum;//总选中数、总无效数（计算是否"全选"）
        private int totalNum;//购物车商品总数
	/**
	 * After every change this is rounded to two decimals with Math.round(x * 100) / 100f, which
	 * keeps float sums from showing long fractions.
	 */
	private float totalPrice;//购物车商品总价
	private int[] maxNum;//编辑时商品最大购买数
	private int minNum;//编辑时商品最小购买数
	private int nowNum;//编辑时商品现在购买数（若后台更新失败则回滚购买数）
	private int[] buyNum;//编辑时购物车商品购买数
	
	private CheckBox[] checkBox;//购物车商品选框数组
	private TextView[] totalValue;//购物车商品总价
	
	private LinearLayout cartLayout;//购物车布局
	private View[] itemView;//购物车商品子布局
	

	private HomeCartBean homeCartBean;

	private String result = "{\"orderCart_list\":[{\"id\":\"295f00b5e9104ee4a992ddb1495d422b\",\"goodsId\":\"f9a8103750d07b5a0150d1cabadf0236\",\"storeId\":\"f9a810375047f20f01504a6cd5cf00b8\",\"userId\":null,\"price\":10.0,\"price2\":10.0,\"count\":20,\"goodsTotal\":200.0,\"isdel\":0,\"createTime\":\"2016-03-01\",\"arrivalTime\":\"2016-03-02\",\"supplierId\":\"f9a810375047f20f01504a6cd5ce00b7\",\"goodsName\":\"紫罗兰 浅紫\",\"goodsPath\":\"2015114/d61d4390fd6a408ea509550dad68bdb0.JPG\",\"storeName\":\"示例花店\",\"standerd\":\"10枝/扎\",\"countNow\":20,\"inCom\":0,\"state\":0,\"store_list\":null,\"order_cart_list\":null},{\"id\":\"295f00b5e9104ee4a992ddb1495d422b\",\"goodsId\":\"f9a8103750d07b5a0150d1cabadf0236\",\"storeId\":\"f9a810375047f20f01504a6cd5cf00b8\",\"userId\":null,\"price\":10.0,\"price2\":10.0,\"count\":20,\"goodsTotal\":200.0,\"isdel\":0,\"createTime\":\"2016-03-01\",\"arrivalTime\":\"2016-03-02\",\"supplierId\":\"f9a810375047f20f01504a6cd5ce00b7\",\"goodsName\":\"紫罗兰 浅紫\",\"goodsPath\":\"2015114/d61d4390fd6a408ea509550dad68bdb0.JPG\",\"storeName\":\"示例花店\",\"standerd\":\"10枝/扎\",\"countNow\":20,\"inCom\":0,\"state\":0,\"store_list\":null,\"order_cart_list\":null}],\"user\":{\"phone\":\"13800000000\",\"name\":\"张三\",\"addr\":\"示例省 示例市 示例区 示例路1号\",\"headimgurl\":\"http://img.example/avatar/0\"}}";
	
	/**
	 * The order matters: initClick needs the views that initUI looks up, and initData ends in
	 * refreshUI, which writes to those same views.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_cart);
                
                initUI();
		initClick();
		initData();
	}
	
	/**
	 * Only the fixed header and footer views are looked up here; the cart rows are inflated later
	 * in refreshUI.
	 */
	private void initUI() {
                person = (TextView) findViewById(R.id.home_cart_person);
                phone = (TextView) findViewById(R.id.home_cart_phone);
                address = (TextView) findViewById(R.id.home_cart_address);
                choose = (CheckBox) findViewById(R.id.home_cart_choose);
                price = (TextView) findViewById(R.id.home_cart_price);
                back = (ImageButton) findViewById(R.id.home_cart_top_image);
                goBtn = (Button) findViewById(R.id.home_cart_btn_go);
                buyBtn = (Button) findViewById(R.id.home_cart_btn_buy);
	}
	
	private void initClick() {
		back.setOnClickListener(new OnClickListener() {

			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Select-all works out checkNum and totalPrice again from scratch instead of adjusting
		// them, so both are reset first.
		choose.setOnClickListener(new OnClickListener() {

			
			@Override
			public void onClick(View v) {
				checkNum = 0;
				totalPrice = 0;
				if(choose.isChecked()) {//购物车商品全选
					for(int i=0;i<totalNum;i++) {
						if(checkState[i]!=3) {//排除无效商品
							checkState[i] = 1;
							checkBox[i].setChecked(true);
							// The row total is read back from the text of its totalValue view.
							// That view holds the server's goodsTotal, or the rounded singlePrice
							// * count after a successful edit. Example: a total of 10.5 plus a row
							// showing 7.05 gives Math.round(17.55 * 100) / 100f = 17.55.
							totalPrice = Math.round((totalPrice + Float.parseFloat((String)totalValue[i].getText())) * 100) / 100f;
							checkNum++;
						}
					}
					
				} else {//取消购物车商品全选
					// On untick, only checkState and the boxes change; checkNum and totalPrice
					// keep the zeros set above, so the total shows ¥0.0.
					for(int i=0;i<totalNum;i++) {
						if(checkState[i]!=3) {//排除无效商品
							checkState[i] = 2;
							checkBox[i].setChecked(false);
						}
					}
				}
				price.setText("¥"+totalPrice);
			}
		});
		/*
		 * 立即购买事件
		 * 1、确定商品状态：有一个正在编辑或无一个选中时不购买
		 * 2、获取订单ID和商店ID
		 */
		buyBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                                // totalNum is 0 until the cart loads, and also when the list is
                                // empty. This check also keeps the loops from running before the
                                // arrays exist.
                                if(totalNum != 0) {
                                    boolean tempEdit = false;
                                    for(int i=0;i<totalNum;i++) {
                                            if(editFlag[i]) {
                                                    tempEdit = true;
                                                    break;
                                            }
                                    }
                                    boolean tempCheck = false;
                                    for(int i=0;i<totalNum;i++) {
                                            if(checkState[i] == 1) {
                                                    tempCheck = true;
                                                    break;
                                            }
                                    }
                                    // Buying is refused while any row is in edit mode, because its
                                    // buyNum may not yet be confirmed by the server. It is also
                                    // refused when no row has checkState 1.
                                    if(tempEdit) {
                                        System.out.println("HomeCartActivity--立即购买--NO--商品处于编辑状态");
                                        return;
                                    }
                                    if(!tempCheck) {
                                        System.out.println("HomeCartActivity--立即购买--NO--商品处于未选中状态");
                                        return;
                                    }
                                    System.out.println("HomeCartActivity--立即购买--YES");
                                    String id = new String();
                                    String storeId = new String();
                                    boolean firstChecked = true;//第一个选中商品前不加逗号
                                    // Ids and store ids of the checked rows are joined with commas
                                    // in list order. Example: with rows 0 and 2 checked, id
                                    // becomes "id0,id2" and storeId becomes "store0,store2".
                                    for(int i=0;i<totalNum;i++) {
                                            if(checkState[i] == 1) {
                                                    if(firstChecked) {
                                                            id = homeCartBean.getHomeCartOrder().get(i).getId();
                                                            storeId = homeCartBean.getHomeCartOrder().get(i).getStoreId();
                                                            firstChecked = false;
                                                    } else {
                                                            id = id + "," + homeCartBean.getHomeCartOrder().get(i).getId();
                                                            storeId = storeId + "," + homeCartBean.getHomeCartOrder().get(i).getStoreId();
                                                    }
                                            }
                                    }
                                    // The pieces are joined into a query-string style value. type
                                    // is fixed at 1, and the value is passed on with bundle type
                                    // "cart" so the order screen knows it came from the cart.
                                    String value = "id="+id+"&storeId="+storeId+"&type="+1+"&openid="+openId+"&userId="+userId;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("type", "cart");
                                    bundle.putString("value", value);
                                    Intent intent = new Intent(HomeCartActivity.this,ConfirmOrderActvity.class);
                                    intent.putExtras(bundle);
				    startActivity(intent);
                                }else {
                                    System.out.println("HomeCartActivity--立即购买--NO--没有任何商品");
                                }
			}
		});
		// This closes the cart and then broadcasts action "MainActivityBroadcast" with tab
		// "goods", which any registered receiver can use to switch to the goods tab.
		goBtn.setOnClickListener(new OnClickListener() {

			
			@Override
			public void onClick(View v) {
                            finish();
                            sendtoBroadcast("MainActivityBroadcast","goods");
			} 
		});
	}
	
	/**
	 * The user id and openid are read from the stored user info and kept in fields, because the
	 * buy button sends them on later. Only userId goes into the cart query.
	 */
	private void initData() {
		User user = UserData.getUserInfo(this);
        	userId = user.getUserId();
        	openId = user.getOpenId();
        	StringBuffer sb = new StringBuffer();
        	sb.append("http://shop.example/wx/interface/queryOrderCartList.do?");
        	sb.append("&userId="+userId);
        	String url = sb.toString();
        	Log.d("网址", url);
        	OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        	// The request is asynchronous, and onCreate returns before the reply arrives. The
        	// onFailure and onError paths only log, so the cart stays empty and totalNum stays 0.
        	okHttpHelp.get(url, new BaseCallBack<String>() {

        	@Override
        	public void onRequestBefore(Request request) {
        		System.out.println("HomeCartActivity--onRequestBefore");
        	}

		@Override
		public void onFailure(Request request, IOException e) {
			System.out.println("HomeCartActivity--onFailure");
		}

		@Override
		public void onSuccess(Response response, String t) {
			System.out.println("HomeCartActivity--onSuccess");
			Gson gson = new Gson();
			// A TypeToken supplies the target type for Gson. The reply string is mapped onto
			// HomeCartBean, whose getHomeCartOrder and getHomeCartUser are used below.
			Type type = new TypeToken<HomeCartBean>(){}.getType();
			homeCartBean = gson.fromJson(t, type);
			// The row views and state arrays are built only here, after the data has been parsed.
			refreshUI();
		}

		@Override
		public void onError(Response response, int code, Exception e) {
			System.out.println("HomeCartActivity--onError");
		}
        	});
	}
	
	/*
	 * 获取网络数据之后刷新界面
	 */
	private void refreshUI() {
            // The header is filled from the user part of the reply; the rest of this method builds
            // one row for each order entry.
            person.setText("收货人:"+homeCartBean.getHomeCartUser().getName());
            phone.setText(homeCartBean.getHomeCartUser().getPhone());
            address.setText("收货地址："+homeCartBean.getHomeCartUser().getAddr());
            // The counters start at zero. deleteNum goes up once for each invalid row inside the
            // loop, and checkNum stays 0 because every valid row starts unchecked.
            checkNum = 0;
            deleteNum = 0;

            // All parallel arrays are sized to the list length, so they stay the same size for the
            // screen's life; deletions mark an entry rather than remove it.
            totalNum = homeCartBean.getHomeCartOrder().size();
            itemView = new View[totalNum];
            checkBox = new CheckBox[totalNum];
            totalValue = new TextView[totalNum];

            maxNum = new int[totalNum];
            buyNum = new int[totalNum];
            checkState = new int[totalNum];
            editFlag = new boolean[totalNum];

            cartLayout = (LinearLayout)this.findViewById(R.id.home_cart_list);

            for(int i=0;i<totalNum;i++) {
                    checkState[i] = 2;
                    editFlag[i] = false;
                    // This final copy of i lets the anonymous listeners below reach this row's
                    // array slots; the loop variable itself cannot be captured.
                    final int index = i;
                    // The row is inflated with the list as parent but not attached, so its layout
                    // params apply, and it is then added by hand.
                    itemView[i] = LayoutInflater.from(this).inflate(R.layout.item_home_cart,cartLayout,false);
                    cartLayout.addView(itemView[i]);
                    TextView flowerName = (TextView)itemView[i].findViewById(R.id.item_home_cart_flowerName);
                    flowerName.setText(homeCartBean.getHomeCartOrder().get(i).getGoodsName()+"  "+homeCartBean.getHomeCartOrder().get(i).getStanderd());
                    // Each row has two panes: complete shows the read-only details and editLayout
                    // shows the quantity stepper. The select button switches between them, and a
                    // row starts in the read-only pane.
                    final LinearLayout complete = (LinearLayout)itemView[i].findViewById(R.id.item_home_cart_complete);
                    complete.setVisibility(View.VISIBLE);
                    TextView shopName = (TextView)itemView[i].findViewById(R.id.item_home_cart_shopName);
                    shopName.setText(homeCartBean.getHomeCartOrder().get(i).getStoreName());
                    TextView priceValue = (TextView)itemView[i].findViewById(R.id.item_home_cart_priceValue);
                    priceValue.setText(homeCartBean.getHomeCartOrder().get(i).getPrice()+"");
                    final TextView priceNum = (TextView)itemView[i].findViewById(R.id.item_home_cart_priceNum);
                    priceNum.setText("X"+homeCartBean.getHomeCartOrder().get(i).getCount());
                    TextView timeValue = (TextView)itemView[i].findViewById(R.id.item_cart_timeValue);
                    timeValue.setText(homeCartBean.getHomeCartOrder().get(i).getArrivalTime());
                    totalValue[i] = (TextView)itemView[i].findViewById(R.id.item_home_cart_totalValue);
                    totalValue[i].setText(""+homeCartBean.getHomeCartOrder().get(i).getGoodsTotal());

                    final LinearLayout editLayout = (LinearLayout)itemView[i].findViewById(R.id.item_home_cart_edit);
                    editLayout.setVisibility(View.GONE);
                    // The unit price is held in a final local so the checkbox, edit and delete
                    // callbacks for this row can all use it to recompute totals.
                    final float singlePrice;//商品单价
                    final TextView num = (TextView)itemView[i].findViewById(R.id.item_home_cart_num);
                    num.setText(""+homeCartBean.getHomeCartOrder().get(i).getCount());
                    singlePrice = homeCartBean.getHomeCartOrder().get(i).getPrice();
                    // buyNum starts at the server count and changes with the stepper. maxNum is
                    // the countNow value, which caps the add button.
                    buyNum[i] = homeCartBean.getHomeCartOrder().get(i).getCount();
                    maxNum[i] = homeCartBean.getHomeCartOrder().get(i).getCountNow();
                    minNum = 0;
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    // The picture loads asynchronously. The Complete callback finds the ImageView
                    // through itemView[index], so each picture ends up in its own row.
                    imageLoader.LoaderBitmap(this, homeCartBean.getHomeCartOrder().get(i).getGoodsPath(), new ImageLoaderCallBack() {
                            @Override
                            public void Started(String imageUri, View view) {

                            }

                            @Override
                            public void Complete(String imageUri, View view, Bitmap loadedImage) {
                                    System.out.println("HomeCartActivity--ImageLoader");
                                    ImageView imageView = (ImageView) itemView[index].findViewById(R.id.item_home_cart_goods);
                                    imageView.setImageBitmap(loadedImage);
                            }

                            @Override
                            public void Failed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void Cancelled(String imageUri, View view) {

                            }
                    });
                    nowNum = buyNum[index];
                    System.out.println("HomeCartActivity--edit--onClick--"+nowNum+"--"+buyNum[index]+"--"+minNum+"--"+maxNum[index]);
                    TextView min = (TextView)itemView[i].findViewById(R.id.item_home_cart_min);
                    min.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                            System.out.println("HomeCartActivity--edit--onClick--min--"+nowNum+"--"+buyNum[index]+"--"+minNum);
                                            // Subtraction stops at minNum, which is 0, so the
                                            // stepper can reach a count of 0. The new count is
                                            // only shown here; nothing is sent until the user taps
                                            // done.
                                            if(buyNum[index] > minNum) {
                                                    buyNum[index]--;
                                                    num.setText(""+buyNum[index]);
                                            }
                                    }
                    });
                    TextView add = (TextView)itemView[i].findViewById(R.id.item_home_cart_add);
                    add.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                            System.out.println("HomeCartActivity--edit--onClick--add--"+nowNum+"--"+buyNum[index]+"--"+maxNum[index]);
                                            // Example: with countNow 20 and buyNum 20, add does
                                            // nothing; with buyNum 19 it goes to 20.
                                            if(buyNum[index]<maxNum[index]) {
                                                    buyNum[index]++;
                                                    num.setText(""+buyNum[index]);
                                            }
                                    }
                    });

                    final TextView select = (TextView)itemView[i].findViewById(R.id.item_home_cart_select);
                    select.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                            // If the read-only pane is showing, the tap enters
                                            // edit mode and sets editFlag, which blocks the buy
                                            // button. Otherwise the tap commits the edited count
                                            // to the server.
                                            if(complete.getVisibility() == View.VISIBLE) {
                                                    select.setText("完成");
                                                    complete.setVisibility(View.GONE);
                                                    editLayout.setVisibility(View.VISIBLE);
                                                    editFlag[index] = true;
                                            } else {
                                                    StringBuffer sb = new StringBuffer();
                                                    sb.append("http://shop.example/wx/interface/updateOrderCartCount.do?");
                                                    // The server is given the cart entry id and the new
                                                    // buyNum as the count.
                                                    sb.append("&id="+homeCartBean.getHomeCartOrder().get(index).getId());
                                                    sb.append("&count="+buyNum[index]);
                                                    String url = sb.toString();
                                                    OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
                                                    okHttpHelp.get(url, new BaseCallBack<Boolean>() {

                                                                    @Override
                                                                    public void onRequestBefore(Request request) {
                                                                            System.out.println("HomeCartActivity--edit--onRequestBefore");
                                                                    }

                                                                    @Override
                                                                    public void onFailure(Request request, IOException e) {
                                                                            System.out.println("HomeCartActivity--edit--onFailure");
                                                                            Toast.makeText(HomeCartActivity.this, "修改数量失败，请稍后再试!", Toast.LENGTH_LONG).show();
                                                                            // On a network failure, the stepper rolls back to
                                                                            // the count last stored in the bean, which only
                                                                            // changes when an update succeeds.
                                                                            buyNum[index] = homeCartBean.getHomeCartOrder().get(index).getCount();
                                                                            num.setText(""+buyNum[index]);
                                                                    }

                                                                    @Override
                                                                    public void onSuccess(Response response, Boolean t) {
                                                                            System.out.println("HomeCartActivity--edit--onSuccess--"+t);
                                                                            // When the server returns true, the row total and
                                                                            // the shown quantity are updated. A false reply
                                                                            // rolls back as on failure.
                                                                            if(t) {
                                                                                    priceNum.setText("X"+buyNum[index]);
                                                                                    totalValue[index].setText(""+Math.round(singlePrice*buyNum[index]*100)/100f);
                                                                                    if(checkBox[index].isChecked()) {
                                                                                            // The total is adjusted by the difference between
                                                                                            // the old and new counts. Example: old count 20, new
                                                                                            // count 18, price 10 gives totalPrice - (20 - 18) *
                                                                                            // 10, so 200 becomes 180. This only happens when the
                                                                                            // row is checked.
                                                                                            totalPrice = Math.round((totalPrice - (homeCartBean.getHomeCartOrder().get(index).getCount()-buyNum[index]) * singlePrice) * 100) / 100f;
                                                                                            price.setText("¥"+totalPrice);
                                                                                    }
                                                                                    // The bean's count is updated last, because the line
                                                                                    // above still needs the old count to work out the
                                                                                    // difference.
                                                                                    homeCartBean.getHomeCartOrder().get(index).setCount(buyNum[index]);
                                                                            } else {
                                                                                    buyNum[index] = homeCartBean.getHomeCartOrder().get(index).getCount();
                                                                                    num.setText(""+buyNum[index]);
                                                                            }
                                                                    }

                                                                    @Override
                                                                    public void onError(Response response, int code, Exception e) {
                                                                            System.out.println("HomeCartActivity--edit--onError");
                                                                            Toast.makeText(HomeCartActivity.this, "修改数量失败，请稍后再试!", Toast.LENGTH_LONG).show();
                                                                            buyNum[index] = homeCartBean.getHomeCartOrder().get(index).getCount();
                                                                            num.setText(""+buyNum[index]);
                                                                    }
                                                    });
                                                    // The row goes back to read-only and editFlag is
                                                    // cleared as soon as the request is sent, without
                                                    // waiting for the reply. The reply handlers only fix
                                                    // the numbers afterwards.
                                                    select.setText("编辑");
                                                    complete.setVisibility(View.VISIBLE);
                                                    editLayout.setVisibility(View.GONE);
                                                    editFlag[index] = false;
                                            }
                                    }
                    });
                    TextView fail = (TextView)itemView[i].findViewById(R.id.item_home_cart_fail);
                    checkBox[i] = (CheckBox)itemView[i].findViewById(R.id.item_home_cart_choose);

                    // A row is valid, and can be selected, only if its state is not 1, price still
                    // equals price2, and the wanted count is not above countNow. Example: count 21
                    // with countNow 20 makes the row invalid.
                    if(homeCartBean.getHomeCartOrder().get(i).getState()!=1 && homeCartBean.getHomeCartOrder().get(i).getPrice() == homeCartBean.getHomeCartOrder().get(i).getPrice2() && homeCartBean.getHomeCartOrder().get(i).getCount() <= homeCartBean.getHomeCartOrder().get(i).getCountNow()) {//有效
                        fail.setVisibility(View.GONE);
                        checkBox[i].setVisibility(View.VISIBLE);

                            checkBox[i].setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                            // The box has already toggled when the click arrives.
                                            // The handler then updates checkState, checkNum and
                                            // totalPrice using the current buyNum times the unit
                                            // price.
                                            if(checkBox[index].isChecked()) {
                                                    checkState[index] = 1;
                                                    checkBox[index].setChecked(true);
                                                    checkNum++;
                                                    totalPrice = Math.round((totalPrice + buyNum[index] * singlePrice) * 100) / 100f;
                                                    price.setText("¥"+totalPrice);
                                            } else {
                                                    checkState[index] = 2;
                                                    checkBox[index].setChecked(false);
                                                    checkNum--;
                                                    totalPrice = Math.round((totalPrice - buyNum[index] * singlePrice) * 100) / 100f;
                                                    price.setText("¥"+totalPrice);
                                            }
                                            // Example: 3 rows, 1 of them invalid, and the other 2
                                            // checked gives 2 + 1 = 3, so select-all shows ticked.
                                            // Unchecking one gives 1 + 1 = 2, so it clears.
                                            if ((checkNum != 0) && ((checkNum + deleteNum) == totalNum)) {//选中数为0的时候取消全选
                                                    choose.setChecked(true);
                                            } else {
                                                    choose.setChecked(false);
                                            }
                                    }
                            });
                    } else {
                            // An invalid row gets no checkbox listener and no select option.
                            // Counting it in deleteNum lets select-all still show ticked when
                            // every valid row is checked.
                            fail.setVisibility(View.VISIBLE);
                            checkBox[i].setVisibility(View.GONE);
                            deleteNum ++;
                            checkState[index] = 3;
                    }
                    // The delete request sends only the cart entry id. Local state changes only
                    // after the server returns true.
                    TextView delete = (Button)itemView[i].findViewById(R.id.item_home_cart_delete);
                    delete.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                            System.out.println("HomeCartActivity--delete");
                                            StringBuffer sb = new StringBuffer();
                                            sb.append("http://shop.example/wx/interface/deleteOrderCart.do?");
                                            sb.append("&id="+homeCartBean.getHomeCartOrder().get(index).getId());
                                            String url = sb.toString();
                                            OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
                                            okHttpHelp.get(url, new BaseCallBack<Boolean>() {

                                                            @Override
                                                            public void onRequestBefore(Request request) {
                                                                    System.out.println("HomeCartActivity--delete--onRequestBefore");
                                                            }

                                                            @Override
                                                            public void onFailure(Request request, IOException e) {
                                                                    System.out.println("HomeCartActivity--delete--onFailure");
                                                                    Toast.makeText(HomeCartActivity.this, "删除失败，请稍后再试!", Toast.LENGTH_LONG).show();
                                                            }

                                                            @Override
                                                            public void onSuccess(Response response, Boolean t) {
                                                                    System.out.println("HomeCartActivity--delete--onSuccess--"+t);
                                                                    if(t) {
                                                                            // If the deleted row was checked, its amount is
                                                                            // taken out of the total so the footer price matches
                                                                            // the rows that remain.
                                                                            if(checkBox[index].isChecked()) {
                                                                                    checkNum --;
                                                                                    totalPrice = Math.round((totalPrice - buyNum[index] * singlePrice) * 100) / 100f;
                                                                                    price.setText("¥"+totalPrice);
                                                                            }
                                                                            // totalNum is not reduced. The removed row is
                                                                            // counted in deleteNum instead, so the test checkNum
                                                                            // + deleteNum == totalNum stays consistent.
                                                                            deleteNum ++;
                                                                            if ((checkNum != 0) && ((checkNum + deleteNum) == totalNum)) {//选中数为0的时候取消全选
                                                                                    choose.setChecked(true);
                                                                            } else {
                                                                                    choose.setChecked(false);
                                                                            }
                                                                            // Marking the slot as 3 and clearing editFlag means
                                                                            // select-all and the buy button ignore it from now
                                                                            // on, even though its array entries remain.
                                                                            checkState[index] = 3;
                                                                            editFlag[index] = false;
                                                                            // Only the view is removed from the list; itemView
                                                                            // and the other arrays keep their slots, so the
                                                                            // indices captured by the other rows stay valid.
                                                                            cartLayout.removeView(itemView[index]);
                                                                            cartLayout.invalidate();
                                                                    } else {
                                                                            Toast.makeText(HomeCartActivity.this, "删除失败，请稍后再试!", Toast.LENGTH_LONG).show();
                                                                    }
                                                            }

                                                            @Override
                                                            public void onError(Response response, int code, Exception e) {
                                                                    System.out.println("HomeCartActivity--delete--onError");
                                                                    Toast.makeText(HomeCartActivity.this, "删除失败，请稍后再试!", Toast.LENGTH_LONG).show();
                                                            }
                                            });
                                    }
                    });			
            }
	}
        
        /**
         * The broadcast is implicit, identified only by its action string, and it carries the tab
         * name as the "tab" extra.
         */
        private void sendtoBroadcast(String action,String type) {
            Intent intent = new Intent();
            // FLAG_RECEIVER_REGISTERED_ONLY limits delivery to receivers registered at runtime, so
            // receivers declared in the manifest are not started by it.
            intent.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            intent.putExtra("tab", type);
            intent.setAction(action);
            this.sendBroadcast(intent);
            System.out.println("Broadcast--send--HomeCartActivity");
        }
}
