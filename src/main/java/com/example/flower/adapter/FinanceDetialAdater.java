/*
 * Lists finance records. Each row shows the amount, serial number, order id and date, plus a logo
 * and type label picked from the record's numeric state. The state codes are the public constants
 * 0 to 7 declared at the top, and getView matches them in a switch. Data comes in through
 * setFileList.
 */
package com.example.flower.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.flower.R;
import com.example.flower.bean.FinanceDetialBean;

import java.util.ArrayList;
import java.util.List;

public class FinanceDetialAdater extends BaseAdapter{

	/**
	 * Matched against each record's state after it is parsed to an int; each code picks one logo
	 * and one type label.
	 */
	public static final int BalancePay = 0;
	public static final int WeiXiPay = 1;
	public static final int orderCheck = 2;
	public static final int WeiXiRecharge = 3;
	public static final int Unionpay = 4;		//银联支付
	public static final int UnionRecharge = 5;   // 银联充值
	public static final int aliRecharge = 6;
	public static final int alipay = 7;

	List<FinanceDetialBean.FinanceDetail> myList = new ArrayList<FinanceDetialBean.FinanceDetail>();
	private LayoutInflater mInflater;
	Context context;
	private Handler myhandler;

	/**
	 * 构造函数
	 * 
	 * @param mContext
	 */
	public FinanceDetialAdater(Context mContext,Handler handler) {
		this.context = mContext;
		myhandler = handler;
		this.mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Keeps the caller's list itself; call notifyDataSetChanged afterwards to redraw.
	 */
	public void setFileList(List<FinanceDetialBean.FinanceDetail> myList) {
		this.myList = myList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return (myList == null) ? 0 : myList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		getItemViewType(position);

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_pay, null);
			holder = new ViewHolder();
			holder.pay_logo = (ImageView) convertView.findViewById(R.id.pay_logo);
			holder.pay_num = (TextView) convertView.findViewById(R.id.pay_num);
			holder.pay_serial = (TextView) convertView.findViewById(R.id.pay_serial);
			holder.pay_order = (TextView) convertView.findViewById(R.id.pay_order);
			holder.pay_type = (TextView) convertView.findViewById(R.id.pay_type);
			holder.pay_date = (TextView) convertView.findViewById(R.id.pay_date);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Concatenating with "" turns the value into text, so setText never takes a number as a
		// resource id.
		holder.pay_num.setText(""+myList.get(position).getMoney());
		holder.pay_serial.setText("流水号 : "+myList.get(position).getTurnoverNo());
		holder.pay_order.setText("订单号 : "+myList.get(position).getOrderId());
		holder.pay_date.setText(""+myList.get(position).getCreate_time());

		// Only an exactly empty order id hides the order line. Visibility is set in both branches
		// because a recycled row may have been hidden for an earlier record.
		if (myList.get(position).getOrderId().equals("")){
			holder.pay_order.setVisibility(View.GONE);
		} else {
			holder.pay_order.setVisibility(View.VISIBLE);
		}

		// The state string must parse as an int. For example, "3" selects the WeChat-recharge
		// case, while non-numeric text makes parseInt throw NumberFormatException.
		int state = Integer.parseInt(myList.get(position).getState());
		// A state outside 0 to 7 matches no case and sets neither the logo nor the type label.
		switch (state){
			case BalancePay:
				holder.pay_logo.setImageResource(R.mipmap.finance_balance_pay);
				holder.pay_type.setText("余额支付");
				break;

			case WeiXiPay:
				holder.pay_logo.setImageResource(R.mipmap.finance_weixi);
				holder.pay_type.setText("微信支付");
				break;
			case orderCheck:
				holder.pay_logo.setImageResource(R.mipmap.finance_check_order);
				holder.pay_type.setText("退款");
				break;
			case WeiXiRecharge:
				holder.pay_logo.setImageResource(R.mipmap.finance_weixi);
				holder.pay_type.setText("微信充值");
				break;
			case Unionpay:
				holder.pay_logo.setImageResource(R.mipmap.finance_unionpay);
				holder.pay_type.setText("银联支付");
				break;
			case UnionRecharge:
				holder.pay_logo.setImageResource(R.mipmap.finance_unionpay);
				holder.pay_type.setText("银联充值");
				break;
			case aliRecharge:
				holder.pay_logo.setImageResource(R.mipmap.finance_alipay);
				holder.pay_type.setText("支付宝充值");
				break;
			case alipay:
				holder.pay_logo.setImageResource(R.mipmap.finance_alipay);
				holder.pay_type.setText("支付宝支付");
				break;
		}
		return convertView;
	}

	/**
	 * Being static, the holder keeps no reference to the adapter.
	 */
	static class ViewHolder {
		ImageView pay_logo; //logo
		TextView pay_num;   //金额
		TextView pay_serial;//流水号
		TextView pay_order;//订单号		具备退款和订单支付的情况的订单号
		TextView pay_type;  //支付类型
		TextView pay_date;  //日期

	}
}
