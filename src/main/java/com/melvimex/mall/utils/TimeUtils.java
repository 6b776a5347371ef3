/*
 * Static helpers that turn timestamps, date strings and durations into display text, compare dates
 * against the current clock, and animate numbers into a TextView. Several timestamp-string helpers
 * share one rule: a 13-character string is read as milliseconds, and any other length as seconds,
 * scaled by 1000 either by multiplying or by appending three zeros. Date strings are parsed in the
 * default time zone with a new SimpleDateFormat per call, except in getConstellation, which uses
 * the shared static formatter. Every method that parses a date string catches ParseException and
 * prints it instead of rethrowing.
 */
package com.melvimex.mall.utils;

import android.animation.ValueAnimator;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    /**
     * Despite the name, this holds milliseconds in a day: 1000 * 60 * 60 * 24 = 86,400,000.
     */
    public static long seconds_of_1day_long = 1000 * 60 * 60 * 24;
    private static final int seconds_of_1minute = 60;
    private static final int seconds_of_30minutes = 30 * 60;
    private static final int seconds_of_1hour = 60 * 60;
    private static final int seconds_of_1day = 24 * 60 * 60;
    private static final int seconds_of_15days = seconds_of_1day * 15;
    /**
     * A month counts as 30 days here, so the derived half year is 180 days and the year is 360
     * days, or 31,104,000 seconds.
     */
    private static final int seconds_of_30days = seconds_of_1day * 30;
    private static final int seconds_of_6months = seconds_of_30days * 6;
    private static final int seconds_of_1year = seconds_of_30days * 12;
    /**
     * Shared by every getConstellation call. Its MM-dd pattern carries no year, so all parsed
     * values fall in the same default year and compare purely as days within it.
     */
    static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");

    public static String FORMAT1 = "yyyy-MM-dd";

    /**
     * Takes milliseconds and truncates to whole seconds. For example, 3,725,000 ms gives 3725 s,
     * 62 min and 1 h, so the hour branch prints " 1:02:05", because the %2d hour field pads with a
     * space. 125,000 ms prints "02:05". Hours do not wrap at 24.
     */
    public static String formatDuration(int duration) {
        int allSeconds = duration / 1000;
        int allMinutes = allSeconds / 60;
        int allHours = allMinutes / 60;

        int minutes = allMinutes % 60;
        int seconds = allSeconds % 60;
        if (allHours != 0) {
            return String.format("%2d:%02d:%02d", allHours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    /**
     * 时间戳10位的，转换成毫秒的时间戳
     */
    public static String getTimeSDF(String ts) {
        // Appending three zeros multiplies a seconds timestamp by 1000 as text, so the input must
        // be in seconds.
        ts = ts + "000";
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String times = sdf.format(new Date(Long.parseLong(ts)));
        return times;
    }

    /**
     * 时间比较
     */
    public static boolean compareDate(long oldTime, int minute) {
        // True only when strictly more than the given minutes have passed since oldTime, in
        // milliseconds. For minute = 5 the threshold is 300,000 ms, and exactly 300,000 returns
        // false.
        return System.currentTimeMillis() - oldTime > minute * 60 * 1000;
    }

    /**
     * 判断有效期，今天和后一天在一起比较
     * 早，返回true 晚，返回false
     *
     * @param agoDate 日期字符串（2013-02-07）
     */
    public static boolean compareDate(String agoDate, String FORMAT1) {
        // A missing date counts as still valid.
        if (TextUtils.isEmpty(agoDate)) {
            return true;
        }
        // The FORMAT1 parameter hides the static field of the same name, so the caller's pattern
        // is the one used.
        SimpleDateFormat format = new SimpleDateFormat(FORMAT1);
        Date ago = null;
        try {
            ago = format.parse(agoDate);
            Date now = new Date(System.currentTimeMillis());
            // With yyyy-MM-dd the parsed date is the midnight that starts that day, so the result
            // turns false from that midnight on, not at the day's end.
            if (now.before(ago)) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An unparseable date is treated as already past.
        return false;
    }

    /**
     * 时间比较
     *
     * @param endDate 后一天your finish time
     * @param nowDate 前一天your start time
     * @param format  yyyy-MM-dd 或者 yyyy-MM-dd HH:mm
     */
    public boolean compareDate(String endDate, String nowDate, String format) {
        // Not static, so it needs a TimeUtils instance. It returns true only when endDate is
        // strictly earlier than nowDate; equal or later dates and parse failures give false.
        SimpleDateFormat df = new SimpleDateFormat(format);
        Date dt1 = null;
        try {
            dt1 = df.parse(endDate);
            Date dt2 = df.parse(nowDate);
            if (dt1.before(dt2)) {
                return true;
            } else if (dt1.after(dt2)) {
                return false;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 剩余时间
     *
     * @param endDate finish time
     * @return 剩余时间
     */
    public static long getCutTime(String endDate) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formatting now and parsing it back drops the milliseconds, so the difference comes out
        // as whole seconds expressed in ms. It stays positive while endDate is in the future.
        String dt = df.format(new Date(System.currentTimeMillis()));//当前日期
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = df.parse(dt);
            dt2 = df.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt2.getTime() - dt1.getTime();
    }

    /**
     * 两个时间之间的时长
     */
    public static long getCutTime(String satrtTime, String endTime) {
        // Returns endTime minus startTime in milliseconds, negative when endTime comes first; both
        // strings must match yyyy-MM-dd HH:mm:ss.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = df.parse(satrtTime);
            dt2 = df.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt2.getTime() - dt1.getTime();
    }

    /**
     * 根据时间戳获取描述性时间，如3分钟前，1天前
     *
     * @param timestamp 时间戳，10位（秒）或13位（毫秒）
     * @return 时间差
     */
    public static String getTimeRange(String timestamp) {
        Date then = null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date(System.currentTimeMillis());
        // Round-tripping both now and the timestamp through this seconds-precision format
        // truncates them to whole seconds before they are subtracted.
        String dt = df.format(now);
        try {
            now = df.parse(dt);
            Date date;
            // Any length other than 13 is read as seconds through Integer.parseInt and multiplied
            // by 1000L.
            if (timestamp.length() != 13) {
                date = new Date(Integer.parseInt(timestamp) * 1000L);
            } else {
                date = new Date(Long.parseLong(timestamp));
            }
            String sd = df.format(date);
            then = df.parse(sd);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // range is in seconds. A future timestamp gives a negative range and so lands in the
        // first, just-now bucket. For example, 7300 is at least an hour but under a day, giving
        // 7300 / 3600 = 2 hours ago.
        int range = (int) ((now.getTime() - then.getTime()) / 1000);
        if (range < seconds_of_1minute) {
            return "刚刚";
        } else if (range < seconds_of_1hour) {
            return (range / (seconds_of_1minute)) + "分钟前";
        } else if (range < seconds_of_1day) {
            return (range / (seconds_of_1hour)) + "小时前";
        } else if (range < seconds_of_15days) {
            return (range / (seconds_of_1day)) + "天前";
        } else {
            // From 15 days on, the absolute date and minute are shown instead; seconds timestamps
            // are scaled by appending three zeros.
            if (timestamp.length() != 13) {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(timestamp + "000")));
            }

            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(String.valueOf(timestamp))));
        }

    }


    //根据总秒数来显示时长
    public static String getElapsedTime(long length) {
        // length is in seconds. For example, 3725 gives 1 hour with 125 left over, then 2 minutes
        // and 5 seconds. Hours and minutes are written only when non-zero but seconds always are,
        // so 3600 becomes 1 hour followed by 0 seconds.
        long hours = length / 3600;
        long hoursRemain = length % 3600;

        long minutes = hoursRemain / 60;
        long seconds = hoursRemain % 60;

        StringBuilder time = new StringBuilder();

        if (hours > 0) {
            time.append(hours + "小时");
        }
        if (minutes > 0) {
            time.append(minutes + "分钟");
        }
        time.append(seconds + "秒");
        return time.toString();

    }

    public static int getUrlLOng(String media_url) {
        // prepare() blocks until the source at media_url is loaded, and getDuration reports
        // milliseconds. The finally block releases the player on both paths, and an IOException
        // yields 0.
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(media_url);
            mp.prepare();
            return mp.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mp.release();
        }
        return 0;
    }

    public static void startIntRun(TextView textView, int value) {
        final TextView show = textView;
        // Counts from 0 up to value over 3000 ms and writes each animated integer into the
        // TextView as plain text.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, value);
        valueAnimator.setDuration(3000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setShowText(show, animation.getAnimatedValue().toString());
                animation.getAnimatedFraction();
            }
        });

        valueAnimator.start();
    }

    public static void startFloatRun(TextView textView, float value) {
        final TextView show = textView;
        // Like startIntRun but with floats, so intermediate frames show Float.toString text with
        // decimals, such as 12.5.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, value);
        valueAnimator.setDuration(3000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setShowText(show, animation.getAnimatedValue().toString());
            }
        });

        valueAnimator.start();

    }

    private static void setShowText(TextView textView, String value) {
        textView.setText(value);
    }

    public static long getTimeMills(String time) {
        // Expects yyyy-MM-dd HH:mm. On a parse failure date keeps its new Date() value, so the
        // current time is returned.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date();
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    public static String getActiveTime(long startTime, long endTime) {
        String time;
        SimpleDateFormat format;
        format = new SimpleDateFormat("yyyy.MM.dd");
        SimpleDateFormat format2 = new SimpleDateFormat("-MM.dd");
        // Both arguments are in seconds. The start date is shown as year.month.day, followed by a
        // dash, only the end's month.day, and a fixed suffix; the end year never appears.
        time = format.format(new Date(startTime * 1000L));
        time += format2.format(new Date(endTime * 1000L));
        time += " 实时更新";
        return time;
    }

    public static String getTimeDate(long time) {
        SimpleDateFormat format;
        // Unlike getActiveTime, this and getTimeDateMills take milliseconds.
        format = new SimpleDateFormat("MM-dd HH:mm");
        return format.format(new Date(time));
    }

    public static String getTimeDateMills(long time) {
        SimpleDateFormat format;
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(new Date(time));
    }

    public static Long getTimeMillsByDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        // Calendar months are 0-based, so month 0 is January; the hour, minute and second are then
        // set to midnight in the default time zone.
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DATE, day);

        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis();
    }

    //据日期获取星座
    public static String getConstellation(String month, String day) {
        String d;
        try {
            d = month + "-" + day;
            // Each sign covers a half-open start-inclusive, end-exclusive range of the year. Dates
            // from 12-21 through 01-19 match no range and fall to the final else, and an
            // unparseable month or day returns an empty string.
            long time = simpleDateFormat.parse(d).getTime();
            if (time >= simpleDateFormat.parse("03-21").getTime() && time < simpleDateFormat.parse("04-20").getTime()) {
                return "白羊座";
            }
            if (time >= simpleDateFormat.parse("04-20").getTime() && time < simpleDateFormat.parse("05-21").getTime()) {
                return "金牛座";
            }
            if (time >= simpleDateFormat.parse("05-21").getTime() && time < simpleDateFormat.parse("06-22").getTime()) {
                return "双子座";
            }
            if (time >= simpleDateFormat.parse("06-22").getTime() && time < simpleDateFormat.parse("07-23").getTime()) {
                return "巨蟹座";
            }
            if (time >= simpleDateFormat.parse("07-23").getTime() && time < simpleDateFormat.parse("08-23").getTime()) {
                return "狮子座";
            }
            if (time >= simpleDateFormat.parse("08-23").getTime() && time < simpleDateFormat.parse("09-23").getTime()) {
                return "处女座";
            }
            if (time >= simpleDateFormat.parse("09-23").getTime() && time < simpleDateFormat.parse("10-24").getTime()) {
                return "天秤座";
            }
            if (time >= simpleDateFormat.parse("10-24").getTime() && time < simpleDateFormat.parse("11-23").getTime()) {
                return "天蝎座";
            }
            if (time >= simpleDateFormat.parse("11-23").getTime() && time < simpleDateFormat.parse("12-21").getTime()) {
                return "射手座";
            }
            if (time >= simpleDateFormat.parse("01-20").getTime() && time < simpleDateFormat.parse("02-19").getTime()) {
                return "水瓶座";
            }
            if (time >= simpleDateFormat.parse("02-19").getTime() && time < simpleDateFormat.parse("03-21").getTime()) {
                return "双鱼座";
            } else {
                return "摩羯座";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String getMoneth(String ts) {
        Date date;
        // Calendar.MONTH is 0-based. The + 1 is added before the string concatenation because +
        // groups left to right, so January yields 1 followed by the month suffix.
        if (ts.length() != 13) {
            date = new Date(Integer.parseInt(ts) * 1000L);
        } else {
            date = new Date(Long.parseLong(ts));
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.MONTH) + 1 + "月";
    }

    public static String getDay(String ts) {
        Date date;
        if (ts.length() != 13) {
            date = new Date(Integer.parseInt(ts) * 1000L);
        } else {
            date = new Date(Long.parseLong(ts));
        }
        String day = "";

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // Days below 10 get a leading zero, so the 5th gives 05.
        if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
            day = "0" + cal.get(Calendar.DAY_OF_MONTH);
        } else {
            day = "" + cal.get(Calendar.DAY_OF_MONTH);
        }

        return day;
    }

    public static String getYYYYMMDD(String timeStamp) {
        Date date;
        if (timeStamp.length() != 13) {
            // A seconds timestamp becomes milliseconds by appending three zeros.
            date = new Date(Long.parseLong(timeStamp + "000"));
        } else {
            date = new Date(Long.parseLong(timeStamp));
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        return format.format(date);
    }

    //时分
    public static String getHHmm(String timeStamp) {
        Date date;
        if (timeStamp.length() != 13) {
            date = new Date(Long.parseLong(timeStamp + "000"));
        } else {
            date = new Date(Long.parseLong(timeStamp));
        }
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    public static String getWeek(String days) {
        String week = "";
        // Numbering follows Calendar.DAY_OF_WEEK, where 1 is Sunday; any string other than 1
        // through 7 returns an empty string.
        switch (days) {
            case "1":
                week = "周日";
                break;
            case "2":
                week = "周一";
                break;
            case "3":
                week = "周二";
                break;
            case "4":
                week = "周三";
                break;
            case "5":
                week = "周四";
                break;
            case "6":
                week = "周五";
                break;
            case "7":
                week = "周六";
                break;
        }
        return week;
    }
}
