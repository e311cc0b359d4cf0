/*
 * Sets up Android buttons that show a date as year-month-day or a time as hour:minute, and opens a
 * picker dialog that writes the chosen value back onto the button. Each setup method puts a
 * starting value on a button, then registers a click listener that builds a DatePickerDialog or
 * TimePickerDialog. The dialog's callback stores the result in this object's fields and formats it
 * again. All methods share the fields and the Calendar, so a date button and a time button set up
 * through one object read each other's Calendar. The five-day and thirty-day methods only set text
 * and register no listener.
 */
package com.brilavia.utils.component;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.brilavia.protocol.utils.MyUtils;

import java.util.Calendar;

public class UseTimeButton {
	// 临时变量
	
	int m_year,m_month,m_day,m_hour,m_minute;
		
	/**
	 * Shared Calendar. Date methods replace it, and time methods create it only when it is null,
	 * so the order of setup calls decides which moment the time is read from.
	 */
	Calendar instance;
	
	
	/**
	 * Resets the shared Calendar to the current moment, shows today's date on the button, and
	 * makes the same button open the date picker.
	 */
	public void dateButton(final Context context, final Button dateOfDelivery_Btn){
		//设置按钮初始值
			instance = Calendar.getInstance();
			m_year = instance.get(Calendar.YEAR);
			m_month = instance.get(Calendar.MONTH);
			m_day = instance.get(Calendar.DAY_OF_MONTH);
			// Adds one to the zero-based month and zero-pads month and day below 10. For example,
			// month 1 and day 5 give "-02-05".
			if((m_month+1)<10&&m_day<10)
				dateOfDelivery_Btn.setText(m_year+"-0"+(m_month+1)+"-0"+m_day);
			else if((m_month+1)<10)
				dateOfDelivery_Btn.setText(m_year+"-0"+(m_month+1)+"-"+m_day);
			else if(m_day<10)
				dateOfDelivery_Btn.setText(m_year+"-"+(m_month+1)+"-0"+m_day);
			else 
				dateOfDelivery_Btn.setText(m_year+"-"+(m_month+1)+"-"+m_day);
			// The picker is built at click time, so it opens at the current field values rather
			// than at the values from setup.
			dateOfDelivery_Btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				DatePickerDialog.OnDateSetListener l1 = new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						// The dialog also reports the month zero-based, so it is stored unchanged
						// and the same +1 formatting applies.
						m_year = year;
						m_month = monthOfYear;
						m_day =dayOfMonth;
						if((m_month+1)<10&&m_day<10)
							dateOfDelivery_Btn.setText(m_year+"-0"+(m_month+1)+"-0"+m_day);
						else if((m_month+1)<10)
							dateOfDelivery_Btn.setText(m_year+"-0"+(m_month+1)+"-"+m_day);
						else if(m_day<10)
							dateOfDelivery_Btn.setText(m_year+"-"+(m_month+1)+"-0"+m_day);
						else 
							dateOfDelivery_Btn.setText(m_year+"-"+(m_month+1)+"-"+m_day);
					}
				};
				DatePickerDialog dpd = new DatePickerDialog(context, l1, m_year, m_month, m_day);
				dpd.show();
			}
			});
	}

	public void timeButton(final Context context, final Button time_Btn) {
		// If a date method ran earlier, its Calendar is reused, so the hour and minute come from
		// that moment. After yesterdayButton, this is the time of day when that call ran.
		if(instance == null)
			instance = Calendar.getInstance();
//设置按钮初始值
		m_hour = instance.get(Calendar.HOUR_OF_DAY);
		m_minute = instance.get(Calendar.MINUTE);
			// Pads hour and minute to two digits. Hour 7 and minute 5 give "07:05". HOUR_OF_DAY is
			// 0–23, so the text is in 24-hour form.
			if(m_hour<10&&m_minute<10)
				time_Btn.setText("0"+m_hour+":0"+m_minute);
			else if(m_hour<10)
				time_Btn.setText("0"+m_hour+":"+m_minute);
			else if(m_minute<10)
				time_Btn.setText(m_hour+":0"+m_minute);
			else 
				time_Btn.setText(m_hour+":"+m_minute);
			time_Btn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					TimePickerDialog.OnTimeSetListener l2 = new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							m_hour = hourOfDay;
							m_minute = minute;
							if(m_hour<10&&m_minute<10)
								time_Btn.setText("0"+m_hour+":0"+m_minute);
							else if(m_hour<10)
								time_Btn.setText("0"+m_hour+":"+m_minute);
							else if(m_minute<10)
								time_Btn.setText(m_hour+":0"+m_minute);
							else 
								time_Btn.setText(m_hour+":"+m_minute);
						}
					};
					// The false argument asks for a 12-hour picker. The hourOfDay returned is
					// still 0–23, so the button text stays in 24-hour form.
					TimePickerDialog tpd = new TimePickerDialog(context, l2, m_hour, m_minute,false);
					tpd.show();
				}
			});
	}

	/**
	 * Same as the two-argument version, but the listener goes on imButton while the date text goes
	 * on dateOfDelivery_Btn. This lets a separate control open the picker.
	 */
	public void dateButton(final Context context, final Button dateOfDelivery_Btn,final Button imButton){
		//设置按钮初始值
			instance = Calendar.getInstance();
			m_year = instance.get(Calendar.YEAR);
			m_month = instance.get(Calendar.MONTH);
			m_day = instance.get(Calendar.DAY_OF_MONTH);
			if((m_month+1)<10&&m_day<10)
				dateOfDelivery_Btn.setText(m_year+"-0"+(m_month+1)+"-0"+m_day);
			else if((m_month+1)<10)
				dateOfDelivery_Btn.setText(m_year+"-0"+(m_month+1)+"-"+m_day);
			else if(m_day<10)
				dateOfDelivery_Btn.setText(m_year+"-"+(m_month+1)+"-0"+m_day);
			else 
				dateOfDelivery_Btn.setText(m_year+"-"+(m_month+1)+"-"+m_day);
			imButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				DatePickerDialog.OnDateSetListener l1 = new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						m_year = year;
						m_month = monthOfYear;
						m_day =dayOfMonth;
						if((m_month+1)<10&&m_day<10)
							dateOfDelivery_Btn.setText(m_year+"-0"+(m_month+1)+"-0"+m_day);
						else if((m_month+1)<10)
							dateOfDelivery_Btn.setText(m_year+"-0"+(m_month+1)+"-"+m_day);
						else if(m_day<10)
							dateOfDelivery_Btn.setText(m_year+"-"+(m_month+1)+"-0"+m_day);
						else 
							dateOfDelivery_Btn.setText(m_year+"-"+(m_month+1)+"-"+m_day);
					}
				};
				DatePickerDialog dpd = new DatePickerDialog(context, l1, m_year, m_month, m_day);
				dpd.show();
			}
			});
	}

	/**
	 * Same as the two-argument timeButton, but clicks on imButton open the picker and the result
	 * is written to time_Btn.
	 */
	public void timeButton(final Context context,final Button time_Btn,final Button imButton) {
		if(instance == null)
			instance = Calendar.getInstance();
//设置按钮初始值
		m_hour = instance.get(Calendar.HOUR_OF_DAY);
		m_minute = instance.get(Calendar.MINUTE);
			if(m_hour<10&&m_minute<10)
				time_Btn.setText("0"+m_hour+":0"+m_minute);
			else if(m_hour<10)
				time_Btn.setText("0"+m_hour+":"+m_minute);
			else if(m_minute<10)
				time_Btn.setText(m_hour+":0"+m_minute);
			else 
				time_Btn.setText(m_hour+":"+m_minute);
			imButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					TimePickerDialog.OnTimeSetListener l2 = new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							m_hour = hourOfDay;
							m_minute = minute;
							if(m_hour<10&&m_minute<10)
								time_Btn.setText("0"+m_hour+":0"+m_minute);
							else if(m_hour<10)
								time_Btn.setText("0"+m_hour+":"+m_minute);
							else if(m_minute<10)
								time_Btn.setText(m_hour+":0"+m_minute);
							else 
								time_Btn.setText(m_hour+":"+m_minute);
						}
					};
					TimePickerDialog tpd = new TimePickerDialog(context, l2, m_hour, m_minute,false);
					tpd.show();
				}
			});
	}

	/**
	 * Like dateButton, but the starting value is the day before the current date.
	 */
	public void yesterdayButton(final Context context, final Button dateOfDelivery_Btn) {

		//设置按钮初始值
		instance = Calendar.getInstance(); 
		// Adding -1 to DATE rolls back across month and year boundaries, so the first day of a
		// month becomes the last day of the previous month.
		instance.add(Calendar.DATE,-1);
		m_year = instance.get(Calendar.YEAR);
		m_month = instance.get(Calendar.MONTH);
		m_day = instance.get(Calendar.DAY_OF_MONTH);
		if((m_month+1)<10&&m_day<10)
			dateOfDelivery_Btn.setText(m_year+"-0"+(m_month+1)+"-0"+m_day);
		else if((m_month+1)<10)
			dateOfDelivery_Btn.setText(m_year+"-0"+(m_month+1)+"-"+m_day);
		else if(m_day<10)
			dateOfDelivery_Btn.setText(m_year+"-"+(m_month+1)+"-0"+m_day);
		else 
			dateOfDelivery_Btn.setText(m_year+"-"+(m_month+1)+"-"+m_day);
		dateOfDelivery_Btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				DatePickerDialog.OnDateSetListener l1 = new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						m_year = year;
						m_month = monthOfYear;
						m_day =dayOfMonth;
						if((m_month+1)<10&&m_day<10)
							dateOfDelivery_Btn.setText(m_year+"-0"+(m_month+1)+"-0"+m_day);
						else if((m_month+1)<10)
							dateOfDelivery_Btn.setText(m_year+"-0"+(m_month+1)+"-"+m_day);
						else if(m_day<10)
							dateOfDelivery_Btn.setText(m_year+"-"+(m_month+1)+"-0"+m_day);
						else 
							dateOfDelivery_Btn.setText(m_year+"-"+(m_month+1)+"-"+m_day);
					}
				};
				DatePickerDialog dpd = new DatePickerDialog(context, l1, m_year, m_month, m_day);
				dpd.show();
			}
		});
	}
	
	/**
	 * Shows on the button the date five days after the given date. It registers no click listener.
	 */
	public void fivedayButton(final Context context, final Button dateOfDelivery_Btn, int year, int month, int day) {

		instance = Calendar.getInstance();
		// The year argument is counted from 1900, so 1900 is added. The month is passed on
		// zero-based. The time-of-day fields stay at the current moment.
		instance.set(year+1900, month, day);
		// Calendar carries the overflow into the next month. Day 28 of a 30-day month plus 5
		// becomes day 3 of the following month.
		instance.add(Calendar.DATE, 5);
		dateOfDelivery_Btn.setText(
				MyUtils.dateFormat("yyyy-MM-dd", instance.getTime()));
	}
	/**
	 * Same as fivedayButton, but it moves the date thirty days ahead.
	 */
	public void thirtydayButton(final Context context, final Button dateOfDelivery_Btn, int year, int month, int day) {

		instance = Calendar.getInstance();
		instance.set(year+1900, month, day);
		instance.add(Calendar.DATE, 30);
		dateOfDelivery_Btn.setText(
				MyUtils.dateFormat("yyyy-MM-dd", instance.getTime()));
	}
}
