/*
 * Lets the user choose how clothes are collected: either at once, or by booking a date and time on
 * four scroll wheels for year, month, day and time slot. The two check boxes act as a pair: the
 * at-once box locks the wheels and the subscribe box unlocks them. changeGetTypeUI sets their
 * first state from DateData.getDateCanImmediate(). Changing the month rebuilds the day wheel.
 * Confirming returns result code 100 with an "immediate" flag and, for a booking, "date" and
 * "time" extras.
 */
package com.melririx.washer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.CheckBox;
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

/**
 * 选择取衣时间的页面
 */
public class Selector_GetDateActivity extends Activity
{

	View closeView;
	/**
	 * Cached answer from DateData.getDateCanImmediate(); it is read again at confirm time, because
	 * availability can change while the page is open.
	 */
	boolean canImmediate;
	/**
	 * Day labels for the selected year and month; the array is replaced each time the month wheel
	 * moves.
	 */
	String[] dayStrings;
	String[] monthStrings;
	Integer[] years;
	TextView titleTextView;
	WheelVerticalView selectYearView, selectMonthView, selectDayView, selectTimeView;
	View selectDateConfirmLayout;
	ArrayWheelAdapter<String> monthAdapter;
	ArrayWheelAdapter<String> dayAdapter;
	ArrayWheelAdapter<Integer> yearAdapter;
	int selectedTimeIndex;
	String selectedDate;
	Date getClothDate=new Date();
	SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
	CheckBox atOnceBox;
	CheckBox subscrebCheckBox;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must be read before changeGetTypeUI runs below, since that method decides the check box
		// state from this flag.
		canImmediate=DateData.getDateCanImmediate();
		setContentView(R.layout.selector_getdate);
		
		// initView has to fill the view fields before changeGetTypeUI and the listener setup use
		// them.
		initView();
		changeGetTypeUI();
		subscrebCheckBox.setOnClickListener(new onSubscribCheckBoxChangedListener());
		
		closeView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		
		years=DateUtil.getYears(new Date());
		Calendar calendar=Calendar.getInstance();
		monthStrings=DateUtil.getMonth();
		dayStrings=DateUtil.getDays(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1);
		
		yearAdapter=new ArrayWheelAdapter<Integer>(this, years);
		yearAdapter.setItemResource(R.layout.productdetailwheelitem);
		monthAdapter=new ArrayWheelAdapter<String>(this, monthStrings);
		monthAdapter.setItemResource(R.layout.productdetailwheelitem);
		dayAdapter=new ArrayWheelAdapter<String>(this, dayStrings);
		dayAdapter.setItemResource(R.layout.productdetailwheelitem);
		
		ArrayWheelAdapter<String> timeAdapter=new ArrayWheelAdapter<String>(this, DateData.getDateData());
		timeAdapter.setItemResource(R.layout.productdetailwheelitem);
		
		selectYearView.setViewAdapter(yearAdapter);
		// initWheelView resets the wheel to item 0, so the real starting positions are only
		// applied at the end of onCreate.
		initWheelView(selectYearView, 3);
		selectYearView.setCyclic(false);
		
