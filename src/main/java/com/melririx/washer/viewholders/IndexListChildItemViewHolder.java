/*
 * Holds the image and text views of one index child item.
 */
package com.melririx.washer.viewholders;

import android.widget.ImageView;
import android.widget.TextView;

public class IndexListChildItemViewHolder {
    public ImageView imageButton;
    public TextView textView;

}
