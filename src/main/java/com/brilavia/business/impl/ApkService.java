/*
 * Checks in the background whether a newer app build exists. detectVersion starts a thread that
 * reads the installed version name, asks the version protocol about it, and posts the resulting
 * Version to the caller's Handler under the key "detectVersion". The shared version field is
 * overwritten on every run.
 */
package com.brilavia.business.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.brilavia.business.IApkService;
import com.brilavia.protocol.model.Version;
import com.brilavia.protocol.service.IUpVersionProtocol;
import com.brilavia.protocol.service.impl.UpVersionProtocol;
import com.brilavia.utils.common.HandlerUtils;

public class ApkService implements IApkService {
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 版本信息
	 */
	private Version version;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public ApkService(Context context) {
		this.context = context;
	}

	/**
	 * 版本更新
	 */
	@Override
	public void detectVersion(Handler handler) {

		Thread thread = new Thread(new DetectVersionThread(handler));
		thread.start();
	}

	class DetectVersionThread implements Runnable {
		private Handler handler;

		public DetectVersionThread(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			String ver = getVersionName();
			// When the version name is null or empty, nothing is posted, so the caller's Handler
			// gets no reply at all.
			if(ver!=null && !ver.equals("")){
				IUpVersionProtocol iUpVersionProtocol = new UpVersionProtocol();
				version = iUpVersionProtocol.update(ver);
				// 未获取到版本信息时，状态设为5
				if (version == null) {
					// Replacing a null reply means the Handler always receives a non-null Version
					// whenever a message is sent.
					version = new Version();
					version.setStatus((short) 5);
				}
				HandlerUtils.sendMessage(handler, "detectVersion", version);
			}
		}

	}

	/**
	 * 返回当前程序版本名
	 */
	public String getVersionName() {
		// Returns the raw versionName with no prefix, or null if the package lookup throws.
		String pName = context.getPackageName();
		String versionName = null;
		try {

			PackageInfo pinfo = context.getPackageManager().getPackageInfo(pName, PackageManager.GET_CONFIGURATIONS);
			versionName = pinfo.versionName;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionName;

	}


}
