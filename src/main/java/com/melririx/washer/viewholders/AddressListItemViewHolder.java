/*
 * Plain holder of public references to the views of one address list item. All fields stay null
 * until a caller assigns them.
 */
package com.melririx.washer.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AddressListItemViewHolder {
    public TextView consigneeNameTextView;
    public TextView mobileNoTextView;
    public TextView addressTextView;
    public ImageView pinImageView;
    public View arrowView;
}
