/*
 * Renders a shopper's order list as one row per order, with one inflated body block per sub-order
 * and a footer of action buttons. A caller hands in the list and a list label through setFileList,
 * and then getView rebuilds each row from that list. The state field of each sub-order picks which
 * buttons appear: the first sub-order drives the footer, and each sub-order drives its own block.
 * Every button gets a MyOnclickListenner holding the row's order, group index and child index. On
 * a click it packs the event id and order fields into a Bundle and sends it to the Handler given
 * to the constructor, so the real work happens in that Handler's owner.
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
import com.example.flower.util.ImageLoader;
import com.example.flower.util.ImageLoaderCallBack;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Adapter for a ListView-style container. It holds no selection or edit state of its own; all the
 * data it shows comes from the list most recently passed to setFileList.
 */
public class MyOrder2_1Adapter extends BaseAdapter {

    Context context;
    /**
     * Set only by setFileList and null until then, so getCount would throw a NullPointerException
     * if the adapter were attached before that call.
     */
    List<MyOrderSemiBean> myList;
    /**
     * Echoed back in every click message, so the Handler can tell which of several order lists the
     * click came from.
     */
    private String dataListName = "";
    /**
     * Receives every click message. The adapter never reads replies, so all follow-up actions and
     * list refreshes are the Handler owner's job.
     */
    private Handler myhandler;

    public MyOrder2_1Adapter(Context context, Handler myhandler) {
        this.context = context;
        this.myhandler = myhandler;
    }

    /**
     * Stores the references only and does not call notifyDataSetChanged, so a caller that swaps in
     * a new list needs to call it after this method.
     */
    public void setFileList(List<MyOrderSemiBean> myList, String dataListName) {
        this.myList = myList;
        this.dataListName = dataListName;
    }


    /**
     * Returns one sub-order by order index and sub-order index. Either index out of range throws
     * IndexOutOfBoundsException from the list.
     */
    public MyOrderSemiBean.DetailList getchildItem(int groupPosition, int childposition) {
        return myList.get(groupPosition).getDetailList().get(childposition);
    }

    public MyOrderSemiBean getchildItem(int groupPosition) {
        return myList.get(groupPosition);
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
        // The position doubles as the id, so ids are not stable when the list's order or length
        // changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The standard holder pattern: a fresh row caches its child views in a ViewDisplay stored
        // as the tag, and a recycled row reuses them without calling findViewById again.
        ViewDisplay holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_orders_2, null);
            holder = new ViewDisplay();

            holder.LinearLayoutGoToWholesaler = (RelativeLayout) convertView.findViewById(R.id.LinearLayoutGoToWholesaler);
            holder.textWholesaler = (TextView) convertView.findViewById(R.id.textWholesaler);
            holder.textOrderType = (TextView) convertView.findViewById(R.id.textOrderType);
            holder.addBodys = (LinearLayout) convertView.findViewById(R.id.addBodys);
            holder.textTotalnumber = (TextView) convertView.findViewById(R.id.textTotalnumber);
            holder.textTotalprice = (TextView) convertView.findViewById(R.id.textTotalprice);
            holder.textOrderId = (TextView) convertView.findViewById(R.id.textOrderId);
            holder.textOrderDate = (TextView) convertView.findViewById(R.id.textOrderDate);
            holder.textFoot1 = (TextView) convertView.findViewById(R.id.textFoot1);
            holder.textFoot2 = (TextView) convertView.findViewById(R.id.textFoot2);
            holder.textfoot3 = (TextView) convertView.findViewById(R.id.textfoot3);

