/*
 * Holds the icon and the name, price, comment and count text views of one order detail product
 * row.
 */
package com.melririx.washer.viewholders;

import android.widget.ImageView;
import android.widget.TextView;

public class OrderDetailProductListItemViewHolder {
    public ImageView iconImageView;
    public TextView clothNameTextView;
    public TextView clothPriceTextView;
    public TextView clothCommentTextView;
    public TextView countTextView;
}
