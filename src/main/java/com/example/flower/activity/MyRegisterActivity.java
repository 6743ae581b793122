/*
 * Registers a new account with a phone number, an SMS code and a password. Pressing the code
 * button checks that the number has 11 characters, disables the button for a 60-second countdown
 * and requests a code. A successful reply stores the code together with the number it was sent to.
 * Submitting checks the number, the typed code against that stored pair, and a non-empty password,
 * then calls the register endpoint. On success the user is saved locally, a MainActivityBroadcast
 * asks for the my tab, and the screen closes. The countdown is a Runnable reposted on a Handler,
 * and it is removed when it ends, when a request fails and in onDestroy.
 */
package com.example.flower.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.flower.R;
import com.example.flower.bean.User;
import com.example.flower.global.ConstData;
import com.example.flower.global.UserData;
import com.example.flower.http.BaseCallBack;
import com.example.flower.http.OkHttpHelp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 快速注册：手机号 + 短信验证码 + 密码
 */
public class MyRegisterActivity extends AppCompatActivity {

    EditText editText_phone, editText_code, editText_password;
    Button btnCode;
    TextView text_register;

    String codeStr = "";     //服务器返回的验证码
    String codePhone = "";   //验证码发往的手机号
    /**
     * Seconds left to show on the code button, set to 60 whenever a countdown starts.
     */
    int secondsLeft;

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Shows the value before decrementing it. Starting from 60, the button reads 60s down
            // to 1s, one second apart. Sixty seconds after the click, the tick that writes 0s
            // drops the value to -1 and re-enables the button, which overwrites 0s at once.
            btnCode.setText("重新发送(" + secondsLeft + "s)");
            secondsLeft--;
            if (secondsLeft < 0) {
                setCodeState(true);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_register);
        ActionBarInitialization("注册");
        initialization();
        setViewListener();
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
                finish();
            }
        });
    }

    public void initialization() {
        editText_phone = (EditText) findViewById(R.id.my_register_phone);
        editText_code = (EditText) findViewById(R.id.my_register_code);
        editText_password = (EditText) findViewById(R.id.my_register_password);
        btnCode = (Button) findViewById(R.id.my_register_btnCode);
        text_register = (TextView) findViewById(R.id.my_register_submit);
    }

    public void setViewListener() {
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = editText_phone.getText().toString().trim();
                // Only the length is checked, so any 11 characters pass.
                if (phone.length() != 11) {
                    Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    setCodeState(false);
                    getCode(phone);
                }
            }
        });
        text_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = editText_phone.getText().toString().trim();
                // The typed code must equal the last code received, and the phone must still be
                // the number that code was sent to. Editing the number after requesting a code
                // therefore forces a new request.
                String code = editText_code.getText().toString().trim();
                // The password is not trimmed, so surrounding spaces count as content.
                String password = editText_password.getText().toString();
                if (phone.length() != 11) {
                    Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                } else if (codeStr.length() == 0 || !code.equals(codeStr) || !phone.equals(codePhone)) {
                    Toast.makeText(getApplicationContext(), "验证码输入错误，请重新获取", Toast.LENGTH_SHORT).show();
                } else if (password.length() == 0) {
                    Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    register(phone, code, password);
                }
            }
        });
    }

    private void setCodeState(boolean enable) {
        if (enable) {
            // Removing the callback also stops a countdown cut short by a failed request, so no
            // later tick overwrites the reset text.
            handler.removeCallbacks(runnable);
            btnCode.setText("获取验证码");
            btnCode.setClickable(true);
            btnCode.setBackgroundColor(getResources().getColor(R.color.color_green));
        } else {
            btnCode.setClickable(false);
            btnCode.setBackgroundColor(getResources().getColor(R.color.color_gray_dark));
            secondsLeft = 60;
            // Runs the first tick immediately on this thread; the later ticks come from the
            // handler once a second.
            runnable.run();
        }
    }

    //获取验证码
    private void getCode(final String phone) {
        String url = "http://shop.example/wx/interface/sendMsg.do?mobile=" + phone;
        OkHttpHelp.getInstance().get(url, new BaseCallBack<String>() {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // Re-enabling the button on failure lets the user retry without waiting for the
                // countdown to finish.
                setCodeState(true);
                Toast.makeText(getApplicationContext(), "网络有问题", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                int index = result.indexOf("code");
                if (index == -1) {
                    setCodeState(true);
                    Toast.makeText(getApplicationContext(), "验证码获取失败，请重新获取", Toast.LENGTH_SHORT).show();
                } else {
                    // Takes the six characters that start seven places after the first occurrence
                    // of "code". For example, the body {"code":"123456"} gives index 2, and
                    // substring(9, 15) returns 123456.
                    codeStr = result.substring(index + 7, index + 13);
                    // The number is recorded only on success, which ties the stored code to this
                    // exact phone for the submit check.
                    codePhone = phone;
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                setCodeState(true);
                Toast.makeText(getApplicationContext(), "验证码获取失败，请重新获取", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //注册
    private void register(final String phone, String code, final String password) {
        // Each value is URL-encoded, so characters such as & or spaces in the password keep the
        // query intact.
        String url = ConstData.HTTP_URL + "interface/register.do?phone=" + Uri.encode(phone)
                + "&code=" + Uri.encode(code) + "&pwd=" + Uri.encode(password);
        OkHttpHelp.getInstance().get(url, new BaseCallBack<String>() {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onFailure(Request request, IOException e) {
                Toast.makeText(getApplicationContext(), "网络有问题", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if ("success".equals(json.optString("result"))) {
                        User user = new User();
                        user.setPhone(phone);
                        user.setPwd(password);
                        // getString throws when userid or openId is missing, which leads to the
                        // catch below. The city fields use optString and may be empty.
                        user.setUserId(json.getString("userid"));
                        user.setOpenId(json.getString("openId"));
                        user.setCityCode(json.optString("cityId"));
                        user.setCityName(json.optString("cityName"));
                        user.setIsLogin(1);
                        UserData.SetUserInfo(user, getApplicationContext());

                        Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
                        Intent broadcast = new Intent();
                        // FLAG_RECEIVER_REGISTERED_ONLY delivers the broadcast only to receivers
                        // registered at run time, not to receivers declared in the manifest.
                        broadcast.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                        broadcast.putExtra("tab", "my");
                        broadcast.setAction("MainActivityBroadcast");
                        sendBroadcast(broadcast);
                        finish();
                    } else {
                        String msg = json.optString("msg");
                        // Shows the server's msg when it has one, and otherwise a generic failure
                        // text.
                        Toast.makeText(getApplicationContext(), msg.length() > 0 ? msg : "注册失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "网络有问题", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick before destruction stops it from touching the button after the
        // activity is gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
