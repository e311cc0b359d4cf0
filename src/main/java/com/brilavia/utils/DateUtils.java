/*
 * Static helpers for an Android app, mostly turning the current time or a given date into 14-digit
 * yyyyMMddHHmmss strings and back, shifting dates by days or months, and reformatting those
 * strings for display. Most date methods build a fresh SimpleDateFormat or Calendar on each call.
 * Several route through date2String, string2Date and addDay, so a change to those three affects
 * the order-date, previous-date and parsing helpers. Unrelated helpers sit alongside: MD5 hex
 * digests of text or files, MIME lookup by extension, package and Wi-Fi queries through a Context,
 * an alert dialog, and number and period-tag arithmetic. The only mutable state is the last-click
 * timestamp read and written by the double-click guard.
 */
package com.brilavia.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 功能描述：工具类
 */
public class DateUtils {

    /**
     * 获取中国区域的日历对象
     * @return
     */
    public static Calendar getDefaultCalendar(){
        // Returns a new instance on every call, so callers may change it freely; only the locale
        // is fixed, while the time zone and the current time come from the device.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        return c;
    }

    /**
     * 将当前日期转换为string
     * @param pattern
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String nowDate2String(String pattern) {
        // A null pattern falls back to the 14-digit yyyyMMddHHmmss layout used throughout this
        // class.
        String patternFactory = pattern;
        if (patternFactory == null) {
            patternFactory = "yyyyMMddHHmmss";
        }
        // A new formatter per call keeps SimpleDateFormat, which holds mutable parsing state and
        // is not thread-safe, from being shared between callers.
        SimpleDateFormat sdf = new SimpleDateFormat(patternFactory);
        return sdf.format(new java.util.Date());
    }

    /**
     * 将date转换为string
     * @param date
     * @param pattern
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String date2String(java.util.Date date, String pattern) {
        // Same null-pattern fallback as nowDate2String; the date is formatted in the device's
        // default time zone.
        String patternFactory = pattern;
        if (patternFactory == null) {
            patternFactory = "yyyyMMddHHmmss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(patternFactory);
        return sdf.format(date);
    }

    /**
     * 将String转换为date
     * @param dateStr
     * @param pattern
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static java.util.Date string2Date(String dateStr, String pattern) {
        String patternFactory = pattern;
        /** 如果没有 pattern 使用 14 位的默认格式 */
        if (patternFactory == null) {
            patternFactory = "yyyyMMddHHmmss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(patternFactory);
        java.util.Date date = null;
        // A parse failure is only printed and leaves date as null, which is what the method then
        // returns.
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 字符串转换成Calendar
     * @param dateStr
     * @param pattern
     * @return
     */
    public static Calendar str2Calendar(String dateStr, String pattern) {
        // Combines getDefaultCalendar with string2Date, so it follows the same default pattern,
        // and the calendar is set to the parsed instant.
        Calendar calendar = DateUtils.getDefaultCalendar();
        java.util.Date date = DateUtils.string2Date(dateStr, pattern);
        calendar.setTime(date);
        return calendar;
    }

    /**
     * 字符串转换成time
     * @param dateStr
     * @param pattern
     */
    public static long str2Time(String dateStr, String pattern) {
        // Gives epoch milliseconds for the parsed string; isOver30days uses this to turn its
        // 14-digit tag into a number it can add elapsed time to.
        java.util.Date date = DateUtils.string2Date(dateStr, pattern);
        return date.getTime();
    }


    /**
     * 生成当前日期时间
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    final public static String GenerateDate() {
        // Same output as nowDate2String(null); getNextDatePeriodTag and getDatePeriodTag read the
        // year and month out of this string by character position.
        java.text.SimpleDateFormat sf = new java.text.SimpleDateFormat(
                "yyyyMMddHHmmss");
        java.util.Date date = new java.util.Date();
        String time = sf.format(date);
        return time;
    }

    /**
     * 生成7天前的日期时间
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    final public static String SevenBeforeNow() {
        java.text.SimpleDateFormat sf = new java.text.SimpleDateFormat(
                "yyyyMMddHHmmss");
        java.util.Calendar curr = java.util.Calendar.getInstance();
        // Setting DATE to a value seven lower relies on the lenient Calendar to roll over month
        // and year: on day 3 the value becomes -4, which normalizes to the 27th when the previous
        // month has 31 days.
        curr.set(java.util.Calendar.DATE, curr.get(java.util.Calendar.DATE) - 7);
        java.util.Date date = curr.getTime();
        String time = sf.format(date);
        return time;
    }

    @SuppressLint("SimpleDateFormat")
    final public static String TenBeforeNow() {
        java.text.SimpleDateFormat sf = new java.text.SimpleDateFormat(
                "yyyyMMddHHmmss");
        java.util.Calendar curr = java.util.Calendar.getInstance();
        // Moves the date back nine days, with the same lenient roll-over as SevenBeforeNow, and
        // keeps the current time of day.
        curr.set(java.util.Calendar.DATE, curr.get(java.util.Calendar.DATE) - 9);
        java.util.Date date = curr.getTime();
        String time = sf.format(date);
        return time;
    }

    @SuppressLint("SimpleDateFormat")
    final public static String BeforeNow(int days) {
        java.text.SimpleDateFormat sf = new java.text.SimpleDateFormat(
                "yyyyMMddHHmmss");
        java.util.Calendar curr = java.util.Calendar.getInstance();
        // A negative days value moves the result forward instead of back.
        curr.set(java.util.Calendar.DATE, curr.get(java.util.Calendar.DATE) - days);
        java.util.Date date = curr.getTime();
        String time = sf.format(date);
        if (!TextUtils.isEmpty(time)) {
            // Keeps only the yyyyMMdd prefix and zeroes the time part, so the result is midnight
            // of the target day; a formatted value ending in 153045 ends in 000000 instead.
            time = time.substring(0, 8) + "000000";
        }
        return time;
    }

    @SuppressLint("DefaultLocale")
    public static String getMD5Str(String str) {
        MessageDigest messageDigest = null;
        try {
            // Hashes the UTF-8 bytes of str; a missing algorithm or encoding is logged and yields
            // an empty string rather than an exception.
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            Log.e("getMD5Str1:", e.toString());
            return "";
        } catch (UnsupportedEncodingException e) {
            Log.e("getMD5Str2:", e.toString());
            return "";
        }
        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            // Each byte is masked to 0..255 and written as two hex digits, with a leading zero
            // added for one-digit values, so the 16 digest bytes give 32 characters; byte 0x0A
            // gives "0a", not "a".
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(
                        Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        // Upper-cased, while the File overload lower-cases, so the two forms of the same digest
        // differ in case.
        return md5StrBuff.toString().toUpperCase();
    }


    public static String getMD5Str(File srcFile) {
        String fileMd5 = null;
        // Returns null when the file is null or missing, or when reading or hashing fails; only a
        // complete read produces a digest.
        if (null != srcFile && srcFile.exists()) {
            int buffLength = 1024;
            MessageDigest messageDigest;
            try {
                messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.reset();

                FileInputStream fis = new FileInputStream(srcFile);
                try {
                    byte[] buffer = new byte[buffLength];
                    // Reads 1024-byte chunks until read returns -1, feeding only the bytes
                    // actually read, so the file never has to fit in memory.
                    int read = fis.read(buffer, 0, buffLength);
                    while (read > -1) {
                        messageDigest.update(buffer, 0, read);
                        read = fis.read(buffer, 0, buffLength);
                    }
                } finally {
                    // Closing in finally releases the stream even when a read throws; that
                    // exception then reaches the outer catch and fileMd5 stays null.
                    fis.close();
                }

                byte[] byteArray = messageDigest.digest();
                StringBuffer md5StrBuff = new StringBuffer();

                for (int i = 0; i < byteArray.length; i++) {
                    if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                        md5StrBuff.append("0").append(
                                Integer.toHexString(0xFF & byteArray[i]));
                    else
                        md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
                // Lower-case hex with a fixed locale, so the case mapping does not depend on the
                // device's language.
                fileMd5 = md5StrBuff.toString().toLowerCase(Locale.CHINA);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return fileMd5;
    }

    public static String addZero(String str, int len) {
        StringBuilder resultStringBuilder = new StringBuilder(str);
        while (resultStringBuilder.length() < len) {
            // insert(0, 0) inserts the int 0 as the character '0', padding on the left until len
            // is reached: ("7", 3) gives "007", and a string already at least len long comes back
            // unchanged.
            resultStringBuilder.insert(0, 0);
        }
        return resultStringBuilder.toString();
    }

    public static String getType(File file) {
        String extension = "";
        String othertype = "application/octet-stream";

        // Uses the text after the last dot, so "a.tar.gz" looks up "gz"; a name without a dot, or
        // an extension MimeTypeMap does not know, gives the generic binary type.
        int index = file.getName().lastIndexOf('.');
        if (index >= 0) {
            extension = file.getName().substring(index + 1);
            String mimeType = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(extension);
            if (mimeType != null) {
                return mimeType;
            } else {
                return othertype;
            }
        } else {
            return othertype;
        }
    }

    /**
     * 更改日期类型格式
     * @param destDate
     * @return "2013-07-07"
     */
    public static String changeDateStr(String destDate) {
        StringBuffer result = new StringBuffer();
        // Only 14-digit timestamps and 8-digit dates are reformatted, using characters 0-3, 4-5
        // and 6-7 as year, month and day and dropping any time part; any other length, empty
        // included, is returned as given, and the characters are not checked to be digits.
        if (destDate.length() == 14 || destDate.length() == 8) {
            result.append(destDate.substring(0, 4)).append("-");
            result.append(destDate.substring(4, 6)).append("-");
            result.append(destDate.substring(6, 8));
        } else {
            result.append(destDate);
        }
        return result.toString();
    }

    /**
     * 更改日期类型格式3
     * @param destDate
     * @return "2013/07/07"
     */
    public static String changeDateStr3(String destDate) {
        StringBuffer result = new StringBuffer();
        // Same length rule as changeDateStr, with slashes as separators.
        if (destDate.length() == 14 || destDate.length() == 8) {
            result.append(destDate.substring(0, 4)).append("/");
            result.append(destDate.substring(4, 6)).append("/");
            result.append(destDate.substring(6, 8));
        } else {
            result.append(destDate);
        }
        return result.toString();
    }

    /**
     * 更改日期类型格式2
     * @param destDate
     * @return "2013-07-07 13:23"
     */
    public static String changeDateStr2(String destDate) {
        StringBuffer result = new StringBuffer();
        // Accepts only the 14-digit form because hours and minutes come from characters 8-11; the
        // seconds at 12-13 are dropped, and an 8-digit date is returned unchanged.
        if (destDate.length() == 14) {
            result.append(destDate.substring(0, 4)).append("-");
            result.append(destDate.substring(4, 6)).append("-");
            result.append(destDate.substring(6, 8));
            result.append(" ");
            result.append(destDate.substring(8, 10)).append(":");
            result.append(destDate.substring(10, 12));
        } else {
            result.append(destDate);
        }
        return result.toString();
    }

    /**
     * 更改日期类型格式
     * @param destDate
     * @return "2013-07-07 13:23:16"
     */
    public static String changeDateStr4(String destDate) {
        StringBuffer result = new StringBuffer();
        // The full 14-digit form including seconds; shorter inputs, 8-digit dates included, are
        // returned as given.
        if (destDate.length() == 14) {
            result.append(destDate.substring(0, 4)).append("-");
            result.append(destDate.substring(4, 6)).append("-");
            result.append(destDate.substring(6, 8));
            result.append(" ");
            result.append(destDate.substring(8, 10)).append(":");
            result.append(destDate.substring(10, 12)).append(":");
            result.append(destDate.substring(12, 14));
        } else {
            result.append(destDate);
        }
        return result.toString();
    }

    /**
     * 是否安装了某个应用
     */
    public static boolean checkPackage(Context context, String checkName) {
        boolean result = false;
        PackageManager pm = context.getPackageManager();
        // Flag 0 asks for basic package details only, which is enough to compare package names.
        List<PackageInfo> pi = pm.getInstalledPackages(0); // PackageInfo类是包的信息
        if (pi != null) {
            // Scans every installed package without stopping at the first match; the result is
            // true when any package name equals checkName exactly.
            for (PackageInfo packageInfo : pi) {
                if (packageInfo.packageName.equals(checkName))
                    result = true;
            }
        }
        return result;
    }

    /**
     * 获取2点经纬度差
     */
    public static double getDistance(double sLat, double sLon, double eLat,
                                     double eLon, boolean isKm) {
        double distance = 0.0;
        // If any coordinate is zero or negative, the distance stays 0.0.
        if (sLat > 0 && sLon > 0 && eLat > 0 && eLon > 0) {
            if (isKm) {
                // Straight-line length of the degree differences, scaled by 100 or 100000: from
                // (30, 120) to (30.03, 120.04) the differences 0.03 and 0.04 give 0.05, so 5.0
                // when isKm and 5000.0 otherwise.
                distance = Math.sqrt(Math.abs(sLat - eLat)
                        * Math.abs(sLat - eLat)
                        + Math.abs(sLon - eLon) * Math.abs(sLon - eLon)) * 100;
            } else {
                distance = Math.sqrt(Math.abs(sLat - eLat)
                        * Math.abs(sLat - eLat)
                        + Math.abs(sLon - eLon) * Math.abs(sLon - eLon)) * 100000;
            }
        }
        return distance;
    }

    /**
     * 切换设备的wifi开关
     */
    public static void switchWiFi(Context context, boolean open) {
        WifiManager wm = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // setWifiEnabled is called only when the requested state differs from the current one, so
        // repeated calls with the same value do nothing.
        boolean isEnabled = wm.isWifiEnabled();
        if (open == true && isEnabled == false)
            wm.setWifiEnabled(true);
        else if (open == false && isEnabled == true)
            wm.setWifiEnabled(false);
    }

    /**
     * 判断Wi-Fi是否打开
     *  Wifi的开关状态有5种：WIFI_STATE_ENABLED,WIFI_STATE_ENABLING,WIFI_STATE_DISABLED,WIFI_STATE_DISABLING,WIFI_STATE_UNKNOWN(未知状态)，这里判断一下：
     *
     */
    public static boolean isWifiEnabled(Context context) {
        boolean result = false;
        WifiManager wm = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        int state = wm.getWifiState();
        // ENABLING counts as on, so this can return true before the radio has finished starting;
        // DISABLING, DISABLED and UNKNOWN give false.
        if(state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_ENABLING) {
            result = true;
        }
        return result;
    }

    /**
     * 获取版本名称
     */
    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        // "err" is what callers see when the app's own package lookup throws
        // NameNotFoundException.
        String versionName = "err";

        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName=info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getNowDate() {
        // Same yyyyMMddHHmmss output as GenerateDate; the first-day-of-week setting below does not
        // change the formatted value.
        SimpleDateFormat dateForm = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        Calendar calendar=Calendar.getInstance(Locale.CHINA);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        //当前时间的毫秒值
        calendar.setTimeInMillis(System.currentTimeMillis());
        String nowDate = dateForm.format(calendar.getTime());
        // Also prints the result to standard output on every call.
        System.out.println("今天时间:" + dateForm.format(calendar.getTime()));
        return nowDate;
    }

    /**
     * 弹dialog
     */
    public static void showAlterDialog(Context context, String title, String msg, DialogInterface.OnClickListener setPositiveButton, DialogInterface.OnClickListener setNegativeButton){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        // Both button labels are fixed and only the listeners vary; a null listener leaves the
        // button to simply dismiss the dialog.
        builder.setPositiveButton("无情离开", setPositiveButton);
        builder.setNegativeButton("留在此页", setNegativeButton);
        builder.create().show();
    }

    /**
     * 整数取整和取余
     * @param totla
     * @param unit
     * @return
     */
    public static int[] getStandardNum(int totla, int unit) {
        // Splits a total into whole units and a remainder by integer division, so (25, 12) gives
        // {2, 1}; unit 0 throws ArithmeticException, and a negative total gives a negative
        // remainder.
        int[] num = {totla/unit, totla%unit};
        return num;
    }
    /**
     * 将受取箱数和散单表记数转换成散单数
     * @param box
     * @param cell
     * @param unit
     * @return
     */
    public static int getStandardNum(int box, int cell, int unit) {
        // Inverse of the two-argument overload: (2, 1, 12) gives 25.
        return (box*unit+cell);
    }
    /**
     * 获取addDay天后的订货日期
     * @param calendar
     * @param addDay
     * @return
     */
    public static String[] getOrderDate(Calendar calendar, int addDay) {
        // Works on a clone, so the caller's calendar keeps its time.
        Calendar calendar1 = (Calendar) calendar.clone();
        String[] orderDate = new String[2];
        calendar1.add(Calendar.DATE, addDay);
        java.util.Date date = calendar1.getTime();
        String showDate = date2String(date, "MM-dd");
        // Digits are not pattern letters in SimpleDateFormat, so the trailing 000000 is copied
        // literally, giving the day at midnight in 14-digit form; index 0 holds the short MM-dd
        // label.
        String saveDate = date2String(date, "yyyyMMdd000000");
        orderDate[0] = showDate;
        orderDate[1] = saveDate;
        return orderDate;
    }
    /**
     * 获取订货日期
     * @param addDay
     * @return
     */
    public static String[] getOrderDate(int addDay) {
        // Starts from the current time, so addDay 0 is today and 1 is tomorrow.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        return getOrderDate(calendar, addDay);
    }


    /**
     * 把日期加addDay
     * @return
     */
    public static java.util.Date addDay(int addDay) {
        // Starts from the current time in a China-locale calendar; a negative addDay gives a past
        // date.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        return addDay(calendar, addDay);
    }


    /**
     * 把日期加addDay
     * @return
     */
    public static java.util.Date addDay(Calendar calendar, int addDay) {
        // The clone leaves the argument unchanged; adding to DATE carries into month and year, so
        // -1 on the first of a month gives the previous month's last day.
        Calendar calendar1 = (Calendar) calendar.clone();
        calendar1.add(Calendar.DATE, addDay);
        return calendar1.getTime();
    }
    /**
     * 获取2天前的date和1天前的date
     * @param calendar
     * @param pattern
     * @return
     */
    public static String[] getPreDate(Calendar calendar, String pattern) {
        // Index 0 is one day before the calendar's date and index 1 two days before, both
        // formatted with pattern; a null pattern falls back to 14 digits through date2String.
        String[] orderDate = new String[2];
        java.util.Date pre = addDay(calendar, -1);
        java.util.Date pre2 = addDay(calendar, -2);
        String preStr = date2String(pre, pattern);
        String pre2Str = date2String(pre2, pattern);
        orderDate[0] = preStr;
        orderDate[1] = pre2Str;
        return orderDate;
    }
    /**
     * 获取2天前的date和1天前的date
     * @param pattern
     * @return
     */
    public static String[] getPreDate(String pattern) {
        return getPreDate(DateUtils.getDefaultCalendar(), pattern);
    }

    public static String[] getPreDateDD(Calendar calendar) {
        String[] orderDate = new String[2];
        java.util.Date pre = addDay(calendar, -1);
        java.util.Date pre2 = addDay(calendar, -2);
        // Same as getPreDate but with only the two-digit day of month, so across a month boundary
        // the pair reads, for example, "01" then "31".
        String preStr = date2String(pre, "dd");
        String pre2Str = date2String(pre2, "dd");
        orderDate[0] = preStr;
        orderDate[1] = pre2Str;
        return orderDate;
    }


    public static String[] getPreWeekDate(Calendar calendar, String pattern) {
        String[] orderDate = new String[2];
        // addDay with 0 still works on a clone, so index 0 is the calendar's own date and index 1
        // is seven days earlier.
        java.util.Date pre = addDay(calendar, 0);
        java.util.Date pre2 = addDay(calendar, -7);
        String preStr = date2String(pre, pattern);
        String pre2Str = date2String(pre2, pattern);
        orderDate[0] = preStr;
        orderDate[1] = pre2Str;
        return orderDate;
    }
    /**
     * 获取当天的date和7天前的date
     * @param pattern
     * @return
     */
    public static String[] getPreWeekDate(String pattern) {
        return getPreWeekDate(DateUtils.getDefaultCalendar(), pattern);
    }


    public static long testStart() {
        // Wall-clock milliseconds; pass this value to testEnd to get the elapsed time, which
        // changes with the system clock if it is reset in between.
        long start = System.currentTimeMillis();
        return start;
    }

    public static long testEnd(long start) {
        long end = System.currentTimeMillis();
        // Difference from the value testStart returned; a clock set backwards in between gives a
        // negative result.
        return (end-start);
    }

    /**
     * 返回日期的前一天或者后一天日期
     * @param beforeDate 输入日期
     * @param num 天数
     * @param format 格式
     * @return 返回后的日期
     */
    @SuppressLint("SimpleDateFormat")
    public static String getLastDate(String beforeDate,int num,String format) {
        // format must parse beforeDate and, once hyphens are removed, start with yyyyMMdd, because
        // the result is cut from its first eight characters; a parse failure is only printed.
        SimpleDateFormat formatDate = new SimpleDateFormat(format);
        Calendar c=Calendar.getInstance();
        Date date=null;
        try {
            date = formatDate.parse(beforeDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTimeInMillis(date.getTime());
        c.add(Calendar.DATE, num);
        Date date2=new Date(c.getTimeInMillis());
        // Removing hyphens turns yyyy-MM-dd output into eight digits, which the return line splits
        // 4 + 2 + 2 and joins with year, month and day suffix characters.
        String lastDate = formatDate.format(date2).replace("-", "");

        return lastDate.substring(0,4)+"年"+lastDate.substring(4,6)+"月"+lastDate.substring(6,8)+"日";
    }



    /**
     * 返回日期的前一天或者后一天日期
     * @param beforeDate 输入日期
     * @param num 天数
     * @return 返回后的日期
     */
    @SuppressLint("SimpleDateFormat")
    public static String getLastDate2(String beforeDate, int num) {
        // Fixed yyyyMMdd on both input and output; Calendar.add carries into month and year, so
        // num 1 on a year's last day gives the next year's first, and the result is rendered with
        // hyphens.
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMMdd");
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            date = formatDate.parse(beforeDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTimeInMillis(date.getTime());
        c.add(Calendar.DATE, num);
        Date date2 = new Date(c.getTimeInMillis());
        String lastDate = formatDate.format(date2).replace("-", "");

        return lastDate.substring(0, 4) + "-" + lastDate.substring(4, 6) + "-" + lastDate.substring(6, 8);
    }

    /**
     * 返回日期的前一天或者后一天日期
     * @param beforeDate 输入日期
     * @param num 天数
     * @param format 格式
     * @return 返回后的日期
     */
    @SuppressLint("SimpleDateFormat")
    public static String getLastDate3(String beforeDate,int num,String format) {
        // Like getLastDate, but returns the shifted date in the caller's format with any hyphens
        // removed and no further slicing.
        SimpleDateFormat formatDate = new SimpleDateFormat(format);
        Calendar c=Calendar.getInstance();
        Date date=null;
        try {
            date = formatDate.parse(beforeDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTimeInMillis(date.getTime());
        c.add(Calendar.DATE, num);
        Date date2=new Date(c.getTimeInMillis());
        String lastDate = formatDate.format(date2).replace("-", "");

        return lastDate;
    }

    /**
     * Time of the last accepted click, shared by every caller of isFastDoubleClick in the process;
     * it starts at 0.
     */
    private static long lastClickTime;
    /**
     * 连续短时间提交判断
     * @return true：连续快速提交
     *         false：第一次提交
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Only a gap strictly between 0 and 800 ms counts as a repeat, and then lastClickTime is
        // not updated, so the window runs from the last accepted click: accepted at 1000, a click
        // at 1500 is rejected and one at 1900 accepted. A clock set backwards gives a negative
        // gap, which is accepted.
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isNumeric(String str){
        // Walks from the end and accepts only ASCII 48-57, the digits 0 to 9, so signs, decimal
        // points and spaces fail, and an empty string returns true.
        for (int i = str.length();--i>=0;){
            int chr=str.charAt(i);
            if (chr<48 || chr>57) return false;
        }
        return true;
    }

    /**
     *
     * @param date14
     * @param datetag   yyyyMMddHHmmss
     * @param runtime
     * @return
     */
    public static boolean isOver30days(String date14, String datetag, String runtime){
        // Both tags must be 14 characters after trimming and runtime must be non-empty, otherwise
        // the answer is false; a non-numeric runtime throws NumberFormatException.
        if (TextUtils.isEmpty(date14) || 14 != date14.trim().length() ||
                TextUtils.isEmpty(datetag) || 14 != datetag.trim().length() ||
                TextUtils.isEmpty(runtime)){
            return false;
        }

        // runtime is read as an elapsedRealtime reading; the milliseconds since then are added to
        // datetag's time, so the estimate of now follows time since boot rather than the wall
        // clock. Runtime 5000 with elapsedRealtime at 86405000 gives 86400000, one day past
        // datetag.
        long runtimel=Long.valueOf(runtime);
        long nowtimel=SystemClock.elapsedRealtime();
        long dtime=nowtimel-runtimel;
        long timetagl=DateUtils.str2Time(datetag, "yyyyMMddHHmmss");
        // A zero or negative gap, as when a reboot restarts elapsedRealtime, returns false.
        if (dtime>0){
            timetagl = timetagl + dtime;
            Date date = new Date(timetagl);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.DATE, -30);
            java.text.SimpleDateFormat sf = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
            String bf30 = sf.format(cal.getTime());
            Log.i("isOver30days", "bf30:" + bf30);
            // Plain string comparison works because both values are 14-digit yyyyMMddHHmmss
            // strings, so true means date14 lies more than 30 days before the estimated now.
            if (date14.compareTo(bf30) < 0){
                return true;
            }
        }

        return false;
    }

    public static String jsonString(String s){
        char[] temp = s.toCharArray();
        int n = temp.length;
        // For each ':' followed by '"', scans forward and turns every '"' not followed by ',' or
        // '}' into the full-width ” character, stopping at the first quote that is followed by
        // one: {"a":"x"y"} becomes {"a":"x”y"}, so inner quotes no longer end the value.
        for(int i = 0; i<n; i++){
            if(temp[i] == ':' && temp[i+1] =='"'){
                for(int j = i+2; j<n; j++){
                    if(temp[j] == '"'){
                        if(temp[j+1] ==',' || temp[j+1] =='}'){
                            break;
                        }else{
                            temp[j] ='”';
                        }
                    }
                }
            }
        }
        return new String(temp);
    }

    /**
     * Start months of the four quarters and the two half-years, as strings, indexed by
     * getNextPeriod and getPeriod.
     */
    private final static String[] Period4 = { "1", "4", "7", "10" };
    private final static String[] Period2 = { "1", "7" };

    /**
     * 获取下一个记账时间段标记
     * @param period 时间段跨度(1-1个月，3-3个月，6-6个月)
     * @param separator
     * @return 01.1（1为跨度1个月等）
     */
    public static String getNextDatePeriodTag(int period, String separator) {
        String now = DateUtils.GenerateDate();
        // The month comes from characters 4-5 of the current 14-digit time and the two-digit year
        // from characters 2-3; a blank separator becomes '.', and any other is trimmed.
        int month = Integer.valueOf(now.substring(4, 6));
        // 分辩符
        String s = TextUtils.isEmpty(separator) ? "." : separator.trim();
        String yearTag = now.substring(2, 4);
        String monthTag = getNextPeriod(month, period);
        // 进入下一年时
        if ((month > 6 && 6 == period) || (month > 9 && 3 == period) || (12 == month && 1 == period)) {
            String nextyear = String
                    .valueOf(Integer.valueOf(yearTag).intValue() + 1);
            yearTag = nextyear;
        }
        return yearTag + s + monthTag;
    }

    private static String getNextPeriod(int month, int period) {
        if (1 == period) {
            // The next month wraps 12 to 1, and the quarter and half indices add one and wrap with
            // % 4 and % 2; any other period gives "1", for which the caller does not change the
            // year.
            return String.valueOf(month % 12 + 1);
        } else if (3 == period) {
            // 3个月1个跨度，第几季
            return Period4[((month-1)/3+1)%4];
        } else if (6 == period) {
            // 6个月一个跨度
            return Period2[((month-1)/6+1)%2];
        } else {
            return "1";
        }
    }


    /**
     * Tag of the period containing now rather than the next one, with the same year and separator
     * handling and no year change.
     */
    public static String getDatePeriodTag(int period, String separator) {
        String now = DateUtils.GenerateDate();
        int month = Integer.valueOf(now.substring(4, 6));
        // 分辩符
        String s = TextUtils.isEmpty(separator) ? "." : separator.trim();
        String yearTag = now.substring(2, 4);
        String monthTag = getPeriod(month, period);
        return yearTag + s + monthTag;
    }

    private static String getPeriod(int month, int period) {
        if (1 == period) {
            // Monthly tags are the month number without padding; month 5 with period 3 uses index
            // 4/3 = 1, giving "4", and with period 6 index 0, giving "1".
            return String.valueOf(Integer.valueOf(month));
        } else if (3 == period) {
            // 3个月1个跨度，第几季
            return Period4[(month-1)/3];
        } else if (6 == period) {
            // 6个月一个跨度
            return Period2[(month-1)/6];
        } else {
            return "1";
        }
    }

    /**
     * 返回当前系统时间向前退指定月后的日期字符串<br>
     *
     * @param month
     *            月数(如：1,2,-1,-2)
     * @return (当前日期-月数)的日期字符串<br>
     *         格式：yyyy-MM-dd HH:mm:ss
     */
    final public static String BeforeNowByMonth(int month) {
        java.text.SimpleDateFormat sf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Calendar curr = java.util.Calendar.getInstance();
        curr.setTime(new Date());
        // Calendar.add keeps the day of month when it can and clamps it to the target month's
        // length, so the 31st minus one month may land on the 30th; a negative month moves
        // forward.
        curr.add(java.util.Calendar.MONTH, 0 - month);
        java.util.Date date = curr.getTime();
        String time = sf.format(date);
        return time;
    }

    /**
     * 返回当前系统时间向后推指定月后的日期字符串<br>
     *
     * @param month
     *            月数(如：1,2,-1,-2)
     * @return (当前日期+月数)的日期字符串<br>
     *         格式：yyyy-MM-dd HH:mm:ss
     */
    final public static String AfterNowByMonth(int month) {
        java.text.SimpleDateFormat sf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Calendar curr = java.util.Calendar.getInstance();
        curr.setTime(new Date());
        // Same as BeforeNowByMonth with the sign reversed.
        curr.add(java.util.Calendar.MONTH, month);
        java.util.Date date = curr.getTime();
        String time = sf.format(date);
        return time;
    }

    /**
     * 返回指定日期向后推指定月后的日期字符串<br>
     *
     * @param beginDate
     *            起始日期
     * @param month
     *            月数(如：1,2,-1,-2)
     * @return (起始日期+月数)的日期字符串<br>
     *         格式：yyyy-MM-dd HH:mm:ss
     */
    final public static String AfterNowByMonth(Date beginDate, int month) {
        java.text.SimpleDateFormat sf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Calendar curr = java.util.Calendar.getInstance();
        // Starts from beginDate instead of now; only the calendar is moved.
        curr.setTime(beginDate);
        curr.add(java.util.Calendar.MONTH, month);
        java.util.Date date = curr.getTime();
        String time = sf.format(date);
        return time;
    }

    /**
     * 返回当前年月字符串<br>
     * @return 当前年月<br>
     *         格式：yyyy-MM
     */
    final public static String currentMonth() {
        // Year and month only, matching the first seven characters of the yyyy-MM-dd HH:mm:ss
        // strings above.
        java.text.SimpleDateFormat sf = new java.text.SimpleDateFormat("yyyy-MM");
        java.util.Calendar curr = java.util.Calendar.getInstance();
        curr.setTime(new Date());
        java.util.Date date = curr.getTime();
        String time = sf.format(date);
        return time;
    }

    /**
     * 日期是否在本周
     * @param updTime
     * @return
     */
    public static boolean isThisWeek(Date updTime){
        boolean thisWeek = false;
        if (updTime != null) {
            Calendar curr = Calendar.getInstance();
            curr.setFirstDayOfWeek(Calendar.MONDAY);
            curr.setTime(new Date());
            // DAY_OF_WEEK runs from Sunday 1 to Saturday 7 whatever the first-day setting, so 2 -
            // day steps back to Monday (Wednesday 4 moves -2) and Sunday moves -6 to the Monday
            // before.
            int day = curr.get(Calendar.DAY_OF_WEEK);
            if(day > 1) {
                curr.add(Calendar.DAY_OF_YEAR, 2-day);
            }else {
                curr.add(Calendar.DAY_OF_YEAR, -6);

            }
            Date firstDay = curr.getTime();
            // firstDay keeps the current time of day, so the test is against that moment on
            // Monday, and any later time, future ones included, counts as this week; null gives
            // false.
            if (firstDay.before(updTime)) {
                thisWeek = true;
            }
        }
        return thisWeek;
    }

    /**
     * 返回两个日期之间按指定单位的差值
     * @param timeInterval y:年 q:季度 m:月 w:周 d:日 h:小时 mn:分钟 s:秒 其他:毫秒
     * @param date1
     * @param date2
     * @return
     */
    public static long DateDiff(String timeInterval, Date date1, Date date2){
        long timeDiff = 0;
        // Subtracting calendar years ignores month and day, so two dates a day apart across New
        // Year differ by 1; every branch returns an absolute value, so argument order does not
        // matter.
        if (timeInterval.equals("y")) {
            Calendar c = Calendar.getInstance();
            c.setTime(date1);
            timeDiff = timeDiff + c.get(Calendar.YEAR);
            c.setTime(date2);
            timeDiff = timeDiff - c.get(Calendar.YEAR);
            timeDiff = Math.abs(timeDiff);
        } else if (timeInterval.equals("q")) {

            // 年份差
            Calendar c = Calendar.getInstance();
            c.setTime(date1);
            // Quarters are year * 4 plus the zero-based month / 3: month index 10 in year Y+1
            // against month index 1 in year Y gives 4 + 3 - 0 = 7.
            timeDiff = timeDiff + c.get(Calendar.YEAR) * 4;

            c.setTime(date2);
            timeDiff = timeDiff - c.get(Calendar.YEAR) * 4;

            // 季度差
            c.setTime(date1);
            timeDiff = timeDiff + c.get(Calendar.MONTH) / 3;

            c.setTime(date2);
            timeDiff = timeDiff - c.get(Calendar.MONTH) / 3;
            timeDiff = Math.abs(timeDiff);
        } else if (timeInterval.equals("m")) {
            // 年份差
            Calendar c = Calendar.getInstance();
            c.setTime(date1);
            // Months are year * 12 plus the zero-based month, so only calendar months count, and
            // the last and first day of adjacent months differ by 1.
            timeDiff = timeDiff + c.get(Calendar.YEAR) * 12;

            c.setTime(date2);
            timeDiff = timeDiff - c.get(Calendar.YEAR) * 12;

            // 月份差
            c.setTime(date1);
            timeDiff = timeDiff + c.get(Calendar.MONTH);

            c.setTime(date2);
            timeDiff = timeDiff - c.get(Calendar.MONTH);
            timeDiff = Math.abs(timeDiff);
        } else if (timeInterval.equals("w")) {
            // 年份差
            Calendar c = Calendar.getInstance();
            c.setTime(date1);
            // Weeks are 52 per year plus WEEK_OF_YEAR, which follows the default locale's week
            // rules, so results near the turn of a year can be off when a year has a 53rd week.
            timeDiff = timeDiff + c.get(Calendar.YEAR) * 52;

            c.setTime(date2);
            timeDiff = timeDiff - c.get(Calendar.YEAR) * 52;

            // 周差
            c.setTime(date1);
            timeDiff = timeDiff + c.get(Calendar.WEEK_OF_YEAR);

            c.setTime(date2);
            timeDiff = timeDiff - c.get(Calendar.WEEK_OF_YEAR);
            timeDiff = Math.abs(timeDiff);
        } else if (timeInterval.equals("d")) {
            // Each date's epoch milliseconds are truncated to whole units before subtracting, so
            // this counts unit boundaries crossed in UTC: 23:59:59 and 00:00:01 on the next UTC
            // day give 1 day, while two times 23 hours apart within one UTC day give 0.
            long time = date1.getTime() / 1000 / 60 / 60 / 24;
            timeDiff = timeDiff + time;
            time = date2.getTime() / 1000 / 60 / 60 / 24;
            timeDiff = timeDiff - time;
            timeDiff = Math.abs(timeDiff);
        } else if (timeInterval.equals("h")) {
            long time = date1.getTime() / 1000 / 60 / 60;
            timeDiff = timeDiff + time;
            time = date2.getTime() / 1000 / 60 / 60;
            timeDiff = timeDiff - time;
            timeDiff = Math.abs(timeDiff);
        } else if (timeInterval.equals("mn")) {
            long time = date1.getTime() / 1000 / 60;
            timeDiff = timeDiff + time;
            time = date2.getTime() / 1000 / 60;
            timeDiff = timeDiff - time;
            timeDiff = Math.abs(timeDiff);
        } else if (timeInterval.equals("s")) {
            long time = date1.getTime() / 1000;
            timeDiff = timeDiff + time;
            time = date2.getTime() / 1000;
            timeDiff = timeDiff - time;
            timeDiff = Math.abs(timeDiff);
        } else {
            // Any other code gives the millisecond gap; a null timeInterval throws
            // NullPointerException at the first equals call.
            timeDiff = Math.abs(date1.getTime() - date2.getTime());
        }
        return timeDiff;
    }

    /**
     * 生成缩略年月数据  例如：15.2
     * @return
     */
    public static String getAbbreviatedYearMonth(int offsetMonth) {
        String dateStr = BeforeNowByMonth(offsetMonth);
        // Reads the two-digit year at characters 2-3 and the month at characters 5-6 of the
        // yyyy-MM-dd HH:mm:ss string from offsetMonth months back; Integer.valueOf drops leading
        // zeros, so month 02 becomes 2.
        int year = Integer.valueOf(dateStr.substring(2, 4));
        if (year <= 0) {
            year = 0;
        }
        int month = Integer.valueOf(dateStr.substring(5, 7));
        // Values outside 1 to 12 are replaced by 0 rather than rejected.
        if (month <= 0 || month >=13) {
            month = 0;
        }
        return new StringBuffer().append(year).append(".").append(month).toString();
    }

}
