/*
 * Drives a reset-password screen whose working part is a 35-second cooldown on the
 * verification-code button. A tap sets a deadline, stores it through SpTools and starts a
 * java.util.Timer. The timer's task posts a message each second to a main-looper Handler, which
 * rewrites the button label from the time left and stops the timer at zero. Because the deadline
 * is stored, initialization resumes the countdown when the screen is opened again. The confirm
 * button and the more item only show toasts, and a receiver registered during setup shows the text
 * of matching broadcasts.
 */
package com.example.flower.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.flower.R;
import com.example.flower.util.SpTools;

import java.util.Timer;
import java.util.TimerTask;

public class ResetPasswordActivity extends AppCompatActivity {
    EditText editText_inputAccount;
    EditText editText_securityCode;
    EditText editText_inputpassword;
    EditText editText_comfirmPassword;
    TextView text_confirm;          // 确定按钮
    TextView getSecurityCode;        // 获取验证码
    MyTimerTask task;
    /**
     * Deadline in epoch milliseconds, where 0 means no deadline has been recorded; the Handler
     * reads it on the main thread to compute the label.
     */
    long ultimateTime;
    private Timer timer;
    Context context;

    /**
     * Bound to the main looper so label changes run on the UI thread, although MyTimerTask fires
     * on the Timer's background thread.
     */
    Handler myhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Bundle data = msg.getData();
                int EventId = data.getInt("EventId", -1);
                switch (EventId) {
                    // 倒计时刷新
                    case 21:
                        // Integer division truncates: with 35000 ms left the label reads 35, and
                        // once under 1000 ms remain secondsLeft is 0, so the timer is cancelled
                        // and the original label returns, which reopens the click gate in
                        // setViewListtener.
                        long time = ultimateTime - System.currentTimeMillis();
                        int secondsLeft = (int) (time/1000);
                        if (secondsLeft <= 0){
                            timer.cancel();
                            getSecurityCode.setText("获取验证码");
                        }else {
                            getSecurityCode.setText("重新发送(" + secondsLeft + ")");
                        }

                        break;
                }
            }
            super.handleMessage(msg);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarInitialization("找回账号");
        // The application context is what SpTools and the toasts receive.
        context = getApplicationContext();
        setContentView(R.layout.activity_reset_password);
        initialization();
        // Must follow initialization, which looks up every view these listeners attach to.
        setViewListtener();
    }

    /**
     * Requires the theme to supply a support action bar, since getSupportActionBar returns null
     * otherwise; name is shown in the custom layout's TextTitile view.
     */
    public void ActionBarInitialization(String name){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.arrow_left);
        actionBar.setHomeButtonEnabled(true);
        // 自定义View需将默认的Title隐藏
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_layout2);
        actionBar.setElevation(0);
        TextView TextTitile = (TextView) actionBar.getCustomView().findViewById(R.id.TextTitile);
        TextTitile.setText(name);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.more_menu, menu);
        MenuItem item = menu.findItem( R.id.mainMore);
        item.setShowAsActionFlags (   MenuItem.SHOW_AS_ACTION_IF_ROOM );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled cases still fall through to the superclass call.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.mainMore:
                Toast.makeText(getApplicationContext(), "点击：more", Toast.LENGTH_SHORT).show();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    public void initialization(){
        // The receiver field is assigned by its initializer when the activity is constructed, so
        // it is already set before onCreate runs; only broadcasts with this exact action string
        // reach it.
        registerReceiver(ResetPasswordActivityBroadcast, new IntentFilter("ResetPasswordActivityBroadcast"));
        editText_inputAccount = (EditText)findViewById(R.id.editText_inputAccount);
        editText_securityCode = (EditText)findViewById(R.id.editText_securityCode);
        editText_inputpassword = (EditText)findViewById(R.id.editText_inputpassword);
        editText_comfirmPassword = (EditText)findViewById(R.id.editText_comfirmPassword);
        getSecurityCode = (TextView)findViewById(R.id.getSecurityCode);
        // On a new instance the field still holds 0, so 0 is the fallback passed in when no
        // deadline is stored.
        ultimateTime = SpTools.getLong(context,"ultimateTime",ultimateTime);
        Log.d("ultimateTime", ultimateTime + "|" + System.currentTimeMillis());
        int secondsLeft = (int) ((ultimateTime - System.currentTimeMillis())/1000);
        Log.d("ultimateTime", ""+secondsLeft);
        // Example: a deadline stored 20 s ago leaves 15 s, so the label shows 15 at once and
        // ticking resumes; an expired or absent deadline restores the request label.
        if (ultimateTime != 0 && secondsLeft > 0){
            task = new MyTimerTask();
            getSecurityCode.setText("重新发送(" + secondsLeft + ")");
            if (timer == null) {
                timer = new Timer();
            } else {
                timer.cancel();
            }
            timer.schedule(task, 0, 1000);
        }else{
            getSecurityCode.setText("获取验证码");
        }
        text_confirm = (TextView)findViewById(R.id.text_confirm);
    }
    public void setViewListtener(){
        getSecurityCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label doubles as state: while it shows the countdown, taps do nothing, so a
                // new code can be requested only after the handler restores this text.
                if (getSecurityCode.getText().toString().equals("获取验证码")) {
                    // 35000 ms gives the 35-second cooldown, and persisting it lets a reopened
                    // screen pick up the remaining time.
                    ultimateTime = System.currentTimeMillis() + 35000;
                    SpTools.setLong(context, "ultimateTime", ultimateTime);
                    if (timer == null) {
                        timer = new Timer();
                        task = new MyTimerTask();
                    } else {
                        // A cancelled Timer accepts no new tasks and a TimerTask can be scheduled
                        // only once, so both are replaced before rescheduling.
                        timer.cancel();
                        timer.purge();
                        timer = null;
                        if (task != null) {
                            task.cancel();
                            task = new MyTimerTask();
                            timer = new Timer();
                        }
                    }
                    // Delay 0 shows the first countdown value immediately, then again every 1000
                    // ms.
                    timer.schedule(task, 0, 1000);
                }
            }
        });
        text_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "确定", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs on the Timer thread and touches no views; it only sends what=1 with EventId 21, the
     * pair the handler matches.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            Bundle b = new Bundle();
            b.putInt("EventId", 21);
            msg.setData(b);
            myhandler.sendMessage(msg);
        }
    }
    BroadcastReceiver ResetPasswordActivityBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the intent's body extra as a toast.
            String body = intent.getStringExtra("body");
            Toast.makeText(getApplicationContext(), body, Toast.LENGTH_SHORT).show();
        }
    };
}
