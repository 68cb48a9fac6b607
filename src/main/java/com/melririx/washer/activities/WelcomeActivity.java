/*
 * Splash screen. It starts loading clothing categories from the server, and once they load it
 * begins caching their images asynchronously. It also posts one delayed message, chosen by the
 * first-run check. After 3000 ms the handler opens either the guide or the index screen and
 * finishes the splash. onDestroy drops pending messages so leaving early never opens the next
 * screen.
 */
package com.melririx.washer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melririx.washer.R;
import com.melririx.washer.data.CategoryClothData;
import com.melririx.washer.models.Category;
import com.melririx.washer.tools.CheckIsFirstRun;

import java.util.List;

/**
 * 欢迎界面
 *
 */
public class WelcomeActivity extends Activity {
	
	//使用Handler延时3s后跳转
	//使用Message.what标志一个Message
	private final int GO_HOME = 1000;
	/**
	 * Message.what codes that select the target screen in mHandler.
	 */
	private final int GO_GUIDE = 1001;
	//延时3s
	private final long SPLASH_DELAY_MILLIS = 3000;
	
	/**
	 * Bound to the main thread, so goHome and goGuide run on the UI thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		
		//衣物信息加载完成后异步缓存衣物图片
		CategoryClothData.SetOnloadedClothesListener(new CategoryClothData.OnLoadedClothesListener() {

			@Override
			public void onLoadClothesError(boolean isloaderror) {
				
			}

			@Override
			public void onLoadedClothes(List<Category> clothes) {
				//load image cache
				CategoryClothData.AsyncGetClothImage(WelcomeActivity.this);
			}
		});
		//读取衣物信息
		CategoryClothData.LoadClothesFromServer(this);
		
		//是否第一次运行
		boolean isFirstRun = CheckIsFirstRun.isFirstRun(this);
		//根据是否第一次运行判断界面跳转
		if(isFirstRun){
			// Both branches use the same delay; only the target screen differs.
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		}else{
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		}
	}

	@Override
	protected void onDestroy() {
		// Removing both codes stops a pending jump from starting an activity after the splash has
		// been destroyed, for example when back is pressed during the delay.
		mHandler.removeMessages(GO_HOME);
		mHandler.removeMessages(GO_GUIDE);
		super.onDestroy();
	}
	 
	/**
	 * 跳转到主界面
	 */
	private void goHome(){
		Intent intent = new Intent(WelcomeActivity.this,
				IndexActivity.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack, so back from the next screen does not
		// return here.
		finish();
	}
	
	/**
	 * 跳转到指导界面
	 */
	private void goGuide(){
		Intent intent = new Intent(WelcomeActivity.this,
				GuideActivity.class);
		startActivity(intent);
		finish();
	}
}
