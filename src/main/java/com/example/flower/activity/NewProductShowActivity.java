/*
 * Shows a list under a custom action bar with a back button, filled with the strings "0" to "20"
 * through NewProduactAdapter. Tapping a row shows a toast with its position.
 */
package com.example.flower.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.flower.R;
import com.example.flower.adapter.NewProduactAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewProductShowActivity extends AppCompatActivity {

    ListView newProductList;
    NewProduactAdapter newProduactAdapter;
    List<String> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the action bar is configured, and both happen before
        // initilization looks up the list view.
        setContentView(R.layout.new_product_show_activity);
        ActionBarInitialization("新品上架");
        initilization();
        setViewListenner();
    }

    public void ActionBarInitialization(String name) {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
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
                finish();
            }
        });
    }

    public void initilization(){

        // The bound is inclusive (i <= 20), so the list gets 21 entries, "0" through "20".
        for(int i=0;i<=20;i++){
            data.add(i+"");
        }
        newProduactAdapter = new NewProduactAdapter(getApplicationContext());
        // The data is given to the adapter before the adapter is attached to the ListView, so the
        // first layout already shows all 21 rows.
        newProduactAdapter.setFileList(data);
        newProductList = (ListView) findViewById(R.id.NewProductionList);
        newProductList.setAdapter(newProduactAdapter);

    }

    /**
     * Must run after initilization, because it uses newProductList, which initilization assigns.
     */
    public void setViewListenner() {

        newProductList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The toast shows the zero-based row index, so the first row shows 0.
                Toast.makeText(getApplicationContext(), "点击："+position, Toast.LENGTH_SHORT).show();
            }
        });

    }


}
