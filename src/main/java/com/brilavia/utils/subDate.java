package com.brilavia.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * date offset
 *
 */
public class subDate {
	/**
	 * @param startdate
	 * 			start date
	 * @param enddate
	 * 			end date
	 * @return long
	 * 			date interval
	 */
	public long useSubDate(String startdate,String enddate){
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	// A parse failure returns 0, the same as a same-day span.
	long result=0;
	try {
		Date d1 = df.parse(startdate);
		Date d2 = df.parse(enddate);
		long diff = d2.getTime() - d1.getTime();//这样得到的差值是毫秒级别
		// Division truncates toward zero, and an end before the start gives a negative value. A
		// 2-day gap is 172,800,000 / 86,400,000 = 2. Parsing uses the default time zone, so a span
		// over a 23-hour daylight-saving day comes out one day short.
		result = diff / (1000 * 60 * 60 * 24);
		
	} catch (Exception e) {
	}
	return result;
	}
}
