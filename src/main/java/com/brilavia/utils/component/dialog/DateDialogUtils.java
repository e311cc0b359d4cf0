/*
 * Shows a date or time picker, writes the chosen value as text onto a caller-supplied button, and
 * clears a static lock on the calling screen whenever the picker closes. Each picker's set
 * listener formats the value through formatDate or pad. Its dismiss listener hands the context to
 * releaseLock, which matches it against four activity classes.
 */
package com.brilavia.utils.component.dialog;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.brilavia.activity.message.MessageQueryManagerAct;
import com.brilavia.activity.message.addproject.AddBuyAct;
import com.brilavia.activity.message.addproject.AddVisitAct;
import com.brilavia.activity.other.HistoryDataDownLoadAct;

/**
 * 日期、时间选择框：选定的值写回按钮（日期 yyyy-MM-dd，时间 HH:mm）。
 * <p>
 * 调用画面在打开选择框时置上静态的 lock（防止连点弹出多个框），
 * 选择框关闭（确定、取消或返回键）时在这里解除该画面的 lock。
 */
public class DateDialogUtils {

	/**
	 * 日期选择框
	 *
	 * @param context 调用画面
	 * @param button  写回日期的按钮
	 * @param year    初始年
	 * @param month   初始月（0起）
	 * @param day     初始日
	 */
	public void dateDialog(final Context context, final Button button, int year,
			int month, int day) {
		// The button text changes only in this callback; the dismiss listener below never touches
		// it.
		DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int y, int monthOfYear,
					int dayOfMonth) {
				button.setText(formatDate(y, monthOfYear, dayOfMonth));
			}
		};
		DatePickerDialog dialog = new DatePickerDialog(context, listener, year,
				month, day);
		// Registered before show() so releaseLock runs however the dialog closes; without it the
		// caller's static lock would stay true after the picker is gone.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				releaseLock(context);
			}
		});
		dialog.show();
	}

	/**
	 * 时间选择框（24小时制）
	 *
	 * @param context 调用画面
	 * @param button  写回时间的按钮
	 * @param hour    初始时
	 * @param minute  初始分
	 */
	public void timeDialog(final Context context, final Button button, int hour,
			int minute) {
		TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int min) {
				// Example: hour 9 and minute 5 become "09:05"; the true passed below selects
				// 24-hour mode, so hourOfDay runs from 0 to 23.
				button.setText(pad(hourOfDay) + ":" + pad(min));
			}
		};
		TimePickerDialog dialog = new TimePickerDialog(context, listener, hour,
				minute, true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				releaseLock(context);
			}
		});
		dialog.show();
	}

	/**
	 * 例：2024, 2(三月), 5 → "2024-03-05"
	 */
	private String formatDate(int year, int month0, int day) {
		return year + "-" + pad(month0 + 1) + "-" + pad(day);
	}

	/**
	 * Only single digits get a leading zero: 7 gives "07", 12 stays "12".
	 */
	private String pad(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	/**
	 * 解除调用画面打开选择框时置上的 lock
	 */
	private void releaseLock(Context context) {
		// A context that is none of these four classes matches no branch, so closing a picker
		// opened from any other screen releases nothing.
		if (context instanceof HistoryDataDownLoadAct) {
			HistoryDataDownLoadAct.lock = false;
		} else if (context instanceof MessageQueryManagerAct) {
			MessageQueryManagerAct.lock = false;
		} else if (context instanceof AddBuyAct) {
			AddBuyAct.lock = false;
		} else if (context instanceof AddVisitAct) {
			AddVisitAct.lock = false;
		}
	}
}
