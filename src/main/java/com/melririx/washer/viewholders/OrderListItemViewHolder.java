/*
 * Holds the code, state and cloth info text views of one order list row, plus detail and feed
 * views.
 */
package com.melririx.washer.viewholders;

import android.view.View;
import android.widget.TextView;

public class OrderListItemViewHolder {

    public TextView orderCodeTextView;
    public TextView orderStateTextView;
    public TextView orderClothInfoTextView;
    public View orderDetailButton;          // 订单详情
    public View feedView;
}
