/*
 * Displays a help page bundled as a raw resource in a WebView, with a back button that closes the
 * screen.
 */
package com.example.flower.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.example.flower.R;

import java.util.Scanner;

/**
 * 帮助：显示随应用发布的 res/raw/more_help.html
 */
public class MoreHelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_help);

		ImageButton imageButton = (ImageButton) findViewById(R.id.more_help_image);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Decodes the resource as UTF-8, matching the encoding declared to the WebView below.
		Scanner scanner = new Scanner(getResources().openRawResource(R.raw.more_help), "UTF-8");
		// The \A delimiter matches only at the start of input, so next() returns the whole
		// resource as one string.
		String html = scanner.useDelimiter("\\A").next();
		scanner.close();
		WebView webView = (WebView) findViewById(R.id.more_help_web);
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
}
