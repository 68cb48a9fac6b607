/*
 * Screen where the user enters a coupon code and submits it; the code is uppercased and passed to
 * AddCouponService, which is built on the first tap with an error listener and a result listener.
 * A non-null result is cast to Coupon and fills the success panel, which replaces the entry
 * layout, while a null result only shows a toast. A successful add sets isAdded, and finish()
 * reads that flag to return result code 100 to the caller.
 */
package com.melririx.washer.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melririx.http.OnHttpErrorListener;
import com.melririx.http.OnHttpResultListener;
import com.melririx.washer.R;
import com.melririx.washer.http.implement.Coupon.AddCouponService;
import com.melririx.washer.models.Coupon;
import com.melririx.washer.tools.MakeLog;

/**
 * 添加代金券
 * 
 */
public class Coupon_AddActivity extends BackableActivity implements
		View.OnClickListener {

	EditText codeEditText;
	View addView;
	AddCouponService addCouponService;

	View addLayoutView;
	View successLayoutView;

	View rmbView;
	View percentView;

	TextView priceTextView;
	TextView categoryTextView;
	TextView conditionTextView;
	TextView stateTextView;

	/**
	 * Set only by the success listener and read in finish(), so it marks whether at least one add
	 * has succeeded on this screen.
	 */
	boolean isAdded = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcoupon);
		initView();
	}

	private void initView() {
		title = "添加代金券";
		initTitleView();

		codeEditText = (EditText) findViewById(R.id.addcoupon_NameEditText);

		addView = findViewById(R.id.addcoupon_addBtn);
		addView.setOnClickListener(this);

		addLayoutView = findViewById(R.id.addcoupon_addLayout);
		successLayoutView = findViewById(R.id.addcoupon_successLayout);

		rmbView = findViewById(R.id.addcoupon_rmbTextView);
		percentView = findViewById(R.id.addcoupon_percentTextView);

		priceTextView = (TextView) findViewById(R.id.addcoupon_priceTextView);
		categoryTextView = (TextView) findViewById(R.id.addcoupon_categoryTextView);
		conditionTextView = (TextView) findViewById(R.id.addcoupon_conditionTextView);
		stateTextView = (TextView) findViewById(R.id.addcoupon_stateTextView);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.addcoupon_addBtn:
			doAddCoupon();
			break;
		default:
			break;
		}
	}

	private void doAddCoupon() {
		MakeLog.Log("addcoupon");
		// The service and its two listeners are created once, on the first tap; later taps reuse
		// the same instance, so the listeners are never attached twice.
		if (addCouponService == null) {
			addCouponService = new AddCouponService(this);
			addCouponService.setOnHttpErrorListener(new OnAddCouponErrorListener());
			addCouponService.setOnHttpResultListener(new OnAddCouponSuccessListener());
		}
		// The code is uppercased before sending, so "ab12" is sent as "AB12"; an empty field is
		// sent as an empty string, with no check here.
		String code = codeEditText.getText().toString().toUpperCase();
		addCouponService.AddCoupon(code);
	}

	class OnAddCouponErrorListener implements OnHttpErrorListener {

		@Override
		public void OnHttpError(String errorMsg) {
			Toast.makeText(Coupon_AddActivity.this, "添加代金券出现错误,请稍候再试！",
					Toast.LENGTH_SHORT).show();
		}
	}

	class OnAddCouponSuccessListener implements OnHttpResultListener {

		@Override
		public void OnHttpResult(Object object) {
			// A null result is treated as a rejected code; any non-null result is cast straight to
			// Coupon.
			if (object != null) {
				Coupon coupon = (Coupon) object;

				// Exactly one of the two unit markers is left visible: the percent marker for
				// percent coupons, the currency marker otherwise.
				if (coupon.isPercentCoupon()) {
					rmbView.setVisibility(View.GONE);
					percentView.setVisibility(View.VISIBLE);
				} else {
					rmbView.setVisibility(View.VISIBLE);
					percentView.setVisibility(View.GONE);
				}

				priceTextView.setText(coupon.getPriceString());
				categoryTextView.setText(coupon.getCategoryString());
				conditionTextView.setText(coupon.getConditionString());
				stateTextView.setText(coupon.getStateString());

				// Swapping the layouts ends the entry step; nothing in this class shows the entry
				// layout again.
				addLayoutView.setVisibility(View.GONE);
				successLayoutView.setVisibility(View.VISIBLE);
				
				isAdded = true;

			} else {
				Toast.makeText(Coupon_AddActivity.this, "您输入的代金券有误，请稍候再试！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void finish() {
		// Result code 100 is set only after a successful add; otherwise setResult is never called,
		// so the caller receives the activity's default result.
		if (isAdded) {
			setResult(100);
		}
		super.finish();
	}
}
