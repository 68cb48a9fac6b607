/*
 * Tests the launch path: the welcome splash, the first-run guide, and the index screen's back
 * handling, network type and cart badge. splash builds WelcomeActivity and advances the main
 * looper so its delayed launch fires, and started then follows that launch. Calling splash twice
 * in one test exposes the first-run flag: the first run goes to the guide, and the second goes
 * straight to index.
 */
package com.melririx.washer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.melririx.washer.activities.GuideActivity;
import com.melririx.washer.activities.IndexActivity;
import com.melririx.washer.activities.WelcomeActivity;
import com.melririx.washer.models.SystemInfo;
import com.melririx.washer.models.UserInfo;
import com.melririx.washer.sessions.LoginedUser;
import com.melririx.washer.tools.CheckIsFirstRun;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;

public class StartTest extends ServerTestBase {

	private Activity splash() {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Advances simulated main-looper time by three seconds, so delayed posts within that span
		// run with no real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return welcome;
	}

	@Test
	public void firstRunGoesThroughTheGuideThenStraightToIndex() {
		GuideActivity guide = started(splash(), GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		// The guide has four pages. Index 3 is the last one.
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		// Page views are found by their integer tag, and the last page's tag is 3. Clicking it
		// leaves the guide for index.
		pager.findViewWithTag(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		started(guide, IndexActivity.class);
		// Finishing the guide clears the first-run flag, which is why the second splash below
		// skips the guide.
		assertFalse(CheckIsFirstRun.isFirstRun(RuntimeEnvironment.getApplication()));

		IndexActivity index = started(splash(), IndexActivity.class);
		// A single back press only raises the exit toast and leaves index running.
		index.onBackPressed();
		assertEquals("再按一次退出程序！", ShadowToast.getTextOfLatestToast());
		assertFalse(index.isFinishing());
	}

	@Test
	public void indexReportsAnEdgeNetworkAs2G() {
		Context app = RuntimeEnvironment.getApplication();
		// EDGE is set on both the connectivity info and the telephony manager so that whichever
		// one IndexActivity reads reports it.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
						TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
		Robolectric.buildActivity(IndexActivity.class).setup();
		// netType is a static field that IndexActivity fills during setup, so no wait is needed.
		assertEquals("2G", SystemInfo.netType);
	}

	@Test
	public void indexBadgeShowsTheSavedUsersCart() throws Exception {
		UserInfo user = logIn();
		// The server cart holds quantities 2 and 1, so the badge should read their sum, 3, rather
		// than the item count of 2.
		call("/cart/submit?username=" + user.getUsername() + "&token=" + user.getUserToken() + "&clothes="
				+ URLEncoder.encode("[{\"cid\":101,\"name\":\"衬衫\",\"number\":2,\"price\":0},"
						+ "{\"cid\":202,\"name\":\"牛仔裤\",\"number\":1,\"price\":0}]", "UTF-8"));
		// Clears only the in-memory session. The saved user stays, so IndexActivity must load it
		// from storage before it can fetch the cart.
		LoginedUser.userInfo = null;

		final IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// The badge container becomes visible only after the cart request returns.
		waitFor(() -> index.findViewById(R.id.index_cartCountContainer).getVisibility() == View.VISIBLE);
		assertEquals("3", ((TextView) index.findViewById(R.id.index_cartCountTextView)).getText().toString());
	}
}
