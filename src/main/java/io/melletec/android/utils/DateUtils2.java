/*
 * Formats the current day, the coming week and weekday names as Chinese display strings from
 * java.util.Calendar. getWeekLabels builds on getNextSevenDates and getWeekdayOf, so all three
 * share the yyyy-MM-dd pattern. Several methods write their parts into the static year, month, day
 * and weekday fields, which every such call overwrites.
 */
package io.melletec.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 时间操作工具类
 */
public class DateUtils2 {

    /**
     * Shared scratch values that each call using them overwrites, so they hold only the parts from
     * the most recent call.
     */
    private static String year;
    private static String month;
    private static String day;
    private static String weekday;


    /*
     * 获取当前的月份**日
     */
    public static String getCurrentMonthDay(){
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // Calendar.MONTH counts from 0, hence the +1. Values are not zero-padded, so month 3 and
        // day 5 give "3月5日".
        month = String.valueOf(c.get(Calendar.MONTH) + 1);
        day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        return month + "月" + day + "日";
    }

    /*
     * 获取当前的具体时间
     */
    public static String getCurrentDate(){
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        year = String.valueOf(c.get(Calendar.YEAR));
        month = String.valueOf(c.get(Calendar.MONTH) + 1);
        day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        return year + "-" + month + "-" + day;
    }
    /*
     * 获取当前是星期几
     *
     */
    public static String getTodayWeekdayName(){
        // Unlike the other methods, this one uses the device's default time zone rather than
        // GMT+8.
        Calendar c = Calendar.getInstance();

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the string is compared against
        // each value in turn.
        weekday = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
        if("1".equals(weekday)){
            weekday = "周日";
        }else if("2".equals(weekday)){
            weekday = "周一";
        }else if("3".equals(weekday)){
            weekday = "周二";
        }else if("4".equals(weekday)){
            weekday = "周三";
        }else if("5".equals(weekday)){
            weekday = "周四";
        }else if("6".equals(weekday)){
            weekday = "周五";
        }else if("7".equals(weekday)){
            weekday = "周六";
        }
        return weekday;
    }


    /*
     * 根据具体时间返回对应的周几
     */
    public static String getWeekdayOf(String date) {
        String week = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            Date date1 = sdf.parse(date);
            cal.setTime(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // DAY_OF_WEEK is always between 1 and 7, so exactly one branch appends and the result is
        // never empty.
        if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
            week += "周日";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 2) {
            week += "周一";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 3) {
            week += "周二";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 4) {
            week += "周三";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 5) {
            week += "周四";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 6) {
            week += "周五";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 7) {
            week += "周六";
        }
        return week;

    }

    /*
     * 获取未来7天的日期
     */
    public static List<String> getNextSevenDates(){
        List<String> list = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        // The SimpleDateFormat formats in the default time zone, so the calendar's GMT+8 zone does
        // not change the text. The first entry is today, followed by six more, one day apart.
        String d=sdf1.format(c.getTime());
        list.add(d);
        for(int i=0;i<6;i++){
            c.add(Calendar.DATE,1);
            String dt=sdf1.format(c.getTime());
            list.add(dt);
        }
        return list;
    }

    /*
     * 获取未来7天的月份**日
     */
    public static List<String> getNextSevenMonthDays(){
        List<String> list =new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        for(int i=0;i<7;i++) {
            // Each pass reads the parts before adding a day, so the list runs from today through
            // six days ahead.
            year = String.valueOf(c.get(Calendar.YEAR));
            month = String.valueOf(c.get(Calendar.MONTH) + 1);
            day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
            list.add(month + "月" + day + "日");
            c.add(Calendar.DATE,1);
        }
        return list;
    }


    /*
     * 未来7天对应的周几，当天显示为“今天”
     */
    public static List<String> getWeekLabels() {
        List<String> weekLabelList = new ArrayList<String>();
        List<String> dateList = getNextSevenDates();
        // Today and the list entries are both formatted as yyyy-MM-dd in the default zone. The
        // matching entry, normally the first, becomes "今天", and the others get their weekday name
        // from getWeekdayOf.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for(String date:dateList){
            if(date.equals(today)){
                weekLabelList.add("今天");
            }else {
                weekLabelList.add(getWeekdayOf(date));
            }
        }
        return weekLabelList;
    }


}
