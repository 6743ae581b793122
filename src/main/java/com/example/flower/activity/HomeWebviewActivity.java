/*
 * Shows a turntable page in a WebView, building its address from the turntable, openId and user
 * ids passed in the launch extras. Links stay inside the same WebView, and the back key walks its
 * history before closing the screen.
 */
package com.example.flower.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.flower.R;

public class HomeWebviewActivity extends Activity {
	private ImageButton imageButton;
	private TextView textView;
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_help);
		 initUI();
		 initData();
	}

	// 初始化控件
	public void initUI() {
		textView = (TextView) findViewById(R.id.more_help_text);
		textView.setText("大转盘");
		
		webView = (WebView) findViewById(R.id.more_help_web);
		
		imageButton = (ImageButton) findViewById(R.id.more_help_image);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();// 关闭当前Activity界面
			}
		});
	}
	
	// 加载url
	public void initData() {
		WebSettings webSettings = webView.getSettings();
		// The page needs JavaScript, while local file access and zooming are turned off.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		
		// 禁止缩放
		webSettings.setBuiltInZoomControls(false); // 可否缩放
		webSettings.setSupportZoom(false);

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras(); 
		String turntable_id = bundle.getString("turntable_id");	
		String openId = bundle.getString("openId");
		String userId = bundle.getString("userId");

		// The ids are concatenated without URL encoding, so a missing extra appears in the address
		// as the text null.
		String url = "http://flowershop.example/wx/interface/toFerrisWheell.do?turntable_id="+turntable_id+"&openId="+openId+"&userId="+userId;			
		webView.loadUrl(url); // 在webView中显示url对应的网页。
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 当打开新链接时，使用当前的 WebView，不会使用系统其他浏览器
				view.loadUrl(url);
				// Loading the link in this view and returning true keeps the system from handing
				// it to an external browser.
				return true;
			}
		});
	}
	
	// 设置回退
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 若可返回上一级则返回到上一级页面，否则关闭界面
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	// Each back press steps one page back through the WebView history; only when there is
	    	// none does the screen close, and the key is consumed either way.
	    	if (webView.canGoBack()) {
	    		webView.goBack();
	    	} else {
	    		finish();
	    	}
	         return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
