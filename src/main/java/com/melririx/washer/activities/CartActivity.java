/*
 * Shows the user's laundry basket, computes totals for the checked items, and lets the user place
 * an order from a sliding drawer. onCreate first lists the items held in the shared Cart session,
 * then reloads them from the server through GetCartListService. SetStatisticsResult recomputes
 * totalCount and totalPrice, and poStatistic turns them into the payable amount after score,
 * coupon and postage. Several selector activities return payment mode, dates, consignee, score,
 * coupon and remark to onActivityResult. placeOrder then sends an Order through
 * SummitOrderService. Its listener either starts online payment or goes to the success screen. A
 * holder view covers the content while the cart loads, when loading fails, and when the basket is
 * empty.
 */
package com.melririx.washer.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melririx.http.OnHttpErrorListener;
import com.melririx.http.OnHttpResultListener;
import com.melririx.washer.R;
import com.melririx.washer.adapters.CartListAdapter;
import com.melririx.washer.data.DateData;
import com.melririx.washer.data.PaymentModeData;
import com.melririx.washer.http.implement.Address.GetAddressListService;
import com.melririx.washer.http.implement.Cart.GetCartListService;
import com.melririx.washer.http.implement.Cart.SummitCartService;
import com.melririx.washer.http.implement.Order.SummitOrderService;
import com.melririx.washer.models.ActivityRequestCode;
import com.melririx.washer.models.CartClothes;
import com.melririx.washer.models.Consignee;
import com.melririx.washer.models.Coupon;
import com.melririx.washer.models.Order;
import com.melririx.washer.models.PaymentMode;
import com.melririx.washer.pay.Pay;
import com.melririx.washer.sessions.Cart;
import com.melririx.washer.sessions.LoginedUser;
import com.melririx.washer.tools.DateUtil;
import com.melririx.washer.tools.DialogFactory;
import com.melririx.washer.tools.MakeLog;
import com.melririx.washer.widget.MultiDirectionSlidingDrawer;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts two layers: the cart list, and a sliding drawer holding the order form.
 * BaseHolderActivity's holder view replaces both while the cart loads, after a failed load, or
 * when the basket is empty.
 */
