/*
 * Shows a list of messages. On creation it builds a custom action bar, shows a loading frame with
 * the list hidden, creates the adapter with the shared handler, and starts a background task. The
 * task fills ten sample items into the shared list and hands them to the adapter. When the task
 * finishes, it posts an event to the handler, which attaches the adapter, reveals the list and
 * hides the loading frame. Pull-to-refresh and load-more only end the list's refresh state after a
 * delay.
 */
package com.example.flower.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.flower.R;
import com.example.flower.TestData.MyNewsBeans;
import com.example.flower.adapter.MyNewsAdapter;
import com.example.flower.util.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyNewsActivity extends AppCompatActivity{
    List<MyNewsBeans> MyNewsBeans_S = new ArrayList<>();
    RefreshListView listview_news;
    FrameLayout FrameLayout_loading;
    MyNewsAdapter myNewsAdapter;
  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ActionBarInitialization ("我的消息");
      setContentView(R.layout.activity_my_news);
      // setViewListener uses listview_news, which stays null until initialization looks it up, so
      // this order matters.
      initialization();
      setViewListener();


  }

    /**
     * The String parameters and result are unused; the task's output goes into MyNewsBeans_S and
     * the adapter, and completion is signalled through myhandler.
     */
    private class MyTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
        @Override
        protected String doInBackground(String... params) {
                // Ten items are built, and each one's news number is its index as text. Even
                // indices are marked read and odd ones unread, so i=0 is read and i=1 is unread.
                for (int i=0;i<10;i++){
                    MyNewsBeans myNewsBeans =new MyNewsBeans ();
                    myNewsBeans.setTitle("一降到底").setNewsDate("15/11/20").setNewsNum(""+i).setTipContend("老板跑路，不发工资，我们清仓鸟");
                    if(i%2 == 0){
                        myNewsBeans.setIfreaded(true);
                    }else{
                        myNewsBeans.setIfreaded(false);
                    }
                    MyNewsBeans_S.add(myNewsBeans);
                }
                // The adapter gets its data here but is only attached to the list view once the
                // handler receives event 100.
                myNewsAdapter.setFileList(MyNewsBeans_S);


            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // what=1 with EventId 100 is the only combination the handler acts on.
            Message msg = new Message();
            msg.what = 1;
            Bundle b = new Bundle();
            b.putInt("EventId",100);
            msg.setData(b);
            myhandler.sendMessage(msg);
        }
    }

    public void initialization(){
        FrameLayout_loading = (FrameLayout) findViewById(R.id.FrameLayout_loading);
        FrameLayout_loading.setVisibility(View.VISIBLE);
        listview_news = (RefreshListView) findViewById(R.id.listview_news);
        listview_news .setIsRefreshHead(true);
        listview_news.setVisibility(View.GONE);
        // myhandler is a field initializer, so it already exists when initialization runs from
        // onCreate.
        myNewsAdapter =  new MyNewsAdapter(getApplicationContext(),myhandler);
        MyTask task = new MyTask();
        task.execute("");
    }
    /**
     * Created with no looper argument during construction, so handleMessage runs on the thread
     * that built the activity.
     */
    Handler myhandler =  new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                // A message without an EventId reads as -1 and falls to the default branch, which
                // does nothing.
                int  EventId = msg.getData().getInt("EventId",-1);
                switch(EventId){
                    case 100:
                        listview_news.setVisibility(View.VISIBLE);
                        listview_news.setAdapter(myNewsAdapter);
                        FrameLayout_loading.setVisibility(View.GONE);
                        break;
                    default:break;

                }
            }
            super.handleMessage(msg);
        }
    };



    public void setViewListener(){
        listview_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(getApplicationContext(),""+position,Toast.LENGTH_SHORT).show();
            }
        });

        listview_news.setOnRefreshDataListener(new RefreshListView.OnRefreshDataListener() {
            @Override
            public void refresdData() {

                //模拟加载OK之后调用
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listview_news.refreshStateFinish();
                    }
                }, 2000);


            }

            @Override
            public void loadingMore() {
                //模拟加载OK之后调用
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listview_news.refreshStateFinish();
                    }
                }, 2000);


            }
        });
    }

    /**
     * Hides the standard title and shows a custom layout instead, so the given name is written
     * into that layout's TextTitile view.
     */
    public void ActionBarInitialization(String name){
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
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
        MenuItem item = menu.findItem(R.id.mainStore);
        // The store item appears in the bar only when there is room, and otherwise in the overflow
        // menu.
        item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.mainStore:
                Toast.makeText(getApplicationContext(),"点击：店铺首页",Toast.LENGTH_SHORT).show();
                break;
            default:break;
        }
        // Both handled cases still fall through to the superclass, so its return value is used,
        // not a fixed true.
        return super.onOptionsItemSelected(item);
    }
}
