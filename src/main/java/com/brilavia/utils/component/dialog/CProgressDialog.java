package com.brilavia.utils.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brilavia.R;

/**
 * 转圈加提示文字的进度框。
 * <p>
 * 各方法可在任意线程调用：不在主线程时转到主线程执行。
 * 对话框在第一次显示时才创建，所以未显示前调用 {@link #dismissPDialog()} 不会出错；
 * 所属画面已结束时不再显示。
 */
public class CProgressDialog {

	private Context context;
	private Dialog pDialog;
	private TextView tvMessage;
	/** 提示文字，对话框创建前设置的也会显示 */
	private String message = "";
	/** 当前对话框是否按视频缓冲方式创建 */
	private boolean videoMode;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public CProgressDialog(Context context) {
		this.context = context;
	}

	/**
	 * 在主线程执行，已在主线程时立即执行
	 */
	private void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}

	/**
	 * 所属画面已结束（或没有画面）时不能显示对话框
	 */
	private boolean canShow() {
		if (context == null) {
			return false;
		}
		if (context instanceof Activity) {
			return !((Activity) context).isFinishing();
		}
		return true;
	}

	private void createDialog(int layoutResId, boolean cancelable) {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
		videoMode = cancelable;
		pDialog = new Dialog(context, R.style.Custom_Progress);
		pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pDialog.setContentView(layoutResId);
		pDialog.setCancelable(cancelable);
		pDialog.setCanceledOnTouchOutside(false);
		tvMessage = (TextView) pDialog.findViewById(R.id.tv_progress_message);
		if (tvMessage != null) {
			tvMessage.setText(message);
		}
	}

	/**
	 * 显示进度框（不可取消）
	 */
	public void showPDialog() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (!canShow()) {
					return;
				}
				if (pDialog == null || videoMode) {
					createDialog(R.layout.dialog_custom_progress, false);
				}
				if (!pDialog.isShowing()) {
					pDialog.show();
				}
			}
		});
	}

	/**
	 * 视频缓冲时显示的进度框：不遮暗画面，可用返回键关闭
	 */
	public void showVideoDialog() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (!canShow()) {
					return;
				}
				if (pDialog == null || !videoMode) {
					createDialog(R.layout.dialog_custom_progress, true);
					Window window = pDialog.getWindow();
					if (window != null) {
						window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					}
				}
				if (!pDialog.isShowing()) {
					pDialog.show();
				}
			}
		});
	}

	/**
	 * 设置提示文字
	 */
	public void setPDialogText(final String text) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				message = text == null ? "" : text;
				if (tvMessage != null) {
					tvMessage.setText(message);
				}
			}
		});
	}

	/**
	 * 关闭进度框，未显示时不做任何事
	 */
	public void dismissPDialog() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (pDialog != null && pDialog.isShowing()) {
					try {
						pDialog.dismiss();
					} catch (IllegalArgumentException e) {
						// 所属窗口已销毁
						e.printStackTrace();
					}
				}
			}
		});
	}
}
