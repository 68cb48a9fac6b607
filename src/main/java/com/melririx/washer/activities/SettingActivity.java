/*
 * Settings screen. initView sets the inherited title, calls initTitleView and binds eight rows to
 * this activity as their click listener. onClick dispatches by view id to one handler per row.
 * Each handler opens a login, password, feedback or web page screen, starts sharing, places a call
 * or runs an update check. onCreate shows the new-version badge when CheckUpdate.hasNewVer reports
 * an update.
 */
package com.melririx.washer.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.melririx.washer.R;
import com.melririx.washer.sessions.LoginedUser;
import com.melririx.washer.tools.CheckUpdate;
import com.melririx.washer.tools.ImageUtil.ImageGetFromAssets;
import com.melririx.washer.tools.ImageUtil.ImageGetFromFileCache;

import java.io.File;

/**
 * 设置页面活动
 * 
 */
public class SettingActivity extends BackableActivity implements View.OnClickListener{

	// 分享
	View shareView;
	// 意见反馈
	View feedView;
	// 用户协议
	View protocolView;
	// 检测升级
	View updateView;
	// 联系我们
	View contractView;
	// 帮助
	View quesView;
	// 关于我们
	View aboutView;
	// 修改密码
	View modifyPwdView;
	// 新版本标记
	View newVerView;
	
	// 是否有新版本
	boolean hasNewVer = false;
	
	//sharedimagefilename
	final String shareFileName="shareimage.png";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting);
		initView();

		// 检测是否有新版本：利用静默检测函数
		hasNewVer = CheckUpdate.hasNewVer(SettingActivity.this);
		if (hasNewVer) {
			newVerView.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		// The inherited title field is assigned before initTitleView runs.
		title = getResources().getString(R.string.wc_setting);
		super.initTitleView();

		shareView = findViewById(R.id.setting_shareview);
		shareView.setOnClickListener(this);
		feedView = findViewById(R.id.setting_feedview);
		feedView.setOnClickListener(this);
		protocolView = findViewById(R.id.setting_protocolview);
		protocolView.setOnClickListener(this);
		updateView = findViewById(R.id.setting_updateview);
		updateView.setOnClickListener(this);
		contractView = findViewById(R.id.setting_contracttview);
		contractView.setOnClickListener(this);
		quesView = findViewById(R.id.setting_helpview);
		quesView.setOnClickListener(this);
		aboutView = findViewById(R.id.setting_aboutview);
		aboutView.setOnClickListener(this);
		modifyPwdView = findViewById(R.id.setting_modifyPwdview);
		modifyPwdView.setOnClickListener(this);
		
		// The badge gets no click listener; it is only made visible in onCreate when an update
		// exists.
		newVerView = findViewById(R.id.setting_NewVerImageView);
	}

	@Override
	public void onClick(View v) {
		// Ids not listed here are ignored.
		switch(v.getId()){
		case R.id.setting_shareview:
			doShare();
			break;
		case R.id.setting_feedview:
			doFeed();
			break;
		case R.id.setting_protocolview:
			doShowProtocol();
			break;
		case R.id.setting_helpview:
			doShowHelp();
			break;
		case R.id.setting_modifyPwdview:
			doModifyPwd();
			break;
		case R.id.setting_updateview:
			doUpdate();
			break;
		case R.id.setting_contracttview:
			doContract();
			break;
		case R.id.setting_aboutview:
			doShowAbout();
			break;
		}
	}
	
	/**
	 * 更改密码状况
	 */
	private void doModifyPwd(){
		Intent intent = null;
		// A non-null LoginedUser.userInfo means a logged-in session. Without one, the user is sent
		// to the login screen instead of the password form.
		if(LoginedUser.userInfo != null){
			intent = new Intent(this,ModifyPwdActivity.class);
		}else{
			intent = new Intent(this,LoginActivity.class);
		}
		
		startActivity(intent);
	}
	
	/**
	 * 分享
	 */
	private void doShare() {
		// The bundled asset image is first written to the file cache, because the sharing paths
		// below take a file path rather than a Bitmap.
		ImageGetFromFileCache fileCache = new ImageGetFromFileCache();
		Bitmap shareBitmap = ImageGetFromAssets.getImageFromAssetsFile(this, shareFileName);
		fileCache.saveBitmap(shareBitmap, shareFileName);
		String shareFilePathString=ImageGetFromFileCache.getDirectory()+"/"+shareFileName;
		
		
		String shareContentString=
				"分享洗来了精致生活之悦！\r\n"
				+"下载洗来了手机客户端："+"http://api.laundry-app.example/app/download";
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);  
		if (shareFilePathString == null || shareFilePathString.equals("")) {  
		        shareIntent.setType("text/plain"); // 纯文本  
		} else {  
		    File f = new File(shareFilePathString);  
		    // The image type and stream are attached only when the cached file really exists as a
		    // regular file. Otherwise the intent carries only the subject and text.
		    if (f != null && f.exists() && f.isFile()) {  
		        shareIntent.setType("image/*");  
		        Uri u = Uri.fromFile(f);  
		        shareIntent.putExtra(Intent.EXTRA_STREAM, u);  
		    }  
		}  
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "洗来了分享");  
		shareIntent.putExtra(Intent.EXTRA_TEXT,shareContentString);  
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);;  
		
		//使用onekeyshare分享
		OnekeyShare oks = new OnekeyShare();
		// 通知栏标题
		oks.setNotification(R.drawable.ic_logo, getString(R.string.app_name));
		oks.setTitle("洗来了分享");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://laundry-web.example/web/");
		oks.setText("分享洗来了精致生活之悦！");	
		oks.setImagePath(shareFilePathString);
		// 启动分享GUI
		oks.show(this);
	}
	
	/***
	 * 联系我们
	 */
	private void doContract() {		
		// ACTION_CALL starts dialing at once instead of opening the dialer. Android requires the
		// CALL_PHONE permission for it.
		Intent callIntent = new Intent("android.intent.action.CALL",Uri.parse("tel:010-55501234"));
		startActivity(callIntent);	
	}

	/**
	 * 意见反馈
	 */
	private void doFeed() {
		Intent intent = new Intent(SettingActivity.this, FeedBackActivity.class);
		startActivity(intent);
	}
	
	/**
	 * update checking
	 */
	private void doUpdate(){
		CheckUpdate checkUpdate=new CheckUpdate(this);
		//检测升级并提示
		checkUpdate.check(true);
	}
	
	/**
	 * show protocol
	 */
	private void doShowProtocol(){
		// WebViewActivity is driven by the "title" and "url" extras. The protocol, help and about
		// pages differ only in these two values.
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("title", "用户协议");
		intent.putExtra("url", "http://laundry-web.example/web/protocol.html");
		startActivity(intent);
	}
	
	/**
	 * show question
	 */
	private void doShowHelp(){
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("title", "常见问题");
		intent.putExtra("url", "http://laundry-web.example/web/help.html");
		startActivity(intent);
	}
	
	/**
	 * show about us
	 */
	private void doShowAbout(){
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("title", "关于我们");
		intent.putExtra("url", "http://laundry-web.example/web/aboutus.html");
		startActivity(intent);
	}
	
	
}
