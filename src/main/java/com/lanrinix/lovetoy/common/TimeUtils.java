package com.lanrinix.lovetoy.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化，ctime 为毫秒时间戳
 */
public class TimeUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 今年显示 月-日，往年显示 年-月-日
     */
    public static String stampToMonthOrYear(long ctime) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(ctime);
        String pattern = now.get(Calendar.YEAR) == time.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ctime));
    }

    /**
     * 刚刚 / N分钟前 / N小时前 / N天前，30 天以上显示日期
     */
    public static String getTimeAgo(long ctime) {
        long diff = System.currentTimeMillis() - ctime;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return stampToMonthOrYear(ctime);
    }
}
