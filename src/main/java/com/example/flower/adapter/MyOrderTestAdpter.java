/*
 * Turns a list of order beans into a flat list of display rows and shows them in a ListView using
 * three row layouts: an order head, one body row per goods kind, and an order foot. setFileList
 * must run before the list asks for rows, because getCount, getItemViewType and getView all read
 * myList, which is only filled there. getView picks a layout by row type, keeps a view holder as a
 * keyed tag on the row view, then sets labels, button visibility and click listeners from the
 * row's order type name. Clicks are not acted on here: each listener packs an event id and the
 * row's ids into a Bundle and posts it to the Handler given to the constructor.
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

public class MyOrderTestAdpter extends BaseAdapter{
	/**
	 * Overwritten on every getView call with freshly inflated layouts; they carry no state between
	 * rows.
	 */
	View head, body, foot;
	/**
	 * Holds the last list passed to setFileList; rows are always read from myList, not from this
	 * list.
	 */
	List<MyOrderBean> OrderBeans;
	/**
	 * Flat display rows whose indexes are the adapter positions. The list is only ever appended
	 * to, so calling setFileList twice shows the second list after the first.
	 */
	List<MyOrderDisplayAid> myList = new ArrayList<MyOrderDisplayAid>();
	Context context;
	/**
	 * Receives every button-click Message built by MyOnclickListenner, so it must be set before
	 * any row is clicked.
	 */
	private Handler myhandler;

	public MyOrderTestAdpter(Context context, Handler myhandler) {
		this.context = context;
		this.myhandler = myhandler;
	}

	/**
	 * Builds rows but does not call notifyDataSetChanged, so a list already on screen is redrawn
	 * only when the caller does that. A null list throws when the converter asks for its iterator.
	 */
	public void setFileList(List<MyOrderBean> OrderBeans) {
		this.OrderBeans = OrderBeans;
		convertToMyOrderDisplayAid(OrderBeans);
	}

	// Each order becomes a head row (type 0), one body row per goods kind (type 1) and a foot row (type 2)
	private void convertToMyOrderDisplayAid(
			List<MyOrderBean> OrderBeans) {
		MyOrderBean orderBean;
		Iterator<MyOrderBean> iter = OrderBeans.iterator();
		while (iter.hasNext()) {
			orderBean = iter.next();

			// The head row carries wholesaler id 2144, which is what GoToWholesaler sends from
			// this row.
			myList.add(new MyOrderDisplayAid(orderBean.getOrderId(), 0)
					.setWholesaler("示例商户")
					.setOrderTypeName(orderBean.getOrderTypeName())
					.setWholesalerId(2144L));
			
			// Example: an order with kind count 2 yields head, body (DetailSonOrderId 11111), body
			// (11112), foot, so two such orders give 8 rows at positions 0 to 7. A count of 0 or
			// less adds no body rows, leaving head directly followed by foot.
			for (int i = 0; i < orderBean.getOrderInventoryKindCount(); i++) {
				myList.add(new MyOrderDisplayAid(orderBean.getOrderId(), 1)
						.setGoodsImage("").setAttribute("玫瑰 黑玫 卡罗拉 A级 20支/扎")
						.setDaohuoTime("到货时间 : 2015-11-27").setUnitPrice("￥ 99.00")
						.setUnitCount("2X")
						.setOrderTypeName(orderBean.getOrderTypeName())
						.setWholesalerId(3432423L).setDetailSonOrderId(11111+i).setWholesaler("示例商户"));	
			}

			// The foot's goods count is the kind count turned into a string; its date, prices and
			// wholesaler id 343434 are fixed literals, so foot-row clicks send 343434 rather than
			// the head's id.
			myList.add(new MyOrderDisplayAid(orderBean.getOrderId(), 2)
					.setOrderDate("2015-11-26 18:19:00").setWholesalerId(343434L)
					.setorderInventoryAllGoodCount(
							""+orderBean.getOrderInventoryKindCount())
					.setTotalpriceWithOutCarriage("198")
					.setCarriagePrice("0")
					.setOrderTypeName(orderBean.getOrderTypeName()));
		}
	}

	/**
	 * Returns a string only for body rows (type 1), built from the row's wholesaler name; head and
	 * foot rows give null. A position outside myList throws IndexOutOfBoundsException.
	 */
	public String getUrl(int position){
		if(myList.get(position).getItemType() == 1 )
		  return "http:babababa+"+ myList.get(position).getWholesaler();

		return null;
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
		// The position doubles as the id, so ids shift whenever rows are added before a given row.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Values are 0, 1 or 2, as set in convertToMyOrderDisplayAid, and must stay below
		// getViewTypeCount.
		return myList.get(position).getItemType();
	}

	@Override
	public int getViewTypeCount() {
		// Covers the three row types 0, 1 and 2; ListView requires every getItemViewType result to
		// be smaller than this count, and recycles views separately per type.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// All three layouts are inflated on each call and only the one matching the row type is
		// returned when a new view is needed. Inflating with a null parent means the layout's root
		// layout parameters are not applied.
		head = LayoutInflater.from(context).inflate(
				R.layout.item_myorder_head_element, null);
		body = LayoutInflater.from(context).inflate(
				R.layout.item_myorder_body_element, null);
		foot = LayoutInflater.from(context).inflate(
				R.layout.item_myorder_foot_element, null);

		ViewHolder_head view_head = null;
		ViewHolder_body view_body = null;
		ViewHolder_foot view_foot = null;

		int type = myList.get(position).getItemType();

		// View holders are kept as tags keyed by row type
		if (convertView == null) {
			// First use of a view: look up its children once through the setViewHolder_* lookup
			// methods and store the holder under a resource-id key, which View.setTag(int, Object)
			// requires.
			switch (type) {
			case 0:
				convertView = head;
				view_head = new ViewHolder_head(context);
				setViewHolder_head_initialization(view_head, convertView,position);
				convertView.setTag(R.id.myOrder_head, view_head);
				  
				break;
			case 1:
				convertView = body;
				view_body = new ViewHolder_body(context);
				setViewHolder_body(view_body, convertView,position);
				convertView.setTag(R.id.myOrder_body, view_body);
				break;
			case 2:
				convertView = foot;
				view_foot = new ViewHolder_foot(context);
				setViewHolder_foot(view_foot, convertView,position);
				convertView.setTag(R.id.myOrder_foot, view_foot);
				break;
			}
		} else {
			switch (type) {
			case 0:
				// A recycled view that has no holder under this type's key is replaced by the
				// newly inflated layout for this type.
				if (convertView.getTag(R.id.myOrder_head) == null) {
					convertView = head;
					view_head = new ViewHolder_head(context);
					setViewHolder_head_initialization(view_head, convertView,position);
					convertView.setTag(R.id.myOrder_head, view_head);
				} else {
					view_head = (ViewHolder_head) convertView
							.getTag(R.id.myOrder_head);
				}

				break;
			case 1:
				if (convertView.getTag(R.id.myOrder_body) == null) {
					convertView = body;
					view_body = new ViewHolder_body(context);
					convertView.setTag(R.id.myOrder_body, view_body);
				} else {
					view_body = (ViewHolder_body) convertView
							.getTag(R.id.myOrder_body);
				}
				break;
			case 2:
				if (convertView.getTag(R.id.myOrder_foot) == null) {
					convertView = foot;
					view_foot = new ViewHolder_foot(context);
					convertView.setTag(R.id.myOrder_foot, view_foot);
				} else {
					view_foot = (ViewHolder_foot) convertView
							.getTag(R.id.myOrder_foot);
				}
				break;
			}
		}
		// This binding step runs for new and recycled views alike, so every label, visibility and
		// listener it sets must be set each time to clear what the previous row left behind.
		switch (type) {
		case 0:
			setViewHolder_head_setDataAndStyle(view_head,position);
			break;
		case 1:
			setViewHolder_body_styleAndDate(view_body, position);
			break;
		case 2:
			setViewHolder_foot_styleAndDate(view_foot,position);
			break;
		}  
		return convertView;
	}

	public void setViewHolder_head_initialization(
			ViewHolder_head view_head, View convertView,int position) {
		view_head.textWholesaler = (TextView) convertView.findViewById(R.id.textWholesaler);
		view_head.textOrderType = (TextView) convertView.findViewById(R.id.textOrderType);
		view_head.LinearLayoutGoToWholesaler = (LinearLayout) convertView.findViewById(R.id.LinearLayoutGoToWholesaler);
	}
	
	/**
	 * Binds head data; a new listener is made on every bind so a click always refers to the row
	 * now shown, not the one that first used this view.
	 */
	public void setViewHolder_head_setDataAndStyle(
			ViewHolder_head view_head,int position) {
		view_head.WholesalerId = myList.get(position).getWholesalerId();
		view_head.textOrderType.setText(myList.get(position).getOrderTypeName());
		view_head.LinearLayoutGoToWholesaler.setOnClickListener(new MyOnclickListenner(Event_index.GoToWholesaler, myList.get(position)));
	}

	public void setViewHolder_body(ViewHolder_body view_body, View convertView,int position) {
		view_body.ImageGood = (ImageView) convertView.findViewById(R.id.ImageGood);
		view_body.textAttribute = (TextView) convertView.findViewById(R.id.textAttribute);
		view_body.textDaohuoTime = (TextView) convertView.findViewById(R.id.textDaohuoTime);
		view_body.textPrice = (TextView) convertView.findViewById(R.id.textPrice);
		view_body.textShuLiang = (TextView) convertView.findViewById(R.id.textShuLiang);
		view_body.textBody1 = (TextView) convertView.findViewById(R.id.textBody1);
		view_body.textBody2 = (TextView) convertView.findViewById(R.id.textBody2);
		view_body.textBody3 = (TextView) convertView.findViewById(R.id.textBody3);
	}
	
	public void setViewHolder_body_styleAndDate(
			ViewHolder_body view_body,int position) {
		view_body.WholesalerId = myList.get(position).getWholesalerId();
		// A switch on a String throws NullPointerException if the order type name is null. Each
		// case sets the visibility of the buttons it shows, because a recycled row keeps the
		// previous row's state; a name matching no case leaves the buttons exactly as the recycled
		// view had them.
		switch (myList.get(position).getOrderTypeName()) {
		case "交易成功":
			// In this status the first button is hidden, but its old listener stays attached;
			// hiding it keeps it from being clicked.
			view_body.textBody1.setVisibility(View.GONE);
			view_body.textBody2.setText("申请售后");
			view_body.textBody2.setVisibility(View.VISIBLE);
			view_body.textBody3.setText("评价");
			view_body.textBody3.setVisibility(View.VISIBLE);
			
			view_body.textBody3.setTextColor(context.getResources().getColor(R.color.color_yellow));
			view_body.textBody3.setBackgroundResource(R.drawable.button_yellow_rectangle_stroke);;
			
			view_body.textBody2.setOnClickListener(new MyOnclickListenner(Event_index.APPFAfterSale, myList.get(position)));
			view_body.textBody3.setOnClickListener(new MyOnclickListenner(Event_index.Evaluate, myList.get(position)));
			break;
		case "卖家已发货":
			// The only body status that shows all three buttons: logistics, refund and receipt
			// confirmation, each sending the body row's sub-order id.
			view_body.textBody1.setVisibility(View.VISIBLE);
			view_body.textBody1.setText("查看物流");
			
			view_body.textBody2.setVisibility(View.VISIBLE);
			view_body.textBody2.setText("申请退款");
			
			view_body.textBody3.setVisibility(View.VISIBLE);
			view_body.textBody3.setText("确认收货");
			view_body.textBody3.setTextColor(context.getResources().getColor(R.color.color_yellow));
			view_body.textBody3.setBackgroundResource(R.drawable.button_yellow_rectangle_stroke);
			
			view_body.textBody2.setOnClickListener(new MyOnclickListenner(Event_index.APPRDrawback, myList.get(position)));
			view_body.textBody3.setOnClickListener(new MyOnclickListenner(Event_index.ConfirmReceipt, myList.get(position)));
			
			view_body.textBody1.setOnClickListener(new MyOnclickListenner(Event_index.CheckDistribution, myList.get(position)));
			break;
		// Only the third button is shown, restyled to the black stroke so it does not keep the
		// yellow style from a reused row.
		case "待发货":
			view_body.textBody1.setVisibility(View.GONE);
			view_body.textBody2.setVisibility(View.GONE);
			view_body.textBody3.setVisibility(View.VISIBLE);
			
			view_body.textBody3.setText("申请退款");
			view_body.textBody3.setTextColor(context.getResources().getColor(R.color.color_black));
			view_body.textBody3.setBackgroundResource(R.drawable.button_black_rectangle_stroke);
			
			view_body.textBody3.setOnClickListener(new MyOnclickListenner(Event_index.APPRDrawback, myList.get(position)));
			break;
		// No body buttons are shown for this status, so no listeners are set here.
		case "等待买家付款":
			view_body.textBody1.setVisibility(View.GONE);
			view_body.textBody2.setVisibility(View.GONE);
			view_body.textBody3.setVisibility(View.GONE);
			break;
	      }
	}
	
	public void setViewHolder_foot(ViewHolder_foot view_foot,
			View convertView,int position) {
		view_foot.textTotalnumber = (TextView) convertView.findViewById(R.id.textTotalnumber);
		view_foot.textTotalprice = (TextView) convertView.findViewById(R.id.textTotalprice);
		view_foot.textOrderId = (TextView) convertView.findViewById(R.id.textOrderId);
		view_foot.textOrderDate = (TextView) convertView.findViewById(R.id.textOrderDate);
		view_foot.textFoot2 = (TextView) convertView.findViewById(R.id.textFoot2);
		view_foot.textfoot3 = (TextView) convertView.findViewById(R.id.textfoot3);
		view_foot.textFoot1 = (TextView) convertView.findViewById(R.id.textFoot1);
	}
	
	public void setViewHolder_foot_styleAndDate(
			ViewHolder_foot view_foot, int position) {
		// Same pattern as the body switch: each case sets visibility for the buttons it uses, and
		// unmatched or null names behave as in the body binding.
		switch (myList.get(position).getOrderTypeName()) {
		case "交易成功":
			view_foot.textFoot1.setVisibility(View.GONE);
			
			view_foot.textfoot3.setText("订单详情");
			view_foot.textfoot3.setVisibility(View.VISIBLE);
			
			view_foot.textFoot2.setText("联系商铺");
			view_foot.textFoot2.setVisibility(View.VISIBLE);
			
			view_foot.textfoot3.setTextColor(context.getResources().getColor(R.color.color_black));
			view_foot.textfoot3.setBackgroundResource(R.drawable.button_black_rectangle_stroke);
			
			view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(Event_index.OrderDetail,myList.get(position)));
			view_foot.textFoot2.setOnClickListener(new MyOnclickListenner(Event_index.ConnectWholesaler, myList.get(position)));
			break;
		case "卖家已发货":
			// This case and the next one are identical: only the order-detail button is shown.
			view_foot.textFoot2.setVisibility(View.GONE);
			
			view_foot.textfoot3.setText("订单详情");
			view_foot.textfoot3.setVisibility(View.VISIBLE);
			
			view_foot.textFoot1.setVisibility(View.GONE);
			
			view_foot.textfoot3.setTextColor(context.getResources().getColor(R.color.color_black));
			view_foot.textfoot3.setBackgroundResource(R.drawable.button_black_rectangle_stroke);
			
			view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(Event_index.OrderDetail, myList.get(position)));
			break;
		case "待发货":
			view_foot.textFoot2.setVisibility(View.GONE);
			
			view_foot.textfoot3.setText("订单详情");
			view_foot.textfoot3.setVisibility(View.VISIBLE);
			
			view_foot.textFoot1.setVisibility(View.GONE);
			
			view_foot.textfoot3.setTextColor(context.getResources().getColor(R.color.color_black));
			view_foot.textfoot3.setBackgroundResource(R.drawable.button_black_rectangle_stroke);
			
			view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(Event_index.OrderDetail, myList.get(position)));
			break;
		// The only foot status showing three buttons, with the third one styled yellow to match
		// its payment action.
		case "等待买家付款":
			view_foot.textFoot1.setText("联系商铺");
			view_foot.textFoot1.setVisibility(View.VISIBLE);
			
			view_foot.textFoot2.setText("取消订单");
			view_foot.textFoot2.setVisibility(View.VISIBLE);
			
			view_foot.textfoot3.setText("付款");
			view_foot.textfoot3.setVisibility(View.VISIBLE);
			
			view_foot.textfoot3.setTextColor(context.getResources().getColor(R.color.color_yellow));
			view_foot.textfoot3.setBackgroundResource(R.drawable.button_yellow_rectangle_stroke);
			
			view_foot.textFoot1.setOnClickListener(new MyOnclickListenner(Event_index.ConnectWholesaler, myList.get(position)));
			view_foot.textFoot2.setOnClickListener(new MyOnclickListenner(Event_index.CanncelOrder, myList.get(position)));
			view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(Event_index.Payment, myList.get(position)));
			
			break;
		}
	}

	// Forwards a row button click to the handler with the event id and the ids it needs
	class MyOnclickListenner implements View.OnClickListener {
		int EventId;
		MyOrderDisplayAid orderDisplayAid;

		public MyOnclickListenner(int eventId, MyOrderDisplayAid orderDisplayAid) {
			this.EventId = eventId;
			this.orderDisplayAid = orderDisplayAid;
		}

		@Override
		public void onClick(View v) {
			// Every click uses what = 1, so the handler must tell actions apart by the "EventId"
			// entry in the Bundle.
			Message msg = new Message();
			msg.what = 1;
			Bundle b = new Bundle(); 
			b.putInt("EventId", EventId);
			// Each event adds only the ids it needs. Example: Evaluate on the first body row of
			// order 5 puts WholesalerId 3432423, orderId 5 and DetailSonOrderId 11111.
			// Wholesaler-only events put just the id of the row they came from. An EventId
			// matching no case sends only "EventId".
			switch(EventId){
			   case Event_index.GoToWholesaler: // visit wholesaler
				   b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
				   break;
			   case Event_index.CheckDistribution: // check logistics
				   b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
				   b.putLong("orderId", orderDisplayAid.getOrderId());
				   b.putLong("DetailSonOrderId", orderDisplayAid.getDetailSonOrderId());
				   break;
			   case Event_index.APPRDrawback: // apply for refund
				   b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
				   b.putLong("orderId", orderDisplayAid.getOrderId());
				   b.putLong("DetailSonOrderId", orderDisplayAid.getDetailSonOrderId());	
				   break;
			   case Event_index.ConfirmReceipt: // confirm receipt
				   b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
				   b.putLong("orderId", orderDisplayAid.getOrderId());
				   b.putLong("DetailSonOrderId", orderDisplayAid.getDetailSonOrderId());
				   break;
			   case Event_index.OrderDetail: // order details
				   b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
				   b.putLong("orderId", orderDisplayAid.getOrderId());
				   break;
			   case Event_index.APPFAfterSale: // apply for after-sales
				   b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
				   b.putLong("orderId", orderDisplayAid.getOrderId());
				   b.putLong("DetailSonOrderId", orderDisplayAid.getDetailSonOrderId());
				   break;
			   case Event_index.Evaluate: // evaluate
				   b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
				   b.putLong("orderId", orderDisplayAid.getOrderId());
				   b.putLong("DetailSonOrderId", orderDisplayAid.getDetailSonOrderId());
				   break;
			   case Event_index.ConnectWholesaler: // contact seller
				   b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
				   break;
			   case Event_index.CanncelOrder: // cancel order
				   b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
				   b.putLong("orderId", orderDisplayAid.getOrderId());
				   break;
			   case Event_index.Payment: // payment
				   b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
				   b.putLong("orderId", orderDisplayAid.getOrderId());
				   break;	
			}
			msg.setData(b);
			// sendMessage queues the message on the handler's looper, so the action runs later on
			// that thread, not inside onClick.
			myhandler.sendMessage(msg);
		}
	}

	/**
	 * Extends LinearLayout yet in this adapter serves only as a field holder stored in a tag; a
	 * Context is needed only to satisfy the View constructor.
	 */
	class ViewHolder_head extends LinearLayout {
		/**
		 * Set on each bind from the row data but not read anywhere in this adapter; listeners take
		 * ids from the row object instead.
		 */
		long WholesalerId;
		private TextView textWholesaler;
		private TextView textOrderType;
		private LinearLayout LinearLayoutGoToWholesaler;

		public ViewHolder_head(Context context) {
			super(context);
		}
	}

	class ViewHolder_body extends LinearLayout {
		long WholesalerId;
		private ImageView ImageGood;
		private TextView textAttribute;
		private TextView textDaohuoTime;
		private TextView textPrice;
		private TextView textShuLiang;
		private TextView textBody1;
		private TextView textBody2;
		private TextView textBody3;

		public ViewHolder_body(Context context) {
			super(context);
		}
	}

	class ViewHolder_foot extends LinearLayout {
		/**
		 * Declared int, while the other holders use long; nothing in this adapter assigns or reads
		 * it.
		 */
		int WholesalerId;
		private TextView textTotalnumber;
		private TextView textTotalprice;
		private TextView textOrderId;
		private TextView textOrderDate;
		private TextView textFoot2;
		private TextView textfoot3;
		private TextView textFoot1;

		public ViewHolder_foot(Context context) {
			super(context);
		}
	}
}
