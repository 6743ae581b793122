/*
 * Runs a two-step phone number change for the logged-in user stored by UserData. In step one (type
 * 1), a code is requested for the current number, which is shown read-only. The confirm button
 * then compares the typed code with the one parsed from the server reply, and a match switches to
 * step two (type 2). There the user enters a new number, requests a code for it and submits. The
 * fields codeStr, codeFlag and codePhone carry the received code from getCode to the confirm
 * handler, and a Handler-driven runnable runs the 60-second resend countdown on the code button.
 */
package com.example.flower.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.flower.R;
import com.example.flower.bean.User;
import com.example.flower.global.UserData;
import com.example.flower.http.BaseCallBack;
import com.example.flower.http.OkHttpHelp;
import com.example.flower.util.CustomProgressDialog;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class MyChangePhoneActivity extends Activity {

	private EditText phone;
	private EditText code;
	private ImageButton back;
	private Button btnCode;
	private RelativeLayout btnSure;
	private TextView btnText;
	
	/**
	 * Read from the stored user; 0 means not logged in, which closes the screen in initPrepare.
	 */
	private int login;
	private String phoneStr;
	private String codeStr;
	private String codePhone;
	private String userId;
	/**
	 * 1 while the current number is being verified, 2 while a new number is entered; it picks both
	 * the request URL in getCode and the check in the confirm handler.
	 */
	private int type; //发送验证码类型
	/**
	 * Set only when a reply yielded a code, and reset on the step change, so a code from step one
	 * must be requested again.
	 */
	private boolean codeFlag;
	/**
	 * Seconds shown on the code button; setCodeState(false) sets it to 60.
	 */
	private int secondsLeft;

	
	private User user;
	private CustomProgressDialog dialog;
	Handler handler = new Handler();// 添加handler对象
	/**
	 * Each run shows the remaining seconds, decrements and reposts itself one second later.
	 * Started at 60, the 61st run, 60 seconds after the click, finds -1 and restores the green
	 * clickable button, so the "(0s)" text is replaced at once.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			btnCode.setText("重新发送(" + secondsLeft + "s)");
			secondsLeft--;
			if(secondsLeft < 0){
				handler.removeCallbacks(runnable);
				btnCode.setText("获取验证码");
				btnCode.setClickable(true);
				btnCode.setBackgroundColor(getResources().getColor(R.color.color_green));
			}else{
				handler.postDelayed(this, 1000);
			}
			
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_change);
		
		initUI();
		initPrepare();
		initClick();
	}
	
	private void initUI(){
		phone = (EditText)findViewById(R.id.phone_change_phone);
		code = (EditText)findViewById(R.id.phone_change_code);
		back = (ImageButton)findViewById(R.id.phone_change_back);
		btnCode = (Button)findViewById(R.id.phone_change_btnCode);
		btnSure = (RelativeLayout)findViewById(R.id.phone_change_sure);
		btnText = (TextView)findViewById(R.id.phone_change_btnText);
		
		dialog = new CustomProgressDialog(this, "更改手机号中，请稍后...");
	}
	
	private void initPrepare(){
		user = UserData.getUserInfo(this);
		userId = user.getUserId();
		phoneStr = user.getPhone();				
		login = user.getIsLogin();
		System.out.println("MyChangePhoneActivity--initPrepare--phoneStr--"+phoneStr+"--userId--"+userId);
		// finish only closes the screen later, so initClick still runs after this branch.
		if(login == 0 || phoneStr.length() == 0){	//login为0表示未登录
			Toast.makeText(this, "您还没有登录，请先登录后再修改手机号码", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			type = 1;
			codeStr = "";
			codeFlag = false;
			phone.setText(phoneStr);
			// Step one sends the code to the stored number, so the field is locked to it.
			phone.setEnabled(false);
		}
		
	}
	
	private void initClick(){
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The countdown starts before the request is made, whatever the request's outcome.
				setCodeState(false);
				getCode();
			}
		});
		
		btnSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(type == 1){
					// Both the flag and a match are required, because codeStr is empty until a
					// reply arrives and an empty input would otherwise match it.
					if(codeFlag && code.getText().toString().equals(codeStr)){
						type = 2;
						codeStr = "";
						codeFlag = false;
						// Clears and unlocks the field for the new number and stops the countdown,
						// so a code can be requested for it right away.
						phone.setText("");
						phone.setEnabled(true);
						code.setText("");
						setCodeState(true);
						btnText.setText("提交");
					}else{
						Toast.makeText(MyChangePhoneActivity.this, "验证码输入错误，请重新获取", Toast.LENGTH_SHORT).show();
					}
				}else{					
					phoneStr = phone.getText().toString();	
					// Only the length is checked here: any 11-character input passes.
					if(phoneStr.length() != 11){
						Toast.makeText(MyChangePhoneActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
					}else{
						// The number must equal codePhone, the number the last code was sent to,
						// so a code received for one number cannot confirm another.
						if(codeFlag && code.getText().toString().equals(codeStr) && phoneStr.equals(codePhone)){
							submit();
						}else{
							Toast.makeText(MyChangePhoneActivity.this, "验证码输入错误，请重新获取", Toast.LENGTH_SHORT).show();
						}
					}
				}												
			}
		});
	}
	
	private void setCodeState(boolean flag){
		if(flag){
			btnCode.setText("获取验证码");
			btnCode.setClickable(true);
			btnCode.setBackgroundColor(getResources().getColor(R.color.color_green));
			handler.removeCallbacks(runnable);
		}else{
			btnCode.setClickable(false);
			btnCode.setBackgroundColor(getResources().getColor(R.color.color_gray_dark));
			secondsLeft = 60;
			// Runs the runnable directly, so "(60s)" shows at once rather than after a second.
			runnable.run();
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void getCode(){
		StringBuffer sb = new StringBuffer();
		// Type 1 sends to the stored current number; type 2 reads the new number from the field
		// and calls a different endpoint.
		if(type == 1){
			sb.append("http://shop.example/wx/interface/sendMsg.do?");
			sb.append("mobile="+phoneStr);
		}else{
			phoneStr = phone.getText().toString();
			sb.append("http://shop.example/wx/interface/queryInfoByPhoneForChange.do?");
			sb.append("phone="+phoneStr);
		}
		
		String url = sb.toString();
		final String sentTo = phoneStr;	//验证码发往的号码，回复到达前号码框可能已改
		OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
		okHttpHelp.get(url, new BaseCallBack<String>() {
			
			@Override
			public void onRequestBefore(Request request) {
				System.out.println("MyChangePhoneActivity--getCode--onRequestBefore--"+type);
			}
			
			@Override
			public void onFailure(Request request, IOException e) {
				System.out.println("MyChangePhoneActivity--getCode--onFailure--"+type);
			}
			
			@Override
			public void onError(Response response, int errorNum, Exception e) {
				System.out.println("MyChangePhoneActivity--getCode--onError--"+type);
			}
			
			@Override
			public void onSuccess(Response response, String resultMsg) {
				System.out.println("MyChangePhoneActivity--getCode--onSuccess----"+type);		
				// The reply is judged by substrings only: "fail" means the new number is already
				// registered; otherwise the code is expected after "code".
				int index = resultMsg.indexOf("code");
				if(resultMsg.contains("fail")){
					Toast.makeText(MyChangePhoneActivity.this, "当前手机号已注册，请更换其他手机号", Toast.LENGTH_SHORT).show();
				}else if(index == -1){
					Toast.makeText(MyChangePhoneActivity.this, "验证码获取失败，请重新获取", Toast.LENGTH_SHORT).show();
				}else{
					codeFlag = true;
					// Takes six characters starting seven past the start of "code"; for example,
					// if "code" starts at index 10, the code is characters 17 to 22.
					codeStr = resultMsg.substring(index+7, index+13);
					codePhone = sentTo;
					System.out.println("MyChangePhoneActivity--getCode--onSuccess");
				}
				
			}
		});
	}
	
	/**
	 * 更改手机号码
	 */
	private void submit(){		
		// The dialog is dismissed in each of the failure, error and success callbacks.
		dialog.show();
		StringBuffer sb = new StringBuffer();
		sb.append("http://shop.example/wx/interface/updatePhone.do?");
		sb.append("phone="+phoneStr);
		// This typed code already equals codeStr, as checked by the confirm handler.
		sb.append("&code="+code.getText().toString());
		sb.append("&userId="+userId);
		
		String url = sb.toString();
		OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
		okHttpHelp.get(url, new BaseCallBack<String>() {
			
			@Override
			public void onRequestBefore(Request request) {
				System.out.println("MyChangePhoneActivity--submit--onRequestBefore");
			}
			
			@Override
			public void onFailure(Request request, IOException e) {
				// A network failure only closes the dialog; no message is shown.
				System.out.println("MyChangePhoneActivity--submit--onFailure");
				dialog.dismiss();
			}
			
			@Override
			public void onError(Response response, int errorNum, Exception e) {
				System.out.println("MyChangePhoneActivity--submit--onError");
				dialog.dismiss();
                Toast.makeText(MyChangePhoneActivity.this, "手机修改失败，请重新修改", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(Response response, String resultMsg) {
				System.out.println("MyChangePhoneActivity--submit--onSuccess--"+resultMsg);	
				dialog.dismiss();
				if(resultMsg.contains("success")){
					// The local copy changes only after the server reports success, and is saved
					// through UserData before the screen closes.
					user.setPhone(phoneStr);
					UserData.SetUserInfo(user, MyChangePhoneActivity.this);
					finish();
				}else{
					Toast.makeText(MyChangePhoneActivity.this, "手机修改失败，请重新修改", Toast.LENGTH_SHORT).show();
				}									
			}
		});
	}
}
