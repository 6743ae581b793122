/*
 * Turns a list of order beans into a flat list of display rows and shows them in an Android list
 * with three row layouts: a shop header, one line per goods kind, and an order footer. setFileList
 * builds the rows, getView inflates or reuses a row view, binds it through the matching
 * setViewHolder_* pair, and wires its buttons to MyOnclickListenner. Each button click posts a
 * Message carrying an event id and row ids to the Handler given to the constructor. The rows in
 * myList are shared by every method, so setFileList must run before the list asks for views.
 */
package com.example.flower.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.flower.R;
import com.example.flower.TestData.MyOrderBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyOrderDaiFaHuoAdapter extends BaseAdapter{
   /**
    * Used to inflate row layouts, read colour resources and construct the holder objects.
    */
   Context context;
   /**
    * Rows are appended here after setFileList clears them, so each call replaces the rows
    * already present.
    */
   List<MyOrderDisplayAid> myList = new ArrayList<MyOrderDisplayAid>();
   /**
    * Last list passed to setFileList; rows are copied out of it at that call, so later changes to
    * these beans show only after setFileList runs again.
    */
   List<MyOrderBean> OrderBeans;
   /**
    * Receives one Message per button click from MyOnclickListenner.onClick.
    */
   private Handler myhandler;
   /**
    * Overwritten on every getView call with fresh inflations; only the one matching the row type
    * is ever returned.
    */
   View head,body,foot;
   
	/**
	 * The handler decides what each click event does; this adapter only packs the event id and row
	 * ids into a Bundle.
	 */
	public MyOrderDaiFaHuoAdapter(Context context,Handler myhandler) {
		super();
		this.context = context;
		this.myhandler = myhandler;
	}

	/**
	 * The list must not be null, because convertToMyOrderDisplayAid iterates it directly.
	 */
	public void setFileList(List<MyOrderBean>OrderBeans){//订单大类型
		this.OrderBeans = OrderBeans;
		myList.clear();
		convertToMyOrderDisplayAid(OrderBeans);
	}
	
	/**
	 * Flattens each order into consecutive rows of type 0, 1 and 2. Example: one bean with type id
	 * 2 and a kind count of 2 gives four rows at positions 0 to 3: header, body, body, footer, so
	 * getCount returns 4.
	 */
	private void convertToMyOrderDisplayAid(List<MyOrderBean>orderBeans){//将双重结构转为单一结构
		 Iterator<MyOrderBean> iter = orderBeans.iterator();   
	        while (iter.hasNext()) {   
	        	MyOrderBean orderBean = iter.next();   
	        	
	        	// Beans with any other type id add no rows, so a list with no type-2 beans leaves
	        	// the adapter empty.
	        	if(orderBean.getOrderTypeId() == 2){//数据筛选
	        	// The header row gets wholesaler id 2144, while body rows get 3432423 and the
	        	// footer 343434, so the WholesalerId sent on a click depends on which row the
	        	// button sits in.
	        	myList.add(new MyOrderDisplayAid(orderBean.getOrderId(), 0).setWholesaler("示例花卉商行")
	        			.setOrderTypeName(orderBean.getOrderTypeName()).setWholesalerId(2144L));
	        	// One body row per goods kind; DetailSonOrderId is i + 11111, so the first kind
	        	// gets 11111 and the second 11112. A kind count of 0 or less adds no body rows,
	        	// and the footer added after the loop records the kind count as a string, with
	        	// total 198 and carriage 0.
	        	for(int i = 0 ;i<orderBean.getOrderInventoryKindCount();i++)
	        	myList.add(new MyOrderDisplayAid(orderBean.getOrderId(), 1).setGoodsImage("")
	        			.setAttribute("玫瑰 黑玫 卡罗拉 A级 20支/扎")
	        			.setDaohuoTime("到货时间 : 2015-11-27").setUnitPrice("￥ 99.00")
	        			.setUnitCount("2X").setOrderTypeName(orderBean.getOrderTypeName()).setWholesalerId(3432423L)
	        			.setDetailSonOrderId(i+11111));
	        	//源订单类  总成交价  运费   商品种类数     源订单类
	        	myList.add(new MyOrderDisplayAid(orderBean.getOrderId(), 2).setOrderDate("2015-11-26 18:19:00")
	        			.setWholesalerId(343434L)
	        			.setorderInventoryAllGoodCount(orderBean.getOrderInventoryKindCount()+"")
	        			.setTotalpriceWithOutCarriage("198")
	        			.setCarriagePrice("0").setOrderTypeName(orderBean.getOrderTypeName()));	        	
	        	}
	        } 
	}
	

	@Override
	public int getCount() {
		// Counts flattened rows, not orders.
		return myList.size();
	}

	@Override
	public Object getItem(int position) {
		return myList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Values 0, 1 and 2 pick the header, body and footer layouts; Android needs every value to
		// be below getViewTypeCount.
		return myList.get(position).getItemType();
	}
	
	@Override
	public int getViewTypeCount() {
		// Must stay equal to the number of distinct item types built in
		// convertToMyOrderDisplayAid.
		return 3;
	}

	/**
	 * Each holder is stored as a tag under its own key (myOrder_head, myOrder_body, myOrder_foot),
	 * so a recycled view can be checked for the holder of the needed type.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder_head view_head = null;
		ViewHolder_body view_body = null;
		ViewHolder_foot view_foot = null;

		 // All three layouts are inflated on every call, even when convertView is reused and none
		 // of them is returned.
		 head = LayoutInflater.from(context).inflate(R.layout.item_myorder_head_element, null);
		 body = LayoutInflater.from(context).inflate(R.layout.item_myorder_body_element, null);
		 foot = LayoutInflater.from(context).inflate(R.layout.item_myorder_foot_element, null);
		
		
		int type = myList.get(position).getItemType();
		// A new view gets its child references looked up once, and its buttons set up for the
		// row's status, before the shared bind step below.
		if(convertView==null){
		switch(type){
		case 0:
			convertView = head;
			view_head = new ViewHolder_head(context);
			setViewHolder_head_initialization(view_head,convertView,position);
			convertView.setTag(R.id.myOrder_head, view_head);
			break;
		case 1:
			convertView = body;
			view_body = new ViewHolder_body(context);
			setViewHolder_body(view_body, convertView, position);
			convertView.setTag(R.id.myOrder_body, view_body);
			break;
		case 2:
			convertView = foot;
			view_foot = new ViewHolder_foot(context);
			setViewHolder_foot(view_foot, convertView, position);
			convertView.setTag(R.id.myOrder_foot, view_foot);
			break;}}
		else{
			// A recycled view lacking a tag under the needed key is replaced by the fresh
			// inflation of the right layout; otherwise its stored holder is reused.
			switch(type){
			case 0:
				if(convertView.getTag(R.id.myOrder_head)==null){
					convertView = head;
					view_head = new ViewHolder_head(context);
					setViewHolder_head_initialization(view_head, convertView, position);
					convertView.setTag(R.id.myOrder_head, view_head);
				}
				else
					view_head = (ViewHolder_head) convertView.getTag(R.id.myOrder_head);
				break;
			case 1:
				if(convertView.getTag(R.id.myOrder_body)==null){
					convertView = body;
					view_body = new ViewHolder_body(context);
					setViewHolder_body(view_body, convertView, position);
					convertView.setTag(R.id.myOrder_body, view_body);
				}
				else
					view_body = (ViewHolder_body) convertView.getTag(R.id.myOrder_body);
				break;
			case 2:
				if(convertView.getTag(R.id.myOrder_foot)==null){
					convertView = foot;
					view_foot = new ViewHolder_foot(context);
					setViewHolder_foot(view_foot, convertView, position);
					convertView.setTag(R.id.myOrder_foot, view_foot);
				}
				else
					view_foot = (ViewHolder_foot) convertView.getTag(R.id.myOrder_foot);
				break;}
			}
		
		// Runs on both new and reused views, so texts, colours, visibility and listeners always
		// reflect the row at this position, not the row the view last showed.
		switch(type){
		case 0:
			setViewHolder_head_setDataAndStyle(view_head, position);
			break;
		case 1:
			setViewHolder_body_styleAndDate(view_body, position);
			break;
		case 2:
			setViewHolder_foot_styleAndDate(view_foot, position);
			break;
		}
		
		return convertView;
	}

	/**
	 * Extends LinearLayout but is never added to the view tree; it only holds child references
	 * found in the inflated header.
	 */
	class ViewHolder_head extends LinearLayout{//基本信息：商家名字、订单状态；点击跳转进卖家店铺
		private TextView textWholesaler,textOrderType;//商家名字，订单状态
		private LinearLayout LinearLayoutGoToWholesaler;
		long WholesalerId;
		
		public ViewHolder_head(Context context) {
			super(context);
		}
	}
	
	/**
	 * Only caches child views; texts and the click listener are set in
	 * setViewHolder_head_setDataAndStyle.
	 */
	public void setViewHolder_head_initialization(ViewHolder_head view_head,View convertView , int position ){
		view_head.textWholesaler = (TextView)convertView.findViewById(R.id.textWholesaler);
		view_head.textOrderType = (TextView)convertView.findViewById(R.id.textOrderType);
		view_head.LinearLayoutGoToWholesaler = (LinearLayout) convertView.findViewById(R.id.LinearLayoutGoToWholesaler);
		
	}
	
	/**
	 * The listener captures this position's row object, so a later click reports that row's ids
	 * even after the view is reused for another position.
	 */
	public void setViewHolder_head_setDataAndStyle(ViewHolder_head view_head,int position){
		view_head.WholesalerId = myList.get(position).getWholesalerId();
		view_head.textWholesaler.setText(myList.get(position).getWholesaler());
		view_head.textOrderType.setText(myList.get(position).getOrderTypeName());
		view_head.LinearLayoutGoToWholesaler.setOnClickListener(
				new MyOnclickListenner(Event_index.GoToWholesaler, myList.get(position)));
		
	}
	
	/**
	 * Like the header holder, it only keeps references to the body row's child views.
	 */
	class ViewHolder_body extends LinearLayout{//基本的订单信息：图片、鲜花描述、到货时间、单价、数量、查看物流、申请售后、确认收货
		private ImageView ImageGood;
		int WholesalerId;
		private TextView textAttribute,textDaohuoTime,textPrice,textShuLiang,textBody1,textBody2,textBody3;
		
		public ViewHolder_body(Context context) {
			super(context);
		}	
	}
	
	/**
	 * Besides caching child views, it sets the three action buttons from the row's status at
	 * creation; setViewHolder_body_styleAndDate applies the same rules again on every bind.
	 */
	public void setViewHolder_body(ViewHolder_body view_body,View convertView,int position){
		view_body.ImageGood = (ImageView)convertView.findViewById(R.id.ImageGood);
		view_body.textAttribute= (TextView)convertView.findViewById(R.id.textAttribute);
		view_body.textDaohuoTime= (TextView)convertView.findViewById(R.id.textDaohuoTime);
		view_body.textPrice= (TextView)convertView.findViewById(R.id.textPrice);
		view_body.textShuLiang= (TextView)convertView.findViewById(R.id.textShuLiang);
		
		view_body.textBody1 = (TextView)convertView.findViewById(R.id.textBody1);
		view_body.textBody2 = (TextView)convertView.findViewById(R.id.textBody2);
		view_body.textBody3 = (TextView)convertView.findViewById(R.id.textBody3);
		
		// Switching on a String throws NullPointerException when the name is null; a name matching
		// none of the four cases leaves the buttons with whatever text, visibility and listeners
		// they already had.
		switch(myList.get(position).getOrderTypeName()){
		// Completed trade: hide the first button, show after-sale in the second and a yellow
		// evaluate button in the third.
		case "交易成功":
			view_body.textBody1.setVisibility(View.GONE);
			view_body.textBody2.setText("申请售后");
			view_body.textBody2.setVisibility(View.VISIBLE);
			
			view_body.textBody3.setText("评价");
			view_body.textBody3.setVisibility(View.VISIBLE);
			view_body.textBody3.setTextColor(context.getResources().getColor(R.color.color_yellow));
			view_body.textBody3.setBackgroundResource(R.drawable.button_yellow_rectangle_stroke);
			
			view_body.textBody2.setOnClickListener(new MyOnclickListenner(Event_index.APPFAfterSale, myList.get(position)));
			view_body.textBody3.setOnClickListener(new MyOnclickListenner(Event_index.Evaluate, myList.get(position)));
			
			break;
		// Seller shipped: view logistics, request refund, and a yellow confirm-receipt button,
		// each sending its own event.
		case "卖家已发货":
			view_body.textBody1.setVisibility(View.VISIBLE);
			view_body.textBody1.setText("查看物流");
			
			view_body.textBody2.setVisibility(View.VISIBLE);
			view_body.textBody2.setText("申请退款");
			
			view_body.textBody3.setVisibility(View.VISIBLE);
			view_body.textBody3.setText("确认收货");
			view_body.textBody3.setTextColor(context.getResources().getColor(R.color.color_yellow));
			view_body.textBody3.setBackgroundResource(R.drawable.button_yellow_rectangle_stroke);
			//监听
			view_body.textBody2.setOnClickListener(new MyOnclickListenner(Event_index.APPRDrawback, myList.get(position)));
			view_body.textBody3.setOnClickListener(new MyOnclickListenner(Event_index.ConfirmReceipt, myList.get(position)));
			view_body.textBody1.setOnClickListener(new MyOnclickListenner(Event_index.CheckDistribution, myList.get(position)));
			break;
		// Awaiting shipment: only the third button shows, as a black request-refund button.
		case "待发货":
			view_body.textBody1.setVisibility(View.GONE);
			view_body.textBody2.setVisibility(View.GONE);
			
			view_body.textBody3.setVisibility(View.VISIBLE);
			view_body.textBody3.setText("申请退款");
			view_body.textBody3.setTextColor(context.getResources().getColor(R.color.color_black));
			view_body.textBody3.setBackgroundResource(R.drawable.button_black_rectangle_stroke);
			//监听
			view_body.textBody3.setOnClickListener(new MyOnclickListenner(Event_index.APPRDrawback, myList.get(position)));
			break;
		// Awaiting payment: the body shows no buttons; the footer carries the actions for this
		// status.
		case "等待买家付款":
			view_body.textBody1.setVisibility(View.GONE);
			view_body.textBody2.setVisibility(View.GONE);
			view_body.textBody3.setVisibility(View.GONE);	
			break;
	}
		
		
		
	}
	
	/**
	 * Fills the text fields from the row, then repeats the status switch so a reused view drops
	 * the previous row's buttons and colours.
	 */
	public void setViewHolder_body_styleAndDate(ViewHolder_body view_body,int position){
			view_body.textAttribute.setText(myList.get(position).getAttribute());
			view_body.textDaohuoTime.setText(myList.get(position).getDaohuoTime());
			view_body.textPrice.setText(myList.get(position).getUnitPrice());
			view_body.textShuLiang.setText(myList.get(position).getUnitCount());
			
			switch(myList.get(position).getOrderTypeName()){
			case "交易成功":
				view_body.textBody1.setVisibility(View.GONE);
				view_body.textBody2.setText("申请售后");
				view_body.textBody2.setVisibility(View.VISIBLE);
				
				view_body.textBody3.setText("评价");
				view_body.textBody3.setVisibility(View.VISIBLE);
				view_body.textBody3.setTextColor(context.getResources().getColor(R.color.color_yellow));
				view_body.textBody3.setBackgroundResource(R.drawable.button_yellow_rectangle_stroke);
				
				view_body.textBody2.setOnClickListener(new MyOnclickListenner(Event_index.APPFAfterSale, myList.get(position)));
				view_body.textBody3.setOnClickListener(new MyOnclickListenner(Event_index.Evaluate, myList.get(position)));
				
				break;
			case "卖家已发货":
				view_body.textBody1.setVisibility(View.VISIBLE);
				view_body.textBody1.setText("查看物流");
				
				view_body.textBody2.setVisibility(View.VISIBLE);
				view_body.textBody2.setText("申请退款");
				
				view_body.textBody3.setVisibility(View.VISIBLE);
				view_body.textBody3.setText("确认收货");
				view_body.textBody3.setTextColor(context.getResources().getColor(R.color.color_yellow));
				view_body.textBody3.setBackgroundResource(R.drawable.button_yellow_rectangle_stroke);
				//监听
				view_body.textBody2.setOnClickListener(new MyOnclickListenner(Event_index.APPRDrawback, myList.get(position)));
				view_body.textBody3.setOnClickListener(new MyOnclickListenner(Event_index.ConfirmReceipt, myList.get(position)));
				view_body.textBody1.setOnClickListener(new MyOnclickListenner(Event_index.CheckDistribution, myList.get(position)));
				break;
			case "待发货":
				view_body.textBody1.setVisibility(View.GONE);
				view_body.textBody2.setVisibility(View.GONE);
				
				view_body.textBody3.setVisibility(View.VISIBLE);
				view_body.textBody3.setText("申请退款");
				view_body.textBody3.setTextColor(context.getResources().getColor(R.color.color_black));
				view_body.textBody3.setBackgroundResource(R.drawable.button_black_rectangle_stroke);
				//监听
				view_body.textBody3.setOnClickListener(new MyOnclickListenner(Event_index.APPRDrawback, myList.get(position)));
				break;
			case "等待买家付款":
				view_body.textBody1.setVisibility(View.GONE);
				view_body.textBody2.setVisibility(View.GONE);
				view_body.textBody3.setVisibility(View.GONE);	
				break;
		}
			
			
			
		}
	
	/**
	 * Holds references to the footer's totals, order id, date and three action buttons.
	 */
	class ViewHolder_foot extends LinearLayout{//总的订单信息：总成交价、运费、商品种类数、订单编号、日期、联系商铺、订单详情
		private TextView textTotalnumber,textTotalprice,textOrderId,textOrderDate,textFoot1,textFoot2,textfoot3;
		int WholesalerId;
		
		public ViewHolder_foot(Context context) {
			super(context);
		}
	}
	
	/**
	 * Caches footer child views and sets the buttons for the row's status; colours are set here
	 * only for the awaiting-payment case.
	 */
	public void setViewHolder_foot(ViewHolder_foot view_foot,View convertView, int position){
		view_foot.textTotalnumber = (TextView)convertView.findViewById(R.id.textTotalnumber);
		view_foot.textTotalprice = (TextView)convertView.findViewById(R.id.textTotalprice);
		view_foot.textOrderId= (TextView)convertView.findViewById(R.id.textOrderId);
		view_foot.textOrderDate= (TextView)convertView.findViewById(R.id.textOrderDate);
		view_foot.textFoot2= (TextView)convertView.findViewById(R.id.textFoot2);
		view_foot.textfoot3= (TextView)convertView.findViewById(R.id.textfoot3);
		view_foot.textFoot1= (TextView)convertView.findViewById(R.id.textFoot1);
		
		// Same null and no-match rules as the body switch.
		switch(myList.get(position).getOrderTypeName()){
		case "交易成功":
			view_foot.textFoot1.setVisibility(View.GONE);
			view_foot.textfoot3.setText("订单详情");
			view_foot.textfoot3.setVisibility(View.VISIBLE);
			
			view_foot.textFoot2.setText("联系商铺");
			view_foot.textFoot2.setVisibility(View.VISIBLE);
			
			view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(Event_index.OrderDetail, myList.get(position)));
			view_foot.textFoot2.setOnClickListener(new MyOnclickListenner(Event_index.ConnectWholesaler, myList.get(position)));
			
			break;
		case "卖家已发货":
			view_foot.textFoot2.setVisibility(View.GONE);
			view_foot.textfoot3.setText("订单详情");
			view_foot.textfoot3.setVisibility(View.VISIBLE);
			view_foot.textFoot1.setVisibility(View.GONE);
			
			//监听
			view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(Event_index.OrderDetail, myList.get(position)));
			break;
		case "待发货":
			view_foot.textFoot2.setVisibility(View.GONE);
			view_foot.textfoot3.setText("订单详情");
			view_foot.textfoot3.setVisibility(View.VISIBLE);
			view_foot.textFoot1.setVisibility(View.GONE);
			
			//监听
			view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(Event_index.OrderDetail, myList.get(position)));
			break;
		// Awaiting payment: contact shop, cancel order and a yellow pay button.
		case "等待买家付款":
			view_foot.textFoot1.setText("联系商铺");
			view_foot.textFoot1.setVisibility(View.VISIBLE);
			
			view_foot.textFoot2.setText("取消订单");
			view_foot.textFoot2.setVisibility(View.VISIBLE);
			
			view_foot.textfoot3.setText("付款");
			view_foot.textfoot3.setVisibility(View.VISIBLE);
			view_foot.textfoot3.setTextColor(context.getResources().getColor(R.color.color_yellow));
			view_foot.textfoot3.setBackgroundResource(R.drawable.button_yellow_rectangle_stroke);
			
			view_foot.textFoot1.setOnClickListener(new MyOnclickListenner(Event_index.ConnectWholesaler, myList.get(position)));//联系商铺
			view_foot.textFoot2.setOnClickListener(new MyOnclickListenner(Event_index.CanncelOrder, myList.get(position)));//取消订单
			view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(Event_index.Payment, myList.get(position)));//付款
			break;
}
		
		
	}
	
	/**
	 * Binds the totals and order fields, then reapplies the footer buttons for the current status.
	 */
	public void setViewHolder_foot_styleAndDate(ViewHolder_foot view_foot, int position){
		// A kind count of 2 gives "共计2件商品", since the count was stored as a string when the row
		// was built.
		view_foot.textTotalnumber.setText("共计" + myList.get(position).getorderInventoryAllGoodCount() + "件商品");
		// With the values set at conversion this reads "合计 : ￥198(含运费￥0)".
		view_foot.textTotalprice.setText("合计 : ￥" + myList.get(position).getTotalpriceWithOutCarriage() + "(含运费￥" + myList.get(position).getCarriagePrice() + ")");
		view_foot.textOrderId.setText(myList.get(position).getOrderId() + "");
		view_foot.textOrderDate.setText(myList.get(position).getOrderDate());
		
		
		// Unlike the init switch, every case here also sets the third button's colour and
		// background.
		switch(myList.get(position).getOrderTypeName()){
		case "交易成功":
			view_foot.textFoot1.setVisibility(View.GONE);
			view_foot.textfoot3.setText("订单详情");
			view_foot.textfoot3.setVisibility(View.VISIBLE);
			
			view_foot.textFoot2.setText("联系商铺");
			view_foot.textFoot2.setVisibility(View.VISIBLE);
			//颜色
			view_foot.textfoot3.setTextColor(context.getResources().getColor(R.color.color_black));
			view_foot.textfoot3.setBackgroundResource(R.drawable.button_black_rectangle_stroke);
			//监听
			view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(Event_index.OrderDetail, myList.get(position)));
			view_foot.textFoot2.setOnClickListener(new MyOnclickListenner(Event_index.ConnectWholesaler, myList.get(position)));
			break;
		case "卖家已发货":
			view_foot.textFoot2.setVisibility(View.GONE);
			view_foot.textfoot3.setText("订单详情");
			view_foot.textfoot3.setVisibility(View.VISIBLE);
			view_foot.textFoot1.setVisibility(View.GONE);
			//颜色
			view_foot.textfoot3.setTextColor(context.getResources().getColor(R.color.color_black));
			view_foot.textfoot3.setBackgroundResource(R.drawable.button_black_rectangle_stroke);
			//监听
			view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(Event_index.OrderDetail, myList.get(position)));
			break;
		case "待发货":
			view_foot.textFoot2.setVisibility(View.GONE);
			view_foot.textfoot3.setText("订单详情");
			view_foot.textfoot3.setVisibility(View.VISIBLE);
			view_foot.textFoot1.setVisibility(View.GONE);
			//颜色
			view_foot.textfoot3.setTextColor(context.getResources().getColor(R.color.color_black));
			view_foot.textfoot3.setBackgroundResource(R.drawable.button_black_rectangle_stroke);
			//监听
			view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(Event_index.OrderDetail, myList.get(position)));
			break;
		// Mirrors the init case, so the yellow pay button and three listeners come back after
		// reuse.
		case "等待买家付款":
			view_foot.textFoot1.setText("联系商铺");
			view_foot.textFoot1.setVisibility(View.VISIBLE);
			
			view_foot.textFoot2.setText("取消订单");
			view_foot.textFoot2.setVisibility(View.VISIBLE);
			
			view_foot.textfoot3.setText("付款");
			view_foot.textfoot3.setVisibility(View.VISIBLE);
			view_foot.textfoot3.setTextColor(context.getResources().getColor(R.color.color_yellow));
			view_foot.textfoot3.setBackgroundResource(R.drawable.button_yellow_rectangle_stroke);
			
			view_foot.textFoot1.setOnClickListener(new MyOnclickListenner(Event_index.ConnectWholesaler, myList.get(position)));//联系商铺
			view_foot.textFoot2.setOnClickListener(new MyOnclickListenner(Event_index.CanncelOrder, myList.get(position)));//取消订单
			view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(Event_index.Payment, myList.get(position)));//付款
			break;
}
		
		
	}
	
	/**
	 * One instance per button per bind; it keeps the event id and the row it was created for and
	 * reads the ids from that row only when clicked.
	 */
	class MyOnclickListenner implements View.OnClickListener{
		int EventId;
		MyOrderDisplayAid orderDisplayAid;
		
		public MyOnclickListenner(int EventId,MyOrderDisplayAid orderDisplayAid){
			this.EventId = EventId;
			this.orderDisplayAid = orderDisplayAid;
		}
		
		@Override
		public void onClick(View v) {
			// The what value is always 1; the event is told apart by the EventId entry in the
			// Bundle.
			Message msg = new Message(); 
	         msg.what = 1;
	         
	         Bundle b = new Bundle();
	         b.putInt("EventId", EventId);
	         // Case labels must be compile-time constants of Event_index. Shop-only events send
	         // WholesalerId; order detail, cancel and payment add orderId; per-item events also
	         // add DetailSonOrderId. An id matching no case sends only EventId.
	         switch(EventId){
	         case Event_index.GoToWholesaler:
	        	 b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
				 break;
	         case Event_index.CheckDistribution:
	        	 b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
	        	 b.putLong("orderId",orderDisplayAid.getOrderId());
	        	 b.putLong("DetailSonOrderId", orderDisplayAid.getDetailSonOrderId());
	        	 break;
	         case Event_index.APPRDrawback:
	        	 b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
	        	 b.putLong("orderId",orderDisplayAid.getOrderId()); 
	        	 b.putLong("DetailSonOrderId", orderDisplayAid.getDetailSonOrderId());
				 break;
	         case Event_index.ConfirmReceipt:
	        	 b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
	        	 b.putLong("orderId",orderDisplayAid.getOrderId());
	        	 b.putLong("DetailSonOrderId", orderDisplayAid.getDetailSonOrderId());
				 break;
	         case Event_index.OrderDetail:
	        	 b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
	        	 b.putLong("orderId",orderDisplayAid.getOrderId());
				 break;
	         case Event_index.APPFAfterSale://申请售后
	        	 b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
	        	 b.putLong("orderId",orderDisplayAid.getOrderId());
	        	 b.putLong("DetailSonOrderId", orderDisplayAid.getDetailSonOrderId());
				 break;
	         case Event_index.Evaluate://评价
	        	 b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
	        	 b.putLong("orderId",orderDisplayAid.getOrderId());
	        	 b.putLong("DetailSonOrderId", orderDisplayAid.getDetailSonOrderId());
				 break;
	         case Event_index.ConnectWholesaler://联系商铺
	        	 b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
				 break;
	         case Event_index.CanncelOrder://取消订单
	        	 b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
	        	 b.putLong("orderId",orderDisplayAid.getOrderId());
				 break;
	         case Event_index.Payment://付款
	        	 b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
	        	 b.putLong("orderId",orderDisplayAid.getOrderId());
				 break;
	         
	         }
	         // The message reaches the thread that owns myhandler's Looper, not the click callback
	         // directly.
	         msg.setData(b);          
	         myhandler.sendMessage(msg);      //把消息传递给主线程
		}
		
	}
}
