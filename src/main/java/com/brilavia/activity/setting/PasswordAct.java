/*
 * Changes the password of a user who types the old, new and confirmation passwords. The save click
 * validates the fields in order, shows a progress dialog and runs updatePassWordHandler on a new
 * thread. The worker hashes all three values with SHA-256, calls the password protocol and passes
 * an outcome code to doHandle. doHandle posts that code to messageHandler, which runs on the UI
 * thread, closes the dialog and shows the matching toast. The back key, the return button and a
 * successful update all finish the activity.
 */
package com.brilavia.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.protocol.service.IPasswordProtocol;
import com.brilavia.protocol.service.impl.PasswordProtocol;
import com.brilavia.utils.Utils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.CProgressDialog;

/**
 * 
 * <p>
 * Title:PasswordAct
 * </p>
 * <p>
 * Description:修改密码
 * </p>
 */
public class PasswordAct extends BaseActivity {
	private Button returnBtn;

	private Button saveBtn;

	private CProgressDialog cProgressDialog;

	/**
	 * Outcome code last handled: 1 success, 2 wrong old password, 3 reused password, 4 exception
	 * in the worker, anything else generic failure.
	 */
	private int errorState;

	/**
	 * Written by the save click on the UI thread and read by the worker thread it starts
	 * afterwards.
	 */
	private String oldPassword;

	private String newPassword;

	private String rePassword;

	private EditText oldPasswordEt;

	private EditText newPasswordEt;

	private EditText rePasswordEt;

	LinearLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置主界面视图
		this.setContentView(R.layout.setting_password);
		returnBtn = (Button) this.findViewById(R.id.returnbt);
		saveBtn = (Button) this.findViewById(R.id.savebt);
		oldPasswordEt = (EditText) this.findViewById(R.id.password_old_et);
		newPasswordEt = (EditText) this.findViewById(R.id.password_new_et);
		rePasswordEt = (EditText) this.findViewById(R.id.password_review_et);
		// 设置监听事件
		returnBtn.setOnClickListener(new returnButtonOnClickListener());
		saveBtn.setOnClickListener(new saveBtnOnClickListener());

	}

	/**
	 * Bound to the thread that creates the activity, so handleMessage runs on the UI thread even
	 * though doHandle is called from the worker.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			errorState = msg.getData().getInt("errorState");
			if (cProgressDialog != null) {
				cProgressDialog.dismissPDialog();
			}
			if (1 == errorState) {
				Toast.makeText(PasswordAct.this, "密码设置成功!", 0).show();
			} else if (2 == errorState) {
				Toast.makeText(PasswordAct.this, "密码设置失败,原始密码输入错误!", 0)
						.show();
			} else if (3 == errorState) {
				Toast.makeText(PasswordAct.this, "新密码与曾使用的密码重复，请重新设置", 0)
						.show();
			} else if (4 == errorState) {
				Toast.makeText(PasswordAct.this, "网络连接超时.请检查您的网络连接!", 0)
						.show();
			} else {
				Toast.makeText(PasswordAct.this, "密码修改失败", 0).show();
			}
		}
	};

	/**
	 * 回退按钮,点击事件类
	 * 
	 */
	class returnButtonOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			// Taps that Utils.isFastDoubleClick flags as a rapid repeat are ignored.
			if (!Utils.isFastDoubleClick()) {
				PasswordAct.this.reBack();
			}
		}
	}

	/**
	 * 更新密码
	 * 
	 */
	class updatePassWordHandler implements Runnable {

		public void run() {
			try {
				// The old password is always hashed here, since it comes straight from the text
				// field.
				String _oldPassword = Utils.SHA256(oldPassword);
				String _newPassword = Utils.SHA256(newPassword);
				String _rePassword = Utils.SHA256(rePassword);
				// 1. 实例化IPasswordProtocol的对象
				IPasswordProtocol passwordProtocol = new PasswordProtocol();
				int result = passwordProtocol.modifyPassword(_oldPassword,
						_newPassword, _rePassword);
				// Results 1, 2 and 3 keep their code; any other result maps to 0 and the generic
				// failure message.
				if (result == 1) {
					doHandle(1);
					PasswordAct.this.finish();
				}

				else if (result == 2) {
					doHandle(2);
				} else if (result == 3) {
					doHandle(3);
				} else
					doHandle(0);
			} catch (Exception e) {
				// Any exception, including one from hashing, becomes code 4.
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
			oldPassword = oldPasswordEt.getText().toString();
			newPassword = newPasswordEt.getText().toString();
			rePassword = rePasswordEt.getText().toString();

			// Rules are tested in order and only the first failing one shows a toast. For example,
			// "Abcdefgh1" (9 characters) passes the length check and goes on to the strength and
			// confirmation checks.
			if (oldPassword.length() < 1) {
				Toast.makeText(PasswordAct.this, "原始密码不能为空", 0).show();
			} else if (newPassword.length() < 1) {
				Toast.makeText(PasswordAct.this, "新设密码不能为空", 0).show();
			} else if (newPassword.length() < 8 || newPassword.length() > 12) {
				Toast.makeText(PasswordAct.this, "密码的长度为8~12位", 0).show();
			} else if (newPassword.equals("123456")) {
				Toast.makeText(PasswordAct.this, "修改的密码不能是初始密码!", 0).show();
			}

			else if (!Utils.CheckPasswordStrength(newPassword)) {
				Toast.makeText(PasswordAct.this,
						"输入密码不符合强度要求，需为大写字母、小写字母与数字的组合", 1).show();
			}

			else if (!newPassword.equals(rePassword)) {
				Toast.makeText(PasswordAct.this, "新设密码与确认密码不一致", 0).show();
			} else {
				// The dialog is kept in the field so handleMessage can dismiss it when the worker
				// reports back.
				cProgressDialog = new CProgressDialog(PasswordAct.this);
				cProgressDialog.showPDialog();
				cProgressDialog.setPDialogText("连接中,请稍候...");
				Thread thread = new Thread(new updatePassWordHandler());
				thread.start();
			}
		}
	}

	/**
	 * 返回
	 * 
	 */
	private void reBack() {
		this.finish();
	}

	/**
	 * 处理方法
	 * 
	 * @param errorState
	 *            处理结果
	 */
	private void doHandle(int errorState) {
		// Sends the code under "errorState", the key handleMessage reads.
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("errorState", errorState);
		message.setData(bundle);
		messageHandler.sendMessage(message);
	}

	/**
	 * 屏蔽搜索按键，回退按键
	 * 
	 * @param event
	 *            事件
	 * @return boolean
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the ACTION_DOWN events of back and search are consumed by returning true; their
		// key-up events and all other keys go to the default dispatch. A back press finishes the
		// screen through reBack.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			reBack();
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// the screen itself shows it: opened from the more tab it has no parent
			Toast.makeText(PasswordAct.this, "无法使用搜索按键", 1000).show();
		} else {
			return super.dispatchKeyEvent(event);
		}
		return true;
	}
}
