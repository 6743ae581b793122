/*
 * Shows a ticking day, hour, minute and second countdown in a TextView until a given end time.
 * Countdown computes the seconds left and runs the runnable, which decrements, renders and
 * re-posts itself on the handler every second; cancel removes the pending tick.
 */
package com.example.flower.util;

import android.os.Handler;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HomeCountdown {
	

	private TextView textView;
	Handler handler = new Handler();

	private Date startTime;
	private Date endTime;
	private Date nowTime;

	private long diff;

	public void Countdown(TextView Text, String end) {
		textView = Text;
		DateFormat format;
		try {
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			endTime = format.parse(end);
			nowTime = new Date(System.currentTimeMillis());
			diff = (endTime.getTime() - nowTime.getTime())/1000;
		} catch (Exception e) {

		}
		
		// A parse failure leaves diff unchanged, so on a fresh instance, where it is still 0,
		// nothing starts.
		if(diff > 0)
			runnable.run();

	}

	//停止倒计时（页面销毁时调用）
	public void cancel() {
		handler.removeCallbacks(runnable);
	}

	Runnable runnable = new Runnable() {
		public void run() {
			diff--;

			// Example: diff 90061 gives day 1, hour 1, minute 1, second 1, shown as 1天 01时 01分
			// 01秒.
			long day = diff / (24 * 3600);
			long hour = (diff - day * 24 * 3600) / 3600;
			long minute = (diff - day * 24 * 3600 - hour * 3600) / 60;
			long second = diff - day * 24 * 3600 - hour * 3600 - minute * 60;

			String strday = day + "天 ";
			String strhour;
			if (hour < 10)
				strhour = "0" + hour + "时 ";
			else
				strhour = hour + "时 ";

			String strminute;
			if (minute < 10)
				strminute = "0" + minute + "分 ";
			else
				strminute = minute + "分 ";

			String strsecond;
			if (second < 10)
				strsecond = "0" + second + "秒";
			else
				strsecond = second + "秒";

			textView.setText(strday + strhour + strminute + strsecond);
			
			// The next tick is posted first and removed again once diff reaches zero, so the last
			// value shown is zero seconds.
			handler.postDelayed(this, 1000);
			if (diff <= 0) {
				handler.removeCallbacks(runnable); 
			}
		}
	};
}
