/*
 * Holds one coupon parsed from a server reply and derives its display text. Both static parsers
 * reject a reply unless errno is 0, fill the fields through the setters and then call
 * generateNativeCoupon. That call must come last, because it reads category, amounts, used, status
 * and dates to build the category, condition, price and state strings and the CouponType. A parse
 * error of either kind makes the parsers return null.
 */
package com.melririx.washer.models;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Coupon implements Serializable{
	boolean isChecked = false;
	boolean used = false;
	String priceString = "";
	String conditionString = "";
	String categoryString = "";
	String stateString = "";
	/**
	 * Category value that selects the every-category label in generateNativeCoupon.
	 */
	private final static String ANYCONDITION_STRING = "全场";
	int id;
	Date startDate;
	Date expireDate;
	
	String category;
	
	CouponType couponType;
	
	int price_threshold;
	int price_discount;
	int percent_discount;
	boolean isPercentCoupon = false;
	int status;
	
	/**
	 * Display format for the state text; it is separate from the parsers' own format, which reads
	 * the incoming dates.
	 */
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
	
	/**
	 * Requires category to be non-null. A zero threshold picks the no-minimum wording; otherwise
	 * the threshold is embedded in the text, so a threshold of 50 gives a condition containing 50.
	 * A nonzero percent discount wins over the fixed discount and sets isPercentCoupon.
	 */
	public void generateNativeCoupon() {
		if (category.equals(ANYCONDITION_STRING)) {
			categoryString = "支持全场使用";
		}else {
			categoryString = "仅" + category + "类衣物使用";
		}
		
		if (price_threshold == 0) {
			conditionString = "下单立减";
		}else {
			conditionString = "满" + price_threshold + "元即可使用";
		}
		if (percent_discount == 0) {
			priceString = price_discount + "";
		} else {
			isPercentCoupon = true;
			priceString = percent_discount + "";
		}
		// A used coupon is typed OutDate whatever its status. Otherwise status 1 shows the expiry
		// date, 2 the start date and 3 an expired label, and any other status leaves couponType
		// and stateString unchanged.
		if (used) {
			stateString = "已使用";
			couponType = CouponType.OutDate;
		}else {
			switch (status) {
			case 1:
				couponType = CouponType.Useable;
				stateString = simpleDateFormat.format(expireDate) + "截止";
				break;
			case 2:
				couponType = CouponType.NotMature;
				stateString = simpleDateFormat.format(startDate) + "后使用";
				break;
			case 3:
				stateString = "已过期";
				couponType = CouponType.OutDate;
				break;
			}
		}
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	public Date getExpireDate() {
		return expireDate;
	}
	public void setExpireDate(Date expireDate) {
		this.expireDate = expireDate;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public int getPrice_threshold() {
		return price_threshold;
	}
	/**
	 * Amounts arrive as doubles and are truncated toward zero, so 19.9 is stored as 19.
	 */
	public void setPrice_threshold(double price_threshold) {
		this.price_threshold = (int) price_threshold;
	}
	public int getPrice_discount() {
		return price_discount;
	}
	public void setPrice_discount(double price_discount) {
		this.price_discount = (int) price_discount;
	}
	public int getPercent_discount() {
		return percent_discount;
	}
	public void setPercent_discount(int percent_discount) {
		this.percent_discount = percent_discount;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public boolean isUsed() {
		return used;
	}
	public void setUsed(boolean used) {
		this.used = used;
	}
	public String getPriceString() {
		return priceString;
	}
	
	public String getConditionString() {
		return conditionString;
	}
	
	public String getCategoryString() {
		return categoryString;
	}
	
	public String getStateString() {
		return stateString;
	}
	
	public CouponType getCouponType() {
		return couponType;
	}
	public boolean isPercentCoupon() {
		return isPercentCoupon;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	/**
	 * Returns null if errno is not 0 or if any entry fails to parse, so one bad entry discards the
	 * whole list; an empty data array gives an empty list.
	 */
	public static List<Coupon> getcCouponListFromJson(String jsonString) {
		JSONObject resJsonObject;
		List<Coupon> couponList = null;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			resJsonObject = new JSONObject(jsonString);
			Object errnoObject = resJsonObject.get("errno");
			if (errnoObject.toString().equals("0")) {
				couponList = new ArrayList<Coupon>();
				JSONArray jsonArray = resJsonObject.getJSONArray("data");
				int count = jsonArray.length();
				for (int i = 0; i< count; i++) {
					Coupon coupon = new Coupon();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					coupon.setCategory(jsonObject.getString("category"));
					coupon.setId(jsonObject.getInt("mcid"));
					// Parsing with a date-only pattern reads just the leading year, month and day,
					// since parse stops once the pattern is matched and ignores the rest of the
					// text.
					coupon.setStartDate(simpleDateFormat.parse(jsonObject.getString("start_time").replace("T", " ")));
					coupon.setExpireDate(simpleDateFormat.parse((jsonObject.getString("expire_time").replace("T", " "))));
					coupon.setPrice_discount(jsonObject.getDouble("price_discount"));
					coupon.setPrice_threshold(jsonObject.getDouble("price_threshold"));
					coupon.setPercent_discount(jsonObject.getInt("percent_discount"));
					coupon.setUsed(jsonObject.getBoolean("used"));
					coupon.setStatus(jsonObject.getInt("status"));
					coupon.generateNativeCoupon();
					couponList.add(coupon);
				}
			}
		} catch (JSONException e) {
			couponList = null;
			e.printStackTrace();
		}catch (ParseException e) {
			couponList = null;
			e.printStackTrace();
		}
		return couponList;
	}
	
	/**
	 * Reads the coupon fields from the top level of the reply, beside errno, not from a data key,
	 * and returns null on a nonzero errno or any parse error.
	 */
	public static Coupon getcCouponFromJson(String jsonString){
		JSONObject jsonObject;
		Coupon coupon = null;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			jsonObject = new JSONObject(jsonString);
			Object errnoObject = jsonObject.get("errno");
			if (errnoObject.toString().equals("0")) {
				coupon = new Coupon();
				coupon.setCategory(jsonObject.getString("category"));
				coupon.setId(jsonObject.getInt("mcid"));
				coupon.setStartDate(simpleDateFormat.parse(jsonObject.getString("start_time").replace("T", " ")));
				coupon.setExpireDate(simpleDateFormat.parse((jsonObject.getString("expire_time").replace("T", " "))));
				coupon.setPrice_discount(jsonObject.getDouble("price_discount"));
				coupon.setPrice_threshold(jsonObject.getDouble("price_threshold"));
				coupon.setPercent_discount(jsonObject.getInt("percent_discount"));
				coupon.setUsed(jsonObject.getBoolean("used"));
				coupon.setStatus(jsonObject.getInt("status"));
				coupon.generateNativeCoupon();
			}
		} catch (JSONException e) {
			coupon = null;
			e.printStackTrace();
		}catch (ParseException e) {
			coupon = null;
			e.printStackTrace();
		}
		
		return coupon;
	}
}
