/*
 * Downloads an APK from a URL into the app's cache directory and hands it to the package
 * installer. downloadFile shows a non-cancelable horizontal progress dialog and deletes any
 * earlier copy. It then starts an async-http GET whose range handler writes to that file and
 * updates the dialog. On success the dialog is closed, the file is made world-readable and an
 * install intent is started; on failure the dialog is closed and a toast is shown.
 */
package org.cocos2dx.lua.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RangeFileAsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;

public final class DownloadFile {

	/**
	 * 上下文对象
	 */
	private Context context = null;

	/**
	 * Set by downloadFile and cleared by dismissProgreaaDialog, so a second dismiss does nothing.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * 构造
	 * @param context 上下文对象
	 */
	public DownloadFile(Context context) {
		this.context = context;
	}

	private void dismissProgreaaDialog(){
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void install(File apkFile) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startInstall(apkFile);
		}else {
			startInstall(apkFile);
		}
	}

	private void startInstall(File apkFile) {
		Intent install = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N) {
			//小于7.0时直接传递文件路径
			uri = Uri.fromFile(apkFile);
			install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}else {
			install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			//7.0及以上使用FileProvider
			String authority = context.getPackageName()+".cxxprovider";
			uri = FileProvider.getUriForFile(context,authority,apkFile);
			install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		install.setDataAndType(uri,"application/vnd.android.package-archive");

		context.startActivity(install);
	}

	/**
	 * 下载文件
	 * @param downloadUrl 下载路径
	 * @param supportUploadFromBreak 是否支持断点续传
	 */
	public final void downloadFile(final String downloadUrl,boolean supportUploadFromBreak) {
		// Fixed target <cacheDir>/<packageName>.apk, reused by every download.
		final String filePath = context.getCacheDir().getAbsolutePath() + "/" + context.getPackageName() + ".apk";
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("更新");
		progressDialog.setMessage("下载");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.show();
		final File apkFile = new File(filePath);
		if(apkFile.exists()){
			apkFile.delete();
		}
		RangeFileAsyncHttpResponseHandler rangeFileAsyncHttpResponseHandler = new RangeFileAsyncHttpResponseHandler(apkFile) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, File binaryData) {
				dismissProgreaaDialog();
				// Mode 644 adds read permission for other users, so the installer can read a file
				// kept in the app's private cache; a failing chmod is only printed.
				String chmod = "chmod 644 " + filePath;
				try {
					Process process = Runtime.getRuntime().exec(chmod);
					process.waitFor();
					process.destroy();
				} catch (IOException | InterruptedException e) {
				 	e.printStackTrace();
				}
				if (context.getApplicationInfo().targetSdkVersion<24){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
					context.startActivity(intent);
				}else {
					install(apkFile);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				dismissProgreaaDialog();
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				// Whole-number percent, e.g. 512 of 2048 bytes gives 0.25*100 = 25.
				progressDialog.setProgress((int)(bytesWritten*1.0/totalSize*100));
			}

			@Override
			public void updateRequestHeaders(HttpUriRequest uriRequest) {
				// Only with the flag does the base handler get the chance to add its Range header
				// from the file's current length.
				if(supportUploadFromBreak){
					super.updateRequestHeaders(uriRequest);
				}
			}
		};
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setMaxRetriesAndTimeout(5,5000);
		httpClient.get(downloadUrl,rangeFileAsyncHttpResponseHandler);
	}
}
