/*
 * Flattens a list of order beans into display rows and binds each row to one of three list
 * layouts: an order header, one goods line per goods kind, and an order footer. setFileList clears
 * the row list and rebuilds it from the beans. getCount, getItemViewType and getView then read
 * those rows by position, and getView picks the layout from the row's itemType. Each row's order
 * type name decides which action buttons are shown and wired. A click puts an event id from
 * Event_index and the row's ids into a Bundle and sends it as a Message to the Handler given to
 * the adapter's constructor.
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
 * One display row of the order list, filled through chained setters that each return this. Which
 * fields matter depends on itemType. Header rows (0) use the wholesaler and the order type name.
 * Goods rows (1) use the attribute, arrival time, unit price, count and DetailSonOrderId. Footer
 * rows (2) use the date, the goods count, the totals and the carriage price. A field that is never
 * set stays null for strings and 0 for ids.
 */
public class MyOrderDisplayAid {
    String wholesaler;
    String orderTypeName;
    String goodsImage;
    String attribute;
    String daohuoTime;
    String unitPrice;
    String unitCount;
    long wholesalerId;
    /**
     * Held as display text; setViewHolder_foot_styleAndDate puts it straight into the total line,
     * together with CarriagePrice, without parsing either value.
     */
    String totalpriceWithOutCarriage;
    String CarriagePrice;
    String orderDate;
    long orderId;
    /**
     * Row kind returned by getItemViewType. It must stay within 0..2, because getViewTypeCount
     * returns 3 and getView only handles those three values.
     */
    int itemType;
    String totalGoodsNumber;
    /**
     * Set from the bean's goods kind count as text. This is the same number that decides how many
     * goods rows the order gets.
     */
    String orderInventoryAllGoodCount;
    String tuiKuanfinance;

    public String getTuiKuanfinance() {
        return tuiKuanfinance;
    }

    public MyOrderDisplayAid setTuiKuanfinance(String tuiKuanfinance) {
        this.tuiKuanfinance = tuiKuanfinance;
        return this;
    }

    String tuiKuanStaus;

    public String getTuiKuanStaus() {
        return tuiKuanStaus;
    }

    public MyOrderDisplayAid setTuiKuanStaus(String tuiKuanStaus) {
        this.tuiKuanStaus = tuiKuanStaus;
        return this;
    }

    /**
     * Identifies one goods row within its order. Only goods rows are given a value (11111 plus the
     * row's index); header and footer rows keep 0.
     */
    long DetailSonOrderId;

    public long getDetailSonOrderId() {
        return DetailSonOrderId;
    }

    public MyOrderDisplayAid setDetailSonOrderId(long detailSonOrderId) {
        DetailSonOrderId = detailSonOrderId;
        return this;
    }

    public String getorderInventoryAllGoodCount() {
        return orderInventoryAllGoodCount;
    }

    public MyOrderDisplayAid setorderInventoryAllGoodCount(String orderInventoryAllGoodCount) {
        this.orderInventoryAllGoodCount = orderInventoryAllGoodCount;
        return this;
    }

    public long getWholesalerId() {
        return wholesalerId;
    }

    public MyOrderDisplayAid setWholesalerId(long wholesalerId) {
        this.wholesalerId = wholesalerId;
        return this;
    }

    public int getItemType() {
        return itemType;
    }

    public MyOrderDisplayAid setItemType(int itemType) {
        this.itemType = itemType;
        return this;
    }

    /**
     * Only the order id and the row kind are required here. Everything else is filled in by
     * chained setters, as convertToMyOrderDisplayAid does.
     */
    public MyOrderDisplayAid(long orderId, int itemType) {
        this.itemType = itemType;
        this.orderId = orderId;
    }

    public String getAttribute() {
        return attribute;
    }

    public MyOrderDisplayAid setAttribute(String attribute) {
        this.attribute = attribute;
        return this;
    }

    public String getCarriagePrice() {
        return CarriagePrice;
    }

    public MyOrderDisplayAid setCarriagePrice(String carriagePrice) {
        CarriagePrice = carriagePrice;
        return this;
    }

    public String getDaohuoTime() {
        return daohuoTime;
    }

