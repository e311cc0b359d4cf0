/*
 * Lets the user replace a first-login or stored password with a new one. A click on the save
 * button picks the old password, validates the new and confirmation fields, shows a progress
 * dialog and starts a worker thread. When isFirst is true the old password is a fixed literal;
 * otherwise it is the value kept in shared preferences. The worker hashes the passwords with
 * SHA-256, calls the password protocol and reports an outcome code through doHandle. doHandle
 * posts that code to messageHandler, which closes the dialog and shows a toast; on success the
 * worker also finishes the activity.
 */
package com.brilavia.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.protocol.service.IPasswordProtocol;
import com.brilavia.protocol.service.impl.PasswordProtocol;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.IphoneDialog;

/**
 * 
 * <p>
 * Title:FirstLoginSettingPassword
 * </p>
 * <p>
 * Description:首次登陆设置密码
 * </p>
 */
public class FirstLoginSettingPassword extends BaseActivity {

	private CProgressDialog cProgressDialog;

	/**
	 * Last outcome code handled by messageHandler: 1 success, 2 wrong old password, 3 reused
	 * password, 4 exception in the worker, anything else generic failure.
	 */
	private int errorState;

	private Button saveBtn;

	/**
	 * Set by the save click on the UI thread and read afterwards by the worker thread it starts.
	 */
	private String oldPassword;

	private String newPassword;

	private String rePassword;

	private EditText newPasswordEt;

	private EditText rePasswordEt;

	/**
	 * When true, the old password is the fixed literal in saveBtnOnClickListener instead of the
	 * stored one.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.frist_login_setting_password);

		saveBtn = (Button) this.findViewById(R.id.savebt);
		newPasswordEt = (EditText) this.findViewById(R.id.password_new_et);
		rePasswordEt = (EditText) this.findViewById(R.id.password_review_et);

		saveBtn.setOnClickListener(new saveBtnOnClickListener());
		Intent intent = getIntent();
		// The extra is read only when present, so a missing intent or extra keeps the default of
		// true.
		if ((intent != null) && intent.hasExtra("initPassWord")) {
			isFirst = intent.getBooleanExtra("initPassWord", true);
		}

	}

	/**
	 * 回退键弹出退出应用程序确认框
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first down event of a back press opens the quit confirmation and is consumed;
		// repeats from a held key and every other key go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			IphoneDialog.showCustomMessageQuit(
					FirstLoginSettingPassword.this,
					"是否退出应用程序?");
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Created on the thread that builds the activity, so its messages are handled on the UI
	 * thread; the worker thread therefore shows toasts and closes the dialog only through
	 * doHandle.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			errorState = msg.getData().getInt("errorState");
			// The dialog exists only after a click has passed validation.
			if (cProgressDialog != null) {
				cProgressDialog.dismissPDialog();
			}
			if (1 == errorState) {
				Toast.makeText(FirstLoginSettingPassword.this, "密码设置成功!", 0)
						.show();
			} else if (2 == errorState) {
				Toast.makeText(FirstLoginSettingPassword.this,
						"密码设置失败,原始密码输入错误!", 0).show();
			} else if (3 == errorState) {
				Toast.makeText(FirstLoginSettingPassword.this,
						"新密码与曾使用的密码重复，请重新设置", 0).show();
			} else if (4 == errorState) {
				Toast.makeText(FirstLoginSettingPassword.this,
						"网络连接超时.请检查您的网络连接!", 0).show();
			} else {
				Toast.makeText(FirstLoginSettingPassword.this, "密码修改失败", 0)
						.show();
			}
		}
	};

	/**
	 * 处理方法
	 * 
	 * @param errorState
	 *            处理结果
	 */
	private void doHandle(int errorState) {
		// Wraps the code in a Bundle under "errorState", the key handleMessage reads back.
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("errorState", errorState);
		message.setData(bundle);
		messageHandler.sendMessage(message);

	}

