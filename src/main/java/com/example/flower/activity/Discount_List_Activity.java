/*
 * Shows a "price drop reminder" screen whose list holds the 21 strings "0" through "20" in a
 * RefreshListView with pull-to-refresh enabled. Tapping a row shows a toast with its position.
 * Refresh and load-more only wait 2 seconds and then call refreshStateFinish, without changing the
 * data.
 */
package com.example.flower.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.flower.R;
import com.example.flower.adapter.DiscountAapter;
import com.example.flower.util.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Discount_List_Activity extends AppCompatActivity {
RefreshListView    discountList;
DiscountAapter discountAapter;
/**
 * Filled in initilization() with the strings "0" to "20".
 */
List<String> data = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discount_activity);
        ActionBarInitialization("降价提醒");
        initilization();
        setViewListenner();
    }

    /**
     * Same custom action bar setup as the delivery detail screen: a title text plus a back button
     * that finishes the activity.
     */
    public void ActionBarInitialization(String name){
        ActionBar actionBar =getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeAsUpIndicator(R.mipmap.arrow_right);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setCustomView(R.layout.actionbar_layout);

        actionBar.setElevation(0);

        TextView TextTitile= (TextView) actionBar.getCustomView().findViewById(R.id.TextTitile);
        TextTitile.setText(name);
        ImageButton left_imbt= (ImageButton) actionBar.getCustomView().findViewById(R.id.left_imbt);
        left_imbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void  initilization(){
        // The bound i<=20 gives 21 entries, from 0 through 20.
        for (int i=0; i<=20;i++){
            data.add(i+"");
        }
        discountAapter = new DiscountAapter(getApplicationContext());
        discountAapter.setFileList(data);
        discountList= (RefreshListView) findViewById(R.id.discountList);
        discountList.setIsRefreshHead(true);
        discountList.setAdapter(discountAapter);
    }

    public  void setViewListenner(){
        discountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int prosition, long id) {
                // Shows the raw position the list view reports.
                Toast.makeText(getApplicationContext(),"点击："+prosition,Toast.LENGTH_SHORT).show();
            }
        });


        discountList.setOnRefreshDataListener(new RefreshListView.OnRefreshDataListener() {
            @Override
            public void refresdData() {
                //模拟刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      discountList.refreshStateFinish();
                    }
                },2000);
            }

            @Override
            public void loadingMore() {
                //模拟加载更多
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                       // Load-more also only ends the pending state; no entries are added.
                       discountList.refreshStateFinish();
                    }
                },2000);
            }
        });
    }
}
