/*
 * Flattens a list of orders into display rows for an Android list and draws each row as an order
 * head, a goods body or an order foot. setFileList turns each order whose type id is 1 into a head
 * row, one body row per inventory kind and a foot row, all kept in myList, which every adapter
 * method reads by position. getView reuses or inflates the layout for the row's type, keeps its
 * found views in a holder stored as a tag, then fills text, visibility, colours and click handlers
 * according to the row's order status name. Every button gets a MyOnclickListenner, which packs an
 * event id and the row's ids into a Message and sends it to the Handler passed to the constructor,
 * so whoever owns that Handler carries out the action.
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

public class MyOrderDaiPayAdapter extends BaseAdapter{
	
	/**
	 * Used to inflate the three row layouts, to build the holders, and to read colour resources
	 * while binding.
	 */
	Context context;
	/**
	 * Receives one Message per button click from MyOnclickListenner; it is never replaced after
	 * construction.
	 */
	private Handler myhandler;
	/**
	 * Scratch views: getView assigns all three on each call and returns at most one of them, so
	 * their values between calls carry no meaning.
	 */
	View head,body,foot;
	
	public MyOrderDaiPayAdapter(Context c,Handler m){
		this.context=c;
		this.myhandler=m;
	}
	List<MyOrderBean> OrderBeans;//所有订单列表
	/**
	 * Flattened rows in display order; getCount, getItem, getItemViewType and all binders index
	 * into it by list position.
	 */
	List<MyOrderDisplayAid> myList=new ArrayList<>();
    /**
     * myList is cleared first, so a second call replaces the rows already there with the new
     * orders.
     */
    public void setFileList(List<MyOrderBean> list){
		// Holding the list does not notify the attached ListView, so new rows appear only after
		// notifyDataSetChanged or the next layout pass; a null list fails inside
		// convertToMyOrderDisplayAid when it asks for an iterator.
		this.OrderBeans=list;
		myList.clear();
		convertToMyOrderDisplayAid(OrderBeans);
	}
    
    /**
     * Appends rows in order head, bodies, foot for each order, so one order's rows are always
     * contiguous; for example an order with kind count 2 adds 4 rows at positions n, n+1, n+2 and
     * n+3.
     */
    private void convertToMyOrderDisplayAid(List<MyOrderBean> orderBeans) {
		Iterator<MyOrderBean> iter=orderBeans.iterator();
		while (iter.hasNext()) {
			MyOrderBean  orderBean=iter.next();
			// Orders whose type id is anything other than 1 add no rows at all, so they do not
			// appear in the list.
			if (orderBean.getOrderTypeId()==1) {
				// Head row, created with 0 to match the head case in getView; its wholesaler id,
				// 2144, is the one the head's go-to-wholesaler click sends.
				myList.add(new MyOrderDisplayAid(orderBean.getOrderId(), 0)
									.setWholesaler("示例商铺")
			                        .setOrderTypeName(orderBean.getOrderTypeName())
			                        .setWholesalerId(2144));
				// A kind count of 0 or less skips this loop, leaving the order with only a head
				// and a foot row.
				for (int i = 0; i <orderBean.getOrderInventoryKindCount(); i++) {
					// One body row per kind, created with 1; the sub-order id counts up from
					// 11111, so kinds 0 and 1 get 11111 and 11112, which the refund, logistics,
					// receipt, after-sale and evaluate clicks send.
					myList.add(new MyOrderDisplayAid(orderBean.getOrderId(), 1)
									.setGoodsImage("")
									.setAttribute("玫瑰 黑玫 卡罗拉 A级 20支/扎")
									.setDaohuoTime("到货时间 : 2015-11-27")
									.setUnitPrice("￥ 99.00")//单价
									.setUnitCount("2X")
									.setOrderTypeName(orderBean.getOrderTypeName())
									.setWholesalerId(3432423)
									.setDetailSonOrderId(11111+i));//子订单Id
				}
				// Foot row, created with 2; the goods count shown is the kind count turned into
				// text, so a count of 2 shows as "2", and the fixed total and carriage strings
				// feed the foot's price line.
				myList.add(new MyOrderDisplayAid(orderBean.getOrderId(), 2)
								.setOrderDate("2015-11-26 18:19:00")
								.setWholesalerId(343434)
								.setorderInventoryAllGoodCount(orderBean.getOrderInventoryKindCount()+"")
								.setTotalpriceWithOutCarriage("198")
								.setCarriagePrice("0")
								.setOrderTypeName(orderBean.getOrderTypeName()));
			}
		}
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
		// Row ids are just positions, so an id does not follow an order if setFileList reorders or
		// replaces the rows.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The value must lie in 0 to 2 because getViewTypeCount reports 3; ListView uses it to
		// hand back only views of the same type as convertView.
		return myList.get(position).getItemType();
	}

	@Override
	public int getViewTypeCount() {
		// Must stay equal to the number of row kinds built in convertToMyOrderDisplayAid and
		// handled in getView's switch.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// All three layouts are inflated on every call, before the type is known; only the one
		// matching the row type is used when no reusable holder is found.
		head=LayoutInflater.from(context).inflate(R.layout.item_myorder_waitepay_head_element, null);
		body=LayoutInflater.from(context).inflate(R.layout.item_myorder_body_element, null);
		foot=LayoutInflater.from(context).inflate(R.layout.item_myorder_foot_element, null);
		ViewHolder_head view_head=null;
		ViewHolder_body view_body=null;
		ViewHolder_foot view_foot=null;
		// Chooses which of the three branches below both build the holder and bind the data.
		int type=myList.get(position).getItemType();
		// A fresh row: the newly inflated layout for this type becomes the row, its child views
		// are looked up once, and the holder is stored under a tag id that is specific to the
		// type.
		if (convertView==null) {
			switch (type) {
			case 0://type=0为头部
				convertView=head;
				view_head=new ViewHolder_head(context);
				setViewHolder_head_initialization(view_head, convertView, position);
				convertView.setTag(R.id.myOrder_head, view_head);
				break;
			case 1://type=1为item
				convertView=body;
				view_body=new ViewHolder_body(context);
				setViewHolder_body(view_body, convertView, position);
				convertView.setTag(R.id.myOrder_body, view_body);
				break;
			case 2://type=2为尾部
				convertView=foot;
				view_foot=new ViewHolder_foot(context);
				setViewHolder_foot(view_foot,convertView,position);
				convertView.setTag(R.id.myOrder_foot, view_foot);
				break;
			default:
				break;
			}
		}				
		else{
			// A recycled view is kept only if it carries a holder under this type's tag;
			// otherwise, such as a body view offered for a head row, the freshly inflated layout
			// replaces it.
			switch (type) {
			case 0://type=0为头部
				if (convertView.getTag(R.id.myOrder_head)==null) {
					convertView=head;
					view_head=new ViewHolder_head(context);
					setViewHolder_head_initialization(view_head, convertView, position);
					convertView.setTag(R.id.myOrder_head, view_head);
				}	
				else{
					view_head=(ViewHolder_head)convertView.getTag(R.id.myOrder_head);
				}
				break;
			case 1://type=1为item
				if (convertView.getTag(R.id.myOrder_body)==null) {
					convertView=body;
					view_body=new ViewHolder_body(context);
					setViewHolder_body(view_body, convertView, position);
					convertView.setTag(R.id.myOrder_body, view_body);
				}	
				else{
					view_body=(ViewHolder_body)convertView.getTag(R.id.myOrder_body);
				}
				break;
			case 2://type=2为尾部
				if (convertView.getTag(R.id.myOrder_foot)==null) {
					convertView=foot;
					view_foot=new ViewHolder_foot(context);
					setViewHolder_foot(view_foot, convertView, position);
					convertView.setTag(R.id.myOrder_foot, view_foot);
				}
				else{					
					view_foot=(ViewHolder_foot)convertView.getTag(R.id.myOrder_foot);
				}
				break;
			default:
				break;
			}
		}	
		// Binding runs on every call, new or recycled, because a recycled holder still shows the
		// text, listeners and visibility of whatever row used it before.
		switch (type) {
			case 0://type=0为头部
				setViewHolder_head_setDataAndStyle(view_head,position);
				break;
			case 1://type=1为item
				setViewHolder_body_styleAndDate(view_body,position);
				break;
			case 2://type=2为尾部
				setViewHolder_foot_styleAndDate(view_foot,position);
				break;
			default:
				break;
		}
		// For a type outside 0 to 2 no case matches and convertView is returned as given, which is
		// null for a new row.
		return convertView;
	}
	
	/**
	 * Looks up the head's child views once per new view; the position is not read here.
	 */
	public void setViewHolder_head_initialization(ViewHolder_head view_head,View convertView,final int position){
		view_head.ImageChoose=(ImageView)convertView.findViewById(R.id.ImageChoose);
		view_head.textWholesaler=(TextView)convertView.findViewById(R.id.textWholesaler);
		view_head.textOrderType=(TextView)convertView.findViewById(R.id.textOrderType);
		view_head.LinearLayoutGoToWholesaler=(LinearLayout)convertView.findViewById(R.id.LinearLayoutGoToWholesaler);
	}
	
	/**
	 * Fills a head row each time it is shown, replacing the listeners and text left by any earlier
	 * row that used this view.
	 */
	public void setViewHolder_head_setDataAndStyle(final ViewHolder_head view_head,final int position){
		// The selection image is reset on every bind, so a tap that switched it to choose_normal
		// is lost once the row scrolls away and is redrawn.
		view_head.ImageChoose.setImageResource(R.mipmap.choose_select);
		// The tap changes only the image; nothing is stored or sent to the Handler.
		view_head.ImageChoose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view_head.ImageChoose.setImageResource(R.mipmap.choose_normal);
			}
		});
		
		view_head.WholesalerId=myList.get(position).getWholesalerId();
		view_head.textWholesaler.setText(myList.get(position).getWholesaler());
		view_head.textOrderType.setText(myList.get(position).getOrderTypeName());
		// The listener holds the head row itself, so the go-to-wholesaler message carries that
		// row's wholesaler id, 2144.
		view_head.LinearLayoutGoToWholesaler.setOnClickListener(new MyOnclickListenner(Event_index.GoToWholesaler, myList.get(position)));
	}
	
	/**
	 * Finds the body's child views and applies a first pass of status styling;
	 * setViewHolder_body_styleAndDate repeats the same styling, so a change in one switch must be
	 * copied into the other.
	 */
	public void setViewHolder_body(ViewHolder_body view_body,View convertView,int position){
		view_body.ImageGood=(ImageView)convertView.findViewById(R.id.ImageGood);
		view_body.textAttribute=(TextView)convertView.findViewById(R.id.textAttribute);
		view_body.textDaohuoTime=(TextView)convertView.findViewById(R.id.textDaohuoTime);
		view_body.textPrice=(TextView)convertView.findViewById(R.id.textPrice);
		view_body.textShuLiang=(TextView)convertView.findViewById(R.id.textShuLiang);
		view_body.textBody1=(TextView)convertView.findViewById(R.id.textBody1);
		view_body.textBody2=(TextView)convertView.findViewById(R.id.textBody2);
		view_body.textBody3=(TextView)convertView.findViewById(R.id.textBody3);
		// Switches on the exact status text; a status that matches no case leaves the three
		// buttons in the state of the layout, or of the previous row on a reused view.
		switch (myList.get(position).getOrderTypeName()) {
		case "等待买家付款":
			view_body.textBody1.setVisibility(View.GONE);
			view_body.textBody2.setVisibility(View.GONE);
			view_body.textBody3.setVisibility(View.GONE);
			break;
		case "待发货":
			view_body.textBody1.setVisibility(View.GONE);
			view_body.textBody2.setVisibility(View.GONE);
			view_body.textBody3.setVisibility(View.VISIBLE);
			view_body.textBody3.setText("申请退款");
			view_body.textBody3.setTextColor(context.getResources().getColor(R.color.color_black));//设置 文字颜色
			view_body.textBody3.setBackgroundResource(R.drawable.button_black_rectangle_stroke);// 设置 背景为黑色带边框矩形
			view_body.textBody3.setOnClickListener(new MyOnclickListenner(Event_index.APPRDrawback, myList.get(position)));
			break;
		case "卖家已发货":
			view_body.textBody1.setVisibility(View.VISIBLE);
			view_body.textBody1.setText("查看物流");
			view_body.textBody2.setVisibility(View.VISIBLE);
			view_body.textBody2.setText("申请退款");
			view_body.textBody3.setVisibility(View.VISIBLE);
			view_body.textBody3.setText("确认收货");
			view_body.textBody3.setTextColor(context.getResources().getColor(R.color.color_yellow));//设置 文字颜色
			view_body.textBody3.setBackgroundResource(R.drawable.button_yellow_rectangle_stroke);// 设置 背景为黄色带边框矩形
			view_body.textBody2.setOnClickListener(new MyOnclickListenner(Event_index.APPRDrawback, myList.get(position)));
			view_body.textBody3.setOnClickListener(new MyOnclickListenner(Event_index.ConfirmReceipt, myList.get(position)));
			view_body.textBody1.setOnClickListener(new MyOnclickListenner(Event_index.CheckDistribution, myList.get(position)));
			break;
		case "交易成功":
			view_body.textBody1.setVisibility(View.GONE);
			view_body.textBody2.setVisibility(View.VISIBLE);
			view_body.textBody2.setText("申请售后");
			view_body.textBody3.setVisibility(View.VISIBLE);
			view_body.textBody3.setText("评价");
			view_body.textBody3.setTextColor(context.getResources().getColor(R.color.color_yellow));//设置 文字颜色
			view_body.textBody3.setBackgroundResource(R.drawable.button_yellow_rectangle_stroke);// 设置 背景为黄色带边框矩形
			view_body.textBody2.setOnClickListener(new MyOnclickListenner(Event_index.APPFAfterSale, myList.get(position)));
			view_body.textBody3.setOnClickListener(new MyOnclickListenner(Event_index.Evaluate, myList.get(position)));
			break;
		default:
			break;
		}
	}
	/**
	 * Runs for every body row shown: writes the goods text, then sets each of the three buttons
	 * according to the status so a reused view loses the previous row's buttons.
	 */
	public void setViewHolder_body_styleAndDate(ViewHolder_body view_body,int position){
		view_body.textAttribute.setText(myList.get(position).getAttribute());
		view_body.textDaohuoTime.setText(myList.get(position).getDaohuoTime());
		view_body.textPrice.setText(myList.get(position).getUnitPrice());
		view_body.textShuLiang.setText(myList.get(position).getUnitCount());
		// In the "交易成功" case textBody1 is hidden and textBody2 and textBody3 are shown; in "卖家已发货"
		// all three are shown, each with its own event id.
		switch (myList.get(position).getOrderTypeName()) {
		case "等待买家付款":
			view_body.textBody1.setVisibility(View.GONE);
			view_body.textBody2.setVisibility(View.GONE);
			view_body.textBody3.setVisibility(View.GONE);
			break;
		case "待发货":
			view_body.textBody1.setVisibility(View.GONE);
			view_body.textBody2.setVisibility(View.GONE);
			view_body.textBody3.setVisibility(View.VISIBLE);
			view_body.textBody3.setText("申请退款");
			view_body.textBody3.setTextColor(context.getResources().getColor(R.color.color_black));//设置 文字颜色
			view_body.textBody3.setBackgroundResource(R.drawable.button_black_rectangle_stroke);// 设置 背景为黑色带边框矩形
			view_body.textBody3.setOnClickListener(new MyOnclickListenner(Event_index.APPRDrawback, myList.get(position)));
			break;
		case "卖家已发货":
			view_body.textBody1.setVisibility(View.VISIBLE);
			view_body.textBody1.setText("查看物流");
			view_body.textBody2.setVisibility(View.VISIBLE);
			view_body.textBody2.setText("申请退款");
			view_body.textBody3.setVisibility(View.VISIBLE);
			view_body.textBody3.setText("确认收货");
			view_body.textBody3.setTextColor(context.getResources().getColor(R.color.color_yellow));//设置 文字颜色
			view_body.textBody3.setBackgroundResource(R.drawable.button_yellow_rectangle_stroke);// 设置 背景为黄色带边框矩形
			view_body.textBody2.setOnClickListener(new MyOnclickListenner(Event_index.APPRDrawback, myList.get(position)));
			view_body.textBody3.setOnClickListener(new MyOnclickListenner(Event_index.ConfirmReceipt, myList.get(position)));
			view_body.textBody1.setOnClickListener(new MyOnclickListenner(Event_index.CheckDistribution, myList.get(position)));
			break;
		case "交易成功":
			view_body.textBody1.setVisibility(View.GONE);
			view_body.textBody2.setVisibility(View.VISIBLE);
			view_body.textBody2.setText("申请售后");
			view_body.textBody3.setVisibility(View.VISIBLE);
			view_body.textBody3.setText("评价");
			view_body.textBody3.setTextColor(context.getResources().getColor(R.color.color_yellow));//设置 文字颜色
			view_body.textBody3.setBackgroundResource(R.drawable.button_yellow_rectangle_stroke);// 设置 背景为黄色带边框矩形
			view_body.textBody2.setOnClickListener(new MyOnclickListenner(Event_index.APPFAfterSale, myList.get(position)));
			view_body.textBody3.setOnClickListener(new MyOnclickListenner(Event_index.Evaluate, myList.get(position)));
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Finds the foot's child views and applies a first pass of status styling; only the "等待买家付款"
	 * case sets a text colour and background here.
	 */
	public void setViewHolder_foot(ViewHolder_foot view_foot,View convertView,int position){
		view_foot.textTotalnumber=(TextView)convertView.findViewById(R.id.textTotalnumber);
		view_foot.textTotalprice=(TextView)convertView.findViewById(R.id.textTotalprice);
		view_foot.textOrderId=(TextView)convertView.findViewById(R.id.textOrderId);
		view_foot.textOrderDate=(TextView)convertView.findViewById(R.id.textOrderDate);
		view_foot.textFoot2=(TextView)convertView.findViewById(R.id.textFoot2);
		view_foot.textfoot3=(TextView)convertView.findViewById(R.id.textfoot3);
		view_foot.textFoot1=(TextView)convertView.findViewById(R.id.textFoot1);
		// Statuses outside the four cases leave the foot buttons untouched.
		switch (myList.get(position).getOrderTypeName()) {
		case "等待买家付款":
			view_foot.textFoot1.setText("联系商铺");
			view_foot.textFoot1.setVisibility(View.VISIBLE);
			view_foot.textFoot2.setText("取消订单");
			view_foot.textFoot2.setVisibility(View.VISIBLE);
			view_foot.textfoot3.setText("付款");
			view_foot.textfoot3.setVisibility(View.VISIBLE);
			view_foot.textfoot3.setTextColor(context.getResources().getColor(R.color.color_yellow));//设置 文字颜色
			view_foot.textfoot3.setBackgroundResource(R.drawable.button_yellow_rectangle_stroke);// 设置 背景为黄色带边框矩形
			view_foot.textFoot1.setOnClickListener(new MyOnclickListenner(Event_index.ConnectWholesaler, myList.get(position)));
			view_foot.textFoot2.setOnClickListener(new MyOnclickListenner(Event_index.CanncelOrder, myList.get(position)));
			view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(Event_index.Payment, myList.get(position)));
			break;
		// Hides the first two buttons and makes the third open order detail; the same steps are
		// used for "卖家已发货".
		case "待发货":
			view_foot.textFoot2.setVisibility(View.GONE);
			view_foot.textfoot3.setText("订单详情");
			view_foot.textfoot3.setVisibility(View.VISIBLE);
			view_foot.textFoot1.setVisibility(View.GONE);
			view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(Event_index.OrderDetail, myList.get(position)));
			break;
		case "卖家已发货":
			view_foot.textFoot2.setVisibility(View.GONE);
			view_foot.textfoot3.setText("订单详情");
			view_foot.textfoot3.setVisibility(View.VISIBLE);
			view_foot.textFoot1.setVisibility(View.GONE);
			view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(Event_index.OrderDetail, myList.get(position)));
			break;
		case "交易成功":
			view_foot.textFoot1.setVisibility(View.GONE);
			view_foot.textfoot3.setText("订单详情");
			view_foot.textfoot3.setVisibility(View.VISIBLE);
			view_foot.textFoot2.setText("联系商铺");
			view_foot.textFoot2.setVisibility(View.VISIBLE);
			view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(Event_index.OrderDetail, myList.get(position)));
			view_foot.textFoot2.setOnClickListener(new MyOnclickListenner(Event_index.ConnectWholesaler, myList.get(position)));
			break;
		default:
			break;
		}
	}
	/**
	 * Fills the totals, order id and date, then restyles the buttons; unlike setViewHolder_foot it
	 * also sets the black colour and frame for the order-detail button, so a view first styled
	 * yellow for a payment row is set back.
	 */
	public void setViewHolder_foot_styleAndDate(ViewHolder_foot view_foot,int position){
		// With a goods count of "2" the text reads 共计2件商品.
		view_foot.textTotalnumber.setText("共计" + myList.get(position).getorderInventoryAllGoodCount() + "件商品");
		// With the fixed values 198 and 0 the line reads 合计 : ￥198(含运费￥0).
		view_foot.textTotalprice.setText("合计 : ￥" + myList.get(position).getTotalpriceWithOutCarriage() + "(含运费￥" + myList.get(position).getCarriagePrice() + ")");
		// The order id is appended to an empty string because setText with an int would be taken
		// as a resource id.
		view_foot.textOrderId.setText(myList.get(position).getOrderId() + "");
		view_foot.textOrderDate.setText(myList.get(position).getOrderDate());
		// Each case sets visibility for all buttons it touches, but "待发货" and "卖家已发货" never set
		// textFoot2's text, keeping whatever text it last held.
		switch (myList.get(position).getOrderTypeName()) {
		case "等待买家付款":
			view_foot.textFoot1.setText("联系商铺");
			view_foot.textFoot1.setVisibility(View.VISIBLE);
			view_foot.textFoot2.setText("取消订单");
			view_foot.textFoot2.setVisibility(View.VISIBLE);
			view_foot.textfoot3.setText("付款");
			view_foot.textfoot3.setVisibility(View.VISIBLE);
			view_foot.textfoot3.setTextColor(context.getResources().getColor(R.color.color_yellow));//设置 文字颜色
			view_foot.textfoot3.setBackgroundResource(R.drawable.button_yellow_rectangle_stroke);// 设置 背景为黄色带边框矩形
			view_foot.textFoot1.setOnClickListener(new MyOnclickListenner(Event_index.ConnectWholesaler, myList.get(position)));
			view_foot.textFoot2.setOnClickListener(new MyOnclickListenner(Event_index.CanncelOrder, myList.get(position)));
			view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(Event_index.Payment, myList.get(position)));
			break;
		case "待发货":
			view_foot.textFoot2.setVisibility(View.GONE);
			view_foot.textfoot3.setText("订单详情");
			view_foot.textfoot3.setVisibility(View.VISIBLE);
			view_foot.textFoot1.setVisibility(View.GONE);
			view_foot.textfoot3.setTextColor(context.getResources().getColor(R.color.color_black));//设置 文字颜色
			view_foot.textfoot3.setBackgroundResource(R.drawable.button_black_rectangle_stroke);// 设置 背景为黑色带边框矩形
			view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(Event_index.OrderDetail, myList.get(position)));
			break;
		case "卖家已发货":
			view_foot.textFoot2.setVisibility(View.GONE);
			view_foot.textfoot3.setText("订单详情");
			view_foot.textfoot3.setVisibility(View.VISIBLE);
			view_foot.textFoot1.setVisibility(View.GONE);
			view_foot.textfoot3.setTextColor(context.getResources().getColor(R.color.color_black));//设置 文字颜色
			view_foot.textfoot3.setBackgroundResource(R.drawable.button_black_rectangle_stroke);// 设置 背景为黑色带边框矩形
			view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(Event_index.OrderDetail, myList.get(position)));
			break;
		case "交易成功":
			view_foot.textFoot1.setVisibility(View.GONE);
			view_foot.textfoot3.setText("订单详情");
			view_foot.textfoot3.setVisibility(View.VISIBLE);
			view_foot.textFoot2.setText("联系商铺");
			view_foot.textFoot2.setVisibility(View.VISIBLE);
			view_foot.textfoot3.setTextColor(context.getResources().getColor(R.color.color_black));//设置 文字颜色
			view_foot.textfoot3.setBackgroundResource(R.drawable.button_black_rectangle_stroke);// 设置 背景为黑色带边框矩形
			view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(Event_index.OrderDetail, myList.get(position)));
			view_foot.textFoot2.setOnClickListener(new MyOnclickListenner(Event_index.ConnectWholesaler, myList.get(position)));
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Holder for a head row, kept as a tag on the row's view; extending LinearLayout only gives it
	 * a Context constructor, and it is never added to a layout.
	 */
	class ViewHolder_head extends LinearLayout{//头部 包含1个商户名字textWholesaler，一个订单状态TextView textOrderType
		ImageView ImageChoose;
		private TextView textWholesaler;
		private TextView  textOrderType;
		private LinearLayout LinearLayoutGoToWholesaler;
		/**
		 * Set on every head bind from the row's wholesaler id.
		 */
		long WholesalerId;
		public ViewHolder_head(Context context) {
			super(context);
		}
	}
	/**
	 * Holder for a body row, tagged under R.id.myOrder_body; textBody1 to textBody3 are the three
	 * status-dependent buttons.
	 */
	class ViewHolder_body extends LinearLayout{ //body 商品内容
		private ImageView  ImageGood;
		private TextView textAttribute;
		private TextView textDaohuoTime;
		private TextView textPrice;
		private TextView textShuLiang;
		int WholesalerId;
		private TextView textBody1;
		private TextView textBody2;
		private TextView textBody3;
		public ViewHolder_body(Context context) {
			super(context);
		}
	}
	/**
	 * Holder for a foot row, tagged under R.id.myOrder_foot; textFoot1, textFoot2 and textfoot3
	 * are the status-dependent buttons.
	 */
	class ViewHolder_foot extends LinearLayout{//foot小计属性 订单编号等
		int WholesalerId;
		private TextView textTotalnumber;
		private TextView textTotalprice;
		private TextView textOrderId;
		private TextView textOrderDate;
		
		
		private TextView textFoot1;
		private TextView textFoot2;
		private TextView textfoot3;
		public ViewHolder_foot(Context context) {
			super(context);
		}
		
	}
	 /**
	  * Click handler shared by all row buttons; each instance is bound to one event id and one
	  * display row.
	  */
	 class MyOnclickListenner implements View.OnClickListener  {
		 int EventId;
		 MyOrderDisplayAid orderDisplayAid;//界面数据模型
			/**
			 * The row is held by reference, so the ids sent are read at click time from that row
			 * object.
			 */
			public MyOnclickListenner(int EventId, MyOrderDisplayAid orderDisplayAid) {
				this.EventId = EventId;
		        this.orderDisplayAid=orderDisplayAid;
			}
			@Override
			public void onClick(View v) {
				// A new Message is made for each click; what is always 1, so the receiving Handler
				// tells events apart only by the EventId in the Bundle.
				Message msg=new Message();
				msg.what=1;
				Bundle b=new Bundle();
				b.putInt("EventId", EventId);
				// Case labels must be compile-time constants and distinct, so each Event_index
				// value used here selects exactly one branch; unknown ids send only EventId.
				switch (EventId) {//按事件类型附加参数，然后交给Handler处理
				// Go-to-wholesaler and contact-wholesaler send only WholesalerId, for example 2144
				// from a head row or 343434 from a foot row.
				case Event_index.GoToWholesaler:
					b.putLong("WholesalerId",orderDisplayAid.getWholesalerId());
					break;
				// Body-row actions add orderId and DetailSonOrderId, so the receiver can tell
				// which goods kind was tapped, for example sub-order 11112 for the second kind.
				case Event_index.CheckDistribution:
					b.putLong("WholesalerId",orderDisplayAid.getWholesalerId());
					b.putLong("orderId", orderDisplayAid.getOrderId());
					b.putLong("DetailSonOrderId", orderDisplayAid.getDetailSonOrderId());
					break;
				case Event_index.APPRDrawback:
					b.putLong("WholesalerId",orderDisplayAid.getWholesalerId());
					b.putLong("orderId", orderDisplayAid.getOrderId());
					b.putLong("DetailSonOrderId", orderDisplayAid.getDetailSonOrderId());
					break;
				case Event_index.ConfirmReceipt:
					b.putLong("WholesalerId",orderDisplayAid.getWholesalerId());
					b.putLong("orderId", orderDisplayAid.getOrderId());
					b.putLong("DetailSonOrderId", orderDisplayAid.getDetailSonOrderId());
					break;
				// Order-level actions from the foot, here and for cancel and payment, send
				// WholesalerId and orderId but no sub-order id.
				case Event_index.OrderDetail:
					b.putLong("WholesalerId",orderDisplayAid.getWholesalerId());
					b.putLong("orderId", orderDisplayAid.getOrderId());
					break;
				case Event_index.APPFAfterSale:
					b.putLong("WholesalerId",orderDisplayAid.getWholesalerId());
					b.putLong("orderId", orderDisplayAid.getOrderId());
					b.putLong("DetailSonOrderId", orderDisplayAid.getDetailSonOrderId());
					break;
				case Event_index.Evaluate:
					b.putLong("WholesalerId",orderDisplayAid.getWholesalerId());
					b.putLong("orderId", orderDisplayAid.getOrderId());
					b.putLong("DetailSonOrderId", orderDisplayAid.getDetailSonOrderId());
					break;
				case Event_index.ConnectWholesaler:
					b.putLong("WholesalerId",orderDisplayAid.getWholesalerId());
					break;
				case Event_index.CanncelOrder:
					b.putLong("WholesalerId",orderDisplayAid.getWholesalerId());
					b.putLong("orderId", orderDisplayAid.getOrderId());
					break;
				case Event_index.Payment:
					b.putLong("WholesalerId",orderDisplayAid.getWholesalerId());
					b.putLong("orderId", orderDisplayAid.getOrderId());
					break;
				default:
					break;
				}
				msg.setData(b);
				// sendMessage queues the message on the Handler's Looper, so the action runs later
				// on that thread, not inside this click call.
				myhandler.sendMessage(msg);
				}
	 }
}