public class CartActivity extends BaseHolderActivity {
	View cartBackView;
	View placeOrderBackView;
	View sliderContentView;
	View placeOrderView;
	View cleanView;
	View contentView,holderView;
	TextView countTextView,priceTextView,consigneeNameTextView,consigneeMobileNoTextView,consigneeAddressTextView;
	TextView scoreTextView,paymentModeTextView,getDateTextView,seedDateTextView;
	EditText commentEditText,invoiceEditText;
	RelativeLayout sliderHandleLayout,selectPaymentModeLayout,selectGetDateLayout,selectSeedDateLayout;
	View selectAddressLayout;
	Button summitButton;
	ListView cartListView;
	CheckBox checkAllBox,useScoreCheckBox,useCouponCheckBox;
	MultiDirectionSlidingDrawer cartSlider;
	CartListAdapter cartListAdapter;
	PaymentMode paymentMode;
	Date getDate,seedDate;
	Consignee consignee;
	String getTimeStart, getTimeEnd, seedTimeStart,seedTimeEnd;
	/**
	 * When true, pickup is "now", and placeOrder uses the current time instead of
	 * getTimeStart/getTimeEnd, which may then be unset.
	 */
	boolean getDateIsImmediate = false;
	Coupon selectedCoupon = null;
	/**
	 * usedScore stays -1 until the score selector returns a value. maxScore is set only when the
	 * checkout button is pressed, and the selector and the SCORE result clamp against it.
	 */
	int usedScore = -1, maxScore;
	/**
	 * Indices into both DateData.getTimeInterval and DateData.getDateData, so one index gives both
	 * the start/end strings and the display label.
	 */
	int selectedGetTimeIntervalIndex;
	int selectedSendTimeIntervalIndex;
	/**
	 * Sum of getTotalPrice over checked items only. SetStatisticsResult rewrites it, and
	 * poStatistic and the maxScore calculation read it.
	 */
	float totalPrice = 0;
	int totalCount = 0;
	float couponPrice = 0.0f;
	/**
	 * Final payable amount, including postage, written by poStatistic. The place-order click
	 * subtracts expressPrice again to test the postage threshold.
	 */
	double allPrice = 0;
	float expressPrice = 0;//邮费
	boolean holderIsPlaceOrder = false;// holder 在立即下单还是加载状态
	TextView po_AllCountTextView,po_AllPriceTextView,po_WashPriceTextView,po_ExpressPriceTextView,
	po_scorePriceTextView,po_couponPriceTextView,po_useCouponTextView;
	SummitOrderService summitOrderService;
	SummitCartService summitCartService;
	GetAddressListService getAddressListService;
	GetCartListService getCartListService;
	SimpleDateFormat simpleDateFormat,simpleDateTimeFormat;
	/**
	 * Prints at most two decimals and drops trailing zeros, so 12.5 shows as "12.5" and 10.0 as
	 * "10".
	 */
	DecimalFormat decimalFormat = new DecimalFormat("#.##");
	/**
	 * True when the intent's "from" extra is "cc". The empty-basket action then just finishes, so
	 * the user returns to the page underneath instead of opening a new one.
	 */
	boolean isFromChooseClothPage = false;
	/**
	 * isClearCart and deletePosition record which confirmation alert is pending. onActivityResult
	 * reads them to decide between clearing everything and removing one item.
	 */
	boolean isClearCart = false;
	int deletePosition = -1;
	@Override
	protected void initView() {
		super.initView();
		cartBackView = findViewById(R.id.cart_backView);
		placeOrderBackView = findViewById(R.id.cart_poBackView);
		sliderContentView = findViewById(R.id.cart_sliderContent);
		placeOrderView = findViewById(R.id.cart_placeOrderView);
		cleanView = findViewById(R.id.cart_cleanView);
		contentView = findViewById(R.id.cart_Container);
		holderView = findViewById(R.id.holderview);
		countTextView = (TextView)findViewById(R.id.cart_allCountTextView);
		priceTextView = (TextView)findViewById(R.id.cart_priceTextView);
		consigneeNameTextView = (TextView)findViewById(R.id.cart_consigneeNameTextView);
		consigneeMobileNoTextView = (TextView)findViewById(R.id.cart_consigneeMobileNoTextView);
		consigneeAddressTextView = (TextView)findViewById(R.id.cart_consigneeAddressTextView);
		commentEditText = (EditText)findViewById(R.id.cart_commentEditText);
		scoreTextView = (TextView)findViewById(R.id.cart_scoreTextView);
		paymentModeTextView = (TextView)findViewById(R.id.cart_PaymentModeTextView);
		getDateTextView = (TextView)findViewById(R.id.cart_getDateTextView);
		sliderHandleLayout = (RelativeLayout)findViewById(R.id.cart_sliderHandle);
		cartSlider = (MultiDirectionSlidingDrawer)findViewById(R.id.cart_slider);
		cartListView = (ListView)findViewById(R.id.cart_ListView);
		checkAllBox = (CheckBox)findViewById(R.id.cart_checkAllCheckBox);
		summitButton = (Button)findViewById(R.id.cart_summitButton);
		useScoreCheckBox = (CheckBox)findViewById(R.id.cart_useScoreCheckbox);
		useCouponCheckBox = (CheckBox)findViewById(R.id.cart_useCouponCheckbox);
		seedDateTextView = (TextView)findViewById(R.id.cart_seedDateTextView);
		selectPaymentModeLayout = (RelativeLayout)findViewById(R.id.cart_SelectPaymentModeLayout);
		selectGetDateLayout = (RelativeLayout)findViewById(R.id.cart_SelectGetDateLayout);
		selectSeedDateLayout = (RelativeLayout)findViewById(R.id.cart_SelectSeedDateLayout);
		selectAddressLayout = findViewById(R.id.cart_SelectAddressLayout);
		
		// The po_ views belong to the order form inside the drawer, and only poStatistic fills
		// them.
		po_AllCountTextView = (TextView)findViewById(R.id.cart_allCountTextView1);
		po_AllPriceTextView = (TextView)findViewById(R.id.cart_priceTextView1);
		po_WashPriceTextView = (TextView)findViewById(R.id.cart_clothPriceTextView);
		po_ExpressPriceTextView = (TextView)findViewById(R.id.cart_expressPriceTextView);
		po_scorePriceTextView = (TextView)findViewById(R.id.cart_scorePriceTextView);
		po_couponPriceTextView = (TextView)findViewById(R.id.cart_couponPriceTextView);
		po_useCouponTextView = (TextView)findViewById(R.id.cart_couponTextView);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById returns null until the
		// content view exists.
		setContentView(R.layout.cart);
		Intent intent = getIntent();
		// hasExtra is checked first, so equals is never called on a missing extra.
		if(intent.hasExtra("from")&&intent.getStringExtra("from").equals("cc")){
			isFromChooseClothPage = true;
		}
		initView();
		// These formats are created before calcGetAndSendClothDateAndUpdateUI runs below, which
		// formats with simpleDateFormat.
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		simpleDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		cleanView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before the alert opens, so that a confirmed result empties the whole cart
				// instead of removing deletePosition.
				isClearCart = true;
				AlertActivity.showAlert(CartActivity.this, "清空洗衣篮\t", "确定要清空洗衣篮里的衣物吗？");
			}
		});
		
		cartBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		placeOrderBackView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Inside the drawer, this back control only closes the drawer and keeps the
				// activity open.
				cartSlider.animateClose();
			}
		});
		
		commentEditText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The remark is typed in a separate activity and comes back under CART_REMARK to
				// fill this field.
				Intent intent = new Intent(CartActivity.this,Selector_PlaceOrder_RemarkActivity.class);
				startActivityForResult(intent, ActivityRequestCode.CART_REMARK);
			}
		});

		
		// The default payment mode, which stays until the payment selector returns another one.
		paymentMode = PaymentModeData.getCheckedPaymentMode();
		paymentModeTextView.setText(paymentMode.payment);
		
		//下拉框
		calcGetAndSendClothDateAndUpdateUI();
		//List
		cartListAdapter = new CartListAdapter(this);
		// The adapter first shows whatever the shared Cart already holds. The server load started
		// at the end of onCreate replaces it later.
		cartListAdapter.setCartItems(Cart.getCart());
		//添加选中状态和数量改变事件
		cartListAdapter.setOnDataSetChangedListener(new CartListAdapter.OnDataSetChangedListener(){
			@Override
			public void OnDataSetChanged() {
				// Runs whenever an item's check state or quantity changes, so the footer count and
				// price stay in step with the list.
				SetStatisticsResult();
			}});
		cartListAdapter.setOnLongClickListener(new OnCartItemLongClickListener());
		cartListView.setAdapter(cartListAdapter);
		//全选
		checkAllBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With an empty cart or the drawer open, the click's toggle is undone by flipping
				// the box back, so nothing changes.
				if(Cart.getCart().size()==0||cartSlider.isOpened()){
					checkAllBox.setChecked(!checkAllBox.isChecked());
				}else{
					CheckBox checkBox = (CheckBox)v;
					// Copies the box's new state onto every item, then redraws and recounts.
					for(CartClothes cartClothes:Cart.getCart()){
						cartClothes.setChecked(checkBox.isChecked());
					}
					cartListAdapter.setCartItems(Cart.getCart());
					cartListAdapter.notifyDataSetChanged();
					SetStatisticsResult();
				}
			}
		});
		//标题界面的结算button事件
		summitButton.setOnClickListener(new OnSummitBtnClickListener());
		// The submit control inside the drawer, distinct from summitButton, which opens the
		// drawer.
		placeOrderView.setOnClickListener(new OnPlaceOrderBtnClickListener());
		//第三个界面的选择支付方式事件
		selectPaymentModeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CartActivity.this, Selector_PaymentModeAcitivity.class);
				startActivityForResult(intent, ActivityRequestCode.PAYMENTMODE);
			}});
		//第三个界面选择取货日期事件
		selectGetDateLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CartActivity.this, Selector_GetDateActivity.class);
				startActivityForResult(intent, ActivityRequestCode.GETCLOTHDATE);
			}});
		//第三个界面选择送货日期事件
		selectSeedDateLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(CartActivity.this, Selector_SendDateActivity.class);
				// Sends the current pickup choice (immediate flag, date, interval index) along to
				// the delivery-date selector.
				intent.putExtra("immediate", getDateIsImmediate);
				intent.putExtra("getdate", getDate);
				intent.putExtra("gettimeindex", selectedGetTimeIntervalIndex);
				startActivityForResult(intent, ActivityRequestCode.SEEDCLOTHDATE);
			}});
		//收货人选择
		selectAddressLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(CartActivity.this, Selector_ConsigneeActivity.class);
				startActivityForResult(intent, ActivityRequestCode.ADDRESS);
			}
		});
		//积分单选框
		useScoreCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking opens the score selector, limited by maxScore. If the user has no
				// points ("0" or empty), the box is unchecked again, which calls this listener
				// with false and so runs poStatistic.
				if(isChecked){
					String userScoreString = LoginedUser.userInfo.getScore();
					if(userScoreString.equals("0")||userScoreString.equals("")){
						Toast.makeText(CartActivity.this, "您没有可用的积分！", Toast.LENGTH_SHORT).show();
						useScoreCheckBox.setChecked(false);
					}else{
						Intent usescoreIntent = new Intent(CartActivity.this,Selector_ScoreActivity.class);
						usescoreIntent.putExtra("maxscore", maxScore);
						startActivityForResult(usescoreIntent, ActivityRequestCode.SCORE);
					}
				}else{
					// Unchecking recalculates the order form without the score deduction.
					poStatistic();
				}
			}});
		useCouponCheckBox.setOnCheckedChangeListener(new OnCheckCouponCheckChangeListener());
		// If the cached cart is empty, this already shows the empty-basket holder. showLoading
		// below then replaces it until the server answers.
		SetStatisticsResult();
		getAddressListService = new GetAddressListService(this);
		getAddressListService.setOnHttpResultListener(new OnHttpResultListener(){
			// Parses the address list from the server. The first entry marked default becomes the
			// consignee, and otherwise the first entry is used. Errors only show a toast.
			public void OnHttpResult(Object result) {
				JSONObject resultJsonObject = (JSONObject)result;
				try {
					int errno = resultJsonObject.getInt("errno");
					if(errno==0){
						JSONArray jsonConsignees = resultJsonObject.getJSONArray("data");
						JSONObject jsonConsignee;
						Consignee consignee;
						List<Consignee> consignees = new ArrayList<Consignee>();
						for(int i = 0; i < jsonConsignees.length();i++){
							jsonConsignee = jsonConsignees.getJSONObject(i);
							consignee = new Consignee();
							consignee.setAddress(jsonConsignee.getString("address"));
							consignee.setConsigneeId(jsonConsignee.getInt("aid"));
							consignee.setProvince(jsonConsignee.getString("province"));
							consignee.setCity(jsonConsignee.getString("city"));
							consignee.setArea(jsonConsignee.getString("area"));
							consignee.setConsignee(jsonConsignee.getString("real_name"));
							consignee.setMobileNo(jsonConsignee.getString("phone"));
							boolean isDefault = false;
							// "set_default" may be missing, and an entry without it counts as not
							// default.
							if(jsonConsignee.has("set_default"))
								isDefault = jsonConsignee.getBoolean("set_default");
							consignee.setDefault(isDefault);
							consignees.add(consignee);
							if(isDefault){
								CartActivity.this.consignee = consignee;
								consigneeAddressTextView.setText(consignee.getProvince()+consignee.getCity() + consignee.getArea() + consignee.getAddress());
								consigneeMobileNoTextView.setText(consignee.getMobileNo());
								consigneeNameTextView.setText(consignee.getConsignee());
								// Parsing stops at the first default entry, so later entries are
								// never read.
								break;
							}
						}
						// Falls back to the first address only when no default was found and the
						// list is not empty.
						if(CartActivity.this.consignee==null&&consignees.size()!=0){
							CartActivity.this.consignee = consignees.get(0);
							consigneeAddressTextView.setText(CartActivity.this.consignee.getProvince()+CartActivity.this.consignee.getCity() + CartActivity.this.consignee.getArea() + CartActivity.this.consignee.getAddress());
							consigneeMobileNoTextView.setText(CartActivity.this.consignee.getMobileNo());
							consigneeNameTextView.setText(CartActivity.this.consignee.getConsignee());
						}
					}else{
						Toast.makeText(CartActivity.this, "获取收货人信息失败！错误代码："+errno, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(CartActivity.this, "获取收货人信息失败！", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}});
		// The service and its listeners are created only once, so retries from the holder reuse
		// them.
		if(getCartListService==null){
			getCartListService = new GetCartListService(this);
			getCartListService.setOnHttpResultListener(new OnCartServiceLoadSuccessListener());
			getCartListService.setOnHttpErrorListener(new OnCartServiceLoadErrorListener());
		}
		showLoading();
		getCartListService.GetCartList(false);
	}

	private void calcGetAndSendClothDateAndUpdateUI() {
		// Recomputes the default pickup and delivery choices. If immediate pickup is allowed now,
		// pickup is the current time. Otherwise the default date and interval are used. The
		// delivery date is always derived from getDate, with the default interval.
		getDateIsImmediate = DateData.getDateCanImmediate();
		if(getDateIsImmediate){
			getDateTextView.setText("立即取");	
			getDate = new Date();
		}else{
			getDate = DateUtil.getDefaultGetClothDate();
			selectedGetTimeIntervalIndex = DateData.getDefaultDateIntervalIndex();
			getTimeStart = DateData.getTimeInterval(selectedGetTimeIntervalIndex)[0];
			getTimeEnd = DateData.getTimeInterval(selectedGetTimeIntervalIndex)[1];
			getDateTextView.setText(simpleDateFormat.format(getDate) + " " + DateData.getDateData()[selectedGetTimeIntervalIndex]);
		}
		selectedSendTimeIntervalIndex = DateData.getDefaultDateIntervalIndex();
		seedDate = DateUtil.getDefaultSendClothDate(getDate);
		seedTimeStart = DateData.getTimeInterval(selectedSendTimeIntervalIndex)[0];
		seedTimeEnd = DateData.getTimeInterval(selectedSendTimeIntervalIndex)[1];
		seedDateTextView.setText(simpleDateFormat.format(seedDate) + " " + DateData.getDateData()[selectedSendTimeIntervalIndex]);
	}
	
	/**
	 * Counts only checked items. Example: A is checked with count 2 and total 20, and B is
	 * unchecked, giving "共2件衣物", a total of 20, and check-all false. Check-all is true only when
	 * no item is unchecked, so an empty cart also gives true.
	 */
	public void SetStatisticsResult() {
		boolean checkAll = true;
		totalCount = 0;
		totalPrice = 0;
		for(CartClothes cartClothes:Cart.getCart()){
			if(checkAll&&!cartClothes.isChecked()){
				checkAll = false;
			}
			if(cartClothes.isChecked()){
				totalCount += cartClothes.getCount();
				totalPrice += cartClothes.getTotalPrice();
			}
		}
		countTextView.setText("共" + totalCount + "件衣物");
		priceTextView.setText("总计：￥"+decimalFormat.format(totalPrice));
		// setChecked does not fire the box's OnClickListener, so this sync does not re-enter the
		// select-all handler.
		checkAllBox.setChecked(checkAll);
		// An empty cart switches to the empty-basket holder, whose action then leads to choosing
		// clothes.
		if(Cart.getCart().size()==0){
			holderIsPlaceOrder = true;
			showPlaceOrder();
		}
	}

	/**
	 * Example: totalPrice 50 with 500 points (5) and a 10 percent coupon (5) gives 40, with no
	 * postage. totalPrice 30 with no discounts is below 39, so 10 postage is added, giving 40. The
	 * postage test uses the amount after deductions.
	 */
	private void poStatistic(){
		po_AllCountTextView.setText("共" + totalCount + "件衣物，");
		//score
		float scorePrice = 0;
		if(useScoreCheckBox.isChecked()){
			// Each point is worth 0.01, so 500 points deduct 5.
			scorePrice = usedScore*0.01f;
		}
		SetScoreView();
		//coupon
		couponPrice = 0;
		if(selectedCoupon!=null){
			if(selectedCoupon.isPercentCoupon()){
				// The percentage is the share of totalPrice taken off. For example, 80 × 15 × 0.01
				// = 12.
				couponPrice = totalPrice*selectedCoupon.getPercent_discount()*0.01f;
			}else{
				couponPrice = selectedCoupon.getPrice_discount();
			}
		}else{
			// With no coupon, the box is unchecked. If it was checked, its listener fires once,
			// clears selectedCoupon and calls poStatistic again. That second call finds the box
			// already unchecked, so it does not repeat.
			useCouponCheckBox.setChecked(false);
		}
		allPrice = totalPrice - scorePrice - couponPrice;
		// Deductions larger than the wash price are floored at zero before postage is added.
		if(allPrice<0){
			allPrice = 0;
		}
		// Below 39, postage is 10 unless Cart.haveInquiry() returns true.
		if(allPrice < 39 && !Cart.haveInquiry()){
			expressPrice = 10;
		}else{
			expressPrice = 0;
		}
		allPrice +=expressPrice;
		po_AllPriceTextView.setText("总计：￥"+decimalFormat.format(allPrice));
		po_AllCountTextView.setText("共"+totalCount+"件衣物");
		po_ExpressPriceTextView.setText("￥"+decimalFormat.format(expressPrice));
		po_scorePriceTextView.setText("￥"+decimalFormat.format(scorePrice));
		po_couponPriceTextView.setText("￥"+decimalFormat.format(couponPrice));
		po_WashPriceTextView.setText("￥"+decimalFormat.format(totalPrice));
		if(useCouponCheckBox.isChecked()&&selectedCoupon!=null){
			po_useCouponTextView.setText("使用优惠券减" + decimalFormat.format(couponPrice) + "元");
		}else{
			po_useCouponTextView.setText("未使用优惠券");
		}
	}
	
	
	protected void onPause() {
		// The cart is sent to the server on every pause, including each time a selector activity
		// opens over this one.
		summitCartService = new SummitCartService(this);
		summitCartService.SummitCart(false);
		super.onPause();
	}

	//下单成功界面后finish Cart
	private void goPlaceOrderSuccessAndFinish(){
		// finish removes the cart from the back stack, so back from the success screen does not
		// return here.
		Intent intent = new Intent(this, SuccessActivity.class);
		intent.putExtra("resid", R.drawable.placeordersuccess);
		startActivity(intent);
		finish();
	}

	/**
	 * Needs consignee non-null and summitOrderService created. The place-order click makes sure of
	 * both before calling here. Each time string is the date in yyyy-MM-dd, a space, and the
	 * interval's start or end string.
	 */
	private void placeOrder() {
		Order order = new Order();
		order.setAddressId(consignee.getConsigneeId());
		// Only checked items go into the order. Unchecked ones stay in the cart.
		order.setClothItems(Cart.getCheckedCartClothes());
		if(getDateIsImmediate){
			order.setImmediate(true);
			// For immediate pickup, start and end are the same full timestamp of the moment of
			// submission.
			Date nowDate = new Date();
			String d = simpleDateTimeFormat.format(nowDate);
			order.setGetTimeStart(d);
			order.setGetTimeEnd(d);
		}else{
			order.setGetTimeStart(simpleDateFormat.format(getDate) + " " + getTimeStart);
			order.setGetTimeEnd(simpleDateFormat.format(getDate) + " " + getTimeEnd);
		}
		order.setReturnTimeStart(simpleDateFormat.format(seedDate) + " " + seedTimeStart);
		order.setReturnTimeEnd(simpleDateFormat.format(seedDate) + " " + seedTimeEnd);
		order.setComment(commentEditText.getText().toString());
		order.setPaymentMode(paymentMode);
		// The score is sent only while its box is checked. The coupon also needs a selected
		// coupon.
		if(useScoreCheckBox.isChecked()){
			order.setScore(usedScore);
		}
		if(useCouponCheckBox.isChecked()&&selectedCoupon!=null){
			order.setCouponId(selectedCoupon.getId());
		}
		// The asynchronous result goes to the listener set up in OnPlaceOrderBtnClickListener.
		summitOrderService.Summit(LoginedUser.userInfo,order);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result of 101 under request code 100 is taken as confirmation of the pending alert.
		// isClearCart chooses between emptying the cart and removing deletePosition.
		if(requestCode == 100&&resultCode==101){
			// deletePosition is an int, so remove takes it as an index, not as an element.
			if(isClearCart)
				Cart.getCart().clear();
			else
				Cart.getCart().remove(deletePosition);
			cartListAdapter.setCartItems(Cart.getCart());
			cartListAdapter.notifyDataSetChanged();
			SetStatisticsResult();
		}else{
			// The payment result arrives under request code 1. Whatever the outcome, the order
			// already exists, so the user is always sent to the success screen.
			if(requestCode==1){
				if(resultCode==RESULT_OK){
					// When the result is RESULT_OK, the Intent is read as carrying a "pay_result"
					// string.
					String payResult = data.getExtras().getString("pay_result");
					if(payResult.equals("success")){
						//显示支付成功
						Toast.makeText(this, "支付成功！", Toast.LENGTH_SHORT).show();
					}else{
						//显示支付异常
						Toast.makeText(this, "支付出现问题，请稍候在订单详情继续支付！", Toast.LENGTH_SHORT).show();
					}
				}else if (resultCode==RESULT_CANCELED){
					//显示您已取消支付，请在订单详情继续支付！
					Toast.makeText(this, "支付已取消，请在订单详情继续支付！", Toast.LENGTH_SHORT).show();
				}else if(resultCode == 2){
					//显示支付出现错误
					Toast.makeText(this, "支付出现错误，请稍后在订单详情继续支付！", Toast.LENGTH_SHORT).show();
				}
				goPlaceOrderSuccessAndFinish();
			}
			// Selectors that return no Intent leave every choice unchanged.
			if(data!=null)
				switch (requestCode) {
					case ActivityRequestCode.PAYMENTMODE:
						paymentMode = (PaymentMode)data.getSerializableExtra("paymentmode");
						paymentModeTextView.setText(paymentMode.payment);
						break;
					case ActivityRequestCode.GETCLOTHDATE:
						// Choosing immediate pickup resets pickup and delivery to their computed
						// defaults.
						getDateIsImmediate = data.getBooleanExtra("immediate", false);
						if(getDateIsImmediate){
							calcGetAndSendClothDateAndUpdateUI();
						}else{
							selectedGetTimeIntervalIndex = data.getIntExtra("time", 0);
							String getDateString = data.getStringExtra("date");
							try {
								// If parsing fails, getDate keeps its previous value, but the
								// label below still shows the returned string.
								getDate = simpleDateFormat.parse(getDateString);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							String[] times = DateData.getTimeInterval(selectedGetTimeIntervalIndex);
							// Delivery times are reset to the pickup interval, and the delivery
							// date is recomputed from the new pickup date.
							seedTimeStart = getTimeStart = times[0];
							seedTimeEnd = getTimeEnd = times[1];
							String timeString = DateData.getDateData()[selectedGetTimeIntervalIndex];
							getDateTextView.setText(getDateString + " " + timeString);
							//refrensh seed date
							seedDate = DateUtil.getDefaultSendClothDate(getDate);
							seedDateTextView.setText(simpleDateFormat.format(seedDate) + " " + timeString);
						}
						break;
					case ActivityRequestCode.SEEDCLOTHDATE:
						// Only the delivery side changes here. The pickup choice is left as it
						// was.
						selectedSendTimeIntervalIndex = data.getIntExtra("time", 0);
						String sendDateString = data.getStringExtra("date");
						try {
							seedDate = simpleDateFormat.parse(sendDateString);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						String[] sendtimes = DateData.getTimeInterval(selectedSendTimeIntervalIndex);
						seedTimeStart = sendtimes[0];
						seedTimeEnd = sendtimes[1];
						String sendTimeString = DateData.getDateData()[selectedSendTimeIntervalIndex];
						seedDateTextView.setText(sendDateString + " "
								+ sendTimeString);
						break;
					case ActivityRequestCode.ADDRESS:
						Bundle bundle = data.getExtras();
						// A null address leaves the current consignee and its labels untouched.
						Consignee consignee = (Consignee)bundle.getSerializable("address");
						if(consignee!=null){
							this.consignee = consignee;
							consigneeAddressTextView.setText(consignee.getProvince() + consignee.getCity() + consignee.getArea() + consignee.getAddress());
							consigneeMobileNoTextView.setText(consignee.getMobileNo());
							consigneeNameTextView.setText(consignee.getConsignee());
						}
						break;
					case ActivityRequestCode.SCORE:
						// A missing "score" extra gives -1, which unchecks the box. That fires its
						// listener with false and recalculates. A larger value is clamped to
						// maxScore.
						usedScore = data.getIntExtra("score", -1);
						if(usedScore==-1){
							useScoreCheckBox.setChecked(false);
						}else{
							if(usedScore>maxScore) usedScore = maxScore;
							poStatistic();
						}
						break;
					case ActivityRequestCode.CART_REMARK:
						// Only Selector_PlaceOrder_RemarkActivity.resultcode carries a remark. Other
						// results leave the comment unchanged.
						if(resultCode==Selector_PlaceOrder_RemarkActivity.resultcode){
							String remarkString = data.getStringExtra("remark");
							commentEditText.setText(remarkString);
						}
						break;
					case ActivityRequestCode.CHOOSECOUPON:
						// Result code 100 means the coupon list returned a choice. A null coupon
						// unchecks the box, which clears selectedCoupon through its listener.
						if(resultCode==100){
							Serializable ser = data.getSerializableExtra("coupon");
							if(ser!=null){
								selectedCoupon = (Coupon)ser;
								poStatistic();
							}else{
								useCouponCheckBox.setChecked(false);
							}
						}
						break;
			}
		}
	}

	/**
	 * Example: 250 points shows "使用250积分抵扣2.5元". An unchosen score (-1) or an unchecked box shows
	 * no score.
	 */
	private void SetScoreView(){
		if(usedScore!=-1&&useScoreCheckBox.isChecked()){
			scoreTextView.setText("使用"+usedScore+"积分抵扣"+decimalFormat.format(usedScore*0.01f)+"元");
		}else{
			scoreTextView.setText("不使用积分");
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back closes the drawer first, and only finishes the activity when the drawer is already
		// closed.
		if(cartSlider.isOpened()){
			cartSlider.animateClose();
		}else{
			finish();
		}
	}
	
	/**
	 * Checks login and at least one checked item, then sets the score ceiling and opens the
	 * drawer. A missing consignee starts an asynchronous address fetch, and the drawer opens
	 * without waiting for it.
	 */
	class OnSummitBtnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(LoginedUser.userInfo==null){
				Toast.makeText(CartActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
				return;
			}
			if(Cart.getCheckedCartClothesCount()==0){
				Toast.makeText(CartActivity.this, "请选择要洗的衣物！", Toast.LENGTH_SHORT).show();
				return;
			}
			if(consignee==null){
				getAddressListService.GetAddressList(LoginedUser.userInfo, false);
			}
			// An empty score string counts as no points, as in the score box's listener.
			int userScore = LoginedUser.userInfo.getScore().equals("") ? 0 : Integer.parseInt(LoginedUser.userInfo.getScore());
			// The cast applies before the multiplication. totalPrice 12.8 gives 12 × 100 = 1200.
			// With 5000 points, maxScore is 1200, and with 800 points it is 800.
			maxScore = (int) totalPrice * 100;
			if(userScore<maxScore){
				maxScore = userScore;
			}
			// Shrinks a score chosen earlier if the ceiling dropped because the selection changed.
			if(usedScore>maxScore){
				usedScore = maxScore;
			}
			poStatistic();
			cartSlider.animateOpen();
		}
	}
	
	/**
	 * Creates the order service and its result listener once. It then needs a consignee, and asks
	 * for confirmation before placing an order that will incur postage.
	 */
	class OnPlaceOrderBtnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(summitOrderService==null){
				summitOrderService = new SummitOrderService(CartActivity.this);
				summitOrderService.setOnHttpResultListener(new OnHttpResultListener(){

					@Override
					public void OnHttpResult(Object result) {
						JSONObject resultObject = (JSONObject)result;
						try {
							int errno = resultObject.getInt("errno");
							if(errno==0){
								// On success, the local score drops by the points used, so 3000 -
								// 500 is stored as "2500".
								if(useScoreCheckBox.isChecked()){
									int userScore = Integer.parseInt(LoginedUser.userInfo.getScore());
									LoginedUser.userInfo.setScore((userScore - usedScore)+"");
								}
								//清除选中的商品
								Cart.deleteCheckedCartClothes();
								cartListAdapter.setCartItems(Cart.getCart());
								cartListAdapter.notifyDataSetChanged();
								
								//跳转至支付
								MakeLog.Log("pay mode is :" + paymentMode.code);
								// The three online codes hand the server's "charge" to Pay. Any
								// other mode counts as done and goes straight to the success
								// screen.
								if(paymentMode.code.equals("alipay")
										||paymentMode.code.equals("wx")
										||paymentMode.code.equals("bfb")){
									//在线支付方式下单成功后  跳转到支付页面
									String chargeString = resultObject.get("charge").toString();
									Pay pay = new Pay(CartActivity.this);
									pay.doPay(chargeString);
								}else{
									Toast.makeText(CartActivity.this, "提交订单成功！", Toast.LENGTH_SHORT).show();
									goPlaceOrderSuccessAndFinish();
								}
							}else{
								Toast.makeText(CartActivity.this, "提交订单失败！错误代码："+errno, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(CartActivity.this, "提交订单失败！", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}});
			}
			if(consignee==null){
				Toast.makeText(CartActivity.this, "请选择收货人信息！", Toast.LENGTH_SHORT).show();
			}else if(allPrice - expressPrice < 39 && !Cart.haveInquiry()){//是否加邮费
				Dialog confirmDialog = DialogFactory.createAlertDialog(CartActivity.this, "下单确认", "继续下单",
						"亲，满39才包邮，不满就要加10元取送费哦!", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						placeOrder();
					}
				});
				confirmDialog.show();
			}else{
				placeOrder();
			}
		}
		
	}
	
	class OnCartItemLongClickListener implements View.OnLongClickListener{

		@Override
		public boolean onLongClick(View v) {
			// The view's tag is read as the item's index in Cart. It is saved for the confirmation
			// alert's result.
			deletePosition = (Integer)v.getTag();
			isClearCart = false;
			String clothName = Cart.getCart().get(deletePosition).getCloth().getClothName();
			AlertActivity.showAlert(CartActivity.this, "删除", "确定要删除" + clothName + "吗？");
			return true;
		}
		
	}
	
	class OnCartServiceLoadSuccessListener implements OnHttpResultListener{

		@Override
		public void OnHttpResult(Object result) {
			// Replaces the shared cart with the server's list and chooses content or the empty
			// holder. Any error code or exception shows the failed state.
			JSONObject resultObject = (JSONObject)result;
			try {
				int errno = resultObject.getInt("errno");
				if(errno==0){
					JSONArray clothes = new JSONArray();
					Object clobj = resultObject.get("clothes");
					
					// "clothes" may arrive either as a JSON array or as a string holding one, and
					// both are parsed.
					if(clobj instanceof String)
						clothes = new JSONArray(clobj.toString());
					else
						clothes = resultObject.getJSONArray("clothes");
					Cart.setCart(CartClothes.getCartClothesFromJson(clothes));
					cartListAdapter.setCartItems(Cart.getCart());
					cartListAdapter.notifyDataSetChanged();
					SetStatisticsResult();
					if(Cart.getCart().size()==0){
						holderIsPlaceOrder = true;
						showPlaceOrder();
					}else{
						showContent();
					}
				}else{
					// A refused load shows the failed state, whose action retries it.
					holderIsPlaceOrder = false;
					showLoadFaild();
					Toast.makeText(CartActivity.this, "获取购物车信息失败！错误代码："+errno, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				holderIsPlaceOrder = false;
				showLoadFaild();
				Toast.makeText(CartActivity.this, "获取购物车信息失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onHolderActionViewClick() {
		// After a failed load, the action retries the load. For an empty basket, it goes to
		// clothes selection, or just finishes when that page opened the cart.
		if(!holderIsPlaceOrder){
			showLoading();
			getCartListService.GetCartList(false);
		}else{
			if(isFromChooseClothPage){
				finish();
			}else{
				Intent intent = new Intent(CartActivity.this,ChooseClothActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
	
	class OnCartServiceLoadErrorListener implements OnHttpErrorListener{

		@Override
		public void OnHttpError(String errMsg) {
			// Transport errors lead to the same retryable failed state as server error codes.
			holderIsPlaceOrder = false;
			showLoadFaild();
		}
		
	}
	
	class OnCheckCouponCheckChangeListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Checking opens CouponActivity in choosing mode, and the result comes back under
			// CHOOSECOUPON. Unchecking drops the coupon and recalculates.
			if(isChecked){
				Intent intent = new Intent(CartActivity.this,CouponActivity.class);
				intent.putExtra("ischoose", true);
				startActivityForResult(intent, ActivityRequestCode.CHOOSECOUPON);
			}else{
				selectedCoupon = null;
				poStatistic();
			}
		}
		
	}
	
	@Override
	protected void showLoading() {
		// stateTextView and actionView come from BaseHolderActivity. The holder covers the content
		// until showContent or another state is shown.
		stateTextView.setText(loadingString);
		super.showLoading();
		contentView.setVisibility(View.GONE);
		holderView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void showLoadFaild() {
		// Turns the holder action into a refresh button. Together with holderIsPlaceOrder false, a
		// click reloads the cart.
		actionView.setTextColor(getResources().getColor(R.color.deepblue));
		stateTextView.setText(loadFaildString);
		actionView.setText(refrenshString);
		changeActionViewBGToDefault();
		super.showLoadFaild();
		contentView.setVisibility(View.GONE);
		holderView.setVisibility(View.VISIBLE);
	}
	
	private void showContent(){
		holderView.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
	}

	private void showPlaceOrder(){
		// The empty-basket state with a red action button. onHolderActionViewClick treats it as
		// "go choose clothes" because holderIsPlaceOrder is true.
		super.showCurrentState("洗衣篮还是空的，\n赶快把脏衣物放进来吧~", true);
		actionView.setText("立即下单");
		actionView.setTextColor(getResources().getColor(R.color.white));
		changeActionViewBGToRed();
		contentView.setVisibility(View.GONE);
		holderView.setVisibility(View.VISIBLE);
	}
	
}
