/*
 * Holds views of one index list group. These are a category image and name, a group view, a grid
 * for child items and a bottom image.
 */
package com.melririx.washer.viewholders;

import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class IndexListItemViewHolder {
    public ImageView cateImageView;
    public TextView cateNameTextView;
    public View groupRelativeLayout;
    public GridLayout childContainerGridLayout;
    public ImageView bottomImageView;

}