    public MyOrderDisplayAid setDaohuoTime(String daohuoTime) {
        this.daohuoTime = daohuoTime;
        return this;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public MyOrderDisplayAid setOrderDate(String orderDate) {
        this.orderDate = orderDate;
        return this;
    }

    public long getOrderId() {
        return orderId;
    }

    public MyOrderDisplayAid setOrderId(long orderId) {
        this.orderId = orderId;
        return this;
    }

    public String getOrderTypeName() {
        return orderTypeName;
    }

    public MyOrderDisplayAid setOrderTypeName(String orderTypeName) {
        this.orderTypeName = orderTypeName;
        return this;
    }

    public String getTotalGoodsNumber() {
        return totalGoodsNumber;
    }

    public MyOrderDisplayAid setTotalGoodsNumber(String totalGoodsNumber) {
        this.totalGoodsNumber = totalGoodsNumber;
        return this;
    }

    public String getTotalpriceWithOutCarriage() {
        return totalpriceWithOutCarriage;
    }

    public MyOrderDisplayAid setTotalpriceWithOutCarriage(String totalpriceWithOutCarriage) {
        this.totalpriceWithOutCarriage = totalpriceWithOutCarriage;
        return this;
    }

    public String getUnitCount() {
        return unitCount;
    }

    public MyOrderDisplayAid setUnitCount(String unitCount) {
        this.unitCount = unitCount;
        return this;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public MyOrderDisplayAid setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
        return this;
    }

    public String getWholesaler() {
        return wholesaler;
    }

    public MyOrderDisplayAid setWholesaler(String wholesaler) {
        this.wholesaler = wholesaler;
        return this;
    }

    public String getgoodsImage() {
        return goodsImage;
    }

    public MyOrderDisplayAid setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
        return this;
    }

    /**
     * List adapter over the flattened rows in myList. It keeps the original beans, the rows built
     * from them, and the Handler that receives click events.
     */
    public static class DaiShouHuoAdapter extends BaseAdapter implements Event_index {

        /**
         * Newly inflated views for the three layouts. getView assigns all three on every call but
         * uses only the one that matches the row kind, and only when no suitable recycled view is
         * available.
         */
        View head;
        View body;
        View foot;
        Context context;
        /**
         * Flattened rows in display order. An index into this list is the adapter position used by
         * every getter and binder below.
         */
        List<MyOrderDisplayAid> myList = new ArrayList<>();
        List<MyOrderBean> OrderBeans;
        /**
         * Receives one Message per button click from MyOnclickListenner. It must be non-null by
         * the time a button is clicked, because onClick calls sendMessage on it.
         */
        private Handler myhandler;

        public DaiShouHuoAdapter(Context context, Handler myhandler) {
            this.context = context;
            this.myhandler = myhandler;
        }

        /**
         * Keeps the beans and rebuilds myList from them. It does not call notifyDataSetChanged, so
         * an attached list view shows the new rows only after the caller does.
         */
        public void setFileList(List<MyOrderBean> OrderBeans) {
            this.OrderBeans = OrderBeans;
            // Clearing first stops the old rows from staying in front of the new ones when a fresh
            // list arrives.
            myList.clear();
            convertToMyOrderDisplayAid(OrderBeans);
        }

        /**
         * Rows are appended to myList, which setFileList clears first, so each call replaces the
         * rows already present. A null list throws when iterated.
         */
        private void convertToMyOrderDisplayAid(List<MyOrderBean> OrderBeans) {
            Iterator<MyOrderBean> iter = OrderBeans.iterator();
            while (iter.hasNext()) {
                MyOrderBean orderBean = iter.next();
                // Only beans whose order type id is 3 produce rows; every other bean is skipped. A
                // list with no such bean leaves the adapter with a count of 0.
                if (orderBean.getOrderTypeId() == 3) {
                    // Header row (type 0). Apart from the order id and the type name, its
                    // wholesaler text and wholesaler id are fixed literals, not bean data.
                    myList.add(new MyOrderDisplayAid(orderBean.getOrderId(), 0).setWholesaler("示例商家").setOrderTypeName(orderBean.getOrderTypeName())
                            .setWholesalerId(2144));
                    // One goods row per kind. Example: a kind count of 2 gives rows with
                    // DetailSonOrderId 11111 and 11112, so that order takes four positions:
                    // header, two goods rows, footer. A count of 0 or less gives only the header
                    // and footer.
                    for (int i = 0; i < orderBean.getOrderInventoryKindCount(); i++) {
                        myList.add(new MyOrderDisplayAid(orderBean.getOrderId(), 1).setGoodsImage("").setAttribute("玫瑰 黑玫 卡罗拉 A级 20支/扎").setDaohuoTime("到货时间 : 2015-11-27").setUnitPrice("￥ 99.00").setUnitCount("2X").setOrderTypeName(orderBean.getOrderTypeName()).setWholesalerId(3432423).setDetailSonOrderId(11111+i));
                    }
                    // Footer row (type 2). Its goods count text is the kind count; the date, total
                    // and carriage are fixed literals. Each of the three row kinds carries a
                    // different wholesaler id, so the WholesalerId sent on a click depends on
                    // which row was tapped.
                    myList.add(new MyOrderDisplayAid(orderBean.getOrderId(), 2).setOrderDate("2015-11-26 18:19:00").setWholesalerId(343434).setorderInventoryAllGoodCount("" + orderBean.getOrderInventoryKindCount()).setTotalpriceWithOutCarriage("198").setCarriagePrice("0").setOrderTypeName(orderBean.getOrderTypeName()));
                }
            }
        }

