/*
 * Shows a list of filter condition names as tappable text items and reports taps to an optional
 * listener with the tapped view and its position. The item whose position equals lastPosition is
 * drawn with the green outline and green text, all others in black. The adapter never changes
 * lastPosition itself; the caller sets it and must refresh the list for the highlight to move.
 * currentPosition and TextLast are only stored and returned here.
 */
package com.example.flower.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.flower.R;
import com.example.flower.bean.GoodsFlowerFilterConditionBean;

import java.util.ArrayList;

public class AllGoodsAtrributesAdapter extends RecyclerView.Adapter<AllGoodsAtrributesAdapter.ItemViewHolder> {
   private ArrayList<GoodsFlowerFilterConditionBean> attributes ;
   private  OnRecyleViewItemClickListenner listener ;
   /**
    * -1 matches no position, so nothing is highlighted until a caller sets a real one.
    */
   int lastPosition = -1;
   int currentPosition = -1;
   TextView TextLast ;
   Context context ;
    public  AllGoodsAtrributesAdapter(Context context){
        this.context = context ;
    }
    public GoodsFlowerFilterConditionBean getFilter(int postion){
        return attributes.get(postion);
    }
    public void setListener(OnRecyleViewItemClickListenner listener) {
        this.listener = listener ;
    }
    /**
     * Must be called before the list is laid out, since getItemCount and binding read this list
     * directly.
     */
    public void setFileList(ArrayList<GoodsFlowerFilterConditionBean> attributes){
        this.attributes = attributes ;
    }
    @Override
    public int getItemCount() {
        return attributes.size();
    }
    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        String attribute = attributes.get(position).getName();
        holder.TextAttribute.setText(attribute);
        // Both styles are set on every bind so a recycled view never keeps the highlight from
        // another position.
        if(lastPosition==position){
            holder.TextAttribute.setBackgroundResource(R.drawable.button_green_rectangle_strocke_small);
            holder.TextAttribute.setTextColor(context.getResources().getColor(R.color.color_green));
        }else{
            holder.TextAttribute.setBackgroundResource(R.drawable.button_black_rectangle_stroke_small);
            holder.TextAttribute.setTextColor(context.getResources().getColor(R.color.black));
        }
        // The position is captured when the item is bound, so after inserts or removals without a
        // rebind the listener reports the older position.
        holder.TextAttribute.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    //监听器不为空时才回调
                    listener.onClick(holder.TextAttribute , position) ;
                }
            }
        });
    }
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_goods_attribution_element,parent,false);
        return new ItemViewHolder( view);
    }
    public static final class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView TextAttribute ;
        public ItemViewHolder(View itemView) {
            super(itemView);
            TextAttribute = (TextView) itemView.findViewById(R.id.TextAttribute);
        }
    }

    public interface OnRecyleViewItemClickListenner{
        void onClick(View view ,int postion);
    }
    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public TextView getTextLast() {
        return TextLast;
    }

    public void setTextLast(TextView textLast) {
        TextLast = textLast;
    }
}
