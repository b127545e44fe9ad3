/*
 * Formats dates as ISO year-month-day, as RFC 1123 timestamps in GMT and as GMT clock times, and
 * parses H:M:S strings into seconds. The three formatters are shared statics created once, so each
 * format method is synchronized, because a SimpleDateFormat instance must not be used by several
 * threads at once.
 */
package com.dortenia.mediacenter.core.util;

import com.dortenia.mediacenter.common.util.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 提供日期工具类
 * 
 */
public class DateUtils {
    /** 日期格式化. */
    private static DateFormat isoDateFormat = null;
    private static DateFormat rfc1123Format = null;
    private static DateFormat timeFormat = null;

    static {
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        rfc1123Format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz",
                                             Locale.US);
        rfc1123Format.setTimeZone(TimeZone.getTimeZone("GMT"));
        // In GMT, a millisecond count prints as an elapsed time: 3723000 gives 01:02:03, while 25
        // hours wraps to 01:00:00.
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public static synchronized String formatISO8601YYYYMMDD(Date date) {
        return isoDateFormat.format(date);
    }

    public static synchronized String formatRFC1123(Date date) {
        return rfc1123Format.format(date);
    }

    public static synchronized String timeToHHMMSS(long msTime) {
        return timeFormat.format(new Date(msTime));
    }

    /**
     * Example: 01:02:03.500 loses its fraction, then 1*3600 + 2*60 + 3 gives 3723. Input that
     * fails the length check, lacks exactly three parts or has a non-numeric part gives null.
     */
    public static Integer timeToSeconds(String time) {
        Integer duration = null;
        if (StringUtils.hasLength(time)) {
            // 时间可能带有毫秒部分, 如 10:53:46.000, 需要去掉
            int pos = time.indexOf(".");
            if (pos > -1) {
                time = time.substring(0, time.indexOf("."));
            }

            String[] tarray = time.split(":");
            if (tarray.length == 3) {
                try {
                    int seconds = Integer.parseInt(tarray[0]) * 60 * 60 + 
                                  Integer.parseInt(tarray[1]) * 60 +
                                  Integer.parseInt(tarray[2]);
                    duration = Integer.valueOf(seconds);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }

        return duration;
    }
}
