/*
 * Renders coupon cards for selection. Each row gets a type label and a headline chosen from the
 * card type, plus the subtitle, the issuing store or a platform-wide label, and a validity range.
 * A notice is shown when the order total is below the card's minimum spend, and selected cards get
 * a wider right padding. The order total comes from setTotalPriceForcompare and should be set
 * before rows are drawn. Until then it is 0.0, so any card with a positive least_cost shows the
 * notice.
 */
package com.example.flower.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.flower.R;
import com.example.flower.bean.ConfirmOrderSeimBean;

import java.util.ArrayList;
import java.util.List;

public class CouponChooseAdapter extends BaseAdapter {
    /**
     * item类型的种类
     */
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_ITEM = 0;

    /**
     * item类型的总数
     */
    private static final int TYPE_MAX_COUNT = TYPE_ITEM + 2;
    // 填充数据的list
    List<ConfirmOrderSeimBean.Card> myList = new ArrayList<ConfirmOrderSeimBean.Card>();

    /**
     * The order amount that each card's least_cost is compared with; it is read on every bind.
     */
    private double totalPriceForcompare;

    // 上下文
    Context context;
    // 用来导入布局
    private LayoutInflater mInflater;

    // 构造器
    public CouponChooseAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);

    }

    public void setFileList(List<ConfirmOrderSeimBean.Card> list) {
        myList = list;
    }

    /**
     * Only rows drawn after this call use the new amount; rows already on screen keep their notice
     * state until they are rebound.
     */
    public void setTotalPriceForcompare(double totalPriceForcompare) {
        this.totalPriceForcompare = totalPriceForcompare;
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
     * Every row reports type 0, which fits the single view type that BaseAdapter reports by
     * default, so any recycled row can be reused for any position.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponView holder = null;
        if (convertView == null) {
            holder = new CouponView();
            convertView = mInflater.inflate(R.layout.item_coupon_element, null);
            holder.Layout_main = (LinearLayout) convertView.findViewById(R.id.Layout_main);
            holder.Relative_group = (RelativeLayout) convertView.findViewById(R.id.Relative_group);
            holder.text_couponName = (TextView) convertView.findViewById(R.id.text_couponName);
            holder.text_useingIntroduction = (TextView) convertView.findViewById(R.id.text_useingIntroduction);
            holder.text_couponContend = (TextView) convertView.findViewById(R.id.text_couponContend);
            holder.text_faFangRenName = (TextView) convertView.findViewById(R.id.text_faFangRenName);
            holder.text_validDate = (TextView) convertView.findViewById(R.id.text_validDate);
            holder.text_availableNote = (TextView) convertView.findViewById(R.id.text_availableNote);


            // 把holder绑定到view上
            convertView.setTag(holder);
        } else {
            holder = (CouponView) convertView.getTag();

        }
        // The label defaults to empty and the headline to the title. CASH replaces the headline
        // with reduce_cost plus a unit, so 10 becomes "10元", and DISCOUNT does the same with
        // discount, so 8 becomes "8折". GROUPON, GIFT and GENERAL_COUPON keep the title.
        String couponType = "";
        String couponContend = myList.get(position).getTitle();
        // The null check comes before equals to avoid a NullPointerException; the matches are
        // exact and case-sensitive, and any other type leaves the label empty.
        if (myList.get(position).getCard_type() != null) {
            if (myList.get(position).getCard_type().equals("GROUPON")) {
                couponType = "团购卷";
            } else if (myList.get(position).getCard_type().equals("CASH")) {
                couponType = "代金卷";
                couponContend = myList.get(position).getReduce_cost() + "元";
            } else if (myList.get(position).getCard_type().equals("DISCOUNT")) {
                couponType = "折扣卷";
                couponContend = myList.get(position).getDiscount() + "折";
            } else if (myList.get(position).getCard_type().equals("GIFT")) {
                couponType = "礼品卷";
            } else if (myList.get(position).getCard_type().equals("GENERAL_COUPON")) {
                couponType = "优惠卷";

            }
        }


        holder.text_couponName.setText(couponType);
        holder.text_couponContend.setText(couponContend);
        //设置优惠卷介绍文字
        holder.text_useingIntroduction.setText(myList.get(position).getSub_title());
        String wholesalerName = "";
        // A null store name is replaced by the platform-wide label; any other value is shown as
        // is.
        if (myList.get(position).getStoreName() == null) {
            wholesalerName = "平台通用卷";

        } else {
            wholesalerName = myList.get(position).getStoreName();
        }
        holder.text_faFangRenName.setText(wholesalerName);
        String validateTrim = "有效期 " + myList.get(position).getStartDate() + "-" + myList.get(position).getEndDate();
        //判断是否达到最低使用额度
        if (totalPriceForcompare < myList.get(position).getLeast_cost()) {
            holder.text_availableNote.setVisibility(View.VISIBLE);
        } else {
            holder.text_availableNote.setVisibility(View.GONE);
        }
        holder.text_validDate.setText(validateTrim);
        // Padding is set in pixels on every bind, so recycled rows never keep an old value:
        // selected cards get 100 on the right and others 0, with a bottom padding of 2 either way.
        if (myList.get(position).isIfselected() == true) {
            holder.Layout_main.setPadding(0, 0, 100, 2);


        } else {
            holder.Layout_main.setPadding(0, 0, 0, 2);
        }
        return convertView;
    }


    // ViewHolder

    class CouponView {
        TextView text_couponName;
        TextView text_useingIntroduction;
        TextView text_couponContend;
        TextView text_faFangRenName;
        TextView text_validDate;
        TextView text_availableNote;
        RelativeLayout Relative_group;
        LinearLayout Layout_main;
    }
}
