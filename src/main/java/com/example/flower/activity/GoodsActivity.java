/*
 * Runs three setup hooks from onCreate in the order UI, data, listeners, and all three have empty
 * bodies.
 */
package com.example.flower.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

public class GoodsActivity extends Activity {
	private RelativeLayout lay_help,lay_about;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initData();
		initListeners();
	}

	private void initUI() {

	}
	
	public void initData() {

	}
	
	private void initListeners() {

	}

}
