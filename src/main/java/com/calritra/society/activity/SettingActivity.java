/*
 * Settings screen. It shows the cache size, an on/off push icon and whether any quick-login
 * account is bound, and it opens other pages through NBPIPageManager. Clearing the cache runs
 * after a confirm dialog, and a delayed handler message closes the loading dialog and shows the
 * new size. Logout sends an asynchronous POST to "user/logout". When the tagged response parses,
 * logoutResultHandler, on the main thread, wipes the stored login and profile config, sets
 * LOGOUT_CALLBACK as the result and finishes. netPortManager, created in onCreate, supplies the
 * request header.
 */
package com.calritra.society.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calritra.society.R;
import com.calritra.society.model.BaseConfig;
import com.calritra.society.model.BaseNetPortManager;
import com.synelio.base.manager.NBPIPageManager;
import com.synelio.base.permission.PermissionHelper;
import com.synelio.base.store.AppConfig;
import com.synelio.network.NetworkManager;
import com.synelio.network.RequestResult;
import com.synelio.network.RequestResultException;
import com.synelio.network.RequestResultHandler;
import com.synelio.network.request.JSONPostRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

import okhttp3.Request;

import org.json.JSONObject;

import unnamed.AlertDialogBuilder;
import unnamed.CacheUtil;
import unnamed.MethodFlagCache;
import unnamed.SessionCleaner;

/**
 * 功能描述：设置主页面
 */

public class SettingActivity extends SocietyBaseActivity {

    @BindView(R.id.log_out_btn)
    TextView tv_log_out_btn;//退出登录按钮

    @BindView(R.id.setting_layout_safeset)
    RelativeLayout RL_safeset;//账户安全

    @BindView(R.id.setting_layout_quicklogin)
    RelativeLayout RL_quicklogin;//快速登录设置

    @BindView(R.id.tv_quicktip)
    TextView tv_quicktip;//快速登录绑定状态

    @BindView(R.id.setting_layout_feedback)
    RelativeLayout RL_feedback;//意见反馈

    @BindView(R.id.setting_layout_msgtip)
    RelativeLayout RL_msgtip;//消息提醒

    @BindView(R.id.setting_push_btn)
    Button pushBtn;//消息开关

    @BindView(R.id.tv_setting_clear)
    TextView tv_setting_clear;//清理缓存

    /**
     * Kept only in memory; it starts as true each time the activity is created and is not saved in
     * the shown code.
     */
    boolean pushEnabled = true;

    BaseNetPortManager netPortManager;

    /**
     * Tags the logout request so the result handler can tell its response apart by result.what.
     */
    private final int logoutRequestCode = 0x00;

