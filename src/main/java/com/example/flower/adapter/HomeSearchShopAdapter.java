/*
 * Supplies a list view with one row per shop search result, each row showing the name, a price, a
 * star rating, the review count, the monthly sales and a shop image. The caller hands over the
 * result list through the setter, and getView then reads it by position. Rows are recycled through
 * a holder kept in the row's tag, so every call rewrites every field and the image of the row it
 * returns. Shop images load asynchronously, and each load checks the image view's tag before
 * touching it.
 */
package com.example.flower.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.flower.R;
import com.example.flower.bean.HomeSearchDetailBean;
import com.example.flower.util.ImageLoader;
import com.example.flower.util.ImageLoaderCallBack;
import com.example.flower.util.RoundImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchShopAdapter extends BaseAdapter
{

	/**
	 * Starts empty so getCount returns 0 before any results are set; a null passed to the setter
	 * would make getCount throw.
	 */
	private List<HomeSearchDetailBean> list = new ArrayList<HomeSearchDetailBean>();
	private LayoutInflater inflater;
	private Context context;

	public HomeSearchShopAdapter(Context context)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list show up on
	 * the next redraw.
	 */
	public void setHomeSearchShop(List<HomeSearchDetailBean> list)
	{
		this.list = list;
	}

	@Override
	public int getCount()
	{

		return list.size();
	}

	@Override
	public Object getItem(int position)
	{

		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The context must be an Activity, or this cast throws ClassCastException on the first
		// row.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		final ViewHolder holder;
		// A new row is inflated and its child views looked up once, then stored as the tag so
		// recycled rows skip the lookups.
		if (convertView == null)
		{
			convertView = inflater
					.inflate(R.layout.item_home_search_shop, null);
			holder = new ViewHolder();
			holder.roundImage = (RoundImageView) convertView
					.findViewById(R.id.item_home_search_shop_image);
			holder.shopName = (TextView) convertView
					.findViewById(R.id.item_home_search_shop_shop);
			holder.price = (TextView) convertView
					.findViewById(R.id.item_home_search_shop_price);
			holder.rate = (RatingBar) convertView
					.findViewById(R.id.item_home_search_shop_ratingBar);
			holder.count = (TextView) convertView
					.findViewById(R.id.item_home_search_shop_evaluate);
			holder.monthsale = (TextView) convertView
					.findViewById(R.id.item_home_search_shop_sell);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.shopName.setText(list.get(position).getName());
		// The int cast drops any fractional part, so a value of 12.9 shows as "¥12".
		holder.price.setText("¥" + (int) list.get(position).getFreightFree());
		// The value is used directly as the number of filled stars.
		holder.rate.setRating(list.get(position).getHigh_prise_rate());
		holder.count.setText(list.get(position).getCount() + "评价");
		holder.monthsale.setText("月售" + list.get(position).getMonthsale()
				+ "份");

		// A null path shows the default image and makes no network request. The image view keeps the
		// URL of the shop it now shows, so a load started for an earlier shop of this recycled row is
		// dropped when it ends.
		if (list.get(position).getPath() == null)
		{
			holder.roundImage.setTag(null);
			holder.roundImage.setImageResource(R.mipmap.default_shop);
		} else
		{
			holder.roundImage.setTag("http://images.example/commonImage/" + list.get(position).getPath());
			// Showing the default first keeps a recycled row from displaying the previous shop's
			// picture while the new one loads.
			holder.roundImage.setImageResource(R.mipmap.default_shop);
			ImageLoader.getInstance().LoaderBitmap(context,
					"http://images.example/commonImage/" + list.get(position).getPath(),
					new ImageLoaderCallBack()
					{

						@Override
						public void Started(String imageUri, View view)
						{
						}

						@Override
						public void Complete(String imageUri, View view,
								Bitmap loadedImage)
						{
							if (imageUri.equals(holder.roundImage.getTag()))
							{
								holder.roundImage.setImageBitmap(loadedImage);
							}
						}

						@Override
						public void Failed(String imageUri, View view,
								FailReason failReason)
						{
							// On failure or cancellation the default image is restored, but only
							// while the row still shows the shop the load was started for.
							if (imageUri.equals(holder.roundImage.getTag()))
							{
								holder.roundImage
										.setImageResource(R.mipmap.default_shop);
							}
						}

						@Override
						public void Cancelled(String imageUri, View view)
						{
							if (imageUri.equals(holder.roundImage.getTag()))
							{
								holder.roundImage
										.setImageResource(R.mipmap.default_shop);
							}
						}
					});
		}
		return convertView;
	}

	class ViewHolder
	{
		RoundImageView roundImage;
		TextView shopName, price, monthsale, count;
		RatingBar rate;
	}
}
