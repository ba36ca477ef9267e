/*
 * Verifies a member's real name and ID number for the logged-in account. The stored UserName is
 * shown masked, and an SMS code can be requested for it with purpose "AUTH". The confirm button
 * checks the name and ID locally before posting them to "user/authUser" with request code 1. In
 * resultHandler, success stores user type "G", the ID and the name in AppConfig and closes the
 * screen; "000401" sends the logout broadcast; any other code shows resultInfo in a dialog.
 */
package com.calritra.society.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calritra.society.R;
import com.calritra.society.model.BaseConfig;
import com.calritra.society.model.BaseNetPortManager;
import com.calritra.society.widget.edittext.EditTextBlueWithDel;
import com.synelio.base.component.timecounter.TimeDownCounter;
import com.synelio.base.store.AppConfig;
import com.synelio.network.NetworkManager;
import com.synelio.network.RequestResult;
import com.synelio.network.RequestResultException;
import com.synelio.network.RequestResultHandler;
import com.synelio.network.request.JSONPostRequest;

import java.text.ParseException;

import okhttp3.Request;

import org.json.JSONObject;

import unnamed.AlertDialogBuilder;
import unnamed.MethodFlagCache;
import unnamed.StringUtils;
import unnamed.PhoneNumberValidator;

public class CertificationActivity extends SocietyBaseActivity{

    /**
     * Created in onCreate with resultHandler; requestAuth also reads its header string and
     * RSAPublicKey.
     */
    private BaseNetPortManager netPortManager;//网络请求对象管理类

    @BindView(R.id.tv_mobile)
    TextView tv_mobile;
    @BindView(R.id.edt_certification)
    EditTextBlueWithDel edt_certification;
    @BindView(R.id.edt_username)
    EditTextBlueWithDel edt_username;
    @BindView(R.id.edt_idcard)
    EditTextBlueWithDel edt_idcard;
    @BindView(R.id.edt_mobile)
    EditTextBlueWithDel edt_mobile;
    @BindView(R.id.tv_vericationcode)
    TextView tv_vericationcode;

