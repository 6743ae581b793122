/*
 * Binds a list of store goods to rows that show name, spec, price, chosen quantity, stock left and
 * arrival time, and loads each good's picture from a URL built from its path. Each row has plus
 * and minus buttons that change the item's buy count in place. When the user is logged in and the
 * error text from setAuthorErrorInfor is empty, they also post a message to the handler given at
 * construction, carrying the item's ids, unit price and new count. Callers set the list and the
 * error text before the buttons are used. getView attaches fresh listeners on every bind, so a
 * recycled row acts on its current position.
 */
package com.example.flower.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.flower.R;
import com.example.flower.bean.ShoppingInStoreBean;
import com.example.flower.bean.User;
import com.example.flower.global.UserData;
import com.example.flower.util.ImageLoader;
import com.example.flower.util.ImageLoaderCallBack;
import com.example.flower.util.RoundImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.ArrayList;
import java.util.List;

public class ShoppingInStoreGoodDisplayAdapter extends BaseAdapter {
	/**
	 * Rows read items straight from this list; setFileList swaps the reference, so counts changed
	 * by the buttons are written into the caller's own item objects.
	 */
	List<ShoppingInStoreBean.MapDetail> myList = new ArrayList<ShoppingInStoreBean.MapDetail>();
	Context context;
	/**
	 * Read once here and fetched again on each button press, so a login made after the adapter is
	 * built is seen at click time.
	 */
	User user;
	private LayoutInflater mInflater;
	private Handler myhandler;
	/**
	 * Decides how a button press is handled: only an empty value lets the count change, three
	 * known values show a toast, and any other value does nothing.
	 */
	String authorErrorInfor;

	public ShoppingInStoreGoodDisplayAdapter(Context context, Handler myhandler) {
		this.context = context;
		this.myhandler = myhandler;
		mInflater = LayoutInflater.from(context);
		user = UserData.getUserInfo(context);
	}

	public void setFileList(List<ShoppingInStoreBean.MapDetail> myList) {
		this.myList = myList;
	}

	public void setAuthorErrorInfor(String not) {
		this.authorErrorInfor = not;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so no row is ever asked for.
		return myList == null ? 0 : myList.size();

	}

