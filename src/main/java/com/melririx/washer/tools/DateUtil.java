/*
 * Date helpers for the cloth pickup and delivery pickers: default dates, the years, months and
 * days to offer, and whole-day differences, using yyyy-MM-dd or two-digit strings.
 */
package com.melririx.washer.tools;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具包
 *
 */
public class DateUtil {

	private static String DEFAULT_FORMAT = "yyyy-MM-dd";
	/**
	 * Pads numbers to two digits, so 3 becomes "03".
	 */
	private static DecimalFormat decimalFormat = new DecimalFormat("00");

	public static String formatDate(Date date) {
		return dateFormat.format(date);
	}
	
	public static Date getCurrYearFirst(int year){
		Calendar calendar = Calendar.getInstance();
		// clear resets every field, so setting only the year yields midnight on 1 January.
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		return calendar.getTime();
	}
	
	public static Date getCurrYearLast(int year){
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		// roll changes the day without carrying into the year, so -1 from day 1 wraps to the
		// year's last day, 31 December.
		calendar.roll(Calendar.DAY_OF_YEAR, -1);
		return calendar.getTime();
	} 
	
	static SimpleDateFormat dateFormat = new SimpleDateFormat(DEFAULT_FORMAT);
	public static int getIntervalDays(Date fromDate, Date toDate) {
		
		int i = -1;
		if (fromDate != null && toDate != null) {
			try {
				// Formatting and parsing back drops the time of day, so two times on the same day
				// differ by 0.
				fromDate = dateFormat.parse(dateFormat.format(fromDate));
				toDate = dateFormat.parse(dateFormat.format(toDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The millisecond gap is divided by 86,400,000. The result is -1 when either date is
			// null.
			i = (int) ((toDate.getTime() - fromDate.getTime()) / (1000 * 60 * 60 * 24));
		}
		return i;
	}
	
	public static Date getDefaultGetClothDate(){
		Calendar calendar = Calendar.getInstance();
		// An order made at 18:00 or later defaults to the next day, keeping the clock time.
		if(calendar.get(Calendar.HOUR_OF_DAY) >= 18)
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}
	
	public static Date getDefaultSendClothDate(Date getDate){
		Calendar calendar = Calendar.getInstance();
	    calendar.setTime(getDate);
		calendar.add(Calendar.DAY_OF_MONTH, 4);
		return calendar.getTime();
	}
	
	public static Date getDefaultSendClothDateOnGetDateIsImmediate(){
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, 4);
		return calendar.getTime();
	}
	
	public static Integer[] getYears(Date date) {
		Calendar calendar = Calendar.getInstance();
		Date lastDateOfYear = getCurrYearLast(calendar.get(Calendar.YEAR));
		Integer[] years;
		// Within 30 days of year end, or past it, the next year is offered too. For example, a
		// date 26 days before 31 December gives both the current and the next year.
		if(getIntervalDays(date, lastDateOfYear) < 30){
			years = new Integer[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 1};
		}else{
			years = new Integer[]{calendar.get(Calendar.YEAR)};
		}
		return years;
	}
	
	public static String[] getMonth(){
		String[] monthStrings = new String[12];
		for (int i = 1; i <= 12; i++) {
			monthStrings[i-1] = decimalFormat.format(i);
		}
		return monthStrings;
	}
	
	public static String[] getDays(int year, int month){
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// month is 1-based here while Calendar months start at 0, hence month-1. February in a
		// leap year yields "01" to "29".
		calendar.set(year, month-1, 1);
		int daysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		String[] dayStrings = new String[daysOfMonth];
		for (int i = 1; i <= daysOfMonth; i++) {
			dayStrings[i-1] = decimalFormat.format(i);
		}
		return dayStrings;
	}
	
	public static void main(String[] args) {
		Calendar calendar = Calendar.getInstance();
		// Month index 11 is December, so the date four days later prints in January of the
		// following year.
		calendar.set(2014, 11, 30);
		Date date = DateUtil.getDefaultSendClothDate(calendar.getTime());
		dateFormat.format(date);
		System.out.println(dateFormat.format(date));
	}
}