        @Override
        public int getCount() {
            // Counts rows, not orders: each included order adds its kind count plus two.
            return myList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the MyOrderDisplayAid row itself, so callers cast it back to that type.
            return myList.get(position);
        }

        /**
         * Returns the position itself, so an item's id changes whenever setFileList rebuilds the
         * rows or rows are shifted.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Tells the list view which of the three layouts this row uses. The list view then
         * recycles views only among rows of the same kind.
         */
        @Override
        public int getItemViewType(int position) {
            return myList.get(position).getItemType();
        }

        /**
         * Must equal the number of distinct itemType values, 0 through 2.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * Gets a view for the row kind, either recycled or new, then always rebinds the row's data
         * and buttons. Holders are stored as view tags keyed by a layout-specific id. Because of
         * this, a view is reused only when it carries the holder for the kind being drawn.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view of each layout is inflated here with no parent. Only the one matching
            // the row type is ever returned, and only when no reusable view fits.
            head = LayoutInflater.from(context).inflate(R.layout.item_myorder_head_element, null);
            body = LayoutInflater.from(context).inflate(R.layout.item_myorder_body_element, null);
            foot = LayoutInflater.from(context).inflate(R.layout.item_myorder_foot_element, null);
            ViewHolder_head view_head = null;
            ViewHolder_body view_body = null;
            ViewHolder_foot view_foot = null;
            // This value drives all three switches below. A row kind outside 0..2 matches no case,
            // so no holder is built and nothing is bound.
            int type = myList.get(position).getItemType();

            // No view to reuse: take the matching inflated layout, look up its children into a new
            // holder, and store the holder under that layout's tag id.
            if (convertView == null) {
                switch (type) {
                    case 0:
                        convertView = head;
                        view_head = new ViewHolder_head(context);
                        // The child lookup must run before the binding switch further down,
                        // because the binders write through the holder's fields and would
                        // otherwise hit null views.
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
                }
            } else {
                // A recycled view is kept only if it carries the holder tag for this row kind. If
                // that tag is null, the view belongs to another layout, so a fresh one is built as
                // in the branch above.
                switch (type) {
                    case 0:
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
                }
            }
            // Binding runs for both new and reused views, so the holder here may come from the
            // branch above or from the tag.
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

            }
            return convertView;
        }

        /**
         * Resolves the header's child views once for each new header view. The position argument
         * is not read here.
         */
        public void setViewHolder_head_initialization(ViewHolder_head view_head, View convertView, int position) {
            view_head.textWholesaler = (TextView) convertView.findViewById(R.id.textWholesaler);
            view_head.textOrderType = (TextView) convertView.findViewById(R.id.textOrderType);
            view_head.LinearLayoutGoToWholesaler = (LinearLayout) convertView.findViewById(R.id.LinearLayoutGoToWholesaler);
        }

        /**
         * Writes the row's wholesaler name and order type name, and wires the whole wholesaler
         * area to a GoToWholesaler event that carries this row. The new listener replaces any
         * listener left by the previous row on a recycled view.
         */
        public void setViewHolder_head_setDataAndStyle(final ViewHolder_head view_head, final int position) {
            view_head.WholesalerId = myList.get(position).getWholesalerId();
            view_head.textWholesaler.setText(myList.get(position).getWholesaler());
            view_head.textOrderType.setText(myList.get(position).getOrderTypeName());
            view_head.LinearLayoutGoToWholesaler.setOnClickListener(new MyOnclickListenner(GoToWholesaler, myList.get(position)));
        }

