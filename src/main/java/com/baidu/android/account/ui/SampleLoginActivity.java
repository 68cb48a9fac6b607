/*
 * Runs a login screen with three ways in: account and password login, one-tap registration that
 * sends a generated SMS from a ready SIM and then polls the server, and a hand-off to
 * DynamicLoginActivity for SMS login. SDK callbacks post their results to the handler, so
 * handleLoginCallBack and handleVerifyCodeCallBack always run on the main thread. A successful
 * login records the account in the history list and passes the token to mAgent, which is built
 * with the same handler. The handler also turns MSG_ACCESS_TOKEN_SUCESS and MSG_ACCESS_TOKEN_FAIL
 * into onCacheSuccess and onCacheFailed. Progress dialog 221 is shown while a request runs, and
 * the registered AccountListener finally receives onComplete or onFail.
 */
package com.baidu.android.account.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.baidu.android.account.AccountListener;
import com.baidu.android.account.LoginProxy;
import com.baidu.android.account.agent.SampleLoginAgent;
import com.baidu.android.account.model.HistroyUser;
import com.baidu.android.account.res.Res;
import com.baidu.android.account.util.DisplayUtil;
import com.baidu.android.account.util.FileStore;
import com.baidu.android.account.util.GlobalUtil;
import com.baidu.android.account.util.LogUtil;
import com.baidu.android.account.util.NetworkUtil;
import com.baidu.android.account.util.StatisticsUtil;
import com.baidu.android.account.view.ProgressDialog;
import com.baidu.sapi2.BDAccountManager;
import com.baidu.sapi2.ITokenCallback;
import com.baidu.sapi2.SapiCallBack;
import com.baidu.sapi2.SapiHelper;
import com.baidu.sapi2.Utils;
import com.baidu.sapi2.callback.LoginCallBack;
import com.baidu.sapi2.model.LoginResponse;
import com.melririx.washer.activities.WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 小样例中的账号体系ui，仅供参考。第三方可参考demo自己编写ui。
 * 1、快速登陆/快速注册
 * 2、账号/手机号登陆
 * 3、短信登陆
 */
public class SampleLoginActivity extends BaseActivity implements OnEditorActionListener {

    /**
     * Messages posted when caching the login token succeeds or fails
     */
    public static final int MSG_ACCESS_TOKEN_SUCESS = 244;
    public static final int MSG_ACCESS_TOKEN_FAIL   = 245;

    public static final String KEY_SOCIAL_OSUID     = "sapi_social_osuid";
    public static final String KEY_SOCIAL_TYPE      = "sapi_social_type";
    public static final String KEY_SOCIAL_ACCESSTOKEN = "sapi_social_accesstoken";
    public static final String KEY_SOCIAL_SSO_INFO = "sapi_social_sso_info";

    RelativeLayout mInnerView;

    EditText                mPass;
    EditText                mAccount;
    ImageView               mPass_del;
    ImageView               mAccout_del;
    View                    mCancel;
    Button                  mPhoneregister;
    Button                  mLogin;
    TextView mGetPW;
    TextView mSelectLogin;
    RelativeLayout mLoginBt_area;
    ImageView mHistroyArrow;
    LinearLayout mListView;
    /**
     * True while the history drop-down is open. Every path that hides mListView also sets this to
     * false and shows the down arrow, so the arrow toggle stays in step with the list.
     */
    boolean isUp;
    FileStore mFileStore;
    /**
     * Loaded once in initData and may be null when nothing was saved. loginSucced adds or updates
     * entries, the row delete icon removes them, and onStop writes the list back through
     * mFileStore.
     */
    List<HistroyUser> mHistroyUser;
    ScrollView mScroView;
    /**
     * Receives the token in loginSucced. It is built with the calling pid and this activity's
     * handler.
     */
    private SampleLoginAgent mAgent;

    /**
     * Handler codes for results forwarded from MyLoginCallBack and VerifyCodeCallBack.
     */
    private static final int MSG_LOGIN_CALL_BACK = 241;
    private static final int MSG_VERIFYCODE_CALL_BACK = 242;

    /**
     * Posted by the 30-second fast-registration timer and handled by setting timeup back to true.
     */
    private static final int TIME_OUT = 243;

    /**
     * Sent as the loginType argument of phoneLogin. It is set only by the choice dialog shown for
     * result 400401 and goes back to 3 after one retry, so the next 400401 asks again.
     */
    private int userSelectedUsernameOrPhone = 3;   // 3 unselected, 1 username, 2, phone number

    private LinearLayout mGet_verify_code;
    private RelativeLayout        mPhone_verifycode_layout;
    private EditText              mPhoneVerifyCodeTxt = null;
    private ImageView             mPhoneVerifyCodeImg = null;

    private LinearLayout mTitleBack;

    /**
     * True when no fast-registration window is open. clickFastReg sets it false when it sends the
     * SMS, and TIME_OUT or reset sets it true again. While it is false, fastReg keeps querying the
     * server.
     */
    private boolean timeup = true;
    /**
     * Cleared when the intent's "type" extra is "sapi_phone_re1". Together with readSIMCard it
     * decides whether the register button performs fast registration or opens SMS login.
     */
    private boolean fastRegAllowed = true;
    private Timer timer;

    /**
     * Body of the registration SMS and also the argument passed to getFastReg. It is regenerated
     * only while timeup is true, so a second tap inside an open window sends and polls with the
     * same string.
     */
    private String smsString = "";

