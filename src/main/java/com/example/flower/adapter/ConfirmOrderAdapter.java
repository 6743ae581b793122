/*
 * Builds one confirm-order row per store. Each row shows the store name and delivery price, one
 * inflated sub-view per cart line with its image loaded asynchronously, coupon and delivery
 * choices, arrival time, item count, a rounded total and a buyer-message field. The adapter does
 * not act on user input itself. Clicks and message edits are packed into a Bundle with an
 * "EventId" key and posted with what=1 to the Handler passed to the constructor. Typed messages
 * are also written into the bean so that rebinding restores them. FocuseIndex remembers the row
 * whose message field was last touched, so that row gets focus back when the list redraws.
 */
package com.example.flower.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.flower.R;
import com.example.flower.bean.ConfirmOrderBean;
import com.example.flower.bean.ConfirmOrderSeimBean;
import com.example.flower.util.ImageLoader;
import com.example.flower.util.ImageLoaderCallBack;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConfirmOrderAdapter extends BaseAdapter {
	// 用来导入布局
	private LayoutInflater mInflater;

	// 填充数据的list
	List<ConfirmOrderBean> myList = new ArrayList<ConfirmOrderBean>();
	// 上下文
	Context context;
	// handler;
	private Handler myhandler;
	/**
	 * -1 means no message field has been touched yet, so no row matches and every field has its
	 * focus cleared on bind.
	 */
	private int FocuseIndex = -1;
	private int repeattime = -1;

	// 构造器
	public ConfirmOrderAdapter(Context context, Handler myhandler) {
		this.context = context;
		this.myhandler = myhandler;
		mInflater = LayoutInflater.from(context);

	}

	public void setFileList(List<ConfirmOrderBean> list) {
		myList = list;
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
		ViewHolder viewHolder;

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.item_conform_element, null);
			viewHolder = new ViewHolder();

			viewHolder.textWholesaleName = (TextView) convertView
					.findViewById(R.id.textWholesaleName);
			viewHolder.LayoutAddView = (LinearLayout) convertView
					.findViewById(R.id.LayoutAddView);
			viewHolder.LayoutChooseCoupons = (LinearLayout) convertView
					.findViewById(R.id.LayoutChooseCoupons);
			viewHolder.textCoupons = (TextView) convertView
					.findViewById(R.id.textCoupons);

			viewHolder.LayoutDistributionChoose = (LinearLayout) convertView
					.findViewById(R.id.LayoutDistributionChoose);
			viewHolder.LayoutEditText = (LinearLayout) convertView
					.findViewById(R.id.LayoutEditText);
			viewHolder.textDistributionChoose = (TextView) convertView
					.findViewById(R.id.textDistributionChoose);
			viewHolder.EditTextMessage = (EditText) convertView
					.findViewById(R.id.EditTextMessage);
			viewHolder.textDaohuoDate = (TextView) convertView
					.findViewById(R.id.textDaohuoDate);

			viewHolder.textTotalnumber = (TextView) convertView
					.findViewById(R.id.textTotalnumber);
			viewHolder.textGross = (TextView) convertView
					.findViewById(R.id.textGross);
			viewHolder.textDeliveryP = (TextView) convertView
					.findViewById(R.id.textDeliveryP);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		loaddatas(viewHolder, position);

		return convertView;

	}

	public void loaddatas(final ViewHolder viewHolder, final int position) {
		// A new watcher is created on each bind and captures this position; it is kept in the
		// EditText's tag so the next bind of the recycled view can detach it.
		TextWatcher messageWatcher = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each text change stores the text in the bean and posts RecordMaiJiaLiuYan with
				// the position and the text, so the handler receives every keystroke.
				myList.get(position).setMaiJiaLiuYan(String.valueOf(s));
				Message msg = new Message();
				msg.what = 1;
				Bundle b = new Bundle();// 存放数据
				b.putInt("EventId", Event_index.RecordMaiJiaLiuYan);
				b.putInt("Position", position);
				b.putString("MaijiaLiuYan", myList.get(position)
						.getMaiJiaLiuYan());
				msg.setData(b);
				myhandler.sendMessage(msg);

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};

		viewHolder.textWholesaleName.setText(myList.get(position)
				.getStoreName());
		viewHolder.textDeliveryP.setText("￥: "
				+ myList.get(position).getDeliverPrice());
		viewHolder.textWholesaleName.setOnClickListener(new MyOnclickListenner(
				Event_index.GoToWholesaler, myList.get(position), position));
		// A recycled row still holds the goods views of its last item, so they are removed before
		// this store's cart lines are added.
		viewHolder.LayoutAddView.removeAllViews();

		Iterator<ConfirmOrderSeimBean.OrderCart> iter = myList.get(position).getOrderCart_S()
				.iterator();

		while (iter.hasNext()) {
			View addView = null;
			addView = mInflater.inflate(
					R.layout.item_confirmorder_gooddetail_element, null);
			ConfirmOrderSeimBean.OrderCart orderCart = iter.next();
			final ImageView imagegoodpicture = (ImageView) addView
					.findViewById(R.id.imagegoodpicture);
			Log.d("图片地址", orderCart.getPath());
			ImageLoader imageLoader = ImageLoader.getInstance();
			// The loaded bitmap is set on the ImageView captured for this sub-view; if loading
			// fails or is cancelled, the callback leaves the image unchanged.
			imageLoader.LoaderBitmap(context,
					"http://img.shop.example/flower/"
							+ orderCart.getPath(), new ImageLoaderCallBack() {
						@Override
						public void Started(String imageUri, View view) {

						}

						@Override
						public void Complete(String imageUri, View view,
								Bitmap loadedImage) {
							imagegoodpicture.setImageBitmap(loadedImage);

						}

						@Override
						public void Failed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void Cancelled(String imageUri, View view) {

						}
					});
			TextView texAttribution = (TextView) addView
					.findViewById(R.id.texAttribution);
			texAttribution.setText(orderCart.getGoodsName());
			TextView textUnitPrice = (TextView) addView
					.findViewById(R.id.textUnitPrice);
			textUnitPrice.setText("" + orderCart.getPrice());
			TextView textTotalnumber = (TextView) addView
					.findViewById(R.id.textTotalnumber);
			textTotalnumber.setText(orderCart.getCount() + "X");
			LinearLayout LayoutGoodsMain = (LinearLayout) addView
					.findViewById(R.id.LayoutGoodsMain);

			viewHolder.LayoutAddView.addView(LayoutGoodsMain);

		}

		viewHolder.LayoutChooseCoupons
				.setOnClickListener(new MyOnclickListenner(Event_index.ChooseCoupons, myList
						.get(position), position));
		String couponsContend = myList.get(position).getDefaultCardTitle();
		viewHolder.textCoupons.setText(couponsContend);

		viewHolder.LayoutDistributionChoose
				.setOnClickListener(new MyOnclickListenner(Event_index.ChooseDeliveryWay, myList
						.get(position), position));
		viewHolder.textDistributionChoose.setText(myList.get(position)
				.getDefaultDeliverName());
		viewHolder.textDaohuoDate.setText("到货时间 : "
				+ myList.get(position).getArrivalTime());
		// The total set right after this line is rounded to two decimals: 98.456 times 100 is
		// 9845.6, Math.round gives 9846, and dividing by 100.0 gives 98.46.
		viewHolder.textTotalnumber.setText("共计"
				+ myList.get(position).getGoodsTotal() + "件商品");
		// goods + freight - coupon, added up before joining them to the text
		viewHolder.textGross.setText("合计 : ￥"
				+ Math.round((myList.get(position).getTotalPrice() + myList.get(position)
						.getDeliverPrice() - myList.get(position).getCardReducePrice()) * 100) / 100.0);

		// The watcher from the previous bind must be detached before setText; otherwise setText
		// would fire it and write this item's text into the earlier item's bean, and post a
		// message for that item.
		if (viewHolder.EditTextMessage.getTag() instanceof TextWatcher) {
			viewHolder.EditTextMessage
					.removeTextChangedListener((TextWatcher) viewHolder.EditTextMessage
							.getTag());
		}

		viewHolder.EditTextMessage.setText(myList.get(position)
				.getMaiJiaLiuYan());

		// For example, with FocuseIndex 2 only row 2 requests focus and gets its cursor put after
		// the last character; every other row clears focus.
		if (position == FocuseIndex) {
			// 如果当前的行就是最后一次进行编辑的行，重新设置焦点
			Log.d("相等I|P", FocuseIndex + "|" + position
					+ myList.get(position).getMaiJiaLiuYan());
			Editable text = viewHolder.EditTextMessage.getText();
			viewHolder.EditTextMessage.setSelection(text.length());
			viewHolder.EditTextMessage.requestFocus();// 获取焦点 光标出现
		} else {
			Log.d("不等I|P", FocuseIndex + "|" + position);
			viewHolder.EditTextMessage.clearFocus();
		}

		// On the finger-up of a touch on an unfocused field, this row becomes FocuseIndex and
		// SetMessgaeToWholesaler is posted with its itemIndex; touches on a field that already has
		// focus post nothing.
		viewHolder.EditTextMessage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (!viewHolder.EditTextMessage.isFocused()) {
						repeattime = 1;
						FocuseIndex = position;
						viewHolder.EditTextMessage.requestFocus();
						sendMessagefunction(Event_index.SetMessgaeToWholesaler, myList.get(position), position);

					}
				}

				return false; // 注意，此处必须返回false，否则EditText无法获取到输入焦点！
			}

		});

		// The watcher is attached only after setText and the focus changes above, so those steps
		// do not trigger it.
		viewHolder.EditTextMessage.addTextChangedListener(messageWatcher);
		viewHolder.EditTextMessage.setTag(messageWatcher);

		// setClickable(false) must come after the setOnClickListener calls above, because setting
		// a click listener makes a view clickable again. A store with no card list therefore gets
		// a hidden coupon row and an inert delivery chooser.
		if (myList.get(position).getCard_S() == null) {
			viewHolder.LayoutChooseCoupons.setVisibility(View.GONE);
			viewHolder.LayoutChooseCoupons.setClickable(false);
			viewHolder.LayoutDistributionChoose.setClickable(false);
		} else {
			viewHolder.LayoutChooseCoupons.setVisibility(View.VISIBLE);
			viewHolder.LayoutDistributionChoose.setClickable(true);
		}

	}

	/**
	 * Always posts what=1 with EventId. The order-action events add the store id as
	 * "WholesalerId", and the three in-row choice events add "itemIndex". ConnectWholesaler only
	 * logs the position, and any other id sends EventId alone.
	 */
	private void sendMessagefunction(int EventId, ConfirmOrderBean result,
			int position) {
		Message msg = new Message();
		msg.what = 1;
		Bundle b = new Bundle();// 存放数据
		b.putInt("EventId", EventId);
		switch (EventId) {
		case Event_index.ReAPPRDrawback:
			b.putString("WholesalerId", result.getStoreId());
			break;
		case Event_index.GoToWholesaler:
			b.putString("WholesalerId", result.getStoreId());
			break;
		case Event_index.CheckDistribution:
			b.putString("WholesalerId", result.getStoreId());
			break;
		case Event_index.APPRDrawback:
			b.putString("WholesalerId", result.getStoreId());
			break;
		case Event_index.ConfirmReceipt:
			b.putString("WholesalerId", result.getStoreId());
			break;
		case Event_index.OrderDetail:
			b.putString("WholesalerId", result.getStoreId());
			break;
		case Event_index.APPFAfterSale:
			b.putString("WholesalerId", result.getStoreId());
			break;

		case Event_index.Evaluate:
			b.putString("WholesalerId", result.getStoreId());
			break;

		case Event_index.ConnectWholesaler:
			Log.d("当前位置", "" + position);
			break;

		case Event_index.CanncelOrder:
			b.putString("WholesalerId", result.getStoreId());
			break;

		case Event_index.Payment:
			b.putString("WholesalerId", result.getStoreId());
			break;

		case Event_index.SetMessgaeToWholesaler:
			b.putInt("itemIndex", position);
			break;

		case Event_index.ChooseCoupons:
			b.putInt("itemIndex", position);
			break;
		case Event_index.ChooseDeliveryWay:
			b.putInt("itemIndex", position);
			break;

		}

		msg.setData(b);
		myhandler.sendMessage(msg);
	}

	/**
	 * Holds the views found once per inflated row; it is stored in the row's tag and reused when
	 * the row is recycled.
	 */
	class ViewHolder {
		private TextView textWholesaleName;
		private LinearLayout LayoutAddView;
		LinearLayout LayoutChooseCoupons;
		private TextView textCoupons;
		LinearLayout LayoutDistributionChoose;
		private TextView textDistributionChoose;
		LinearLayout LayoutEditText;
		private EditText EditTextMessage;
		private TextView textDaohuoDate;

		private TextView textTotalnumber;
		private TextView textGross;

		private TextView textDeliveryP;
	}

	/**
	 * Captures the event, bean and position at bind time; each bind installs a new listener, so a
	 * recycled row reports the item it was last bound to.
	 */
	class MyOnclickListenner implements View.OnClickListener {
		int EventId;
		ConfirmOrderBean confirmOrderBean;
		int position;

		public MyOnclickListenner(int EventId, ConfirmOrderBean confirmOrderBean,
				int position) {
			this.EventId = EventId;
			this.confirmOrderBean = confirmOrderBean;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			sendMessagefunction(EventId, confirmOrderBean, position);
		}

	}

}
