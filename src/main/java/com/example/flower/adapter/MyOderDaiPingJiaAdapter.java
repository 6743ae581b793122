/*
 * Turns a list of MyOrderBean orders into a flat list of display rows and shows them in a list
 * view through three row layouts: a shop header, one row per goods kind, and an order footer.
 * setFileList rebuilds myList, which every adapter method indexes by position. getView inflates or
 * reuses a row, finds its child views once through the matching setViewHolder_* lookup method,
 * then fills text and button state through the matching bind method. Each button gets a
 * MyOnclickListenner that packs an event id and ids from its row into a Bundle and posts it to the
 * Handler passed to the constructor, so the screen owning that Handler carries out the action.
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

/**
 * A BaseAdapter whose rows come from myList rather than directly from the orders; getViewTypeCount
 * and getItemViewType let the list keep a separate recycling bucket for each of the three layouts.
 */
public class MyOderDaiPingJiaAdapter extends BaseAdapter {
    /**
     * The last list passed to setFileList; rows are built from it right away, and getView reads
     * only myList.
     */
    List<MyOrderBean> OrderBeans;
    private Handler myhandler;
    /**
     * Flattened rows in display order: each order that qualifies adds one type 0 row, zero or more
     * type 1 rows and one type 2 row, so the rows of one order sit next to each other.
     */
    List<MyOrderDisplayAid> myList = new ArrayList<>();
    Context context;
    /**
     * Fresh inflations of the three layouts, overwritten on every getView call; only the one
     * matching the row type is used when a new row view is needed.
     */
    View head, body, foot;

    /**
     * Every button click reaches myhandler as a Message, so it must be the Handler the hosting
     * screen listens on; context is used for inflation and for colour lookups.
     */
    public MyOderDaiPingJiaAdapter(Context context, Handler myhandler) {
        this.context = context;
        this.myhandler = myhandler;
    }

    /**
     * myList is cleared first, so a second call replaces the rows of the first call rather than
     * adding to them.
     */
    public void setFileList(List<MyOrderBean> OrderBeans) {
        // Rows are built from this list immediately and copy values out of each bean, so later
        // changes to the beans do not show until setFileList runs again.
        this.OrderBeans = OrderBeans;
        myList.clear();
        convertToMyOrderDisplayAid(OrderBeans);
    }

    /**
     * 第0个 父级
     * 第1至n-1 具体货物级
     * 第n级 订单级
     */
    private void convertToMyOrderDisplayAid(List<MyOrderBean> OrderBeans) {
        // Orders are walked in input order; a null list throws NullPointerException at iterator().
        Iterator<MyOrderBean> iter = OrderBeans.iterator();
        MyOrderBean orderBean;
        while (iter.hasNext()) {
            orderBean = iter.next();
            // Only orders whose type id equals 4 produce rows; any other order is skipped and adds
            // nothing to getCount.
            if (orderBean.getOrderTypeId() == 4) {
                // Head row (type 0) carries the shop name, the order type name and the wholesaler
                // id that the header click sends.
                myList.add(new MyOrderDisplayAid(orderBean.getOrderId(), 0)
                        .setWholesaler("示例商户")
                        .setOrderTypeName(orderBean.getOrderTypeName())
                        .setWholesalerId(2144L));
                // One body row per goods kind: an order with kind count 2 adds two rows with
                // DetailSonOrderId 11111 and 11112, making four rows in all with head and foot; a
                // count of 0 or less adds none, leaving only head and foot.
                for (int i = 0; i < orderBean.getOrderInventoryKindCount(); i++) {
                    // Each body row repeats the order type name because the body binding chooses
                    // its buttons from that name, not from the order.
                    myList.add(new MyOrderDisplayAid(orderBean.getOrderId(), 1)
                            .setGoodsImage("")
                            .setAttribute("玫瑰 黑玫 卡罗拉 A级 20支/扎")
                            .setDaohuoTime("到货时间 : 2015-11-27")
                            .setUnitPrice("￥ 99.00")
                            .setUnitCount("2X")
                            .setOrderTypeName(orderBean.getOrderTypeName())
                            .setWholesalerId(3432423L)
                            .setDetailSonOrderId(11111 + i));
                }

                // Foot row (type 2) stores the kind count as a string, so a count of 2 later reads
                // 共计2件商品, and stores the total and carriage texts the footer joins.
                myList.add(new MyOrderDisplayAid(orderBean.getOrderId(), 2)
                        .setOrderDate("2015-11-26 18:19:00")
                        .setWholesalerId(343434L)
                        .setorderInventoryAllGoodCount(orderBean.getOrderInventoryKindCount() + "")
                        .setTotalpriceWithOutCarriage("198")
                        .setCarriagePrice("0")
                        .setOrderTypeName(orderBean.getOrderTypeName()));
            }
        }
    }

