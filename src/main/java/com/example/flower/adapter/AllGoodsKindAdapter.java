/*
 * Builds the rows of a list of goods kinds: each row shows the kind's name, a count badge that is
 * hidden when the count is 0, and a gray background when the bean's chosen flag is set. Which row
 * is chosen is stored only in the beans' flags; getView copies the position of a chosen row into
 * lastPosition as it draws rows. Callers clear and set those flags by position, subtract from a
 * row's count, and can redraw one badge through a holder saved with setkindViewLast.
 * setTextKindNumberText needs that holder set and lastPosition inside the list first.
 */
package com.example.flower.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.flower.R;
import com.example.flower.bean.GoodsFlowerSortSearchBean;

import java.util.ArrayList;
import java.util.List;

public class AllGoodsKindAdapter extends BaseAdapter {
	// 填充数据的list
	List<GoodsFlowerSortSearchBean> myList = new ArrayList<GoodsFlowerSortSearchBean>();
	// 上次和当前选中的位置
	int lastPosition = -1;
	int currentPosition = -1;
	KindView kindViewLast;

	// 上下文
	Context context;
	// 用来导入布局
	private LayoutInflater mInflater;

	// 构造器
	public AllGoodsKindAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list reference as it is and does not call notifyDataSetChanged, so the
	 * caller must refresh the list view itself; a null list would throw in getCount.
	 */
	public void setFileList(List<GoodsFlowerSortSearchBean> list) {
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
		// 获得view的类型
		getItemViewType(position);
		KindView kindView = null;
		// A holder is created only for a new row; recycled rows reuse the holder in their tag, so
		// every field below is reset on each call.
		if (convertView == null) {
			kindView = new KindView();
			convertView = mInflater.inflate(
					R.layout.item_all_goods_kind_element, null);
			kindView.kindName = (TextView) convertView
					.findViewById(R.id.TextKindName);
			kindView.TextKindNumber = (TextView) convertView
					.findViewById(R.id.TextKindNumber);

			// 把kindView绑定到view上
			convertView.setTag(kindView);
		} else {
			kindView = (KindView) convertView.getTag();

		}
		kindView.kindName.setText(myList.get(position).getVarietyName());
		// 角标
		if (myList.get(position).getOrdernumber() == 0) {
			kindView.TextKindNumber.setVisibility(View.GONE);
		} else {
			kindView.TextKindNumber.setVisibility(View.VISIBLE);
			kindView.TextKindNumber.setText(myList.get(position)
					.getOrdernumber() + "");
		}
		// 当前选中项的判断与背景更换
		if (myList.get(position).isIfChooseed() == true) {
			kindView.kindName.setBackgroundResource(R.color.color_gray_light);
			lastPosition = position;
		} else {
			kindView.kindName.setBackgroundResource(R.color.white);
		}
		
		return convertView;
	}

	// ViewHolder

	public class KindView {
		TextView kindName;
		TextView TextKindNumber;

		public TextView getKindName() {
			return kindName;
		}

		public void setKindName(TextView kindName) {
			this.kindName = kindName;
		}

		public TextView getTextKindNumber() {
			return TextKindNumber;
		}

		public void setTextKindNumber(TextView textKindNumber) {
			this.TextKindNumber = textKindNumber;
		}

	}

	public void setLastPosition(int lastPosition) {
		this.lastPosition = lastPosition;
	}

	public int getLastPosition() {
		return lastPosition;
	}

	// 用来标记当前位置
	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	public KindView getKindViewLast() {
		return kindViewLast;
	}

	public void setkindViewLast(KindView kindViewLast) {
		this.kindViewLast = kindViewLast;
	}

	/**
	 * The position must be inside the list; the changed flag shows only when getView runs again
	 * for that row.
	 */
	public void setGoodsFlowerSortSearchBeanLastSelect(int LastPosition) {
		myList.get(LastPosition).setIfChooseed(false);

	}

	public void setGoodsFlowerSortSearchBeanCurrentSelect(int Position) {
		myList.get(Position).setIfChooseed(true);

	}

	/**
	 * Subtracts with no lower bound: a count of 5 minus 2 leaves 3, while 2 minus 5 gives -3,
	 * which still shows a badge because only exactly 0 hides it.
	 */
	public void setGoodsFlowerSortSearchBeanLastNumber(int LastPosition,
			int value) {
		myList.get(LastPosition).setOrdernumber(
				myList.get(LastPosition).getOrdernumber() - value);
	}

	public int getGoodsFlowerSortSearchBeanLastNumber() {
		return myList.get(lastPosition).getOrdernumber();
	}

	/**
	 * Updates the saved holder directly instead of rebinding the row; it throws if setkindViewLast
	 * has not been called or if lastPosition is still -1.
	 */
	public void setTextKindNumberText() {
		// 角标
		if (myList.get(lastPosition).getOrdernumber() == 0) {
			kindViewLast.TextKindNumber.setVisibility(View.GONE);
		} else {
			kindViewLast.TextKindNumber.setVisibility(View.VISIBLE);
			kindViewLast.TextKindNumber.setText(myList.get(lastPosition)
					.getOrdernumber() + "");
		}
	}

}
