/*
 * Binds a phone number to a third-party login. The opening bundle supplies the login type and the
 * openid/unionid. The user types an 11-digit number and a 4-digit SMS code, and the bind button
 * stays disabled until both lengths match. Code requests go through netPortManager, while the bind
 * request is posted straight to the "login" endpoint with request code 1; both replies arrive in
 * resultHandler, which picks its branch by result.what. A successful bind stores the returned user
 * profile in AppConfig, posts a LoginEvent and closes this screen together with
 * LoginActivity.instance.
 */
package com.calritra.society.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.calritra.society.R;
import com.calritra.society.model.BaseConfig;
import com.calritra.society.model.BaseNetPortManager;
import com.calritra.society.model.LoginEvent;
import com.calritra.society.widget.edittext.EditTextBlueWithDel;
import com.synelio.base.component.timecounter.TimeDownCounter;
import com.synelio.base.store.AppConfig;
import com.synelio.base.utils.ToastUtils;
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
import unnamed.StringUtils;
import unnamed.PhoneNumberValidator;
import unnamed.DeviceIdHelper;

/**
 * 绑定第三方登录的手机号
 */
public class BindMobileActivity extends SocietyBaseActivity {

    @BindView(R.id.edt_mobile)
    EditTextBlueWithDel edt_mobile;
    @BindView(R.id.edt_certification)
    EditTextBlueWithDel edt_certification;
    @BindView(R.id.tv_vericationcode)
    TextView tv_vericationcode;
    @BindView(R.id.bind_mobile_btn)
    TextView bind_mobile_btn;
    @BindView(R.id.login_protocol_check)
    CheckBox login_protocol_check;


    /**
     * Created in onCreate with resultHandler, so verification-code replies reach the same handler
     * as the bind reply and are told apart by result.what.
     */
    private BaseNetPortManager netPortManager;//网络请求对象管理类

    private final int initialType = 0x0001;

    /**
     * Selects which oauth fields requestBind sends and which analytics sign-in the bind reply
     * records: 0 sends no oauth fields, 1, 2 and 3 each add oauthId with their own oauthPlatType,
     * and any other value adds nothing.
     */
    private int loginType = 0;//登录类型，0自己填写的

