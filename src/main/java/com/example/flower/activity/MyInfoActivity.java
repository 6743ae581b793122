/*
 * Shows the signed-in shop's registration details (shop name, address, province/city/area) in an
 * editable form and sends changes back to the server. getUserData fetches the saved record, fills
 * the text fields and requests all three area levels through getSpinner. Each level's list is
 * shown by loadSpinner and preselected by querySpinner. The provinceFlag/cityFlag/areaFlag fields
 * gate the spinner listeners: while a flag is false, the saved id is applied, and the next
 * selection callback only sets the flag. Once a flag is set, picking a province reloads cities and
 * picking a city reloads areas. The submit button validates the input and calls submit, which
 * sends a GET with the chosen ids and the URL-encoded text.
 */
package com.example.flower.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.flower.R;
import com.example.flower.bean.AreaBean;
import com.example.flower.bean.MyInfoBean;
import com.example.flower.bean.User;
import com.example.flower.global.UserData;
import com.example.flower.http.BaseCallBack;
import com.example.flower.http.OkHttpHelp;
import com.example.flower.util.CustomProgressDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class MyInfoActivity extends Activity {

	private ImageButton img_back;//点击返回按钮

	private EditText edt_shopName;//花店名称
	private Spinner sn_province;//省spinner
	private Spinner sn_city;//市spinner
	private Spinner sn_area;//区spinner
	private EditText edt_address;//详细地址
	private Button btn_submit;//提交按钮
	private CustomProgressDialog dialog;
	/**
	 * Lists from the last successful getSpinner call of depth 1, 2 and 3; a spinner's position is
	 * used directly as an index into its list.
	 */
	private List<AreaBean> province,city,area;
	private String shopName,address;
	/**
	 * Start as the saved ids from getUserData and are replaced by user picks; submit sends these
	 * values and the no-change check compares them.
	 */
	private String provinceId,cityId,areaId;
	private String userId;
	private MyInfoBean myInfoBean;
	private int provinceSelect,citySelect,areaSelect;
	private User user;
	/**
	 * Each flag is false until its spinner's next onItemSelected, which only sets it; while false,
	 * getSpinner also applies the saved selection to a freshly loaded list.
	 */
	private boolean provinceFlag=false,cityFlag=false,areaFlag=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		// Views must exist before listeners are attached, and getUserData shows the dialog created
		// in initUI.
		initUI();
		initClick();
		getUserData();
	}


	private void initUI() {
		img_back = (ImageButton) findViewById(R.id.my_info_back);
		edt_shopName = (EditText) findViewById(R.id.my_info_shopName);
		sn_province = (Spinner) findViewById(R.id.my_info_province);
		sn_city = (Spinner) findViewById(R.id.my_info_city);
		sn_area = (Spinner) findViewById(R.id.my_info_area);
		edt_address = (EditText) findViewById(R.id.my_info_address);
		btn_submit = (Button) findViewById(R.id.my_info_submit);
		dialog = new CustomProgressDialog(this, "数据加载中...");
	}
	
	private void initClick() {
		
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		sn_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Swallows the first callback, which comes from filling or preselecting the
				// spinner rather than from the user, so it does not trigger a reload.
				if (!provinceFlag) {
					provinceFlag=true;
					return;
				}
				// A user-picked province stores its id and fetches that province's cities (depth
				// 2).
				provinceId = province.get(position).getId();
				provinceSelect = sn_province.getSelectedItemPosition();
				getSpinner(2, province.get(provinceSelect).getId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		sn_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				if (!cityFlag) {
					cityFlag=true;
					return;
				}
				// A user-picked city stores its id and fetches that city's areas (depth 3).
				cityId = city.get(position).getId();
				citySelect = sn_city.getSelectedItemPosition();
				getSpinner(3, city.get(citySelect).getId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		sn_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				if (!areaFlag) {
					areaFlag=true;
					return;
				}
				// Area is the last level, so only its id is recorded.
				areaId = area.get(position).getId();
				areaSelect = sn_area.getSelectedItemPosition();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shopName = edt_shopName.getText().toString();
				address = edt_address.getText().toString();
				// Checks in order: empty name, empty address, then all five values equal to the
				// loaded record; only if one of them differs, e.g. just the address, does submit
				// run.
				if (shopName.length()==0) {
					Toast.makeText(MyInfoActivity.this, "花店名称为空", Toast.LENGTH_SHORT).show();
				}else if (address.length()==0) {
					Toast.makeText(MyInfoActivity.this, "详细地址为空", Toast.LENGTH_SHORT).show();
				}else if (shopName.equals(myInfoBean.getShopName()) && address.equals(myInfoBean.getAddr())
						&& provinceId.equals(myInfoBean.getProvId()) && 
						cityId.equals(myInfoBean.getCityId()) && areaId.equals(myInfoBean.getAreaId())) {
					Toast.makeText(MyInfoActivity.this, "您没有做修改，请修改后再提交", Toast.LENGTH_SHORT).show();
				}else {
					submit();
				}
			}
		});
		
	}
	
	/**
	 * Loads the saved record. On failure or error the screen closes, because the form and the
	 * no-change check need myInfoBean.
	 */
	private void getUserData() {
		
		dialog.show();
		user = UserData.getUserInfo(MyInfoActivity.this);
		userId = user.getUserId();
		StringBuffer sb = new StringBuffer();
		sb.append("http://shop.example/wx/interface/queryRegInfo.do?");//接口
		sb.append("userId="+userId);//参数
		
		final String url = sb.toString();
		System.out.println("MyInfoActivity--getUserData--url="+url);

		OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
		okHttpHelp.get(url, new BaseCallBack<MyInfoBean>() {

			@Override
			public void onRequestBefore(Request request) {
				System.out.println("MyInfoActivity--getUserData--onRequestBefore");
			}

			@Override
			public void onFailure(Request request, IOException e) {
				System.out.println("MyInfoActivity--getUserData--onFailure");
				Toast.makeText(MyInfoActivity.this, "获取用户信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				finish();
			}

			@Override
			public void onError(Response response, int code, Exception e) {
				System.out.println("MyInfoActivity--getUserData--onError");
				Toast.makeText(MyInfoActivity.this, "获取用户信息错误，请稍后重试", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				finish();
			}

			@Override
			public void onSuccess(Response response, MyInfoBean value) {
				System.out.println("MyInfoActivity--getUserData--onSuccess--"+value);
				myInfoBean = value;
				
				// A zero shopState or state locks every input and labels the button as under
				// review; the fields are still filled below.
				if (value.getShopState()==0 || value.getState()==0) {
					edt_shopName.setEnabled(false);
					edt_address.setEnabled(false);
					sn_province.setEnabled(false);
					sn_city.setEnabled(false);
					sn_area.setEnabled(false);
					btn_submit.setEnabled(false);
					btn_submit.setText("审核中");
					btn_submit.setBackgroundColor(getResources().getColor(R.color.color_green_light));
				}

				edt_shopName.setText(myInfoBean.getShopName());
				edt_address.setText(myInfoBean.getAddr());
				
				provinceId = myInfoBean.getProvId();
				cityId = myInfoBean.getCityId();
				areaId = myInfoBean.getAreaId();
				
				// Resetting the flags makes the three lists requested next open on the saved ids,
				// and discards their first selection callbacks.
				provinceFlag=false;
				cityFlag=false;
				areaFlag=false;
				
				// Depth 1 with id "0" uses the endpoint without a parent id; depths 2 and 3 use
				// the saved province and city. All three requests are sent without waiting for
				// each other, and any success dismisses the dialog.
				getSpinner(1, "0");
				getSpinner(2, value.getProvId());
				getSpinner(3, value.getCityId());

				
			}
		});
	}
	
	/**
	 * deep picks both the level and the endpoint, e.g. deep 2 with id "11" builds
	 * ".../interface/queryCityOrArea.do?deep=2&id=11".
	 */
	private void getSpinner(final int deep,String id) {

		StringBuffer sb = new StringBuffer();
		String httpUrl = "interface/queryCityOrArea.do?";
		if (deep==1) {
			httpUrl = "interface/queryAreaWithoutPid.do?";
		}
		sb.append("http://shop.example/wx/"+httpUrl);//接口
		sb.append("deep="+deep);//参数
		sb.append("&id="+id);//参数
	
		final String url = sb.toString();
		System.out.println("MyInfoActivity--onRequestBefore--getSpinner--"+url);

		OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
		okHttpHelp.get(url, new BaseCallBack<List<AreaBean>>() {

			@Override
			public void onRequestBefore(Request request) {
				System.out.println("MyInfoActivity--getSpinner--onRequestBefore");
			}

			@Override
			public void onFailure(Request request, IOException e) {
				System.out.println("MyInfoActivity--getSpinner--onFailure");
				dialog.dismiss();
			}

			@Override
			public void onError(Response response, int code, Exception e) {
				System.out.println("MyInfoActivity--getSpinner--onError");
				dialog.dismiss();
			}

			@Override
			public void onSuccess(Response response, List<AreaBean> value) {
				System.out.println("MyInfoActivity--getSpinner--onSuccess");
				dialog.dismiss();

				if (deep==1) {
					province = value;
					loadSpinner(sn_province, province);
					// Only while the flag is still false is the list moved to the saved id; after
					// a user pick, the new list is left at its default position.
					if (!provinceFlag) {
						sn_province.setSelection(querySpinner(province, myInfoBean.getProvId()));
					}
				}else if (deep==2) {
					city = value;
					loadSpinner(sn_city, city);
					if (!cityFlag) {
						sn_city.setSelection(querySpinner(city, myInfoBean.getCityId()));
					}
				}else if (deep==3) {
					area = value;
					loadSpinner(sn_area, area);
					if (!areaFlag) {
						sn_area.setSelection(querySpinner(area, myInfoBean.getAreaId()));
					}
				}
			}
		});
	}
	
	/**
	 * Joins texts and splits them again, e.g. ["A","B"] becomes "A,B," and then ["A","B"];
	 * String.split drops the trailing empty piece.
	 */
	private void loadSpinner(Spinner sn,List<AreaBean> datas) {
		
		StringBuffer sb = new StringBuffer();
		int size = datas.size();
		for (int i = 0; i < size; i++) {
			sb.append(datas.get(i).getText()).append(",");
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,sb.toString().split(","));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sn.setAdapter(adapter);
	}

	/**
	 * Returns the index of the first entry whose id equals id, or 0 when none matches, e.g. ids
	 * ["11","12","13"] with "12" gives 1.
	 */
	private int querySpinner(List<AreaBean> datas, String id) {
		int pos = 0;
		int size = datas.size();
		for (int i = 0; i < size; i++) {
			if (id.equals(datas.get(i).getId())) {
				pos = i;
				System.out.println("MyInfoActivity--querySpinner--id--"+id+"--pos--"+pos);
				break;
			}
		}
		return pos;
	}
	
	/**
	 * Sends the current form; the fields and ids were already read and checked by the submit
	 * button's listener.
	 */
	private void submit() {
		
		dialog.show();
		String encodedShopName = shopName;
		String encodedAddress = address;
		try {
			// Shop name and address are free text, so they are percent-encoded as UTF-8 before
			// joining the query; the ids are appended as they are.
			encodedShopName = URLEncoder.encode(shopName, "UTF-8");
			encodedAddress = URLEncoder.encode(address, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
		}
		StringBuffer sb = new StringBuffer();
		sb.append("http://shop.example/wx/interface/updateRegister.do?");//接口
		sb.append("userId="+userId);//参数
		sb.append("&provId="+provinceId);//参数
		sb.append("&cityId="+cityId);//参数
		sb.append("&areaId="+areaId);//参数
		sb.append("&shopName="+encodedShopName);//参数
		sb.append("&addr="+encodedAddress);//参数

		final String url = sb.toString();
		System.out.println("MyInfoActivity--submit--url="+url);

		OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
		okHttpHelp.get(url, new BaseCallBack<String>() {

			@Override
			public void onRequestBefore(Request request) {
				System.out.println("MyInfoActivity--submit--onRequestBefore");
			}

			@Override
			public void onFailure(Request request, IOException e) {
				System.out.println("MyInfoActivity--submit--onFailure");
				Toast.makeText(MyInfoActivity.this, "获取用户信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}

			@Override
			public void onError(Response response, int code, Exception e) {
				System.out.println("MyInfoActivity--submit--onError");
				Toast.makeText(MyInfoActivity.this, "获取用户信息错误，请稍后重试", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}

			@Override
			public void onSuccess(Response response, String value) {
				System.out.println("MyInfoActivity--submit--onSuccess--"+value);
				dialog.dismiss();

				// Any response body containing "success" counts as saved and closes the screen;
				// otherwise the form stays open for another try.
				if (value.contains("success")) {
					Toast.makeText(MyInfoActivity.this, "修改个人资料成功", Toast.LENGTH_SHORT).show();
					finish();
				}else {
					Toast.makeText(MyInfoActivity.this, "修改个人资料失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
}
