/*
 * Builds and shows small modal Android dialogs for notices, yes/no confirmations, a password
 * check, agreement prompts and summary screens. Each method creates a new Dialog with the shared
 * dialog style and no title bar, loads one of several layouts, fills its text views by id, wires
 * its buttons and shows it. Nothing is returned. The user's choice reaches the caller later,
 * mostly as a Message sent to a supplied Handler with a numeric what code, as a HandlerUtils call
 * carrying a key and an integer, or as a direct call on the context cast to a particular evaluate
 * activity. Some buttons instead write shared preferences, send a broadcast, close the database or
 * finish the activity. The only state kept between calls is the static EditText used by the
 * password dialog.
 */
package com.brilavia.utils.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brilavia.R;
import com.brilavia.activity.message.evaluatemgr.EvaluateCreateKpiAct;
import com.brilavia.activity.message.evaluatemgr.EvaluateCreateMainAct;
import com.brilavia.activity.message.evaluatemgr.EvaluateDumbKpiAct;
import com.brilavia.activity.message.evaluatemgr.EvaluateSelectMcListAct;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.common.SharedPreUtils;

import java.util.HashMap;

/**
 * Holds only static helpers and one static field, so every dialog is built from scratch on each
 * call and nothing is kept between calls except the password EditText.
 */
public class IphoneDialog {
	/**
	 * Set by showPasswordMessage on every call and read by that dialog's listeners, so it always
	 * refers to the EditText of the most recent password dialog.
	 */
	private static EditText et;

	// --自定义提示窗
	public static void showCustomMessageQuit(final Context context,
			final String msgStr) {
		// Every method starts with this sequence: the shared style, then FEATURE_NO_TITLE
		// requested before setContentView (Android requires window features to be requested
		// first), then a layout whose ids the following findViewById casts depend on.
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_double);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText("提示");
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(msgStr);
		((Button) lDialog.findViewById(R.id.ok)).setText("确定");
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Compares against an exact literal, so only a caller passing that same
						// prompt text triggers the database close; msgStr must not be null or
						// equals throws when OK is clicked.
						if (msgStr.equals("是否退出应用程序?")) {
							DatabaseHelper dh = DatabaseHelper
									.getInstance(context);
							dh.closeDB();
						}

