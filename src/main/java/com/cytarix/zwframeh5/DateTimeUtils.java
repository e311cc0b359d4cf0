/*
 * Parses server date strings by trying three fixed patterns, from most to least detailed, and
 * returns the first result or null.
 */
package com.cytarix.zwframeh5;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间工具
 */
public class DateTimeUtils {

    /**
     * 服务器日期的格式，依次尝试（年月日时分秒、年月日时分、年月日）
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * 字符串转日期
     *
     * @param strDate 日期字符串
     * @return 日期，无法解析时返回null
     */
    public static Date StringToDate(String strDate) {
        if (strDate == null || strDate.trim().length() == 0) {
            return null;
        }
        String text = strDate.trim();
        for (String pattern : PATTERNS) {
            try {
                // A new formatter is built for each attempt because SimpleDateFormat is not
                // thread-safe. It uses the default locale and time zone.
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                // Strict parsing rejects out-of-range fields such as month 13 instead of rolling
                // them over.
                format.setLenient(false);
                // A date-only string fails the first two patterns and matches the third. parse
                // need not consume the whole text, so trailing characters after a matched prefix
                // are ignored.
                return format.parse(text);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }
}
