/*
 * Shows the more screen, whose help and about rows each open their own activity on tap; initUI
 * must assign both rows before initListeners attaches their click handlers.
 */
package com.example.flower.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.flower.R;

/**
 * 更多界面
 */
public class MoreActivity extends Activity {

    private RelativeLayout lay_help;
    private RelativeLayout lay_about;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        initUI();

        initListeners();
    }

    // 初始化UI
    private void initUI() {
        lay_help = (RelativeLayout) findViewById(R.id.more_layout_help);
        lay_about = (RelativeLayout) findViewById(R.id.more_layout_about);
    }

    // 设置各项的点击事件
    private void initListeners() {
        // Each listener only starts its screen; this activity stays open beneath it.
        lay_help.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(MoreActivity.this,
                        MoreHelpActivity.class);
                MoreActivity.this.startActivity(i);
            }
        });
        lay_about.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(MoreActivity.this,
                        MoreAboutActivity.class);
                MoreActivity.this.startActivity(i);
            }
        });
    }
}
