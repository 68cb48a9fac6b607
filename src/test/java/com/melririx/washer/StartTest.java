package com.melririx.washer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.melririx.washer.activities.GuideActivity;
import com.melririx.washer.activities.IndexActivity;
import com.melririx.washer.activities.WelcomeActivity;
import com.melririx.washer.models.UserInfo;
import com.melririx.washer.sessions.LoginedUser;
import com.melririx.washer.tools.CheckIsFirstRun;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;

public class StartTest extends ServerTestBase {

	private Activity splash() {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return welcome;
	}

	@Test
	public void firstRunGoesThroughTheGuideThenStraightToIndex() {
		GuideActivity guide = started(splash(), GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		pager.findViewWithTag(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		started(guide, IndexActivity.class);
		assertFalse(CheckIsFirstRun.isFirstRun(RuntimeEnvironment.getApplication()));

		IndexActivity index = started(splash(), IndexActivity.class);
		index.onBackPressed();
		assertEquals("再按一次退出程序！", ShadowToast.getTextOfLatestToast());
		assertFalse(index.isFinishing());
	}

	@Test
	public void indexBadgeShowsTheSavedUsersCart() throws Exception {
		UserInfo user = logIn();
		call("/cart/submit?username=" + user.getUsername() + "&token=" + user.getUserToken() + "&clothes="
				+ URLEncoder.encode("[{\"cid\":101,\"name\":\"衬衫\",\"number\":2,\"price\":0},"
						+ "{\"cid\":202,\"name\":\"牛仔裤\",\"number\":1,\"price\":0}]", "UTF-8"));
		LoginedUser.userInfo = null;

		final IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		waitFor(() -> index.findViewById(R.id.index_cartCountContainer).getVisibility() == View.VISIBLE);
		assertEquals("3", ((TextView) index.findViewById(R.id.index_cartCountTextView)).getText().toString());
	}
}