    /**
     * Third-party ids from the opening bundle; they stay empty strings when the bundle is null or
     * lacks the key, and requestBind sends them only for login types 1 to 3, with unionId sent
     * only for type 1.
     */
    private String openId = "";
    private String unionId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 实例化网络请求管理者
        netPortManager = new BaseNetPortManager(resultHandler, this);
        initView();
    }

    /**
     * Reads the bundle, configures both input fields, creates the countdown and installs the
     * watchers; the button starts grey and disabled, so only a watcher can enable it, once both
     * fields hold full-length input.
     */
    private void initView() {
        // innerBundle is inherited; when it is null, loginType stays 0 and both ids stay empty, so
        // the bind request carries no oauth fields.
        if (null != innerBundle) {
            loginType = innerBundle.getInt("Logintype", 0);
            openId = innerBundle.getString("openid", "");
            unionId = innerBundle.getString("unionid", "");
        }

        bind_mobile_btn.setBackgroundResource(R.drawable.gradient_btn_grey);
        bind_mobile_btn.setEnabled(false);
        bind_mobile_btn.setClickable(false);

        edt_mobile.setHint("请输入手机号码");
        edt_mobile.setTextSize(14);
        // The 11 passed here and the 4 for the code field are the same lengths the watchers below
        // require before enabling the bind button.
        edt_mobile.setEditLength(11);
        edt_mobile.setEditTextInputType(InputType.TYPE_CLASS_NUMBER);

        edt_certification.setHint("请输入短信验证码");
        edt_certification.setTextSize(14);
        edt_certification.setEditLength(4);
        edt_certification.setEditTextInputType(InputType.TYPE_CLASS_PHONE);

        // Assigns the inherited timeDownCounter, built with 60000, 1000 and the code label;
        // onClick starts it only after the typed number passes both checks.
        timeDownCounter = new TimeDownCounter(60000, 1000, tv_vericationcode);

        // Each watcher fires only for its own field, so it also reads the other field's current
        // text, and whichever field changed last decides the button state. Example: with a 4-digit
        // code already entered, typing the 11th digit of the mobile enables the button, and
        // deleting one digit greys and disables it again.
        edt_mobile.addTextWatcher(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtils.isEmpty(s.toString()) && !StringUtils.isEmpty(edt_certification.getEditTextString())
                        && s.length() == 11 && edt_certification.getLength() == 4) {
                    bind_mobile_btn.setBackgroundResource(R.drawable.gradient_btn);
                    bind_mobile_btn.setEnabled(true);
                    bind_mobile_btn.setClickable(true);
                } else {
                    bind_mobile_btn.setBackgroundResource(R.drawable.gradient_btn_grey);
                    bind_mobile_btn.setEnabled(false);
                    bind_mobile_btn.setClickable(false);
                }
            }
        });

        // Mirror of the mobile watcher with the roles swapped: this field must hold exactly 4
        // characters and the mobile field exactly 11.
        edt_certification.addTextWatcher(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtils.isEmpty(s.toString()) && !StringUtils.isEmpty(edt_mobile.getEditTextString())
                        && s.length() == 4 && edt_mobile.getLength() == 11) {
                    bind_mobile_btn.setBackgroundResource(R.drawable.gradient_btn);
                    bind_mobile_btn.setEnabled(true);
                    bind_mobile_btn.setClickable(true);
                } else {
                    bind_mobile_btn.setBackgroundResource(R.drawable.gradient_btn_grey);
                    bind_mobile_btn.setEnabled(false);
                    bind_mobile_btn.setClickable(false);
                }
            }
        });

    }


    // 定义网络请求结果的回调函数
    RequestResultHandler resultHandler = new RequestResultHandler() {

        // Handles the replies to both the code request and the bind request. The loading dialog is
        // hidden first, then the body is read once into a string and commonMsg.resultCode and
        // resultInfo are extracted. A missing key or an unparsable body throws into the catch,
        // which only logs, so the user sees no message in that case.
        @Override
        public void handleResultMessage(RequestResult result) {
            try {
                // Every view change in this handler is posted with runOnUiThread, so the method
                // can run on whichever thread delivers the reply.
                BindMobileActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loadingDialog.hidde();
                    }
                });
                String json = result.responseBody.string();
                JSONObject jObject = new JSONObject(json);
                JSONObject commonObject = jObject.getJSONObject("commonMsg");
                final String resultCode = commonObject.getString("resultCode");
                final String resultInfo = commonObject.getString("resultInfo");
                //获取验证码
                if (result.what == BaseNetPortManager.CB_VERIFICATIONCODE) {
                    if (!"000000".equals(resultCode)) {
                        BindMobileActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                showMessageDialog(resultInfo);
                            }
                        });
                    }
                }
                //绑定手机号
                else if (result.what == 1) {
                    if ("000000".equals(resultCode)) {
                        // Each getString or getJSONArray below throws if its key is absent, which
                        // skips every later write, the event and the finish, while writes already
                        // made stay stored.
                        JSONObject userObject = jObject.getJSONObject("userInfo");
                        // 保存登录成功的userId
                        AppConfig.getInstance().setStringConfig(BaseConfig.UserId, userObject.getString("userId"));
                        //友盟用户统计
                        if (loginType == 0) {
                            MobclickAgent.onProfileSignIn(userObject.getString("userId"));
                        } else if (loginType == 1) {
                            MobclickAgent.onProfileSignIn("WEIXIN", userObject.getString("userId"));
                        } else if (loginType == 2) {
                            MobclickAgent.onProfileSignIn("QQ", userObject.getString("userId"));
                        } else if (loginType == 3) {
                            MobclickAgent.onProfileSignIn("ALIPAY", userObject.getString("userId"));
                        }
                        AppConfig.getInstance().setStringConfig(BaseConfig.UserName, userObject.getString("loginName"));
                        AppConfig.getInstance().setStringConfig(BaseConfig.UserType, userObject.getString("userType"));
                        AppConfig.getInstance().setStringConfig(BaseConfig.company, userObject.getString("company"));
                        AppConfig.getInstance().setStringConfig(BaseConfig.realName, userObject.getString("realName"));
                        AppConfig.getInstance().setStringConfig(BaseConfig.idCardNum, userObject.getString("idCardNum"));
                        AppConfig.getInstance().setStringConfig(BaseConfig.address, userObject.getString("address"));
                        AppConfig.getInstance().setStringConfig(BaseConfig.wyCardNum, userObject.getString("wyCardNum"));
                        // Only sets flags to true for platforms listed in oauthBindList; entries
                        // with other oauthPlatType values are ignored, and flags already true are
                        // not cleared here.
                        JSONArray oauthBindList = userObject.getJSONArray("oauthBindList");
                        for (int i = 0; i < oauthBindList.length(); i++) {
                            JSONObject object = oauthBindList.getJSONObject(i);
                            if ("WEIXIN".equals(object.getString("oauthPlatType"))) {
                                AppConfig.getInstance().setBooleanConfig(BaseConfig.QuickyBindWEIXIN, true);
                            } else if ("QQ".equals(object.getString("oauthPlatType"))) {
                                AppConfig.getInstance().setBooleanConfig(BaseConfig.QuickyBindQQ, true);
                            } else if ("ALIPAY".equals(object.getString("oauthPlatType"))) {
                                AppConfig.getInstance().setBooleanConfig(BaseConfig.QuickyBindALIPAY, true);
                            }
                        }
                        // LOGINSTATE is set and the event posted only after all profile fields are
                        // stored, so a subscriber that reads AppConfig when the event arrives sees
                        // the new user.
                        AppConfig.getInstance().setBooleanConfig(BaseConfig.LOGINSTATE, true);
                        final LoginEvent event = new LoginEvent();
                        event.type = "success";
                        EventBus.getDefault().post(event);
                        // Finishes both this screen and LoginActivity.instance on the main thread,
                        // leaving the login flow entirely.
                        BindMobileActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                BindMobileActivity.this.finish();
                                LoginActivity.instance.finish();
                            }
                        });

                    } else {
                        // On a failed bind, resultInfo is shown as a short toast and the screen
                        // stays open for another attempt.
                        BindMobileActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                ToastUtils.showToast(BindMobileActivity.this, resultInfo, Toast.LENGTH_SHORT);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                Log.e(toString(), e.toString());
            }
        }

        @Override
        public void handleException(RequestResultException e) {

        }
    };

    @Override
    protected ViewGroup onInitContentView() {
        // Inflated without a parent view; the root is handed back to the base class as this
        // screen's content.
        return (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_bindmobile, null);
    }

    @Override
    protected void onInitHead() {
        super.onInitHead();
        getHeadTitle().setLetterSpacingText("绑定手机号");
    }

    @Override
    protected void reloadData() {

    }

    /**
     * Single entry point for the four bound click targets; a click is dropped before any branch
     * runs when MethodFlagCache.isThrottled returns true for its view id.
     */
    @OnClick({R.id.tv_vericationcode, R.id.bind_mobile_btn, R.id.ll_login_protocol, R.id.login_protocol})
    public void onClick(View v) {
        if (MethodFlagCache.isThrottled(v.getId())) {
            return;
        }

        // Tapping the protocol row toggles the check box, so the whole row acts as its label.
        if (v.getId() == R.id.ll_login_protocol) {
            if (login_protocol_check.isChecked()) {
                login_protocol_check.setChecked(false);
            } else {
                login_protocol_check.setChecked(true);
            }
        } else if (v.getId() == R.id.login_protocol) {
            // Shows the user agreement in a dialog; the check box is left unchanged.
            showPolicyDialog("https://portal.example/app-h5/#/appProtocol", "示例协会用户授权协议", "确认");
        } else if (v.getId() == R.id.tv_vericationcode) {
            // Text equal to the hint is treated the same as empty input.
            if ("请输入手机号码".equals(edt_mobile.getEditTextString()) || "".equals(edt_mobile.getEditTextString())) {
                showMessageDialog("请输入手机号码");
                return;
            }
            if (!PhoneNumberValidator.isPhoneNumber(edt_mobile.getEditTextString())) {
                showMessageDialog("请输入正确的手机号码");
                return;
            }
            // Reached only after both checks pass, so an empty or rejected number neither starts
            // the countdown nor sends a request; the purpose string sent is "OAUTHBIND".
            timeDownCounter.start();
            // The reply is handled under result.what == BaseNetPortManager.CB_VERIFICATIONCODE.
            netPortManager.getVerificationCode(edt_mobile.getEditTextString(), "OAUTHBIND");

        } else if (v.getId() == R.id.bind_mobile_btn) {
            // Passes the values read from the bundle in initView.
            requestBind(loginType, openId, unionId);

        }
    }

    /**
     * Builds the bind body and posts it asynchronously, and the reply comes back through
     * resultHandler under result.what == 1. The protocol box is checked here, not in the watchers,
     * so the button can be enabled while the box is unchecked and a tap then only shows a message.
     */
    public void requestBind(int Logintype, String openid, String unionid) {
        if (!login_protocol_check.isChecked()) {
            showMessageDialog("请先阅读并勾选协议");
            return;
        }
        //获取设备唯一id
        String mDeviceId = new DeviceIdHelper(BindMobileActivity.this).getDeviceId();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceId", mDeviceId);
            jsonObject.put("uDeviceToken", AppConfig.getInstance().getStringConfig(BaseConfig.uDeviceToken));
            // loginName is the typed mobile and checkCode the typed SMS code; loginType is the
            // literal "N" whatever the third-party type.
            jsonObject.put("loginName", edt_mobile.getEditTextString());
            jsonObject.put("checkCode", edt_certification.getEditTextString());
            jsonObject.put("loginType", "N");
            // Type 0 and any unknown type send no oauth fields; only type 1 also sends unionId.
            if (Logintype == 1) {
                jsonObject.put("unionId", unionid);
                jsonObject.put("oauthId", openid);
                jsonObject.put("oauthPlatType", "WEIXIN");
            } else if (Logintype == 2) {
                jsonObject.put("oauthId", openid);
                jsonObject.put("oauthPlatType", "QQ");
            } else if (Logintype == 3) {
                jsonObject.put("oauthId", openid);
                jsonObject.put("oauthPlatType", "ALIPAY");
            }

            // Built with a null header argument; request code 1 routes the reply into the bind
            // branch of resultHandler.
            Request request = new JSONPostRequest("login", null, jsonObject.toString()).createJSONPostRequest();
            NetworkManager.getInstance().asynSendRequest(request, 1, resultHandler);
        } catch (Exception e) {
            // Failures while building or sending are only logged; no dialog is shown and the
            // button state is unchanged.
            Log.e("NetError --> Login", e.toString());
        }
    }

}
