/*
 * Shows usual-buy goods in rows of item_goods_version2 and lets the user change each item's buy
 * count in place. getView binds one UsualBuyBean per row, reusing recycled rows through a
 * ViewHolder kept in the view's tag. On every bind it gives both count buttons a MyOnClickListener
 * tied to that position and to that row's count label. A click checks the bean's stock and count,
 * writes the new count back into the same bean, and posts a Bundle to the Handler passed to the
 * constructor. The list is empty until setFileList supplies one.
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
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.flower.R;
import com.example.flower.bean.UsualBuyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for usual-buy goods. Each row has minus and plus buttons that change the item's
 * count and report the new amount to the supplied Handler.
 */
public class MyUsualBuyAdapter extends BaseAdapter{
	Context context;
	private LayoutInflater mInflater;
	/**
	 * Starts empty, so getCount is 0 until setFileList runs. setFileList stores the caller's list
	 * reference without copying it, so count changes made by clicks land in the caller's bean
	 * objects.
	 */
	List<UsualBuyBean>myList = new ArrayList<UsualBuyBean>();
	private Handler myhandler;
	public MyUsualBuyAdapter(Context context, Handler myhandler) {
		this.context = context; 
		this.myhandler = myhandler;
		mInflater = LayoutInflater.from(context);
	}
	public void setFileList(List<UsualBuyBean>myList){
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
		// The row id is just the position, so ids change whenever the list is reordered or
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row gets its views looked up once and cached in a ViewHolder tag. A recycled row
		// takes the holder from its tag, so every field below must be rebound on each call.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_goods_version2, null);
			holder.goods_item_flowerNameAndunit = (TextView)convertView.findViewById(R.id.goods_item_flowerNameAndunit);
			holder.goods_item_goodName = (TextView)convertView.findViewById(R.id.goods_item_goodName);
			holder.goods_item_ratingBar = (RatingBar)convertView.findViewById(R.id.goods_item_ratingBar);
			holder.goods_item_evaluate = (TextView)convertView.findViewById(R.id.goods_item_evaluate);
			holder.goods_item_sell = (TextView)convertView.findViewById(R.id.goods_item_sell);
			holder.goods_item_price = (TextView)convertView.findViewById(R.id.goods_item_price);
			holder.goods_item_radiusRight = (Button)convertView.findViewById(R.id.goods_item_radiusRight);
			holder.goods_item_buyNum = (TextView)convertView.findViewById(R.id.goods_item_buyNum);
			holder.goods_item_radiusLeft = (Button)convertView.findViewById(R.id.goods_item_radiusLeft);
			holder.goods_item_date = (TextView)convertView.findViewById(R.id.goods_item_date);
			holder.goods_item_stock = (TextView)convertView.findViewById(R.id.goods_item_stock);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.goods_item_flowerNameAndunit.setText(myList.get(position).getName()+myList.get(position).getStanderd());
		holder.goods_item_goodName.setText(myList.get(position).getGoodsname());
		// Progress is twice the bean's speed value, e.g. a speed of 3 sets progress 6.
		holder.goods_item_ratingBar.setProgress(myList.get(position).getBuySendSpeed() * 2);
		holder.goods_item_evaluate.setText(myList.get(position).getAppraise()+"评价");
		holder.goods_item_sell.setText("月售"+myList.get(position).getBuyMatch()+"份");
		holder.goods_item_price.setText("￥ "+myList.get(position).getPrice());
		holder.goods_item_date.setText(myList.get(position).getArrivalTime());
		// Stock is countNow minus countIng, e.g. 20 - 5 shows 15. onClick computes the same
		// difference as the ceiling for the plus button.
		holder.goods_item_stock.setText("库存 : "+(myList.get(position).getCountNow() - myList.get(position).getCountIng()));
		holder.goods_item_buyNum.setText(myList.get(position).getCount()+"");
		// New listeners are attached on every bind because a recycled row may now show a different
		// position. Each listener captures the current position and this row's count label.
		holder.goods_item_radiusRight.setOnClickListener(new MyOnClickListener(position,holder.goods_item_buyNum));
		holder.goods_item_radiusLeft.setOnClickListener(new MyOnClickListener(position,holder.goods_item_buyNum));
		return convertView;
	}
	class ViewHolder{
		TextView goods_item_buyNum,goods_item_date;
		Button goods_item_radiusRight,goods_item_radiusLeft;
		TextView goods_item_flowerNameAndunit;
		TextView goods_item_goodName;
		RatingBar goods_item_ratingBar;
		TextView goods_item_evaluate;
		TextView goods_item_sell;
		TextView goods_item_price;
		TextView goods_item_stock;
		
		
	}
	/**
	 * Handles both plus and minus buttons, telling them apart by view id. The captured position
	 * indexes myList at click time.
	 */
	class MyOnClickListener implements View.OnClickListener {
		int position;
		TextView goods_item_buyNum;
		public MyOnClickListener(int position,TextView goods_item_buyNum) {
			this.position = position;
			this.goods_item_buyNum = goods_item_buyNum;
		}
		@Override
		public void onClick(View v) {
			// Both buttons start from count and work out stock the same way as the row's stock
			// label.
			int BuyNum = myList.get(position).getCount();
			int stockNum = myList.get(position).getCountNow() - myList.get(position).getCountIng();
			Message msg = new Message();
			msg.what = 1;
			Bundle b = new Bundle();
			switch (v.getId()) {
			case R.id.goods_item_radiusRight:
				// Increments only while the stock (countNow - countIng) is greater than the
				// current count. Otherwise the click does nothing and no message is sent.
				if(stockNum > BuyNum){
					BuyNum ++;
					goods_item_buyNum.setText(BuyNum+"");
					// Writing the count back into the bean lets later binds and clicks start from
					// the new value instead of the label text.
					myList.get(position).setCount(BuyNum);
					// Plus sends EventId 14 and minus 13, both with what = 1. The receiver reads
					// BuyNum to get the new absolute amount.
					b.putInt("EventId", Event_index.Additon);
					b.putInt("position", position);
					b.putInt("BuyNum", BuyNum);
					b.putString("storeId", myList.get(position).getStoreId());
					b.putString("goodsid", myList.get(position).getGoodsId());
					b.putDouble("price", myList.get(position).getPrice());
					msg.setData(b);
					myhandler.sendMessage(msg);
				}
				break;
			case R.id.goods_item_radiusLeft:
				// The count never goes below 0. At 0 a minus click changes nothing and sends no
				// message.
				if(BuyNum > 0){
					BuyNum --;
					goods_item_buyNum.setText(BuyNum+"");
					myList.get(position).setCount(BuyNum);
					b.putInt("EventId", Event_index.Subtraction);
					b.putInt("position", position);
					b.putInt("BuyNum", BuyNum);
					b.putString("storeId", myList.get(position).getStoreId());
					b.putString("goodsid", myList.get(position).getGoodsId());
					b.putDouble("price", myList.get(position).getPrice());
					msg.setData(b);
					myhandler.sendMessage(msg);
				}
				break;
			default:
				break;
			}
		}
		
	}
}
