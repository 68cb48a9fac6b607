/*
 * Plain holder of public references to the views of one cart list item. These include a check box
 * and a vertical wheel view from the spinnerwheel library. No behavior; fields stay null until
 * assigned.
 */
package com.melririx.washer.viewholders;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.WheelVerticalView;

public class CartListItemViewHolder {
    public RelativeLayout cartItemLayout;
    public ImageView cartItemImageView;
    public TextView cartItemClothNameTextView;
    public TextView cartItemPriceTextView;
    public CheckBox cartItemCheckBox;
    public WheelVerticalView cartItemCountVerticalView;
}
