/*
 * Downloads an installer file in the background, shows percent progress in a ProgressBar and
 * TextView, then starts the package installer and exits the process. doInBackground expects the
 * URL string, ProgressBar, TextView and Context as params 0 to 3. It writes to hcs/hcs.cache on
 * external storage and renames that file to hcs/hcs.apk only after a full read, which
 * onPostExecute then installs.
 */
package com.brilavia.business.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilavia.utils.common.MyHostnameVerifier;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

/**
 * 下载安装包的异步线程
 *  
 */
public class DownloadAsyncTask extends AsyncTask<Object, Integer, Void> {
	private ProgressBar progressBar;
	private TextView progressText;
	private String savePath;
	private boolean isCancel = false;
	private Context context;

	@Override
	protected Void doInBackground(Object... params) {

		String src = (String) params[0];
		this.progressBar = (ProgressBar) params[1];
		this.progressText = (TextView) params[2];
		this.context = (Context) params[3];

		String SDPATH = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/";
		this.savePath = SDPATH + "hcs/hcs.cache";

		URL url = null;

		try {

			url = new URL(src);
			HttpURLConnection urlConn = null;

			if (url.getProtocol().toLowerCase().equals("https")) {
				HostnameVerifier verifier = new MyHostnameVerifier();
				HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
				https.setHostnameVerifier(verifier);
				urlConn = https;
				
			} else {
				urlConn = (HttpURLConnection) url
						.openConnection();
			}

			long fileLength = urlConn.getContentLength();
			InputStream inputStream = urlConn.getInputStream();

			File f = new File(savePath);
			if (!f.exists()) {
				f.createNewFile();
			}

			FileOutputStream fos = new FileOutputStream(f);

			// 抛出进度,初始化实例。
			this.publishProgress(0);

			// 开始读取
			byte[] buf = new byte[1024];
			int numRead = 0;

			float downloadSize = 0;

			while ((numRead = inputStream.read(buf)) != -1) {
				// 是否取消下载
				if (isCancelled()) {
					break;
				}
				fos.write(buf, 0, numRead);

				// 写入本地文件, 抛出现有文件量,比较总长度计算百分比，抛出进度条。
				downloadSize += numRead;
				// Percent of the reported content length received so far, e.g. 51200 of 204800
				// bytes gives 25.
				int progress = (int) (100.0F * downloadSize / fileLength);
				this.publishProgress(progress);
			}

			// A cancelled download deletes the partial cache file, so no incomplete file is
			// renamed to the apk name.
			if (isCancelled()) {
				// 取消了就执行删除操作
				f.delete();
				return null;
			}

			File oldFile = new File(savePath);
			File newFile = new File(SDPATH + "/hcs/hcs.apk");
			oldFile.renameTo(newFile);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			cancel(false); // 下载失败，不安装
		} catch (IOException e) {
			e.printStackTrace();
			cancel(false);
		}

		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		 String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		 String apkAbsolutePath = filePath + "/hcs/hcs.apk";
		 installApk(apkAbsolutePath);
		 
		 System.exit(0);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		progressText.setText("更新进度" +values[0] + "%");
		progressBar.setProgress(values[0]);
	}

	@Override
	protected void onCancelled() {
		this.isCancel = true;
		super.onCancelled();
	}

	private void installApk(String filePath) {
	      File f = new File(filePath);
	      Intent intent = new Intent();
	      // NEW_TASK lets the install activity start from the stored Context even when it is not
	      // an Activity.
	      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	      intent.setAction(android.content.Intent.ACTION_VIEW);
	      intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
	      this.context.startActivity(intent);
	}
}
