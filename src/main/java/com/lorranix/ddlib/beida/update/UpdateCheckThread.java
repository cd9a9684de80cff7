/*
 * Fetches the version manifest for the stored unit over HTTPS and compares its versionCode with
 * the installed one. Only when the server's code is newer does it send the service's handler a
 * what=1 message. That message carries the notice text, HTML release notes, download URL and
 * dialog title. Network, protocol and JSON failures are printed and end the check without a
 * notice.
 */
package com.lorranix.ddlib.beida.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.CryptoUtil;
import com.lorranix.ddlib.beida.common.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

class UpdateCheckThread extends Thread {

	final CheckUpdateService service;

	UpdateCheckThread(CheckUpdateService checkUpdateService) {
		service = checkUpdateService;
	}

	@Override
	public void run() {
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter("http.connection.timeout", Integer.valueOf(60000));//设置连接超时
		httpClient.getParams().setParameter("http.socket.timeout", Integer.valueOf(60000));//设置请求超时
		try {
			SharedPreferences sharedPre = service.getSharedPreferences(
					"KEY_UNIT_ID", Context.MODE_PRIVATE);
			// Decrypts the stored unit id with Common.getKey(); when nothing is stored, the
			// default Common.dataSourceId is decrypted instead.
			String unitid = CryptoUtil.decrypt(sharedPre.getString("KEY_UNIT_ID",
					Common.dataSourceId), Common.getKey());
			// An empty unit id falls back to unitid=43 in the query.
			String url = "https://appserver.example/app/appVersion.json?unitid="
					+ (unitid.length() > 0 ? unitid : 43) + "&os=android";
			HttpResponse httpResponse = httpClient.execute(new HttpGet(url)); 
			BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));
			StringBuffer stringBuffer = new StringBuffer();
			String temp;
			// readLine drops line breaks, so the body is joined into one string before JSON
			// parsing.
			while ((temp = bufferedreader.readLine()) != null) {
				stringBuffer.append(temp);
			}
			if (stringBuffer.length() > 0) {
				JSONObject jsonObject = new JSONObject(stringBuffer.toString());
				// getString throws JSONException when a key is missing, which aborts the whole
				// check.
				int versionCode = StringUtil.parseIntOrZero(jsonObject.getString("versionCode"));
				String versionName = StringUtil.cleanText(jsonObject.getString("versionName"));
				String downloadDefaultURL = StringUtil.cleanText(jsonObject.getString("downloadDefaultURL"));
				String downloadSpecialURL = StringUtil.cleanText(jsonObject.getString("downloadSpecialURL"));
				String updateContent = StringUtil.cleanText(jsonObject.getString("updateContent"));
				
				StringBuffer sb = new StringBuffer();
				if (updateContent.length() > 0) {
					// Each semicolon-separated item becomes one HTML paragraph, e.g. "a;b" gives
					// "<p>a</p><p>b</p>"; an empty updateContent leaves the notes empty.
					String[] split = updateContent.split(";");
					for (int i=0;i<split.length;i++) {
						sb.append("<p>" + split[i] + "</p>");
					}
				}
				try {
					int appVersionCode = Common.getVersionCode(service);
					// Both codes must be positive, so a zero on either side never triggers a
					// notice; e.g. server 12 over installed 11 notifies, while 11 over 11 does
					// not.
					if (versionCode > 0 && appVersionCode > 0 && versionCode > appVersionCode) {
						Message message = service.handler.obtainMessage();
						// what=1 is the only message code UpdateHandler acts on.
						message.what = 1;
						Bundle bundle = new Bundle();
						bundle.putString("content", "最新【"+versionName+"】版本已发布,点击查看详情！");
						bundle.putString("contentText", sb.toString());
						// Common.defaultSearchType "0" selects the default download URL; any other
						// value selects the special one.
						if (Common.defaultSearchType.equals("0")) {
							bundle.putString("url", downloadDefaultURL);
						} else {
							bundle.putString("url", downloadSpecialURL);
						}
						bundle.putString("title", "【"+versionName+"】版本更新内容：");
						message.setData(bundle);
						message.sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit path, so the client's connections are released even after a
			// failure.
			httpClient.getConnectionManager().shutdown();
		}
		
	}

}
