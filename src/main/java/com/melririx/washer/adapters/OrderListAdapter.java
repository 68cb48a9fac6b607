/*
 * Renders Order objects as rows of the orderlistitem layout. Each row shows the order id, a
 * summary of up to two cloth names with the total piece count, and a status label chosen from the
 * numeric status. Two callbacks reach the host: ViewShowListener fires whenever the row at
 * position 0 is bound, and OnOrderDetailViewCLickListener receives the position when a row's
 * detail view is tapped. For one status a feedback view is shown; tapping it starts
 * OrderFeedBackActivity for a result from the adapter's Context, so that Context must be an
 * Activity.
 */
package com.melririx.washer.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melririx.washer.R;
import com.melririx.washer.activities.OrderFeedBackActivity;
import com.melririx.washer.models.CartClothes;
import com.melririx.washer.models.Order;
import com.melririx.washer.viewholders.OrderListItemViewHolder;

import java.util.HashMap;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {

	/**
	 * There is no default, so setOrderList must be called before the list is shown, because
	 * getCount dereferences this field.
	 */
	List<Order> orderList;
	
	LayoutInflater inflater;
	ViewShowListener viewShowListener;
	HashMap<Integer, View> viewHashMap = new HashMap<Integer, View>();
	/**
	 * Colours for the status text, resolved once in the constructor. Each bind resets a row to the
	 * uncomplete colour.
	 */
	int unComplteColor = 0;
	int completeColor = 0;
	public void setOnOrderDetailViewCLickListener(
			OnOrderDetailViewCLickListener onOrderDetailViewCLickListener) {
		this.onOrderDetailViewCLickListener = onOrderDetailViewCLickListener;
	}

	Context context;
	OnOrderDetailViewCLickListener onOrderDetailViewCLickListener ;
	
	public OrderListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		unComplteColor =  context.getResources().getColor(R.color.orderitemstateuncomplete);
		completeColor = context.getResources().getColor(R.color.orderitemstatecomplete);
	}
	
	/**
	 * Replaces the list by reference without notifying the adapter.
	 */
	public void setOrderList(List<Order> orderList) {
		this.orderList = orderList;
	}

	
	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Order order = orderList.get(position);
		OrderListItemViewHolder viewHolder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.orderlistitem, null);
			viewHolder = new OrderListItemViewHolder();
			viewHolder.orderCodeTextView = (TextView)convertView.findViewById(R.id.orderitem_codeTextView);
			viewHolder.orderClothInfoTextView = (TextView)convertView.findViewById(R.id.orderitem_clothInfoTextView);
			viewHolder.orderDetailButton = convertView.findViewById(R.id.express_arrow);
			viewHolder.feedView = convertView.findViewById(R.id.orderitem_feedButton);
			viewHolder.orderStateTextView = (TextView)convertView.findViewById(R.id.orderitem_stateTextView);
			
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (OrderListItemViewHolder) convertView.getTag();
		}

		// Fires on every bind of position 0, including rebinds after scrolling or a notify, and
		// passes the row view just bound.
		if(viewShowListener != null && position == 0){
			viewShowListener.onViewShow(convertView, position);
		}
		
		// Only the first two cloth names are joined. For example, items A, B and C give "A、B等",
		// while a single item A gives just "A".
		int clothSize = order.getClothItems().size();
		
		//如果是大于两条，则显示两条并且在后面加一个“等”表示还有更多
		clothSize = clothSize > 2 ? 2 : clothSize;
		
		StringBuilder sBuilder = new StringBuilder();
		for(int i = 0; i < clothSize; i++ ){
			CartClothes cartClothes = order.getClothItems().get(i);
			sBuilder.append(cartClothes.getCloth().getClothName());
			// The separator goes only between names, never after the last one shown.
			if(i != clothSize - 1){
				sBuilder.append("、");
			}
		}
		// Compares against the full item count, not the capped one, to decide whether to add the
		// trailing marker.
		if(order.getClothItems().size() > 2){
			sBuilder.append("等");
		}
		
		
		
		// The total sums the count of every line, not only the two named ones. For example, counts
		// of 2, 1 and 3 give 6.
		int count = 0;
		
		//算出所有衣服的数量
		for(CartClothes cartClothes:order.getClothItems()){
			count += cartClothes.getCount();
		}
		
		sBuilder.append("   共" + count + "件");
		viewHolder.orderClothInfoTextView.setText(sBuilder.toString());
		viewHolder.orderCodeTextView.setText(order.getOrderId() + "");
		
		// Colour and feed visibility are reset before the switch, because a recycled row may still
		// hold the completed colour or a visible feed view from an earlier order.
		viewHolder.orderStateTextView.setTextColor(unComplteColor);
		viewHolder.feedView.setVisibility(View.GONE);
		
		
		switch(order.getStatus()){
		case 0:
			viewHolder.orderStateTextView.setText("已下单");
			break;
		case 10:
			viewHolder.orderStateTextView.setText("确认订单");
			break;
		case 20:
			viewHolder.orderStateTextView.setText("物流确认中");
			break;
		case 25:
			viewHolder.orderStateTextView.setText("取衣中");
			break;
		case 30:
			viewHolder.orderStateTextView.setText("洗涤中");
			break;
		case 40:
			viewHolder.orderStateTextView.setText("送衣中");
			break;
		case 50:
			// For this status the label is blanked and the feed view takes its place, bound to
			// this row's position.
			viewHolder.orderStateTextView.setText("");
			viewHolder.feedView.setVisibility(View.VISIBLE);
			viewHolder.feedView.setOnClickListener(new OnFeedButtonClickListener(position));
			break;
		case 60:
			// This is the only status that switches to the completed colour.
			viewHolder.orderStateTextView.setText("订单完成");
			viewHolder.orderStateTextView.setTextColor(completeColor);
			break;
			
		//异常
		case -10:
			viewHolder.orderStateTextView.setText("订单取消");
			break;
		case -20:
			viewHolder.orderStateTextView.setText("积分错误");
			break;
		}
		
		

		// A new listener is made on each bind. The host callback is read at click time, so setting
		// it after the rows are drawn still takes effect.
		viewHolder.orderDetailButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onOrderDetailViewCLickListener != null){
					onOrderDetailViewCLickListener.onOrderDetailViewClick(position);
				}
			}
		});
		
		return convertView;
	}
	
	
	/**
	 * Implemented by the host to react when a row's detail view is tapped. It receives the row
	 * position, which indexes orderList.
	 */
	public interface OnOrderDetailViewCLickListener{
		public void onOrderDetailViewClick(int position);
	}
	/**
	 * Implemented by the host to get hold of the view bound at position 0.
	 */
	public interface ViewShowListener{
		public void onViewShow(View view, int position);
	}
	
	public void setViewShowListener(ViewShowListener viewShowListener) {
		this.viewShowListener = viewShowListener;
	}
	
	/**
	 * Opens the feedback screen for the order at the position captured when the row was bound.
	 */
	class OnFeedButtonClickListener implements View.OnClickListener{
		int position;
		public OnFeedButtonClickListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// The cast below requires the Context to be an Activity. 101 is the request code that
			// Activity receives in onActivityResult.
			Intent intent = new Intent(context, OrderFeedBackActivity.class);
			// Order is passed as an Intent extra, so it must be Serializable or Parcelable for
			// this putExtra overload to compile.
			intent.putExtra("order", orderList.get(position));
			( (Activity)context).startActivityForResult(intent, 101);
		}
		
	}
	
}
