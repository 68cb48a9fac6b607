/*
 * Shows the drawable whose resource id arrives in the "resid" extra and closes itself after a
 * short countdown with result code 0 (RESULT_CANCELED). Without the extra the activity finishes at
 * once.
 */
package com.melririx.washer.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.melririx.washer.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 显示成功提示图片，倒计时结束后自动关闭
 *
 */
public class SuccessActivity extends Activity{

	ImageView imageView;
	TimerTask timerTask;
	Timer timer;
	
	/**
	 * Decremented on the timer thread. The first tick runs with no delay, so it goes 3→2 at 0 ms,
	 * 1 at 1000 ms and 0 at 2000 ms, closing about two seconds after start.
	 */
	int timerDown = 3;
	
	/**
	 * Created on the main thread, so finish() runs on the UI thread rather than on the timer
	 * thread.
	 */
	private Handler timerDownHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			setResult(0);
			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.success);
		
		imageView = (ImageView) findViewById(R.id.success_imageView);
		int resid = getIntent().getIntExtra("resid", -1);
		if(resid != -1){
			imageView.setImageDrawable(getResources().getDrawable(resid));
			StartCountDown();
		}else{
			finish();
		}
		
		
	}
	
	private void StartCountDown(){
		timerTask = new TimerTask() {
			
			@Override
			public void run() {
				timerDown--;
				if(timerDown == 0){
					Message message = new Message();
					timerDownHandler.sendMessage(message);
				}
			}
		};
		// A daemon timer, so it does not keep the process alive. It is cancelled in onDestroy so
		// ticks stop once the activity is gone.
		timer = new Timer(true);
		timer.schedule(timerTask, 0, 1000);
		
	}

	@Override
	protected void onDestroy() {
		if(timer != null)
			timer.cancel();
		super.onDestroy();
	}

}
