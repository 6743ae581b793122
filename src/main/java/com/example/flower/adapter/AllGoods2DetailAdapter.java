/*
 * Binds product overview groups and their per-store detail rows into an expandable list, with plus
 * and minus buttons that change how many of a detail row the user wants to buy.
 * setGroupsAndChildren supplies the groups and a map from each group's id, as a string, to its
 * detail rows; every lookup goes through that key. Group views load a picture asynchronously and
 * check a tag before showing it. Clicks check login and the stored authorisation text, update the
 * row's buy count in place, and post a Message to the Handler given at construction so the owner
 * can act on the change.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.flower.R;
import com.example.flower.bean.GoodDetialBean;
import com.example.flower.bean.GoodsOverViewBean;
import com.example.flower.bean.User;
import com.example.flower.global.UserData;
import com.example.flower.util.ImageLoader;
import com.example.flower.util.ImageLoaderCallBack;
import com.example.flower.util.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Map;

public class AllGoods2DetailAdapter extends BaseExpandableListAdapter {
	private List<GoodsOverViewBean> groupData;
	/**
	 * Keyed by the group's getId() turned into a string, so each group id in groupData needs a
	 * matching entry before the list asks for children.
	 */
	private Map<String, List<GoodDetialBean>> childrenData;
	private LayoutInflater inflater;
	private int mHideGroupPos = -1;
	Context context ;
	Handler myhandler;
	/**
	 * Re-read from UserData on every button click, so a login made after the list was built is
	 * picked up.
	 */
	User user;
	/**
	 * Decides what the plus and minus buttons do; a switch on a null String throws, so this must
	 * be set before a logged-in user clicks.
	 */
	String authorErrorInfor;
	DisplayImageOptions options;
	public AllGoods2DetailAdapter(Context context, Handler myhandler) {
		this.context = context;
		this.myhandler = myhandler;
		inflater = LayoutInflater.from(this.context);
	    // A RoundedBitmapDisplayer with radius 0 draws square corners; the stub, empty-URI and
	    // failure images cover the three loading states.
	    options = new DisplayImageOptions.Builder()
		.showStubImage(R.mipmap.inloading) // 这里我们设置一个等待时显示的图片
		.showImageForEmptyUri(R.mipmap.testforcircleimage)// 这里我们设置一个空的URL或者找不到图片时显示的图片
		.showImageOnFail(R.mipmap.loadingfail)// 与几乎相同，只是它在加载失败的时候调用
		.cacheInMemory(true)// 启用内存缓存
		.cacheOnDisk(true)// 启用外存缓存
		// 创建图像显示选
		.displayer(new RoundedBitmapDisplayer(0)) // 是否设置为圆角
		.build();
	}
	public void setAuthorErrorInfor(String authorErrorInfor){
		this.authorErrorInfor = authorErrorInfor;
	}
	/**
	 * Must be called before the list is shown, since every count and view lookup dereferences both
	 * collections.
	 */
	public void setGroupsAndChildren(List<GoodsOverViewBean> groupData, Map<String, List<GoodDetialBean>> childrenData) {
		this.groupData = groupData;
		this.childrenData = childrenData;
	}
	public GoodDetialBean getGoodDetialBean(int groupPosition, int childPosition) {
		return childrenData.get("" + groupData.get(groupPosition).getId()).get(childPosition);
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Same lookup as getGoodDetialBean: the group's id picks the list in childrenData, then
		// childPosition indexes it.
		return childrenData.get("" + groupData.get(groupPosition).getId()).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so they shift if rows are inserted or removed.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the size of the list mapped to this group's id.
		return childrenData.get("" + groupData.get(groupPosition).getId()).size();
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view  = null ;
		// A recycled row is reused and every field below is overwritten, so no value from its
		// previous row survives.
		if(convertView != null){
			view = convertView ;
		}else{
			view = createChildrenView();
		}
		
		RelativeLayout RelativeLayoutTop = (RelativeLayout) view.findViewById(R.id.RelativeLayoutTop);
		View fengexian = view.findViewById(R.id.fengexian);
		TextView goods_item_shopName = (TextView) view.findViewById(R.id.goods_item_shopName);
		RatingBar goods_item_ratingBar = (RatingBar) view.findViewById(R.id.goods_item_ratingBar);
		TextView goods_item_evaluate = (TextView) view.findViewById(R.id.goods_item_evaluate);
		TextView goods_item_sell = (TextView) view.findViewById(R.id.goods_item_sell);
		TextView goods_item_price = (TextView) view.findViewById(R.id.goods_item_price);
		TextView goods_item_radiusRight = (TextView) view.findViewById(R.id.goods_item_radiusRight);
		// The plus button's current screen position is written onto the detail bean as its
		// evade-click X and Y, so code holding the bean can read where that button was last drawn.
		goods_item_radiusRight.measure(0,0);
		int[] location = new int[2];
		goods_item_radiusRight.getLocationOnScreen(location);
		childrenData.get(groupData.get(groupPosition).getId()+"").get(childPosition).setEvadeClickX(location[0]);
		childrenData.get(groupData.get(groupPosition).getId()+"").get(childPosition).setEvadeClickY(location[1]);
		TextView goods_item_buyNum = (TextView) view.findViewById(R.id.goods_item_buyNum);
		Button goods_item_radiusLeft = (Button) view.findViewById(R.id.goods_item_radiusLeft);
		TextView goods_item_date = (TextView) view.findViewById(R.id.goods_item_date);
		TextView goods_item_stock = (TextView) view.findViewById(R.id.goods_item_stock);
		
		// Detail rows reuse the item_goods layout but hide its top block and whiten its divider
		// line.
		RelativeLayoutTop.setVisibility(View.GONE);
		fengexian.setBackgroundResource(R.color.white);
		goods_item_shopName.setText(childrenData.get(groupData.get(groupPosition).getId()+"").get(childPosition).getName());
		// The cast drops the fraction, so a score of 4.7 sets progress 4.
		goods_item_ratingBar.setProgress((int) childrenData.get(groupData.get(groupPosition).getId()+"").get(childPosition).getScore());
		goods_item_evaluate.setText(childrenData.get(groupData.get(groupPosition).getId()+"").get(childPosition).getAppraise()+"评价");
		goods_item_sell.setText("月售"+childrenData.get(groupData.get(groupPosition).getId()+"").get(childPosition).getBuyMatch()+"份");
		goods_item_sell.setVisibility(View.GONE);
		goods_item_price.setText("￥ "+childrenData.get(groupData.get(groupPosition).getId()+"").get(childPosition).getPrice());
		goods_item_date.setText(childrenData.get(groupData.get(groupPosition).getId()+"").get(childPosition).getArrivalTime());
		// Stock is countNow minus countIng, both parsed as integers: "10" and "3" show 7; a
		// non-numeric value throws NumberFormatException here.
		goods_item_stock.setText("库存 : "+(Integer.parseInt(childrenData.get(groupData.get(groupPosition).getId()+"").get(childPosition).getCountNow())-Integer.parseInt(childrenData.get(groupData.get(groupPosition).getId()+"").get(childPosition).getCountIng())));
		goods_item_buyNum.setText(childrenData.get(groupData.get(groupPosition).getId()+"").get(childPosition).getBuyNum()+"");
		
		// Both buttons share one listener class, which tells them apart by view id; it carries the
		// buy-count TextView so a click can update the visible number directly.
		goods_item_radiusRight.setOnClickListener(new MyOnClickListener(groupPosition, childPosition, goods_item_buyNum));
		goods_item_radiusLeft.setOnClickListener(new MyOnClickListener(groupPosition, childPosition, goods_item_buyNum));
		
		return view;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view  = null;
		
		if(convertView != null){
			view = convertView ;
		}else{
			view = createGroupView();
		}
		final RoundImageView imageGoodsIntroduction = (RoundImageView) view.findViewById(R.id.imageGoodsIntroduction);
		TextView TextGoodName = (TextView) view.findViewById(R.id.TextGoodName);
		TextView TextLeverAttribute = (TextView) view.findViewById(R.id.TextLeverAttribute);
		TextView TextLeverUnitAtribute = (TextView) view.findViewById(R.id.TextLeverUnitAtribute);
		TextView TextLeverPriceAtribute = (TextView) view.findViewById(R.id.TextLeverPriceAtribute);
		TextView TextLeverPopularityAtribute = (TextView) view.findViewById(R.id.TextLeverPopularityAtribute);
		ImageView imageExpand = (ImageView) view.findViewById(R.id.imageExpand);
		TextGoodName.setText(groupData.get(groupPosition).getName());
		TextLeverAttribute.setText(groupData.get(groupPosition).getGoodsname());
		TextLeverUnitAtribute.setText(groupData.get(groupPosition).getStanderd());
		TextLeverPriceAtribute.setText("最低价￥ : "+groupData.get(groupPosition).getMinPrice());
		TextLeverPopularityAtribute.setText("人气 : "+groupData.get(groupPosition).getPageView());
		// Made visible here and then set again below from the store count.
		imageExpand.setVisibility(View.VISIBLE);
		Log.d("图片地址",groupData.get(groupPosition).getPath());
		// 视图记下它现在所属分组的图片地址，并先显示等待图
		imageGoodsIntroduction.setTag("http://img.flower.example/flower/"+groupData.get(groupPosition).getPath());
		imageGoodsIntroduction.setImageResource(R.mipmap.inloading);
			ImageLoader imageLoader = ImageLoader.getInstance() ;
			// The callback runs after the view may have been recycled for another group, hence the
			// tag comparison in Complete; start, failure and cancel leave the loading image
			// showing.
			imageLoader.LoaderBitmap(context, "http://img.flower.example/flower/"+groupData.get(groupPosition).getPath(), new ImageLoaderCallBack() {
				@Override
				public void Started(String imageUri, View view) {
				
				}
				@Override
				public void Complete(String imageUri, View view, Bitmap loadedImage) {
					Log.d("图片地址",imageUri+"\r\n"+"http://img.flower.example/flower/"+groupData.get(groupPosition).getPath());
					// 只在图片仍属于当前分组时才显示，避免复用的视图显示错图
					if(imageUri.equals(imageGoodsIntroduction.getTag())){
						imageGoodsIntroduction.setImageBitmap(loadedImage) ;
					}
				}
				@Override
				public void Failed(String imageUri, View view, FailReason failReason) {
				}
				@Override
				public void Cancelled(String imageUri, View view) {
				}
			});
		
		// The arrow icon follows isExpanded in both branches; only its visibility depends on
		// whether the group has any stores.
		if (groupData.get(groupPosition).getStoreCount() > 0) {
			imageExpand.setVisibility(View.VISIBLE);
			if (isExpanded) {
				imageExpand.setImageResource(R.mipmap.expand);
			} else {
				imageExpand.setImageResource(R.mipmap.inexpand);
			}
		} else {
			imageExpand.setVisibility(View.INVISIBLE);
			if (isExpanded) {
				imageExpand.setImageResource(R.mipmap.expand);
			} else {
				imageExpand.setImageResource(R.mipmap.inexpand);
			}
		}
		
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void hideGroup(int groupPos) {
		mHideGroupPos = groupPos;
	}
	private View createChildrenView() {
		// Inflating with a null parent means the layout root's own layout parameters are not
		// applied.
		return inflater.inflate(R.layout.item_goods, null);
	}

	private View createGroupView() {
		return inflater.inflate(R.layout.item_goods_overview_element, null);
	}
	/**
	 * Holds the group and child positions from bind time and looks the bean up again on each
	 * click, so it reads the current buy count and stock rather than values captured earlier.
	 */
	class MyOnClickListener implements android.view.View.OnClickListener{
		int groupPosition ;
		int childPosition ;
		TextView goods_item_buyNum ;
		public MyOnClickListener(int groupPosition, int childPosition,TextView goods_item_buyNum){
			this.groupPosition = groupPosition ;
			this.childPosition = childPosition ;
			this.goods_item_buyNum = goods_item_buyNum ;
		}
		@Override
		public void onClick(View v) {
			int BuyNum = childrenData.get(""+groupData.get(groupPosition).getId()).get(childPosition).getBuyNum() ;
			// Same stock formula as the row display: countNow minus countIng.
			int stockNum = Integer.parseInt(childrenData.get(""+groupData.get(groupPosition).getId()).get(childPosition).getCountNow())-Integer.parseInt(childrenData.get(""+groupData.get(groupPosition).getId()).get(childPosition).getCountIng());
			// Every event is sent with what set to 1; the bundle's EventId tells an addition from
			// a subtraction.
			Message msg = new Message();
			msg.what = 1 ;
			Bundle b = new Bundle();

			switch (v.getId()) {
			case R.id.goods_item_radiusRight:
				user = UserData.getUserInfo(context);
				if (user.getIsLogin() == 1) {
					// Only the empty-string case changes the count; the three known error texts
					// show a toast and any other text does nothing.
					switch (authorErrorInfor) {
					case "":
						// The count may rise only while it stays below stock: with stock 7, a
						// count of 6 becomes 7 and the next click does nothing.
						if(stockNum > BuyNum){
							BuyNum++ ;
							goods_item_buyNum.setText(""+BuyNum);
							childrenData.get(""+groupData.get(groupPosition).getId()).get(childPosition).setBuyNum(BuyNum);
							// The bundle carries the positions, new count, ids and unit price so
							// the handler can act without reading the adapter again.
							b.putInt("EventId", Event_index.Additon);
							b.putInt("groupPosition", groupPosition);
							b.putInt("childPosition", childPosition);
							b.putInt("BuyNum", BuyNum);
							b.putString("goodId", childrenData.get("" + groupData.get(groupPosition).getId()).get(childPosition).getGoodsId());
							b.putString("storeId", childrenData.get("" + groupData.get(groupPosition).getId()).get(childPosition).getStoreId());
							b.putString("flowerId", childrenData.get("" + groupData.get(groupPosition).getId()).get(childPosition).getFlowerId());
							b.putString("DetailId", childrenData.get("" + groupData.get(groupPosition).getId()).get(childPosition).getId());
							b.putString("unitPrice", childrenData.get("" + groupData.get(groupPosition).getId()).get(childPosition).getPrice());
							msg.setData(b);
							myhandler.sendMessage(msg);
						}
						break;
					case "areaNoApprove":
						Toast.makeText(context, "请选择注册地的商品购买", Toast.LENGTH_SHORT).show();
						break;
					case "请先注册再购买":
						Toast.makeText(context, "请选择注册地的商品购买", Toast.LENGTH_SHORT).show();
						break;
					case "noApproveOrFar":
						Toast.makeText(context, "您的账号目前无法购买商品，请耐心等待审核", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				} else {
					Toast.makeText(context, "您还未登录", Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.goods_item_radiusLeft:
				user = UserData.getUserInfo(context);
				if (user.getIsLogin() == 1) {
					// The authorisation text is first mapped to a state code, with -1 for unknown
					// text, and the second switch acts on that code.
					int state = -1 ;
					switch (authorErrorInfor) {
					case "":
						state = 3 ;
						break;
					case "areaNoApprove":
						state = 1 ;
						break;
					case "请先注册再购买":
						state = 2 ;
						break;
					case "noApproveOrFar":
						state = 0 ;
						break;
					default:
						break;
					}
					switch (state) {
					case 3:
						// The count never goes below zero; a click at 0 changes nothing and sends
						// no message.
						if(BuyNum > 0){
							BuyNum-- ;
							goods_item_buyNum.setText(""+BuyNum);
							childrenData.get(""+groupData.get(groupPosition).getId()).get(childPosition).setBuyNum(BuyNum);
							b.putInt("EventId",Event_index.Subtraction);
							b.putInt("groupPosition", groupPosition);
							b.putInt("childPosition", childPosition);
							b.putString("goodId", childrenData.get("" + groupData.get(groupPosition).getId()).get(childPosition).getGoodsId());
							b.putString("storeId", childrenData.get("" + groupData.get(groupPosition).getId()).get(childPosition).getStoreId());
							b.putString("flowerId", childrenData.get("" + groupData.get(groupPosition).getId()).get(childPosition).getFlowerId());
							b.putString("DetailId", childrenData.get("" + groupData.get(groupPosition).getId()).get(childPosition).getId());
							b.putString("unitPrice", childrenData.get("" + groupData.get(groupPosition).getId()).get(childPosition).getPrice());
							b.putInt("BuyNum", BuyNum);
							msg.setData(b);
							myhandler.sendMessage(msg);
						}
						break;
					case 1:
						Toast.makeText(context, "请选择注册地的商品购买", Toast.LENGTH_SHORT).show();
						break;
					case 2:
						Toast.makeText(context, "请选择注册地的商品购买", Toast.LENGTH_SHORT).show();
						break;
					case 0:
						Toast.makeText(context, "您的账号目前无法购买商品，请耐心等待审核", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				} else {
					Toast.makeText(context, "您还未登录", Toast.LENGTH_SHORT).show();
				}

				break;

			default:
				break;
			}
		}
	
	}
}