	@Override
	public Object getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position doubles as its id, since items here carry no stable id.
		return position;
	}
	
	/**
	 * Handles both the plus and minus buttons of one row, keeping the position and count view of
	 * the bind that created it; getView replaces it on every bind.
	 */
	class MyOnClickListener implements View.OnClickListener{
		int position;
		TextView goods_item_buyNum;
		public MyOnClickListener(int position,TextView goods_item_buyNum) {
			super();
			this.position = position;
			this.goods_item_buyNum = goods_item_buyNum;
		}

		@Override
		public void onClick(View v) {
			// Set from the error text for the minus button and then switched on; it stays -1 for
			// any text outside the four known values, so nothing happens.
			int authorCase = -1;
			int BuyNum = myList.get(position).getBuyNum();
			// Stock left is the current count minus the count in progress, e.g. 10 - 3 = 7, and it
			// caps how high the buy count can go.
			int stockNum = myList.get(position).getCountNow()
					- myList.get(position).getCountIng();
			// One message is built per click but sent only when the count actually changes; what
			// is 1 in both directions and the EventId key tells them apart.
			Message msg = new Message();
			msg.what = 1;
			Bundle b = new Bundle();
			switch (v.getId()) {
			case R.id.goods_item_radiusRight:
				// Login state is fetched fresh so that a change since the last click is honoured.
				user = UserData.getUserInfo(context);
				if (user.getIsLogin() == 1) {
						switch (authorErrorInfor) {
						case "noApproveOrFar":
							Toast.makeText(context, "您的账号目前无法购买商品，请耐心等待审核",
									Toast.LENGTH_SHORT).show();
							break;
						case "areaNoApprove":
							Toast.makeText(context, "请选择注册地的商品购买",
									Toast.LENGTH_SHORT).show();
							break;
						case "请先注册再购买":
							Toast.makeText(context, "请选择注册地的商品购买",
									Toast.LENGTH_SHORT).show();
							break;
						case "":
							// Strictly greater keeps the count at most the stock: with 7 left, a
							// press raises 6 to 7 and further presses are ignored.
							if (stockNum > BuyNum) {
								BuyNum++;
								// The text view, the item and the handler are updated together so
								// the shown count, the stored count and the caller stay in step;
								// the item must change too, or a rebind would show the old count.
								goods_item_buyNum.setText(BuyNum + "");
								myList.get(position).setBuyNum(BuyNum);
								b.putInt("EventId", Event_index.Additon);
								b.putInt("Position", position);
								b.putString("goodId", myList.get(position).getGoodsId());
								b.putString("storeId", myList.get(position).getStoreId());
								b.putString("flowerId", myList.get(position).getFlowerId());		
								b.putString("DetailId",
										myList.get(position).getId());
								b.putDouble("unitPrice",
										myList.get(position).getPrice());
								b.putInt("BuyNum", BuyNum);
								msg.setData(b);
								myhandler.sendMessage(msg);
							}
							break;
						}
					}else{
						Toast.makeText(context,"您还未登录",Toast.LENGTH_SHORT).show();
					}
				break;
			case R.id.goods_item_radiusLeft:
				user = UserData.getUserInfo(context);
				if (user.getIsLogin() == 1) {
					switch (authorErrorInfor) {
					case "noApproveOrFar":
						authorCase = 0;
						break;
					case "areaNoApprove":
						authorCase = 1;
						break;
					case "请先注册再购买":
						authorCase = 2;
						break;
					case "":
						authorCase = 3;
						break;
					}
					switch (authorCase) {
					case 0:
						Toast.makeText(context, "您的账号目前无法购买商品，请耐心等待审核",
								Toast.LENGTH_SHORT).show();
						break;
					case 1:
						Toast.makeText(context, "请选择注册地的商品购买",
								Toast.LENGTH_SHORT).show();
						break;
					case 2:
						Toast.makeText(context, "请选择注册地的商品购买",
								Toast.LENGTH_SHORT).show();
						break;
					case 3:
						// The count never goes below zero; at 0 a press is ignored and nothing is
						// sent.
						if (BuyNum > 0) {
							BuyNum--;
							goods_item_buyNum.setText(BuyNum + "");
							myList.get(position).setBuyNum(BuyNum);
							b.putInt("EventId", Event_index.Subtraction);
							b.putInt("Position", position);	
							b.putString("goodId", myList.get(position).getGoodsId());
							b.putString("storeId", myList.get(position).getStoreId());
							b.putString("flowerId", myList.get(position).getFlowerId());
							b.putString("DetailId",
									myList.get(position).getId());
							b.putDouble("unitPrice",
									myList.get(position).getPrice());
							b.putInt("BuyNum", BuyNum);
							msg.setData(b);
							myhandler.sendMessage(msg);
						}
						break;
					}
				} else {
					Toast.makeText(context, "您还未登录", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
		}
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int type = getItemViewType(position);
		// Only a new row inflates the layout and looks up its views; a recycled row reuses the
		// holder kept in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_shopping_in_store_good_element, null);
			holder = new ViewHolder();
			holder.imageGoodsIntroduction = (RoundImageView) convertView
					.findViewById(R.id.imageGoodsIntroduction);
			holder.TextGoodName = (TextView) convertView
					.findViewById(R.id.TextGoodName);
			holder.TextLeverUnitAtribute = (TextView) convertView
					.findViewById(R.id.TextLeverUnitAtribute);
			holder.TextLeverAttribute = (TextView) convertView
					.findViewById(R.id.TextLeverAttribute);
			holder.goods_item_price = (TextView) convertView
					.findViewById(R.id.goods_item_price);
			holder.goods_item_buyNum = (TextView) convertView
					.findViewById(R.id.goods_item_buyNum);
			holder.goods_item_radiusRight = (Button) convertView
					.findViewById(R.id.goods_item_radiusRight);
			holder.goods_item_radiusLeft = (Button) convertView
					.findViewById(R.id.goods_item_radiusLeft);
			holder.goods_item_stock = (TextView) convertView
					.findViewById(R.id.goods_item_stock);
			holder.goods_item_date = (TextView) convertView
					.findViewById(R.id.goods_item_date);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.TextGoodName.setText(myList.get(position).getName());
		holder.TextLeverUnitAtribute.setText(myList.get(position).getStanderd());
		holder.TextLeverAttribute.setText(myList.get(position).getGoodsname());
		holder.goods_item_price.setText("" + myList.get(position).getPrice());
		holder.goods_item_buyNum.setText(myList.get(position).getBuyNum()+"");
		// New listeners are set on every bind because each carries a position; keeping the old
		// ones would make a recycled row change the item it showed before.
		holder.goods_item_radiusRight.setOnClickListener(new MyOnClickListener(position,holder.goods_item_buyNum));
		holder.goods_item_radiusLeft.setOnClickListener(new MyOnClickListener(position,holder.goods_item_buyNum));
		//写入店内库存数量
		int stock = myList.get(position).getCountNow()
				- myList.get(position).getCountIng();
		holder.goods_item_stock.setText(stock+"");
		holder.goods_item_date.setText(myList.get(position).getArrivalTime());
		Log.d("图片地址",myList.get(position).getPath());
		// A final copy is needed so the anonymous callback can reach the holder. The image view keeps
		// the URL of the item it now shows and starts empty, so a load started for an earlier item of
		// this recycled row is dropped when it ends.
		final ViewHolder itemHolder = holder;
		itemHolder.imageGoodsIntroduction.setTag("http://images.example/goods/" + myList.get(position).getPath());
		itemHolder.imageGoodsIntroduction.setImageDrawable(null);
		// Started, Failed and Cancelled do nothing, so a failed or cancelled load leaves the image
		// view as cleared above.
		ImageLoader.getInstance().LoaderBitmap(context, "http://images.example/goods/" + myList.get(position).getPath(), new ImageLoaderCallBack() {
			@Override
			public void Started(String imageUri, View view) {
				
			}
			@Override
			public void Failed(String imageUri, View view, FailReason failReason) {
				
			}
			@Override
			public void Complete(String imageUri, View view, Bitmap loadedImage) {
				if (imageUri.equals(itemHolder.imageGoodsIntroduction.getTag())) {
					itemHolder.imageGoodsIntroduction.setImageBitmap(loadedImage);
				}
			}
			@Override
			public void Cancelled(String imageUri, View view) {
				
			}
		});

		return convertView;
	}

	/**
	 * Caches a row's child views so a recycled row skips findViewById on each bind.
	 */
	static class ViewHolder {
		RoundImageView imageGoodsIntroduction;
		TextView TextGoodName;
		TextView TextLeverUnitAtribute;
		TextView TextLeverAttribute;
		TextView goods_item_price;
		TextView goods_item_buyNum;
		Button goods_item_radiusRight;
		Button goods_item_radiusLeft;
		TextView goods_item_stock;
		TextView goods_item_date;
	}

}
