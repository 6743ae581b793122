/*
 * Shows goods search results. Each row has a name, a spec, a goods name, monthly popularity and an
 * image. getView binds the text fields, then starts a load through the shared ImageLoader from a
 * fixed base URL joined with the item's path. The callbacks write to the row's image view only
 * while the view's tag still equals the requested URL.
 */
package com.example.flower.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.flower.R;
import com.example.flower.bean.HomeSearchDetailBean;
import com.example.flower.util.ImageLoader;
import com.example.flower.util.ImageLoaderCallBack;
import com.example.flower.util.RoundImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchGoodsAdapter extends BaseAdapter {
	private List<HomeSearchDetailBean> list = new ArrayList<HomeSearchDetailBean>();
	private Context context;
	private LayoutInflater inflater;

	public HomeSearchGoodsAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list itself; call notifyDataSetChanged afterwards to redraw.
	 */
	public void setHomeSearchGoods(List<HomeSearchDetailBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The context is cast to Activity, so the adapter must be built with an Activity; any
		// other Context throws ClassCastException here.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		ViewHolder viewHolder;
		if (null == convertView) {
			convertView = inflater
					.inflate(R.layout.item_home_search_goods, null);
			viewHolder = new ViewHolder();
			viewHolder.roundImage = (RoundImageView) convertView
					.findViewById(R.id.item_home_search_goods_image);
			viewHolder.shopName = (TextView) convertView
					.findViewById(R.id.item_home_search_goods_shop);
			viewHolder.num = (TextView) convertView
					.findViewById(R.id.item_home_search_goods_num);
			viewHolder.detail = (TextView) convertView
					.findViewById(R.id.item_home_search_goods_detail);
			viewHolder.sold = (TextView) convertView
					.findViewById(R.id.item_home_search_goods_sold);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// All four text fields are rewritten on every bind, so a recycled row shows only the
		// current item's data.
		viewHolder.shopName.setText(list.get(position).getName());
		viewHolder.num.setText(list.get(position).getStanderd());
		viewHolder.detail.setText(list.get(position).getGoodsname());
		// The monthly sold count is shown after a popularity prefix.
		viewHolder.sold.setText("人气："+list.get(position).getSoldCountMonth());
		// Only a null path falls back to the default image without a request. An empty path still
		// produces a request for the bare base URL.
		// The image view keeps the URL of the item it now shows, so a load started for an earlier item
		// of this recycled row is dropped when it ends.
		if (list.get(position).getPath() == null) {
			viewHolder.roundImage.setTag(null);
			viewHolder.roundImage.setImageResource(R.mipmap.default_flower);
		} else {
			viewHolder.roundImage.setTag("http://images.example/flower/"+ list.get(position).getPath());
			// The default image is shown while loading, so a recycled row does not show the
			// previous item's bitmap in the meantime.
			viewHolder.roundImage.setImageResource(R.mipmap.default_flower);
			// getInstance hands back one loader shared by every row.
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.LoaderBitmap(context, "http://images.example/flower/"+ list.get(position).getPath(), new ImageLoaderCallBack() {

				@Override
				public void Started(String imageUri, View view) {
				}

				@Override
				public void Complete(String imageUri, View view, Bitmap loadedImage) {
					// String.equals returns false against a null tag, so a result that arrives
					// after the row was rebound to an item without a path is ignored.
					if (imageUri.equals(viewHolder.roundImage.getTag())) {
						viewHolder.roundImage.setImageBitmap(loadedImage);
					}
				}

				@Override
				public void Failed(String imageUri, View view, FailReason failReason) {
					// On failure the default image is restored, but only while the failed URL is
					// still the row's current one.
					if (imageUri.equals(viewHolder.roundImage.getTag())) {
						viewHolder.roundImage
								.setImageResource(R.mipmap.default_flower);
					}
				}

				@Override
				public void Cancelled(String imageUri, View view) {
					// Cancellation is handled like failure, with the same check on the current
					// URL.
					if (imageUri.equals(viewHolder.roundImage.getTag())) {
						viewHolder.roundImage
								.setImageResource(R.mipmap.default_flower);
					}
				}
			});

		}
		return convertView;
	}

	/**
	 * Holds the image and text views of one search row, stored in the row tag.
	 */
	class ViewHolder {
		RoundImageView roundImage;
		TextView shopName;
		TextView num;
		TextView detail;
		TextView sold;
	}
}