        /**
         * Resolves the goods row's child views and sets its three buttons from the order type
         * name. setViewHolder_body_styleAndDate repeats the same switch on every bind. A null
         * order type name throws here, because switching on a null String raises
         * NullPointerException.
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
            // A name outside the four cases leaves the buttons as the layout defines them.
            switch (myList.get(position).getOrderTypeName()) {
                // textBody1 is hidden. textBody2 fires APPFAfterSale, and textBody3 fires Evaluate
                // with the yellow style.
                case "交易成功":
                    view_body.textBody1.setVisibility(View.GONE);
                    view_body.textBody2.setText("申请售后");
                    view_body.textBody2.setVisibility(View.VISIBLE);
                    view_body.textBody3.setText("评价");
                    view_body.textBody3.setVisibility(View.VISIBLE);
                    view_body.textBody3.setTextColor(context.getResources().getColor(R.color.color_yellow));
                    view_body.textBody3.setBackgroundResource(R.drawable.button_yellow_rectangle_stroke);
                    view_body.textBody2.setOnClickListener(new MyOnclickListenner(APPFAfterSale, myList.get(position)));
                    view_body.textBody3.setOnClickListener(new MyOnclickListenner(Evaluate, myList.get(position)));
                    break;
                // All three buttons are shown, firing CheckDistribution, APPRDrawback and
                // ConfirmReceipt; the last one is styled yellow.
                case "卖家已发货":
                    view_body.textBody1.setVisibility(View.VISIBLE);
                    view_body.textBody1.setText("查看物流");
                    view_body.textBody2.setVisibility(View.VISIBLE);
                    view_body.textBody2.setText("申请退款");
                    view_body.textBody3.setVisibility(View.VISIBLE);
                    view_body.textBody3.setText("确认收货");
                    view_body.textBody3.setTextColor(context.getResources().getColor(R.color.color_yellow));
                    view_body.textBody3.setBackgroundResource(R.drawable.button_yellow_rectangle_stroke);
                    view_body.textBody2.setOnClickListener(new MyOnclickListenner(APPRDrawback, myList.get(position)));
                    view_body.textBody3.setOnClickListener(new MyOnclickListenner(ConfirmReceipt, myList.get(position)));
                    view_body.textBody1.setOnClickListener(new MyOnclickListenner(CheckDistribution, myList.get(position)));
                    break;
                // Only textBody3 stays, firing APPRDrawback in the black style. The other two are
                // hidden so the view drops any buttons they showed before.
                case "待发货":
                    view_body.textBody1.setVisibility(View.GONE);
                    view_body.textBody2.setVisibility(View.GONE);
                    view_body.textBody3.setVisibility(View.VISIBLE);
                    view_body.textBody3.setText("申请退款");
                    view_body.textBody3.setTextColor(context.getResources().getColor(R.color.color_black));
                    view_body.textBody3.setBackgroundResource(R.drawable.button_black_rectangle_stroke);
                    view_body.textBody3.setOnClickListener(new MyOnclickListenner(APPRDrawback, myList.get(position)));
                    break;
                // All three buttons are hidden and no listener is set, so this row offers no
                // goods-level action.
                case "等待买家付款":
                    view_body.textBody1.setVisibility(View.GONE);
                    view_body.textBody2.setVisibility(View.GONE);
                    view_body.textBody3.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * Fills the goods text fields from the row, then resets the buttons from its order type
         * name. A reused view still has the visibility, text, color and listeners of the row it
         * showed before, so each case sets every button it shows.
         */
        public void setViewHolder_body_styleAndDate(ViewHolder_body view_body, int position) {
            view_body.textAttribute.setText(myList.get(position).getAttribute());
            view_body.textDaohuoTime.setText(myList.get(position).getDaohuoTime());
            view_body.textPrice.setText(myList.get(position).getUnitPrice());
            view_body.textShuLiang.setText(myList.get(position).getUnitCount());
            // Same switch as in setViewHolder_body, so a recycled view takes this row's buttons.
            // For a name that matches no case, the previous row's buttons stay as they were.
            switch (myList.get(position).getOrderTypeName()) {
                case "交易成功":
                    view_body.textBody1.setVisibility(View.GONE);
                    view_body.textBody2.setText("申请售后");
                    view_body.textBody2.setVisibility(View.VISIBLE);
                    view_body.textBody3.setText("评价");
                    view_body.textBody3.setVisibility(View.VISIBLE);
                    view_body.textBody3.setTextColor(context.getResources().getColor(R.color.color_yellow));
                    view_body.textBody3.setBackgroundResource(R.drawable.button_yellow_rectangle_stroke);
                    view_body.textBody2.setOnClickListener(new MyOnclickListenner(APPFAfterSale, myList.get(position)));
                    view_body.textBody3.setOnClickListener(new MyOnclickListenner(Evaluate, myList.get(position)));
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
                    view_body.textBody2.setOnClickListener(new MyOnclickListenner(APPRDrawback, myList.get(position)));
                    view_body.textBody3.setOnClickListener(new MyOnclickListenner(ConfirmReceipt, myList.get(position)));
                    view_body.textBody1.setOnClickListener(new MyOnclickListenner(CheckDistribution, myList.get(position)));
                    break;
                case "待发货":
                    view_body.textBody1.setVisibility(View.GONE);
                    view_body.textBody2.setVisibility(View.GONE);
                    view_body.textBody3.setVisibility(View.VISIBLE);
                    view_body.textBody3.setText("申请退款");
                    view_body.textBody3.setTextColor(context.getResources().getColor(R.color.color_black));
                    view_body.textBody3.setBackgroundResource(R.drawable.button_black_rectangle_stroke);
                    view_body.textBody3.setOnClickListener(new MyOnclickListenner(APPRDrawback, myList.get(position)));
                    break;
                case "等待买家付款":
                    view_body.textBody1.setVisibility(View.GONE);
                    view_body.textBody2.setVisibility(View.GONE);
                    view_body.textBody3.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * Resolves the footer's child views and sets its buttons from the order type name. The
         * same choices are applied again on every bind by setViewHolder_foot_styleAndDate.
         */
        public void setViewHolder_foot(ViewHolder_foot view_foot, View convertView, int position) {
            view_foot.textTotalnumber = (TextView) convertView.findViewById(R.id.textTotalnumber);
            view_foot.textTotalprice = (TextView) convertView.findViewById(R.id.textTotalprice);
            view_foot.textOrderId = (TextView) convertView.findViewById(R.id.textOrderId);
            view_foot.textOrderDate = (TextView) convertView.findViewById(R.id.textOrderDate);
            view_foot.textFoot2 = (TextView) convertView.findViewById(R.id.textFoot2);
            view_foot.textfoot3 = (TextView) convertView.findViewById(R.id.textfoot3);
            view_foot.textFoot1 = (TextView) convertView.findViewById(R.id.textFoot1);

            // Three of the cases show the order detail button, and the first of them also shows a
            // contact button. The awaiting-payment case shows contact, cancel and a yellow payment
            // button instead.
            switch (myList.get(position).getOrderTypeName()) {
                case "交易成功":
                    view_foot.textFoot1.setVisibility(View.GONE);
                    view_foot.textfoot3.setText("订单详情");
                    view_foot.textfoot3.setVisibility(View.VISIBLE);
                    view_foot.textFoot2.setText("联系商铺");
                    view_foot.textFoot2.setVisibility(View.VISIBLE);
                    view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(OrderDetail, myList.get(position)));
                    view_foot.textFoot2.setOnClickListener(new MyOnclickListenner(ConnectWholesaler, myList.get(position)));
                    break;
                case "卖家已发货":
                    view_foot.textFoot2.setVisibility(View.GONE);
                    view_foot.textfoot3.setText("订单详情");
                    view_foot.textfoot3.setVisibility(View.VISIBLE);
                    view_foot.textFoot1.setVisibility(View.GONE);
                    view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(OrderDetail, myList.get(position)));
                    break;
                case "待发货":
                    view_foot.textFoot2.setVisibility(View.GONE);
                    view_foot.textfoot3.setText("订单详情");
                    view_foot.textfoot3.setVisibility(View.VISIBLE);
                    view_foot.textFoot1.setVisibility(View.GONE);
                    view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(OrderDetail, myList.get(position)));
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
                    view_foot.textFoot1.setOnClickListener(new MyOnclickListenner(ConnectWholesaler, myList.get(position)));
                    view_foot.textFoot2.setOnClickListener(new MyOnclickListenner(CanncelOrder, myList.get(position)));
                    view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(Payment, myList.get(position)));
                    break;
            }

        }

        /**
         * Builds the footer text by concatenation. Example: count "2", total "198" and carriage
         * "0" give a goods line with 2 between the two fixed parts, and a total line with 198
         * followed by carriage 0. Appending an empty string turns the order id into text.
         */
        public void setViewHolder_foot_styleAndDate(ViewHolder_foot view_foot, int position) {
            view_foot.textTotalnumber.setText("共计" + myList.get(position).getorderInventoryAllGoodCount() + "件商品");
            view_foot.textTotalprice.setText("合计 : ￥" + myList.get(position).getTotalpriceWithOutCarriage() + "(含运费￥" + myList.get(position).getCarriagePrice() + ")");
            view_foot.textOrderId.setText(myList.get(position).getOrderId() + "");
            view_foot.textOrderDate.setText(myList.get(position).getOrderDate());

            // Unlike the init switch, every order-detail case here also resets textfoot3 to the
            // black style. This matters when a recycled footer last showed the yellow payment
            // button.
            switch (myList.get(position).getOrderTypeName()) {
                case "交易成功":
                    view_foot.textFoot1.setVisibility(View.GONE);
                    view_foot.textfoot3.setText("订单详情");
                    view_foot.textfoot3.setVisibility(View.VISIBLE);
                    view_foot.textFoot2.setText("联系商铺");
                    view_foot.textFoot2.setVisibility(View.VISIBLE);
                    view_foot.textfoot3.setTextColor(context.getResources().getColor(R.color.color_black));
                    view_foot.textfoot3.setBackgroundResource(R.drawable.button_black_rectangle_stroke);
                    view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(OrderDetail, myList.get(position)));
                    view_foot.textFoot2.setOnClickListener(new MyOnclickListenner(ConnectWholesaler, myList.get(position)));
                    break;
                case "卖家已发货":
                    view_foot.textFoot2.setVisibility(View.GONE);
                    view_foot.textfoot3.setText("订单详情");
                    view_foot.textfoot3.setVisibility(View.VISIBLE);
                    view_foot.textFoot1.setVisibility(View.GONE);
                    view_foot.textfoot3.setTextColor(context.getResources().getColor(R.color.color_black));
                    view_foot.textfoot3.setBackgroundResource(R.drawable.button_black_rectangle_stroke);
                    view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(OrderDetail, myList.get(position)));
                    break;
                case "待发货":
                    view_foot.textFoot2.setVisibility(View.GONE);
                    view_foot.textfoot3.setText("订单详情");
                    view_foot.textfoot3.setVisibility(View.VISIBLE);
                    view_foot.textFoot1.setVisibility(View.GONE);
                    view_foot.textfoot3.setTextColor(context.getResources().getColor(R.color.color_black));
                    view_foot.textfoot3.setBackgroundResource(R.drawable.button_black_rectangle_stroke);
                    view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(OrderDetail, myList.get(position)));
                    break;
                // The only footer case with three actions: ConnectWholesaler, CanncelOrder and
                // Payment, with the payment button in yellow.
                case "等待买家付款":
                    view_foot.textFoot1.setText("联系商铺");
                    view_foot.textFoot1.setVisibility(View.VISIBLE);
                    view_foot.textFoot2.setText("取消订单");
                    view_foot.textFoot2.setVisibility(View.VISIBLE);
                    view_foot.textfoot3.setText("付款");
                    view_foot.textfoot3.setVisibility(View.VISIBLE);
                    view_foot.textfoot3.setTextColor(context.getResources().getColor(R.color.color_yellow));
                    view_foot.textfoot3.setBackgroundResource(R.drawable.button_yellow_rectangle_stroke);
                    view_foot.textFoot1.setOnClickListener(new MyOnclickListenner(ConnectWholesaler, myList.get(position)));
                    view_foot.textFoot2.setOnClickListener(new MyOnclickListenner(CanncelOrder, myList.get(position)));
                    view_foot.textfoot3.setOnClickListener(new MyOnclickListenner(Payment, myList.get(position)));
                    break;
            }
        }


        // Sends the clicked event id and the related ids to the handler
        class MyOnclickListenner implements View.OnClickListener {
            /**
             * One of the Event_index values. These must be compile-time constants, because onClick
             * uses them as case labels.
             */
            int EventId;
            /**
             * The row captured when the view was bound. Its ids are read at click time from this
             * object, not from the list position.
             */
            MyOrderDisplayAid orderDisplayAid;

            public MyOnclickListenner(int EventId, MyOrderDisplayAid orderDisplayAid) {
                this.EventId = EventId;
                this.orderDisplayAid = orderDisplayAid;
            }

            /**
             * Builds a new Message whose Bundle always holds EventId, adds the ids that the event
             * needs, and sends it to myhandler. GoToWholesaler and ConnectWholesaler add
             * WholesalerId only. OrderDetail, CanncelOrder and Payment add WholesalerId and
             * orderId. The other five events also add DetailSonOrderId. Example: tapping a goods
             * row's refund button sends WholesalerId 3432423, the order id and a DetailSonOrderId
             * such as 11111. An id matching no case sends EventId alone.
             */
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                // what is 1 for every event; the receiver tells events apart by the EventId entry
                // in the Bundle.
                msg.what = 1;
                Bundle b = new Bundle();
                b.putInt("EventId", EventId);
                switch (EventId) {
                    case GoToWholesaler:
                        b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                        break;
                    case CheckDistribution:
                        b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                        b.putLong("orderId", orderDisplayAid.getOrderId());
                        b.putLong("DetailSonOrderId",orderDisplayAid.getDetailSonOrderId());
                        break;
                    case APPRDrawback:
                        b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                        b.putLong("orderId", orderDisplayAid.getOrderId());
                        b.putLong("DetailSonOrderId",orderDisplayAid.getDetailSonOrderId());
                        break;
                    case ConfirmReceipt:
                        b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                        b.putLong("orderId", orderDisplayAid.getOrderId());
                        b.putLong("DetailSonOrderId",orderDisplayAid.getDetailSonOrderId());
                        break;
                    case OrderDetail:
                        b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                        b.putLong("orderId", orderDisplayAid.getOrderId());
                        break;
                    case APPFAfterSale:
                        b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                        b.putLong("orderId", orderDisplayAid.getOrderId());
                        b.putLong("DetailSonOrderId",orderDisplayAid.getDetailSonOrderId());
                        break;
                    case Evaluate:
                        b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                        b.putLong("orderId", orderDisplayAid.getOrderId());
                        b.putLong("DetailSonOrderId",orderDisplayAid.getDetailSonOrderId());
                        break;
                    case ConnectWholesaler:
                        b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                        break;
                    case CanncelOrder:
                        b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                        b.putLong("orderId", orderDisplayAid.getOrderId());
                        break;
                    case Payment:
                        b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                        b.putLong("orderId", orderDisplayAid.getOrderId());
                        break;
                }
                msg.setData(b);
                myhandler.sendMessage(msg);
            }
        }


        /**
         * Extends LinearLayout, but in this adapter it only holds the header's child views and a
         * wholesaler id. It is stored as a tag on the header view and is not added to any layout
         * here.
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
         * Holds the goods row's child views, including the three action buttons that the order
         * type name switches between. It is kept as a tag under the body layout's id.
         */
        class ViewHolder_body extends LinearLayout {
            private ImageView ImageGood;
            private TextView textAttribute;
            private TextView textDaohuoTime;
            private TextView textPrice;
            private TextView textShuLiang;
            private TextView textBody1;
            private TextView textBody2;
            private TextView textBody3;
            int WholesalerId;

            public ViewHolder_body(Context context) {
                super(context);
            }
        }

        /**
         * Holds the footer's text views and its three action buttons. It is kept as a tag under
         * the footer layout's id so that only footer rows reuse it.
         */
        class ViewHolder_foot extends LinearLayout {
            private TextView textTotalnumber;
            private TextView textTotalprice;
            private TextView textOrderId;
            private TextView textOrderDate;
            private TextView textFoot2;
            private TextView textfoot3;
            private TextView textFoot1;
            int WholesalerId;

            public ViewHolder_foot(Context context) {
                super(context);
            }
        }
    }
}
