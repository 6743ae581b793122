/*
 * Sets up the subscription screen. onCreate reuses the news layout, hides its loading overlay and
 * binds a SubscriptionAdapter to the subscriptions list, which nothing here fills. The action bar
 * gets a back arrow and a custom title view. Home closes the activity, and the store menu item
 * only shows a toast.
 */
package com.example.flower.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.flower.R;
import com.example.flower.adapter.SubscriptionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订阅（只有 GeRenZhongXinActivity 打开它）。没有订阅接口，列表为空
 */
public class MySubscriptionActivity extends AppCompatActivity {
    ListView listview_subscription;
    SubscriptionAdapter subscriptionAdapter;
    /**
     * Handed to the adapter by reference in onCreate; with nothing added here, the list shows zero
     * rows.
     */
    List<String> subscriptions = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_news);
        ActionBarInitialization("我的订阅");
        // No data is fetched in this class, so the overlay is hidden at once instead of waiting
        // for a load.
        findViewById(R.id.FrameLayout_loading).setVisibility(View.GONE);
        listview_subscription = (ListView) findViewById(R.id.listview_news);
        // new Handler() binds to the main looper because onCreate runs on the UI thread; the
        // handler is not kept, and a bare Handler's handleMessage does nothing.
        subscriptionAdapter = new SubscriptionAdapter(this, new Handler());
        subscriptionAdapter.setFileList(subscriptions);
        listview_subscription.setAdapter(subscriptionAdapter);
    }

    /**
     * Needs a theme that provides a support action bar, since getSupportActionBar() returns null
     * otherwise. The built-in title is switched off, so the text is written into the custom view's
     * TextTitile.
     */
    public void ActionBarInitialization(String name) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.arrow_left);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_layout2);
        actionBar.setElevation(0f);
        TextView TextTitile = (TextView) actionBar.getCustomView().findViewById(R.id.TextTitile);
        TextTitile.setText(name);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mysubscription, menu);
        // Overrides whatever show-as-action flag the menu XML sets, so the store item sits in the
        // bar when there is room.
        menu.findItem(R.id.mainStore).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.mainStore:
                Toast.makeText(getApplicationContext(), "点击：店铺首页", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        // Every item, handled or not, is passed on to the superclass, and its result is what gets
        // returned.
        return super.onOptionsItemSelected(item);
    }
}
