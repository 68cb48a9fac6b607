/*
 * Keeps a shared, lazily filled list of payment modes with one marked as selected, and looks modes
 * up by code or by selection. The list-based methods fill the list with the defaults whenever they
 * find it empty. setPaymentModes replaces the list outright, and an empty replacement is refilled
 * with the defaults on the next access. The display-string and icon arrays are separate from the
 * list and hold three entries, while the default list holds four.
 */
package com.melririx.washer.data;

import com.melririx.washer.R;
import com.melririx.washer.models.PaymentMode;

import java.util.ArrayList;
import java.util.List;

public class PaymentModeData {
	private static String[] paymentDataSource = { "上门收取", "上门移动POS机", "支付宝支付" };

	private static int[] paymentIcons = { R.drawable.payment_cash,
			R.drawable.payment_pos, R.drawable.payment_zhifubao };

	private static List<PaymentMode> paymentModes = new ArrayList<PaymentMode>();

	public static String[] getPaymentDataSource() {
		return paymentDataSource;
	}

	public static int[] getPaymentIcons() {
		return paymentIcons;
	}

	public static List<PaymentMode> getPaymentModes() {
		//第一次调用时需要初始化列表数据
		if (paymentModes.size() == 0) {
			initPaymentModeData();
		}

		return paymentModes;
	}

	public static void setPaymentModes(List<PaymentMode> paymentModes) {
		PaymentModeData.paymentModes = paymentModes;
	}

	//初始化支付列表数据
	private static void initPaymentModeData() {
		// The first mode starts out checked, so getCheckedPaymentMode returns the cash mode until
		// setChecked is called.
		PaymentMode mode = new PaymentMode();
		mode.isChecked = true;
		mode.payment = "上门收取";
		mode.id = 0;
		mode.code = "cash";
		paymentModes.add(mode);

		mode = new PaymentMode();
		mode.isChecked = false;
		mode.payment = "上门移动POS机";
		mode.id = 1;
		mode.code = "pos";
		paymentModes.add(mode);

		mode = new PaymentMode();
		mode.isChecked = false;
		mode.payment = "支付宝支付";
		mode.id = 2;
		mode.code = "alipay";
		paymentModes.add(mode);
		
		mode = new PaymentMode();
		mode.isChecked = false;
		mode.payment = "百度钱包支付";
		// The ids are 0, 1, 2 and 4, so this entry's id does not match its list position;
		// setChecked takes a list position, not an id.
		mode.id = 4;
		mode.code = "bfb";
		paymentModes.add(mode);
	}

	/**
	 * 设置选择的支付方式
	 * 
	 * @param position 支付方式在列表中的位置
	 */
	public static void setChecked(int position) {
		//第一次调用时需要初始化列表数据
		if (paymentModes.size() == 0) {
			initPaymentModeData();
		}
		
		//遍历列表，先把选择的状态都还原
		for (PaymentMode paymentMode : paymentModes) {
			paymentMode.isChecked = false;
		}

		//再把选择的列表项选择状态设为true
		paymentModes.get(position).isChecked = true;
	}

	/**
	 * 返回与支付代码对应的PaymentMode对象
	 * 
	 * @param code
	 *            PaymentMode的Code字段
	 * @return 找不到对应的对象时，返回一个无参构造的对象
	 */
	public static PaymentMode getPaymentModeByCode(String code) {
		//第一次调用时需要初始化列表数据
		if (paymentModes.size() == 0) {
			initPaymentModeData();
		}
		//默认返回一个构造对象
		PaymentMode result = new PaymentMode();

		for (PaymentMode mode : paymentModes) {
			if (mode.code.equals(code)) {
				result = mode;
				break;
			}
		}

		return result;
	}

	/**
	 * 返回被选中的支付方式
	 * 
	 * @return 如果没有支付方式被选中，则返回null
	 */
	public static PaymentMode getCheckedPaymentMode() {
		//第一次调用时需要初始化列表数据
		if (paymentModes.size() == 0) {
			initPaymentModeData();
		}
		PaymentMode result = null;

		// Returns the first checked mode in list order, or null when no mode is flagged, for
		// example after setPaymentModes supplied a list with none checked.
		for (PaymentMode paymentMode : paymentModes) {
			if (paymentMode.isChecked) {
				result = paymentMode;
				break;
			}
		}

		return result;
	}
}
