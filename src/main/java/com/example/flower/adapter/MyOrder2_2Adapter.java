/*
 * Shows a list of orders as cards in a list view and turns taps on them into handler messages.
 * Each card shows the store name, a select marker, a status label, one body row per detail item,
 * totals, the order code and the buy time. The footer buttons follow the state of the first detail
 * item, and each body row's buttons follow that item's own state. Every tap becomes a Message with
 * what 1 and a Bundle keyed by "EventId", sent to the Handler given to the constructor.
 * setFileList must run before the list asks for a count, because getCount reads myList directly.
 */
package com.example.flower.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.flower.R;
import com.example.flower.bean.MyOrderSemiBean;
import com.example.flower.bean.MyOrderSemiBean.DetailList;
import com.example.flower.util.ImageLoader;
import com.example.flower.util.ImageLoaderCallBack;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Keeps the caller's list by reference, not a copy, so the select toggle in the click listener
 * changes beans that the caller also holds.
 */
public class MyOrder2_2Adapter extends BaseAdapter {
	List<MyOrderSemiBean> myList;
	Context context;
	/**
	 * Gets every click event as a Message; the adapter only reports taps and leaves each action to
	 * whoever owns this handler.
	 */
	private Handler myhandler; 
	public MyOrder2_2Adapter(Context context,Handler myhandler){
		this.context = context;
		this.myhandler = myhandler;
	}
	private String dataListName="";
	/**
	 * Only swaps the list reference and does not call notifyDataSetChanged, so the caller must
	 * refresh the list view after calling this.
	 */
	public void setFileList(List<MyOrderSemiBean> myList,String dataListName) {
		this.myList = myList; 
		this.dataListName = dataListName;
	}
	/**
	 * Returns detail item cposition of order gposition; either index out of range throws from
	 * List.get.
	 */
	public DetailList getchildItem(int gposition,int cposition) { 
			return myList.get(gposition).getDetailList().get(cposition);
		
	}
	/**
	 * Same lookup as getItem, but typed as the order bean.
	 */
	public MyOrderSemiBean getchildItem(int gposition) { 
		return myList.get(gposition); 
} 

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Object getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever orders are inserted or removed.
		return position;
	}
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) { 
		ViewDisplay  holder =   null;
		// View-holder pattern: the card is inflated and its views are looked up once, then the
		// holder rides on the view's tag for later recycled binds.
		if(convertView==null){
			// Inflating with a null parent means the item root's layout_ attributes are not
			// applied against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_orders_3, null);
			holder = new ViewDisplay();
			holder.LinearLayoutGoToWholesaler = (RelativeLayout) convertView
					.findViewById(R.id.LinearLayoutGoToWholesaler);
			holder.ImageChoose = (ImageView) convertView.findViewById(R.id.ImageChoose);
			holder.textWholesaler = (TextView) convertView.findViewById(R.id.textWholesaler);
			holder.textOrderType = (TextView) convertView.findViewById(R.id.textOrderType);
			 
			holder.addBodys = (LinearLayout)convertView.findViewById(R.id.addBodys);
			holder.textTotalnumber = (TextView)convertView.findViewById(R.id.textTotalnumber);
			holder.textTotalprice = (TextView)convertView.findViewById(R.id.textTotalprice);
			holder.textOrderId = (TextView)convertView.findViewById(R.id.textOrderId);
			holder.textOrderDate = (TextView)convertView.findViewById(R.id.textOrderDate);
			holder.textFoot1 = (TextView)convertView.findViewById(R.id.textFoot1);
			holder.textFoot2 =  (TextView)convertView.findViewById(R.id.textFoot2);
			holder.textfoot3 =    (TextView)convertView.findViewById(R.id.textfoot3);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewDisplay) convertView.getTag();
		}
		 
		
		
		holder.textWholesaler.setText(myList.get(position).getStoreName());
		
		String type = "";
		int totalcount = 0;
		// getIsselect is a Boolean, so a null value is treated the same as not selected.
		if(myList.get(position).getIsselect()!=null&&myList.get(position).getIsselect()){
			holder.ImageChoose.setImageResource(R.mipmap.choose_select);
		}else{
			holder.ImageChoose.setImageResource(R.mipmap.choose_normal);
		}
		// The listener captures the order bean at bind time, so the tap acts on that bean even if
		// the row is later rebound.
		holder.ImageChoose.setOnClickListener(new MyOnclickListenner(Event_index.ChangeOrderSeclectStatus, position, 0, myList.get(position)));
		
		// Rows are recycled, so the bodies and footer buttons from the order this row showed before
		// are cleared first; otherwise they would stay in a card whose order sets none of them.
		holder.addBodys.removeAllViews();
		holder.textFoot1.setVisibility(View.GONE);
		holder.textFoot2.setVisibility(View.GONE);
		holder.textfoot3.setVisibility(View.GONE);
		if(myList.get(position).getDetailList().size()>0){
			type = myList.get(position).getDetailList().get(0).getStatus();
			// The three refund-related statuses blank the header label, so those orders show no
			// status text in the card header.
			if(type.equals("已退款")||type.equals("退款审核中")||type.equals("商家拒绝"))type="";
			
			// footer buttons follow the state of the first detail item
			switch(Integer.parseInt(myList.get(position).getDetailList().get(0).getState())){
			case 0:
				 
				holder.textFoot1.setVisibility(View.VISIBLE);
				holder.textFoot1.setText("联系商铺");
				holder.textFoot1.setOnClickListener(new MyOnclickListenner(Event_index.ConnectWholesaler, position, 0, myList.get(position)));
				 
				holder.textFoot2.setVisibility(View.VISIBLE);
				holder.textFoot2.setText("取消订单");
				holder.textFoot2.setOnClickListener(new MyOnclickListenner(Event_index.CanncelOrder, position, 0, myList.get(position)));
				holder.textfoot3.setVisibility(View.VISIBLE);
				holder.textfoot3.setText("付款");
				holder.textfoot3.setOnClickListener(new MyOnclickListenner(Event_index.Payment, position, 0, myList.get(position)));
				break;
			case 1:
				holder.textFoot1.setVisibility(View.GONE);
				holder.textFoot2.setVisibility(View.VISIBLE);
				holder.textFoot2.setText("订单详情");
				holder.textFoot2.setOnClickListener(new MyOnclickListenner(Event_index.OrderListDetail, position, 0, myList.get(position)));
				holder.textfoot3.setVisibility(View.GONE);
				break;
			case 2:
				  
				holder.textFoot1.setVisibility(View.GONE);
				holder.textFoot2.setVisibility(View.VISIBLE);
				holder.textFoot2.setText("订单详情");
				holder.textFoot2.setOnClickListener(new MyOnclickListenner(Event_index.OrderListDetail, position, 0, myList.get(position)));
				holder.textfoot3.setVisibility(View.GONE);
				break;
			case 3:
			  
				holder.textFoot1.setVisibility(View.GONE);
				holder.textFoot2.setVisibility(View.VISIBLE);
				holder.textFoot2.setText("订单详情");
				holder.textFoot2.setOnClickListener(new MyOnclickListenner(Event_index.OrderListDetail, position, 0, myList.get(position)));
				holder.textfoot3.setVisibility(View.GONE);
				break;
			case 4: 
				holder.textFoot1.setVisibility(View.GONE);
				holder.textFoot2.setVisibility(View.VISIBLE);
				holder.textFoot2.setText("订单详情"); 
				holder.textFoot2.setOnClickListener(new MyOnclickListenner(Event_index.OrderListDetail, position, 0, myList.get(position)));
				holder.textfoot3.setVisibility(View.GONE);
				break;
			case 5: 
				holder.textFoot1.setVisibility(View.VISIBLE);
				holder.textFoot1.setText("联系商铺");
				holder.textFoot1.setOnClickListener(new MyOnclickListenner(Event_index.ConnectWholesaler, position, 0, myList.get(position)));
				holder.textFoot2.setVisibility(View.GONE);
				holder.textfoot3.setVisibility(View.GONE);
				break;
			case 6:
				holder.textFoot1.setVisibility(View.VISIBLE);
				holder.textFoot1.setText("联系商铺");
				holder.textFoot1.setOnClickListener(new MyOnclickListenner(Event_index.ConnectWholesaler, position, 0, myList.get(position)));
				holder.textFoot2.setVisibility(View.GONE);
				holder.textfoot3.setVisibility(View.GONE);
				break;
			case 7:
				holder.textFoot1.setVisibility(View.GONE);
				holder.textFoot2.setVisibility(View.VISIBLE);
				holder.textFoot2.setText("订单详情");
				holder.textFoot2.setOnClickListener(new MyOnclickListenner(Event_index.OrderListDetail, position, 0, myList.get(position)));
				holder.textfoot3.setVisibility(View.GONE);
				break;
			case 8:
				holder.textFoot1.setVisibility(View.VISIBLE);
				holder.textFoot1.setText("联系商铺");
				holder.textFoot1.setOnClickListener(new MyOnclickListenner(Event_index.ConnectWholesaler, position, 0, myList.get(position)));
				holder.textFoot2.setVisibility(View.VISIBLE);
				holder.textFoot2.setText("订单详情");
				holder.textFoot2.setOnClickListener(new MyOnclickListenner(Event_index.OrderListDetail, position, 0, myList.get(position)));
				holder.textfoot3.setVisibility(View.GONE);
				break;
			default:
				 
				break;
			}
			 
			// Each detail adds its count to totalcount; for example, counts "2" and "3" give 5,
			// shown below as 共计5件商品. A non-numeric count throws here.
			for(int i=0;i<myList.get(position).getDetailList().size();i++){
				totalcount += Integer.parseInt(myList.get(position).getDetailList().get(i).getCount());
				// Bodies are inflated fresh on every bind and never recycled, because addBodys was
				// emptied above.
				View addView = LayoutInflater.from(context).inflate(R.layout.item_myorder_body_element, null);
				final DetailList detailList = myList.get(position).getDetailList().get(i);
				final ImageView ImageGood = (ImageView) addView.findViewById(R.id.ImageGood);
				// The image address is a fixed prefix joined with the item's goods path.
				String url = "http://images.example/flower/" + detailList.getGoodsPath();
				 
				ImageLoader imageLoader = ImageLoader.getInstance();
				// Only Complete acts, writing the bitmap into this body's own ImageView captured
				// as final; a failed or cancelled load leaves that ImageView unchanged.
				imageLoader.LoaderBitmap(context, url, new ImageLoaderCallBack() {
					
					@Override
					public void Started(String imageUri, View view) {
						
					}
					
					@Override
					public void Complete(String imageUri, View view, Bitmap loadedImage) {
						ImageGood.setImageBitmap(loadedImage);
					}
					
					@Override
					public void Failed(String imageUri, View view, FailReason failReason) {
						
						
					}
					
					@Override
					public void Cancelled(String imageUri, View view) {
						
					}
				});
				 
				TextView textAttribute = (TextView) addView.findViewById(R.id.textAttribute);
				textAttribute.setText(detailList.getGoodsName());
				TextView textDaohuoTime = (TextView) addView.findViewById(R.id.textDaohuoTime);
				// Reads the same detail as detailList through index i.
				textDaohuoTime.setText("到货时间 :" + myList.get(position).getDetailList().get(i).getArrivalTime());
				TextView textPrice = (TextView) addView.findViewById(R.id.textPrice);
				textPrice.setText("￥ " + detailList.getPrice());
				TextView textShuLiang = (TextView) addView.findViewById(R.id.textShuLiang);
				textShuLiang.setText(detailList.getCount() + "X");
				LinearLayout  tuihuoLayout = (LinearLayout) addView.findViewById(R.id.tuihuoLayout);
				TextView textTuikuanJingE= (TextView) addView.findViewById(R.id.textTuikuanJingE);
				// The refund line shows the item's goods total as the refund amount.
				textTuikuanJingE.setText("退款金额 : ￥ " + detailList.getGoodsTotal());
				TextView textTuiKuanStatus = (TextView) addView.findViewById(R.id.textTuiKuanStatus);
				textTuiKuanStatus.setText(detailList.getStatus());
				 
				 
				TextView textBody00 = (TextView) addView.findViewById(R.id.textBody00);
				TextView textBody0 = (TextView) addView.findViewById(R.id.textBody0);
				TextView textBody1 = (TextView) addView.findViewById(R.id.textBody1);
				TextView textBody2 = (TextView) addView.findViewById(R.id.textBody2);
				TextView textBody3 = (TextView) addView.findViewById(R.id.textBody3);
				LinearLayout bodyMain = (LinearLayout)addView.findViewById(R.id.bodyMain);
				 
				// Only the bodyMain part of the inflated layout is attached to the card, and it is
				// attached before its buttons are set up.
				holder.addBodys.addView(bodyMain);
				// Per-item state picks the body buttons and whether the arrival time or the refund
				// block shows. The state strings are not mapped anywhere else, so cases 7 and
				// default leave some views at their layout defaults; for example, case 7 never
				// touches textDaohuoTime.
				switch(Integer.parseInt(detailList.getState())){
				case 0:
					textBody00.setVisibility(View.GONE);
					textBody0.setVisibility(View.GONE);
					textBody1.setVisibility(View.GONE);
					textBody2.setVisibility(View.GONE);
					textBody3.setVisibility(View.GONE); 
					textDaohuoTime.setVisibility(View.VISIBLE);
					tuihuoLayout.setVisibility(View.GONE);
					break;
				case 1:
					textBody00.setVisibility(View.GONE);
					textBody0.setVisibility(View.GONE);
					textBody1.setVisibility(View.GONE);
					textBody2.setVisibility(View.GONE);
					textDaohuoTime.setVisibility(View.VISIBLE);
					textBody3.setVisibility(View.GONE); 
					tuihuoLayout.setVisibility(View.GONE);
					break;
				case 2:

					textBody00.setVisibility(View.GONE);
					textBody0.setVisibility(View.GONE);
					textBody1.setVisibility(View.VISIBLE);  

					textDaohuoTime.setVisibility(View.VISIBLE);
					textBody1.setText("查看物流");
					// Body listeners pass i as childPosition so that onClick can read that
					// detail's id, price and count.
					textBody1.setOnClickListener(new MyOnclickListenner(Event_index.CheckDistribution, position, i, myList.get(position)));

					textBody2.setVisibility(View.VISIBLE);
					textBody2.setText("申请退款");
					textBody2.setOnClickListener(new MyOnclickListenner(Event_index.APPRDrawback, position, i, myList.get(position)));

					textBody3.setVisibility(View.VISIBLE);
					textBody3.setText("确认收货");
					textBody3.setOnClickListener(new MyOnclickListenner(Event_index.ConfirmReceipt, position, i, myList.get(position)));
					tuihuoLayout.setVisibility(View.GONE);
					break;
				case 3:
					textBody00.setVisibility(View.GONE);
					textBody0.setVisibility(View.GONE);
					textBody1.setVisibility(View.GONE);

					textBody2.setVisibility(View.VISIBLE);

					textDaohuoTime.setVisibility(View.VISIBLE);

					textBody2.setText("申请售后");
					textBody2.setOnClickListener(new MyOnclickListenner(Event_index.APPFAfterSale, position, i, myList.get(position)));

					textBody3.setVisibility(View.VISIBLE);

					textBody3.setText("评价");
					textBody3.setOnClickListener(new MyOnclickListenner(Event_index.Evaluate, position, i, myList.get(position)));
					tuihuoLayout.setVisibility(View.GONE);
					break;
				case 4:
					textBody00.setVisibility(View.GONE);
					textBody0.setVisibility(View.GONE);
					textBody1.setVisibility(View.GONE);
					textBody2.setVisibility(View.GONE);

					textDaohuoTime.setVisibility(View.VISIBLE);
					textBody3.setVisibility(View.GONE); 
					tuihuoLayout.setVisibility(View.GONE);
					break;
				case 5:

					textBody00.setVisibility(View.GONE);
					textBody0.setVisibility(View.VISIBLE);
					// textBody0 gets a listener but no text here, so it shows whatever text its
					// layout gives it.
					textBody0.setOnClickListener(new MyOnclickListenner(Event_index.OrderDetail, position, i, myList.get(position)));
					textBody1.setVisibility(View.GONE);
					textDaohuoTime.setVisibility(View.GONE);
					textBody2.setVisibility(View.GONE);
					textBody3.setVisibility(View.GONE); 
					tuihuoLayout.setVisibility(View.VISIBLE);
					break;
				case 6:
					textBody00.setVisibility(View.GONE);
					textBody0.setVisibility(View.VISIBLE); 
					textDaohuoTime.setVisibility(View.GONE);
					textBody0.setOnClickListener(new MyOnclickListenner(Event_index.OrderDetail, position, i, myList.get(position)));
					textBody1.setVisibility(View.GONE);
					textBody2.setVisibility(View.GONE);
					textBody3.setVisibility(View.GONE); 
					tuihuoLayout.setVisibility(View.VISIBLE);
					break;
				case 7:
					textBody00.setVisibility(View.GONE);
					textBody0.setVisibility(View.GONE);
					textBody1.setVisibility(View.GONE);
					textBody2.setVisibility(View.GONE);
					textBody3.setVisibility(View.GONE); 
					tuihuoLayout.setVisibility(View.GONE);
					break;
				case 8:
					textBody00.setVisibility(View.GONE);
					textBody0.setVisibility(View.GONE);
					textBody1.setVisibility(View.GONE);
					textBody2.setVisibility(View.GONE); 
					textDaohuoTime.setVisibility(View.GONE);
					textBody3.setVisibility(View.GONE); 
					tuihuoLayout.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				 
			}
		}
		 

		 // type stays empty when the order has no details or its first detail has a refund status.
		 holder.textOrderType.setText(type);
		 holder.textTotalnumber.setText("共计"+totalcount+"件商品");
		 // The totals are shown as the raw strings from the bean, with no rounding or formatting
		 // in this adapter.
		 holder.textTotalprice.setText("合计 : ￥"+myList.get(position).getAllTotal()+"(含运费￥"+myList.get(position).getFreightTotal()+")");
		 
		 holder.textOrderId.setText(myList.get(position).getCode());
		 holder.textOrderDate.setText(myList.get(position).getBuyTime());
		
		
		return convertView;
	}

	/**
	 * Caches the view lookups for one recycled card; getView stores it as the convertView's tag.
	 */
	class ViewDisplay {

		 RelativeLayout LinearLayoutGoToWholesaler;
		 ImageView  ImageChoose;
	     TextView  textWholesaler;
	     TextView textOrderType; 
	     TextView textTuiKan;    
		 LinearLayout  addBodys;  
		 TextView textTotalnumber;
		 TextView textTotalprice;
		 TextView textOrderId;
		 TextView textOrderDate;
		 TextView textFoot1;
		 TextView textFoot2;
		 TextView textfoot3; 

	}
	
	/**
	 * Takes a snapshot of the event id, the order and item positions and the order bean when a row
	 * is bound; onClick builds the message from these values.
	 */
	class MyOnclickListenner implements View.OnClickListener {   
		MyOrderSemiBean myOrderSemiBean; 
		int EventId;
		int groupPosition;
		int childPosition;
		public MyOnclickListenner( int EventId, int groupPosition,int childPosition, MyOrderSemiBean myOrderSemiBean) { 
			this.EventId = EventId;
			this.myOrderSemiBean = myOrderSemiBean; 
			this.childPosition = childPosition;
			this.groupPosition = groupPosition;
		} 
		@Override
		public void onClick(View v) {
			// what is always 1, so the receiver must tell events apart by the "EventId" int in the
			// Bundle.
			Message msg = new Message();
			msg.what = 1;
			Bundle b = new Bundle();
			b.putInt("EventId", EventId);
			switch (EventId) {
			case Event_index.GoToWholesaler:   
				b.putString("StoreId",myOrderSemiBean.getStoreId());
				b.putInt("groupId", groupPosition);
				break;
			// Item-level events carry childId and the item's id under "DetailSonOrderId". The item
			// is read from the bean's current detail list at tap time.
			case Event_index.CheckDistribution:
				b.putInt("groupId", groupPosition);
				b.putInt("childId", childPosition);
				b.putString("StoreId",myOrderSemiBean.getStoreId());
				b.putString("ordercode",myOrderSemiBean.getCode());
				b.putString("orderId", myOrderSemiBean.getId());
				b.putString("DetailSonOrderId", myOrderSemiBean.getDetailList().get(childPosition).getId());
				break;
			// Refund and after-sale requests also send the unit price and the bought count, as
			// strings.
			case Event_index.APPRDrawback: 
				b.putInt("groupId", groupPosition);
				b.putInt("childId", childPosition);
				b.putString("StoreId",myOrderSemiBean.getStoreId());
				b.putString("ordercode",myOrderSemiBean.getCode());
				b.putString("orderId", myOrderSemiBean.getId());
				b.putString("DetailSonOrderId", myOrderSemiBean.getDetailList().get(childPosition).getId());
				b.putString("unitPrice", myOrderSemiBean.getDetailList().get(childPosition).getPrice());
				b.putString("buyNumber", myOrderSemiBean.getDetailList().get(childPosition).getCount());
				break;
			case Event_index.ConfirmReceipt:  
				b.putInt("groupId", groupPosition);
				b.putInt("childId", childPosition);
				b.putString("StoreId",myOrderSemiBean.getStoreId());
				b.putString("ordercode",myOrderSemiBean.getCode());
				b.putString("orderId", myOrderSemiBean.getId());
				b.putString("DetailSonOrderId", myOrderSemiBean.getDetailList().get(childPosition).getId());
				break;
			case Event_index.OrderDetail:
				b.putInt("groupId", groupPosition);
				b.putInt("childId", childPosition);
				b.putString("StoreId",myOrderSemiBean.getStoreId());
				b.putString("ordercode",myOrderSemiBean.getCode());
				b.putString("orderId", myOrderSemiBean.getId());
				b.putString("DetailSonOrderId", myOrderSemiBean.getDetailList().get(childPosition).getId());
				break;
			case Event_index.APPFAfterSale:
				b.putInt("groupId", groupPosition);
				b.putInt("childId", childPosition);
				b.putString("StoreId",myOrderSemiBean.getStoreId());
				b.putString("ordercode",myOrderSemiBean.getCode());
				b.putString("orderId", myOrderSemiBean.getId());
				b.putString("DetailSonOrderId", myOrderSemiBean.getDetailList().get(childPosition).getId());
				b.putString("unitPrice", myOrderSemiBean.getDetailList().get(childPosition).getPrice());
				b.putString("buyNumber", myOrderSemiBean.getDetailList().get(childPosition).getCount());
				break;
			// Evaluate sends the goods name and picture path instead of the count.
			case Event_index.Evaluate:
				b.putInt("groupId", groupPosition);
				b.putInt("childId", childPosition);
				b.putString("StoreId",myOrderSemiBean.getStoreId());
				b.putString("ordercode",myOrderSemiBean.getCode());
				b.putString("orderId", myOrderSemiBean.getId());
				b.putString("DetailSonOrderId", myOrderSemiBean.getDetailList().get(childPosition).getId());
				b.putString("unitPrice", myOrderSemiBean.getDetailList().get(childPosition).getPrice());
				b.putString("goodName", myOrderSemiBean.getDetailList().get(childPosition).getGoodsName());
				b.putString("goodpicUrl", myOrderSemiBean.getDetailList().get(childPosition).getGoodsPath());
				break;
			// Contact sends only the position, the store id and the store phone.
			case Event_index.ConnectWholesaler:
				b.putInt("groupId", groupPosition);
				b.putString("StoreId",myOrderSemiBean.getStoreId());
				b.putString("WholesalerPhone", myOrderSemiBean.getStorePhone());
				
				break;
			case Event_index.CanncelOrder: 
				
				// 取消订单
				b.putInt("groupId", groupPosition);
				b.putString("StoreId",myOrderSemiBean.getStoreId());
				b.putString("ordercode",myOrderSemiBean.getCode());
				b.putString("orderId", myOrderSemiBean.getId());
				// The order position goes out under both "groupId" and "groupPosition".
				b.putInt("groupPosition", groupPosition);
			 
				break;
			case Event_index.Payment:
			 
				// 点击付款
				b.putInt("groupId", groupPosition); 
				b.putString("StoreId",myOrderSemiBean.getStoreId());
				b.putString("ordercode",myOrderSemiBean.getCode());
				b.putString("orderId", myOrderSemiBean.getId());
				Double totalPrice = Double.parseDouble(myOrderSemiBean.getAllTotal());
				Double deliverPrice = Double.parseDouble(myOrderSemiBean.getFreightTotal());
				// The pay amount is the goods total plus freight in exact decimals rounded to cents,
				// e.g. allTotal "1.1" and freightTotal "2.2" give 3.3, sent as the string "3.3".
				// parseDouble throws if either value is null or not numeric.
				Double allMoney = BigDecimal.valueOf(totalPrice).add(BigDecimal.valueOf(deliverPrice)).setScale(2, RoundingMode.HALF_UP).doubleValue();
				// Double's string form drops trailing zeros, so a rounded 3.00 is sent as "3.0".
				b.putString("allMoney", allMoney+"");
			
				break;
			case Event_index.OrderListDetail: 
				// 点击跳转详情
				b.putInt("groupId", groupPosition); 
				b.putString("StoreId",myOrderSemiBean.getStoreId());
				b.putString("ordercode",myOrderSemiBean.getCode());
				b.putString("orderId", myOrderSemiBean.getId()); 
			 
				break;
			case Event_index.ChangeOrderSeclectStatus:
				b.putInt("groupId", groupPosition);
				b.putString("StoreId",myOrderSemiBean.getStoreId());
				b.putString("ordercode",myOrderSemiBean.getCode());
				b.putString("orderId", myOrderSemiBean.getId());
				// The select toggle flips both the captured bean and the list's bean at
				// groupPosition; these are the same object as long as the list was not replaced
				// after binding. The adapter does not redraw, so the marker image changes only
				// when the host refreshes the list.
				if(myOrderSemiBean.getIsselect() != null&&myOrderSemiBean.getIsselect()){
				myOrderSemiBean.setIsselect(false);
				myList.get(groupPosition).setIsselect(false);
				
				}else{  
					myOrderSemiBean.setIsselect(true);
					myList.get(groupPosition).setIsselect(true);
				}
			  // Sends the new selection state after the flip.
			  b.putBoolean("SelectStatus", myOrderSemiBean.getIsselect());
				
				break; 
			default:
				break;
			} 
			msg.setData(b);
			// sendMessage only queues the message; the handler runs it later on its own looper's
			// thread.
			myhandler.sendMessage(msg);
		}
	}


}
