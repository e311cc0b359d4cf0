/*
 * Shows the update dialog at once when a download URL was given. Otherwise it asks ApkService to
 * detect the version and, on a main-thread Handler, either toasts that the app is current, opens a
 * new instance built with the returned URL, or toasts a timeout. The fields copy the constructor
 * arguments because that callback needs them to build the second dialog. The three-argument
 * constructor leaves contextUrl null, and that null is what sends show() into version detection.
 */
package com.brilavia.utils.component.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.brilavia.business.impl.ApkService;
import com.brilavia.protocol.model.Version;
import com.brilavia.utils.component.dialog.for_service.SVUpdateApkDialog;

/**
 * 营业平台的更新APK对话框。
 * <p>
 * 界面、下载和安装与服务平台的 {@link SVUpdateApkDialog} 相同：type 2 可"忽略一次"，
 * type 3 拒绝则关闭程序，其他 type 不能取消。
 * 没有给出下载地址时（登录后提示更新），先向服务器检查版本（1019）取得下载地址，
 * 取得后再弹出更新框；取不到地址时提示网络超时。
 */
public class UpdateApkDialog extends SVUpdateApkDialog {

	private Context context;
	private int type;
	private int theme;
	private String contextUrl;

	public UpdateApkDialog(Context context, int type, int theme) {
		super(context, type, theme);
		this.context = context;
		this.type = type;
		this.theme = theme;
	}

	public UpdateApkDialog(Context context, int type, String contextUrl, int theme) {
		super(context, type, contextUrl, theme);
		this.context = context;
		this.type = type;
		this.theme = theme;
		this.contextUrl = contextUrl;
	}

	@Override
	public void show() {
		if (!TextUtils.isEmpty(contextUrl)) {
			super.show();
			return;
		}
		// 下载地址未知：检查版本后用取得的地址弹出更新框
		new ApkService(context).detectVersion(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A reply that arrives after the Activity started finishing is dropped, so no
				// toast or dialog is attached to a window that is going away.
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					return;
				}
				Version version = (Version) msg.getData().getSerializable("detectVersion");
				// 与"更多"画面的检查更新相同：1 已是最新，其他状态有下载地址时更新
				if (version != null && version.getStatus() == 1) {
					Toast.makeText(context, "已是最新版本!", Toast.LENGTH_SHORT).show();
				} else if (version != null && !TextUtils.isEmpty(version.getUrl())) {
					new UpdateApkDialog(context, type, version.getUrl(), theme).show();
				} else {
					Toast.makeText(context, "网络连接超时.请检查您的网络连接!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
