/*
 * Drives sign-in by phone number plus SMS code, or through a WeChat, QQ or Alipay authorization
 * that is first checked for an existing binding on the server. Button clicks and the two text
 * watchers feed into doLogin, checkOauthBinding and the verification-code request. The
 * social-login path runs helper, then loginHandler, then checkOauthBinding, then resultHandler;
 * the fields loginType, openId and unionId carry the third-party identity between those steps.
 * Every server reply, whatever its request id, comes back to the single resultHandler, which
 * dispatches on result.what. A successful login stores the profile and a capped recent-account
 * list in AppConfig, posts a LoginEvent and closes the screen.
 */
package com.calritra.society.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calritra.society.R;
import com.calritra.society.adapter.LoginHistoryAdpter;
import com.calritra.society.model.BaseConfig;
import com.calritra.society.model.BaseNetPortManager;
import com.calritra.society.model.LoginEvent;
import com.synelio.base.component.timecounter.TimeDownCounter;
import com.synelio.base.manager.NBPIPageManager;
import com.synelio.base.store.AppConfig;
import com.synelio.base.utils.ScreenUtils;
import com.synelio.loginsharepay.login.ali.AuthResult;
import com.synelio.network.NetworkManager;
import com.synelio.network.RequestResult;
import com.synelio.network.RequestResultException;
import com.synelio.network.RequestResultHandler;
import com.synelio.network.request.JSONPostRequest;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import unnamed.MethodFlagCache;
import unnamed.SocialLoginShareHelper;
import unnamed.StringUtils;
import unnamed.PhoneNumberValidator;
import unnamed.DeviceIdHelper;

public class LoginActivity extends SocietyBaseActivity{

	@BindView(R.id.edit_username)
	com.calritra.society.widget.edittext.EditTextBlueWithDel username;
	@BindView(R.id.edit_password)
	com.calritra.society.widget.edittext.EditTextBlueWithDel password;
	/**
	 * Static handle to the most recently created login screen, assigned in onCreate so that other
	 * code can reach the live instance.
	 */
	public static LoginActivity instance = null;
	@BindView(R.id.login_get_verification)
	TextView login_get_verification;
	@BindView(R.id.log_login_btn)
	TextView log_login_btn;
	@BindView(R.id.login_history)
	ImageView login_history;
	@BindView(R.id.login_protocol)
	TextView login_protocol;
	@BindView(R.id.login_protocol_check)
	CheckBox login_protocol_check;
	@BindView(R.id.view_loginhistory_flag)
	View view_loginhistory_flag;


	private PopupWindow historyPopup;
	//历史登录用户账号
	private String[] loginHistoryAccounts;
    /**
     * Built by initHistoryList only when stored accounts exist; it is reused as the popup content
     * each time the history arrow is tapped.
     */
    private ListView historyList;

	
	/**
	 * Values 1 and 2 (and the literal 3 used for Alipay) are shared by loginType, doLogin,
	 * checkOauthBinding, the analytics branch and the bind-mobile bundle, so they must stay
	 * consistent across all of them.
	 */
	private final int LOGIN_TYPE_WEIXIN = 1;
	private final int LOGIN_TYPE_QQ = 2;
	/**
	 * Stays 0 unless a social callback sets it; resultHandler reads it after a login reply to
	 * choose the analytics sign-in variant.
	 */
	private int loginType = 0;
	/**
	 * Third-party identifiers kept between the authorization callback and the later binding-check
	 * and login requests; both start empty.
	 */
	private String openId="",unionId="";

    private BaseNetPortManager netPortManager;

	@Override
	protected ViewGroup onInitContentView() {
		return (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_login, null);
	}

	@Override
	protected void onInitHead() {
		getHeadTitle().setLetterSpacing(4);
		getHeadContainer().setBackgroundResource(R.color.white);
		getBackButton().setBackgroundResource(R.drawable.ic_closed_login);
	}

	@Override
	protected void reloadData() {

	}

