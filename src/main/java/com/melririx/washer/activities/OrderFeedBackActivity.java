/*
 * Collects a text review and a one-to-three rating for the order in the "order" extra and submits
 * them through SeedBackOrderService. Three clickable views set rate from their tags and tick the
 * matching checkbox. The submit button checks the text, creates the service on first use and sends
 * the review. A reply whose errno is the Integer 0 returns result 100 and closes the screen.
 */
package com.melririx.washer.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.melririx.http.OnHttpResultListener;
import com.melririx.washer.R;
import com.melririx.washer.http.implement.Order.SeedBackOrderService;
import com.melririx.washer.models.Order;
import com.melririx.washer.sessions.LoginedUser;

import org.json.JSONObject;

public class OrderFeedBackActivity extends BackableActivity {

	Button summitButton;
	EditText feedEditText;
	Order order;

	SeedBackOrderService seedBackOrderService;

	View feedView1, feedView2, feedView3;
	CheckBox cb1, cb2, cb3;

	/**
	 * This rating is sent when the user picks none; the checkboxes start as laid out.
	 */
	int rate = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderfeedback);
		initView();
		order = (Order) getIntent().getSerializableExtra("order");
		summitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text gets its own prompt before the length check is reached.
				if (feedEditText.getText().toString().equals("")) {
					Toast.makeText(OrderFeedBackActivity.this, "写点评价吧！",
							Toast.LENGTH_SHORT).show();
				} else {

					// Created on the first valid-looking submit and reused for retries, so the
					// listener is attached only once.
					if (seedBackOrderService == null) {
						seedBackOrderService = new SeedBackOrderService(
								OrderFeedBackActivity.this);
						seedBackOrderService
								.setOnHttpResultListener(new OnHttpResultListener() {
									@Override
									public void OnHttpResult(Object result) {
										JSONObject jo = (JSONObject) result;
										try {
											Object os = jo.get("errno");
											// Only an Integer errno is accepted, so an errno sent
											// as the string "0" is reported as an error.
											if (os instanceof Integer) {
												if (os.toString().equals("0")) {
													Toast.makeText(
															OrderFeedBackActivity.this,
															"提交成功！",
															Toast.LENGTH_SHORT)
															.show();
													setResult(100);
													finish();
												} else {
													Toast.makeText(
															OrderFeedBackActivity.this,
															"提交错误！错误代码："
																	+ os.toString(),
															Toast.LENGTH_SHORT)
															.show();
												}
											} else {
												Toast.makeText(
														OrderFeedBackActivity.this,
														"提交错误！",
														Toast.LENGTH_SHORT)
														.show();
											}
										} catch (Exception e) {
											Toast.makeText(
													OrderFeedBackActivity.this,
													"提交失败！",
													Toast.LENGTH_SHORT).show();
											e.printStackTrace();
										}
									}
								});
					}

					int commentLength = feedEditText.getText().toString().length();
					// Bounds are inclusive: 4 characters are rejected, 5 and 200 are accepted, and
					// 201 is rejected.
					if (commentLength >= 5 && commentLength <= 200) {
						seedBackOrderService.SeedBack(LoginedUser.userInfo,
								order.getOrderId(), feedEditText.getText()
										.toString(), rate);
					} else {
						Toast.makeText(OrderFeedBackActivity.this,
								"评论字数应在5个到200个之间！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	private void initView() {
		title = "评价";
		super.initTitleView();
		feedEditText = (EditText) findViewById(R.id.orderfeed_feedEditText);
		summitButton = (Button) findViewById(R.id.orderfeed_summitButton);

		cb1 = (CheckBox) findViewById(R.id.orderfeed_cb1);
		cb2 = (CheckBox) findViewById(R.id.orderfeed_cb2);
		cb3 = (CheckBox) findViewById(R.id.orderfeed_cb3);

		feedView1 = (View) findViewById(R.id.orderfeed_feed1);
		feedView2 = (View) findViewById(R.id.orderfeed_feed2);
		feedView3 = (View) findViewById(R.id.orderfeed_feed3);

		OnFeedViewClickListener feedViewClickListener = new OnFeedViewClickListener();
		feedView1.setOnClickListener(feedViewClickListener);
		feedView2.setOnClickListener(feedViewClickListener);
		feedView3.setOnClickListener(feedViewClickListener);
	}

	class OnFeedViewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// All boxes are cleared first, so only the box for the chosen rating stays ticked.
			cb1.setChecked(false);
			cb2.setChecked(false);
			cb3.setChecked(false);

			// Each feed view's tag must parse as an int. A tag outside 1 to 3 still sets rate but
			// ticks no box.
			int rating = Integer.parseInt(v.getTag().toString());
			rate = rating;
			switch (rating) {
			case 1:
				cb1.setChecked(true);
				break;
			case 2:
				cb2.setChecked(true);
				break;
			case 3:
				cb3.setChecked(true);
				break;
			}
		}
	}
}