						// The dialog is dismissed before the host finishes; the cast below
						// requires context to be an Activity, otherwise the click throws
						// ClassCastException.
						lDialog.dismiss();
						((Activity) context).finish();
					}
				});
		((Button) lDialog.findViewById(R.id.cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 如果是应用程序退出的标记，结束程序
						if (msgStr.equals("是否退出应用程序?")) {
							// Cancel also closes the database for the exit prompt, but only
							// dismisses and leaves the activity running.
							DatabaseHelper dh = DatabaseHelper
									.getInstance(context);
							dh.closeDB();
						}
						lDialog.dismiss();
					}
				});

		((Button) lDialog.findViewById(R.id.cancel)).setFocusable(true);
		((Button) lDialog.findViewById(R.id.cancel)).requestFocus();
		((Button) lDialog.findViewById(R.id.cancel))
				.setFocusableInTouchMode(true);
		// The focus calls just before this line make the cancel button focusable and give it
		// focus, so cancel, not OK, starts focused when the dialog appears.
		lDialog.show();
	}

	// --自定义提示窗（此功能还在完善中，请期待）
	public static void showCustomMessageNoFinish(final Context context) {
		// Fixed-text notice with a single OK button that only dismisses; nothing is reported back
		// to the caller.
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_single);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText("提示");
		((TextView) lDialog.findViewById(R.id.dialog_message))
				.setText("此功能完善中,敬请期待!");
		((Button) lDialog.findViewById(R.id.ok)).setText("确定");
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
					}
				});
		lDialog.show();
	}

	/**
	 * Single-button notice whose OK closes the dialog and then finishes the hosting activity; a
	 * null or empty msg shows an empty message body.
	 */
	public static void showNoticeMessageWithFinish(final Context context,
			String msg) {
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_single);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText("提示");
		((TextView) lDialog.findViewById(R.id.dialog_message))
				.setText(TextUtils.isEmpty(msg) ? "" : msg);
		((Button) lDialog.findViewById(R.id.ok)).setText("确定");
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clicks that DateUtils.isFastDoubleClick flags as rapid repeats are
						// ignored, so a double tap does not act twice.
						if (!DateUtils.isFastDoubleClick()) {
							lDialog.dismiss();
							// Unlike showCustomMessageQuit, finish is guarded by instanceof, so a
							// non-Activity context only dismisses.
							if ((context instanceof Activity)) {
								((Activity) context).finish();
							}
						}
					}
				});
		lDialog.show();
	}

	// --自定义提示窗（其他）
	public static void showCustomMessageOther(final Context context,
			final Handler handler, final String key, String strTitle,
			String strMsg) {
		// Generic two-button confirmation: both buttons report back through HandlerUtils with the
		// caller's key, 1 for OK and 0 for cancel, and then dismiss.
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_double);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText(strTitle);
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(strMsg);
		((Button) lDialog.findViewById(R.id.ok)).setText("确定");
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The result is posted before dismissing; the caller tells this dialog's
						// answer apart from others by the key it passed in.
						HandlerUtils.sendMessage(handler, key, 1);
						lDialog.dismiss();
					}

				});
		((Button) lDialog.findViewById(R.id.cancel)).setText("取消");
		((Button) lDialog.findViewById(R.id.cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel reports 0 under the same key, so the caller always receives one
						// of the two values when a button is pressed.
						HandlerUtils.sendMessage(handler, key, 0);
						lDialog.dismiss();
					}
				});

		((Button) lDialog.findViewById(R.id.cancel)).setFocusable(true);
		((Button) lDialog.findViewById(R.id.cancel)).requestFocus();
		((Button) lDialog.findViewById(R.id.cancel))
				.setFocusableInTouchMode(true);
		lDialog.show();
	}

	// --密码提示窗
	public static void showPasswordMessage(final Context context,
			String strTitle) {
		// Password gate: OK compares the typed text with the password stored under the
		// hcsShareData preferences, and cancel clears the remember-password flag and broadcasts
		// EXIT.
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_pwd);
		// Not cancelable, so back and outside touches are ignored and the dialog closes only
		// through its buttons.
		lDialog.setCancelable(false);

		((TextView) lDialog.findViewById(R.id.dialog_title)).setText(strTitle);

		// Stored in the static field; the touch and click listeners below read et rather than a
		// local, so they act on whatever EditText the latest call stored.
		et = ((EditText) lDialog.findViewById(R.id.txt_password));
		et.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 当EditText被touch的时候，清空error
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Touching the field clears any earlier wrong-password error so the user
					// starts a fresh attempt.
					et.setError(null);
				}
				// Returning false leaves the touch unconsumed, so the EditText still handles it
				// normally (focus, cursor, keyboard).
				return false;
			}
		});

		// 确认密码事件
		((Button) lDialog.findViewById(R.id.ok)).setText("确定");
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads the stored password at click time, not when the dialog is built,
						// so it compares against the current preference value.
						String password = SharedPreUtils.getSharePre(context,
								"hcsShareData",
								"password", "");
						// On a match, showPwd is set to "0" and the dialog closes; on a mismatch
						// the error is set on the field and the dialog stays open for another try.
						if (password
								.equals(et.getText().toString())) {
							// 输入的密码和保存的密码一致，则关闭显示隐私的dialog
							SharedPreUtils
									.setSharePre(
											context,
											"hcsShareData",
											"showPwd", "0");

							lDialog.dismiss();
						} else {
							// 否则，则提示密码错误
							et.setError("密码错误，请重新输入!");
						}
					}
				});

		((Button) lDialog.findViewById(R.id.cancel)).setText("取消");
		((Button) lDialog.findViewById(R.id.cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel dismisses, sets isRemenberPass to "false" in the same
						// preferences, then sends a broadcast with action "EXIT" for any
						// registered receiver to act on.
						lDialog.dismiss();
						// 不记住原密码
						SharedPreUtils
								.setSharePre(
										context,
										"hcsShareData",
										"isRemenberPass", "false");
						//发送EXIT广播
						Intent intent = new Intent("EXIT");
						context.sendBroadcast(intent);
					}
				});
		lDialog.show();
	}

	/**
	 * Same as showCustomMessageOther for OK (HandlerUtils with key and 1), but cancel only
	 * dismisses and reports nothing.
	 */
	public static void downLoadDialog(final Context context,
			final Handler handler, final String key, String strTitle,
			String strMsg) {
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_double);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText(strTitle);
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(strMsg);
		((Button) lDialog.findViewById(R.id.ok)).setText("确定");
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HandlerUtils.sendMessage(handler, key, 1);
						lDialog.dismiss();
					}
				});
		((Button) lDialog.findViewById(R.id.cancel)).setText("取消");
		((Button) lDialog.findViewById(R.id.cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
					}
				});

		((Button) lDialog.findViewById(R.id.cancel)).setFocusable(true);
		((Button) lDialog.findViewById(R.id.cancel)).requestFocus();
		((Button) lDialog.findViewById(R.id.cancel))
				.setFocusableInTouchMode(true);
		lDialog.show();
	}

	/**
	 * Two-choice dialog with custom button labels: OK reports 2-free code 1 and cancel reports 2
	 * through HandlerUtils with the same key, so the caller must treat cancel as a second action
	 * rather than an abort.
	 */
	public static void showCustomMessage_MinisterBuy(final Context context,
			final Handler handler, final String key, String strTitle,
			String strMsg) {
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_double);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText(strTitle);
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(strMsg);
		((Button) lDialog.findViewById(R.id.ok)).setText("删除该条预购");
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
						HandlerUtils.sendMessage(handler, key, 1);
					}
				});
		((Button) lDialog.findViewById(R.id.cancel)).setText("删除该页预购");
		((Button) lDialog.findViewById(R.id.cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HandlerUtils.sendMessage(handler, key, 2);
						lDialog.dismiss();
					}
				});
		((Button) lDialog.findViewById(R.id.cancel)).setFocusable(true);
		((Button) lDialog.findViewById(R.id.cancel)).requestFocus();
		((Button) lDialog.findViewById(R.id.cancel))
				.setFocusableInTouchMode(true);
		lDialog.show();
	}

	/**
	 * Show delete evaluate dialog
	 * 
	 * @param context
	 * @param strDelMsg
	 * @param handler
	 */
	public static void showDelEvlsMessage(final Context context,
			String strDelMsg, final Handler handler) {
		// Confirmation for deleting a list of items: shows the list and its item count, and on OK
		// posts an empty message to handler.
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_del_list);
		// Not cancelable, so only OK or cancel closes it.
		lDialog.setCancelable(false);

		// The list and count are filled only when the text contains a newline; a one-line, empty
		// or null message leaves both views with their layout defaults.
		if (!TextUtils.isEmpty(strDelMsg) && strDelMsg.contains("\n")) {
			((TextView) lDialog.findViewById(R.id.tv_del_list))
					.setText(strDelMsg);
			// Newlines become commas before splitting, so both act as separators: "a\nb,c" becomes
			// "a,b,c" and counts 3; trailing empty pieces are dropped by split, so "a\nb\n" counts
			// 2.
			String[] tmp = strDelMsg.replaceAll("\n", ",").split("\\,");
			int cnt = tmp.length;
			((TextView) lDialog.findViewById(R.id.tv_del_cnt)).setText("("
					+ String.valueOf(cnt) + ")");
		}
		((Button) lDialog.findViewById(R.id.ok)).setText("确定");
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
						// An empty message with default what; handler must not be null or the
						// click throws. Cancel posts nothing.
						handler.obtainMessage().sendToTarget();
					}
				});

		((Button) lDialog.findViewById(R.id.cancel)).setText("取消");
		((Button) lDialog.findViewById(R.id.cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
					}
				});
		lDialog.show();
	}

	// --自定义提示窗
	public static void showEvaluateMessageQuit(final Context context,
			final String msgStr) {
		// The context must be an EvaluateCreateMainAct; OK dismisses and posts an empty message to
		// its backhandler, and cancel (whose label comes from the layout) only dismisses.
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_double);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText("提示");
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(msgStr);
		((Button) lDialog.findViewById(R.id.ok)).setText("确定");
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
						((EvaluateCreateMainAct) context).backhandler
								.obtainMessage().sendToTarget();
					}
				});
		((Button) lDialog.findViewById(R.id.cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
					}
				});

		((Button) lDialog.findViewById(R.id.cancel)).setFocusable(true);
		((Button) lDialog.findViewById(R.id.cancel)).requestFocus();
		((Button) lDialog.findViewById(R.id.cancel))
				.setFocusableInTouchMode(true);
		lDialog.show();
	}

	// --自定义提示窗
	public static void showEvaluateMessageSave(final Context context,
			final String msgStr) {
		// Same shape as showEvaluateMessageQuit, but OK posts to the activity's dialogSavehandler.
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_double);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText("提示");
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(msgStr);
		((Button) lDialog.findViewById(R.id.ok)).setText("确定");
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
						((EvaluateCreateMainAct) context).dialogSavehandler
								.obtainMessage().sendToTarget();
					}
				});
		((Button) lDialog.findViewById(R.id.cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
					}
				});

		((Button) lDialog.findViewById(R.id.cancel)).setFocusable(true);
		((Button) lDialog.findViewById(R.id.cancel)).requestFocus();
		((Button) lDialog.findViewById(R.id.cancel))
				.setFocusableInTouchMode(true);
		lDialog.show();
	}

	// --自定义提示窗
	public static void showEvaluateMessageSubmit(final Context context,
			final String msgStr) {
		// Same shape again, with OK posting to dialogSubmithandler of the EvaluateCreateMainAct
		// context.
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_double);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText("提示");
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(msgStr);
		((Button) lDialog.findViewById(R.id.ok)).setText("确定");
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
						((EvaluateCreateMainAct) context).dialogSubmithandler
						.obtainMessage().sendToTarget();
					}
				});
		((Button) lDialog.findViewById(R.id.cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
					}
				});

		((Button) lDialog.findViewById(R.id.cancel)).setFocusable(true);
		((Button) lDialog.findViewById(R.id.cancel)).requestFocus();
		((Button) lDialog.findViewById(R.id.cancel))
				.setFocusableInTouchMode(true);
		lDialog.show();
	}

	// --选择清除型目标提交时确认弹框
	public static void showTabClearMessage(final Context context,
			final String msgStr) {
		// Same shape, with OK posting to clrConfirmHandler of the EvaluateCreateMainAct context.
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_double);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText("提示");
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(msgStr);
		((Button) lDialog.findViewById(R.id.ok)).setText("确定");
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
						((EvaluateCreateMainAct) context).clrConfirmHandler
								.obtainMessage().sendToTarget();
					}
				});
		((Button) lDialog.findViewById(R.id.cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
					}
				});

		((Button) lDialog.findViewById(R.id.cancel)).setFocusable(true);
		((Button) lDialog.findViewById(R.id.cancel)).requestFocus();
		((Button) lDialog.findViewById(R.id.cancel))
				.setFocusableInTouchMode(true);
		lDialog.show();
	}

	// --切换KPI评估的目标类型确认框
	public static void showChgKpiTypeMessageConfirm(final Context context,
			final String msgStr) {
		// OK calls chgKpiTargets(true) directly on the context, which therefore must be an
		// EvaluateDumbKpiAct; cancel only dismisses.
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_double);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText("提示");
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(msgStr);
		((Button) lDialog.findViewById(R.id.ok)).setText("确定");
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
						((EvaluateDumbKpiAct) context).chgKpiTargets(true);
					}
				});
		((Button) lDialog.findViewById(R.id.cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
					}
				});

		((Button) lDialog.findViewById(R.id.cancel)).setFocusable(true);
		((Button) lDialog.findViewById(R.id.cancel)).requestFocus();
		((Button) lDialog.findViewById(R.id.cancel))
				.setFocusableInTouchMode(true);
		lDialog.show();
	}

	// --切换KPI评估的目标类型确认框,此函数用于在绑定机器时弹出框
	public static void showChgKpiTypeMessageConfirmInBind(
			final Context context, final String msgStr, final int mcIdx) {
		// Variant used by EvaluateSelectMcListAct: mcIdx is carried unchanged into
		// chgKpiTargets(true, mcIdx) when OK is pressed.
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_double);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText("提示");
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(msgStr);
		((Button) lDialog.findViewById(R.id.ok)).setText("确定");
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
						((EvaluateSelectMcListAct) context).chgKpiTargets(
								true, mcIdx);
					}
				});
		((Button) lDialog.findViewById(R.id.cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
					}
				});

		((Button) lDialog.findViewById(R.id.cancel)).setFocusable(true);
		((Button) lDialog.findViewById(R.id.cancel)).requestFocus();
		((Button) lDialog.findViewById(R.id.cancel))
				.setFocusableInTouchMode(true);
		lDialog.show();
	}

	// --自定义提示窗
	public static void showEvlDetailMessageSave(final Context context,
			final String msgStr) {
		// OK posts an empty message to evlDetailSaveHandler of the EvaluateCreateKpiAct context.
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_double);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText("提示");
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(msgStr);
		((Button) lDialog.findViewById(R.id.ok)).setText("确定");
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
						EvaluateCreateKpiAct act = ((EvaluateCreateKpiAct) context);
						// The handler is checked for null before posting, so a missing handler
						// makes OK just dismiss; the cast above still requires the right activity
						// type.
						if (act != null && act.evlDetailSaveHandler != null) {
							act.evlDetailSaveHandler.obtainMessage()
									.sendToTarget();
						}
					}
				});
		((Button) lDialog.findViewById(R.id.cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
					}
				});

		((Button) lDialog.findViewById(R.id.cancel)).setFocusable(true);
		((Button) lDialog.findViewById(R.id.cancel)).requestFocus();
		((Button) lDialog.findViewById(R.id.cancel))
				.setFocusableInTouchMode(true);
		lDialog.show();
	}

	/**
	 * 委托新机<br>
	 * 在客户下如果已经存在其他机器的重复机号时，弹框提示，阻止用户提交。
	 */
	public static void showConflictMcSnMsg(final Context context) {
		// Fixed notice for a duplicate machine number under the same customer; OK only dismisses
		// and reports nothing, so the caller must block the submit itself.
		final String titile = "提示";
		final String msgStr = "委托失败,当前客户下已存在另一台机号重复机器，请联系系统管理员";
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_single);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText(titile);
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(msgStr);
		((Button) lDialog.findViewById(R.id.ok)).setText("确定");
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Rapid repeat clicks are ignored via DateUtils.isFastDoubleClick.
						if (!DateUtils.isFastDoubleClick()) {
							lDialog.dismiss();
						}
					}
				});
		lDialog.show();
	}
	
	/**
	 * Show a single button dialog and only close when click "OK"
	 * @param context
	 * @param msg Message string to show
	 */
	public static void showSingleBtnMsg(Context context, String msg) {
		// General single-button notice; it stays cancelable by back or outside touch, and a null
		// or empty msg shows nothing in the body.
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_single);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText("提示");
		((TextView) lDialog.findViewById(R.id.dialog_message))
				.setText(TextUtils.isEmpty(msg) ? "" : msg);
		((Button) lDialog.findViewById(R.id.ok)).setText("确定");
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!DateUtils.isFastDoubleClick()) {
							lDialog.dismiss();
						}
					}
				});
		lDialog.show();
	}
	
	/**
	 * Location-consent prompt. Results go to handler as what codes: 1 for agree, 2 for refuse, 3
	 * for refuse with the not-show-again box ticked.
	 */
	public static void showLocateAgreementConfirm(Context context, Handler handler) {
		// Not final but only assigned once, so the inner listeners may still capture it as an
		// effectively final local.
		Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_locate_confirm);
		lDialog.setCancelable(false);
		
		// A stored result of 3 (a refusal with the box ticked, matching the code sent below)
		// pre-ticks the checkbox when the dialog is shown again.
		int locateAgreement = Utils.getLocateConfirmResult(context);
		CheckBox chkBox = ((CheckBox) lDialog.findViewById(R.id.chkbox_not_show_again));
		if (locateAgreement == 3) {
			chkBox.setChecked(true);
		}

		((Button) lDialog.findViewById(R.id.ok)).setText("同意");
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
						// Agree reports 1 regardless of the checkbox state.
						Message msg = handler.obtainMessage();
						//General "1" as agree result.
						msg.what = 1;
						msg.sendToTarget();
					}
				});
		((Button) lDialog.findViewById(R.id.cancel)).setText("拒绝");
		((Button) lDialog.findViewById(R.id.cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean checked = false;
						// The checkbox is found by walking two levels up from the clicked button
						// and searching that ViewGroup, so this depends on the button's position
						// in the layout; if not found, checked stays false.
						View chk = ((ViewGroup)v.getParent().getParent())
								.findViewById(R.id.chkbox_not_show_again);
						if (chk != null && chk instanceof CheckBox) {
							CheckBox chkbox = (CheckBox)chk;
							checked = chkbox.isChecked();
						} 
						
						Message msg = handler.obtainMessage();
						// General "2" as disagree result.
						msg.what = 2;
						// Example: refusing with the box ticked sends what=3; unticked sends 2.
						// The message is sent before dismissing.
						if (checked) {
							msg.what = 3;
						}
						msg.sendToTarget();
						
						lDialog.dismiss();
					}
				});
		lDialog.show();
	}
	
	/**
	 * Privacy-agreement prompt: agree sends what=1, refuse sends 2, and the privacy button sends
	 * 5.
	 */
	public static void showPrivacyAgreementConfirm(Context context, Handler handler) {
		Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_privacy_confirm);
		lDialog.setCancelable(false);

		((Button) lDialog.findViewById(R.id.ok))
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
				Message msg = handler.obtainMessage();
				// General "1" as agree result.
				msg.what = 1;
				msg.sendToTarget();
			}
		});
		((Button) lDialog.findViewById(R.id.cancel))
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage();
				// General "2" as disagree result.
				msg.what = 2;
				msg.sendToTarget();
				
				lDialog.dismiss();
			}
		});
		
		((Button) lDialog.findViewById(R.id.btn_privacy))
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This button does not dismiss, so the dialog stays up while the caller shows the
				// privacy text, and the user can return to agree or refuse.
				Message msg = handler.obtainMessage();
				msg.what = 5;	//General "5" as view privacy result.
				msg.sendToTarget();
			}
		});
		lDialog.show();
	}

	/**
	 * Confirmation before an attendance submit: the title depends on type and status, the body
	 * shows the date and address, OK sends what=14 and cancel reports nothing.
	 */
	public static void showAttendanceSubmitConfirm(Context context, Handler handler, 
			final String type, final int status, final String time, final String addr) {
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_double);
		lDialog.setCancelable(false);
		
		// The raw time string is converted by DateUtils.changeDateStr before display.
		String today = DateUtils.changeDateStr(time);
		
		// Set dialog title.
		TextView tvTitle = (TextView)lDialog.findViewById(R.id.dialog_title);
		// "work" with status 1 or 2 picks the start or end-of-work title; any other type uses the
		// lunch-break titles; any other status leaves the layout's default title.
		if ("work".equals(type)) {
			if (status == 1) {
				tvTitle.setText("上班签到");
			} else if (status == 2) {
				tvTitle.setText("下班签退");
			}
		} else {
			if (status == 1) {
				tvTitle.setText("开始午休");
			} else if (status == 2) {
				tvTitle.setText("结束午休");
			}
		}
		
		// Set dialog message.
		TextView tvMsg = (TextView)lDialog.findViewById(R.id.dialog_message);
		// Guarded against a missing message view; the body is two lines, date then address, joined
		// by "\r\n".
		if (tvMsg != null) {
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("日期：" + today + "\r\n地点:" + addr);
			tvMsg.setText(strBuffer.toString());
		}

		((Button) lDialog.findViewById(R.id.ok)).setText("确认");
		((Button) lDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
				
				Message msg = handler.obtainMessage();
				// 14 is the code the caller expects for an accepted confirmation; the dialog is
				// dismissed first.
				msg.what = 14; //General "14" as confirm accept result.
				msg.sendToTarget();
			}
		});

		((Button) lDialog.findViewById(R.id.cancel)).setText("取消");
		((Button) lDialog.findViewById(R.id.cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
					}
				});
		lDialog.show();
	}

	/**
	 * Summary shown before submitting a customer tag: builds category counts, an optional
	 * previous-month line, and a visit coverage percentage from the values in cntMap.
	 */
	public static void showTagCountDialog(Context context, final Handler handler, HashMap<String, Object> cntMap) {
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_tag_count);
		lDialog.setCancelable(false);
		
		// String entries default to "" when absent, but the Integer and Boolean entries below are
		// unboxed directly, so total, purchase, important, highwork, month, other, clrCnt and
		// tagFlg must all be present with those types.
		String custTagStr = ((cntMap.get("custTagStr")!=null)?(String)cntMap.get("custTagStr"):"");
		String serverTotalCustCount = ((cntMap.get("serverTotalCustCount")!=null)?(String)cntMap.get("serverTotalCustCount"):"");
		String serverVisitCountLastYear = ((cntMap.get("serverVisitRangeLastYear")!=null)?(String)cntMap.get("serverVisitRangeLastYear"):"");
		int total = ((Integer)(cntMap.get("total"))).intValue();
		int purchase = ((Integer)(cntMap.get("purchase"))).intValue();
		int important = ((Integer)(cntMap.get("important"))).intValue();
		int highwork = ((Integer)(cntMap.get("highwork"))).intValue();
		int month = ((Integer)(cntMap.get("month"))).intValue();
		int other = ((Integer)(cntMap.get("other"))).intValue();
		int clrCnt = ((Integer)(cntMap.get("clrCnt"))).intValue();
		String custTypesCnt = ((cntMap.get("custTypesCnt")!=null)?(String)cntMap.get("custTypesCnt"):"");
		StringBuilder strMsg = new StringBuilder("");
		// Category A lists purchase, highwork and other; category B is the caller's preformatted
		// custTypesCnt text.
		strMsg.append(String.format("分类A:\n预购%d, 战略机型%d, 其他%d\n\n", purchase, highwork, other));
		strMsg.append("分类B:\n"+custTypesCnt+"\n\n");
		if (((Boolean)cntMap.get("tagFlg")).booleanValue()) {
			// The month number is taken from the characters at indexes 5 and 6 of
			// DateUtils.BeforeNowByMonth(0), which must parse as an integer.
			int prevMonth = Integer.parseInt(DateUtils.BeforeNowByMonth(0).substring(5, 7));
			strMsg.append(String.format("分类C:\n%d月目标客户被继续选择%d\n\n", prevMonth, month));
		}
		// With no targets submitted but some cleared ones (for example total 0, clrCnt 2), an
		// extra note says only cancelled targets are submitted.
		if (total == 0 && clrCnt > 0) {
			strMsg.append("仅提交已取消目标\n");
		}
		int rangePercent = 0;
		// The percentage is computed only when the customer count is positive, avoiding division
		// by zero. Example: 30 visits of 120 customers gives 0.25 * 100 = 25, shown as "25%"; the
		// cast truncates, so 2 of 3 gives 66.
		if (Integer.parseInt(serverTotalCustCount) > 0) {
			rangePercent = (int)((Float.parseFloat(serverVisitCountLastYear) / Float.parseFloat(serverTotalCustCount)) * 100);
		}
		
		// Customer count hint
		String moreHint = String.format("担当总客户数: %s个, 过去12个月拜访%s个, 覆盖率%d%%", 
				serverTotalCustCount, serverVisitCountLastYear, rangePercent);
		((TextView)lDialog.findViewById(R.id.dialog_title)).setText("确定提交“" + custTagStr + "”?");
		// When tagFlg is true, the title line also shows clrCntRequire, which then must be present
		// in cntMap as an Integer.
		String titleStr = "提交总数:" + total;
		if (((Boolean)cntMap.get("tagFlg")).booleanValue()) {
			int clrCntRequire = ((Integer)cntMap.get("clrCntRequire")).intValue();
			titleStr = titleStr + " (其中被必选:" + clrCntRequire + ")";
		}
		((TextView)lDialog.findViewById(R.id.tv_title)).setText(titleStr);
		((TextView)lDialog.findViewById(R.id.tv_del_list)).setText(strMsg.toString());
		((TextView)lDialog.findViewById(R.id.tv_added_content)).setText(moreHint);

		((Button) lDialog.findViewById(R.id.ok)).setText("确定");
		((Button) lDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK dismisses and sends what=1; cancel only dismisses, so the caller submits only
				// on what=1.
				lDialog.dismiss();
				
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.sendToTarget();
			}
		});

		((Button) lDialog.findViewById(R.id.cancel)).setText("取消");
		((Button) lDialog.findViewById(R.id.cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
					}
				});
		lDialog.show();
	}
	
	/**
	 * Approval variant of showTagCountDialog using the same layout, with an accept/reject radio
	 * group made visible; OK reports the chosen result.
	 */
	public static void showTagApprovalDialog(Context context, final Handler handler, HashMap<String, Object> cntMap) {
		// Appended to the summary when only cancelled targets are pending, so the approver sees
		// that this submission concerns them.
		final String CLR_TAG_KEYWORD = "存在未审核的遗留取消目标信息，请提交";
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_tag_count);
		lDialog.setCancelable(false);
		
		StringBuilder strMsg = new StringBuilder("");
		String custTagStr = ((cntMap.get("custTagStr")!=null)?(String)cntMap.get("custTagStr"):"");
		String serverTotalCustCount = ((cntMap.get("serverTotalCustCount")!=null)?(String)cntMap.get("serverTotalCustCount"):"");
		String serverVisitCountLastYear = ((cntMap.get("serverVisitRangeLastYear")!=null)?(String)cntMap.get("serverVisitRangeLastYear"):"");
		int total = ((Integer)(cntMap.get("total"))).intValue();
		int purchase = ((Integer)(cntMap.get("purchase"))).intValue();
		int important = ((Integer)(cntMap.get("important"))).intValue();
		int highwork = ((Integer)(cntMap.get("highwork"))).intValue();
		int month = ((Integer)(cntMap.get("month"))).intValue();
		int other = ((Integer)(cntMap.get("other"))).intValue();
		int clrCnt = ((Integer)(cntMap.get("clrCnt"))).intValue();
		String custTypesCnt = ((cntMap.get("custTypesCnt")!=null)?(String)cntMap.get("custTypesCnt"):"");
		strMsg.append(String.format("分类A:\n预购%d, 战略机型%d, 其他%d\n\n", purchase, highwork, other));
		strMsg.append("分类B:\n"+custTypesCnt+"\n\n");
		// Unlike showTagCountDialog, the previous-month line is chosen by whether the tag text
		// contains the month-target keyword rather than by a tagFlg entry.
		if (custTagStr != null && custTagStr.contains("月目标")) {
			int prevMonth = Integer.parseInt(DateUtils.BeforeNowByMonth(0).substring(5, 7));
			strMsg.append(String.format("分类C:\n%d月目标客户被继续选择%d\n\n", prevMonth, month));
		}
		if (total == 0 && clrCnt > 0) {
			String clrStr = CLR_TAG_KEYWORD + "\n";
			strMsg.append(clrStr);
		}
		
		int rangePercent = 0;
		// Same coverage calculation as in showTagCountDialog, skipped when the customer count is
		// zero or less.
		if (Integer.parseInt(serverTotalCustCount) > 0) {
			rangePercent = (int)((Float.parseFloat(serverVisitCountLastYear) / Float.parseFloat(serverTotalCustCount)) * 100);
		}
		String moreHint = String.format("担当总客户数: %s个, 过去12个月拜访%s个, 覆盖率%d%%",
				serverTotalCustCount, serverVisitCountLastYear, rangePercent);
		((TextView)lDialog.findViewById(R.id.dialog_title)).setText("“" + custTagStr + "” 审核");
		((TextView)lDialog.findViewById(R.id.tv_del_list)).setText(strMsg.toString());
		((TextView)lDialog.findViewById(R.id.tv_added_content)).setText(moreHint);
		
		((RadioGroup)lDialog.findViewById(R.id.rg_approval_result)).setVisibility(View.VISIBLE);
		
		((TextView)lDialog.findViewById(R.id.tv_del_cnt)).setText(""+total);
		((TextView)lDialog.findViewById(R.id.tv_del_list)).setText(strMsg.toString());

		((Button) lDialog.findViewById(R.id.ok)).setText("确定");
		((Button) lDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result starts at -1 and stays there if the button's parent is not the expected
				// confirm row; it becomes 1 for accept, 2 for reject, or 0 when neither radio is
				// checked.
				int result = -1;
				ViewParent layout = v.getParent();
				if ((layout instanceof LinearLayout) && 
						((LinearLayout)layout).getId() == R.id.ll_confirm_in_dialog) {
					// The radio buttons are searched from the confirm row's parent, so this
					// depends on the layout nesting.
					ViewGroup vg = (ViewGroup) ((LinearLayout)layout).getParent();
					RadioButton rb_ok = (RadioButton)vg.findViewById(R.id.rg_approval_accept);
					RadioButton rb_rj = (RadioButton)vg.findViewById(R.id.rg_approval_reject);
					if (rb_ok.isChecked()) {
						result = 1;
					} else if (rb_rj.isChecked()) {
						result = 2;
					} else {
						result = 0;
					}
				}
				Message msg = handler.obtainMessage();
				// Only an accept or reject choice closes the dialog and sends what=1 with arg1 set
				// to the choice; otherwise what=8 is sent and the dialog stays open, e.g. pressing
				// OK with no radio checked sends 8.
				if (1 == result || 2 == result) {
					lDialog.dismiss();
					msg.what = 1;
					msg.arg1 = result;
				} else {
					msg.what = 8;
				}
				msg.sendToTarget();
			}
		});

		((Button) lDialog.findViewById(R.id.cancel)).setText("取消");
		((Button) lDialog.findViewById(R.id.cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
					}
				});
		lDialog.show();
	}
	/**
	 * Option list for a customer detail screen: three buttons send what codes 4, 5 and 6 and
	 * dismiss; the fourth option is hidden.
	 */
	public static void showDetailCustOptionsDialog(Context context, final Handler handler) {
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_options4);
		// Cancelable, so back or an outside touch closes it without sending any message.
		lDialog.setCancelable(true);
		
		((TextView)lDialog.findViewById(R.id.dialog_title)).setText("请选择操作");
		((Button) lDialog.findViewById(R.id.option1)).setText("修改客户/保有机/相关人");
		((Button) lDialog.findViewById(R.id.option1)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
				
				Message msg = handler.obtainMessage();
				// General "4" as option1.
				msg.what = 4;
				msg.sendToTarget();
			}
		});

		((Button) lDialog.findViewById(R.id.option2)).setText("追加保有机");
		((Button) lDialog.findViewById(R.id.option2)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
				
				Message msg = handler.obtainMessage();
				// General "5" as option2.
				msg.what = 5;
				msg.sendToTarget();
			}
		});

		((Button) lDialog.findViewById(R.id.option3)).setText("追加相关人");
		((Button) lDialog.findViewById(R.id.option3)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
				
				Message msg = handler.obtainMessage();
				// General "6" as option3.
				msg.what = 6;
				msg.sendToTarget();
			}
		});
		((Button) lDialog.findViewById(R.id.option4)).setText("创建拜访");
		((Button) lDialog.findViewById(R.id.option4)).setVisibility(View.GONE);
		// The fourth button is labelled and then set GONE without a listener, so only three
		// options are shown.
		lDialog.show();
	}
	
	/**
	 * Confirmation for cancelling a delegated evaluation: lists the order's identifying fields and
	 * sends what=3 on OK.
	 */
	public static void showCancelDelegateEvlDialog(Context context, final Handler handler, 
			HashMap<String, Object> dataMap) {
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_cancel_delegate_evaluate);
		lDialog.setCancelable(false);
		
		// Values are cast to String, so each entry must be a String or absent; absent or empty
		// values display as empty after the label.
		String evlId = (String)dataMap.get("evlId");
		String evaluateCode = (String)dataMap.get("evlCode");
		String custName = (String)dataMap.get("custName");
		String mcBrand = (String)dataMap.get("mcBrand");
		String mcType = (String)dataMap.get("mcType");
		String mcSN = (String)dataMap.get("mcSN");
		
		StringBuilder strMsg = new StringBuilder("");
		// Each field is trimmed and placed on its own line in a fixed order: code, customer,
		// brand, type, serial.
		strMsg.append("单号:"+(TextUtils.isEmpty(evaluateCode)?"":evaluateCode.trim())+"\n");
		strMsg.append("客户:" + (TextUtils.isEmpty(custName)?"":custName.trim())+"\n");
		strMsg.append("品牌:" + (TextUtils.isEmpty(mcBrand)?"":mcBrand.trim())+"\n");
		strMsg.append("机型:" + (TextUtils.isEmpty(mcType)?"":mcType.trim())+"\n");
		strMsg.append("机号:" + (TextUtils.isEmpty(mcSN)?"":mcSN.trim())+"\n");
		((TextView)lDialog.findViewById(R.id.tv_info_list)).setText(strMsg.toString());
		
		((Button) lDialog.findViewById(R.id.ok)).setText("确定");
		((Button) lDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
				
				// Cancel sends nothing, so the caller acts only on what=3.
				Message msg = handler.obtainMessage();
				// General "3" as confirm to delegate.
				msg.what = 3;
				msg.sendToTarget();
			}
		});

		((Button) lDialog.findViewById(R.id.cancel)).setText("取消");
		((Button) lDialog.findViewById(R.id.cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
					}
				});
		lDialog.show();
	}
	
	/**
	 * Failure notice after a cancel-delegation attempt; its only button dismisses and sends
	 * what=6, and it is not cancelable, so the caller always receives that message once the user
	 * closes it.
	 */
	public static void showCancelDelegateEvLFailedNotice(Context context, 
			String failedInfo, final Handler handler) {
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_single);
		lDialog.setCancelable(false);
		
		((TextView)lDialog.findViewById(R.id.dialog_title)).setText("提示");
		TextView tvMsg = (TextView)lDialog.findViewById(R.id.dialog_message);
		// The failure text is trimmed; null or empty shows an empty body.
		tvMsg.setText(TextUtils.isEmpty(failedInfo)?"":failedInfo.trim());

		((Button) lDialog.findViewById(R.id.ok)).setText("确认");
		((Button) lDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
				
				Message msg = handler.obtainMessage();
				msg.what = 6;
				msg.sendToTarget();
			}
		});
		
		lDialog.show();
	}
	
	/**
	 * Non-cancelable notice with one button that only dismisses; the handler argument is not used
	 * by this method.
	 */
	public static void showFinanceCalcRateSetNotice(Context context, String msgInfo, final Handler handler) {
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_single);
		lDialog.setCancelable(false);
		
		((TextView)lDialog.findViewById(R.id.dialog_title)).setText("提示");
		TextView tvMsg = (TextView)lDialog.findViewById(R.id.dialog_message);
		tvMsg.setText(TextUtils.isEmpty(msgInfo)?"":msgInfo.trim());

		((Button) lDialog.findViewById(R.id.ok)).setText("确定");
		((Button) lDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});
		
		lDialog.show();
	}
	
	/**
	 * Uses the large-text single-button layout: a fixed heading in tv_title and the caller's
	 * trimmed instructions in tv_del_list.
	 */
	public static void showInvalidCustNotic(Context context, String msgInfo) {
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_single_large_text);
		lDialog.setCancelable(false);
		
		((TextView)lDialog.findViewById(R.id.dialog_title)).setText("提示");
		((TextView)lDialog.findViewById(R.id.tv_title)).setText("当前客户已失效，请尝试如下操作:");
		TextView tvMsg = (TextView)lDialog.findViewById(R.id.tv_del_list);
		tvMsg.setText(TextUtils.isEmpty(msgInfo)?"":msgInfo.trim());

		((Button) lDialog.findViewById(R.id.ok)).setText("确定");
		((Button) lDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});
		
		lDialog.show();
	}
	
	/**
	 * Chooses one of three fixed messages and shows it in a non-cancelable single-button notice
	 * that only dismisses.
	 */
	public static void showAutoMergeCustResult(Context context, boolean isSucc, boolean isMerge) {
		String msgInfo;
		// isMerge matters only when isSucc is true: success with merge, success without merge, and
		// any failure each get their own text.
		if (isSucc) {
			if (isMerge) {
				msgInfo = "新合并客户信息已更新成功，\n"
						+ "并且已自动关联评估单，\n"
						+ "请补全并检查完评估信息后保存或提交\n";
			} else {
				msgInfo = "客户信息已更新成功，请补全并检查完评估信息后保存或提交\n";
			}
		} else {
			msgInfo = "数据库忙，客户信息更新失败，请稍后再试\n";
		}
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_single);
		lDialog.setCancelable(false);
		
		((TextView)lDialog.findViewById(R.id.dialog_title)).setText("提示");
		TextView tvMsg = (TextView)lDialog.findViewById(R.id.dialog_message);
		tvMsg.setText(msgInfo);

		((Button) lDialog.findViewById(R.id.ok)).setText("确定");
		((Button) lDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});
		lDialog.show();
	}
}