	/**
	 * Receives the social-login helpers' results; each recognised message stores the platform
	 * identity and then triggers a binding check rather than a direct login.
	 */
	private Handler loginHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			try{
				// WeChat supplies both unionid and openid; a missing key throws and is swallowed
				// by the catch below, so no request is sent.
				if(msg.what==SocialLoginShareHelper.WEIXIN_LOGIN_WHAT){
					JSONObject object = (JSONObject) msg.obj;
					loginType = LOGIN_TYPE_WEIXIN;
					unionId = object.getString("unionid");
					openId = object.getString("openid");
					checkOauthBinding(loginType,openId,unionId);
				}else if(msg.what == SocialLoginShareHelper.QQ_LOGIN_WHAT){
					JSONObject object = (JSONObject) msg.obj;
					// QQ only supplies openid, so unionId keeps whatever value it already held.
					loginType = LOGIN_TYPE_QQ;
					openId = object.getString("openid");
					checkOauthBinding(loginType,openId,unionId);
				} else if(msg.what == SocialLoginShareHelper.ALIPAY_LOGIN_WHAT){
					AuthResult authResult = (AuthResult) msg.obj;
					String resultStatus = authResult.getResultStatus();
					//判断resultStatus 为“9000”且result_code为200则代表授权成功，其他状态码为授权失败
					if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
						Toast.makeText(LoginActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
						// Alipay is marked with the literal 3, matching the Alipay branches in
						// doLogin, checkOauthBinding and resultHandler.
						loginType = 3;
						openId = authResult.getAlipayOpenId();
						checkOauthBinding(loginType,openId,unionId);
					} else {
						Toast.makeText(LoginActivity.this, "授权失败" + authResult.getMemo(), Toast.LENGTH_SHORT).show();
					}
				}
			}catch (Exception e){

			}
		}
	};




	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		instance = this;
        // resultHandler is a field initializer and already exists here, so verification-code
        // replies arrive at the same handler as the login replies.
        netPortManager = new BaseNetPortManager(resultHandler,this);
        initLoginInputs();
	}
	

	
	private void initLoginInputs(){
		username.setHint("请输入手机号码");
		username.setTextSize(14);
		// Eleven digits is also the exact length the text watchers require before the login button
		// is enabled.
		username.setEditLength(11);
		username.setEditTextInputType(InputType.TYPE_CLASS_NUMBER);
		password.setHint("请输入短信验证码");
		password.setTextSize(14);
		// The SMS code is limited to four characters, matching the length check in both watchers.
		password.setEditLength(4);
		password.setEditTextInputType(InputType.TYPE_CLASS_PHONE);
        initProtocolText();
		// Stored history is a semicolon-joined list with the most recent account first, so index 0
		// pre-fills the phone field.
		String historyLoginIds = AppConfig.getInstance().getStringConfig(BaseConfig.ListLoginAccount);
		if(!StringUtils.isEmpty(historyLoginIds)){
			loginHistoryAccounts = historyLoginIds.split(";");
			username.setText(loginHistoryAccounts[0]);
			initHistoryList(loginHistoryAccounts);
            login_history.setVisibility(View.VISIBLE);
		}else{
            login_history.setVisibility(View.GONE);
        }
		// Countdown of 60000 ms ticking every 1000 ms, bound to the get-code label; it is started
		// in onClick just before the code request goes out.
		timeDownCounter= new TimeDownCounter(60000, 1000,login_get_verification);
		username.addTextWatcher(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The button is enabled only when the phone field holds exactly 11 characters and
				// the code field exactly 4; for example 11 and 3 keeps it grey and disabled.
				if(!StringUtils.isEmpty(s.toString()) && !StringUtils.isEmpty(password.getEditTextString()) &&
						s.length() == 11 && password.getLength() == 4){
					log_login_btn.setBackgroundResource(R.drawable.gradient_btn);
					log_login_btn.setEnabled(true);
					log_login_btn.setClickable(true);
				}else{
					log_login_btn.setBackgroundResource(R.drawable.gradient_btn_grey);
					log_login_btn.setEnabled(false);
					log_login_btn.setClickable(false);
				}
			}
		});
		
		
		// Mirror of the phone watcher, because whichever field is edited last has to re-evaluate
		// the button state.
		password.addTextWatcher(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(!StringUtils.isEmpty(s.toString()) && !StringUtils.isEmpty(username.getEditTextString()) &&
						s.length() == 4 && username.getLength() == 11){
					log_login_btn.setBackgroundResource(R.drawable.gradient_btn);
					log_login_btn.setEnabled(true);
					log_login_btn.setClickable(true);
				}else{
					log_login_btn.setBackgroundResource(R.drawable.gradient_btn_grey);
					log_login_btn.setEnabled(false);
					log_login_btn.setClickable(false);
				}
			}
		});
	}


	//初始化协议
	private void initProtocolText(){
		// Renders the consent sentence, with both agreement titles tappable and coloured so that
		// each opens its own web page.
		SpannableStringBuilder style = new SpannableStringBuilder();
		style.append("同意《甬工惠用户协议》和《甬工惠用户隐私协议》并授权甬工惠获取本机号码");
		//设置协议Clickable
		LinkClickableSpan agreementSpan = new LinkClickableSpan() {
			@Override
			public void onClick(View widget) {
				Bundle bundle = new Bundle();
				bundle.putString("originalUrl","https://portal.example/agreement/serviceAgreement.html");
				bundle.putString("titleName","甬工惠用户协议");
				bundle.putBoolean("shareCommentCollectContainerVisible",false);
				NBPIPageManager.getInstance().openPage(LoginActivity.this, BaseConfig.CommonWebActivity,bundle );
			}
		};
		LinkClickableSpan privacySpan = new LinkClickableSpan() {
			@Override
			public void onClick(View widget) {
				Bundle bundle = new Bundle();
				bundle.putString("originalUrl","https://portal.example/agreement/privacyAgreement.html");
				bundle.putString("titleName","甬工惠用户隐私协议");
				bundle.putBoolean("shareCommentCollectContainerVisible",false);
				NBPIPageManager.getInstance().openPage(LoginActivity.this, BaseConfig.CommonWebActivity,bundle );

			}
		};
		// Offsets follow the literal text: the first bracketed title runs over characters 2 to 10,
		// so its end is 11; the second runs from 12 to 22, so its end is 23. Editing the sentence
		// means recomputing these offsets.
		style.setSpan(agreementSpan, 2, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(privacySpan, 12, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan agreementColorSpan = new ForegroundColorSpan(Color.parseColor("#ff6467"));
		ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(Color.parseColor("#ff6467"));
		style.setSpan(agreementColorSpan, 2, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(privacyColorSpan, 12, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Without LinkMovementMethod the clickable spans would be drawn but would not react to
		// taps.
		login_protocol.setMovementMethod(LinkMovementMethod.getInstance());
		login_protocol.setText(style);
	}


	
	/**
	 * Builds the dropdown list of earlier accounts; a tapped row copies its account into the phone
	 * field and closes the popup.
	 */
	private void initHistoryList(final String[] accountList){
		historyList = new ListView(this);
		historyList.setBackgroundResource(R.color.white_text);
		historyList.setDivider(null);
		historyList.setVerticalScrollBarEnabled(false);
		historyList.setAdapter(new LoginHistoryAdpter(this, accountList));
		
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Indexes the field loginHistoryAccounts rather than the accountList parameter;
				// both refer to the same array when called from initLoginInputs.
				username.setText(loginHistoryAccounts[position]);
				historyPopup.dismiss();
                login_history.setImageResource(R.drawable.down_arrow);
			}
		});
		
	}
	
	@OnClick({R.id.log_login_btn,R.id.login_get_verification,R.id.login_history,
			R.id.login_btn_qq,R.id.login_btn_wx,R.id.login_btn_zfb,
			R.id.ll_login_protocol,R.id.login_usepassword})
	public void onClick(View v) {
		// Repeated clicks on the same view id that the throttle check rejects are dropped before
		// any branch runs.
		if (MethodFlagCache.isThrottled(v.getId()))
			return;
		if (v.getId() == R.id.login_history) {
			// The popup is created lazily on the first tap, when the anchor view is laid out and
			// its width is known; it is then reused.
			if(historyPopup == null){
				historyPopup = new PopupWindow(this);
				historyPopup.setWidth(view_loginhistory_flag.getWidth());
				historyPopup.setHeight(ScreenUtils.dp2px(this,65));
				historyPopup.setContentView(historyList);
				historyPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				// A non-null background together with outside-touchable lets a tap outside close
				// the popup, and the dismiss listener resets the arrow icon.
				historyPopup.setOutsideTouchable(true);
				historyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						login_history.setImageResource(R.drawable.down_arrow);
					}
				});
			}
			// Toggles the popup: an up arrow while it is shown, a down arrow once it is closed.
			if(!historyPopup.isShowing()){
				login_history.setImageResource(R.drawable.up_arrow);
				historyPopup.showAsDropDown(view_loginhistory_flag,0,0);
			}else{
				historyPopup.dismiss();
                login_history.setImageResource(R.drawable.down_arrow);
			}
		} else if(v.getId() == R.id.ll_login_protocol) {
		    // Tapping anywhere in the protocol row flips the checkbox, which doLogin checks before
		    // sending anything.
		    if(login_protocol_check.isChecked()){
		        login_protocol_check.setChecked(false);
            }else{
		        login_protocol_check.setChecked(true);
            }
        }else if(v.getId() == R.id.login_btn_qq) {
			SocialLoginShareHelper.loginWithQQ(v, this, loginHandler);
		}else if(v.getId() == R.id.login_btn_wx) {
			SocialLoginShareHelper.loginWithWeixin(v, this, loginHandler);
		}else if(v.getId() == R.id.login_btn_zfb) {
			SocialLoginShareHelper.loginWithAlipay(v, this, loginHandler);
		}else if(v.getId() == R.id.login_usepassword) {
		} else if(v.getId() == R.id.log_login_btn) {
			doLogin(0, "", "");
		} else if (v.getId() == R.id.login_get_verification) {
			// Rejects both an empty field and text equal to the hint string before checking the
			// number's format.
			if (!"请输入手机号码".equals(username.getEditTextString()) && !"".equals(username.getEditTextString())) {
				if(!PhoneNumberValidator.isMobileNumber(username.getEditTextString())){
					showMessageDialog("请输入正确的手机号码");
					return;
				}
                // The countdown starts before the request is sent; a failed request does not stop
                // it in this code.
                timeDownCounter.start();
				netPortManager.getVerificationCode(username.getEditTextString(),"LOGIN");
			} else {
				showMessageDialog("请输入手机号码");
			}
		}

	}

	/**
	 *
	 * @param type
	 * 0:验证码登录，1：微信，2：QQ
	 */
	public void doLogin(int type, String oauthId, String unionId){
		// Every login type, code or social, is blocked until the agreement box is ticked.
		if(!login_protocol_check.isChecked()){
		    showMessageDialog("请先阅读并勾选协议");
		    return;
        }
		// The loading dialog is hidden in resultHandler, either at the start of
		// handleResultMessage or in handleException.
		loadingDialog.show();
		String deviceId = new DeviceIdHelper(this).getDeviceId();
		try {
			JSONObject loginReqInfo = new JSONObject();
			loginReqInfo.put("deviceId", deviceId);
			loginReqInfo.put("uDeviceToken", AppConfig.getInstance().getStringConfig(BaseConfig.uDeviceToken));
			// Type 0 sends phone and SMS code with loginType "C"; any other type sends loginType
			// "O" with the oauth id and a platform tag. WeChat also sends unionId.
			if(type == 0) {
				loginReqInfo.put("loginName", username.getEditTextString());
				loginReqInfo.put("checkCode", password.getEditTextString());
				loginReqInfo.put("loginType", "C");
			} else {
				loginReqInfo.put("loginType", "O");
				if(type == LOGIN_TYPE_WEIXIN){
					loginReqInfo.put("oauthId", oauthId);
					loginReqInfo.put("unionId", unionId);
					loginReqInfo.put("oauthPlatType", "WEIXIN");
				}else if(type == LOGIN_TYPE_QQ){
					loginReqInfo.put("oauthId", oauthId);
					loginReqInfo.put("oauthPlatType", "QQ");
				}
				else if(type == 3){
					loginReqInfo.put("oauthId", oauthId);
					loginReqInfo.put("oauthPlatType", "ALIPAY");
				}
			}
			String netHeader = netPortManager.getNetHeaderStringValue();
			String loginReqStr = loginReqInfo.toString();
			// Posts to the "login" endpoint using the shared network header and
			// BaseNetPortManager's RSA public key; request id 1 routes the reply to the login
			// branch of resultHandler.
			Request request= new JSONPostRequest("login",netHeader,loginReqStr,true, BaseNetPortManager.RSAPublicKey).createJSONPostRequest();
			NetworkManager.getInstance().asynSendRequest(request, 1,resultHandler);
		} catch(Exception e) {
			// Failures while building or sending are only logged, so the loading dialog shown
			// above stays visible in that case.
			Log.e("NetError --> Login",e.toString());
		}
	}


	/**
	 * Asks the server whether the third-party identity is already tied to an account; the reply
	 * comes back under request id 2.
	 */
	public void checkOauthBinding(int type, String oauthId, String unionId){
		try {
			JSONObject loginReqInfo = new JSONObject();
			if(type == LOGIN_TYPE_WEIXIN){
				loginReqInfo.put("oauthId", openId);
				loginReqInfo.put("oauthPlatType", "WEIXIN");
			}else if(type == LOGIN_TYPE_QQ){
				loginReqInfo.put("oauthId", oauthId);
				loginReqInfo.put("oauthPlatType", "QQ");
			}
			else if(type == 3){
				loginReqInfo.put("oauthId", oauthId);
				loginReqInfo.put("oauthPlatType", "ALIPAY");
			}
			String netHeader = netPortManager.getNetHeaderStringValue();
			String loginReqStr = loginReqInfo.toString();
			Request request= new JSONPostRequest("oauthIsBind",netHeader,loginReqStr,true, BaseNetPortManager.RSAPublicKey).createJSONPostRequest();
			// Request id 2 lets resultHandler tell this reply apart from login (1) and
			// verification-code replies.
			NetworkManager.getInstance().asynSendRequest(request, 2,resultHandler);
		} catch(Exception e) {
			Log.e("NetError -->OauthIsBind",e.toString());
		}
	}

	/**
	 * Single sink for all three request kinds; it parses commonMsg.resultCode and resultInfo, then
	 * branches on result.what.
	 */
	private RequestResultHandler resultHandler = new RequestResultHandler() {
		@Override
		public void handleResultMessage(RequestResult result) {
			try {
				// Every UI change is posted through runOnUiThread, so parsing can run on whichever
				// thread delivers the result.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingDialog.hidde();
					}
				});
				// Any parse error, such as a missing commonMsg or field, lands in the catch below
				// and is only logged, so the user sees no message.
				String json = result.responseBody.string();
				JSONObject responseObject = new JSONObject(json);
				JSONObject jsonObject = responseObject.getJSONObject("commonMsg");
				String resultCode = jsonObject.getString("resultCode");
				final String resultInfo = jsonObject.getString("resultInfo");
				// Verification-code replies only produce a dialog when the code is not "000000"; a
				// success reply is silent.
				if(result.what == BaseNetPortManager.CB_VERIFICATIONCODE) {
					if(!"000000".equals(resultCode)){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showMessageDialog(resultInfo);
							}
						});
					}
				} else if(result.what == 1) {
					// "000000" is the success code checked by every branch; in this branch it
					// leads to storing the profile, while any other code shows resultInfo.
					if("000000".equals(resultCode)){
						JSONObject userInfo = responseObject.getJSONObject("userInfo");
						AppConfig.getInstance().setStringConfig(BaseConfig.UserId, userInfo.getString("userId"));
						// loginType 0 records a plain sign-in, while social logins pass the
						// platform name to the analytics sign-in.
						if(loginType == 0){
							MobclickAgent.onProfileSignIn(userInfo.getString("userId"));
						}else if (loginType == LOGIN_TYPE_WEIXIN){
							MobclickAgent.onProfileSignIn("WEIXIN",userInfo.getString("userId"));
						}else if (loginType == LOGIN_TYPE_QQ){
							MobclickAgent.onProfileSignIn("QQ",userInfo.getString("userId"));
						}else if (loginType == 3){
							MobclickAgent.onProfileSignIn("ALIPAY",userInfo.getString("userId"));
						}
						AppConfig.getInstance().setStringConfig(BaseConfig.UserName, userInfo.getString("loginName"));
						AppConfig.getInstance().setStringConfig(BaseConfig.UserType, userInfo.getString("userType"));
						AppConfig.getInstance().setStringConfig(BaseConfig.company, userInfo.getString("company"));
						AppConfig.getInstance().setStringConfig(BaseConfig.realName, userInfo.getString("realName"));
						AppConfig.getInstance().setStringConfig(BaseConfig.idCardNum, userInfo.getString("idCardNum"));
						AppConfig.getInstance().setStringConfig(BaseConfig.address, userInfo.getString("address"));
						AppConfig.getInstance().setStringConfig(BaseConfig.wyCardNum, userInfo.getString("wyCardNum"));
						// userlabel is optional: it is written only when present and non-empty, so
						// a previous value otherwise remains.
						if(userInfo.has("userlabel")&&!StringUtils.isEmpty(userInfo.getString("userlabel")))
							AppConfig.getInstance().setStringConfig(BaseConfig.userlabel, userInfo.getString("userlabel"));
						//绑定过的第三方账号
						JSONArray oauthBindList = userInfo.getJSONArray("oauthBindList");
						// Keeps the recent-account list with the current login name first.
						// Example: with "A;B;C" and a login as B, the list contains B but does not
						// start with it, so ";B" is removed, giving "A;C", and it is re-prefixed
						// to "B;A;C".
						String histories = AppConfig.getInstance().getStringConfig(BaseConfig.ListLoginAccount);
						if(StringUtils.isEmpty(histories)){
							AppConfig.getInstance().setStringConfig(BaseConfig.ListLoginAccount, userInfo.getString("loginName"));
						}else if(!histories.contains(userInfo.getString("loginName"))){
							AppConfig.getInstance().setStringConfig(BaseConfig.ListLoginAccount, userInfo.getString("loginName")+";"+histories);
						}else if(!histories.startsWith(userInfo.getString("loginName"))){
							AppConfig.getInstance().setStringConfig(BaseConfig.ListLoginAccount, histories.replace(";"+userInfo.getString("loginName"), ""));
							AppConfig.getInstance().setStringConfig(BaseConfig.ListLoginAccount, userInfo.getString("loginName")+";"+histories.replace(";"+userInfo.getString("loginName"), ""));
						}
						// Caps the list at five entries: a six-entry list keeps accounts[0] to
						// accounts[4] and drops the rest.
						if(!StringUtils.isEmpty(AppConfig.getInstance().getStringConfig(BaseConfig.ListLoginAccount))){
							String[] accounts = AppConfig.getInstance().getStringConfig(BaseConfig.ListLoginAccount).split(";");
							if(accounts.length > 5)
								AppConfig.getInstance().setStringConfig(BaseConfig.ListLoginAccount, accounts[0]+";"+accounts[1]+";"+accounts[2]+";"+accounts[3]+";"+accounts[4]);
						}
						// Sets a quick-bind flag for each platform listed in oauthBindList;
						// platforms not listed keep their stored flag values.
						for(int i=0;i<oauthBindList.length();i++){
							JSONObject obj = oauthBindList.getJSONObject(i);
							if("WEIXIN".equals(obj.getString("oauthPlatType"))){
								AppConfig.getInstance().setBooleanConfig(BaseConfig.QuickyBindWEIXIN, true);
							}else if("QQ".equals(obj.getString("oauthPlatType"))){
								AppConfig.getInstance().setBooleanConfig(BaseConfig.QuickyBindQQ, true);
							}else if("ALIPAY".equals(obj.getString("oauthPlatType"))){
								AppConfig.getInstance().setBooleanConfig(BaseConfig.QuickyBindALIPAY, true);
							}
						}
						// The login state is stored before the event is posted, so listeners that
						// read AppConfig on the event already see the new user data.
						AppConfig.getInstance().setBooleanConfig(BaseConfig.LOGINSTATE, true);
						LoginEvent event = new LoginEvent();
						event.type = "success";
						EventBus.getDefault().post(event);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						});
					}else{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showMessageDialog(resultInfo);
							}
						});
					}
				} else if(result.what == 2) {
					// An already-bound identity goes straight to doLogin with the stored
					// loginType, openId and unionId.
					if("000000".equals(resultCode)){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								doLogin(loginType,openId,unionId);
							}
						});
					}else if("100001".equals(resultCode)){
						// Code "100001" opens the bind-mobile page and hands over the platform
						// type and identifiers it needs.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Bundle bundle = new Bundle();
								bundle.putInt("Logintype", loginType);
								bundle.putString("openid", openId);
								bundle.putString("unionid", unionId);
								NBPIPageManager.getInstance().openPage(LoginActivity.this, BaseConfig.BindMobileActivity,bundle);
							}
						});
					}else{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showMessageDialog(resultInfo);
							}
						});
					}
				}
			} catch(Exception e) {
				Log.e(this.toString(),e.toString());
			}
		}

		// Transport-level failures hide the loading dialog and show a generic network-check
		// message, whatever the request id.
		@Override
		public void handleException(RequestResultException e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadingDialog.hidde();
					showMessageDialog("请检查网络状态~！");
				}
			});
		}
				
	};


}
