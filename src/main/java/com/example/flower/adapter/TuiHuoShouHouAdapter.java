/*
 * Backs an Android list of refund and after-sales orders by flattening each order into a header
 * row, one body row per goods kind and a footer row. setFileList turns MyOrderBean entries into
 * MyOrderDisplayAid items in myList, and getCount, getItemViewType and getView then read that list
 * by position. getView picks one of three layouts by item type, keeps looked-up child views in
 * holder objects stored as view tags under a separate key per type, and then fills in data and
 * click listeners. Clicks do not act on their own: each listener packs an event id and identifiers
 * into a Bundle and sends it as a Message to the Handler given to the constructor, so that
 * Handler's owner decides what each event does.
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

public class TuiHuoShouHouAdapter extends BaseAdapter {
    Context context;
    /**
     * Receives every click as a Message; onClick sends to it with no null check, so it must be set
     * before any row can be clicked.
     */
    private android.os.Handler myhandler;

    /**
     * Flattened rows that the list shows. setFileList appends to this list without clearing it, so
     * a second call shows the earlier rows followed by the new ones.
     */
    List<MyOrderDisplayAid> myList = new ArrayList<MyOrderDisplayAid>();
    /**
     * Holds the last list passed to setFileList; rows are read only from myList, never from this
     * field.
     */
    List<MyOrderBean> OrderBeans;

    public TuiHuoShouHouAdapter(Context context, Handler handler) {
        this.context = context;
        this.myhandler = handler;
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
        return position;
    }

    /**
     * Returns null for any row whose type is not 1 (a body row). For body rows it joins a prefix
     * string, a plus sign and the row's wholesaler text.
     */
    public String getUrl(int position) {
        String url = null;
        if (myList.get(position).getItemType() == 1) {
            url = "http:babababa" + "+" + myList.get(position).getWholesaler();
        }
        return url;

    }

    /**
     * Types 0, 1 and 2 mark header, body and footer rows. ListView requires each type to lie
     * between 0 and getViewTypeCount() - 1, so the count of 3 must grow if a new row type is
     * added.
     */
    @Override
    public int getItemViewType(int position) {
        return myList.get(position).getItemType();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Callers must call notifyDataSetChanged afterwards for the list to redraw, since nothing here
     * does so.
     */
    public void setFileList(List<MyOrderBean> orderBeans)// 获取数据转存转换
    {
        this.OrderBeans = orderBeans;
        convertToMyOrderDisplayAid(orderBeans);

    }

    /**
     * Only orders whose type id is 4 produce rows; all others are skipped. An order with kind
     * count 2 adds four rows: a header, a body for i = 0 with status "退款成功", a body for i = 1 with
     * status "退款审核中", and a footer. A kind count of 0 adds just the header and footer.
     */
    private void convertToMyOrderDisplayAid(List<MyOrderBean> orderBeans) {

        Iterator<MyOrderBean> iter = orderBeans.iterator();
        while (iter.hasNext()) {
            MyOrderBean orderBean = iter.next();
            if (orderBean.getOrderTypeId() == 4)
            {
                // The setters are chained, so each must return the same MyOrderDisplayAid; the
                // header's wholesaler id is what event 1 sends when it is clicked.
                myList.add(new MyOrderDisplayAid(orderBean.getOrderId(), 0)// 头部分有订单号信息
                        .setWholesaler("示例商行").setOrderTypeName(orderBean.getOrderTypeName()).setWholesalerId(2144));
                for (int i = 0; i < orderBean.getOrderInventoryKindCount(); i++)// 订单中有多少商品
                {
                    // Each body row stores its index within the order as DetailSonOrderId, which
                    // click events 2, 3, 4, 6, 7 and 16 send on to the handler.
                    myList.add(new MyOrderDisplayAid(orderBean.getOrderId(), 1)
                            .setGoodsImage("")
                            .setAttribute("玫瑰 黑玫 卡罗拉 A级 20支/扎")
                            .setDaohuoTime("到货时间 : 2015-11-27")
                            .setUnitPrice("￥ 99.00")
                            .setUnitCount("2X")
                            .setOrderTypeName(orderBean.getOrderTypeName())
                            .setWholesalerId(3432423)
                            .setDetailSonOrderId(i)
                            .setTuiKuanfinance("98.00")
                            .setTuiKuanStaus(tempTuiKuanStaus(i)));
                }
                // The footer's goods count is the order's kind count turned into a String by
                // joining it with an empty string.
                myList.add(new MyOrderDisplayAid(orderBean.getOrderId(), 2).setOrderDate("2015-11-26 18:19:00").
                        setWholesalerId(343434).
                        setorderInventoryAllGoodCount(orderBean.getOrderInventoryKindCount() + "").
                        setTotalpriceWithOutCarriage("198").
                        setCarriagePrice("0").
                        setOrderTypeName(orderBean.getOrderTypeName()));
            }
        }
    }

    /**
     * Cycles the status by index modulo 3: i = 0 gives "退款成功", 1 gives "退款审核中", 2 gives "商家拒绝",
     * and 3 starts over. These strings must match the case labels in both body switches exactly,
     * or no case runs and a recycled row keeps its old buttons.
     */
    private String tempTuiKuanStaus(int i) {
        switch (i % 3) {
            case 0:
                return "退款成功";
            case 1:
                return "退款审核中";
            default:
                return "商家拒绝";
        }

    }

    /**
     * Builds or reuses the row view in two passes: first it obtains a view and holder for the
     * row's type, then it binds data and listeners, so recycled rows are refreshed as well.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder_head view_head = null;
        ViewHolder_body view_body = null;
        ViewHolder_foot view_foot = null;

        // Inflates all three candidate layouts on every call and keeps them in the head, body and
        // foot fields; only the one that matches the row type is returned.
        head = LayoutInflater.from(context).inflate(R.layout.item_myorder_head_element, null);
        body = LayoutInflater.from(context).inflate(R.layout.item_tuikuanshouhou_body_element, null);
        foot = LayoutInflater.from(context).inflate(R.layout.item_myorder_foot_element, null);

        int type = myList.get(position).getItemType();// 获取列表中的相应位置的Item的布局样式，判断Item的类型
        // A fresh row gets the inflated layout for its type, a new holder whose child views are
        // looked up, and a tag under the key for that type.
        if (convertView == null) {
            //不显示文本标签，只进行初始化控件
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
            }
        } else {
            // ListView hands back a convertView of the same view type, so the tag for this type is
            // normally present and its holder is reused; if it is absent, the freshly inflated
            // layout replaces the view and gets a new holder.
            switch (type) {
                case 0:
                    if (null == convertView.getTag(R.id.myOrder_head))
                    {
                        convertView = head;
                        view_head = new ViewHolder_head(context);
                        setViewHolder_head_initialization(view_head, convertView, position);
                        convertView.setTag(R.id.myOrder_head, view_head);

                    } else {
                        view_head = (ViewHolder_head) convertView.getTag(R.id.myOrder_head);
                    }
                    break;
                case 1:
                    if (null == convertView.getTag(R.id.myOrder_body)) {
                        convertView = body;
                        view_body = new ViewHolder_body(context);
                        convertView.setTag(R.id.myOrder_body, view_body);

                    } else {
                        view_body = (ViewHolder_body) convertView.getTag(R.id.myOrder_body);
                    }
                    break;
                case 2:
                    if (null == convertView.getTag(R.id.myOrder_foot)) {
                        convertView = foot;
                        view_foot = new ViewHolder_foot(context);
                        convertView.setTag(R.id.myOrder_foot, view_foot);
                    } else {
                        view_foot = (ViewHolder_foot) convertView.getTag(R.id.myOrder_foot);
                    }
                    break;
            }
        }

        //设置标签布局显示的数据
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
     * The holder classes extend LinearLayout only so they can take a Context; the adapter uses
     * them purely as field containers set as view tags and never adds them to a layout.
     */
    class ViewHolder_head extends LinearLayout {
        private TextView textWholesaler;
        private TextView textOrderType;
        private LinearLayout LinearLayoutGoToWholesaler;
        long WholesalerId;

        public ViewHolder_head(Context context) {

            super(context);
        }
    }

    class ViewHolder_body extends LinearLayout {

        private ImageView ImageGood;
        private TextView textAttribute;
        private TextView textTuikuanJingE;
        private TextView textTuiKuanStatus;
        private TextView textBody1;
        private TextView textBody2;
        private TextView textBody3;
        private TextView textPrice;
        private TextView textShuLiang;
        int WholesalerId;


        public ViewHolder_body(Context context) {
            super(context);

        }
    }

    class ViewHolder_foot extends LinearLayout {

        private TextView textTotalprice;
        private TextView textTotalnumber;
        private TextView textOrderId;
        private TextView textOrderDate;
        private TextView textFoot1;
        private TextView textFoot2;
        private TextView textfoot3;
        int WholesalerId;

        public ViewHolder_foot(Context context) {
            super(context);

        }
    }

    /**
     * Looks up the header's child views once per new header view; the order type label is hidden
     * here and hidden again on every bind.
     */
    public void setViewHolder_head_initialization(ViewHolder_head view_head, View convertView, int position)// 头部的初始化
    {
        view_head.textWholesaler = (TextView) convertView.findViewById(R.id.textWholesaler);
        view_head.textOrderType = (TextView) convertView.findViewById(R.id.textOrderType);
        view_head.textOrderType.setVisibility(View.GONE);//隐藏订单类型标签
        view_head.LinearLayoutGoToWholesaler = (LinearLayout) convertView.findViewById(R.id.LinearLayoutGoToWholesaler);
    }

    /**
     * The listener holds the MyOrderDisplayAid of the current position, so a click on a recycled
     * header reports the wholesaler of the row shown now.
     */
    public void setViewHolder_head_setDataAndStyle(ViewHolder_head view_head, final int position)//为头部填充数据
    {
        view_head.WholesalerId = myList.get(position).getWholesalerId();
        view_head.textOrderType.setText(myList.get(position).getOrderTypeName());
        view_head.textOrderType.setVisibility(View.GONE);
        view_head.LinearLayoutGoToWholesaler.setOnClickListener(
                new MyOnclickListenner(1, myList.get(position)));

    }

    /**
     * getView calls setViewHolder_body_styleAndDate right after this for a new body view, and for
     * each of the three statuses that method sets the same buttons' listeners again, so the event
     * ids 6, 3 and 2 set here are replaced by 5 and 16.
     */
    public void setViewHolder_body(ViewHolder_body view_body, View convertView, int position)//为主体初始化
    {
        view_body.ImageGood = (ImageView) convertView.findViewById(R.id.ImageGood);
        view_body.textAttribute = (TextView) convertView.findViewById(R.id.textAttribute);
        view_body.textTuikuanJingE = (TextView) convertView.findViewById(R.id.textTuikuanJingE);
        view_body.textTuiKuanStatus = (TextView) convertView.findViewById(R.id.textTuiKuanStatus);
        view_body.textPrice = (TextView) convertView.findViewById(R.id.textPrice);
        view_body.textShuLiang = (TextView) convertView.findViewById(R.id.textShuLiang);
        view_body.textBody1 = (TextView) convertView.findViewById(R.id.textBody1);
        view_body.textBody2 = (TextView) convertView.findViewById(R.id.textBody2);
        // A switch on a String compares with equals and throws NullPointerException when the
        // status is null.
        switch (myList.get(position).getTuiKuanStaus())
// 根据不同的退款状态设置不同的样式
        {
            case "退款成功":
                view_body.textBody1.setVisibility(View.GONE);
                view_body.textBody2.setText("订单详情");
                view_body.textBody2.setVisibility(View.VISIBLE);
                view_body.textBody2.setOnClickListener(
                        new MyOnclickListenner(6, myList.get(position)));
                break;
            case "商家拒绝":
                view_body.textBody1.setVisibility(View.VISIBLE);
                view_body.textBody1.setText("重新申请");
                view_body.textBody2.setVisibility(View.VISIBLE);
                view_body.textBody2.setText("订单详情");
                view_body.textBody2.setOnClickListener(
                        new MyOnclickListenner(3, myList.get(position)));
                view_body.textBody1.setOnClickListener(
                        new MyOnclickListenner(2, myList.get(position)));
                break;
            case "退款审核中":
                view_body.textBody1.setVisibility(View.GONE);
                view_body.textBody2.setVisibility(View.VISIBLE);
                view_body.textBody2.setText("订单详情");
                view_body.textBody2.setOnClickListener(
                        new MyOnclickListenner(3, myList.get(position)));
                break;

        }
    }

    public void setViewHolder_body_styleAndDate(ViewHolder_body view_body, final int position)//主体填充数据
    {
        // Status text and button setup are both refreshed on every bind, because a recycled body
        // view may have shown a row with a different status.
        view_body.textTuiKuanStatus.setText(myList.get(position).getTuiKuanStaus());
        switch (myList.get(position).getTuiKuanStaus())// 根据不同的退款状态设置不同的样式
        {
            case "退款成功":
                view_body.textBody1.setVisibility(View.GONE);
                view_body.textBody2.setText("订单详情");
                view_body.textBody2.setVisibility(View.VISIBLE);
                view_body.textBody2.setOnClickListener(
                        new MyOnclickListenner(5, myList.get(position)));
                break;
            // A refused row shows two buttons: textBody1 to apply again (event 16, which sends the
            // sub-order index) and textBody2 for details (event 5, which sends only the wholesaler
            // and order ids).
            case "商家拒绝":
                view_body.textBody1.setVisibility(View.VISIBLE);
                view_body.textBody1.setText("重新申请");
                view_body.textBody2.setVisibility(View.VISIBLE);
                view_body.textBody2.setText("订单详情");
                view_body.textBody2.setOnClickListener(
                        new MyOnclickListenner(5, myList.get(position)));
                view_body.textBody1.setOnClickListener(
                        new MyOnclickListenner(16, myList.get(position)));
                break;
            // While under review there is nothing to redo, so only the details button stays
            // visible.
            case "退款审核中":
                view_body.textBody1.setVisibility(View.GONE);
                view_body.textBody2.setVisibility(View.VISIBLE);
                view_body.textBody2.setText("订单详情");
                view_body.textBody2.setOnClickListener(
                        new MyOnclickListenner(5, myList.get(position)));
                break;
        }
    }

    /**
     * Looks up the footer's child views and shows only the contact-shop button; event 8 sends just
     * the wholesaler id.
     */
    public void setViewHolder_foot(ViewHolder_foot view_foot, View convertView, int position) {
        view_foot.textTotalnumber = (TextView) convertView.findViewById(R.id.textTotalnumber);
        view_foot.textTotalprice = (TextView) convertView.findViewById(R.id.textTotalprice);
        view_foot.textOrderId = (TextView) convertView.findViewById(R.id.textOrderId);
        view_foot.textOrderDate = (TextView) convertView.findViewById(R.id.textOrderDate);
        view_foot.textFoot2 = (TextView) convertView.findViewById(R.id.textFoot2);
        view_foot.textfoot3 = (TextView) convertView.findViewById(R.id.textfoot3);
        view_foot.textFoot1 = (TextView) convertView.findViewById(R.id.textFoot1);

        view_foot.textFoot2.setVisibility(View.GONE);
        view_foot.textfoot3.setText("联系商铺");
        view_foot.textfoot3.setVisibility(View.VISIBLE);
        view_foot.textFoot1.setVisibility(View.GONE);

        view_foot.textfoot3.setOnClickListener(
                new MyOnclickListenner(8, myList.get(position)));
    }

    /**
     * Repeats the footer setup on each bind so a recycled footer gets a listener tied to the
     * current row instead of the row it was first made for.
     */
    public void setViewHolder_foot_styleAndDate(ViewHolder_foot view_foot, final int position)//尾部设置样式
    {
        view_foot.textFoot2.setVisibility(View.GONE);
        view_foot.textfoot3.setText("联系商铺");
        view_foot.textfoot3.setVisibility(View.VISIBLE);
        view_foot.textFoot1.setVisibility(View.GONE);

        view_foot.textfoot3.setOnClickListener(
                new MyOnclickListenner(8, myList.get(position)));
    }


    /**
     * Candidates from the latest getView call, overwritten on each call; only the returned one
     * stays in the list.
     */
    View head;
    View body;
    View foot;

    /**
     * Turns a click into a Handler message; each listener keeps the row object it was created
     * with, so it reports that row's ids even if the data changes later.
     */
    class MyOnclickListenner implements View.OnClickListener {
        int EventId;
        MyOrderDisplayAid orderDisplayAid;

        public MyOnclickListenner(int eventId, MyOrderDisplayAid orderDisplayAid) {
            super();
            this.EventId = eventId;
            this.orderDisplayAid = orderDisplayAid;
        }


        @Override
        public void onClick(View v) {
            // Every click uses what = 1 and carries the event under "EventId", so the receiver
            // must branch on that Bundle key, not on what.
            Message msg = new Message();
            msg.what = 1;
            Bundle b = new Bundle();
            b.putInt("EventId", this.EventId);
            // Events 1 and 8 add only WholesalerId; 5, 9 and 10 add orderId as well; 2, 3, 4, 6, 7
            // and 16 also add DetailSonOrderId; any other id sends EventId alone. For example,
            // pressing apply again on body row i = 2 sends EventId 16 with that row's wholesaler
            // id, order id and DetailSonOrderId 2.
            switch (this.EventId) {
                case 1:/*进入店铺*/
                    b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                    break;
                case 2:/*退货退款申请*/
                    b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                    b.putLong("orderId", orderDisplayAid.getOrderId());
                    b.putLong("DetailSonOrderId", orderDisplayAid.getDetailSonOrderId());
                    break;
                case 3://客户查看退换货详情
                    b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                    b.putLong("orderId", orderDisplayAid.getOrderId());
                    b.putLong("DetailSonOrderId", orderDisplayAid.getDetailSonOrderId());
                    break;
                case 4:
                    b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                    b.putLong("orderId", orderDisplayAid.getOrderId());
                    b.putLong("DetailSonOrderId", orderDisplayAid.getDetailSonOrderId());
                    break;
                case 5://查看退货退款详情
                    b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                    b.putLong("orderId", orderDisplayAid.getOrderId());
                    break;
                case 6://查看退货退款详情
                    b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                    b.putLong("orderId", orderDisplayAid.getOrderId());
                    b.putLong("DetailSonOrderId", orderDisplayAid.getDetailSonOrderId());
                    break;
                case 7:
                    b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                    b.putLong("orderId", orderDisplayAid.getOrderId());
                    b.putLong("DetailSonOrderId", orderDisplayAid.getDetailSonOrderId());
                    break;
                case 8://联系店铺
                    b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                    break;
                case 9:
                    b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                    b.putLong("orderId", orderDisplayAid.getOrderId());
                    break;
                case 10:
                    b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                    b.putLong("orderId", orderDisplayAid.getOrderId());
                    break;
                case 16://重新申请
                    b.putLong("WholesalerId", orderDisplayAid.getWholesalerId());
                    b.putLong("orderId", orderDisplayAid.getOrderId());
                    b.putLong("DetailSonOrderId", orderDisplayAid.getDetailSonOrderId());
                    break;
            }
            msg.setData(b);
            // sendMessage queues the message on the Handler's looper, so handleMessage runs later
            // on that thread rather than inside onClick.
            myhandler.sendMessage(msg);
        }
    }
}
