/*
 * Base activity with a title bar. Subclasses set title and then call initTitleView after
 * setContentView, and tapping the back view finishes the activity.
 */
package com.melririx.washer.activities;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melririx.washer.R;

public class BackableActivity extends Activity{

    TextView titleView;
    View backView;
    protected String title;
    protected void initTitleView(){
        titleView = (TextView) findViewById(R.id.titleView);
        // The title view is optional here, but the back view is required.
        if (titleView!=null)
            titleView.setText(title);

        backView = findViewById(R.id.backview);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackableActivity.this.finish();
            }
        });
    }

}
