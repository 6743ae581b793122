/*
 * Does a blocking HTTP GET on the version URL; a 200 body of the form code,url fills the returned
 * VersionBean, and any other status returns it unfilled.
 */
package com.example.flower.util;

import com.example.flower.bean.VersionBean;
import com.example.flower.global.ConstData;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class VersionNetTool {
	public static VersionBean queryVersion() throws Exception {
		VersionBean ver = new VersionBean();
        HttpGet httpGet = new HttpGet(ConstData.VERSION_URL);
        DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = httpClient.execute(httpGet);
		if (httpResponse.getStatusLine().getStatusCode() == 200){
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			System.out.println("！200得到版本号的下载地址"+ver.getVer_code()+"|"+strResult);
			// The code part is trimmed and parsed as a double; a body with no comma or a
			// non-numeric code throws.
			String[] vers = strResult.split(",");
			ver.setVer_code(Double.parseDouble(vers[0].trim()));
			ver.setUrl(vers[1]);
			System.out.println("得到版本号的下载地址"+vers[0]+"|"+ver.getUrl());

		}
		return ver;
	}
}
