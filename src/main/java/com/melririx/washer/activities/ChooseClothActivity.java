/*
 * Shows clothing categories in a one-row grid and the clothes of the checked category in a second
 * grid, reading both from the shared CategoryClothData store; when the store is empty, onResume
 * asks the server and the listener set in onCreate fills the grids. Tapping a cloth opens its
 * detail screen for a result. Long-pressing floats a translucent copy of its image in a window
 * overlay, and releasing near the bottom of the screen over the cart strip adds one item and
 * submits the cart, or opens details for a non-leaf cloth. The cart status line combines the Cart
 * count with cartStateeingString, which is set after an add and cleared in onStop; users who are
 * not logged in are sent to login first.
 */
package com.melririx.washer.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melririx.http.OnHttpErrorListener;
import com.melririx.http.OnHttpResultListener;
import com.melririx.washer.R;
import com.melririx.washer.adapters.ClothAdapter;
import com.melririx.washer.adapters.ClothCategoryAdapter;
import com.melririx.washer.data.CategoryClothData;
import com.melririx.washer.http.implement.Cart.SummitCartService;
import com.melririx.washer.models.CartClothes;
import com.melririx.washer.models.Category;
import com.melririx.washer.models.Cloth;
import com.melririx.washer.sessions.Cart;
import com.melririx.washer.sessions.LoginedUser;
import com.melririx.washer.tools.CheckIsFirstRun;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChooseClothActivity extends BaseHolderActivity implements View.OnClickListener {

	TextView cartStateTextView;
	TextView cartStateeingTextView;

	View contentView;
	/**
	 * Its measured size is split into a 3 by 3 grid of cloth cells by the pre-draw listener.
	 */
	View containerView;
	GridView clothGridView;
	GridView cateGridView;

	ClothAdapter clothAdapter;
	ClothCategoryAdapter clothCategoryAdapter;

	View okView;
	View backView;
	View cartContainerView;
	ImageView cartImageView;
	/**
	 * Screen height in pixels, stored by setCateGridView and used by the drag hit test, which also
	 * works in screen coordinates.
	 */
	int displayHeight = 0;

	/**
	 * Message about the last add, shown under the cart count; it stays empty until an add succeeds
	 * or a detail screen reports one.
	 */
	String cartStateeingString = "";

	/**
	 * Placeholder shown while loading or after a failure; showLoading, showLoadFaild and
	 * showContent keep exactly one of it and contentView visible.
	 */
	View holderView;

	/**
	 * Request code for the detail screen, matched in onActivityResult.
	 */
	static final int showClothDetailCode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosecloth);

		initView();

		ViewTreeObserver vto = containerView.getViewTreeObserver();
		// Runs before every draw, not just once, so each item is always a third of the container's
		// current width and height; a new size rebinds the cells.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {

				int w = containerView.getMeasuredWidth();
				int h = containerView.getMeasuredHeight();
				int itemWidth = w / 3;
				int itemHeight = h / 3;

				if (ClothAdapter.setItemSize(itemWidth, itemHeight))
					clothAdapter.notifyDataSetChanged();

				// Returning true lets the current draw go ahead after the cell size is updated.
				return true;
			}
		});

		// The grid is sized again in initViewData once categories are present, since the count may
		// still be zero here.
		setCateGridView();

		// onResume loads the categories when there are none yet.
		CategoryClothData.SetOnloadedClothesListener(new loadClothDataFromServerListener());
	}

	/**
	 * Must run before anything reads the view fields; onCreate calls it before it attaches the
	 * pre-draw listener and sizes the category grid.
	 */
	protected void initView() {

		super.initView();

		contentView = this.findViewById(R.id.cc_contentView);

		containerView = this.findViewById(R.id.cc_container);

		clothGridView = (GridView) this.findViewById(R.id.cc_clothGridView);
		clothGridView.setOnItemClickListener(new OnClothGridItemClickListener());
		clothGridView.setOnItemLongClickListener(new OnClothViewLongClickListener());
		clothGridView.setOnTouchListener(new clothGridViewTouchListener());

		cateGridView = (GridView) this.findViewById(R.id.cc_cateGridView);
		cateGridView.setOnItemClickListener(new OnCateGridItemClickListener());
		// A transparent selector hides the default highlight, so the checked category is shown
		// only through the adapter after setCateChecked.
		cateGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		holderView = this.findViewById(R.id.holderView);

		okView = this.findViewById(R.id.cc_okView);
		okView.setOnClickListener(this);

		backView = this.findViewById(R.id.cc_backView);
		backView.setOnClickListener(this);

		cartImageView = (ImageView) this.findViewById(R.id.cc_cartImageView);

		cartContainerView = this.findViewById(R.id.cc_cartContainerView);

		clothCategoryAdapter = new ClothCategoryAdapter(this);
		cateGridView.setAdapter(clothCategoryAdapter);

		clothAdapter = new ClothAdapter(this);
		clothGridView.setAdapter(clothAdapter);

		cartStateeingTextView = (TextView) this.findViewById(R.id.cc_cartStateeingTextView);

		cartStateTextView = (TextView) this.findViewById(R.id.cc_cartStateTextView);

	}

	/**
	 * Fits five columns to the screen width and gives the grid one column per category, so all
	 * categories sit in one row. With a 1080 px display, columnWidth is (1080 - 40) / 5 = 208 and
	 * five columns plus four 10 px gaps take exactly 1080 px, so the 40 reserves those gaps; seven
	 * categories give a grid 208 * 7 + 6 * 10 = 1516 px wide.
	 */
	private void setCateGridView() {
		int size = CategoryClothData.getCategories().size();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;

		int horiSpacing = 10; // Android px
		int numColumn = 5;

		int columnWidth = (displayWidth - 40) / numColumn;

		int gridviewWidth = columnWidth * size + (size - 1) * horiSpacing;

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cateGridView.getLayoutParams();
		params.width = gridviewWidth;
		cateGridView.setLayoutParams(params);

		cateGridView.setColumnWidth(columnWidth);
		cateGridView.setHorizontalSpacing(horiSpacing);
		cateGridView.setStretchMode(GridView.NO_STRETCH);
		cateGridView.setNumColumns(size);

	}

	@Override
	protected void onStart() {
		// Loading is shown first; initViewData switches to content only when categories exist,
		// otherwise the holder stays until the load listener answers.
		showLoading();
		initViewData();
		super.onStart();
	}

	/**
	 * 加载clothes到adapter中
	 */
	private void initViewData() {
		// Runs on every onStart, so coming back to this screen always resets the view to the first
		// category. With no categories nothing changes and the loading holder stays.
		if (CategoryClothData.getCategories().size() > 0) {
			CategoryClothData.setCateChecked(0);

			clothCategoryAdapter.setCategories(CategoryClothData.getCategories());
			clothCategoryAdapter.notifyDataSetChanged();

			setCateGridView();

			clothAdapter.setClothList(CategoryClothData.getCategories().get(0).getCloths());
			clothAdapter.notifyDataSetChanged();

			showContent();

			// The guide is launched on each start until it records the first run as done when it
			// closes.
			boolean isFristInCC = CheckIsFirstRun.isFirstRunChooseCloth(this);
			if (isFristInCC) {
				Intent guideIntent = new Intent(this, ChooseClothGuideActivity.class);
				startActivity(guideIntent);
				this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}
	}

	/**
	 * 刷新清单状态
	 */
	private void changeCartState() {
		// Example: a count of 150 shows the 99+ text, a count of 3 shows 3, and any count above
		// zero shows the full cart icon.
		int count = Cart.getCartCount();

		if (count > 99) {
			cartStateTextView.setText("已添加了99+件衣物");
		} else
			cartStateTextView.setText("已添加了" + count + "件衣物");

		if (count > 0)
			cartImageView.setImageResource(R.drawable.cart_full);
		else
			cartImageView.setImageResource(R.drawable.cart_empty);

		cartStateeingTextView.setText(cartStateeingString);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The reply arrives through the listener set in onCreate, which fills the grids.
		if (CategoryClothData.getCategories().size() == 0) {
			showLoading();
			CategoryClothData.LoadClothesFromServer(ChooseClothActivity.this);
		}
		changeCartState();
	}

	@Override
	protected void onStop() {
		// Cleared here so the status shows only the count on return; when coming back from the
		// detail screen, onActivityResult runs before onResume, so a new message set there is
		// still shown by changeCartState.
		cartStateeingString = "";
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cc_backView:
			doBack();
			break;
		case R.id.cc_okView:
			toCart();
			break;
		}
	}

	private void toCart() {
		Intent intent;
		// A user who is not logged in goes to login instead of the cart.
		if (LoginedUser.userInfo == null) {
			intent = new Intent(this, LoginActivity.class);
		} else {
			intent = new Intent(this, CartActivity.class);
			intent.putExtra("from", "cc");
		}
		startActivity(intent);
	}

	private void doBack() {
		finish();
	}

	private void toClothDetail(Cloth cloth) {
		Intent intent = new Intent(ChooseClothActivity.this, ClothDetailActivity.class);
		// Passing Cloth as an extra requires it to be Serializable or Parcelable; the outcome
		// comes back in onActivityResult.
		intent.putExtra("cloth", cloth);
		startActivityForResult(intent, showClothDetailCode);
	}

	@Override
	protected void showLoading() {
		super.showLoading();
		contentView.setVisibility(View.GONE);
		holderView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void showLoadFaild() {
		super.showLoadFaild();
		contentView.setVisibility(View.GONE);
		holderView.setVisibility(View.VISIBLE);
	}

	private void showContent() {
		holderView.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
	}

	/**
	 * AdapterView.OnItemClickListener定义分类GridView的Item单击事件；
	 * 切换显示所选分类的衣物
	 */
	private class OnCateGridItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The position indexes getCategories directly; categories are re-set so the adapter
			// redraws the checked mark, and the cloth grid switches to that category's list.
			CategoryClothData.setCateChecked(position);
			clothCategoryAdapter.setCategories(CategoryClothData.getCategories());
			clothCategoryAdapter.notifyDataSetChanged();

			clothAdapter.setClothList(CategoryClothData.getCategories().get(position).getCloths());
			clothAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * AdapterView.OnItemClickListener定义ClothGridView的Item单击事件；
	 * 跳转到ClothDetailActivity
	 * 
	 */
	private class OnClothGridItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 如果item大于clothAdapter.getClothesList(),表示点击"more"
			if (position <= clothAdapter.getClothList().size() - 1) {
				// With a list of 8 clothes, positions 0 to 7 open details and position 8 does
				// nothing.
				Cloth cloth = clothAdapter.getClothList().get(position);
				toClothDetail(cloth);
			}
		}
	}

	/**
	 * Drag state is shared by the long-click listener, startDrag and the touch listener; dragFlag
	 * stays true from startDrag until ACTION_UP or ACTION_CANCEL.
	 */
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;

	/**
	 * A value of -1 means not yet measured; it is read once, on the first drag, when layout has
	 * already run.
	 */
	int cartContainerHeight = -1;
	boolean dragFlag = false;
	boolean dragAddableFlag = false;
	ImageView dragItemView = null;
	/**
	 * Index into the current cloth list, read again when the drag is dropped.
	 */
	int dragItemPosition = 0;

	private ImageView dragImageView;

	/**
	 * Hides the pressed cell's image and adds a 60% opaque copy that is 20% larger at the cell's
	 * window position; a 200 x 240 cell gives a 240 x 288 overlay. FLAG_NOT_TOUCHABLE lets touches
	 * pass through to the grid, whose touch listener then moves the overlay.
	 */
	private void startDrag() {

		if (cartContainerHeight == -1)
			cartContainerHeight = cartContainerView.getMeasuredHeight();

		dragItemView.setVisibility(View.GONE);

		windowParams = new WindowManager.LayoutParams();
		windowParams.alpha = 0.6f;

		windowParams.gravity = Gravity.LEFT | Gravity.TOP;
		windowParams.height = (int) (dragItemView.getMeasuredHeight() + dragItemView
				.getMeasuredHeight() * 0.2f);
		windowParams.width = (int) (dragItemView.getMeasuredWidth() + dragItemView
				.getMeasuredWidth() * 0.2f);
		int[] location = new int[2];
		dragItemView.getLocationInWindow(location);

		windowParams.x = location[0];
		windowParams.y = location[1];
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.format = PixelFormat.TRANSLUCENT; // 透明
		windowParams.windowAnimations = 0; // 设置窗口动画
		dragImageView = new ImageView(this);
		dragImageView.setImageDrawable(dragItemView.getDrawable());

		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowManager.addView(dragImageView, windowParams);

		dragFlag = true;
	}

	private class OnClothViewLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only real cloth cells start a drag; returning true consumes the long press so no
			// click follows it.
			if (position <= clothAdapter.getClothList().size() - 1) {
				dragItemPosition = position;
				dragItemView = (ImageView) view.findViewById(R.id.cloth_ImageView);

				startDrag();
			}

			return true;
		}

	}

	/**
	 * Always returns false, so the grid keeps its own scrolling and click handling while the drag
	 * runs.
	 */
	private class clothGridViewTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_CANCEL:
				// A cancelled drag ends as a drop outside the cart.
				dragAddableFlag = false;
			case MotionEvent.ACTION_UP:
				if (dragFlag) {

					// The drop is handled before the overlay is removed; it reads
					// dragItemPosition, which stays valid until the next long press.
					if (dragAddableFlag)
						addClothOrJumpClothDetail();

					dragItemView.setVisibility(View.VISIBLE);

					windowManager.removeView(dragImageView);
					dragImageView = null;

					dragFlag = false;
					dragAddableFlag = false;

					// After the drop, the icon shows whether the cart holds any entries.
					if (Cart.getCart().size() > 0)
						cartImageView.setImageDrawable(getResources().getDrawable(
								R.drawable.cart_full));
					else
						cartImageView.setImageDrawable(getResources().getDrawable(
								R.drawable.cart_empty));
				}

				break;
			case MotionEvent.ACTION_MOVE:
				if (dragFlag) {

					// 拖到购物车区域时可添加 (screen coordinates, as displayHeight)
					if (displayHeight - event.getRawY() - 50 <= cartContainerHeight) {
						// With displayHeight 1920 and cartContainerHeight 150, the touch counts as
						// over the cart once rawY reaches 1920 - 50 - 150 = 1720.
						cartImageView.setImageDrawable(getResources().getDrawable(
								R.drawable.cart_full));
						dragAddableFlag = true;
					} else {
						// Outside the cart area, the icon goes back to reflecting the current cart
						// contents.
						if (Cart.getCart().size() > 0) {
							cartImageView.setImageDrawable(getResources().getDrawable(
									R.drawable.cart_full));
						} else {
							cartImageView.setImageDrawable(getResources().getDrawable(
									R.drawable.cart_empty));
						}
						dragAddableFlag = false;
					}

					// Centres the overlay on the touch point (screen coordinates, as the window).
					windowParams.x = (int) event.getRawX() - windowParams.width / 2;
					windowParams.y = (int) event.getRawY() - windowParams.height / 2;
					windowManager.updateViewLayout(dragImageView, windowParams);

				}

				break;
			}

			return false;
		}
	}

	/**
	 * Created on the first drop by a logged-in user; its two listeners are attached once and
	 * reused for later submits.
	 */
	SummitCartService summitCartService;

	private void addClothOrJumpClothDetail() {
		// Without a login, the drop does not add anything; the user is only sent to log in.
		if (LoginedUser.userInfo == null) {// 判断用户是否已登陆
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
		} else {

			if (summitCartService == null) {
				summitCartService = new SummitCartService(this);
				summitCartService
						.setOnHttpErrorListener(new summitCartFaildListener());
				summitCartService
						.setOnHttpResultListener(new summitCartSuccessListener());
			}

			Cloth cloth = clothAdapter.getClothList().get(dragItemPosition);
			// A leaf cloth is added once to the local Cart and the cart is then submitted; its
			// name is stored first so the success listener can report it. Any other cloth opens
			// its detail screen instead.
			if (cloth.isLeaf()) {
				summitClothName = cloth.getClothName();
				CartClothes cartClothes = new CartClothes();
				cartClothes.setCloth(clothAdapter.getClothList().get(dragItemPosition));
				cartClothes.setCount(1);
				Cart.addToCart(cartClothes);
				summitCartService.SummitCart(false);
			} else {
				toClothDetail(cloth);
			}
		}
	}

	/**
	 * Name of the last dropped cloth, read by the success listener.
	 */
	String summitClothName;

	class summitCartSuccessListener implements OnHttpResultListener {

		@Override
		public void OnHttpResult(Object object) {
			JSONObject jsonObject = (JSONObject) object;

			try {
				// errno 0 means the add succeeded; any other value shows the error toast, and a
				// missing key or non-JSON reply falls into the catch and shows the failure toast.
				int errorNo = jsonObject.getInt("errno");

				if (errorNo == 0) {

					// The message names the cloth that was dropped, whichever category shows now.
					setCartStateeingString(1, summitClothName);
					changeCartState();
				} else {
					Toast.makeText(ChooseClothActivity.this, "添加衣物错误！", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				Toast.makeText(ChooseClothActivity.this, "添加衣物失败！", Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	class summitCartFaildListener implements OnHttpErrorListener {

		@Override
		public void OnHttpError(String errorMsg) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case showClothDetailCode:
			// Only a result carrying ClothDetailActivity.addedCode is handled. A single entry
			// reports its own count and name, for example 3 of one cloth; two or more entries
			// report the entry count with the generic word 衣物; an empty list keeps the previous
			// message.
			if (resultCode == ClothDetailActivity.addedCode) {
				List<CartClothes> cartClotheList = (ArrayList<CartClothes>) data
						.getSerializableExtra("cartcloth");

				if (cartClotheList.size() == 1) {
					CartClothes cartClothes = cartClotheList.get(0);
					setCartStateeingString(cartClothes.getCount(), cartClothes
							.getCloth().getClothName());
				} else if (cartClotheList.size() > 1)
					setCartStateeingString(cartClotheList.size(), "衣物");
				changeCartState();
			}
			break;

		default:
			break;
		}
	};

	/**
	 * Example: count 2 and clothName 衬衫 give 添加了2件衬衫.
	 */
	private void setCartStateeingString(int count, String clothName) {
		cartStateeingString = "添加了" + count + "件" + clothName;
	}

	/**
	 * Retry from the holder; the reply again reaches loadClothDataFromServerListener.
	 */
	@Override
	protected void onHolderActionViewClick() {
		showLoading();
		CategoryClothData.LoadClothesFromServer(this);
	}

	class loadClothDataFromServerListener implements CategoryClothData.OnLoadedClothesListener {
		@Override
		public void onLoadedClothes(List<Category> clothes) {
			initViewData();
			showContent();
		}

		@Override
		public void onLoadClothesError(boolean isError) {
			// Shows the failure holder, whose action view calls onHolderActionViewClick to retry.
			showLoadFaild();
		}
	};
}
