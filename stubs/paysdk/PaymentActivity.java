package paysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the payment SDK's payment screen: takes the charge in extra "charge" and returns
 * RESULT_OK with extra "pay_result" from Billing ("fail" unless a test switched it).
 */
public class PaymentActivity extends Activity {

	public static final String EXTRA_CHARGE = "charge";
	public static final String EXTRA_PAY_RESULT = "pay_result";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra(EXTRA_PAY_RESULT, Billing.pay(getIntent().getStringExtra(EXTRA_CHARGE)));
		setResult(RESULT_OK, data);
		finish();
	}
}
