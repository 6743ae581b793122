/*
 * Turns a list of orders into a flat sequence of head, body and foot rows and binds them to three
 * row layouts for a list view. setFileList builds myList through convertToMyOrderDisplayAid, and
 * getCount, getItemViewType and getView then read that list by position, so they all depend on the
 * same row order. getView picks or reuses a row view by the row's type, collects its widgets into
 * a holder object stored as a keyed view tag, then fills text and buttons according to the order's
 * status name. Each visible button gets a MyOnclickListenner that packs an event id and the row's
 * ids into a Bundle and sends it as a Message to the handler passed to the constructor.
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

public class MyOrderAllAdapter extends BaseAdapter {

	Context context;
	List<MyOrderBean> OrderBeans;
	/**
	 * Flattened rows that every position-based method reads. setFileList rebuilds them, so a
	 * position is only meaningful until the next call.
	 */
	List<MyOrderDisplayAid> myList = new ArrayList<MyOrderDisplayAid>();
	/**
	 * Receives every click message; the adapter never handles the events itself.
	 */
	private Handler myhandler;

	/**
	 * Reassigned with freshly inflated layouts at the start of every getView call. Only the one
	 * matching the row type becomes the returned view, and only when no usable recycled view
	 * exists.
	 */
	View head;
	View body;
	View foot;

	/**
	 * The adapter has no rows until setFileList is called. A null handler would only fail when a
	 * button is clicked, at sendMessage.
	 */
	public MyOrderAllAdapter(Context context,
			Handler myhandler) {
		this.context = context;
		this.myhandler = myhandler;
	}

	/**
	 * The list must be non-null, since convertToMyOrderDisplayAid iterates it directly. Observers
	 * are not notified here, so an attached list view shows the new rows only after
	 * notifyDataSetChanged or a similar refresh.
	 */
	public void setFileList(List<MyOrderBean> OrderBeans) {
		this.OrderBeans = OrderBeans;
		myList.clear();
		convertToMyOrderDisplayAid(OrderBeans);
	}

	/**
	 * Each order is flattened into a head row (type 0), one body row per inventory kind (type 1),
	 * then a foot row (type 2). For example, orders with 2 and 3 kinds give 4 + 5 = 9 rows, and
	 * position 4 is the second order's head. setFileList clears myList first, so a second call
	 * replaces the rows already there.
	 */
	private void convertToMyOrderDisplayAid(List<MyOrderBean> orderBeans) {
		// Only getOrderId, getOrderTypeName and getOrderInventoryKindCount are read from each
		// bean; the other row fields are filled with fixed values.
		Iterator<MyOrderBean> iter = orderBeans.iterator();
		while (iter.hasNext()) {
			MyOrderBean orderBean = iter.next();
			myList.add(new MyOrderDisplayAid(orderBean.getOrderId(), 0)
					.setWholesaler("示例鲜花批发")
					.setOrderTypeName(orderBean.getOrderTypeName())
					.setWholesalerId(2144));
			// A count of zero or less adds no body rows, which leaves the order as just a head and
			// a foot. Each body row's DetailSonOrderId is its index plus 11111, so the first kind
			// gets 11111 and the third gets 11113.
			for (int i = 0; i < orderBean.getOrderInventoryKindCount(); i++) {
				myList.add(new MyOrderDisplayAid(orderBean.getOrderId(), 1)
						.setGoodsImage("")
						.setAttribute("玫瑰 黑玫 卡罗拉 A级 20支/扎")
						.setDaohuoTime("到货时间 : 2015-11-27").setUnitPrice("￥ 99.00")
						.setUnitCount("2X")
						.setOrderTypeName(orderBean.getOrderTypeName())
						.setWholesalerId(3432423)
						.setDetailSonOrderId(i+11111)
						.setWholesaler("示例鲜花批发"));
			}
			// The foot stores the kind count as text for the total line. Head and foot rows never
			// set DetailSonOrderId, and none of the events their buttons send read it.
			myList.add(new MyOrderDisplayAid(orderBean.getOrderId(), 2)
					.setOrderDate("2015-11-26 18:19:00").setWholesalerId(343434)
					.setorderInventoryAllGoodCount("" + orderBean.getOrderInventoryKindCount())
					.setTotalpriceWithOutCarriage("198").setCarriagePrice("0")
					.setOrderTypeName(orderBean.getOrderTypeName()));
		}
	}

	/**
	 * Only body rows (type 1) yield a string, built by appending the row's wholesaler name. Head
	 * and foot positions return null, so callers must check the result. An out-of-range position
	 * throws from List.get.
	 */
	public String getUrl(int position) {
		if (myList.get(position).getItemType() == 1) {
			return "http:babababa+" + myList.get(position).getWholesaler();
		} else {
			return null;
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
		// The position doubles as the id, so ids are not stable across setFileList calls.
		return position;
	}

	@Override
	public int getItemViewType(int position) {

		// The value must stay within 0..2 to match getViewTypeCount. The list view relies on it to
		// hand back a recycled view of the same type.
		return myList.get(position).getItemType();
	}

	@Override
	public int getViewTypeCount() {
		// Matches the three row kinds made by convertToMyOrderDisplayAid: head, body and foot.
		return 3;
	}

	@Override
	// 在这里获得Viewholder对象 而不是在setViewHoder方法里面
	public View getView(int position, View convertView, ViewGroup parent) {
		// All three layouts are inflated on every call, whatever the type. Inflating with a null
		// parent means layout params declared on the XML root are not applied.
		head = LayoutInflater.from(context).inflate(
				R.layout.item_myorder_head_element, null);
		body = LayoutInflater.from(context).inflate(
				R.layout.item_myorder_body_element, null);
		foot = LayoutInflater.from(context).inflate(
				R.layout.item_myorder_foot_element, null);

		ViewHolder_head view_head = null;
		ViewHolder_body view_body = null;
		ViewHolder_foot view_foot = null;

		// The row type decides both which fresh layout is used and which R.id tag key holds the
		// holder, so each row type keeps its own key.
		int type = myList.get(position).getItemType();
		// With no recycled view, a fresh layout is taken and its widgets are looked up once into a
		// new holder. The holder is then stored as a keyed tag for later reuse.
		if (convertView == null) {

			switch (type) {
			case 0:
				convertView = head;
				view_head = new ViewHolder_head(context);
				setViewHolder_head_initialization(view_head, convertView,
						position);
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
				break;
			default:
				break;
			}
		} else {
			// A recycled view is reused only if it carries the holder tag for this row's type;
			// otherwise it is replaced by the fresh layout. This way a head view is never filled
			// as a body row.
			switch (type) {
			case 0:
				if (convertView.getTag(R.id.myOrder_head) == null) {
					convertView = head;
					view_head = new ViewHolder_head(context);
					setViewHolder_head_initialization(view_head, convertView,
							position);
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
					setViewHolder_body(view_body, convertView, position);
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
					setViewHolder_foot(view_foot, convertView, position);
					convertView.setTag(R.id.myOrder_foot, view_foot);
				} else {
					view_foot = (ViewHolder_foot) convertView
							.getTag(R.id.myOrder_foot);
				}
				break;
			default:
				break;
			}
		}

		// Binding runs on every call, for new and recycled views alike, because a recycled view
		// still shows the previous position's text, visibility and listeners. A type outside 0..2
		// leaves the holders null, and the view is returned unbound.
		switch (type) {
		case 0:
			setViewHolder_head_setDataAndStyle(view_head, position);
			break;
		case 1:
			setViewHolder_body_styleAndDate(view_body, position);
			break;
		case 2:
			setViewHolder_foot_styleAndDate(view_foot, position);
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Called once per new head view. The widgets found here are reused by
	 * setViewHolder_head_setDataAndStyle on every later bind.
	 */
	public void setViewHolder_head_initialization(ViewHolder_head view_head,
			View convertView, int position) {
		// 获取各个控件并把它们封装在Viewholder_head中
		view_head.textWholesaler = (TextView) convertView
				.findViewById(R.id.textWholesaler);
		view_head.textOrderType = (TextView) convertView
				.findViewById(R.id.textOrderType);
		view_head.LinearLayoutGoToWholesaler = (LinearLayout) convertView
				.findViewById(R.id.LinearLayoutGoToWholesaler);
	}

	/**
	 * The listener holds the row object at this position, so a click reports the ids from the most
	 * recent bind, not from when the view was created.
	 */
	public void setViewHolder_head_setDataAndStyle(ViewHolder_head view_head,
			int position) {

		view_head.WholesalerId = myList.get(position).getWholesalerId();
		view_head.textWholesaler.setText(myList.get(position).getWholesaler());
		view_head.textOrderType.setText(myList.get(position)
				.getOrderTypeName());

		view_head.LinearLayoutGoToWholesaler
				.setOnClickListener(new MyOnclickListenner(Event_index.GoToWholesaler, myList
						.get(position)));
	}

	/**
	 * Called once per new body view. The image view is looked up, but no bind step in the adapter
	 * sets its content.
	 */
	public void setViewHolder_body(ViewHolder_body view_body, View convertView,
			int position) {
		// 获取各个控件并把它们封装在Viewholder_body中
		view_body.ImageGood = (ImageView) convertView
				.findViewById(R.id.ImageGood);

		view_body.textAttribute = (TextView) convertView
				.findViewById(R.id.textAttribute);
		view_body.textDaohuoTime = (TextView) convertView
				.findViewById(R.id.textDaohuoTime);
		view_body.textPrice = (TextView) convertView
				.findViewById(R.id.textPrice);
		view_body.textShuLiang = (TextView) convertView
				.findViewById(R.id.textShuLiang);

		view_body.textBody1 = (TextView) convertView
				.findViewById(R.id.textBody1);
		view_body.textBody2 = (TextView) convertView
				.findViewById(R.id.textBody2);
		view_body.textBody3 = (TextView) convertView
				.findViewById(R.id.textBody3);

	}

	/**
	 * Buttons are shown or hidden per status because a recycled body view keeps whatever state the
	 * last row left. A status outside the four cases changes none of the three buttons, and a null
	 * status name makes the String switch throw NullPointerException.
	 */
	public void setViewHolder_body_styleAndDate(ViewHolder_body view_body,
			int position) {
		view_body.textAttribute.setText(myList.get(position).getAttribute());
		view_body.textDaohuoTime.setText(myList.get(position).getDaohuoTime());
		view_body.textPrice.setText(myList.get(position).getUnitPrice());
		view_body.textShuLiang.setText(myList.get(position).getUnitCount());

		// 当进行刷新或者其他控件点击时 这个方法会被触发 所以他是需要不断重新设置
		view_body.WholesalerId = myList.get(position).getWholesalerId();

		// For example, 卖家已发货 shows all three buttons, which send CheckDistribution, APPRDrawback
		// and ConfirmReceipt. 等待买家付款 hides them all and attaches no listeners.
		switch (myList.get(position).getOrderTypeName()) {
		case "交易成功":
			view_body.textBody1.setVisibility(View.GONE);
			view_body.textBody2.setText("申请售后");
			view_body.textBody2.setVisibility(View.VISIBLE);

			view_body.textBody3.setText("评价");
			view_body.textBody3.setVisibility(View.VISIBLE);
			view_body.textBody3.setTextColor(context.getResources().getColor(
					R.color.color_yellow));
			view_body.textBody3
					.setBackgroundResource(R.drawable.button_yellow_rectangle_stroke);

			view_body.textBody2
					.setOnClickListener(new MyOnclickListenner(Event_index.APPFAfterSale, myList
							.get(position)));
			view_body.textBody3
					.setOnClickListener(new MyOnclickListenner(Event_index.Evaluate, myList
							.get(position)));
			break;
		case "卖家已发货":
			view_body.textBody1.setVisibility(View.VISIBLE);
			view_body.textBody1.setText("查看物流");
			view_body.textBody2.setVisibility(View.VISIBLE);
			view_body.textBody2.setText("申请退款");
			view_body.textBody3.setVisibility(View.VISIBLE);
			view_body.textBody3.setText("确认收货");
			view_body.textBody3.setTextColor(context.getResources().getColor(
					R.color.color_yellow));
			view_body.textBody3
					.setBackgroundResource(R.drawable.button_yellow_rectangle_stroke);
			view_body.textBody2
					.setOnClickListener(new MyOnclickListenner(Event_index.APPRDrawback, myList
							.get(position)));
			view_body.textBody3
					.setOnClickListener(new MyOnclickListenner(Event_index.ConfirmReceipt, myList
							.get(position)));
			view_body.textBody1
					.setOnClickListener(new MyOnclickListenner(Event_index.CheckDistribution, myList
							.get(position)));
			break;
		case "待发货":
			// 后开始的属性将”遮住“前面的属性

			view_body.textBody1.setVisibility(View.GONE);
			view_body.textBody2.setVisibility(View.GONE);
			// Only the third button is shown here, and it carries the refund event that the
			// previous case put on the second button. Its color and border are switched to black
			// so that a recycled yellow style does not remain.
			view_body.textBody3.setVisibility(View.VISIBLE);
			view_body.textBody3.setText("申请退款");
			view_body.textBody3.setTextColor(context.getResources().getColor(
					R.color.color_black));
			view_body.textBody3
					.setBackgroundResource(R.drawable.button_black_rectangle_stroke);
			view_body.textBody3
					.setOnClickListener(new MyOnclickListenner(Event_index.APPRDrawback, myList
							.get(position)));
			break;
		case "等待买家付款":
			view_body.textBody1.setVisibility(View.GONE);
			view_body.textBody2.setVisibility(View.GONE);
			view_body.textBody3.setVisibility(View.GONE);

			break;

		}
	}

	/**
	 * Called once per new foot view to collect its seven text widgets into the holder.
	 */
	public void setViewHolder_foot(ViewHolder_foot view_foot,
			View convertView, int position) {
		// 获取各个控件并把它们封装在Viewholder_foot中
		view_foot.textTotalnumber = (TextView) convertView
				.findViewById(R.id.textTotalnumber);
		view_foot.textTotalprice = (TextView) convertView
				.findViewById(R.id.textTotalprice);
		view_foot.textOrderId = (TextView) convertView
				.findViewById(R.id.textOrderId);
		view_foot.textOrderDate = (TextView) convertView
				.findViewById(R.id.textOrderDate);

		view_foot.textFoot2 = (TextView) convertView
				.findViewById(R.id.textFoot2);
		view_foot.textfoot3 = (TextView) convertView
				.findViewById(R.id.textfoot3);

		view_foot.textFoot1 = (TextView) convertView
				.findViewById(R.id.textFoot1);
	}

	/**
	 * For a foot row built from an order with 3 inventory kinds, the count line reads 共计3件商品. The
	 * price line joins the stored total and carriage strings as 合计 : ￥198(含运费￥0).
	 */
	public void setViewHolder_foot_styleAndDate(ViewHolder_foot view_foot,
			int position) {
		view_foot.textTotalnumber.setText("共计" + myList.get(position).getorderInventoryAllGoodCount() + "件商品");
		view_foot.textTotalprice.setText("合计 : ￥" + myList.get(position).getTotalpriceWithOutCarriage() + "(含运费￥" + myList.get(position).getCarriagePrice() + ")");
		view_foot.textOrderId.setText(myList.get(position).getOrderId() + "");
		view_foot.textOrderDate.setText(myList.get(position).getOrderDate());

		// Every case sets textfoot3's text, color, border and listener, since a recycled foot view
		// may still carry another status's yellow or black style. Only the unpaid case shows all
		// three buttons.
		switch (myList.get(position).getOrderTypeName()) {
		case "交易成功":
			view_foot.textFoot1.setVisibility(View.GONE);
			view_foot.textfoot3.setText("订单详情");
			view_foot.textfoot3.setVisibility(View.VISIBLE);
			view_foot.textFoot2.setText("联系商铺");
			view_foot.textFoot2.setVisibility(View.VISIBLE);

			view_foot.textfoot3.setTextColor(context.getResources().getColor(
					R.color.color_black));
			view_foot.textfoot3
					.setBackgroundResource(R.drawable.button_black_rectangle_stroke);

			view_foot.textfoot3
					.setOnClickListener(new MyOnclickListenner(Event_index.OrderDetail, myList
							.get(position)));
			view_foot.textFoot2.setOnClickListener(new MyOnclickListenner(Event_index.ConnectWholesaler,
					myList.get(position)));
			break;

		case "卖家已发货":
			view_foot.textFoot2.setVisibility(View.GONE);
			view_foot.textfoot3.setText("订单详情");
			view_foot.textfoot3.setVisibility(View.VISIBLE);
			view_foot.textFoot1.setVisibility(View.GONE);

			view_foot.textfoot3.setTextColor(context.getResources().getColor(
					R.color.color_black));
			view_foot.textfoot3
					.setBackgroundResource(R.drawable.button_black_rectangle_stroke);

			view_foot.textfoot3
					.setOnClickListener(new MyOnclickListenner(Event_index.OrderDetail, myList
							.get(position)));
			break;
		case "待发货":
			view_foot.textFoot2.setVisibility(View.GONE);
			view_foot.textfoot3.setText("订单详情");
			view_foot.textfoot3.setVisibility(View.VISIBLE);
			view_foot.textFoot1.setVisibility(View.GONE);

			view_foot.textfoot3.setTextColor(context.getResources().getColor(
					R.color.color_black));
			view_foot.textfoot3
					.setBackgroundResource(R.drawable.button_black_rectangle_stroke);

			view_foot.textfoot3
					.setOnClickListener(new MyOnclickListenner(Event_index.OrderDetail, myList
							.get(position)));
			break;
		case "等待买家付款":
			view_foot.textFoot1.setText("联系商铺");
			view_foot.textFoot1.setVisibility(View.VISIBLE);
			view_foot.textFoot2.setText("取消订单");
			view_foot.textFoot2.setVisibility(View.VISIBLE);
			view_foot.textfoot3.setText("付款");
			view_foot.textfoot3.setVisibility(View.VISIBLE);

			view_foot.textfoot3.setTextColor(context.getResources().getColor(
					R.color.color_yellow));
			view_foot.textfoot3
					.setBackgroundResource(R.drawable.button_yellow_rectangle_stroke);

			view_foot.textFoot1.setOnClickListener(new MyOnclickListenner(Event_index.ConnectWholesaler,
					myList.get(position)));
			view_foot.textFoot2.setOnClickListener(new MyOnclickListenner(Event_index.CanncelOrder,
					myList.get(position)));
			view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(Event_index.Payment,
					myList.get(position)));
			break;

		}
	}

	/**
	 * Holder objects extend LinearLayout and take a Context, but the adapter only uses them as
	 * field containers kept in view tags, never adding them to a layout.
	 */
	class ViewHolder_head extends LinearLayout {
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
		private TextView textShuLiang;
		private TextView textPrice;
		private TextView textBody1;
		private TextView textBody2;
		private TextView textBody3;

		public ViewHolder_body(Context context) {
			super(context);
		}
	}

	class ViewHolder_foot extends LinearLayout {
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
	 * A new listener is created for each button on each bind, holding the event id and the row it
	 * was bound with.
	 */
	class MyOnclickListenner implements View.OnClickListener {

		int EventId;
		MyOrderDisplayAid orderDisplayAid;

		public MyOnclickListenner(
				int EventId, MyOrderDisplayAid orderDisplayAid) {
			this.EventId = EventId;
			this.orderDisplayAid = orderDisplayAid;
		}

		@Override
		public void onClick(View v) {
			// Every message uses what = 1 and carries EventId. The event decides which other ids
			// go into the Bundle, so the handler must read only the keys that event supplies.
			Message msg = new Message();
			msg.what = 1;
			Bundle b = new Bundle();
			b.putInt("EventId", EventId);
			switch (EventId) {
			case Event_index.GoToWholesaler:		//----------->跳转到商铺
				b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
				break;
			// Per-item events add DetailSonOrderId, which only body rows set. The order-level and
			// shop-level events leave it out.
			case Event_index.CheckDistribution:		//----------->查看物流
				b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
				b.putLong("orderId", orderDisplayAid.getOrderId());
				b.putLong("DetailSonOrderId",
						orderDisplayAid.getDetailSonOrderId());
				break;
			case Event_index.APPRDrawback:		//----------->申请退款
				b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
				b.putLong("orderId", orderDisplayAid.getOrderId());
				b.putLong("DetailSonOrderId",
						orderDisplayAid.getDetailSonOrderId());
				break;
			case Event_index.ConfirmReceipt:		//----------->确认收货
				b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
				b.putLong("orderId", orderDisplayAid.getOrderId());
				b.putLong("DetailSonOrderId",
						orderDisplayAid.getDetailSonOrderId());
				break;
			case Event_index.OrderDetail:		//----------->跳转到订单详情
				b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
				b.putLong("orderId", orderDisplayAid.getOrderId());
				break;
			case Event_index.APPFAfterSale:		//----------->申请售后
				b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
				b.putLong("orderId", orderDisplayAid.getOrderId());
				b.putLong("DetailSonOrderId",
						orderDisplayAid.getDetailSonOrderId());
				break;
			case Event_index.Evaluate:		//----------->对某件商品评价
				b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
				b.putLong("orderId", orderDisplayAid.getOrderId());
				b.putLong("DetailSonOrderId",
						orderDisplayAid.getDetailSonOrderId());
				break;
			case Event_index.ConnectWholesaler:		//----------->联系商铺
				b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
				break;
			case Event_index.CanncelOrder:		//----------->取消订单
				b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
				b.putLong("orderId", orderDisplayAid.getOrderId());
				break;
			case Event_index.Payment:	//----------->付款
				b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
				b.putLong("orderId", orderDisplayAid.getOrderId());
				break;
			// An unknown event still sends a message that carries only EventId.
			default:
				break;
			}
			msg.setData(b);
			// sendMessage queues the message on the handler's Looper, so it is handled later, not
			// inside onClick.
			myhandler.sendMessage(msg);
		}

	}
}
