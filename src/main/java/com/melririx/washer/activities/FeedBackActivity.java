/*
 * Feedback form in which cancel simply closes the screen and submit runs three checks in order: a
 * logged-in user, non-empty text, and a length of 5 to 200 characters. When all three pass, the
 * text goes through FeedBackService, which is created once with a result listener. That listener
 * reads errno from the JSON reply, shows one of three toasts and then closes the screen in every
 * case.
 */
package com.melririx.washer.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melririx.http.OnHttpResultListener;
import com.melririx.washer.R;
import com.melririx.washer.http.implement.User.FeedBackService;
import com.melririx.washer.sessions.LoginedUser;

import org.json.JSONObject;

public class FeedBackActivity extends Activity {

	EditText feedEditText;
	View cancleTextView;
	View summitTextView;

	FeedBackService feedBackService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appfeedback);
		feedEditText = (EditText) findViewById(R.id.appfeed_feedEditText);

		summitTextView = findViewById(R.id.appfeed_summitTextView);
		cancleTextView = findViewById(R.id.appfeed_cancleTextView);

		cancleTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		summitTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Login is checked first, so a logged-out user sees the login message even when
				// the text is empty.
				if (LoginedUser.userInfo == null) {
					Toast.makeText(FeedBackActivity.this, "请先登录！",
							Toast.LENGTH_SHORT).show();
				} else {
					// Empty input gets its own message ahead of the length check; whitespace-only
					// text is not empty and counts toward the length.
					if (feedEditText.getText().toString().equals("")) {
						Toast.makeText(FeedBackActivity.this, "反馈内容不可为空！",
								Toast.LENGTH_SHORT).show();
					} else {
						int len = feedEditText.getText().toString().length();
						// Length is counted in Java chars, so 4 characters are rejected, 5 and 200
						// are accepted, and 201 is rejected.
						if (len < 5 || len > 200) {
							Toast.makeText(FeedBackActivity.this,
									"字数应在5个到200个字之间！", Toast.LENGTH_SHORT).show();
						} else {
							// Built on the first valid submit and reused after that, so the result
							// listener is attached only once.
							if (feedBackService == null) {
								feedBackService = new FeedBackService(
										FeedBackActivity.this);
								feedBackService
										.setOnHttpResultListener(new OnHttpResultListener() {

											@Override
											public void OnHttpResult(
													Object object) {
												JSONObject msg = (JSONObject) object;
												try {
													// An errno of 0 means the feedback was stored and
													// any other value shows the second toast; a missing
													// key or a failed cast throws and falls to the third
													// message.
													int error = msg
															.getInt("errno");
													if (error == 0) {
														Toast.makeText(
																FeedBackActivity.this,
																"您的反馈我们已收到，非常感谢您的反馈！",
																Toast.LENGTH_SHORT)
																.show();
													} else {
														Toast.makeText(
																FeedBackActivity.this,
																"提交出现问题，我们会尽快修复，非常感谢您的反馈！",
																Toast.LENGTH_SHORT)
																.show();
													}
												} catch (Exception e) {
													e.printStackTrace();
													Toast.makeText(
															FeedBackActivity.this,
															"提交出现错误，我们会尽快修复，非常感谢您的反馈！",
															Toast.LENGTH_SHORT)
															.show();
												}
												
												// Reached after all three outcomes, so any reply
												// closes the form.
												finish();
											}
										});
							}
							// The text is read again at send time and sent together with the
							// logged-in user's info.
							feedBackService.Feed(LoginedUser.userInfo,
									feedEditText.getText().toString());

						}
					}

				}

			}
		});
	}
}
