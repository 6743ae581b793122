/*
 * Confirmation page shown after a payment or after a refund request, which sends the user's choice
 * back to its caller. The result always carries RESULT_OK and an appResult extra. The value
 * refresh is set up front and again by the view-order button, and MainActivity3 is set by the home
 * button.
 */
package com.example.flower.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.flower.R;

/**
 * 支付成功 / 退款申请提交成功。结果 appResult：refresh 查看订单，MainActivity3 返回首页
 */
public class MyPaySuccessActivity extends AppCompatActivity {

    TextView text_success, text_lookOrder, text_backHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pay_success);

        String title = "支付成功";
        ComponentName caller = getCallingActivity();
        // getCallingActivity is non-null only when the activity was started for a result. The full
        // class name is compared, so only ApplyDrawbackActivity gets 提交成功, and any other caller,
        // or none, keeps 支付成功.
        if (caller != null && caller.getClassName().equals(ApplyDrawbackActivity.class.getName())) {
            title = "提交成功";
        }
        ActionBarInitialization(title);

        text_success = (TextView) findViewById(R.id.text_success);
        text_lookOrder = (TextView) findViewById(R.id.text_lookOrder);
        text_backHome = (TextView) findViewById(R.id.text_backHome);
        text_success.setText(title);

        //返回键也带回结果，调用方都要读 appResult
        setAppResult("refresh");

        text_lookOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAppResult("refresh");
                finish();
            }
        });
        text_backHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAppResult("MainActivity3");
                finish();
            }
        });
    }

    /**
     * Each call replaces the pending result, so the last call before finish decides what the
     * caller receives.
     */
    private void setAppResult(String appResult) {
        Intent i = new Intent();
        Bundle b = new Bundle();
        b.putString("appResult", appResult);
        i.putExtras(b);
        setResult(RESULT_OK, i);
    }

    public void ActionBarInitialization(String name) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeAsUpIndicator(R.mipmap.arrow_right);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_layout);
        actionBar.setElevation(0);
        TextView TextTitile = (TextView) actionBar.getCustomView().findViewById(R.id.TextTitile);
        TextTitile.setText(name);
        ImageButton left_imbt = (ImageButton) actionBar.getCustomView().findViewById(R.id.left_imbt);
        left_imbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action-bar back button finishes without setting a result itself, so the
                // caller receives the refresh value set in onCreate.
                finish();
            }
        });
    }
}
