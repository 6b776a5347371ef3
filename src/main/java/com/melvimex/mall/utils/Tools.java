/*
 * Static helpers for formatting durations, parsing a date-time string, adding and subtracting
 * doubles through decimal text, and measuring distance between two longitude and latitude points.
 * The shared sdf formatter is the only state, and only getLongTime uses it. getCmt flattens a list
 * of ChartItemDate, order amounts and an optional AddressListBean into nested maps and serialises
 * them with fastjson into one JSON string.
 */
package com.melvimex.mall.utils;

import com.alibaba.fastjson.JSON;
import com.melvimex.mall.entity.AddressListBean;
import com.melvimex.mall.entity.ChartItemDate;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tools {


    static SimpleDateFormat sdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    /**
     * l is a count of seconds. lastTime_min ends up holding the seconds part and lastTime_s the
     * minutes. For example, 3725 gives a remainder of 125, so 1 hour, 2 minutes and 5 seconds
     * print as 1:2:5 with no padding, while 125 prints 2:05 with the seconds padded. Only values
     * above 3600 take the hour branch, so exactly 3600 prints 60:00.
     */
    public static String getLastTime(long l) {
        long lastTime_min = (l % 3600);
        long lastTime_h = 0;
        long lastTime_s = 0;

        if (l > 3600) {
            lastTime_h = l / 3600;
            if (lastTime_min != 0) {
                if (lastTime_min >= 60) {
                    lastTime_s = lastTime_min / 60;
                    lastTime_min = lastTime_min % 60;
                    if (lastTime_min == 0) {
                        lastTime_min = 0;
                    }
                } else {
                    lastTime_s = 0;
                }
            } else {

                lastTime_min = 0;
                lastTime_s = 0;
            }

        } else {
            lastTime_s = l / 60;
            lastTime_min = l % 60;
            if (lastTime_min != 0) {
                lastTime_h = 0;
            } else {

                lastTime_h = 0;
                lastTime_min = 0;

            }

        }
        if (lastTime_h > 0) {
            return lastTime_h + ":" + lastTime_s + ":" + lastTime_min;
        } else {
            return lastTime_s + ":" + (lastTime_min < 10 ? ("0" + lastTime_min)
                    : lastTime_min);
        }
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss into epoch milliseconds; an unparseable string returns 0.
     */
    public static long getLongTime(String time_str) {
        long time = 0;
        try {
            time = sdf.parse(time_str).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }


    public static String formatTime(Long ms) {
        Integer day = 1000 * 60 * 60 * 24;
        Integer hour = 1000 * 60 * 60;
        Integer minute = 1000 * 60;
        Integer second = 1000;

        // Each unit comes from what is left after the larger units are subtracted. For example,
        // 90,061,001 ms gives 1 day, 1 hour, 1 minute and 1 second. Zero units are left out, so
        // anything under 1000 ms yields an empty string.
        Long day_round = ms / day;
        Long hour_round = (ms - day_round * day) / hour;
        Long minute_round = (ms - day_round * day - hour_round * hour) / minute;
        Long second_round = (ms - day_round * day - hour_round * hour
                - minute_round * minute)
                / second;
        Long ms_round = ms - day_round * day - hour_round * hour - minute_round
                * minute - second_round * second;
        StringBuffer sb = new StringBuffer();
        if (day_round > 0) {
            sb.append(day_round + "天");
        }
        if (hour_round > 0) {
            sb.append(hour_round + "时");
        }
        if (minute_round > 0) {
            sb.append(minute_round + "分");
        }
        if (second_round > 0) {
            sb.append(second_round + "秒");
        }
        return sb.toString();
    }

    public static double add(double v1, double v2) {
        // Going through Double.toString means the sum uses the short decimal text, so 0.1 + 0.2
        // gives 0.3 rather than 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    public static String getCmt(ArrayList<ChartItemDate> list, double cx, double freight,
                                double weight, String price, String remarks, AddressListBean addressListBean) {
        // cx is stored under the discount key, and each list item becomes one goods entry in list
        // order. An empty list gives an empty goods array, and the address object is left out
        // entirely when addressListBean is null.
        Map<String, Object> cmt = new HashMap<>();
        cmt.put("price", price);
        cmt.put("remarks", remarks);
        cmt.put("freight", freight);
        cmt.put("weight", weight);
        cmt.put("discount", cx);
//            商品
        List<Map<String, Object>> goods = new ArrayList<>();
        for (ChartItemDate data : list) {
            Map<String, Object> good = new HashMap<>();
            good.put("good_id", data.getGood_id());
            good.put("psfs", data.getPsfs());
            good.put("img", data.getImg());
            good.put("name", data.getName());
            good.put("ztd_nme", data.getZtd_nme());
            good.put("ztd_adr", data.getZtd_adr());
            good.put("ztsj", data.getZtsj());
            good.put("current_price", data.getCurrent_price());
            good.put("thhm", data.getThhm());
            good.put("cnt", data.getCnt());
            goods.add(good);
        }
        cmt.put("goods", goods);
//            地址
        if (addressListBean != null) {
            Map<String, Object> address = new HashMap<>();
            address.put("id", addressListBean.getId());
            address.put("nme", addressListBean.getNme());
            address.put("phe", addressListBean.getPhe());
            address.put("adr", addressListBean.getAdr());
            address.put("sex", addressListBean.getSex());
            cmt.put("address", address);
        }
        return JSON.toJSONString(cmt);
    }

    public static double sub(double v1, double v2) {
        // Same decimal route as add, so 0.3 - 0.1 gives 0.2 instead of 0.19999999999999998.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 计算两个点之间的距离（米）
     * @param lngA 点A经度
     * @param latA 点A纬度
     * @param lngB 点B经度
     * @param latB 点B纬度
     */
    public static double calculateLineDistance(double lngA, double latA, double lngB, double latB){
        double radLngA = lngA * 0.01745329251994329;
        double radLatA = latA * 0.01745329251994329;
        double radLngB = lngB * 0.01745329251994329;
        double radLatB = 0.01745329251994329 * latB;
        double sinLngA = Math.sin(radLngA);
        double sinLatA = Math.sin(radLatA);
        double cosLngA = Math.cos(radLngA);
        double cosLatA = Math.cos(radLatA);
        double sinLngB = Math.sin(radLngB);
        double sinLatB = Math.sin(radLatB);
        double cosLngB = Math.cos(radLngB);
        double cosLatB = Math.cos(radLatB);
        // 两点在单位球上的直角坐标
        double[] pointA = new double[3];
        double[] pointB = new double[3];
        // The components cos(lat)cos(lng), cos(lat)sin(lng) and sin(lat) place each point on the
        // unit sphere. The chord c between two such points equals 2 sin(θ/2) for central angle θ,
        // so asin(c / 2) in the return recovers θ/2, and identical points give 0.
        pointA[0] = cosLngA * cosLatA;
        pointA[1] = cosLatA * sinLngA;
        pointA[2] = sinLatA;
        pointB[0] = cosLngB * cosLatB;
        pointB[1] = cosLatB * sinLngB;
        pointB[2] = sinLatB;
        // 由弦长求圆心角，再乘以地球直径
        return Math.asin(Math.sqrt((pointA[0] - pointB[0]) * (pointA[0] - pointB[0]) + (pointA[1] - pointB[1]) * (pointA[1] - pointB[1])
                + (pointA[2] - pointB[2]) * (pointA[2] - pointB[2])) / 2.0) * 1.27420015798544E07;
    }
}
