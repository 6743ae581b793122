/*
 * Shows a title and an HTML body passed in by the launching intent, with a back button that closes
 * the page; onCreate reads the extras, binds the views, sets the click handler and fills the text
 * in that order.
 */
package com.example.flower.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.flower.R;

public class HomeScrollActivity extends Activity {
	private String title,note;          //标题,内容
	private TextView titleText,noteText;//标题,内容
	private ImageButton imageButton;    //左上角返回
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_home_scroll);
		init_data();
		init_ui();
		init_click();
		refreshUI();
	}
	
	private void init_data() {
		Intent intent=this.getIntent();
		Bundle bundle=intent.getExtras();
		// The intent must carry extras; both strings are read before the views exist and applied
		// in refreshUI.
		title=bundle.getString("title");
		note=bundle.getString("note");
	}

	private void init_ui() {
		titleText=(TextView) findViewById(R.id.scroll_title);
		noteText=(TextView) findViewById(R.id.scroll_note);
		imageButton=(ImageButton) findViewById(R.id.scroll_back);
	}

	private void init_click() {
		imageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	private void refreshUI() {
		titleText.setText(title);//标题
		// Only note is parsed as HTML; the title is shown as plain text.
		noteText.setText(Html.fromHtml(note));//具体内容
	}
	
	
	
}
