/*
 * Abstract base for screens with a placeholder area. It has a back view that finishes the
 * activity, a state text, and an action button whose clicks go to the subclass's
 * onHolderActionViewClick.
 */
package com.melririx.washer.activities;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melririx.washer.R;

public abstract class BaseHolderActivity extends Activity {

    protected static String loadingString = "正在加载...";
    protected static String loadFaildString = "服务器出去约会了，\n稍后再来吧~";
    protected static String refrenshString = "刷新";

    protected Button actionView;
    protected TextView stateTextView;
    protected View holderbackView;

    /**
     * Must run after a layout containing the holder views is set, because every state and
     * visibility helper below uses the views found here.
     */
    protected void initView(){
        holderbackView = findViewById(R.id.holder_backView);
        holderbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        stateTextView = (TextView)findViewById(R.id.holder_stateTextView);
        actionView = (Button)findViewById(R.id.holder_Button);

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHolderActionViewClick();
            }
        });
    }

    protected abstract void onHolderActionViewClick();

    protected void changeActionViewBGToRed(){
        actionView.setBackgroundResource(R.drawable.redbtn_bg);
    }

    protected void changeActionViewBGToDefault(){
        actionView.setBackgroundResource(R.drawable.logoutbtn_bg);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden button takes no layout space.
     */
    protected void setActionViewVisibily(boolean isShow){
        if (isShow)
            actionView.setVisibility(View.VISIBLE);
        else
            actionView.setVisibility(View.GONE);
    }

    /**
     * The loading state hides the action button, and the failure state below shows it again.
     */
    protected void showLoading(){
        stateTextView.setText(loadingString);
        setActionViewVisibily(false);
    }

    protected void showLoadFaild(){
        stateTextView.setText(loadFaildString);
        setActionViewVisibily(true);
    }

    protected void showCurrentState(String info, boolean isShowActionView){
        stateTextView.setText(info);
        setActionViewVisibily(isShowActionView);
    }
}
