/*
 * Shows an ImageUtil result in an ImageView. When the bitmap arrives on the background thread, it
 * posts through a Handler. That Handler runs on the thread that created this SetImage, and it
 * applies the bitmap there. On a memory-cache hit it sets the view directly.
 */
package com.melririx.washer.tools.ImageUtil;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

public class SetImage extends ImageUtil {
    private ImageView imageView;

    public SetImage(Context context, String url, ImageView view) {
        super(context, url);
        imageView = view;
    }

    private Handler setImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            imageView.setImageBitmap(resultBitmap);
            // A tag of true marks this view as having received a loaded image.
            imageView.setTag(true);
        }
    };

    @Override
    public void OnGetImage(boolean is_get_from_newthread) {
        // A null result leaves the view unchanged.
        if (resultBitmap != null) {
            if (is_get_from_newthread) {
                Message msg = new Message();
                msg.obj = resultBitmap;
                setImageHandler.sendMessage(msg);
            } else {
                imageView.setImageBitmap(resultBitmap);
                imageView.setTag(true);
            }
        }
    }
}
