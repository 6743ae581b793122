/*
 * Shows the coupon-receiving screen under a custom action bar titled with the given text, whose
 * left button closes the screen.
 */
package com.example.flower.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.flower.R;

public class MyCouponReceiveActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the layout is set; it only touches the action bar, not the content views.
        ActionBarInitialization("领取优惠卷");
        setContentView(R.layout.activity_coupon_receive);
    }

    /**
     * Turns off the standard home, up and title displays and shows actionbar_layout instead, with
     * elevation 0 to drop the shadow; the title and left button are looked up inside that custom
     * view.
     */
    public void ActionBarInitialization(String name)
    {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeAsUpIndicator(R.mipmap.arrow_right);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_layout);
        actionBar.setElevation(0);
        TextView TextTitile =(TextView) actionBar.getCustomView().findViewById(R.id.TextTitile);
        TextTitile.setText(name);
        ImageButton left_imbt =(ImageButton) actionBar.getCustomView().findViewById(R.id.left_imbt);
        // The left button acts as back by finishing the activity.
        left_imbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
