/*
 * Robolectric tests of the settings screen. Each test builds SettingActivity, taps a row, and
 * checks the intent it starts, the toast or dialog it shows, or the state the server ends in.
 * Update tests change the version the server advertises through its control endpoint, and
 * resetVersion puts it back to 1 after every test. Feedback and update checks run over HTTP, so
 * those assertions go through waitFor.
 */
package com.melririx.washer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melririx.washer.activities.FeedBackActivity;
import com.melririx.washer.activities.IndexActivity;
import com.melririx.washer.activities.LoginActivity;
import com.melririx.washer.activities.ModifyPwdActivity;
import com.melririx.washer.activities.SettingActivity;
import com.melririx.washer.activities.WebViewActivity;
import com.melririx.washer.services.UpdateService;
import com.melririx.washer.tools.CheckUpdate;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class SettingsTest extends ServerTestBase {

	private static SettingActivity settings() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/**
	 * Returns the intent the click started and consumes it. The result is null if the click
	 * started nothing.
	 */
	private static Intent tap(SettingActivity s, int id) {
		s.findViewById(id).performClick();
		return shadowOf(s).getNextStartedActivity();
	}

	private static void feed(FeedBackActivity f, String text, String expected) throws Exception {
		((TextView) f.findViewById(R.id.appfeed_feedEditText)).setText(text);
		// Resetting first means the wait only passes on a toast raised by this submit, even when
		// an earlier submit showed the same text.
		ShadowToast.reset();
		f.findViewById(R.id.appfeed_summitTextView).performClick();
		waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The check answers asynchronously, so the dialog exists only after waitFor has pumped the
	 * looper.
	 */
	private static AlertDialog dialogAfterCheck() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@After
	public void resetVersion() throws Exception {
		// Restores version 1 so that a newer version set by one test does not make a later test
		// see an update.
		call("/control/set_version?ver_code=1");
	}

	@Test
	public void feedbackIsSentAndTheScreenCloses() throws Exception {
		SettingActivity s = settings();
		s.findViewById(R.id.setting_feedview).performClick();
		FeedBackActivity f = started(s, FeedBackActivity.class);
		// This submit is made while logged out. logIn then sets the session that the same open
		// activity reads on its next submit.
		feed(f, "太慢了太慢了", "请先登录！");
		logIn();
		feed(f, "", "反馈内容不可为空！");
		// Four characters is one below the lower bound. The next line builds 201 copies of one
		// character, one above the upper bound.
		feed(f, "1234", "字数应在5个到200个字之间！");
		feed(f, new String(new char[201]).replace('\0', '好'), "字数应在5个到200个字之间！");
		// None of the rejected submits closes the screen. Only the accepted one at the end does.
		assertFalse(f.isFinishing());
		// Points the app at an address where nothing listens so the send fails with the connection
		// toast. The line after restores the real server.
		System.setProperty("washer.server", "http://127.0.0.1:1");
		feed(f, "送衣很准时", "无法连接服务器！");
		System.setProperty("washer.server", server.url());
		feed(f, "送衣很准时", "您的反馈我们已收到，非常感谢您的反馈！");
		assertTrue(f.isFinishing());
	}

	@Test
	public void protocolHelpAndAboutOpenTheirPages() {
		SettingActivity s = settings();
		int[] rows = { R.id.setting_protocolview, R.id.setting_helpview, R.id.setting_aboutview };
		String[] titles = { "用户协议", "常见问题", "关于我们" };
		String[] pages = { "protocol", "help", "aboutus" };
		// The three arrays are parallel: index i gives the row to tap, its expected title extra
		// and its page name.
		for (int i = 0; i < rows.length; i++) {
			Intent page = tap(s, rows[i]);
			assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(titles[i], page.getStringExtra("title"));
			assertEquals("http://laundry-web.example/web/" + pages[i] + ".html", page.getStringExtra("url"));
		}
	}

	@Test
	public void contactCallsTheNumber() {
		Intent call = tap(settings(), R.id.setting_contracttview);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:010-55501234"), call.getData());
	}

	@Test
	public void updateCheckDownloadsAndInstallsANewerVersion() throws Exception {
		SettingActivity s = settings();
		s.findViewById(R.id.setting_updateview).performClick();
		// With the server at version 1, the first check reports that the app is up to date.
		assertEquals("您所使用的已是最新版本。", shadowOf(dialogAfterCheck()).getMessage().toString());

		// Raising the server to version 2 makes the app see a newer version. The dialog reset lets
		// dialogAfterCheck wait for the new dialog instead of returning the old one.
		call("/control/set_version?ver_code=2&ver_str=1.1");
		ShadowAlertDialog.reset();
		s.findViewById(R.id.setting_updateview).performClick();
		AlertDialog dialog = dialogAfterCheck();
		assertEquals("检测到新版本，是否现在更新？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Application app = RuntimeEnvironment.getApplication();
		// Confirming starts UpdateService from the application context, so the service intent is
		// read from the application's shadow.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());

		// The download needs mounted external storage. The service is then built and started by
		// hand with the captured intent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		// Peeking leaves the install intent in place for the get on the next line.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Reading the file at the install URI proves the install points at the bytes the server
		// sent.
		assertEquals("washer client apk (stand-in)", new String(Files.readAllBytes(
				new File(install.getData().getPath()).toPath()), "UTF-8"));

		// A fresh settings screen shows the new-version mark, so the found update was remembered
		// beyond the activity that found it.
		assertEquals(View.VISIBLE, settings().findViewById(R.id.setting_NewVerImageView).getVisibility());
	}

	@Test
	public void indexChecksSilentlyAndPromptsOnlyForANewerVersion() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Presets the stored newver flag to true so the test can watch the silent check clear it
		// while the server reports version 1.
		app.getSharedPreferences("ver", 0).edit().putBoolean("newver", true).commit();
		Robolectric.buildActivity(IndexActivity.class).setup();
		// The test waits on the flag rather than a dialog, because an up-to-date result shows
		// none.
		waitFor(() -> !CheckUpdate.hasNewVer(app));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(View.GONE, settings().findViewById(R.id.setting_NewVerImageView).getVisibility());

		// With version 2 on the server, a new IndexActivity prompts with the update dialog.
		call("/control/set_version?ver_code=2");
		Robolectric.buildActivity(IndexActivity.class).setup();
		assertEquals("检测到新版本，是否现在更新？", shadowOf(dialogAfterCheck()).getMessage().toString());
	}

	@Test
	public void modifyPasswordRowOpensLoginWhenLoggedOut() throws Exception {
		// Logged out, the row leads to LoginActivity. After logIn, the same row leads to
		// ModifyPwdActivity.
		assertEquals(LoginActivity.class.getName(),
				tap(settings(), R.id.setting_modifyPwdview).getComponent().getClassName());
		logIn();
		assertEquals(ModifyPwdActivity.class.getName(),
				tap(settings(), R.id.setting_modifyPwdview).getComponent().getClassName());
	}
}
