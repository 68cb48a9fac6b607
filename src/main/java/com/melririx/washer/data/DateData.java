/*
 * Supplies the four time slots as display strings and as start/end pairs, and checks chosen dates
 * against the current clock. timeStrings holds two entries per slot in dateData order, so slot i
 * maps to entries 2i and 2i+1, and the index conversions below depend on that layout. The same-day
 * pickup check reuses getDefaultDateIntervalIndex, while the delivery check compares against the
 * pickup date and slot rather than the clock.
 */
package com.melririx.washer.data;

import com.melririx.washer.tools.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class DateData {

    private static String[] dateData = {"09:00-12:00",
            "13:00-15:30", "15:30-18:00", "18:00-20:00"};

    /**
     * Entries 2i and 2i+1 bracket dateData[i]; for example, slot 1 runs from 13:00:00 to 15:30:00.
     */
    private static String[] timeStrings = new String[]{"09:00:00", "12:00:00", "13:00:00", "15:30:00",
            "15:30:00", "18:00:00", "18:00:00", "20:00:00"};

    public static String[] getDateData() {
        return dateData;
    }

    /**
     * 判断当前时间是否可以立即取（8点 <= 当前时间 < 15点）
     */
    public static boolean getDateCanImmediate() {
        boolean result = false;

        // HOUR_OF_DAY runs 0–23 in the device's default time zone, so at 14:59 this returns true
        // and at 15:00 it returns false.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour >= 8 && hour < 15) {
            result = true;
        }

        return result;

    }

    /**
     * 根据当前时间，返回默认时间段的设置值
     *
     * @return 时间段索引值
     */
    public static int getDefaultDateIntervalIndex() {
        int result = 0;// 默认 09:00:00-12:00:00 时间段

        // Picks the earliest slot still ahead of the current time: at 10:30 it gives 1 (the 13:00
        // slot) and at 16:00 it gives 3. From 18:00 through 08:59 it falls back to 0.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        if (hour >= 9 && hour < 12) {
            result = 1;

        } else if (hour >= 12 && hour < 15) {
            result = 2;
        } else if (hour >= 15 && hour < 18) {
            result = 3;
        }

        return result;

    }

    /**
     * 检查拿取衣物日期
     *
     * @param date                日期
     * @param timeIntervalIndex 时间段的索引值
     */
    public static boolean checkGetClothDate(Date date, int timeIntervalIndex) {
        boolean result = true;

        Calendar nowCalendar = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);// 设置筛选日期

        int intervalDays = DateUtil.getIntervalDays(nowCalendar.getTime(), calendar.getTime());

        //时间差不是0-30天
        if (intervalDays < 0 || intervalDays > 30) {
            result = false;
        }

        // 时间差为0天（即赶着今天取）
        if (result && intervalDays == 0) {
            //时间段的索引小于当前时间时，返回false
            if (timeIntervalIndex < getDefaultDateIntervalIndex() || nowCalendar.get(Calendar.HOUR_OF_DAY) >= 18) {
                // E.g. at 13:00 the default index is 2, so same-day slots 0 and 1 are rejected; from
                // 18:00 on every same-day slot is.
                result = false;
            }
        }

        return result;
    }

    /**
     * 检查发送衣物日期
     *
     * @param getDate              取衣日期
     * @param sendDate             送衣日期
     * @param getTimeIntervalIndex 取衣时间段的索引值
     * @param timeIntervalIndex    送衣时间段的索引值
     */
    public static boolean checkSendClothDate(Date getDate, Date sendDate, int getTimeIntervalIndex, int timeIntervalIndex) {
        boolean result = true;

        Calendar getDateCalendar = Calendar.getInstance();

        getDateCalendar.setTime(getDate);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(sendDate);// 设置筛选日期

        int intervalDays = DateUtil.getIntervalDays(getDateCalendar.getTime(), calendar.getTime());

        //时间差不是4-30天
        if (intervalDays < 4 || intervalDays > 30) {
            result = false;
        }

        // At exactly 4 days the delivery slot must also be no earlier than the pickup slot: pickup
        // slot 2 with delivery slot 1 four days later fails, while the same slots five days apart
        // pass.
        if (intervalDays == 4) {
            if (result) {
                //时间段的索引小于取衣服时间时，返回false
                if (timeIntervalIndex < getTimeIntervalIndex) {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * 根据StartTime参数（格式如09:00:00），获取对应的时间段字符串
     *
     * @param time 开始时间
     */
    public static String getDateIntervalByStartTime(String time) {

        int index = 0;
        // Stepping by 2 compares start times only. "15:30:00" also appears as an end time at entry
        // 3, which is skipped; it matches at entry 4 and yields dateData[2]. An unmatched or null
        // time leaves index 0 and returns the first slot.
        for (int i = 0; i < timeStrings.length; i+=2) {
                String dateStr = timeStrings[i];
                if (dateStr.equals(time)) {
                    index = i;
                    break;
                }
            }
        
        return dateData[index/2];
    }

    /**
     * 根据时间段索引返回时间字符串
     *
     * @param index 时间段索引
     * @return 0为开始时间，1为结束时间
     */
    public static String[] getTimeInterval(int index) {
        int startIndex = 0;
        // Each case maps slot n to entry 2n; any other index, including a negative one, falls back
        // to slot 0's times.
        switch (index) {
            case 0:
                startIndex = 0;
                break;
            case 1:
                startIndex = 2;
                break;
            case 2:
                startIndex = 4;
                break;

            case 3:
                startIndex = 6;
                break;
            default:
                startIndex = 0;
                break;
        }

        String[] timeInterval = {timeStrings[startIndex],timeStrings[startIndex+1]};

        return timeInterval;
    }
}