    private final int initialType = 0x0001;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the views before initView touches them.
        ButterKnife.bind(this);
        // 实例化网络请求管理者
        netPortManager = new BaseNetPortManager(resultHandler, this);
        initView();
    }

    public void initView(){
        // Only an account with a stored UserName gets the masked display; the regex keeps the
        // first three and last four of eleven digits, e.g. "12345678901" becomes "123****8901",
        // and text without such a digit run is shown unchanged.
        if (!StringUtils.isEmpty(AppConfig.getInstance().getStringConfig(BaseConfig.UserName))){
            String phone = AppConfig.getInstance().getStringConfig(BaseConfig.UserName);
            tv_mobile.setText(phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }

        edt_certification.setHint("请输入短信验证码");
        edt_certification.setTextSize(14);
        edt_certification.setEditLength(4);
        edt_certification.setEditTextInputType(InputType.TYPE_CLASS_NUMBER);

        edt_username.setHint("请输入姓名");
        edt_username.setTextSize(14);
        edt_username.setEditLength(16);
        edt_username.setEditTextInputType(InputType.TYPE_CLASS_TEXT);

        edt_idcard.setHint("请输入身份证号");
        edt_idcard.setTextSize(14);
        // No input type is set for the ID field, so the widget's default applies; 18 is the length
        // passed to the widget.
        edt_idcard.setEditLength(18);

        // Same countdown setup as the bind screen; onClick starts it before each code request.
        timeDownCounter=new TimeDownCounter(60000, 1000, tv_vericationcode);
    }

    // 定义网络请求结果的回调函数
    RequestResultHandler resultHandler = new RequestResultHandler() {

        // The loading dialog is hidden before parsing, so it closes even when the body cannot be
        // parsed; parse errors are printed and nothing else happens.
        @Override
        public void handleResultMessage(RequestResult result) {
            CertificationActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.hidde();
                }
            });

            try {
                String json = result.responseBody.string();
                JSONObject jObject = new JSONObject(json);
                JSONObject commonObject=jObject.getJSONObject("commonMsg");
                String resultCode = commonObject.getString("resultCode");
                final String resultInfo = commonObject.getString("resultInfo");
               // Only request code 1 is handled, so verification-code replies from netPortManager
               // produce no message here.
               if(result.what == 1){
                    if ("000000".equals(resultCode)) {
                        CertificationActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The stored ID and name are read from the input fields when the
                                // reply arrives; the ID is uppercased the same way requestAuth
                                // sends it.
                                Toast.makeText(CertificationActivity.this, "实名成功", Toast.LENGTH_SHORT).show();
                                AppConfig.getInstance().setStringConfig(BaseConfig.UserType,"G");
                                AppConfig.getInstance().setStringConfig(BaseConfig.idCardNum,edt_idcard.getEditTextString().toUpperCase());
                                AppConfig.getInstance().setStringConfig(BaseConfig.realName,edt_username.getEditTextString());
                                CertificationActivity.this.finish();
                            }
                        });
                    }
                   else if ("000401".equals(resultCode)) {
                       CertificationActivity.this.runOnUiThread(new Runnable() {

                           @Override
                           public void run() {
                               sendLoginOutBroadcast();
                           }
                       });
                   }else {
                        // Any other code shows resultInfo in a dialog that is neither cancelable
                        // nor closed by an outside touch, so only the confirm button closes it.
                        CertificationActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final AlertDialogBuilder dialog=new AlertDialogBuilder(CertificationActivity.this).builder();
                                dialog.setPositiveButton("确认",CertificationActivity.this.getResources().getColor(R.color.red_text) ,new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.setCancelable(false);
                                dialog.setMessage(resultInfo,CertificationActivity.this.getResources().getColor(R.color.black_text)).setTitle("").setCanceledOnTouchOutside(false).show();
                            }
                        });

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Network failures hide the loading dialog shown by onClick and report a generic network
        // message.
        @Override
        public void handleException(RequestResultException e) {
            CertificationActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.hidde();
                    showMessageDialog("请检查网络状态~！");
                }
            });
        }

    };

    @Override
    protected ViewGroup onInitContentView() {
        return (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_certification, null);
    }

    @Override
    protected void onInitHead() {
        super.onInitHead();
        getHeadTitle().setLetterSpacingText("工会会员认证");
    }

    @Override
    protected void reloadData() {

    }

    /**
     * Both targets share this handler; a throttled id returns at once.
     */
    @OnClick({R.id.tv_vericationcode,R.id.certification_btn})
    public void onClick(View v){
        if(MethodFlagCache.isThrottled(v.getId()))return;

        if (v.getId() == R.id.tv_vericationcode){
            // The code is requested for the stored UserName, not a typed number, and the countdown
            // starts before the request is sent.
            timeDownCounter.start();
            netPortManager.getVerificationCode(AppConfig.getInstance().getStringConfig(BaseConfig.UserName), "AUTH");

        }else if (v.getId() == R.id.certification_btn){
            // Checks run in order: name present, ID present, ID format; the first failure shows
            // its message and stops.
            if (StringUtils.isEmpty(edt_username.getEditTextString())){
                showMessageDialog("请输入姓名");
                return;
            }
            if (StringUtils.isEmpty(edt_idcard.getEditTextString())){
                showMessageDialog("请输入身份证号");
                return;
            }
            // idCardCheck starts empty, so a ParseException leaves it unequal to "validate" and the
            // input is rejected.
            String idCardCheck="";
            try {
                idCardCheck = PhoneNumberValidator.validateIdCard(edt_idcard.getEditTextString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (!"validate".equals(idCardCheck)){
                showMessageDialog("请确认输入的身份证是否有误");
                return;
            }

            // The loading dialog is shown only after every check passes, and resultHandler hides
            // it on a reply or on a network failure.
            loadingDialog.show();
            requestAuth();
        }
    }


    /**
     * Sends realName and the uppercased idCardNo as the body, together with the network header
     * string, the true flag and RSAPublicKey passed to JSONPostRequest. Request code 1 ties the
     * reply to the handled branch in resultHandler. Exceptions while building or sending are
     * printed.
     */
    public void requestAuth() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("realName", edt_username.getEditTextString());
            jsonObject.put("idCardNo", edt_idcard.getEditTextString().toUpperCase());
            String netHeaderStringValue = netPortManager.getNetHeaderStringValue();
            String dataString = jsonObject.toString();
            Request request = new JSONPostRequest("user/authUser",netHeaderStringValue,dataString,true,netPortManager.RSAPublicKey).createJSONPostRequest();
            NetworkManager.getInstance().asynSendRequest(request, 1, resultHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
