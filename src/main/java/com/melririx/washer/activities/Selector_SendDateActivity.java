/*
 * Lets the user pick a clothes-delivery date and time slot on four spinner wheels. The starting
 * point is a pickup date and slot from the launching intent, or the current time when the
 * "immediate" extra is true. onCreate fills the year, month, day and time wheels and rebuilds the
 * day wheel whenever the month changes. It then moves the wheels to a default delivery date
 * derived from the pickup date. Confirming checks the choice with DateData.checkSendClothDate
 * against the pickup date and slot, and on success returns result code 100 with a "date" string
 * and a "time" slot index.
 */
package com.melririx.washer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.melririx.washer.R;
import com.melririx.washer.data.DateData;
import com.melririx.washer.tools.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Selector_SendDateActivity extends Activity{
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	
	View closeView;
	TextView titleTextView;
	WheelVerticalView selectYearView;
	WheelVerticalView selectMonthView;
	WheelVerticalView selectDayView;
	WheelVerticalView selectTimeView;
	View selectDateConfirmLayout;
	
	ArrayWheelAdapter<Integer> yearAdapter;
	ArrayWheelAdapter<String> monthAdapter;
	ArrayWheelAdapter<String> dayAdapter;
	
	Integer[] years;
	String[] monthStrings;
	String[] dayStrings; 
	
	/**
	 * Pickup date. It is replaced in onCreate either by the current time or by the "getdate"
	 * extra, and is passed to every range check.
	 */
	Date getClothDate = new Date();
	Date defaultSendDate;
	/**
	 * Pickup time-slot index. It sets the time wheel's first position and is also the third
	 * argument of the range check on confirm.
	 */
	int selectedTimeIndex;
	boolean getDateIsImmediate = false;
	String selectedDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selector_senddate);
		
		closeView = findViewById(R.id.closeview);
		closeView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Selector_SendDateActivity.this.finish();
			}
		});
		
		titleTextView = (TextView) findViewById(R.id.date_titleTextView);
		selectYearView = (WheelVerticalView) findViewById(R.id.date_SelectYearView);
		selectMonthView = (WheelVerticalView) findViewById(R.id.date_SelectMonthView);
		selectDayView = (WheelVerticalView) findViewById(R.id.date_SelectDayView );
		selectTimeView = (WheelVerticalView) findViewById(R.id.date_SelectTimeView);
		selectDateConfirmLayout = findViewById(R.id.date_ConfirmLayout);
		
		Intent intent = getIntent();
		titleTextView.setText("选择送衣时间");
		getDateIsImmediate = intent.getBooleanExtra("immediate", false);
		if(getDateIsImmediate){
			getClothDate = new Date();
			selectedTimeIndex = DateData.getDefaultDateIntervalIndex();
		}else{
			// In the non-immediate case the caller must put a Date under "getdate". A missing
			// "gettimeindex" falls back to slot 0.
			getClothDate = (Date) intent.getExtras().get("getdate");
			selectedTimeIndex = intent.getIntExtra("gettimeindex", 0);
		}
	
		// Used only at the end of onCreate to position the wheels.
		defaultSendDate = DateUtil.getDefaultSendClothDate(getClothDate);
		years = DateUtil.getYears(getClothDate);
		
		Calendar calendar = Calendar.getInstance();
		monthStrings = DateUtil.getMonth();
		// The first day list has the length of the current calendar month (the month is passed
		// 1-based), not the length of the pickup month. The month listener below rebuilds it when
		// the month wheel changes.
		dayStrings = DateUtil.getDays(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1);
		
		yearAdapter = new ArrayWheelAdapter<Integer>(this,years);
		yearAdapter.setItemResource(R.layout.productdetailwheelitem);
		monthAdapter = new ArrayWheelAdapter<String>(this, monthStrings);
		monthAdapter.setItemResource(R.layout.productdetailwheelitem);
		dayAdapter = new ArrayWheelAdapter<String>(this,dayStrings);
		dayAdapter.setItemResource(R.layout.productdetailwheelitem);
		ArrayWheelAdapter<String> timeAdapter = new ArrayWheelAdapter<String>(this,DateData.getDateData());
		timeAdapter.setItemResource(R.layout.productdetailwheelitem);
		
		selectYearView.setViewAdapter(yearAdapter);
		// initWheelView resets each wheel to item 0, so the real default positions are applied
		// only after all four wheels are set up.
		initWheelView(selectYearView,3);
		selectYearView.setCyclic(false);
		
		selectMonthView.setViewAdapter(monthAdapter);
		initWheelView(selectMonthView,3);
		selectMonthView.addChangingListener( new OnWheelChangedListener() {
			
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				//显示的月份
				int showmonth = Integer.parseInt(monthStrings[newValue]);
				// The day list follows the selected year and the numeric month text. For example,
				// with February selected in a non-leap year the wheel would get 28 entries.
				dayStrings = DateUtil.getDays(years[selectYearView.getCurrentItem()], showmonth);
				dayAdapter = new ArrayWheelAdapter<String>(Selector_SendDateActivity.this, dayStrings);
				dayAdapter.setItemResource(R.layout.productdetailwheelitem);
				selectDayView.setViewAdapter(dayAdapter);
				// Clamps a day index that no longer exists. For example, index 30 (the 31st) moved
				// to a 30-day month becomes index 29 (the 30th).
				if(selectDayView.getCurrentItem() >= dayStrings.length)
					selectDayView.setCurrentItem(dayStrings.length-1);
			}
		});
		
		selectDayView.setViewAdapter(dayAdapter);
		initWheelView(selectDayView,3);
		selectTimeView.setViewAdapter(timeAdapter);
		initWheelView(selectTimeView,3);
	
		selectDateConfirmLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar ca = Calendar.getInstance();
				int year = years[selectYearView.getCurrentItem()];
				// The month wheel index is used directly as the 0-based Calendar month, matching
				// the positioning with Calendar.MONTH at the end of onCreate. The day index plus 1
				// gives the day of month.
				int month = selectMonthView.getCurrentItem();
				int day = selectDayView.getCurrentItem()+1;
				ca.set(year, month, day);
				
				if(!DateData.checkSendClothDate(getClothDate, ca.getTime(), selectedTimeIndex, selectTimeView.getCurrentItem())){
					Toast.makeText(Selector_SendDateActivity.this, "送衣时间不在范围内！", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent();
					// The returned "date" is built from the adapter display texts joined with "-",
					// so its format follows whatever strings DateUtil supplied.
					String yearText =yearAdapter.getItemText(selectYearView.getCurrentItem()).toString();
					String monthText =monthAdapter.getItemText(selectMonthView.getCurrentItem()).toString();
					String dayText =dayAdapter.getItemText(selectDayView.getCurrentItem()).toString();
					
					intent.putExtra("date", yearText + "-" + monthText + "-" + dayText);
					intent.putExtra("time",selectTimeView.getCurrentItem());
					// Callers recognise a confirmed choice by result code 100. Closing through
					// closeView sets no result.
					setResult(100, intent);
					finish();
				}
			}
		});
		
		Calendar cal =  Calendar.getInstance();
		cal.setTime(defaultSendDate);
		
		// years comes from the pickup date. If the default delivery date falls in a different year
		// than the first entry (for example the following year), the second entry is selected.
		if(years[0] != cal.get(Calendar.YEAR)){
			selectYearView.setCurrentItem(1);
		}
		// Same index mapping as on confirm: the Calendar month gives the month wheel index, and
		// the day of month minus 1 gives the day wheel index.
		selectMonthView.setCurrentItem(cal.get(Calendar.MONTH));
		selectDayView.setCurrentItem(cal.get(Calendar.DAY_OF_MONTH)-1);
		selectTimeView.setCurrentItem(selectedTimeIndex);
	}
	
	/**
	 * Shared wheel setup: start at item 0, use an anticipate-overshoot scroll animation, and show
	 * the given number of rows.
	 */
	private void initWheelView(WheelVerticalView wheelview,int visibleitems){
		wheelview.setCurrentItem(0);
		wheelview.setInterpolator(new AnticipateOvershootInterpolator());
		wheelview.setVisibleItems(visibleitems);
	}
	
}
