/*
 * Collects a phone number and password, posts them to the login endpoint through OkHttpHelp, and
 * on a success reply stores the parsed user fields through UserData before closing. All three
 * clickable texts share one listener. Login validates the input and shows the loading dialog,
 * forget-password only shows a toast, and fast-register switches to MyRegisterActivity.
 * initialization must run before setViewListener and before any click, because the listener reads
 * the views and loadingDialog that it assigns. After a successful login a broadcast tells
 * MainActivity to switch to its my tab.
 */
package com.example.flower.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.example.flower.bean.User;
import com.example.flower.global.UserData;
import com.example.flower.http.BaseCallBack;
import com.example.flower.http.OkHttpHelp;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class LoginActivity extends AppCompatActivity {

    EditText editText_inputAccount, editText_inputpassword;
    TextView text_Login, text_forgetPassword, text_fastRegist;
    LoadingDialog loadingDialog;
    Context context;
    /**
     * One listener serves all three texts and dispatches by view id; any id not listed does
     * nothing.
     */
    private View.OnClickListener MyOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.text_Login:

                    // Only the account is trimmed for this check, so an account made of spaces is
                    // rejected, while a password made of spaces passes and is sent untrimmed.
                    if (editText_inputAccount.getText().toString().trim().length() == 0 || editText_inputpassword.getText().length() == 0) {
                        Toast.makeText(getApplicationContext(), "手机号码/密码不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // The same dialog created in initialization is reused for every attempt;
                        // its message is reset each time, and every request callback dismisses it.
                        TextView mMessage = (TextView) loadingDialog.findViewById(R.id.message);
                        loadingDialog.show();
                        mMessage.setText("登入中...");

                        String phoneNumber = editText_inputAccount.getText().toString().trim();

                        String passWord = editText_inputpassword.getText().toString();

                        getLoginResult(phoneNumber, passWord);
                    }
                    break;
                case R.id.text_forgetPassword:
                    Toast.makeText(getApplicationContext(), "功能正在内测中", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.text_fastRegist:
                    Intent intent = new Intent(LoginActivity.this, MyRegisterActivity.class);
                    startActivity(intent);
                    // Finishing here removes the login screen, so leaving registration does not
                    // come back to it.
                    LoginActivity.this.finish();
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_longin);
        //ActionBar实现
        ActionBarInitialization("登录");
        // The application context is kept because the success callback hands it to
        // UserData.SetUserInfo after the request completes.
        context = getApplicationContext();
        initialization();
        setViewListener();
    }

    public void ActionBarInitialization(String name) {
        //ActionBar
        ActionBar actionBar = getSupportActionBar();
        //显示返回键
        actionBar.setDisplayHomeAsUpEnabled(true);
        //设置返回键的图标
        actionBar.setHomeAsUpIndicator(R.mipmap.arrow_left);
        //启用返回键点击
        actionBar.setHomeButtonEnabled(true);

        //隐藏标题
        actionBar.setDisplayShowTitleEnabled(false);
        //显示自定义的界面
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setCustomView(R.layout.actionbar_layout2);
        //去除阴影
        actionBar.setElevation(0);
        //设置Actionbar的文字
        TextView TextTitile = (TextView) actionBar.getCustomView().findViewById(R.id.TextTitile);
        TextTitile.setText(name);
    }

    //获取更多按钮
    public boolean onCreateOptionsMenu(Menu menu) {
        //获取MenuInflater
        getMenuInflater().inflate(R.menu.more_menu, menu);
        MenuItem item = menu.findItem(R.id.mainMore);
        item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);


        return true;
    }

    //调用more按钮
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in ActionBarInitialization arrives as android.R.id.home and
            // closes the screen; both cases still go on to the superclass call.
            case android.R.id.home://处理返回键

                finish();

                break;
            case R.id.mainMore:
                Toast.makeText(getApplicationContext(), "点击：more", Toast.LENGTH_SHORT).show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void initialization() {
        editText_inputAccount = (EditText) findViewById(R.id.editText_inputAccount);
        editText_inputpassword = (EditText) findViewById(R.id.editText_inputpassword);
        text_Login = (TextView) findViewById(R.id.text_Login);
        text_forgetPassword = (TextView) findViewById(R.id.text_forgetPassword);
        text_fastRegist = (TextView) findViewById(R.id.text_fastRegist);
        loadingDialog=new LoadingDialog(this,R.layout.login_or_loading_dialog, R.style.Theme_dialog);
    }

    public void setViewListener() {
        text_Login.setOnClickListener(MyOnClick);
        text_forgetPassword.setOnClickListener(MyOnClick);
        text_fastRegist.setOnClickListener(MyOnClick);
    }

    private void getLoginResult(final String phone, final String password) {

        // 手机号和密码放在POST表单里，不进网址和日志
        String url = "http://api.example/wx/interface/toLogin.do";
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("phone", phone);
        fields.put("password", password);
        Log.d("登入网址", url);

        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();

        // onFailure, onError and every branch of onSuccess dismiss the loading dialog that the
        // click handler showed, so any new branch must do the same.
        okHttpHelp.post(url, fields, new BaseCallBack<String>() {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onFailure(Request request, IOException e) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "网络有问题", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {

                Log.d("得到的登入返回字段", result);

                // The status is cut out by position. The code assumes the reply starts with
                // {"result":" so the value begins at index 11, which is the 10 characters of key
                // and quotes plus the opening brace. The value ends where ","openIdHis": begins.
                // For {"result":"success","openIdHis":...} this gives success. If that marker is
                // missing or comes too early, resultTemp is empty and the reply is treated as a
                // network problem.
                int resultStart = "\"result\":\"".length() + 1;
                int resultEnd = result.indexOf("\",\"openIdHis\":");
                String resultTemp = resultEnd < resultStart ? "" : result.substring(resultStart, resultEnd);

                if (resultTemp.equals("success")) {
                    User user = new User();

                    // Each field is read by skipping past its key and opening quote, then cutting
                    // at the next quote; for "userid":"42", this gives 42.
                    String userId = result.substring(result.indexOf("\"userid\":\"") + "\"userid\":\"".length());
                    String openId = result.substring(result.indexOf("\"openId\":\"") + "\"openId\":\"".length());
                    userId = userId.substring(0, userId.indexOf("\""));

                    openId = openId.substring(0, openId.indexOf("\""));

                    String cityId = result.substring(result.indexOf("\"cityId\":\"") + "\"cityId\":\"".length());
                    cityId = cityId.substring(0, cityId.indexOf("\""));
                    String cityName = result.substring(result.indexOf("\"cityName\":\"") + "\"cityName\":\"".length());
                    cityName = cityName.substring(0, cityName.indexOf("\""));

                    // The stored user combines the typed phone and password with the server's ids
                    // and city, and is marked logged in with 1.
                    user.setPhone(phone);
                    user.setPwd(password);
                    user.setCityCode(cityId);
                    user.setCityName(cityName);
                    user.setIsLogin(1);
                    user.setUserId(userId);
                    user.setOpenId(openId);

                    UserData.SetUserInfo(user,context);

                    loadingDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "登入成功", Toast.LENGTH_SHORT).show();
                    // Action MainActivityBroadcast with tab my makes MainActivity's receiver
                    // highlight and open its my tab.
                    sendtoBroadcast("MainActivityBroadcast", "my");
                    finish();
                } else if (resultTemp.equals("fail")) {
                    loadingDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "登入失败", Toast.LENGTH_SHORT).show();

                } else {
                    loadingDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "网络有问题", Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Every onError result is shown as an invalid phone number, whatever the code or
                // exception.
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "非有效手机号码", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void sendtoBroadcast(String name, String value) {
        Intent broadcast = new Intent();
        // This flag limits delivery to receivers registered at runtime, such as the one
        // MainActivity registers in onCreate.
        broadcast.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        broadcast.putExtra("tab", value);
        broadcast.setAction(name);//action与接收器相同
        sendBroadcast(broadcast);
        System.out.println("Broadcast--MyRegisterActivity-->MainActivity");
    }
}