    @Override
    public int getCount() {
        // Counts flattened rows, not orders: one type 4 order with two kinds counts as four.
        return myList.size();
    }

    @Override
    public Object getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids move whenever setFileList rebuilds myList.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0, 1 or 2 as set in convertToMyOrderDisplayAid; the value must stay below
        // getViewTypeCount for the list view's recycling to work.
        return myList.get(position).getItemType();
    }

    @Override
    public int getViewTypeCount() {
        // One per layout, head, body and foot; a new row type needs this raised and a new case in
        // getView.
        return 3;
    }

    /**
     * Holds the head layout's child views and is stored on the row by setTag under
     * R.id.myOrder_head; it extends LinearLayout but is not attached to any layout here, only used
     * as a field container.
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

    /**
     * Holds the body layout's views, tagged under R.id.myOrder_body; textBody1 to textBody3 are
     * the goods-level action buttons whose text, visibility and listeners depend on the order type
     * name.
     */
    class ViewHolder_body extends LinearLayout {
        int WholesalerId;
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

    /**
     * Holds the footer views, tagged under R.id.myOrder_foot; textFoot1, textFoot2 and textfoot3
     * are the order-level action buttons.
     */
    class ViewHolder_foot extends LinearLayout {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = 0;
        // All three layouts are inflated with a null parent, so the root layout params in each XML
        // file are not applied to the returned row.
        head = LayoutInflater.from(context).inflate(R.layout.item_myorder_head_element, null);
        body = LayoutInflater.from(context).inflate(R.layout.item_myorder_body_element, null);
        foot = LayoutInflater.from(context).inflate(R.layout.item_myorder_foot_element, null);

        // The row type decides both the layout and which holder is filled; the other two holder
        // variables stay null for this call.
        type = myList.get(position).getItemType();

        ViewHolder_head view_head = null;
        ViewHolder_body view_body = null;
        ViewHolder_foot view_foot = null;

        // With no recycled view, the fresh layout for this type is used, its children are looked
        // up once and the holder is stored as a tag keyed by a type-specific id.
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = head;
                    view_head = new ViewHolder_head(context);
                    setViewHolder_head_initialization(view_head, convertView, position);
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
            switch (type) {
                case 0:
                    // A recycled view is checked for this type's tag; if it lacks one, a fresh
                    // layout replaces it, so a holder of another type is never cast to the wrong
                    // class.
                    if (convertView.getTag(R.id.myOrder_head) == null) {
                        convertView = head;
                        view_head = new ViewHolder_head(context);
                        setViewHolder_head_initialization(view_head, convertView, position);
                        convertView.setTag(R.id.myOrder_head, view_head);
                    } else {
                        view_head = (ViewHolder_head) convertView.getTag(R.id.myOrder_head);
                    }
                    break;
                case 1:
                    if (convertView.getTag(R.id.myOrder_body) == null) {
                        convertView = body;
                        view_body = new ViewHolder_body(context);
                        setViewHolder_body(view_body, convertView, position);
                        convertView.setTag(R.id.myOrder_body, view_body);
                    } else {
                        view_body = (ViewHolder_body) convertView.getTag(R.id.myOrder_body);
                    }
                    break;
                case 2:
                    if (convertView.getTag(R.id.myOrder_foot) == null) {
                        convertView = foot;
                        view_foot = new ViewHolder_foot(context);
                        setViewHolder_foot(view_foot, convertView, position);
                        convertView.setTag(R.id.myOrder_foot, view_foot);
                    } else {
                        view_foot = (ViewHolder_foot) convertView.getTag(R.id.myOrder_foot);
                    }
                    break;
                default:
                    break;
            }
        }

        // Text and button state are bound on every call, for new and reused views alike, because a
        // recycled row may still show another row's text, colours and listeners.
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


        // For a type outside 0 to 2 no case runs and convertView is returned as received.
        return convertView;
    }

    /**
     * Only finds child views and stores them in the holder; the text is filled afterwards by
     * setViewHolder_head_setDataAndStyle.
     */
    public void setViewHolder_head_initialization(ViewHolder_head view_head, View convertView, int position) {
        view_head.textWholesaler = (TextView) convertView.findViewById(R.id.textWholesaler);
        view_head.textOrderType = (TextView) convertView.findViewById(R.id.textOrderType);
        view_head.LinearLayoutGoToWholesaler = (LinearLayout) convertView.findViewById(R.id.LinearLayoutGoToWholesaler);
    }

    /**
     * Copies the wholesaler id, shop name and order type name from the row at position into the
     * header.
     */
    public void setViewHolder_head_setDataAndStyle(ViewHolder_head view_head, int position) {
        view_head.WholesalerId = myList.get(position).getWholesalerId();
        view_head.textWholesaler.setText(myList.get(position).getWholesaler());
        view_head.textOrderType.setText(myList.get(position).getOrderTypeName());
        // A new listener replaces the old one on each bind, so a click reports the row most
        // recently bound to this view.
        view_head.LinearLayoutGoToWholesaler.setOnClickListener(new MyOnclickListenner(Event_index.GoToWholesaler, myList.get(position)));
    }

    /**
     * Finds the body views and sets a first button state from the order type name;
     * setViewHolder_body_styleAndDate runs the same table on every bind, so a new order state
     * needs adding to both switches.
     */
    public void setViewHolder_body(ViewHolder_body view_body, View convertView, int position) {
        view_body.ImageGood = (ImageView) convertView.findViewById(R.id.ImageGood);
        view_body.textAttribute = (TextView) convertView.findViewById(R.id.textAttribute);
        view_body.textDaohuoTime = (TextView) convertView.findViewById(R.id.textDaohuoTime);
        view_body.textPrice = (TextView) convertView.findViewById(R.id.textPrice);
        view_body.textShuLiang = (TextView) convertView.findViewById(R.id.textShuLiang);
        view_body.textBody1 = (TextView) convertView.findViewById(R.id.textBody1);
        view_body.textBody2 = (TextView) convertView.findViewById(R.id.textBody2);
        view_body.textBody3 = (TextView) convertView.findViewById(R.id.textBody3);

        // A switch on a String compares by equals; a null name throws NullPointerException, and a
        // name matching no case leaves the buttons as the layout or an earlier bind left them.
        switch (myList.get(position).getOrderTypeName()) {
            case "待发货":
                view_body.textBody1.setVisibility(View.GONE);
                view_body.textBody2.setVisibility(View.GONE);
                view_body.textBody3.setVisibility(View.VISIBLE);
                view_body.textBody3.setText("申请退款");
                view_body.textBody3.setTextColor(context.getResources().getColor(R.color.color_black));
                view_body.textBody3.setBackgroundResource(R.drawable.button_black_rectangle_stroke);
                view_body.textBody3.setOnClickListener(new MyOnclickListenner(Event_index.APPRDrawback, myList.get(position)));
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
                view_body.textBody2.setOnClickListener(new MyOnclickListenner(Event_index.APPRDrawback, myList.get(position)));
                view_body.textBody3.setOnClickListener(new MyOnclickListenner(Event_index.ConfirmReceipt, myList.get(position)));
                view_body.textBody1.setOnClickListener(new MyOnclickListenner(Event_index.CheckDistribution, myList.get(position)));
                break;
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
            case "等待买家付款":
                view_body.textBody1.setVisibility(View.GONE);
                view_body.textBody2.setVisibility(View.GONE);
                view_body.textBody3.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Fills the goods texts, then resets all three buttons for this row's order type name.
     */
    public void setViewHolder_body_styleAndDate(ViewHolder_body view_body, int position) {
        view_body.textAttribute.setText(myList.get(position).getAttribute());
        view_body.textDaohuoTime.setText(myList.get(position).getDaohuoTime());
        view_body.textPrice.setText(myList.get(position).getUnitPrice());
        view_body.textShuLiang.setText(myList.get(position).getUnitCount());
        switch (myList.get(position).getOrderTypeName()) {
            case "待发货":
                view_body.textBody1.setVisibility(View.GONE);
                view_body.textBody2.setVisibility(View.GONE);
                view_body.textBody3.setVisibility(View.VISIBLE);
                view_body.textBody3.setText("申请退款");
                // Colour and background are set in each state that shows textBody3 because a
                // reused view may still carry the yellow style of a 卖家已发货 or 交易成功 row.
                view_body.textBody3.setTextColor(context.getResources().getColor(R.color.color_black));
                view_body.textBody3.setBackgroundResource(R.drawable.button_black_rectangle_stroke);
                view_body.textBody3.setOnClickListener(new MyOnclickListenner(Event_index.APPRDrawback, myList.get(position)));
                break;
            case "卖家已发货":
                // 卖家已发货 shows all three buttons: textBody1 sends CheckDistribution, textBody2
                // APPRDrawback and textBody3 ConfirmReceipt.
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
            case "交易成功":
                // 交易成功 hides textBody1 and maps textBody2 to APPFAfterSale and textBody3 to
                // Evaluate.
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
            case "等待买家付款":
                // 等待买家付款 hides every goods-level button; the actions for that state sit in the
                // footer instead.
                view_body.textBody1.setVisibility(View.GONE);
                view_body.textBody2.setVisibility(View.GONE);
                view_body.textBody3.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Finds the footer views and sets a first button state; the yellow style is applied here only
     * for 等待买家付款, and the black reset for the other states happens in
     * setViewHolder_foot_styleAndDate.
     */
    public void setViewHolder_foot(ViewHolder_foot view_foot, View convertView, int position) {
        view_foot.textTotalnumber = (TextView) convertView.findViewById(R.id.textTotalnumber);
        view_foot.textTotalprice = (TextView) convertView.findViewById(R.id.textTotalprice);
        view_foot.textOrderId = (TextView) convertView.findViewById(R.id.textOrderId);
        view_foot.textOrderDate = (TextView) convertView.findViewById(R.id.textOrderDate);
        view_foot.textFoot2 = (TextView) convertView.findViewById(R.id.textFoot2);
        view_foot.textfoot3 = (TextView) convertView.findViewById(R.id.textfoot3);
        view_foot.textFoot1 = (TextView) convertView.findViewById(R.id.textFoot1);

        // Same state table as the footer bind method, except that the black colour reset is left
        // to that method.
        switch (myList.get(position).getOrderTypeName()) {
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

    /**
     * Formats the footer texts from the row's string fields, then resets the order-level buttons
     * for the row's order type name.
     */
    public void setViewHolder_foot_styleAndDate(ViewHolder_foot view_foot, int position) {
        // With a stored kind count of 2 this reads 共计2件商品.
        view_foot.textTotalnumber.setText("共计" + myList.get(position).getorderInventoryAllGoodCount() + "件商品");
        // With total 198 and carriage 0 the text becomes 合计 : ￥198(含运费￥0).
        view_foot.textTotalprice.setText("合计 : ￥" + myList.get(position).getTotalpriceWithOutCarriage() + "(含运费￥" + myList.get(position).getCarriagePrice() + ")");
        // Appending an empty string turns the long order id into its decimal text.
        view_foot.textOrderId.setText(myList.get(position).getOrderId() + "");
        view_foot.textOrderDate.setText(myList.get(position).getOrderDate());
        switch (myList.get(position).getOrderTypeName()) {
            case "待发货":
                view_foot.textFoot2.setVisibility(View.GONE);
                view_foot.textfoot3.setText("订单详情");
                view_foot.textfoot3.setVisibility(View.VISIBLE);
                view_foot.textFoot1.setVisibility(View.GONE);
                // Black text and border are reapplied because the same view may have shown the
                // yellow 付款 button of a 等待买家付款 row before.
                view_foot.textfoot3.setTextColor(context.getResources().getColor(R.color.color_black));
                view_foot.textfoot3.setBackgroundResource(R.drawable.button_black_rectangle_stroke);
                view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(Event_index.OrderDetail, myList.get(position)));
                break;
            case "卖家已发货":
                view_foot.textFoot2.setVisibility(View.GONE);
                view_foot.textfoot3.setText("订单详情");
                view_foot.textfoot3.setVisibility(View.VISIBLE);
                view_foot.textFoot1.setVisibility(View.GONE);
                view_foot.textfoot3.setTextColor(context.getResources().getColor(R.color.color_black));
                view_foot.textfoot3.setBackgroundResource(R.drawable.button_black_rectangle_stroke);
                view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(Event_index.OrderDetail, myList.get(position)));
                break;
            case "交易成功":
                // 交易成功 adds textFoot2, sending ConnectWholesaler, beside the order detail button.
                view_foot.textFoot1.setVisibility(View.GONE);
                view_foot.textfoot3.setText("订单详情");
                view_foot.textfoot3.setVisibility(View.VISIBLE);
                view_foot.textFoot2.setText("联系商铺");
                view_foot.textFoot2.setVisibility(View.VISIBLE);
                view_foot.textfoot3.setTextColor(context.getResources().getColor(R.color.color_black));
                view_foot.textfoot3.setBackgroundResource(R.drawable.button_black_rectangle_stroke);
                view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(Event_index.OrderDetail, myList.get(position)));
                view_foot.textFoot2.setOnClickListener(new MyOnclickListenner(Event_index.ConnectWholesaler, myList.get(position)));
                break;
            case "等待买家付款":
                // 等待买家付款 shows all three footer buttons, sending ConnectWholesaler, CanncelOrder
                // and Payment.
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


    /**
     * Click listener holding an Event_index id and the row it was created for; each click turns
     * them into a Message for myhandler.
     */
    class MyOnclickListenner implements View.OnClickListener {
        int EventId;
        /**
         * The row object itself is kept, so the ids read at click time are those of that row.
         */
        MyOrderDisplayAid orderDisplayAid;

        public MyOnclickListenner(int EventId, MyOrderDisplayAid orderDisplayAid) {
            this.EventId = EventId;
            this.orderDisplayAid = orderDisplayAid;
        }

        @Override
        public void onClick(View v) {
            Message msg = new Message();
            // what is fixed at 1 for every click, so the handler tells events apart by the EventId
            // entry in the Bundle.
            msg.what = 1;
            Bundle b = new Bundle();
            // EventId is written for every click, before the ids that depend on the event.
            b.putInt("EventId", EventId);
            //1 进入商户页面;
            //2 点击进入物流页面;
            //3 申请退款;
            //4 确认收货;
            //5 订单详情;
            //6 申请售后;
            //7 评价;
            //8 联系商铺;
            //9 取消订单;
            //10 支付;
            switch (EventId) {
                // Header and shop-contact events send only WholesalerId.
                case Event_index.GoToWholesaler:
                    b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                    break;
                // Goods-level events also send orderId and DetailSonOrderId; only body rows get a
                // DetailSonOrderId in convertToMyOrderDisplayAid.
                case Event_index.CheckDistribution:
                    b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                    b.putLong("orderId", orderDisplayAid.getOrderId());
                    b.putLong("DetailSonOrderId", orderDisplayAid.getDetailSonOrderId());
                    break;
                case Event_index.APPRDrawback:
                    b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                    b.putLong("orderId", orderDisplayAid.getOrderId());
                    b.putLong("DetailSonOrderId", orderDisplayAid.getDetailSonOrderId());
                    break;
                case Event_index.ConfirmReceipt:
                    b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                    b.putLong("orderId", orderDisplayAid.getOrderId());
                    b.putLong("DetailSonOrderId", orderDisplayAid.getDetailSonOrderId());
                    break;
                // Order-level events send WholesalerId and orderId but no DetailSonOrderId.
                case Event_index.OrderDetail:
                    b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                    b.putLong("orderId", orderDisplayAid.getOrderId());
                    break;
                case Event_index.APPFAfterSale:
                    b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                    b.putLong("orderId", orderDisplayAid.getOrderId());
                    b.putLong("DetailSonOrderId", orderDisplayAid.getDetailSonOrderId());
                    break;
                case Event_index.Evaluate:
                    b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                    b.putLong("orderId", orderDisplayAid.getOrderId());
                    b.putLong("DetailSonOrderId", orderDisplayAid.getDetailSonOrderId());
                    break;
                case Event_index.ConnectWholesaler:
                    b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                    break;
                case Event_index.CanncelOrder:
                    b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                    b.putLong("orderId", orderDisplayAid.getOrderId());
                    break;
                case Event_index.Payment:
                    b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                    b.putLong("orderId", orderDisplayAid.getOrderId());
                    break;
                // An EventId matching no case still sends a Message, carrying only EventId.
                default:
                    break;
            }
            msg.setData(b);
            // sendMessage queues the message on the Handler's looper, so the handler code runs
            // after onClick returns.
            myhandler.sendMessage(msg);
        }
    }
}
