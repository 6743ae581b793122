/*
 * Lets the user pick a city in two steps and returns it to the caller as a result. onCreate loads
 * the province list. Tapping a province loads that province's cities into the same list, and
 * tapping a city ends the activity with code and name extras. Tapping the located city passed in
 * by the caller does the same. The field deep records which level the list shows, and it changes
 * only when a load succeeds, so areas and the visible rows always come from the same response.
 */
package com.example.flower.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.flower.R;
import com.example.flower.bean.AreaBean;
import com.example.flower.http.BaseCallBack;
import com.example.flower.http.OkHttpHelp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 城市选择：先选省份，再选城市
 */
public class HomeCityActivity extends Activity {
	/**
	 * Passed to setResult as the result code instead of RESULT_OK, so the caller must compare
	 * against this value.
	 */
	private static final int CITY_CODE = 332;

	private ImageButton back;
	private TextView locateText, hintText;
	private ListView listView;

	private String locateName, locateCode;       //定位城市
	/**
	 * Holds the rows of the last successful load. List positions index straight into it because
	 * the adapter's names array is built from it in the same order.
	 */
	private List<AreaBean> areas = new ArrayList<AreaBean>();
	private int deep = 1;                         //1 省份, 2 城市

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_city);
		init_ui();
		init_click();
		getAreas(1, "0");
	}

	private void init_ui() {
		back = (ImageButton) findViewById(R.id.home_city_back);
		locateText = (TextView) findViewById(R.id.home_city_locate);
		hintText = (TextView) findViewById(R.id.home_city_hint);
		listView = (ListView) findViewById(R.id.home_city_list);

		locateName = getIntent().getStringExtra("name");
		locateCode = getIntent().getStringExtra("code");
		if (hasLocation()) {
			locateText.setText(locateName);
		} else {
			locateText.setText("定位失败");
		}
	}

	private boolean hasLocation() {
		// Both extras must be present and non-empty. Otherwise the located row shows the failure
		// text and clicking it does nothing.
		return locateName != null && locateName.length() > 0 && locateCode != null && locateCode.length() > 0;
	}

	private void init_click() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		locateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasLocation()) {
					returnCity(locateCode, locateName);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AreaBean area = areas.get(position);
				// The province level has no result of its own; choosing one only reloads the list
				// with deep 2 and the province id.
				if (deep == 1) {
					getAreas(2, area.getId());
				} else {
					// Every 市 character is removed from the returned name, so 杭州市 comes back as
					// 杭州.
					returnCity(area.getId(), area.getText().replace("市", ""));
				}
			}
		});
	}

	private void returnCity(String code, String name) {
		Intent intent = new Intent();
		intent.putExtra("code", code);
		intent.putExtra("name", name);
		setResult(CITY_CODE, intent);
		finish();
	}

	//deep 1 省份列表, deep 2 某省的城市列表
	private void getAreas(final int deep, String id) {
		String httpUrl = deep == 1 ? "interface/queryAreaWithoutPid.do?" : "interface/queryCityOrArea.do?";
		String url = "http://shop.example/wx/" + httpUrl + "deep=" + deep + "&id=" + id;

		OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
		okHttpHelp.get(url, new BaseCallBack<List<AreaBean>>() {

			@Override
			public void onRequestBefore(Request request) {
			}

			@Override
			public void onFailure(Request request, IOException e) {
				Toast.makeText(HomeCityActivity.this, "网络不畅", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Response response, List<AreaBean> value) {
				// The parameter shadows the field. Copying it here rather than before the request
				// means a failed city load leaves the province list showing with deep still 1.
				HomeCityActivity.this.deep = deep;
				areas = value;
				String[] names = new String[value.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = value.get(i).getText();
				}
				listView.setAdapter(new ArrayAdapter<String>(HomeCityActivity.this,
						android.R.layout.simple_list_item_1, names));
				hintText.setText(deep == 1 ? "请选择省份" : "请选择城市");
			}

			@Override
			public void onError(Response response, int errorCode, Exception e) {
				Toast.makeText(HomeCityActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
