/*
 * Decides whether to refresh exchange rates and, if so, starts an ExchangeRateTask straight from
 * the constructor. Its package fields give that task the context, the preferences, the page
 * address and the optional dialog. fetchText and readStream download the page for the task.
 */
package com.quavivio.lingqian.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ExchangeRateUpdater {

	Context context;
	PrefsHelper prefs;
	// 中国银行外汇牌价地址
	String exchangeUrl = "https://wap.boc.cn/data/fx/";
	ProgressDialog progressDialog = null;

	public ExchangeRateUpdater(Context context, ProgressDialog pd) {
		this.context = context;
		prefs = PrefsHelper.getInstance(context);
		progressDialog = pd;
		String lastDate = prefs.getString("UpdataExchangeTime", "0");
		// A passed dialog forces an update. Otherwise an update runs only when more than
		// 86,400,000 ms (24 hours) have passed since the stored time, and the "0" default makes
		// the first run always update.
		if (progressDialog != null || System.currentTimeMillis() - Long.valueOf(lastDate) > 24 * 60 * 60* 1000) {
			if (NetworkUtil.isNetworkAvailable(context)) {			
				try {
					new ExchangeRateTask(this).execute();
				} catch (Exception e) {
					Toast.makeText(context, "网络连接失败，请检查网络设置", Toast.LENGTH_LONG).show();			
				}
			} else {
				Toast.makeText(context, "网络连接失败，请检查网络设置", Toast.LENGTH_LONG).show();			
			}
		}
	}

	/**
	 * 获得远程汇率页面
	 */
	public String fetchText(String url) throws IOException {
		URL address = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) address
				.openConnection();
		conn.setRequestMethod("GET");
		// 连接超时
		conn.setConnectTimeout(10 * 1000);
		byte[] data = readStream(conn.getInputStream());
		// The bytes are decoded with the platform default charset.
		return new String(data);
	}

	public byte[] readStream(InputStream inputStream) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// Reads 1024-byte chunks until read returns -1 at the end of the stream.
		while ((len = inputStream.read(buffer)) != -1) {
			bout.write(buffer, 0, len);
		}
		inputStream.close();
		return bout.toByteArray();
	}
}
