/*
 * Shows the user's profile page. It fills the header from the shared LoginedUser.userInfo,
 * refreshes that from the server, and sends taps on the menu rows to other screens, routing to
 * login first where a row needs an account. Login and avatar change run as child activities, and
 * their results come back through onActivityResult, which either reloads the profile or crops,
 * saves and uploads the new avatar. FileUpload reports upload progress through FileUploadListener,
 * which posts messages to uploadHeadHandler so the dialog and image view are updated on the
 * handler's thread. A null LoginedUser.userInfo is the only sign that nobody is logged in, and
 * most methods check or change it.
 */
package com.melririx.washer.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melririx.http.OnHttpResultListener;
import com.melririx.washer.R;
import com.melririx.washer.http.implement.User.UserInfoService;
import com.melririx.washer.sessions.Cart;
import com.melririx.washer.sessions.LoginedUser;
import com.melririx.washer.tools.DialogFactory;
import com.melririx.washer.tools.FileUpload;
import com.melririx.washer.tools.ImageUtil.CircleBitMap;
import com.melririx.washer.tools.ImageUtil.ImageGetFromFileCache;
import com.melririx.washer.tools.ImageUtil.SetImage;
import com.melririx.washer.tools.MakeLog;
import com.melririx.washer.tools.UserInfoSaver;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity extends BackableActivity implements View.OnClickListener {

	/**
	 * Message codes for uploadHeadHandler: TO_UPLOAD_FILE shows the wait dialog, and
	 * UPLOAD_FILE_DONE dismisses it and reads the server reply.
	 */
	private static final int TO_UPLOAD_FILE = 1;
	private static final int UPLOAD_FILE_DONE = 2;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult, so the
	 * two values must stay distinct.
	 */
	private static final int loginReCode = 101;
	private static final int changeHeadCode = 102;
	View settingView;
	View bindView;
	View receiverAddressView;
	View vipCardView;
	View couponView;
	View loginView;
	
	ImageView headImageView;
	
	View loginAndRegisterView;//用户没登录的情况下显示
	View headerContainer;//用户登录以后显示
	
	TextView  userNameTextView;
	TextView  userLevelTextView;
	TextView  userScoreTextView;
	TextView  userExpTextView;
	
	View exitButton;
	
	/**
	 * Its listener is set once in onCreate and handles the reply to every later GetUserInfo call,
	 * including those made after login and after a failed avatar parse.
	 */
	UserInfoService userInfoService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my);
		initView();
		// The listener is attached before the first GetUserInfo call below, so the first reply is
		// not missed.
		userInfoService=new UserInfoService(this);
		userInfoService.setOnHttpResultListener(new OnHttpResultListener() {
			
			@Override
			public void OnHttpResult(Object object) {
				// The reply is cast to JSONObject, and a missing key makes the getter throw; the
				// catch then keeps the fields set so far and skips both the redraw and the save.
				JSONObject jsonObject=(JSONObject) object;
				
				try {
					LoginedUser.userInfo.setLevel(jsonObject.getString("level"));
					// Score is read with get and concatenated, so a numeric or a string value both
					// become text.
					LoginedUser.userInfo.setScore(jsonObject.get("score")+"");
					LoginedUser.userInfo.setEmail(jsonObject.getString("email"));
					LoginedUser.userInfo.setExp(jsonObject.getString("exp"));
					LoginedUser.userInfo.setIs_active(jsonObject.getBoolean("is_active"));
					LoginedUser.userInfo.setAvatar(jsonObject.getString("avatar"));
					LoginedUser.userInfo.setOurUserName(jsonObject.getString("username"));
					LoginedUser.userInfo.setPhoneNumber(jsonObject.getString("phone"));
					
					
					// Both flags are cleared before third_bind is read, so a binding absent from
					// the server reply ends up false; only the entries "qq" and "wb" set a flag,
					// and other entries are ignored.
					LoginedUser.userInfo.setBindQQ(false);
					LoginedUser.userInfo.setBindWeibo(false);
					
					if(jsonObject.has("third_bind")){
						JSONArray thirdBindArray=jsonObject.getJSONArray("third_bind");
						for(int i=0;i<thirdBindArray.length();i++){
							String thirdFlagString=thirdBindArray.getString(i);
							if(thirdFlagString.equals("qq")){
								LoginedUser.userInfo.setBindQQ(true);
							}
							else if(thirdFlagString.equals("wb")){
								LoginedUser.userInfo.setBindWeibo(true);
							}
						}
					}
					
					SetUser();
					UserInfoSaver.SaveUserInfo(MyActivity.this, LoginedUser.userInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		// The cached profile, or the logged-out view, is drawn at once so the page is not blank
		// while the request runs; the request is made only when someone is logged in.
		SetUser();
		if(LoginedUser.userInfo!=null){
			userInfoService.GetUserInfo(LoginedUser.userInfo.getUsername(), LoginedUser.userInfo.getUserToken(),true);
		}
	}

	private void initView() {

		// title is assigned before super.initTitleView() is called, so that call sees this value.
		title = "我的";
		super.initTitleView();
		
		settingView=findViewById(R.id.my_settingview);
		settingView.setOnClickListener(this);
		
		bindView=findViewById(R.id.my_bindview);
		bindView.setOnClickListener(this);
		
		receiverAddressView=findViewById(R.id.my_receiveraddressview);
		receiverAddressView.setOnClickListener(this);
		
		vipCardView=findViewById(R.id.my_vipcardview);
		vipCardView.setOnClickListener(this);
		
		couponView=findViewById(R.id.my_couponview);
		couponView.setOnClickListener(this);
		
		loginView=findViewById(R.id.my_loginButton);
		loginView.setOnClickListener(this);
		
		headImageView=(ImageView) findViewById(R.id.my_headImageView);
		// The default icon stays until SetUser loads an avatar.
		headImageView.setImageResource(R.drawable.headicon);
		headImageView.setOnClickListener(this);
		
		headerContainer=findViewById(R.id.my_headContainer);
		loginAndRegisterView=findViewById(R.id.my_loginAndRegisterView);
		
		
		userNameTextView=(TextView) findViewById(R.id.my_nameTextView);
		userLevelTextView=(TextView) findViewById(R.id.my_levelTextView);
		userScoreTextView=(TextView) findViewById(R.id.my_scoreTextView);
		userExpTextView=(TextView) findViewById(R.id.my_expTextView);
		exitButton=findViewById(R.id.my_exitButton);
		exitButton.setOnClickListener(this);
		
		
	}
	
	/**
	 * Switches between the logged-in header with the exit button and the login/register view,
	 * based only on whether LoginedUser.userInfo is null.
	 */
	private void SetUser(){
		if(LoginedUser.userInfo!=null){
			
			userNameTextView.setText(LoginedUser.userInfo.getOurUserName());
			userLevelTextView.setText("等级："+LoginedUser.userInfo.getLevel());
			userScoreTextView.setText("积分："+LoginedUser.userInfo.getScore());
			userExpTextView.setText("经验："+LoginedUser.userInfo.getExp());
			
			// An empty avatar name skips the download and keeps the current image; otherwise the
			// name is appended to the media base address and loaded asynchronously into
			// headImageView.
			if(!"".equals(LoginedUser.userInfo.getAvatar())){
				SetImage setImage=new SetImage(MyActivity.this, "http://api.laundry-app.example/media/"+LoginedUser.userInfo.getAvatar(), headImageView);
				setImage.AsnyGetBitmap();
			}
			
			
			
			loginAndRegisterView.setVisibility(View.GONE);
			headerContainer.setVisibility(View.VISIBLE);
			exitButton.setVisibility(View.VISIBLE);
		}
		else{
			loginAndRegisterView.setVisibility(View.VISIBLE);
			headerContainer.setVisibility(View.GONE);
			exitButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// intent stays null for the cases handled in place (head image, login, exit), so only the
		// navigation rows reach startActivity after the switch.
		Intent intent =null;
		switch (v.getId()) {
		case R.id.my_headImageView:
			DoChangeHeadImage();
			break;
		case R.id.my_loginButton:
			DoLogin();
			break;
		case R.id.my_receiveraddressview:
			// Address, VIP card, coupon and bind rows need an account: with no user they open
			// login and return before any intent is built, while settings opens either way.
			if(LoginedUser.userInfo==null){
				DoLogin();
				return;
			}
			intent=new Intent(this,AddressActivity.class);
			break;
		case R.id.my_vipcardview:
			if(LoginedUser.userInfo==null){
				DoLogin();
				return;
			}
			intent=new Intent(this,VipCardActivity.class);
			break;
		case R.id.my_couponview:
			if(LoginedUser.userInfo==null){
				DoLogin();
				return;
			}
			intent=new Intent(this,CouponActivity.class);
			break;
		case R.id.my_bindview:
			if(LoginedUser.userInfo==null){
				DoLogin();
				return;
			}
			intent=new Intent(this,BindActivity.class);
			break;
		case R.id.my_settingview:
			intent=new Intent(this,SettingActivity.class);
			break;
			
		case R.id.my_exitButton:
			DoExit();
			break;
		default:
			break;
		}
		if(intent!=null){
			startActivity(intent);
		}
	}
	
	private void DoLogin(){
		Intent loginIntent=new Intent(this,LoginActivity.class);
		startActivityForResult(loginIntent, loginReCode);
	}
	
	private void DoChangeHeadImage() {
		Intent intent = new Intent(MyActivity.this,ChoosePhotoActivity.class);
		startActivityForResult(intent, changeHeadCode);
	}
	
	
	private void DoExit(){
		// Logout happens only in the dialog's confirm callback: it drops the shared user, empties
		// the cart, tells UserInfoSaver, then sets the logged-out views directly instead of
		// through SetUser.
		Dialog dialog=DialogFactory.createAlertDialog(this,"确定退出登录吗？", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				LoginedUser.userInfo=null;
				Cart.getCart().clear();
				UserInfoSaver.Logout(MyActivity.this);
				loginAndRegisterView.setVisibility(View.VISIBLE);
				headerContainer.setVisibility(View.GONE);
				exitButton.setVisibility(View.GONE);
			}
		});
		dialog.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 is acted on; any other result, such as the child screen being left
		// with back, is ignored.
		if (resultCode == 100) {
			switch(requestCode){
			case loginReCode:
				// The profile is requested with the username and token now held in
				// LoginedUser.userInfo, and the listener from onCreate then redraws the header.
				userInfoService.GetUserInfo(LoginedUser.userInfo.getUsername(), LoginedUser.userInfo.getUserToken(),true);
				break;
			case changeHeadCode:
				//上传头像
				if(data!=null){
					// The chosen bitmap comes in the extra "bt", is made circular, and is written
					// to the file cache as headcrop.png; the returned path is what gets uploaded.
					Bitmap photo = (Bitmap) data.getExtras().get("bt");
					photo=CircleBitMap.createCircleImage(photo, 100);
					String photoPathString= new ImageGetFromFileCache().saveBitmap(photo , "headcrop.png");
					
					HashMap<String, String> paramHashMap=new HashMap<String, String>();
					// Username and token travel as form fields beside the file, which is sent
					// under the field name "avatar".
					paramHashMap.put("username", LoginedUser.userInfo.getUsername());
					paramHashMap.put("token", LoginedUser.userInfo.getUserToken());
					
					FileUpload fileUpload=FileUpload.getInstance();
					// The listener is replaced on the shared FileUpload instance for each upload,
					// so callbacks go to the newest listener.
					fileUpload.setOnUploadProcessListener(new FileUploadListener());
					fileUpload.uploadFile(photoPathString,"avatar","https://api.laundry-app.example/user/upload_avatar", paramHashMap);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, so upload
	 * callbacks posted here are handled there.
	 */
	private Handler uploadHeadHandler = new Handler() {

		// Created on the first message and kept, so the show and dismiss calls act on the same
		// dialog.
		Dialog uploadDialog=null;
		public void handleMessage(android.os.Message msg) {
			if(uploadDialog==null){
				uploadDialog= DialogFactory.createNoTextDialog(MyActivity.this);
			}
			switch (msg.what) {
			case TO_UPLOAD_FILE:
				uploadDialog.show();
				break;
			case UPLOAD_FILE_DONE:
				uploadDialog.dismiss();
				// On a successful upload the reply is parsed: errno 0 stores the returned avatar
				// name and reloads the image, and any other errno leaves the old avatar without
				// notice.
				if (msg.arg1 == FileUpload.UPLOAD_SUCCESS_CODE) {
					String responseString = msg.obj.toString();
					MakeLog.Log(responseString);
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						int errno = jsonObject.getInt("errno");
						if (errno == 0) {
							String imageName=jsonObject.getString("avatar");
							LoginedUser.userInfo.setAvatar(imageName);
							SetImage setImage=new SetImage(MyActivity.this, 
									"http://api.laundry-app.example/media/"+LoginedUser.userInfo.getAvatar(), headImageView); 
							setImage.AsnyGetBitmap();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// When the reply cannot be parsed, the profile is fetched again so the
						// header follows what the server holds.
						userInfoService.GetUserInfo(LoginedUser.userInfo.getUsername(), LoginedUser.userInfo.getUserToken(),true);
					}
				} else {
					Toast.makeText(MyActivity.this, "无法连接服务器！", Toast.LENGTH_SHORT).show();
					// The early return skips super.handleMessage for a failed upload.
					return;
				}
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	class FileUploadListener implements FileUpload.OnUploadProcessListener {

		@Override
		public void onUploadDone(int responseCode, String message) {
			// Message.obtain takes a pooled message; what marks completion, arg1 carries
			// FileUpload's result code and obj the reply text.
			Message messageObj = Message.obtain();
			messageObj.what = UPLOAD_FILE_DONE;
			messageObj.arg1 = responseCode;
			messageObj.obj = message;
			uploadHeadHandler.sendMessage(messageObj);
		}

		@Override
		public void onUploadProcess(float uploadSize) {
			// 上传进度
		}

		@Override
		public void initUpload(float fileSize) {
			// Sent when FileUpload starts a transfer, so the wait dialog shows before any reply
			// arrives.
			Message message = Message.obtain();
			message.what = TO_UPLOAD_FILE;
			uploadHeadHandler.sendMessage(message);
		}
	}

}