            convertView.setTag(holder);
        } else {
            holder = (ViewDisplay) convertView.getTag();
        }
        // Everything below is rewritten on every call, because a recycled holder still carries the
        // last order's text, listeners and visibility.
        holder.textWholesaler.setText(myList.get(position).getStoreName());

        // The header label and the item count start empty and zero, so an order with no sub-orders
        // shows a blank label and a count of 0.
        String type = "";
        int totalcount = 0;
        // Rows are recycled, so the previous order's detail bodies and footer buttons must be cleared
        // before this order's are set, or they would stay on an order without details or known state.
        holder.addBodys.removeAllViews();
        holder.textFoot1.setVisibility(View.GONE);
        holder.textFoot2.setVisibility(View.GONE);
        holder.textfoot3.setVisibility(View.GONE);

        // With an empty detail list, the footer stays fully hidden and no body blocks are added.
        if (myList.get(position).getDetailList().size() > 0) {
            // The header label is the first sub-order's status text. The three refund-related
            // statuses (refunded, refund under review, merchant refused) are blanked instead of
            // shown.
            type = myList.get(position).getDetailList().get(0).getStatus();
            if (type.equals("已退款") || type.equals("退款审核中") || type.equals("商家拒绝")) {
                type = "";
            }

            // footer buttons follow the state of the first sub-order
            switch (Integer.parseInt(myList.get(position).getDetailList().get(0).getState())) {
                // State 0 is the only state that shows all three footer buttons: contact shop,
                // cancel order and pay. All three carry child index 0, which their events never
                // read.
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
                // States 1 to 4 and 7 give the same footer: only the order-details button in the
                // middle slot.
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
                // States 5 and 6 show only the contact-shop button. A state outside 0 to 8 matches
                // no case and leaves all three footer buttons hidden by the reset above. A state
                // that is not numeric makes parseInt throw.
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
                // State 8 is the only one that shows both contact-shop and order-details.
                case 8:
                    holder.textFoot1.setVisibility(View.VISIBLE);
                    holder.textFoot1.setText("联系商铺");
                    holder.textFoot1.setOnClickListener(new MyOnclickListenner(Event_index.ConnectWholesaler, position, 0, myList.get(position)));
                    holder.textFoot2.setVisibility(View.VISIBLE);
                    holder.textFoot2.setText("订单详情");
                    holder.textFoot2.setOnClickListener(new MyOnclickListenner(Event_index.OrderListDetail, position, 0, myList.get(position)));
                    holder.textfoot3.setVisibility(View.GONE);
                    break;
            }

            // Builds one body block per sub-order, in list order, and adds it to addBodys. The
            // loop index i becomes the child index that the body buttons later use to find this
            // sub-order again.
            for (int i = 0; i < myList.get(position).getDetailList().size(); i++) {
                // The count is a numeric string. Counts "2" and "3", for example, make the footer
                // read "共计5件商品", a total of 5 items. A non-numeric count throws
                // NumberFormatException and the row is not drawn.
                totalcount += Integer.parseInt(myList.get(position).getDetailList().get(i).getCount());

                // A new view is inflated for every sub-order on every bind; body blocks are never
                // recycled, only the outer row is.
                View addView = LayoutInflater.from(context).inflate(R.layout.item_myorder_body_element, null);
                final MyOrderSemiBean.DetailList detailList = myList.get(position).getDetailList().get(i);
                final ImageView ImageGood = (ImageView) addView.findViewById(R.id.ImageGood);
                //加载货品图片
                ImageLoader imageLoader = ImageLoader.getInstance();
                // The image is fetched asynchronously from a fixed base address plus the
                // sub-order's goods path. Only success is handled: on failure or cancel the
                // ImageView keeps whatever the layout gives it.
                imageLoader.LoaderBitmap(
                        context,
                        "http://img-store.example/goods/" + detailList.getGoodsPath(),
                        new ImageLoaderCallBack() {
                            @Override
                            public void Started(String imageUri, View view) {

                            }

                            @Override
                            public void Complete(String imageUri, View view, Bitmap loadedImage) {
                                // Writes to the ImageView captured for this body block. If the row
                                // was rebound first, removeAllViews has already detached that
                                // block, and the bitmap lands on a view that is no longer shown.
                                ImageGood.setImageBitmap(loadedImage);
                            }

                            @Override
                            public void Failed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void Cancelled(String imageUri, View view) {

                            }
                        }
                );
                TextView textAttribute = (TextView) addView.findViewById(R.id.textAttribute);
                textAttribute.setText(detailList.getGoodsName());
                TextView textDaohuoTime = (TextView) addView.findViewById(R.id.textDaohuoTime);
                // Reads the same sub-order as detailList, just through the list again.
                textDaohuoTime.setText("到货时间 :" + myList.get(position).getDetailList().get(i).getArrivalTime());
                TextView textPrice = (TextView) addView.findViewById(R.id.textPrice);
                textPrice.setText("￥ " + detailList.getPrice());
                TextView textShuLiang = (TextView) addView.findViewById(R.id.textShuLiang);
                textShuLiang.setText(detailList.getCount() + "X");


                // The refund panel holds the refund amount and status text. Both are filled in for
                // every sub-order, but the panel is shown only in states 5, 6 and 8.
                LinearLayout tuihuoLayout = (LinearLayout) addView.findViewById(R.id.tuihuoLayout);
                TextView textTuikuanJingE = (TextView) addView.findViewById(R.id.textTuikuanJingE);
                // The refund amount shown is the sub-order's goods total, not a separate refund
                // field.
                textTuikuanJingE.setText("退款金额 : ￥ " + detailList.getGoodsTotal());

                TextView textTuiKuanStatus = (TextView) addView.findViewById(R.id.textTuiKuanStatus);
                textTuiKuanStatus.setText(detailList.getStatus());

                TextView textBody00 = (TextView) addView.findViewById(R.id.textBody00);
                TextView textBody0 = (TextView) addView.findViewById(R.id.textBody0);
                TextView textBody1 = (TextView) addView.findViewById(R.id.textBody1);
                TextView textBody2 = (TextView) addView.findViewById(R.id.textBody2);
                TextView textBody3 = (TextView) addView.findViewById(R.id.textBody3);
                LinearLayout bodyMain = (LinearLayout) addView.findViewById(R.id.bodyMain);
                // The block is added before the switch sets its visibility. That works because the
                // switch only changes views inside the block.
                holder.addBodys.addView(bodyMain);
                // Each sub-order's own state picks its buttons. States that set no button leave it
                // as the freshly inflated layout has it, and unknown or non-numeric states behave
                // like they do for the footer switch.
                switch (Integer.parseInt(detailList.getState())) {
                    case 0:
                        textBody00.setVisibility(View.GONE);
                        textBody0.setVisibility(View.GONE);
                        textBody1.setVisibility(View.GONE);
                        textBody2.setVisibility(View.GONE);
                        textBody3.setVisibility(View.GONE);
                        tuihuoLayout.setVisibility(View.GONE);
                        textDaohuoTime.setVisibility(View.VISIBLE);
                        break;
                    // States 0, 1 and 4 show only the arrival time, with no buttons and no refund
                    // panel.
                    case 1:
                        textBody00.setVisibility(View.GONE);
                        textBody0.setVisibility(View.GONE);
                        textBody1.setVisibility(View.GONE);
                        textBody2.setVisibility(View.GONE);
                        textDaohuoTime.setVisibility(View.VISIBLE);
                        textBody3.setVisibility(View.GONE);
                        tuihuoLayout.setVisibility(View.GONE);

                        break;
                    // State 2 offers view logistics, request refund and confirm receipt. Each
                    // listener carries child index i, so the click message names this exact
                    // sub-order.
                    case 2:
                        textBody00.setVisibility(View.GONE);
                        textBody0.setVisibility(View.GONE);
                        textBody1.setVisibility(View.VISIBLE);
                        textDaohuoTime.setVisibility(View.VISIBLE);

                        textBody1.setText("查看物流");
                        textBody1.setOnClickListener(new MyOnclickListenner(Event_index.CheckDistribution, position, i, myList.get(position)));

                        textBody2.setVisibility(View.VISIBLE);
                        textBody2.setText("申请退款");
                        textBody2.setOnClickListener(new MyOnclickListenner(Event_index.APPRDrawback, position, i, myList.get(position)));

                        textBody3.setVisibility(View.VISIBLE);
                        textBody3.setText("确认收货");
                        textBody3.setOnClickListener(new MyOnclickListenner(Event_index.ConfirmReceipt, position, i, myList.get(position)));

                        tuihuoLayout.setVisibility(View.GONE);
                        break;
                    // State 3 offers request after-sales service and review. The first button slot
                    // stays hidden.
                    case 3:
                        textBody00.setVisibility(View.GONE);

                        textBody0.setVisibility(View.GONE);
                        textDaohuoTime.setVisibility(View.VISIBLE);
                        textBody1.setVisibility(View.GONE);

                        textBody2.setVisibility(View.VISIBLE);
                        textBody2.setText("申请售后");
                        textBody2.setOnClickListener(new MyOnclickListenner(Event_index.APPFAfterSale, position, i, myList.get(position)));

                        textBody3.setVisibility(View.VISIBLE);
                        textBody3.setText("评价");
                        textBody3.setOnClickListener(new MyOnclickListenner(Event_index.Evaluate, position, i, myList.get(position)));

                        tuihuoLayout.setVisibility(View.GONE);
                        break;
                    case 4:
                        textBody00.setVisibility(View.GONE);

                        textDaohuoTime.setVisibility(View.VISIBLE);
                        textBody0.setVisibility(View.GONE);
                        textBody1.setVisibility(View.GONE);
                        textBody2.setVisibility(View.GONE);
                        textBody3.setVisibility(View.GONE);
                        tuihuoLayout.setVisibility(View.GONE);
                        break;
                    // States 5 and 6 show the refund panel and replace the arrival time with the
                    // textBody0 button, which raises OrderDetail for this sub-order. Unlike the
                    // other buttons, its text is not set here, so it shows the layout's own text.
                    case 5:

                        textBody00.setVisibility(View.GONE);
                        textBody0.setVisibility(View.VISIBLE);
                        textBody0.setOnClickListener(new MyOnclickListenner(Event_index.OrderDetail, position, i, myList.get(position)));
                        textBody1.setVisibility(View.GONE);
                        textBody2.setVisibility(View.GONE);
                        textBody3.setVisibility(View.GONE);

                        textDaohuoTime.setVisibility(View.GONE);

                        tuihuoLayout.setVisibility(View.VISIBLE);
                        break;
                    case 6:

                        textBody00.setVisibility(View.GONE);
                        textBody0.setVisibility(View.VISIBLE);
                        textBody0.setOnClickListener(new MyOnclickListenner(Event_index.OrderDetail, position, i, myList.get(position)));
                        textBody1.setVisibility(View.GONE);
                        textBody2.setVisibility(View.GONE);
                        textBody3.setVisibility(View.GONE);

                        textDaohuoTime.setVisibility(View.GONE);

                        tuihuoLayout.setVisibility(View.VISIBLE);

                        break;
                    // State 7 hides all buttons and the refund panel but does not touch the
                    // arrival-time view, so that view keeps the layout's default visibility.
                    case 7:
                        textBody00.setVisibility(View.GONE);
                        textBody0.setVisibility(View.GONE);
                        textBody1.setVisibility(View.GONE);
                        textBody2.setVisibility(View.GONE);
                        textBody3.setVisibility(View.GONE);
                        tuihuoLayout.setVisibility(View.GONE);
                        break;
                    // State 8 shows the refund panel only, with no buttons and no arrival time.
                    case 8:
                        textBody00.setVisibility(View.GONE);
                        textBody0.setVisibility(View.GONE);
                        textBody1.setVisibility(View.GONE);
                        textBody2.setVisibility(View.GONE);
                        textDaohuoTime.setVisibility(View.GONE);
                        textBody3.setVisibility(View.GONE);
                        tuihuoLayout.setVisibility(View.VISIBLE);

                        break;
                }

            }


        }
        // Set after the loop so that an order with no sub-orders also clears a label left over
        // from a recycled row.
        holder.textOrderType.setText(type);

        holder.textTotalnumber.setText("共计" + totalcount + "件商品");
        // The total and the freight are shown as the raw strings from the order, without parsing
        // or rounding; only the payment click does arithmetic on them.
        holder.textTotalprice.setText("合计 : ￥" + myList.get(position).getAllTotal() + "(含运费￥" + myList.get(position).getFreightTotal() + ")");

        //自定义顶层订单编号entiy
        holder.textOrderId.setText(myList.get(position).getCode());
        //自定义顶层时间

        holder.textOrderDate.setText(myList.get(position).getBuyTime());

        return convertView;
    }


    /**
     * Cached child views for one recycled row. The holder is created once per inflated row and is
     * then shared by every order later bound to that row.
     */
    class ViewDisplay {
        RelativeLayout LinearLayoutGoToWholesaler;
        TextView textWholesaler;
        TextView textOrderType;
        LinearLayout addBodys;
        TextView textTotalnumber;
        TextView textTotalprice;
        TextView textOrderId;
        TextView textOrderDate;
        TextView textFoot1;
        TextView textFoot2;
        TextView textTuiKan;
        TextView textfoot3;
    }


    /**
     * Click handler bound to one button. It keeps the order object and positions as they were when
     * the row was bound, so a click builds its message from that object even if the list has
     * changed since.
     */
    class MyOnclickListenner implements android.view.View.OnClickListener {
        /**
         * One of the Event_index constants. It picks which keys onClick puts in the Bundle.
         */
        int EventId;
        MyOrderSemiBean myOrderSemiBean;
        /**
         * The index into the order's detail list. Footer buttons pass 0, and their events never
         * read it.
         */
        int childPosition;
        int groupPosition;

        public MyOnclickListenner(int EventId, int groupPosition, int childPosition, MyOrderSemiBean myOrderSemiBean) {
            this.EventId = EventId;
            this.myOrderSemiBean = myOrderSemiBean;
            this.childPosition = childPosition;
            this.groupPosition = groupPosition;
        }

        @Override
        public void onClick(View v) {

            // Every click message uses what = 1. The Handler tells events apart by the EventId int
            // in the data Bundle, not by what.
            Message msg = new Message();

            msg.what = 1;
            Bundle b = new Bundle();
            b.putInt("EventId", this.EventId);
            // Each case adds "groupId" and "dataListName". Sub-order events also add "childId" and
            // the sub-order's id under "DetailSonOrderId". An EventId with no case still sends a
            // message, carrying only EventId.
            switch (this.EventId) {
                case Event_index.GoToWholesaler:
                    b.putString("StoreId", myOrderSemiBean.getStoreId());
                    b.putInt("groupId", groupPosition);
                    b.putString("dataListName", dataListName);
                    break;
                // Logistics, confirm receipt and order-detail clicks send the same key set: the
                // order's code and id plus the store and sub-order ids.
                case Event_index.CheckDistribution:
                    //查看物流
                    b.putInt("groupId", groupPosition);
                    b.putInt("childId", childPosition);
                    b.putString("StoreId", myOrderSemiBean.getStoreId());
                    b.putString("ordercode", myOrderSemiBean.getCode());
                    b.putString("orderId", myOrderSemiBean.getId());
                    // get(childPosition) can throw if the detail list held by this listener has
                    // shrunk since the row was bound.
                    b.putString("DetailSonOrderId", myOrderSemiBean.getDetailList().get(childPosition).getId());
                    b.putString("dataListName", dataListName);
                    break;
                // A refund request adds the sub-order's unit price and quantity, as the strings
                // the bean holds.
                case Event_index.APPRDrawback:
                    //申请退款
                    b.putInt("groupId", groupPosition);
                    b.putInt("childId", childPosition);
                    b.putString("StoreId", myOrderSemiBean.getStoreId());
                    b.putString("ordercode", myOrderSemiBean.getCode());
                    b.putString("orderId", myOrderSemiBean.getId());
                    b.putString("DetailSonOrderId", myOrderSemiBean.getDetailList().get(childPosition).getId());
                    b.putString("dataListName", dataListName);
                    b.putString("unitPrice", myOrderSemiBean.getDetailList().get(childPosition).getPrice());
                    b.putString("buyNumber", myOrderSemiBean.getDetailList().get(childPosition).getCount());

                    break;
                case Event_index.ConfirmReceipt:
                    //确认收货
                    b.putInt("groupId", groupPosition);
                    b.putInt("childId", childPosition);
                    b.putString("StoreId", myOrderSemiBean.getStoreId());
                    b.putString("ordercode", myOrderSemiBean.getCode());
                    b.putString("orderId", myOrderSemiBean.getId());
                    b.putString("DetailSonOrderId", myOrderSemiBean.getDetailList().get(childPosition).getId());
                    b.putString("dataListName", dataListName);
                    break;
                case Event_index.OrderDetail:
                    b.putInt("groupId", groupPosition);
                    b.putInt("childId", childPosition);
                    b.putString("StoreId", myOrderSemiBean.getStoreId());
                    b.putString("ordercode", myOrderSemiBean.getCode());
                    b.putString("orderId", myOrderSemiBean.getId());
                    b.putString("DetailSonOrderId", myOrderSemiBean.getDetailList().get(childPosition).getId());
                    b.putString("dataListName", dataListName);
                    break;
                case Event_index.APPFAfterSale:
                    //申请售后
                    b.putInt("groupId", groupPosition);
                    b.putInt("childId", childPosition);
                    b.putString("StoreId", myOrderSemiBean.getStoreId());
                    b.putString("ordercode", myOrderSemiBean.getCode());
                    b.putString("orderId", myOrderSemiBean.getId());
                    b.putString("DetailSonOrderId", myOrderSemiBean.getDetailList().get(childPosition).getId());
                    b.putString("dataListName", dataListName);

                    b.putString("unitPrice", myOrderSemiBean.getDetailList().get(childPosition).getPrice());
                    b.putString("buyNumber", myOrderSemiBean.getDetailList().get(childPosition).getCount());
                    break;
                // A review adds the unit price, goods name and goods image path in place of the
                // quantity.
                case Event_index.Evaluate:
                    //评价
                    b.putInt("groupId", groupPosition);
                    b.putInt("childId", childPosition);
                    b.putString("StoreId", myOrderSemiBean.getStoreId());
                    b.putString("ordercode", myOrderSemiBean.getCode());
                    b.putString("orderId", myOrderSemiBean.getId());
                    b.putString("DetailSonOrderId", myOrderSemiBean.getDetailList().get(childPosition).getId());
                    b.putString("dataListName", dataListName);

                    b.putString("unitPrice", myOrderSemiBean.getDetailList().get(childPosition).getPrice());
                    b.putString("goodName", myOrderSemiBean.getDetailList().get(childPosition).getGoodsName());
                    b.putString("goodpicUrl", myOrderSemiBean.getDetailList().get(childPosition).getGoodsPath());

                    break;
                // A contact-shop click sends the store phone and store id but no order code or id.
                case Event_index.ConnectWholesaler:
                    //联系商家
                    b.putInt("groupId", groupPosition);
                    b.putString("StoreId", myOrderSemiBean.getStoreId());
                    b.putString("WholesalerPhone", myOrderSemiBean.getStorePhone());
                    b.putString("dataListName", dataListName);
                    break;
                case Event_index.CanncelOrder:
                    //取消订单
                    b.putInt("groupId", groupPosition);
                    b.putString("StoreId", myOrderSemiBean.getStoreId());
                    b.putString("ordercode", myOrderSemiBean.getCode());
                    b.putString("orderId", myOrderSemiBean.getId());
                    b.putString("dataListName", dataListName);
                    // The order index goes out under both "groupPosition" and "groupId", so a
                    // reader of either key gets the same value.
                    b.putInt("groupPosition", groupPosition);
                    break;
                // Payment sends the order keys plus "allMoney", the sum of the goods total and the
                // freight.
                case Event_index.Payment:
                    //付款
                    b.putInt("groupId", groupPosition);
                    b.putString("StoreId", myOrderSemiBean.getStoreId());
                    b.putString("ordercode", myOrderSemiBean.getCode());
                    b.putString("orderId", myOrderSemiBean.getId());
                    b.putString("dataListName", dataListName);


                    // Both amounts are parsed as doubles before the exact decimal sum. An amount
                    // string that is empty or not a number throws here, and the message is never
                    // sent.
                    Double totalPrice = Double.parseDouble(myOrderSemiBean.getAllTotal());
                    Double deliverPrice = Double.parseDouble(myOrderSemiBean.getFreightTotal());

                    // Adds the two amounts in exact decimals rounded to cents, e.g. allTotal "1.10"
                    // and freightTotal "2.20" give 3.3, sent as the string "3.3". Both strings must
                    // parse as numbers or parseDouble throws.
                    Double allMoney = BigDecimal.valueOf(totalPrice).add(BigDecimal.valueOf(deliverPrice)).setScale(2, RoundingMode.HALF_UP).doubleValue();

                    b.putString("allMoney", allMoney + "");

                    break;
                case Event_index.OrderListDetail:
                    //订单详情
                    b.putInt("groupId", groupPosition);
                    b.putString("StoreId", myOrderSemiBean.getStoreId());
                    b.putString("ordercode", myOrderSemiBean.getCode());
                    b.putString("orderId", myOrderSemiBean.getId());
                    b.putString("dataListName", dataListName);

                    break;
            }

            msg.setData(b);
            // The message is only queued and is handled later on the Handler's thread. The click
            // returns before any action takes place.
            myhandler.sendMessage(msg);
        }
    }


}