    /**
     * mIsLogining is set while a password login is in flight and cleared when its result reaches
     * the handler. mIsGettingVerify guards the verify-image request. Both decide whether a new
     * request or the back key first cancels the current one.
     */
    private boolean mIsLogining = false;
    private boolean mIsGettingVerify = false;

    /**
     * Only the instance currently stored here forwards results: each callback compares itself with
     * this field. Replacing the field therefore silences any older request still in flight.
     */
    private MyLoginCallBack mLoginCallBack = null;
    private VerifyCodeCallBack mVerifyCodeCallBack = null;

    /**
     * Verify-code token taken from the last 6 or 257 login response. phoneLogin sends it, together
     * with the typed code, only when Utils.isValid accepts it. The refresh tap also uses it.
     */
    private String mPhoneVcodeStr = null;

    /**
     * Set by phoneLogin. onCacheFailed reads it to choose between the login and the registration
     * default message.
     */
    private boolean isLogin = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 3:
                // Case 3 only closes the progress dialog, whoever posts it.
                GlobalUtil.safeDismissDialog(SampleLoginActivity.this, 221);
                break;
            case MSG_LOGIN_CALL_BACK:
                mIsLogining = false;
                boolean isNormal = (msg.arg1 == 1);
                handleLoginCallBack(isNormal, msg.arg2, msg.obj);
                break;
            case MSG_VERIFYCODE_CALL_BACK:
                handleVerifyCodeCallBack(msg.arg2, msg.obj);
                break;
            case TIME_OUT:
                timeup = true;
                break;
            case MSG_ACCESS_TOKEN_SUCESS:
                onCacheSuccess(msg.getData());
                break;
            case MSG_ACCESS_TOKEN_FAIL:
                onCacheFailed(msg.getData());
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout(this, "aipay_laout_sample_login"));
        StatisticsUtil.onEvent(getApplicationContext(), StatisticsUtil.EVENT_ENTER_FIRSTLOGIN);
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AccountListener cb = LoginProxy.getInstance().getAccountListener();
        LogUtil.errord("listener=" + (cb == null));
        if (cb == null) {
            finish();
        }
    }

    private void initData(){
        mAgent = new SampleLoginAgent(SampleLoginActivity.this, getCallingPid(), handler);
        mFileStore = FileStore.getInstance();
        mHistroyUser = mFileStore.loadUser(SampleLoginActivity.this);

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        mLoginBt_area = (RelativeLayout)findViewById(Res.id(this, "login_bt_area"));
        mTitleBack = (LinearLayout)findViewById(Res.id(this, "title_back"));
        if(getIntent() != null && getIntent().getExtras() != null){
            if("fast_login".equals(getIntent().getStringExtra("from"))){
                mTitleBack.setVisibility(View.VISIBLE);
            }else{
                mTitleBack.setVisibility(View.GONE);
            }
            if("sapi_phone_re1".equals(getIntent().getStringExtra("type"))){
                fastRegAllowed = false;
            }
        }
        mCancel = findViewById(Res.id(this, "cancel"));
        mAccount = (EditText)findViewById(Res.id(this, "account"));
        mPass = (EditText)findViewById(Res.id(this, "pass"));
        mPhoneregister = (Button)findViewById(Res.id(this, "phoneRegister"));
        // The non-short-circuit & always calls readSIMCard. When fast registration is disallowed
        // or there is no ready SIM, the button switches to the SMS-login label and its tip is
        // hidden.
        if (!(fastRegAllowed & readSIMCard())) {
            mPhoneregister.setText(Res.string(this, "sapi_phone_re1"));
            findViewById(Res.id(this, "phoneRegister_tips")).setVisibility(View.INVISIBLE);
        } else {
            mPhoneregister.setText(Res.string(this, "sapi_phone_re"));
            findViewById(Res.id(this, "phoneRegister_tips")).setVisibility(View.VISIBLE);
        }

        mLogin = (Button)findViewById(Res.id(this, "login"));
        mGetPW = (TextView)findViewById(Res.id(this, "getPW"));

        mPhoneVerifyCodeTxt = (EditText) findViewById(Res.id(this, "ph_verifycode"));
        mPhoneVerifyCodeImg = (ImageView) findViewById(Res.id(this, "phone_verifycodeImg"));
        mGet_verify_code = (LinearLayout)findViewById(Res.id(this, "get_verify_code"));
        mPhone_verifycode_layout = (RelativeLayout)findViewById(Res.id(this, "phone_verifycode_layout"));
        mPhone_verifycode_layout.setVisibility(View.GONE);

        mPass_del = (ImageView)findViewById(Res.id(this, "pass_del"));
        mAccout_del = (ImageView)findViewById(Res.id(this, "accout_del"));
        mPass_del.setVisibility(View.GONE);
        mAccout_del.setVisibility(View.GONE);

        mSelectLogin = (TextView)findViewById(Res.id(this, "select_login"));
        mHistroyArrow = (ImageView)findViewById(Res.id(this, "arrow"));
        // Prefills the first stored entry and puts the cursor at its end. For example, with
        // "alice" stored first, the field shows "alice" with the selection at 5.
        if(mHistroyUser != null && mHistroyUser.size() > 0)
        {
            mAccount.setText(mHistroyUser.get(0).user);
            mAccount.setSelection(mHistroyUser.get(0).user.length());
            mHistroyArrow.setVisibility(View.VISIBLE);
        }else{
            mHistroyArrow.setVisibility(View.GONE);
        }

        mListView = (LinearLayout)findViewById(Res.id(this, "histroy_user"));

        initHistroyUserView();

        // 从外部调起，获取外部传入的参数
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Applied after the history prefill, so a non-empty "account" extra replaces the
            // stored name.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("account"))) {
                mAccount.setText(getIntent().getStringExtra("account"));
            }
            if (!TextUtils.isEmpty(getIntent().getStringExtra("password"))) {
                mPass.setText(getIntent().getStringExtra("password"));
            }
        }
    }

    private void initEvent() {
        // Tapping the account field always closes the history drop-down.
        mAccount.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mHistroyArrow.setImageResource(Res.drawable(SampleLoginActivity.this, "aipay_user_arror_down"));
                isUp = false;
                mListView.setVisibility(View.GONE);
            }
        });

        // 历史登陆
        mHistroyArrow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(mHistroyArrow == null)
                    return;
                // Toggles the drop-down: it sets isUp, the arrow drawable and mListView visibility
                // together.
                if(isUp)
                {
                    mHistroyArrow.setImageResource(Res.drawable(SampleLoginActivity.this, "aipay_user_arror_down"));
                    isUp = false;
                    mListView.setVisibility(View.GONE);
                }else{
                    mHistroyArrow.setImageResource(Res.drawable(SampleLoginActivity.this, "aipay_user_arror_up"));
                    isUp = true;
                    mListView.setVisibility(View.VISIBLE);
                }

            }
        });

        // 取消按钮
        mCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tells the listener the login failed before closing the screen, so the caller
                // always gets an outcome.
                if(LoginProxy.getInstance() != null && LoginProxy.getInstance().getAccountListener() != null)
                    LoginProxy.getInstance().getAccountListener().onFail();
                finish();
            }
        });

        // 短信快速登陆/注册按钮
        mPhoneregister.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same test as in initView, repeated at tap time because SIM state or
                // permission may have changed. By De Morgan it equals the negation of
                // fastRegAllowed & readSIMCard().
                if (!fastRegAllowed | !readSIMCard()) {
                    // 短信登陆
                    Intent intent = new Intent(SampleLoginActivity.this, DynamicLoginActivity.class);
                    intent.putExtra("type", "sapi_phone_re1");
                    intent.putExtra("account", mAccount.getText().toString().trim());
                    intent.putExtra("password", mPass.getText().toString().trim());
                    if(getIntent() != null && getIntent().getExtras() != null)
                    {
                        if(getIntent() != null && getIntent().getExtras() != null){
                            intent.putExtras(getIntent().getExtras());
                        }
                    }
                    StatisticsUtil.onEvent(getApplicationContext(), StatisticsUtil.EVENT_CLICK_SMSLOGIN);
                    startActivity(intent);
                    finish();
                } else {
                    clickFastReg();
                }
            }
        });

        // 登陆按钮
        mLogin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes 3 unless the user has answered the 400401 choice dialog.
                phoneLogin(userSelectedUsernameOrPhone);
            }
        });

        // 忘记密码，跳转到web页面
        mGetPW.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SampleLoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://wappass.baidu.com/passport/getpass?adapter=apps");
                startActivity(intent);
            }
        });

        // 获取验证码图片
        mGet_verify_code.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reloads the image for the token stored by the last 6 or 257 response.
                getVerifyCode(mPhoneVcodeStr);
            }
        });

        // 帐号后面的删除图标
        mAccout_del.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clearing the account also closes the history list if it is open, so the list
                // never stays open over an empty field.
                mAccount.setText("");
                mAccount.requestFocus();
                if(mListView.getVisibility() == View.VISIBLE)
                {
                    mHistroyArrow.setImageResource(Res.drawable(SampleLoginActivity.this, "aipay_user_arror_down"));
                    isUp = false;
                    mListView.setVisibility(View.GONE);
                }
            }
        });

        // 密码后面的删除图标
        mPass_del.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mPass.setText("");
                // clear the text, focus
                mPass.requestFocus();

            }
        });

        mAccount.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    if(mAccount.getText().toString().trim().length() > 0)
                    {
                        mAccout_del.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }else{
                        mAccout_del.setVisibility(View.GONE);
                    }
                }else{
                    mAccout_del.setVisibility(View.GONE);
                }
            }
        });

        mPass.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    if(mPass.getText().toString().trim().length() > 0)
                    {
                        mPass_del.setVisibility(View.VISIBLE);
                    }else{
                        mPass_del.setVisibility(View.GONE);
                    }
                }else{
                    mPass_del.setVisibility(View.GONE);
                }
            }
        });

        mAccount.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            // Keeps the delete icon in step while typing. Blank text such as "  " trims to length
            // 0 and hides it.
            public void afterTextChanged(Editable s) {
                if(mAccount.getText().toString().trim().length() > 0)
                {
                    mAccout_del.setVisibility(View.VISIBLE);
                }else{
                    mAccout_del.setVisibility(View.GONE);
                }
            }
        });

        mPass.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            // Same visibility rule as for the account text, applied to the password delete icon.
            public void afterTextChanged(Editable s) {
                if(mPass.getText().toString().trim().length() > 0)
                {
                    mPass_del.setVisibility(View.VISIBLE);
                }else{
                    mPass_del.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 快速注册被点击
     */
    private void clickFastReg() {
        // Stops with a toast when there is no network. Otherwise, with a ready SIM, it sends the
        // SMS, arms a 30000 ms timer that posts TIME_OUT, opens the window, shows the progress
        // dialog and starts polling through fastReg. Without a ready SIM nothing happens after the
        // string is built.
        StatisticsUtil.onEvent(getApplicationContext(), StatisticsUtil.EVENT_CLICK_ONEKEY);
        if(!NetworkUtil.isNetworkAvailable(SampleLoginActivity.this))
        {
            Toast.makeText(SampleLoginActivity.this, Res.string(SampleLoginActivity.this, "aipay_no_network"), Toast.LENGTH_SHORT).show();
            return;
        }

        if (timeup) {
            smsString = createSMSString();
        }
        if (readSIMCard()) {
            sendSMS();
            timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    handler.sendMessage(handler.obtainMessage(TIME_OUT));
                }
            }, 30000L);

            timeup = false;
            GlobalUtil.safeShowDialog(SampleLoginActivity.this, 221);
            fastReg();

        }
    }

    private void fastReg() {
        // When the 30-second window has closed, polling ends: it shows a registration error,
        // dismisses the dialog and switches the button to SMS login.
        if (timeup) {
            timer.cancel();
            timeup = true;
            Toast.makeText(SampleLoginActivity.this, Res.string(SampleLoginActivity.this, "sapi_FastReg_sms_reg_error"), Toast.LENGTH_SHORT).show();
            GlobalUtil.safeDismissDialog(SampleLoginActivity.this, 221);
            setSmsLogin();
            return;
        }

        // timeup == false
        SapiHelper.getInstance().getFastReg(new SapiCallBack() {

            @Override
            public void onEvent(int resultCode, Object result) {
                switch (resultCode) {
                case 0:
                    LoginResponse loginResponse = (LoginResponse) result;
                    reset();
                    StatisticsUtil.onEvent(getApplicationContext(), StatisticsUtil.EVENT_ONEKEY_SUCCESS);
                    loginSucced(loginResponse.mBduss);
                    break;
                case 0x2:
                    fastReg();
                    break;
                case 1:
                    StatisticsUtil.onEvent(getApplicationContext(), StatisticsUtil.EVENT_ONEKEY_FAIL, "1");
                    reset();
                    Toast.makeText(SampleLoginActivity.this, Res.string(SampleLoginActivity.this, "sapi_FastReg_sms_format_error"), Toast.LENGTH_SHORT).show();
                    GlobalUtil.safeDismissDialog(SampleLoginActivity.this, 221);
                    setSmsLogin();
                    break;
                case 5:
                    StatisticsUtil.onEvent(getApplicationContext(), StatisticsUtil.EVENT_ONEKEY_FAIL, "5");
                    reset();
                    Toast.makeText(SampleLoginActivity.this, Res.string(SampleLoginActivity.this, "sapi_FastReg_sms_mobile_exist_error"), Toast.LENGTH_SHORT).show();
                    GlobalUtil.safeDismissDialog(SampleLoginActivity.this, 221);
                    setSmsLogin();
                    break;
                case 16:
                    StatisticsUtil.onEvent(getApplicationContext(), StatisticsUtil.EVENT_ONEKEY_FAIL, "16");
                    reset();
                    Toast.makeText(SampleLoginActivity.this, Res.string(SampleLoginActivity.this, "sapi_FastReg_sms_mobile_exist_error"), Toast.LENGTH_SHORT).show();
                    GlobalUtil.safeDismissDialog(SampleLoginActivity.this, 221);
                    setSmsLogin();
                    break;
                case 190016:
                    StatisticsUtil.onEvent(getApplicationContext(), StatisticsUtil.EVENT_ONEKEY_FAIL, "190016");
                    reset();
                    Toast.makeText(SampleLoginActivity.this, Res.string(SampleLoginActivity.this, "sapi_FastReg_sms_ask_frequently"), Toast.LENGTH_SHORT).show();
                    GlobalUtil.safeDismissDialog(SampleLoginActivity.this, 221);
                    setSmsLogin();
                    break;
                // Unknown codes show the no-network message when the network is down at that
                // moment and the generic error otherwise.
                default:
                    reset();
                    GlobalUtil.safeDismissDialog(SampleLoginActivity.this, 221);
                    if (!NetworkUtil.isNetworkAvailable(SampleLoginActivity.this)) {
                        Toast.makeText(SampleLoginActivity.this, Res.string(SampleLoginActivity.this, "aipay_no_network"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SampleLoginActivity.this, Res.string(SampleLoginActivity.this, "sapi_unknown_error"), Toast.LENGTH_SHORT).show();
                    }
                    setSmsLogin();
                    break;
                }
            }
                }, smsString);
    }

    private void reset() {
        // Cancelling the timer stops a TIME_OUT that is still pending from arriving after this
        // attempt has ended. It also reopens timeup so the next tap builds a new SMS string.
        if (timer != null) {
            timer.cancel();
        }
        timeup = true;
    }

    /**
     * 短信登陆/注册
     */
    private void setSmsLogin() {
        // Goes through runOnUiThread so it can be called from SDK callbacks on any thread. It
        // relabels the button and replaces its click listener. The new listener forwards only the
        // original extras and "type", not the typed account or password.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mPhoneregister.setText(Res.string(SampleLoginActivity.this, "sapi_phone_re1"));
                findViewById(Res.id(SampleLoginActivity.this, "phoneRegister_tips")).setVisibility(View.INVISIBLE);

                mPhoneregister.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 短信登陆
                        Intent intent = new Intent(SampleLoginActivity.this, DynamicLoginActivity.class);
                        intent.putExtra("type", "sapi_phone_re1");
                        if(getIntent() != null && getIntent().getExtras() != null)
                        {
                            if(getIntent() != null && getIntent().getExtras() != null){
                                intent.putExtras(getIntent().getExtras());
                            }
                        }
                        startActivity(intent);
                        finish();

                    }
                });
            }
        });
    }

    @SuppressLint("UnlocalizedSms")
    private void sendSMS() {
        // Sends to the fast-registration number from the SDK context and does nothing for an empty
        // string. The sent PendingIntent wraps an empty Intent.
        SmsManager smsManager = SmsManager.getDefault();
        PendingIntent sentIntent = PendingIntent.getBroadcast(this, 0, new Intent(), 0);

        if (!TextUtils.isEmpty(smsString)) {
            smsManager.sendTextMessage(BDAccountManager.getInstance().getSapiContext().getFastRegSMSNumber(), null, smsString, sentIntent, null);
        }
    }

    private String createSMSString() {
        // Builds the SMS text as a random UUID, "-", the current time in milliseconds, "," and a
        // fixed phrase, so each attempt produces a different body.
        UUID uuid = UUID.randomUUID();
        StringBuffer str = new StringBuffer();
        str.append(uuid).append("-").append(System.currentTimeMillis()).append(",").append("点击发送直接注册");
        return str.toString();
    }

    private boolean checkPermission(String permission) {
        // True only when the calling process or this app holds the permission.
        return checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void phoneLogin(int loginType) {

        StatisticsUtil.onEvent(getApplicationContext(), StatisticsUtil.EVENT_CLICK_LOGIN);
        String account = mAccount.getEditableText().toString();
        String pass = mPass.getEditableText().toString();
        String verifyCode = mPhoneVerifyCodeTxt.getEditableText().toString();
        String vcodeStr = mPhoneVcodeStr;

        if (Utils.isValid(account) && account.contains("@")
                && (!Utils.isValidPhone(account))) {
            handler.sendMessage(handler.obtainMessage(MSG_LOGIN_CALL_BACK, 0, 1, null));
            return;
        }

        if (TextUtils.isEmpty(account)) {
            setupErrorText(Res.string(SampleLoginActivity.this, "sapi_phone_null"));
            return;
        }

        if (TextUtils.isEmpty(pass)) {
            setupErrorText(Res.string(SampleLoginActivity.this, "sapi_pass_null"));
            return;
        }

        if (null != mPhone_verifycode_layout && mPhone_verifycode_layout.getVisibility() == View.VISIBLE
                && TextUtils.isEmpty(verifyCode)) {
            setupErrorText(Res.string(SampleLoginActivity.this, "sapi_verify_null"));
            return;
        }

        // A login already in flight is cancelled first. Its callback is also replaced just below,
        // so a late result from it is ignored.
        if (mIsLogining) {
            SapiHelper.getInstance().cancelRequest();
        }
        // 密码登录
        mLoginCallBack = new MyLoginCallBack(SampleLoginActivity.this, false);
        isLogin = true;
        mIsLogining = true;
        GlobalUtil.safeShowDialog(this, 221);
        // The verify-code token and the typed code are sent only when the token passes
        // Utils.isValid; otherwise both are null.
        SapiHelper.getInstance().login(mLoginCallBack, loginType, account, pass,
                Utils.isValid(vcodeStr) ? vcodeStr : null, Utils.isValid(vcodeStr) ? verifyCode : null, false, null);

    }

    private void handleLoginCallBack(boolean isNormal, int resultCode, Object result) {
        // Maps the SDK result code to a toast and focus change. Every branch except a success with
        // a response dismisses dialog 221. After a success the dialog stays up until
        // onCacheSuccess or onCacheFailed closes it.
        switch (resultCode) {
        case 0:
            LoginResponse loginResponse = (LoginResponse) result;
            if (null != loginResponse) {
                StatisticsUtil.onEvent(getApplicationContext(), StatisticsUtil.EVENT_LOGIN_SUCCESS);
                loginSucced(loginResponse.mBduss);
            } else {
                GlobalUtil.safeDismissDialog(this, 221);
            }
            break;
        case -200:
        // -200 and -105 share one branch and are both logged as "-200".
        case -105:
            StatisticsUtil.onEvent(getApplicationContext(), StatisticsUtil.EVENT_LOGIN_FAIL, "-200");
            GlobalUtil.safeDismissDialog(this, 221);
            setupErrorText(Res.string(SampleLoginActivity.this, "sapi_network_fail"));
            break;
        case 1:
            StatisticsUtil.onEvent(getApplicationContext(), StatisticsUtil.EVENT_LOGIN_FAIL, "1");
            GlobalUtil.safeDismissDialog(this, 221);
            setupErrorText(Res.string(SampleLoginActivity.this, "sapi_username_format_error"));
            mAccount.requestFocus();
            break;
        case 2:
            StatisticsUtil.onEvent(getApplicationContext(), StatisticsUtil.EVENT_LOGIN_FAIL, "2");
            GlobalUtil.safeDismissDialog(this, 221);
            setupErrorText(Res.string(SampleLoginActivity.this, "sapi_username_not_exists"));
            mAccount.requestFocus();
            break;
        case 4:
            StatisticsUtil.onEvent(getApplicationContext(), StatisticsUtil.EVENT_LOGIN_FAIL, "4");
            GlobalUtil.safeDismissDialog(this, 221);
            setupErrorText(Res.string(SampleLoginActivity.this, "sapi_password_wrong"));
            mPass.requestFocus();
            break;
        case 6:
            StatisticsUtil.onEvent(getApplicationContext(), StatisticsUtil.EVENT_LOGIN_FAIL, "6");
            GlobalUtil.safeDismissDialog(this, 221);
            setupErrorText(Res.string(SampleLoginActivity.this, "sapi_verifycode_input_error"));
            // 验证码错误或者非法
            LoginResponse codeErrorResponse = (LoginResponse) result;
            if (null != codeErrorResponse) {
                String vcodeStr = codeErrorResponse.mVcodeStr;
                getVerifyCode(vcodeStr);
                mPhoneVcodeStr = vcodeStr;
            }
            mPhoneVerifyCodeTxt.setText("");
            mPhoneVerifyCodeTxt.requestFocus();
            break;
        case 16:
            StatisticsUtil.onEvent(getApplicationContext(), StatisticsUtil.EVENT_LOGIN_FAIL, "16");
            GlobalUtil.safeDismissDialog(this, 221);
            setupErrorText(Res.string(SampleLoginActivity.this, "sapi_cannot_login"));
            break;
        case 257:
            StatisticsUtil.onEvent(getApplicationContext(), StatisticsUtil.EVENT_LOGIN_FAIL, "257");
            GlobalUtil.safeDismissDialog(this, 221);
            LoginResponse response = (LoginResponse) result;
            setupErrorText(Res.string(SampleLoginActivity.this, "sapi_verifycode_hint"));
            // Reveals the verify-code layout, so from now on phoneLogin requires a code before it
            // sends a request.
            setupVerifyCode(true);
            if (null != response) {
                String vcodeStr = response.mVcodeStr;
                getVerifyCode(vcodeStr);
                mPhoneVcodeStr = vcodeStr;
            }
            mPhoneVerifyCodeTxt.setText("");
            mPhoneVerifyCodeTxt.requestFocus();
            break;
        case 110024:
            StatisticsUtil.onEvent(getApplicationContext(), StatisticsUtil.EVENT_LOGIN_FAIL, "110024");
            GlobalUtil.safeDismissDialog(this, 221);
            setupErrorText(Res.string(SampleLoginActivity.this, "sapi_account_not_activate"));
            break;
        case 120013:
            StatisticsUtil.onEvent(getApplicationContext(), StatisticsUtil.EVENT_LOGIN_FAIL, "120013");
            GlobalUtil.safeDismissDialog(this, 221);
            setupErrorText(Res.string(SampleLoginActivity.this, "sapi_password_format_error"));
            mPass.requestFocus();
            break;
        case 110031: {
            StatisticsUtil.onEvent(getApplicationContext(), StatisticsUtil.EVENT_LOGIN_FAIL, "110031");
            GlobalUtil.safeDismissDialog(this, 221);
            setupErrorText(Res.string(SampleLoginActivity.this, "sapi_verifycode_input_error"));
            mPhoneVerifyCodeTxt.requestFocus();
            break;
        }

        case 400401:
            GlobalUtil.safeDismissDialog(this, 221);
            StatisticsUtil.onEvent(getApplicationContext(), StatisticsUtil.EVENT_LOGIN_FAIL, "400401");
            // On the first 400401 the user picks: "是" retries as type 2 and "否" as type 1, and the
            // choice is stored. When a choice already exists, it retries once with it and resets
            // to 3.
            if (userSelectedUsernameOrPhone == 3) {
                mAccount.requestFocus();
                new AlertDialog.Builder(SampleLoginActivity.this).setTitle("安全提示")
                .setMessage(Res.string(SampleLoginActivity.this, "sapi_username_or_phone"))
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        phoneLogin(2);
                        userSelectedUsernameOrPhone = 2;
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        phoneLogin(1);
                        userSelectedUsernameOrPhone = 1;
                    }
                }).show();
            } else {
                phoneLogin(userSelectedUsernameOrPhone);
                userSelectedUsernameOrPhone = 3;
            }

            break;
        default:
            GlobalUtil.safeDismissDialog(this, 221);
            setupErrorText(Res.string(SampleLoginActivity.this, "sapi_unknown_error"));
            break;
        }
    }

    private void handleVerifyCodeCallBack(int resultCode, Object result) {
        // On 0 the bytes are decoded and shown. If decoding returns null, the old image stays, but
        // the layout is still revealed and focused. A null result changes nothing. -200 shows the
        // network message, and any other code the cannot-login message.
        switch (resultCode) {
        case 0:
            if (null != result) {
                byte[] picData = (byte[]) result;
                Bitmap pic = BitmapFactory.decodeByteArray(picData, 0, picData.length);
                if (null != pic) {
                    mPhoneVerifyCodeImg.setImageBitmap(pic);
                }
                setupVerifyCode(true);
                mPhoneVerifyCodeTxt.requestFocus();
            }
            break;
        case -200:
            setupErrorText(Res.string(SampleLoginActivity.this, "sapi_network_fail"));
            break;
        default:
            setupErrorText(Res.string(SampleLoginActivity.this, "sapi_cannot_login"));
            break;
        }
    }

    /**
     * Controls only visibility. phoneLogin reads this visibility to decide whether a code is
     * required.
     */
    private void setupVerifyCode(boolean verifyCode) {
        if (verifyCode) {
            mPhone_verifycode_layout.setVisibility(View.VISIBLE);
        } else {
            mPhone_verifycode_layout.setVisibility(View.GONE);
        }
    }

    private void getVerifyCode(String vcodeStr) {
        // An image request already in flight is cancelled. Replacing mVerifyCodeCallBack makes the
        // earlier callback drop its result.
        if (mIsGettingVerify) {
            SapiHelper.getInstance().cancelRequest();
        }
        mIsGettingVerify = true;
        mVerifyCodeCallBack = new VerifyCodeCallBack(false);
        SapiHelper.getInstance().getVerifyImg(mVerifyCodeCallBack, vcodeStr);
        mIsGettingVerify = false;
    }

    /**
     * resId is a string resource id from Res.string and is shown as a short toast.
     */
    private void setupErrorText(int resId) {
        Toast.makeText(SampleLoginActivity.this, resId, Toast.LENGTH_SHORT).show();
    }


    public void onCacheSuccess(final Bundle data){
        // Adds "uname" to the bundle, taken from "username" or, when that is empty, from
        // "displayname". Only when a listener exists is the token saved and onComplete called. In
        // every case it ends the account manager session with logout(false) and closes the screen.
        LogUtil.logd("onCacheSuccess:" + data.keySet());
        GlobalUtil.safeDismissDialog(this, 221);
        String userName = BDAccountManager.getInstance().getUserData("username");
        String displayname = BDAccountManager.getInstance().getUserData("displayname");
        if (!TextUtils.isEmpty(userName)) {
            data.putString("uname", userName);
        } else {
            data.putString("uname", displayname);
        }
        AccountListener cb = LoginProxy.getInstance().getAccountListener();
        if (cb != null) {
            saveToken(data);
            cb.onComplete(data);
        }
        BDAccountManager.getInstance().logout(false);
        finish();
    }

    public void onCacheFailed(final Bundle data){
        // The message is "code:message" when the message is non-empty and the code is at least -1.
        // For example, 5 with "busy" gives "5:busy", while -2 falls back to the default text. A
        // null bundle shows an empty toast. The screen stays open so the user can retry.
        GlobalUtil.safeDismissDialog(this, 221);
        String showMsg = "";
        if (null != data) {
            int resultCode = data.getInt("error_code");
            String resultMsg = data.getString("error_message");
            String defaultMsg;
            if (isLogin) {
                defaultMsg = getString(Res.string(this, "sapi_FastLogin_sms_reg_error"));
            } else {
                defaultMsg = getString(Res.string(this, "sapi_FastReg_sms_reg_error"));
            }
            if (!TextUtils.isEmpty(resultMsg) && resultCode >= -1) {
                showMsg = resultCode + ":" + resultMsg;
            } else {
                showMsg = defaultMsg;
            }
        }
        Toast.makeText(SampleLoginActivity.this, showMsg, Toast.LENGTH_SHORT).show();
        BDAccountManager.getInstance().logout(false);
    }
    public void loginSucced(String bduss){

        if( !TextUtils.isEmpty(mAccount.getEditableText().toString()))
        {
            HistroyUser histroyUser = new HistroyUser();
            histroyUser.user = mAccount.getEditableText().toString();
            histroyUser.timesap = System.currentTimeMillis();
            if(mHistroyUser != null)
            {
                if(!TextUtils.isEmpty(histroyUser.user))
                {
                    boolean notSame = true;
                    for(HistroyUser savedUser: mHistroyUser)
                    {
                        if(histroyUser.user.equals(savedUser.user))
                        {
                            notSame = false;
                            savedUser.timesap = histroyUser.timesap;
                            break;
                        }
                    }

                    if(notSame)
                    {
                        mHistroyUser.add(histroyUser);
                    }
                }
            }else{
                mHistroyUser = new ArrayList<HistroyUser>();
                if(!TextUtils.isEmpty(histroyUser.user)){
                    mHistroyUser.add(histroyUser);
                }
            }
        }
        mAgent.loginSucced(bduss);
    }

    @Override
    public void onBackPressed() {
        if (mIsLogining || mIsGettingVerify) {
            SapiHelper.getInstance().cancelRequest();
            GlobalUtil.safeDismissDialog(this, 221);
            mIsLogining = false;
        } else {
            AccountListener cb = LoginProxy.getInstance().getAccountListener();
            if (cb != null) {
                cb.onFail();
            }
            super.onBackPressed();
            if (this != null)
                finish();
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case 221:
            ProgressDialog pd = (ProgressDialog) dialog;

            if (isLogin) {
                pd.setMessage(Res.string(SampleLoginActivity.this, "sapi_logining"));
            } else {
                pd.setMessage(Res.string(SampleLoginActivity.this, "sapi_logining"));
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onStop() {
        // Writes the history list on a new thread so file I/O stays off the main thread. A null
        // list is handed to saveUser unchanged.
        new Thread(new Runnable() {

            @Override
            public void run() {
                mFileStore.saveUser(mHistroyUser, SampleLoginActivity.this);
            }
        }).start();
        super.onStop();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                int resultCodeNew = data.getIntExtra("sapi_resultcode", -100);
                if (resultCodeNew == 0) {
                    BDAccountManager.getInstance().getAuthTokenAsync(new ITokenCallback(){
                        @Override
                        public void onResult(String authToken) {
                            loginSucced(authToken);
                        }
                    }, SampleLoginActivity.this);
                } else {
                    GlobalUtil.safeDismissDialog(this, 221);
                    Toast.makeText(SampleLoginActivity.this, "登录保护失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                GlobalUtil.safeDismissDialog(this, 221);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
        case EditorInfo.IME_ACTION_NEXT:
            if(mAccount.getId() == v.getId())
            {
                mHistroyArrow.setImageResource(Res.drawable(SampleLoginActivity.this, "aipay_user_arror_down"));
                isUp = false;
                mListView.setVisibility(View.GONE);
                mPass.requestFocus();
            }
            break;
        default:
            break;
        }

        return true;
    }

    private void initHistroyUserView() {

        mListView.removeAllViews();
        if (mHistroyUser != null) {
            if (mHistroyUser.size() == 0) {
                mListView.setVisibility(View.GONE);
                mHistroyArrow.setVisibility(View.GONE);
            } else {
                int i = 0;
                LayoutInflater inflate = LayoutInflater.from(SampleLoginActivity.this);
                // Dividers fill the full width and are 1 dp high.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dip2px(SampleLoginActivity.this, 1.0F));
                for (HistroyUser user : mHistroyUser) {
                    View view = inflate.inflate(Res.layout(SampleLoginActivity.this, "aipay_item_account"), null);
                    view.setTag(i);
                    TextView histroyUser = (TextView) view.findViewById(Res.id(SampleLoginActivity.this, "user"));
                    histroyUser.setText(user.user);
                    ImageView del = (ImageView) view.findViewById(Res.id(SampleLoginActivity.this, "del"));
                    del.setTag(i);
                    RelativeLayout delArea = (RelativeLayout) view.findViewById(Res.id(SampleLoginActivity.this,
                            "del_area"));
                    delArea.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            // Reads the position from the delete icon's tag and removes that entry
                            // only when it is still in range, then rebuilds the list so every
                            // remaining row gets renumbered tags.
                            if (mHistroyUser.size() > 0) {
                                if (mHistroyUser.size() > Integer.parseInt(arg0
                                        .findViewById(Res.id(SampleLoginActivity.this, "del")).getTag().toString())) {
                                    mHistroyUser.remove(Integer.parseInt(arg0
                                            .findViewById(Res.id(SampleLoginActivity.this, "del")).getTag().toString()));
                                    initHistroyUserView();
                                }
                            }

                        }
                    });

                    view.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Copies the chosen name into the account field with the cursor at its
                            // end, then closes the list, even if the index is out of range.
                            int index = (Integer) arg0.getTag();
                            if (index < mHistroyUser.size()) {
                                HistroyUser user = mHistroyUser.get(index);
                                mAccount.setText(user.user);
                                mAccount.setSelection(user.user.length());
                            }
                            mHistroyArrow.setImageResource(Res.drawable(SampleLoginActivity.this, "aipay_user_arror_down"));
                            isUp = false;
                            mListView.setVisibility(View.GONE);

                        }
                    });

                    View line = new View(SampleLoginActivity.this);
                    line.setLayoutParams(layoutParams);
                    line.setBackgroundResource(Res.drawable(SampleLoginActivity.this, "aipay_histroy_line"));

                    mListView.addView(view);
                    // A divider follows every row except the last. For three users, dividers
                    // follow rows 0 and 1, giving five child views.
                    if (mHistroyUser.size() > 0 && i < mHistroyUser.size() - 1) {
                        mListView.addView(line);
                    }

                    i++;
                }
            }
        } else {
            mListView.setVisibility(View.GONE);
            mHistroyArrow.setVisibility(View.GONE);
        }
    }

    // 有发短信权限，且为就绪状态的中国大陆（IMSI以460开头）sim卡
    private boolean readSIMCard() {
        // Returns false when SEND_SMS is not granted, when the subscriber id is empty or has
        // another prefix, or when the SIM is in any state other than ready.
        boolean hasReadyChinaSim = false, permmited = false;
        permmited = checkPermission("android.permission.SEND_SMS");
        if (permmited) {
            TelephonyManager tp = (TelephonyManager) getApplicationContext().getSystemService(
                    Context.TELEPHONY_SERVICE);

            String imsi = tp.getSubscriberId();
            if (!TextUtils.isEmpty(imsi) && imsi.startsWith("460")) {
                int simState = tp.getSimState();
                switch (simState) {
                case TelephonyManager.SIM_STATE_READY:
                    hasReadyChinaSim = true;
                    break;
                }
            }
        }
        return hasReadyChinaSim;
    }

    /**
     * Forwards SDK login results to the handler as MSG_LOGIN_CALL_BACK, with arg1 holding the
     * normal flag (0 for every instance created here), arg2 the result code and obj the response.
     */
    private class MyLoginCallBack extends LoginCallBack {
        private int mIsNormal = 0;

        public MyLoginCallBack(Activity activity, boolean isNormal) {
            super(activity);
            mIsNormal = isNormal ? 1 : 0;
        }

        @Override
        public void onEvent(final int resultCode, final Object result) {
            // Only the callback stored in mLoginCallBack posts, so a result from a replaced
            // request is dropped.
            if (this == mLoginCallBack) {
                handler.sendMessage(handler.obtainMessage(MSG_LOGIN_CALL_BACK, mIsNormal, resultCode, result));
            }
        }
    }

    /**
     * Forwards verify-image results to the handler as MSG_VERIFYCODE_CALL_BACK in the same layout,
     * but only while it is still the current mVerifyCodeCallBack.
     */
    private class VerifyCodeCallBack implements SapiCallBack {
        private int mIsNormal = 0;

        public VerifyCodeCallBack(boolean isNormal) {
            mIsNormal = isNormal ? 1 : 0;
        }

        @Override
        public void onEvent(final int resultCode, final Object result) {
            if (this == mVerifyCodeCallBack) {
                handler.sendMessage(handler.obtainMessage(MSG_VERIFYCODE_CALL_BACK, mIsNormal, resultCode, result));
            }
        }

    }

}
