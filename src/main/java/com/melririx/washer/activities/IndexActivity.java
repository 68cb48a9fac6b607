package com.melririx.washer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melririx.http.OnHttpResultListener;
import com.melririx.washer.R;
import com.melririx.washer.app.WasherApplication;
import com.melririx.washer.data.CategoryClothData;
import com.melririx.washer.http.implement.Cart.GetCartListService;
import com.melririx.washer.models.CartClothes;
import com.melririx.washer.sessions.Cart;
import com.melririx.washer.sessions.LoginedUser;
import com.melririx.washer.tools.CheckUpdate;
import com.melririx.washer.tools.SystemInfoGetter;
import com.melririx.washer.tools.UserInfoSaver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen with four entries; the order and cart entries require a logged-in user. On create it
 * loads the user info if absent and then the cart, runs an update check and records system info.
 * The cart badge follows the Cart session count, refreshed on resume and after each cart load. A
 * second back press within two seconds clears the session data and finishes, and onDestroy ends
 * the process.
 */
public class IndexActivity extends Activity implements View.OnClickListener {

	View chooseClothView;
	View myView;
	View cartView;
	View orderView;
	View cartCountContainerView;
	TextView cartCounTextView;

	GetCartListService getCartListService;

	CheckUpdate checkUpdate;
	
	WasherApplication washerApplication;

	/**
	 * Window in milliseconds for the double back press; touchTime starts at 0, so the first press
	 * always falls outside the window and only shows the toast.
	 */
	long waitTime = 2000;
	long touchTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.index);
		initView();
		
		// 获取用户信息

		if (LoginedUser.userInfo == null) {
			// The listener is registered before the request so the callback can reach it; success
			// goes on to load the cart, while OnError does nothing.
			UserInfoSaver.setOnGetUserInfoLinstener(new getUserInfoListener());
			UserInfoSaver.GetUserInfo(this);
		} else {
			getCartInfo();
		}

		//检测更新
		checkUpdate = new CheckUpdate(this);
		checkUpdate.check(false);
		
		//记录系统信息
		SystemInfoGetter.getSystemInfo(this);
	}

	private void initView() {
		chooseClothView = findViewById(R.id.index_chooseCloth);
		chooseClothView.setOnClickListener(this);

		orderView = findViewById(R.id.index_order);
		orderView.setOnClickListener(this);

		cartView = findViewById(R.id.index_cart);
		cartView.setOnClickListener(this);

		myView = findViewById(R.id.index_my);
		myView.setOnClickListener(this);

		cartCountContainerView = findViewById(R.id.index_cartCountContainer);
		cartCounTextView = (TextView) findViewById(R.id.index_cartCountTextView);
	}

	protected void onResume() {
		super.onResume();
		setCartCountState();

		// The cart is fetched again only when it is empty and a user is logged in; a non-zero
		// count is shown as cached.
		if (Cart.getCartCount() == 0 && LoginedUser.userInfo != null) {
			getCartInfo();
		}
	};

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.index_chooseCloth:
			intent = new Intent(this, ChooseClothActivity.class);
			break;
		case R.id.index_order:

			// Logged-out users are sent to login, and the early return skips the shared start
			// below.
			if (LoginedUser.userInfo == null) {
				toLoginView();
				return;
			} else {
				intent = new Intent(this, OrderActivity.class);
			}

			break;
		case R.id.index_cart:

			if (LoginedUser.userInfo == null) {
				toLoginView();
				return;
			} else {
				intent = new Intent(this, CartActivity.class);
			}

			break;
		case R.id.index_my:
			intent = new Intent(this, MyActivity.class);
			break;
		default:
			break;
		}

		// Unknown ids leave intent null, so nothing is started.
		if (intent != null)
			startActivity(intent);
	}

	private void toLoginView() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	class getUserInfoListener implements UserInfoSaver.OnGetUserInfoLinstener {

		@Override
		public void OnGetUserInfo() {
			getCartInfo();
		}

		@Override
		public void OnError() {

		}
	}

	private void getCartInfo() {
		if (getCartListService == null) {
			getCartListService = new GetCartListService(this);
			getCartListService.setOnHttpResultListener(new onGetCartInfoListener());
		}

		getCartListService.GetCartList(false);
	}

	class onGetCartInfoListener implements OnHttpResultListener {

		@Override
		public void OnHttpResult(Object object) {

			JSONObject json = (JSONObject) object;
			try {
				int errno = json.getInt("errno");// errno = 0为正确返回
				if (errno == 0) {
					JSONArray clothesJsonArray = new JSONArray();
					// "clothes" may arrive as a JSON string or as an array; both forms end up as
					// the same JSONArray.
					Object clothesValue = json.get("clothes");
					if (clothesValue instanceof String) {
						String clothes = clothesValue.toString();
						clothesJsonArray = new JSONArray(clothes);
					} else {
						clothesJsonArray = json.getJSONArray("clothes");
					}
					// Replaces the whole session cart with the server list, then refreshes the
					// badge.
					Cart.setCart(CartClothes
							.getCartClothesFromJson(clothesJsonArray));
					setCartCountState();
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Hides the badge at zero and caps the text, so 150 items show "99+" and 7 shows "7".
	 */
	private void setCartCountState() {
		int count = Cart.getCartCount();
		if (count == 0) {
			cartCountContainerView.setVisibility(View.GONE);
		} else {
			cartCountContainerView.setVisibility(View.VISIBLE);
			if (count > 99) {
				cartCounTextView.setText("99+");
			} else {
				cartCounTextView.setText(count + "");
			}
		}
	}
	//双击退出应用
	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// A press at 10000 ms shows the toast and stores 10000; a press at 11500 (a 1500 ms gap)
		// exits, while one at 12500 (a 2500 ms gap) shows the toast again.
		if ((currentTime - touchTime) >= waitTime) {
			Toast.makeText(IndexActivity.this, "再按一次退出程序！", Toast.LENGTH_SHORT).show();
			touchTime = currentTime;
		} else {
			cleanData();
			finish();
		}

	}
	
	/**
	 * Empties the static categories and cart and drops the logged-in user before the screen
	 * closes.
	 */
	private void cleanData() {
		CategoryClothData.getCategories().clear();
		Cart.getCart().clear();
		LoginedUser.userInfo = null;
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Ends the process after the screen is destroyed, which also discards all static session
		// state.
		System.exit(0);
	};
}
