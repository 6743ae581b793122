/*
 * Shows a day, hour, minute and second countdown that ticks by reposting itself to the view every
 * second. setTimes loads the start values and beginRun starts the chain. stopRun makes the next
 * tick end the chain, and the countdown stops by itself at zero and sets trytimeOver.
 */
package com.example.flower.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimerTextView extends TextView implements Runnable {

	private long mday, mhour, mmin, msecond;
	private boolean run = false;//是否运行
	private String prefixContend= "";
	/**
	 * Indexes 0 to 3 are day, hour, minute and second; a unit is blanked only when it and every
	 * higher unit are zero and all their flags are set.
	 */
	boolean[] hide={false,false,false,false};//如果高位置零后是否隐藏
	boolean trytimeOver = false;
	public boolean isTrytimeOver()
	{
		return trytimeOver;
	}
	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
    //用时差来设定计时器  
	public void setTimes(long[] time)
	{
		this.mday=time[0];
		this.mhour=time[1];
		this.mmin=time[2];
		this.msecond=time[3];
	}
     public void setPrefixContend(String prefixContend)
     {
    	 this.prefixContend=prefixContend;
     }
     /**
      * 设定是否隐藏高位置零
      * @param hide 等长于4的布尔组 false 显示（如果此高位置零），true 隐藏（如果此高位置零）对应 天 时 分 秒
      */
     public void setifhideZeroHighPosition(boolean... hide)
     {
    	 for(int i=0;i<hide.length&&i<4;i++)
    	 {
    		 this.hide[i]=hide[i];
    	 }
     }
	/**
	 * Subtracts one second with borrow, so 1 day 0:0:0 becomes 0 days 23:59:59; once all four
	 * values are zero it leaves them unchanged.
	 */
	private void ComputeTime() {
		if (mday == 0 && mhour == 0 && mmin == 0 && msecond == 0) return;//已到零不再倒退
		msecond--;
		if (msecond < 0) {
			mmin--;
			msecond = 59;

			if (mmin < 0) {
				mmin = 59;
				mhour--;
				if (mhour < 0) {
					mhour = 23;
					mday--;
				}
			}
		}
	}
    /**
     * 是否运行
     */
	public boolean isRun() {
		return run;
	}
	
	/**
	 * 开始计时
	 * 
	 */
	public void beginRun() {
		this.trytimeOver = false;
		run = true;
		// Removing any pending tick first keeps repeated calls from running two chains.
		removeCallbacks(this);//再次开始时不另起一条计时
		run();

	}
	/**
	 * 停止计时器
	 */
	public void stopRun()
	{
		run = false;
	}
	@Override
	public void run() {
		if (run) {
		    ComputeTime();
			String strday =   mday + "天:";
			String strhour = mhour + "小时:";
			String strmin =  mmin + "分钟:";
			String strsecond =  msecond + "秒";
			if(mday == 0&&hide[0])
			{
				strday="";
			}
			if(mday == 0&&mhour == 0&&hide[0]&& hide[1])
			{
				strhour="";
			}
			if(mday == 0&&mhour == 0&&mmin == 0&&hide[0]&& hide[1]&&hide[2])
			{
				strmin="";
			}
			String  strTime=(prefixContend + strday + strhour + strmin + strsecond);
			if(mday == 0&&mhour == 0&&mmin == 0&&msecond == 0)this.trytimeOver = true;
			this.setText(strTime);
			postDelayed(this, 1000);
			
			// At zero the tick just posted is removed again and run is cleared, so the zero text
			// is the last one shown.
			if(mday == 0&&mhour == 0&&mmin == 0&&msecond == 0){
				removeCallbacks(this);
				run=false;
			}
			
		} else {
			
			removeCallbacks(this);
			
		}
	}
}