	/**
	 * 回退按钮,点击事件类
	 * 
	 */
	class returnButtonOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			FirstLoginSettingPassword.this.finish();
		}
	}

	/**
	 * 更新密码
	 * 
	 */
	class updatePassWordHandler implements Runnable {

		public void run() {

			try {
				// 1. 实例化IPasswordProtocol的对象
				IPasswordProtocol passwordProtocol = new PasswordProtocol();
				// 旧密码加密,长度为64时视为已加密
				String _oldPassword;
				// A stored password exactly 64 characters long is taken to be a SHA-256 hex digest
				// already and is sent as is. Anything else, such as the first-login literal, is
				// hashed first, so the protocol receives a hash in both cases.
				if (!TextUtils.isEmpty(oldPassword)
						&& (oldPassword.length() == 64)) {
					_oldPassword = oldPassword;
				} else {
					_oldPassword = Utils.SHA256(oldPassword);
				}
				// 新密码加密
				String _newPassword = Utils.SHA256(newPassword);
				String _rePassword = Utils.SHA256(rePassword);
				int result = passwordProtocol.modifyPassword(_oldPassword,
						_newPassword, _rePassword);
				// Protocol results 1 to 3 pass through unchanged; any other value becomes 0, the
				// generic failure toast.
				if (result == 1) {
					doHandle(1);
					// Success closes the screen after queueing its toast; failures keep it open so
					// the user can try again.
					FirstLoginSettingPassword.this.finish();
				} else if (result == 2) {
					doHandle(2);
				} else if (result == 3) {
					doHandle(3);
				} else {
					doHandle(0);
				}
			} catch (Exception e) {
				// Any exception from hashing or from the protocol call is reported as code 4, the
				// network timeout message.
				doHandle(4);
			}
		}
	}

	/**
	 * 保存密码,点击事件类
	 * 
	 */
	class saveBtnOnClickListener implements View.OnClickListener {

		public void onClick(View v) {

			// A click that DateUtils.isFastDoubleClick flags is dropped without validation or a
			// new worker.
			if (!DateUtils.isFastDoubleClick()) {
				oldPassword = isFirst ? String.valueOf("123456")
						.trim() : SharedPreUtils.getSharePre(
						FirstLoginSettingPassword.this,
						"hcsShareData", "password");
				newPassword = newPasswordEt.getText().toString();
				rePassword = rePasswordEt.getText().toString();
				// Checks run in order and only the first failing one shows a toast. For example, a
				// 7-character new password stops at the 8 to 12 length check before strength or
				// confirmation are tested.
				if (oldPassword.length() < 1) {
					Toast.makeText(FirstLoginSettingPassword.this, "原始密码不能为空",
							0).show();
				} else if (newPassword.length() < 1) {
					Toast.makeText(FirstLoginSettingPassword.this, "新设密码不能为空",
							0).show();
				} else if (newPassword.length() < 8
						|| newPassword.length() > 12) {
					Toast.makeText(FirstLoginSettingPassword.this, "密码的长度为8~12位",
							0).show();
				} else if (newPassword.equals("123456")) {
					Toast.makeText(FirstLoginSettingPassword.this, "修改的密码不能是初始密码!"
							, 0).show();
				}
				else if (!Utils.CheckPasswordStrength(newPassword)) {
					Toast.makeText(FirstLoginSettingPassword.this,
							"输入密码不符合强度要求，需为大写字母、小写字母与数字的组合", 1).show();
				}

				else if (!newPassword.equals(rePassword)) {
					Toast.makeText(FirstLoginSettingPassword.this, "新设密码与确认密码不一致",
							0).show();
				} else {
					// A new dialog is made for each accepted click and kept in the field so
					// handleMessage can dismiss it.
					cProgressDialog = new CProgressDialog(
							FirstLoginSettingPassword.this);
					cProgressDialog.showPDialog();
					cProgressDialog.setPDialogText("连接中,请稍候...");
					Thread thread = new Thread(new updatePassWordHandler());
					thread.start();
				}
			}
		}
	}
}
