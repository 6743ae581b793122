/*
 * Supplies a list view with one row per points record, each row showing the points value, a code,
 * a time and a source or use. The caller sets the record list, and getView fills recycled rows
 * through a holder kept in each row's tag.
 */
package com.example.flower.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.flower.R;
import com.example.flower.bean.MyIntegeralBean;

import java.util.ArrayList;
import java.util.List;

public class IntegeralDetailAdapter extends BaseAdapter {
	/**
	 * Stays empty until setFileList is called, and getCount treats a null list as empty.
	 */
	List<MyIntegeralBean.IntegralDetail> myList = new ArrayList<MyIntegeralBean.IntegralDetail>();
	Context context;
	private LayoutInflater mInflater;
	private Handler myhandler;

	public IntegeralDetailAdapter(Context context, Handler myhandler) {
		this.context = context;
		this.myhandler = myhandler;
		mInflater = LayoutInflater.from(context);

	}

	/**
	 * Keeps the given list itself, so later changes to it appear on the next redraw.
	 */
	public void setFileList(List<MyIntegeralBean.IntegralDetail> myList) {
		this.myList = myList;
	}

	@Override
	public int getCount() {
		return myList == null ? 0 : myList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		getItemViewType(position);
		ViewHolder holder = null;
		// A new row is inflated and its four text views looked up once, then the holder is saved
		// as the row's tag for reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_integral_detail_element, null);
			holder = new ViewHolder();
			holder.integral_value = (TextView) convertView.findViewById(R.id.integral_value);
			holder.textView_orderID = (TextView) convertView.findViewById(R.id.textView_orderID);
			holder.textView_order_date = (TextView) convertView.findViewById(R.id.textView_order_date);
			holder.integral_explain = (TextView) convertView.findViewById(R.id.integral_explain);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Concatenating with an empty string turns the value into text, so a null field shows as
		// the word "null".
		holder.integral_value.setText("" + myList.get(position).getIntegral());
		holder.textView_orderID.setText("" +myList.get(position).getCode());
		holder.textView_order_date.setText("时间 : "+myList.get(position).getTime());
		holder.integral_explain.setText("来源/用途 : "+myList.get(position).getType());
		
		return convertView;
	}

	/**
	 * Being static, the holder keeps no reference to the adapter.
	 */
	static class ViewHolder {
		TextView integral_value;
		TextView textView_orderID;
		TextView textView_order_date;
		TextView integral_explain;
	}

}