    /**
     * The no-argument Handler uses the Looper of the thread that constructs the activity, so
     * handleMessage runs on that thread and may touch views.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Must match the what value sent by the clear-cache confirm button; changing one
                // without the other leaves the loading dialog open.
                case 349525:
                    loadingDialog.hidde();
                    Toast.makeText(SettingActivity.this, "缓存已清理", Toast.LENGTH_SHORT)
                            .show();
                    try {
                        // The size is read again after clearing, and a failure to compute it
                        // leaves the old text in place.
                        tv_setting_clear.setText(CacheUtil
                                .getCacheSize(SettingActivity.this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected ViewGroup onInitContentView() {
        return (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_setting, null);
    }

    @Override
    protected void onInitHead() {
        super.onInitHead();
        getHeadTitle().setLetterSpacingText("设置");
    }

    @Override
    protected void reloadData() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding comes before refreshViews, which uses the bound fields. logoutResultHandler is a
        // field initializer and is already set when it is passed here.
        ButterKnife.bind(this);
        netPortManager = new BaseNetPortManager(logoutResultHandler, this);
        refreshViews();
    }

    private void refreshViews() {
        try {
            tv_setting_clear.setText(CacheUtil.getCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Draws the button from pushEnabled, so the icon matches the field's initial value.
        if (pushEnabled) {
            pushBtn.setBackgroundResource(R.drawable.icon_radio_on);
        } else {
            pushBtn.setBackgroundResource(R.drawable.icon_radio_off);
        }

        tv_log_out_btn.setVisibility(View.VISIBLE);
        RL_quicklogin.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so returning from the quick-login page shows the current state;
        // any one of the three flags being true counts as bound.
        if (AppConfig.getInstance().getBooleanConfig(BaseConfig.QuickyBindALIPAY)
                || AppConfig.getInstance().getBooleanConfig(BaseConfig.QuickyBindQQ)
                || AppConfig.getInstance().getBooleanConfig(BaseConfig.QuickyBindWEIXIN)){

            tv_quicktip.setText("已绑定");
        }else {
            tv_quicktip.setText("未绑定");
        }
    }

    @OnClick({R.id.setting_layout_safeset, R.id.setting_layout_quicklogin, R.id.setting_layout_msgtip, R.id.setting_layout_pushinfomation, R.id.setting_layout_clearcache,
            R.id.setting_layout_aboutus, R.id.log_out_btn, R.id.setting_layout_agreementmananager, R.id.setting_layout_unsubscribe})
    public void onClick(View view) {
        // The handlers below run only when MethodFlagCache.isThrottled returns false for the tapped
        // id.
        if (!MethodFlagCache.isThrottled(view.getId())) {
            // This check stands apart from the else-if chain below; a safeset tap matches none of
            // those branches.
            if (view.getId() == R.id.setting_layout_safeset) {
                NBPIPageManager.getInstance().openPage(this, BaseConfig.SafeSettingActivity, null);
            }
            if (view.getId() == R.id.setting_layout_pushinfomation) {
                NBPIPageManager.getInstance().openPage(this, BaseConfig.PushInformationActivity, null);
            } else if (view.getId() == R.id.setting_layout_quicklogin) {
                NBPIPageManager.getInstance().openPage(this, BaseConfig.QucikyLoginActivity, null);
            } else if (view.getId() == R.id.setting_layout_msgtip) {
                // Only flips the in-memory flag and icon; nothing is sent or stored.
                togglePushSwitch();
            } else if (view.getId() == R.id.setting_layout_clearcache) {
                final AlertDialogBuilder dialog = new AlertDialogBuilder(this).builder();
                dialog.setNegativeButton("取消", getResources().getColor(R.color.grey_text),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                dialog.setPositiveButton("确认", getResources().getColor(R.color.red_text),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The cache is cleared synchronously on this thread, then the
                                // message is posted 1000 ms later, so the loading dialog closes
                                // about one second after clearCache returns.
                                dialog.dismiss();
                                Message message = new Message();
                                loadingDialog.show();
                                CacheUtil.clearCache(SettingActivity.this);
                                message.what = 349525;
                                messageHandler.sendMessageDelayed(message, 1000);
                            }
                        });
                // The prompt quotes the size currently shown in tv_setting_clear, as set by
                // refreshViews or the last clear.
                dialog.setMsg("你有" + tv_setting_clear.getText().toString() + "缓存可以清理，确认清理吗？",
                        getResources().getColor(R.color.black_text)).setTitle("")
                        .setCancelable(false).show();
            } else if (view.getId() == R.id.setting_layout_aboutus) {
                NBPIPageManager.getInstance().openPage(this, BaseConfig.AboutUsActivity, null);
            } else if (view.getId() == R.id.log_out_btn) {
                logout();
            } else if (view.getId() == R.id.setting_layout_agreementmananager) {
                NBPIPageManager.getInstance().openPage(this, BaseConfig.UserPrivacyPolicyManageActivity, null);
            } else if (view.getId() == R.id.setting_layout_unsubscribe) {
                showTwoButtonNonCancelableDialog("注销账号是不可恢复的操作，为防止账号误注销，请拨打客服电话 0000-55501234 进行注销"
                        , "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                commonDialog.dismiss();
                            }
                        }, "联系客服", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The call starts only from the callback that requestPermission
                                // runs, because callPhone needs CALL_PHONE.
                                PermissionHelper.requestPermission(SettingActivity.this, Arrays.asList(Manifest.permission.CALL_PHONE), ()->{SettingActivity.this.callPhone("000055501234");});
                            }
                        });
            }
        }
    }

    private void togglePushSwitch() {
        if (pushEnabled) {
            pushEnabled = false;
            pushBtn.setBackgroundResource(R.drawable.icon_radio_off);
        } else {
            pushEnabled = true;
            pushBtn.setBackgroundResource(R.drawable.icon_radio_on);
        }
    }

    public void logout() {
        try {
            // The logout body is an empty JSON object; the identifying data goes in the header
            // from netPortManager.
            JSONObject data = new JSONObject();
            String header = netPortManager.getNetHeaderStringValue();
            String body = data.toString();
            JSONPostRequest logoutRequest = new JSONPostRequest(
                    "user/logout", header, body, true,
                    BaseNetPortManager.RSAPublicKey);
            Request request = logoutRequest.createJSONPostRequest();
            // logoutRequestCode tags the request so the handler can recognise this response by
            // result.what. Errors while building or sending are only printed, and the screen does
            // not change.
            NetworkManager.getInstance().asynSendRequest(request, logoutRequestCode,
                    logoutResultHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    RequestResultHandler logoutResultHandler = new RequestResultHandler() {

        @Override
        public void handleResultMessage(RequestResult result) {
            try {
                String content = result.responseBody.string();

                JSONObject responseContent = new JSONObject(content);
                JSONObject commonMsg = responseContent.getJSONObject("commonMsg");
                String resultCode = commonMsg.getString("resultCode");
                String resultInfo = commonMsg.getString("resultInfo");
                // Local state is cleared for any resultCode once the tag matches; resultCode and
                // resultInfo are read but not checked.
                if (result.what == logoutRequestCode) {
                    // runOnUiThread puts the config changes, setResult and finish on the main
                    // thread, whichever thread delivers the result.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppConfig.getInstance().setBooleanConfig(BaseConfig.LOGINSTATE, false);
                            // The token is overwritten with the literal string "NULL" rather than
                            // deleted.
                            AppConfig.getInstance().setStringConfig(BaseConfig.token, "NULL");
                            // Resetting the three bind flags means the quick-login text would read
                            // unbound on the next resume.
                            AppConfig.getInstance().setBooleanConfig(BaseConfig.QuickyBindALIPAY, false);
                            AppConfig.getInstance().setBooleanConfig(BaseConfig.QuickyBindWEIXIN, false);
                            AppConfig.getInstance().setBooleanConfig(BaseConfig.QuickyBindQQ, false);
                            AppConfig.getInstance().deleteConfig(BaseConfig.UserId);
                            AppConfig.getInstance().deleteConfig(BaseConfig.UserName);
                            AppConfig.getInstance().deleteConfig(BaseConfig.UserType);
                            AppConfig.getInstance().deleteConfig(BaseConfig.company);
                            AppConfig.getInstance().deleteConfig(BaseConfig.realName);
                            AppConfig.getInstance().deleteConfig(BaseConfig.idCardNum);
                            AppConfig.getInstance().deleteConfig(BaseConfig.address);
                            AppConfig.getInstance().deleteConfig(BaseConfig.wyCardNum);
                            AppConfig.getInstance().deleteConfig(BaseConfig.userlabel);

                            //友盟
                            MobclickAgent.onProfileSignOff ();
                            SessionCleaner.clean(SettingActivity.this);
                            // setResult must come before finish so the calling page receives
                            // LOGOUT_CALLBACK.
                            setResult(BaseConfig.LOGOUT_CALLBACK, null);
                            finish();
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleException(RequestResultException e) {

        }
    };

    public void callPhone(String telNumber) {
        // ACTION_CALL dials without showing the dialer first, and it requires the CALL_PHONE
        // permission to have been granted.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + telNumber));
        startActivity(intent);
    }
}
