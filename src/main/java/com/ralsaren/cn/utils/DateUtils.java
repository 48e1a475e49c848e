/*
 * Static helpers that turn millisecond timestamps, second counts and Date values into display
 * strings, parse one date pattern back, and measure network latency by running ping. Those that
 * use SimpleDateFormat build a new one per call in the default time zone, except
 * formatTimeWithFormat, which uses the caller's instance. Patterns come from the public fields or
 * from literals, and one field and several outputs read string resources through BaseApplication's
 * context.
 */
package com.ralsaren.cn.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.base.library.application.BaseApplication;
import com.base.library.util.Logger;
import com.ralsaren.cn.R;
import com.ralsaren.cn.extend.ExtensionsKt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
    public static String DATE_FORMAT_SECOND = "yyyy-MM-dd HH:mm:ss";
    public static String DATE_FORMAT_MINUTE = "yyyy-MM-dd HH:mm";
    public static String DATE_FORMAT_DATE = "yyyy-MM-dd";
    /**
     * Read from resources when the class is first loaded, so BaseApplication must already have a
     * context before any DateUtils member is touched.
     */
    public static String DATE_FORMAT_YEAR_M_D = BaseApplication.getContext().getString(R.string.format_date_year_m_d);
    public static String SHORT_DATE_TIME_FORMAT = "MM-dd HH:mm";
    public static String TIME_FORMAT_SECOND = "HH:mm:ss";
    public static String HOUR_FORMAT = "HH";

    /*****
     * 长日期便秒长转短显示日期
     * @param timeStr 毫秒时间戳
     * @return String
     */
    public static String formatTimestampDefault(String timeStr) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_MINUTE);
        try {
            // Non-numeric text, including null, throws NumberFormatException and is returned
            // unchanged instead of a date.
            long l = Long.valueOf(timeStr);
            Date time = new Date(l);
            return format.format(time);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return timeStr;
        }

    }

    public static String formatTimeWithPattern(Long time, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = "HH:mm";
        }
        // An invalid pattern throws here, outside the try. Only a failure inside format, such as a
        // null time, turns into a null result.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        String s = null;
        try {
            s = format.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public static String formatTimestampWithPattern(String timeStr, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            long l = Long.valueOf(timeStr);
            Date time = new Date(l);
            return format.format(time);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return timeStr;
        }
    }

    public static String formatTimeWithFormat(Long timeL, SimpleDateFormat format) {
        try {

            Date time = new Date(timeL);
            return format.format(time);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }

    }

    //    计算时长长度
    public static String formatDurationText(Long duration, Context context) {

        // duration is in milliseconds. Exactly one hour stays in this branch and prints 60
        // minutes, while 5,400,000 ms (90 min) falls through to 1 hour plus 30 minutes.
        if (duration <= 0) {
            return "0" + context.getString(R.string.minute);
        } else if (duration <= 60 * 60 * 1000) {
            long min = duration / (60 * 1000);
            return min + context.getString(R.string.minute);
        } else {
            // Whole hours print without a minute part, so 7,200,000 ms gives 2 hours.
            if (duration % (60 * 60 * 1000) == 0) {
                long hour = duration / (60 * 60 * 1000);
                return hour + context.getString(R.string.hour);

            } else {
                long hour = duration / (60 * 60 * 1000);
                long min = (duration % (60 * 60 * 1000)) / (60 * 1000);
                return hour + context.getString(R.string.hour) + min + context.getString(R.string.minute);
            }
        }
    }

    public static String formatClock(Long daoing) {
        String XX = "";

        // daoing is in seconds: 3725 gives M=62 and H=1, then M=2 and S=5, so "01:02:05". From one
        // day on, seconds are dropped: 90061 gives day, hour and minute values 01, 01 and 01
        // through the resource.
        if (daoing <= 0) {
            XX = "00:00";
        } else {
            int M = (int) (daoing / 60);//分钟
            int H;//小时
            int D;//天数

            if (M < 60) {
                int S = (int) (daoing % 60);//秒

                XX = DateUtils.padNumber(M) + ":" + DateUtils.padNumber(S);
            } else {
                H = M / 60;

                if (H < 24) {
                    M = M % 60;
                    int S = (int) (daoing - H * 3600 - M * 60);//秒

                    XX = DateUtils.padNumber(H) + ":" + DateUtils.padNumber(M) + ":" + DateUtils.padNumber(S);
                } else {
                    D = H / 24;
                    H = H % 24;
                    M = (int) (daoing / 60 - D * 24 * 60 - H * 60);//分钟
                    XX = BaseApplication.getContext().getString(R.string.day_hour_min_x_s, DateUtils.padNumber(D), DateUtils.padNumber(H), DateUtils.padNumber(M));
                }
            }
        }

        return XX;
    }

    //整时的字符转换
    private static String padNumber(int number) {
        String XX;
        // Only 0 to 9 get a leading zero; negatives and numbers with two or more digits print as
        // they are.
        if (number >= 0 && number < 10) {
            XX = "0" + Integer.toString(number);
        } else {
            XX = number + "";
        }
        return XX;
    }

    public static int getHourOfDay(Long timeMillis) {
        try {

            // Formatting with "HH" and parsing the result back gives the hour, 0–23, in the
            // default time zone; -1 is returned only on a parse failure.
            SimpleDateFormat format = new SimpleDateFormat(DateUtils.HOUR_FORMAT);
            String s = format.format(timeMillis);
            return Integer.parseInt(s);

        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static String formatDate(Date d) {
        SimpleDateFormat df;
        if (!ExtensionsKt.isChinese()) {
            df = new SimpleDateFormat(DATE_FORMAT_DATE);
        } else {
            df = new SimpleDateFormat(DATE_FORMAT_YEAR_M_D);
        }
        return df.format(d);
    }

    /**
     * 时间戳转日期 yyyy-MM-dd
     */
    public static String getStringDate(long time) {
        return new SimpleDateFormat(DATE_FORMAT_DATE).format(new Date(time));
    }

    public static String formatHourMinute(Date d) {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        return df.format(d);
    }

    public static String formatDateTimeSeconds(Long timeStamp) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Any format failure, such as a null timestamp, yields null.
            return sdf.format(timeStamp);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String formatRelativeTime(String timeStamp) {
        if (!AppUtils.CommonHelper.isValid(timeStamp)) {
            return null;
        }
        long cuurentTime = System.currentTimeMillis();

        long time = Long.parseLong(timeStamp);
        long delta = cuurentTime - time;
        // A delta over 15 minutes shows the absolute time, and a delta over one minute shows whole
        // minutes, so 330,000 ms gives 5. Anything else, including a future timestamp with a
        // negative delta, shows the just-updated text.
        if (delta > 15 * 60 * 1000) {
            return formatTimestampDefault(timeStamp);
        } else if (delta > 60 * 1000) {
            long minute = delta / (60 * 1000);
            return BaseApplication.getContext().getString(R.string.x_minute_before, minute);
        } else {
            return BaseApplication.getContext().getString(R.string.gang_gang_update);
        }
    }

    public static Date parseDateTime(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // d starts as the current time, so text that fails to parse yields now rather than null.
        Date d = new Date();
        try {
            d = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    public static Calendar toCalendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    /**
     * 获取平均延迟
     */
    public static String getPingLatency() throws IOException {
        String str = "";
        String testip = "www.baidu.com";
        //-c后跟的是ping包的数量
        Process pro = Runtime.getRuntime().exec("ping -c 4 " + testip);

        // Reads ping's output line by line until the process closes it, so the call blocks for the
        // whole ping run.
        BufferedReader buff = new BufferedReader(new InputStreamReader(pro.getInputStream()));
        String result = "";
        String result_packet = "";

        while ((result = buff.readLine()) != null) {
            if (result.contains("packet loss")) {
                int length = result.indexOf("received");
                int last = result.indexOf("%");
                // The loss rate starts 10 chars after "received", past "received, ", and runs
                // through '%': "4 received, 0% packet loss" gives "0%".
                result_packet = result.substring(length + 10, last + 1);
                Logger.log("丢包率:" + result_packet);
                Logger.log("lost: " + result.substring(length + 10, last));
            }
            if (result.contains("avg")) {
                // The search for '/' starts at index 20 and the value ends at the next '.',
                // keeping only whole milliseconds: "rtt min/avg/max/mdev = 10.5/23.7/40.1/5.2 ms"
                // gives "23", which becomes "23ms".
                int first_index = result.indexOf("/", 20);
                str = result.substring(first_index + 1, result.indexOf(".", first_index));
                Logger.log("延迟 ms: " + str);
                str += "ms";
            }
        }
        return str;
    }

    private static String twoDigits(int n) {
        return (n > 9) ? String.valueOf(n) : "0" + n;
    }

    public static String formatElapsed(Long elapsed) {
        // elapsed is in milliseconds and is cut to whole seconds. minutes first holds the
        // remainder within the hour, from which seconds and then minutes are split: 3,725,000 ms
        // gives 1 hour and a 125 s remainder, so "01:02:05".
        elapsed = elapsed / 1000;
        int hours = (int) (elapsed / 3600);
        int minutes = (int) (elapsed % 3600);
        int seconds = minutes % 60;
        minutes /= 60;

        StringBuffer sb = new StringBuffer();

        // The hour part appears only after at least one full hour, so 65,000 ms prints "01:05".
        if (hours > 0) {
            sb.append(twoDigits(hours));
            sb.append(":");
        }
        sb.append(twoDigits(minutes));
        sb.append(":");
        sb.append(twoDigits(seconds));

        return sb.toString();
    }


}
