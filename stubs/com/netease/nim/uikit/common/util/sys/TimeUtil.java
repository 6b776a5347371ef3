// Stand-in for the NetEase NIM UI kit's TimeUtil (the two formatters the app calls).
package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TimeUtil {
    private TimeUtil() {
    }

    /**
     * Chat-style time of a millisecond timestamp: "HH:mm" today, "昨天 HH:mm" yesterday, "M月d日 HH:mm"
     * this year, "yyyy年M月d日 HH:mm" before. abbreviate drops the clock time for days before today.
     */
    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        Calendar now = Calendar.getInstance();
        Calendar t = Calendar.getInstance();
        t.setTimeInMillis(milliseconds);
        Calendar todayStart = (Calendar) now.clone();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        long dayMs = 24L * 3600 * 1000;
        String clock = format("HH:mm", milliseconds);
        String day;
        if (milliseconds >= todayStart.getTimeInMillis()) {
            return clock;
        } else if (milliseconds >= todayStart.getTimeInMillis() - dayMs) {
            day = "昨天";
        } else if (t.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            day = format("M月d日", milliseconds);
        } else {
            day = format("yyyy年M月d日", milliseconds);
        }
        return abbreviate ? day : day + " " + clock;
    }

    /** A duration in seconds as "X天X小时X分X秒", leading zero units left out (0 gives "0秒"). */
    public static String getRemainingTimeStr(int seconds) {
        int d = seconds / 86400;
        int h = seconds % 86400 / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (d > 0) sb.append(d).append("天");
        if (d > 0 || h > 0) sb.append(h).append("小时");
        if (d > 0 || h > 0 || m > 0) sb.append(m).append("分");
        sb.append(s).append("秒");
        return sb.toString();
    }

    private static String format(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }
}
