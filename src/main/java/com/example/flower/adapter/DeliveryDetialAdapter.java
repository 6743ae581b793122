/*
 * Renders delivery-detail records as a vertical timeline. Each row shows a record's creation time
 * and mark, next to a dot and its connecting line segments. Data arrives through setFileList and
 * is bound in getView through the TimeView holder kept in each row's tag.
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
import com.example.flower.bean.DeliverDetialBean;

import java.util.ArrayList;
import java.util.List;

public class DeliveryDetialAdapter extends BaseAdapter{
	
	List<DeliverDetialBean> myList = new ArrayList<DeliverDetialBean>();
	private LayoutInflater mInflater;
	Context context;
	private Handler myhandler;
	
	/**
	 * 构造函数
	 * 
	 * @param mContext
	 */
	public DeliveryDetialAdapter(Context mContext,Handler myhandler) {
		this.context = mContext;

		this.mInflater = LayoutInflater.from(mContext);
	}
	
	public void setFileList(List<DeliverDetialBean> myList){
		// Keeps the caller's list itself; the caller must call notifyDataSetChanged for the
		// timeline to redraw.
		this.myList = myList;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TimeView holder =null;
		if (convertView == null) {
			holder = new TimeView();
			// With a null parent, the root layout params of the timeline item are not resolved
			// against the list.
			convertView = mInflater.inflate(R.layout.item_timeline_element, null);
			holder.text_date = (TextView) convertView.findViewById(R.id.text_date);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.view_1 = (ImageView) convertView.findViewById(R.id.view_1);
			holder.image_point = (ImageView) convertView.findViewById(R.id.image_point);
			holder.view_2 = (ImageView) convertView.findViewById(R.id.view_2);
			holder.line_h = (ImageView) convertView.findViewById(R.id.line_h);
			convertView.setTag(holder);
		}else{
			holder = (TimeView) convertView.getTag();
		}
		
		
		// the last entry is highlighted in green, earlier ones in grey
		if (position == myList.size()-1) {
			
			// For a list of 3 records, only position 2 reaches this branch and positions 0 and 1
			// take the grey one.
			holder.image_point.setImageResource(R.mipmap.timeline_green);
			holder.view_1.setBackgroundColor(context.getResources().getColor(R.color.color_green));
			holder.view_2.setBackgroundColor(context.getResources().getColor(R.color.color_green));
			holder.line_h.setBackgroundColor(context.getResources().getColor(R.color.color_green));
			holder.title.setTextColor(context.getResources().getColor(R.color.color_green));
			holder.text_date.setTextColor(context.getResources().getColor(R.color.color_green));
		}else {
			// This branch resets every coloured view as well, because a recycled row may still
			// carry the green styling of the last record.
			holder.image_point.setImageResource(R.mipmap.timeline_grey);
			holder.view_1.setBackgroundColor(context.getResources().getColor(R.color.color_gray_light));
			holder.view_2.setBackgroundColor(context.getResources().getColor(R.color.color_gray_light));
			holder.line_h.setBackgroundColor(context.getResources().getColor(R.color.color_gray_light));
			holder.title.setTextColor(context.getResources().getColor(R.color.color_gray_dark));
			holder.text_date.setTextColor(context.getResources().getColor(R.color.color_gray_dark));
		}
		
		// The date text is rewritten on every bind, so a recycled row never keeps an earlier
		// record's time.
		holder.text_date.setText(myList.get(position).getCreateTime());
		// Any mark that contains the substring "nothing" shows a no-information placeholder; every
		// other mark is shown after an issuer prefix.
		if (myList.get(position).getMark().contains("nothing")) {
			holder.title.setText("暂时无信息");
		} else {
			holder.title.setText("发放人："+myList.get(position).getMark());
		}
		
		
		
		return convertView;
	}
	/**
	 * Holds the date, the title, the dot image and the three line segments of one timeline row.
	 */
	class TimeView {
		TextView text_date;
		ImageView view_1;
		ImageView view_2;
		ImageView image_point;
		ImageView line_h;
		TextView title;
	}
}