		selectMonthView.setViewAdapter(monthAdapter);
		initWheelView(selectMonthView, 3);
		selectMonthView.addChangingListener(new OnWheelChangedListener()
		{
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue)
			{
				// Month labels are parsed as numbers and passed to DateUtil.getDays with the year
				// currently on the year wheel, so the day wheel gets its labels for that month.
				int month=Integer.parseInt(monthStrings[newValue]);
				dayStrings=DateUtil.getDays(years[selectYearView.getCurrentItem()], month);
				dayAdapter=new ArrayWheelAdapter<String>(Selector_GetDateActivity.this, dayStrings);
				dayAdapter.setItemResource(R.layout.productdetailwheelitem);
				selectDayView.setViewAdapter(dayAdapter);
				// Keeps the day index inside the new list. For example, day index 30 with a new
				// list of 30 labels moves the wheel to index 29.
				if (selectDayView.getCurrentItem() >= dayStrings.length)
				{
					selectDayView.setCurrentItem(dayStrings.length - 1);
				}
			}
			
		});
		
		selectDayView.setViewAdapter(dayAdapter);
		initWheelView(selectDayView, 3);
		
		selectTimeView.setViewAdapter(timeAdapter);
		initWheelView(selectTimeView, 3);
		
		selectDateConfirmLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent=new Intent();
				
				//如果选择了立即取
				if(atOnceBox.isChecked())
				{
					//刷新立即取衣情况，如果不能立即取衣则刷新界面
					canImmediate=DateData.getDateCanImmediate();
					// Availability is checked again at confirm time. If it is gone, the boxes are
					// reset to the subscribe state with the wheels unlocked, and the page stays open
					// for a date and time to be picked.
					if(canImmediate)intent.putExtra("immediate", true);
					else
					{
						changeGetTypeUI();
						new onSubscribCheckBoxChangedListener().onClick(subscrebCheckBox);
						return;
					}
				}
				else
				{
					// The month wheel index goes to Calendar.set unchanged because Calendar months
					// start at 0, while the day index gets 1 added. For example, month index 2 and
					// day index 4 give the fifth day of the third month.
					Calendar calendar=Calendar.getInstance();
					int year=years[selectYearView.getCurrentItem()];
					int month=selectMonthView.getCurrentItem();
					int day=selectDayView.getCurrentItem()+1;
					calendar.set(year,month, day);
					// DateData.checkGetClothDate decides whether this date and time slot can be
					// booked. If not, a toast is shown and the page stays open.
					if(!DateData.checkGetClothDate(calendar.getTime(),selectTimeView.getCurrentItem()))
					{
						Toast.makeText(Selector_GetDateActivity.this, "取衣时间不在范围内！", Toast.LENGTH_SHORT).show();
						return;
					}
					
					// The returned date string is built from the wheel labels rather than from the
					// Calendar, so it has the form "year-month-day" using the labels as shown.
					String getyear=yearAdapter.getItemText(selectYearView.getCurrentItem()).toString();
					String getmonth=monthAdapter.getItemText(selectMonthView.getCurrentItem()).toString();
					String getday=dayAdapter.getItemText(selectDayView.getCurrentItem()).toString();
					intent.putExtra("date", getyear + "-" + getmonth + "-" + getday);
					// The time slot goes back as its wheel index into DateData.getDateData(), not
					// as text.
					intent.putExtra("time", selectTimeView.getCurrentItem());
					intent.putExtra("immediate", false);
				}
				
				Selector_GetDateActivity.this.setResult(100, intent);
				finish();
			}
		});
		
		// Sets the starting month, day and time from the default collection date and interval; the
		// year wheel is left on its first entry.
		Calendar currentCalendar=Calendar.getInstance();
		currentCalendar.setTime(DateUtil.getDefaultGetClothDate());
		selectMonthView.setCurrentItem(currentCalendar.get(Calendar.MONTH));
		selectDayView.setCurrentItem(currentCalendar.get(Calendar.DAY_OF_MONTH)-1);
		selectTimeView.setCurrentItem(DateData.getDefaultDateIntervalIndex());
	}
	
	private void initView()
	{
		closeView=findViewById(R.id.closeview);
		titleTextView = (TextView)findViewById(R.id.date_titleTextView);
		selectYearView=(WheelVerticalView)findViewById(R.id.date_SelectYearView);
		selectMonthView=(WheelVerticalView)findViewById(R.id.date_SelectMonthView);
		selectDayView=(WheelVerticalView)findViewById(R.id.date_SelectDayView);
		selectTimeView=(WheelVerticalView)findViewById(R.id.date_SelectTimeView);
		selectDateConfirmLayout=findViewById(R.id.date_ConfirmLayout);
		atOnceBox=(CheckBox)findViewById(R.id.getdate_atOnceCheckBox);
		subscrebCheckBox=(CheckBox)findViewById(R.id.getdate_subscibeCheckBox);
	}
	
	
	/**
	* 初始化日期，时间的滚动条
	* 
	* @param wheelView 滚动条
	* @param showItemCount 显示的条目数
	*/
	private void initWheelView(WheelVerticalView wheelView, int showItemCount)
	{
		wheelView.setCurrentItem(0);
		wheelView.setInterpolator(new AnticipateOvershootInterpolator());
		wheelView.setVisibleItems(showItemCount);
	}
	
	/**
	 * When at-once collection is not possible, the at-once box is greyed out and disabled, and
	 * subscribe is checked, so the wheels stay usable. Otherwise at-once is checked, its listener
	 * is attached and all four wheels are locked.
	 */
	private void changeGetTypeUI()
	{
		if(!canImmediate)
		{
			//如果不能立即取衣
			atOnceBox.setTextColor(getResources().getColor(R.color.lightblack));
			atOnceBox.setEnabled(false);
			subscrebCheckBox.setChecked(true);
		}
		else
		{
			atOnceBox.setTextColor(getResources().getColor(R.color.black));
			atOnceBox.setOnClickListener(new onAtOnceCheckBoxChangedListener());
			atOnceBox.setChecked(true);
			subscrebCheckBox.setChecked(false);
			selectDayView.setEnabled(false);
			selectMonthView.setEnabled(false);
			selectTimeView.setEnabled(false);
			selectYearView.setEnabled(false);
		}
	}
	
	/**
	 * Toggles between at-once and subscribe so that one box is always checked: unchecking at-once
	 * while subscribe is also unchecked checks at-once again. Every click locks the wheels.
	 */
	class onAtOnceCheckBoxChangedListener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			if(atOnceBox.isChecked()) subscrebCheckBox.setChecked(false);
			else
			{
				if(!subscrebCheckBox.isChecked())
					atOnceBox.setChecked(true);
			}
			
			selectDayView.setEnabled(false);
			selectMonthView.setEnabled(false);
			selectTimeView.setEnabled(false);
			selectYearView.setEnabled(false);
		}
		
	}
	/**
	 * Mirror of the at-once listener: checking subscribe clears at-once, unchecking it with
	 * nothing else checked checks it again, and every click unlocks the wheels for picking a date.
	 */
	class onSubscribCheckBoxChangedListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			if(subscrebCheckBox.isChecked())atOnceBox.setChecked(false);
			else
			{
				if(!atOnceBox.isChecked())
					subscrebCheckBox.setChecked(true);
			}
			
			selectDayView.setEnabled(true);
			selectMonthView.setEnabled(true);
			selectTimeView.setEnabled(true);
			selectYearView.setEnabled(true);
		}
		
	}

}
