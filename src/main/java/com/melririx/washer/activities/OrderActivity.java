/*
 * Shows the logged-in user's orders page by page in a slide-expandable list, each row opening into
 * a seven-step progress view. onCreate wires the adapter, the scroll listener and the order list
 * service, then asks for page 1. Replies arrive in the success or error listener. The success
 * listener appends parsed Order objects to orderList, which the adapter shares, and switches
 * between content and a holder (loading, failure or place-order prompt). Scrolling to the bottom
 * requests the next page until the last page is reached. Expanding a row calls changeExpressState
 * to draw that order's status.
 */
package com.melririx.washer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.melririx.http.OnHttpErrorListener;
import com.melririx.http.OnHttpResultListener;
import com.melririx.washer.R;
import com.melririx.washer.adapters.OrderListAdapter;
import com.melririx.washer.data.PaymentModeData;
import com.melririx.washer.http.implement.Order.GetOrderListService;
import com.melririx.washer.models.CartClothes;
import com.melririx.washer.models.Order;
import com.melririx.washer.models.PaymentMode;
import com.melririx.washer.sessions.LoginedUser;
import com.melririx.washer.tools.MakeLog;
import com.melririx.washer.widget.VerticalProgressBar;
import com.melririx.washer.widget.expandablelistview.AbstractSlideExpandableListAdapter;
import com.melririx.washer.widget.expandablelistview.ActionSlideExpandableListView;
import com.melririx.washer.widget.expandablelistview.SlideExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends BaseHolderActivity {

	int activeColor;			// 订单进度条被选的CheckBox颜色
	int unActiveColor;			// 订单进度条未被选的CheckBox颜色
	
	View backView;
	TextView titleView;
	View loadingView;
	View contentView;
	View holderView;
	ActionSlideExpandableListView listView;
	OrderListAdapter expressListAdapter;
	
	/**
	 * The same list object is handed to the adapter, so adding to or clearing it here changes what
	 * the list shows once notifyDataSetChanged runs.
	 */
	List<Order> orderList = new ArrayList<Order>();
	
	/**
	 * One-based number of the page last requested; loadOrderData sets it and the error listener
	 * steps it back.
	 */
	int currentPageIndex = 1;
	/**
	 * Filled by onScroll as first visible position plus visible count, so it equals
	 * orderList.size() only when the last row is on screen.
	 */
	int lastItemIndex = 0;
	/**
	 * Taken from the last successful reply; its final element is read as the total page count.
	 */
	JSONArray pagesArray;
	
	GetOrderListService getOrderListService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取 未用进度条被选的CheckBox颜色 和 被选的颜色
		activeColor = getResources().getColor(R.color.white);
		unActiveColor = getResources().getColor(R.color.halfwhite);
		setContentView(R.layout.order);
		
		initView();
		
		expressListAdapter = new OrderListAdapter(this);
		expressListAdapter.setOnOrderDetailViewCLickListener(new OnDetailViewClickListener());
		expressListAdapter.setOrderList(orderList);
		
		// 设置 ExpandableListView
		listView.setAdapter(
				expressListAdapter, 
				R.id.express_titleLayout,
				R.id.express_progresslayout);
		// setAdapter wraps the OrderListAdapter, so getAdapter returns the wrapper, and the
		// wrapper is what handles expand/collapse callbacks and toggle buttons.
		slideExpandableListAdapter = (SlideExpandableListAdapter) listView.getAdapter();
		slideExpandableListAdapter.setItemExpandCollapseListener(new SliderOnItemExpandCollapseListener());
		listView.setOnScrollListener(new OnListViewScrollListener());
		getOrderListService = new GetOrderListService(this);
		getOrderListService.setOnHttpResultListener(new OnServiceLoadSuccessListener());
		getOrderListService.setOnHttpErrorListener(new OnServiceLoadErrorListener());
		expressListAdapter.setViewShowListener(new OnFirstViewShowListener());
		
		// The list has just been created empty, so the first page is requested with the
		// full-screen loading holder rather than the footer.
		if(orderList.size() == 0){
			// 展示loading
			showLoading();
			loadOrderData(1,false); // 加载订单列表数据
		}
	}
	
	@Override
	protected void initView() {
		// The base initView sets up the inherited holder views, so it must run before
		// holderbackView is hidden here.
		super.initView();
		holderbackView.setVisibility(View.GONE);
		
		titleView = (TextView)findViewById(R.id.titleView);
		titleView.setText("订单");
		
		backView = findViewById(R.id.backview);
		backView.setOnClickListener(new BackViewClickListener());
		
		loadingView = findViewById(R.id.express_loadingView);
		contentView = findViewById(R.id.contentView);
		holderView = findViewById(R.id.holderView);
		
		listView = (ActionSlideExpandableListView)findViewById(R.id.express_ExpandableListView);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any started activity returning 100 reloads the list from
		// page 1.
		if(resultCode == 100){
			// 重新加载列表数据
			orderList.clear();
			showLoading();
			loadOrderData(1,false);
		}
	}
	
	class BackViewClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	
	// 为ListView 创建一个 OnScrollListener对象，使得能滑动到底部上拉加载更多
	class OnListViewScrollListener implements AbsListView.OnScrollListener{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// lastItemIndex equals the list size only when the last row is on screen, so the next
			// page is requested once scrolling stops at the bottom, unless one is still loading.
			if(lastItemIndex == orderList.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& loadingView.getVisibility() != View.VISIBLE){
				try {
					// For example, if the last element is 3 and page 3 was the last requested,
					// nothing more is asked for; if it is 2, page 3 is requested.
					int totalPageCount = pagesArray.getInt(pagesArray.length() - 1);
					if(totalPageCount == currentPageIndex){
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				// 显示 底部loadmore的View
				loadingView.setVisibility(View.VISIBLE);
				currentPageIndex ++;
				loadOrderData(currentPageIndex,true);
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastItemIndex = firstVisibleItem + visibleItemCount;
		}
		
	}
	
	SlideExpandableListAdapter slideExpandableListAdapter;
	// 第一个条目显示时自动展开
	class OnFirstViewShowListener implements OrderListAdapter.ViewShowListener{

		@Override
		public void onViewShow(View v, int position) {
			// Only the first row that reports being shown is expanded, because the listener
			// removes itself right after clicking that row's toggle.
			slideExpandableListAdapter.enableFor(v, position);
			slideExpandableListAdapter.getExpandToggleButton(v).performClick();
			expressListAdapter.setViewShowListener(null);
		}
		
	}
	
	
	class OnServiceLoadSuccessListener implements OnHttpResultListener{
		@Override
		public void OnHttpResult(Object object) {
			// The footer is hidden first so a new bottom scroll can trigger another page whatever
			// the outcome below.
			loadingView.setVisibility(View.GONE);
			JSONObject jo = (JSONObject)object;
			boolean loaded = false;
			
			try {
				Object errno = jo.get("errno");
				// A non-integer errno toasts an error; an integer other than 0 parses nothing and
				// falls through to the failure holder.
				if(errno instanceof Integer){
					if(errno.equals(0)){
						pagesArray = jo.getJSONArray("pages");
						JSONArray orderArray = jo.getJSONArray("data");
						for(int s=0; s<orderArray.length(); s++){
							JSONObject orderJO = orderArray.getJSONObject(s);
							Order order = new Order();
							order.setOrderId(orderJO.getInt("bid"));
							order.setConsigneeAddress(orderJO.getString("address"));
							order.setConsigneeName(orderJO.getString("real_name"));
							order.setConsigneePhone(orderJO.getString("phone"));
							order.setComment(orderJO.getString("comment"));
							// Replacing the "T" separator turns a value like dateTtime into date
							// time for display; the same is done for the pickup and return
							// windows.
							order.setCreateTime(orderJO.getString("create_time").replace("T", " "));
							order.setDeleted(orderJO.getBoolean("deleted"));
							order.setGetTimeStart(orderJO.getString("get_time_0").replace("T", " "));
							order.setGetTimeEnd(orderJO.getString("get_time_1").replace("T", " "));
							order.setReturnTimeStart(orderJO.getString("return_time_0").replace("T", " "));
							order.setReturnTimeEnd(orderJO.getString("return_time_1").replace("T", " "));
							order.setOwnUid(orderJO.getInt("own"));
							order.setStatus(orderJO.getInt("status"));
							order.setComment(orderJO.getString("comment"));

							JSONObject extJo = orderJO.getJSONObject("ext");
							String ext = extJo.toString();
							order.setExt(ext);
							
							// 设置支付方式
							if(extJo.has("payment")){
								String payCode = extJo.getString("payment");
								PaymentMode pm = PaymentModeData.getPaymentModeByCode(payCode);
								order.setPaymentMode(pm);
							}
							
							if(extJo.has("immediate")){
								order.setImmediate(extJo.getBoolean("immediate"));
							}
							
							// A JSON null reads back as the string "null", so the express id is
							// only set when the field carries a number.
							Object lg = orderJO.get("lg");
							if(!lg.toString().equals("null"))
								order.setExpressId(Integer.parseInt(lg.toString()));
							
							// Going through toString lets total arrive as either a JSON number or
							// a numeric string.
							order.setTotal(Float.parseFloat(orderJO.get("total").toString()));
														
							// 加载洗衣项目
							JSONArray ja = new JSONArray();
							// clothes may come as a string holding an encoded array or as an array
							// itself; both end up as a JSONArray.
							Object clothes = orderJO.get("clothes");
							if(clothes instanceof String){
								ja = new JSONArray(clothes.toString());
							}else{
								ja = orderJO.getJSONArray("clothes");
							}
							
							order.setClothItems(CartClothes.getCartClothesFromJson(ja));
							// Orders are appended, so pages accumulate; page 1 starts from an
							// empty list because loadOrderData clears it.
							orderList.add(order);
						}
						
						expressListAdapter.setOrderList(orderList);
						expressListAdapter.notifyDataSetChanged();
						loaded = true;
					}
				}else{
					Toast.makeText(OrderActivity.this, "获取订单列表错误!", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(OrderActivity.this, "获取订单列表失败！", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			
			// An empty list after a page read in full switches the holder to the place-order prompt,
			// and the flag redirects its button to choosing clothes; after an unreadable or refused
			// reply the retry holder is shown.
			if(orderList.size() > 0){
				showContent();
			}else if(loaded){
				showPlaceOrder();
				holderIsPlaceOrder = true;
			}else{
				showLoadFaild();
			}
		}
	}
	
	class OnServiceLoadErrorListener implements OnHttpErrorListener{
		@Override
		public void OnHttpError(String errorMsg) {
			// Hiding the footer also clears the in-flight marker checked by the scroll listener.
			loadingView.setVisibility(View.GONE);
			// The failed page is asked for again at the next scroll to the bottom.
			if(currentPageIndex > 1)
				currentPageIndex --;
			// With orders already shown, a failed extra page only toasts and leaves the content in
			// place.
			if(orderList.size() == 0){
				showLoadFaild();
			}else{
				Toast.makeText(OrderActivity.this, "加载不到数据啦！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Finds the row's seven step check boxes and seven time labels, maps the order status to the
	 * current step, fills each label from the ext "lg_time" object, then styles steps before, at
	 * and after the current one.
	 */
	private void changeExpressState(View v, Order order){
		int status = order.getStatus();
		int progressCount = 0;
		
		VerticalProgressBar vpb = (VerticalProgressBar) v.findViewById(R.id.orderitem_progressBar);
		CheckBox[] checkBoxs = new CheckBox[7];
		checkBoxs[0] = (CheckBox) v.findViewById(R.id.orderitem_progressCheckBox1);
		checkBoxs[1] = (CheckBox) v.findViewById(R.id.orderitem_progressCheckBox2);
		checkBoxs[2] = (CheckBox) v.findViewById(R.id.orderitem_progressCheckBox3);
		checkBoxs[3] = (CheckBox) v.findViewById(R.id.orderitem_progressCheckBox4);
		checkBoxs[4] = (CheckBox) v.findViewById(R.id.orderitem_progressCheckBox5);
		checkBoxs[5] = (CheckBox) v.findViewById(R.id.orderitem_progressCheckBox6);
		checkBoxs[6] = (CheckBox) v.findViewById(R.id.orderitem_progressCheckBox7);
		TextView[] stateTextViews = new TextView[7];
		stateTextViews[0] = (TextView) v.findViewById(R.id.orderitem_state1TextView);
		stateTextViews[1] = (TextView) v.findViewById(R.id.orderitem_state2TextView);
		stateTextViews[2] = (TextView) v.findViewById(R.id.orderitem_state3TextView);
		stateTextViews[3] = (TextView) v.findViewById(R.id.orderitem_state4TextView);
		stateTextViews[4] = (TextView) v.findViewById(R.id.orderitem_state5TextView);
		stateTextViews[5] = (TextView) v.findViewById(R.id.orderitem_state6TextView);
		stateTextViews[6] = (TextView) v.findViewById(R.id.orderitem_state7TextView);
		
		// 将订单状态码映射为进度条的步骤
		checkBoxs[0].setText("  已下单");
		switch (status) {
		case -20:
			progressCount = 0;
			checkBoxs[0].setText("  积分错误");
			break;
		case -10:
			progressCount = 0;
			checkBoxs[0].setText("  订单取消");
			break;
		case 0:
			progressCount = 0;
			break;
		case 10:
			progressCount = 1;
			break;
		case 20:
			progressCount = 2;
			break;
		case 25:
			progressCount = 3;
			break;
		case 30:
			progressCount = 4;
			break;
		case 40:
			progressCount = 5;
			break;
		case 50:
		case 60:
			progressCount = 6;
			break;
		// Any other status code keeps progressCount at 0, so only the first step is marked.
		default:
			break;
		}
		
		try {
			String statusString = status + "";
			JSONObject extJo = new JSONObject(order.getExt());
			JSONObject states = extJo.getJSONObject("lg_time");
			for(int s=0; s<stateTextViews.length; s++){
				// For a negative status every row looks up the same key, e.g. "-10", so each label
				// that finds it shows that time.
				if(order.getStatus() < 0){
					statusString = order.getStatus() + "";
				}else{
					// Rows 0..6 look up timestamps under the keys "0", "10", "20", "25", "30",
					// "40", "50"; row 3 is the only one not a multiple of ten.
					if(s == 3){
						statusString = "25";
					}else{
						statusString = (s > 3 ? s - 1 : s) * 10 + "";
					}
				}
				if(states.has(statusString)){
					stateTextViews[s].setText(states.getString(statusString).replaceAll("T", " "));
				}else{
					stateTextViews[s].setText("");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		for(int s = 0; s < checkBoxs.length; s++){
			CheckBox checkBox = checkBoxs[s];
			if(s < progressCount){
				checkBox.setEnabled(true);
				checkBox.setChecked(false);
				checkBox.setTextColor(activeColor);
			}else if(s == progressCount){
				checkBox.setEnabled(true);
				checkBox.setChecked(true);
				checkBox.setTextColor(activeColor);
				if(progressCount == 6){
					vpb.setProgress(100);
				}else{
					// For example progressCount 0 gives 1*14-5 = 9, and progressCount 2 gives
					// 3*14-5 = 37; the final step jumps straight to 100.
					vpb.setProgress(((s+1)*14-5));
				}
			}else{
				checkBox.setChecked(false);
				checkBox.setEnabled(false);
				checkBox.setTextColor(unActiveColor);
			}
		}
	}
	
	@Override
	protected void showLoading()
	{
		// The holder text is set before the base class shows the loading state.
		stateTextView.setText(loadingString);
		super.showLoading();
		contentView.setVisibility(View.GONE);
		holderView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void showLoadFaild()
	{
		// The action button is reset to blue text on the default background, undoing the red style
		// showPlaceOrder may have applied.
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
		// The holder reuses the base class's state view; its action button becomes the red
		// place-order button handled in onHolderActionViewClick.
		super.showCurrentState("还没有下订单呢，\n赶快去选衣物吧~", true);
		actionView.setText("立即下单");
		actionView.setTextColor(getResources().getColor(R.color.white));
		changeActionViewBGToRed();
		contentView.setVisibility(View.GONE);
		holderView.setVisibility(View.VISIBLE);
	}
	
	private void loadOrderData(int page,boolean showTips) {
		// Passing 1 restarts paging and empties the list; the fixed "2" and showTips go to the
		// service unchanged.
		currentPageIndex = page;
		if(currentPageIndex == 1)
			orderList.clear();
		getOrderListService.GetOrderList(LoginedUser.userInfo,currentPageIndex,"2",showTips);
	}

	class SliderOnItemExpandCollapseListener implements AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener{

		@Override
		public void onExpand(View itemView, View clickedView, int position) {
			// position indexes orderList directly, relying on the adapter rows matching the list
			// order.
			Order cuOrder = orderList.get(position);
			changeExpressState(itemView, cuOrder);
		}

		@Override
		public void onCollapse(View itemView, View clickedView, int position) {
			
		}
	}
	
	boolean holderIsPlaceOrder = false;		// ListView的holder为 立即下单，默认为否
	@Override
	protected void onHolderActionViewClick() {
		// When the holder shows the failure state, its button reloads page 1; after an empty reply
		// it opens ChooseClothActivity and closes this screen.
		if(!holderIsPlaceOrder){
			// 重新加载
			showLoading();
			loadOrderData(1,false);						// 加载订单列表数据
		}else{				
			// 跳转到选衣服界面去
			Intent intent = new Intent(this,ChooseClothActivity.class);
			startActivity(intent);
			finish();
		}
	}	
	
	class OnDetailViewClickListener implements OrderListAdapter.OnOrderDetailViewCLickListener{
		@Override
		public void onOrderDetailViewClick(int positon) {
			MakeLog.Log("position:"+positon);
			Intent intent = new Intent(OrderActivity.this, OrderDetailActivity.class);
			// putExtra accepting an Order means Order is Serializable or Parcelable; the result of
			// request 102 arrives in onActivityResult, which reloads only for result code 100.
			intent.putExtra("order", orderList.get(positon));
			// 设置回传结果，为订单状态改变
			startActivityForResult(intent, 102);
		}
	}
}
