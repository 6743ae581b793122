/*
 * A static about screen. The back button closes it, and the texts show the app name resource and
 * the version name that Base.queryVerName returns for this package.
 */
package com.example.flower.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.flower.R;
import com.example.flower.util.Base;

/**
 * 关于：应用名称和版本号
 */
public class MoreAboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_about);

		ImageButton back = (ImageButton) findViewById(R.id.more_about_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView nameText = (TextView) findViewById(R.id.more_about_name);
		nameText.setText(R.string.app_name);
		TextView versionText = (TextView) findViewById(R.id.more_about_version);
		// The package name is read at run time rather than written into the code.
		versionText.setText("版本号：" + Base.queryVerName(this, getPackageName()));
	}
}
