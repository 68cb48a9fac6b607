/*
 * Tests QQ and Weibo sign-in, binding those platforms to a phone account, system sharing, and the
 * avatar flow from choosing a photo to uploading it. Sign-in taps a platform icon on LoginActivity
 * and waits for it to finish with result 100. Binding reaches BindActivity through MyActivity.
 * Results are cross-checked against the server's user/info reply. Each test gets a new ANDROID_ID
 * in @Before, so platform identities don't carry over between tests, while repeated sign-ins
 * within one test reach the same account.
 */
package com.melririx.washer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.melririx.washer.activities.BindActivity;
import com.melririx.washer.activities.ChoosePhotoActivity;
import com.melririx.washer.activities.LoginActivity;
import com.melririx.washer.activities.MyActivity;
import com.melririx.washer.activities.SettingActivity;
import com.melririx.washer.models.UserInfo;
import com.melririx.washer.sessions.LoginedUser;
import com.melririx.washer.tools.UserInfoSaver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class ThirdPartTest extends ServerTestBase {

	/** A device of its own: the sign-in stand-in derives the platform user id from ANDROID_ID. */
	@Before
	public void newDevice() {
		// The clock in hex gives each test a different ANDROID_ID.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				Long.toHexString(System.nanoTime()));
	}

	/** Taps a platform icon on a fresh LoginActivity (no saved user) and waits for the session it makes. */
	private UserInfo signIn(int icon) throws Exception {
		// Clears both the in-memory and the saved session, so LoginActivity starts without a user.
		LoginedUser.userInfo = null;
		UserInfoSaver.Logout(RuntimeEnvironment.getApplication());
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(icon).performClick();
		waitFor(() -> login.isFinishing());
		// 100 is the result code LoginActivity finishes with after a successful platform sign-in.
		assertEquals(100, shadowOf(login).getResultCode());
		return LoginedUser.userInfo;
	}

	/**
	 * Asks the server directly with the session's username and token, which also shows whether
	 * that token is accepted.
	 */
	private static JSONObject info(UserInfo user) throws Exception {
		return call("/user/info?username=" + user.getUsername() + "&token=" + user.getUserToken());
	}

	@Test
	public void qqAndWeiboSignInMakeTheThirdTokenTheSession() throws Exception {
		UserInfo qq = signIn(R.id.login_qqView);
		JSONObject info = info(qq);
		assertEquals(0, info.getInt("errno"));
		// Only qq is listed after a QQ sign-in.
		assertEquals("[\"qq\"]", info.getJSONArray("third_bind").toString());

		// On the same device, a second QQ sign-in reaches the same username and uId.
		UserInfo again = signIn(R.id.login_qqView);
		assertEquals(qq.getUsername(), again.getUsername());
		assertEquals(qq.getuId(), again.getuId());

		UserInfo wb = signIn(R.id.login_weiboView);
		// A Weibo sign-in on the same device makes a separate account with only wb bound.
		assertNotEquals(qq.getUsername(), wb.getUsername());
		assertEquals("[\"wb\"]", info(wb).getJSONArray("third_bind").toString());
	}

	private BindActivity openBind() throws Exception {
		final MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		// MyActivity fills LoginedUser from an HTTP fetch. The phone number becoming non-empty
		// shows that the fetch has landed.
		waitFor(() -> !"".equals(LoginedUser.userInfo.getPhoneNumber()));
		my.findViewById(R.id.my_bindview).performClick();
		return started(my, BindActivity.class);
	}

	@Test
	public void bindingQQAndWeiboShowsTheMarksAndKeepsTheSession() throws Exception {
		logIn();
		final BindActivity bind = openBind();
		assertEquals(View.GONE, bind.findViewById(R.id.bind_bindedQQImageView).getVisibility());
		bind.findViewById(R.id.bind_bindqqview).performClick();
		// The mark appears only after the bind request returns.
		waitFor(() -> bind.findViewById(R.id.bind_bindedQQImageView).getVisibility() == View.VISIBLE);
		assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
		bind.findViewById(R.id.bind_bindweiboview).performClick();
		waitFor(() -> bind.findViewById(R.id.bind_bindedWBImageView).getVisibility() == View.VISIBLE);

		// the new token is the session: user/info answers with both platforms
		assertEquals("[\"qq\",\"wb\"]", info(LoginedUser.userInfo).getJSONArray("third_bind").toString());
		// Checked without waitFor, so the refusal toast is raised during the click itself.
		bind.findViewById(R.id.bind_bindqqview).performClick();
		assertEquals("您已经绑定过QQ，不能再次绑定!", ShadowToast.getTextOfLatestToast());

		// a fresh My screen reads the marks back from user/info
		BindActivity reopened = openBind();
		assertEquals(View.VISIBLE, reopened.findViewById(R.id.bind_bindedQQImageView).getVisibility());
		assertEquals(View.VISIBLE, reopened.findViewById(R.id.bind_bindedWBImageView).getVisibility());
	}

	@Test
	public void aQQBoundToAnotherUserIsRefused() throws Exception {
		// Uses the same device id as the bind below, so this QQ identity already belongs to the
		// account made here.
		UserInfo owner = signIn(R.id.login_qqView);
		logIn();
		final BindActivity bind = openBind();
		bind.findViewById(R.id.bind_bindqqview).performClick();
		waitFor(() -> "绑定出现错误！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, bind.findViewById(R.id.bind_bindedQQImageView).getVisibility());
		// An empty array shows that nothing was bound to the phone account on the server.
		assertEquals("[]", info(LoginedUser.userInfo).getJSONArray("third_bind").toString());
		// A later QQ sign-in still reaches the first owner.
		assertEquals(owner.getUsername(), signIn(R.id.login_qqView).getUsername());
	}

	@Test
	public void shareHandsTitleTextAndTheAssetImageToTheSystem() {
		// The share image is written under external storage, so storage must be mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.setting_shareview).performClick();
		Intent chooser = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual send intent as its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("洗来了分享", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("分享洗来了精致生活之悦！", send.getStringExtra(Intent.EXTRA_TEXT));
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(image.getPath().endsWith("/Washer/Cache/shareimage.png"));
		// Decoding the file proves a real image was written at that path.
		assertTrue(BitmapFactory.decodeFile(image.getPath()).getWidth() > 0);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPickedPhotoBecomesTheRoundAvatarShownFromTheServer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final UserInfo user = logIn();
		final MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		waitFor(() -> !"".equals(LoginedUser.userInfo.getPhoneNumber()));
		my.findViewById(R.id.my_headImageView).performClick();
		// The request intent is kept because receiveResult needs it to route the result back.
		Intent toChooser = shadowOf(my).getNextStartedActivityForResult().intent;
		Activity chooser = Robolectric.buildActivity(ChoosePhotoActivity.class, toChooser).setup().get();

		// the device's gallery answers with a 600x400 red picture
		chooser.findViewById(R.id.choosephotomode_choosehotoView).performClick();
		Intent pick = shadowOf(chooser).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		ContentResolver resolver = chooser.getContentResolver();
		// The resolver serves these PNG bytes for the picked URI, acting as the gallery's file.
		shadowOf(resolver).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertTrue(chooser.isFinishing());
		Intent result = shadowOf(chooser).getResultIntent();
		assertEquals(100, shadowOf(chooser).getResultCode());
		// The 600x400 pick comes back 300 pixels wide.
		assertEquals(300, ((Bitmap) result.getParcelableExtra("bt")).getWidth());

		final ImageView head = (ImageView) my.findViewById(R.id.my_headImageView);
		// Feeds the chooser's result to MyActivity with the same request intent and code 100,
		// which starts the upload.
		shadowOf(my).receiveResult(toChooser, 100, result);
		// The head view's tag becomes Boolean.TRUE once the upload and display have finished.
		waitFor(() -> Boolean.TRUE.equals(head.getTag()));
		String avatar = info(user).getString("avatar");
		assertEquals(avatar, LoginedUser.userInfo.getAvatar());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Washer/Cache/headcrop.png").exists());
		Bitmap shown = ((BitmapDrawable) head.getDrawable()).getBitmap();
		// The avatar is shown 100 pixels wide. A transparent pixel near the corner and a red
		// centre show a round crop of the red photo.
		assertEquals(100, shown.getWidth());
		assertEquals(0, Color.alpha(shown.getPixel(2, 2)));
		assertEquals(Color.RED, shown.getPixel(50, 50));
	}

	@Test
	public void choosePhotoReturnsTheCameraPictureAndStaysOnACancelledCamera() {
		Activity chooser = Robolectric.buildActivity(ChoosePhotoActivity.class).setup().get();
		chooser.findViewById(R.id.choosephotomode_makephotoView).performClick();
		Intent camera = shadowOf(chooser).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A cancelled camera result leaves the chooser open.
		shadowOf(chooser).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertFalse(chooser.isFinishing());
		Bitmap thumb = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// The camera thumbnail arrives in the data extra and is passed on as bt at its own width
		// of 40, unlike the gallery path.
		shadowOf(chooser).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", thumb));
		assertEquals(100, shadowOf(chooser).getResultCode());
		assertEquals(40, ((Bitmap) shadowOf(chooser).getResultIntent().getParcelableExtra("bt")).getWidth());

		Activity cancelled = Robolectric.buildActivity(ChoosePhotoActivity.class).setup().get();
		// The cancel row finishes with RESULT_CANCELED.
		cancelled.findViewById(R.id.choosephotomode_cancelView).performClick();
		assertTrue(cancelled.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
	}

	@Test
	public void withTheServerDownSignInAndAvatarUploadAreToldFailed() throws Exception {
		// Saves the real address to restore later.
		String up = System.getProperty("washer.server");
		System.setProperty("washer.server", "http://127.0.0.1:1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_weiboView).performClick();
		waitFor(() -> "登录失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// A failed sign-in leaves no session and keeps the login screen open.
		assertNull(LoginedUser.userInfo);

		System.setProperty("washer.server", up);
		logIn();
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		waitFor(() -> !"".equals(LoginedUser.userInfo.getPhoneNumber()));
		my.findViewById(R.id.my_headImageView).performClick();
		Intent toChooser = shadowOf(my).getNextStartedActivityForResult().intent;
		// The server is taken down only after the chooser request is recorded, so only the upload
		// fails.
		System.setProperty("washer.server", "http://127.0.0.1:1");
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// Skips ChoosePhotoActivity and hands MyActivity a 40x40 bitmap as bt with code 100, as
		// the chooser would.
		shadowOf(my).receiveResult(toChooser, 100, new Intent().putExtra("bt", photo));
		waitFor(() -> "无法连接服务器！".equals(ShadowToast.getTextOfLatestToast()));
		// After the failed upload, the avatar stays the empty string.
		assertEquals("", LoginedUser.userInfo.getAvatar());
	}
}
