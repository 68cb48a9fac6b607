/*
 * Shows a confirm screen that is always started for a result. The static showAlert helpers put a
 * title and a message into the launching Intent, onCreate reads them back into the layout, and
 * onClick reports the user's choice to the caller's onActivityResult under whatever request code
 * was passed.
 */
package com.melririx.washer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melririx.washer.R;

/**
 * A confirm screen with a title, a message, a confirm and a close button. Confirm answers with
 * result code 101; close (or back) finishes with no result set.
 */
public class AlertActivity extends Activity implements View.OnClickListener {

	/**
	 * Extra keys written by showAlert and read back in onCreate; the two sides must use the same
	 * keys.
	 */
	private static final String EXTRA_TITLE = "alert_title";
	private static final String EXTRA_MSG = "alert_msg";

	TextView titleView;
	TextView msgView;
	View confirmView;
	View closeView;

	/**
	 * Shows the alert for a result under request code 100.
	 */
	public static void showAlert(Activity activity, String title, String msg) {
		showAlert(activity, title, msg, 100);
	}

	/**
	 * The request code comes back to the caller unchanged, so a caller that shows several alerts
	 * can tell them apart in onActivityResult.
	 */
	public static void showAlert(Activity activity, String title, String msg, int requestCode) {
		Intent intent = new Intent(activity, AlertActivity.class);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_MSG, msg);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alertview);

		titleView = (TextView) findViewById(R.id.alert_titleView);
		msgView = (TextView) findViewById(R.id.alert_msgView);
		confirmView = findViewById(R.id.alert_confirmView);
		closeView = findViewById(R.id.alert_closeView);

		titleView.setText(getIntent().getStringExtra(EXTRA_TITLE));
		msgView.setText(getIntent().getStringExtra(EXTRA_MSG));
		confirmView.setOnClickListener(this);
		closeView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alert_confirmView:
			// 101 is a custom code, not RESULT_OK, so callers must compare against 101 explicitly.
			setResult(101);
			finish();
			break;
		case R.id.alert_closeView:
			finish();
			break;
		}
	}
}
