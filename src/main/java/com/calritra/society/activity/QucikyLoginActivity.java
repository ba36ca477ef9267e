/*
 * Lets the user link or unlink QQ, WeChat and Alipay as quick-login accounts, and keeps three
 * status labels in step with the server. A tap on a label either asks the user to confirm an
 * unbind, which posts user/oauthUnbind with request tag 1, or starts the platform's login through
 * SocialLoginShareHelper. That login result comes back to loginHandler, which turns it into a
 * user/oauthBind post with tag 2. resultHandler receives both kinds of reply and tells them apart
 * by that tag, then stores the new state in AppConfig and redraws the matching label. The platform
 * of the pending request is kept in the unbindPlatform and bindPlatform fields, which the reply
 * handler reads, so those fields must keep their value while a request is outstanding.
 */
package com.calritra.society.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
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
import com.synelio.base.store.AppConfig;
import com.synelio.base.utils.ToastUtils;
import com.synelio.loginsharepay.login.ali.AuthResult;
import com.synelio.network.NetworkManager;
import com.synelio.network.RequestResult;
import com.synelio.network.RequestResultException;
import com.synelio.network.RequestResultHandler;
import com.synelio.network.request.JSONPostRequest;

import okhttp3.Request;

import org.json.JSONObject;

import unnamed.MethodFlagCache;
import unnamed.SocialLoginShareHelper;

/**
 * 设置快捷登陆
 * 微信、QQ、支付宝认证
 */
public class QucikyLoginActivity extends SocietyBaseActivity {

    /**
     * Each of the three labels is both the status display and the button for its platform, and its
     * current text decides whether a tap binds or unbinds.
     */
    @BindView(R.id.tv_isqqbind)
    TextView tv_isqqbind;
    @BindView(R.id.tv_isweixinbind)
    TextView tv_isweixinbind;
    @BindView(R.id.tv_isalipaybind)
    TextView tv_isalipaybind;

    //微信绑定类型
    private final int weixinBindType = 1;
    //QQ绑定类型
    private final int qqBindType = 2;
    // 类型
    private int bindType = 0;
    /**
     * openId and unionId hold the ids from the latest login result; only the WeChat branch fills
     * unionId, and QQ and Alipay send an empty string instead.
     */
    private String openId = "";
    private String unionId = "";
    /**
     * unbindPlatform and bindPlatform are set just before a request is sent and read back in
     * resultHandler to choose which AppConfig flag and which label to update; the handled values
     * are "QQ", "WEIXIN" and "ALIPAY".
     */
    private String unbindPlatform = "";
    private String bindPlatform = "";

    /**
     * Created in onCreate with resultHandler; its header value and RSAPublicKey go into every
     * JSONPostRequest built here, so it must exist before any request is sent.
     */
    private BaseNetPortManager netManager;

    @Override
    protected void reloadData() {
    }

    @Override
    protected void onInitHead() {
        super.onInitHead();
        getHeadTitle().setLetterSpacingText("快捷登陆");
    }

    @Override
    protected ViewGroup onInitContentView() {
        // Inflating with a null root means layout params declared on the root of
        // activity_quicklogin are not applied at this point.
        return (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_quicklogin, null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Must run before refreshBindStatus or any click, since both request paths read this
        // manager's header and key.
        netManager = new BaseNetPortManager(resultHandler, this);

        // Draws the starting text of all three labels through the same helper that resultHandler
        // calls after it updates AppConfig.
        refreshBindStatus();
    }

    /**
     * The platform keys passed here are the same strings sent as oauthPlatType and stored in
     * unbindPlatform and bindPlatform.
     */
    private void refreshBindStatus() {
        SocialLoginShareHelper.showBindStatus("QQ", tv_isqqbind, this);
        SocialLoginShareHelper.showBindStatus("WEIXIN", tv_isweixinbind, this);
        SocialLoginShareHelper.showBindStatus("ALIPAY", tv_isalipaybind, this);
    }

    /**
     * Every branch follows one pattern. A label reading 解绑 is treated as an unbind request: the
     * platform is recorded in unbindPlatform and a confirm dialog opens. Any other text starts
     * that platform's login, whose result arrives at loginHandler.
     */
    @OnClick({R.id.tv_isqqbind, R.id.tv_isweixinbind, R.id.tv_isalipaybind})
    public void onClick(View view) {
        // The click is handled only when isThrottled returns false for this view id.
        if (!MethodFlagCache.isThrottled(view.getId())) {
            if (view.getId() == R.id.tv_isqqbind) {
                if ("解绑".equals(tv_isqqbind.getText().toString())) {
                    // Set before the dialog opens; the confirm listener reads this field rather
                    // than a local, so the value present at confirm time is the one sent.
                    unbindPlatform = "QQ";
                    showTwoButtonDialog("是否需要解除快捷登录绑定？", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel only closes the dialog; nothing is sent, and unbindPlatform
                            // keeps its value until the next unbind tap.
                            commonDialog.dismiss();
                        }
                    }, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();
                            // Sends the tag-1 request, and the reply handler uses unbindPlatform
                            // again to choose which flag to clear.
                            unbindOauth(unbindPlatform);
                        }
                    });

                } else {
                    // No request is sent here; binding happens only when loginHandler later
                    // receives a QQ_LOGIN_WHAT message carrying an openid.
                    SocialLoginShareHelper.loginWithQQ(view, this, loginHandler);
                }
            } else if (view.getId() == R.id.tv_isweixinbind) {
                if ("解绑".equals(tv_isweixinbind.getText().toString())) {
                    unbindPlatform = "WEIXIN";
                    showTwoButtonDialog("是否需要解除快捷登录绑定？", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();
                        }
                    }, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();
                            unbindOauth(unbindPlatform);
                        }
                    });
                } else {
                    // The WeChat result comes back as WEIXIN_LOGIN_WHAT with a JSONObject holding
                    // openid and unionid.
                    SocialLoginShareHelper.loginWithWeixin(view, this, loginHandler);
                }
            } else if (view.getId() == R.id.tv_isalipaybind) {
                if ("解绑".equals(tv_isalipaybind.getText().toString())) {
                    unbindPlatform = "ALIPAY";
                    showTwoButtonDialog("是否需要解除快捷登录绑定？", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();
                        }
                    }, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();
                            unbindOauth(unbindPlatform);
                        }
                    });
                } else {
                    // Alipay returns an AuthResult rather than JSON, which the ALIPAY_LOGIN_WHAT
                    // branch of loginHandler handles.
                    SocialLoginShareHelper.loginWithAlipay(view, this, loginHandler);
                }
            }
        }
    }

    /**
     * Converts platform login results into bind requests. message.what selects the platform, and
     * message.obj is cast to that branch's type: JSONObject for WeChat and QQ, AuthResult for
     * Alipay. getString throws when a key is absent, so a WeChat result without unionid, for
     * example, ends in the empty catch and no bind is sent.
     */
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            try {
                if (message.what == SocialLoginShareHelper.WEIXIN_LOGIN_WHAT) {
                    JSONObject jsonObject = (JSONObject) message.obj;
                    // bindPlatform is set before bindOauth so the reply handler knows which label
                    // to switch, while bindType only selects oauthPlatType inside bindOauth.
                    bindType = weixinBindType;
                    openId = jsonObject.getString("openid");
                    unionId = jsonObject.getString("unionid");
                    bindPlatform = "WEIXIN";
                    bindOauth(bindType, openId, unionId);
                } else if (message.what == SocialLoginShareHelper.QQ_LOGIN_WHAT) {
                    JSONObject jsonObject = (JSONObject) message.obj;
                    bindType = qqBindType;
                    openId = jsonObject.getString("openid");
                    bindPlatform = "QQ";
                    // QQ supplies no union id, so an empty string is sent as unionId.
                    bindOauth(bindType, openId, "");
                } else if (message.what == SocialLoginShareHelper.ALIPAY_LOGIN_WHAT) {
                    AuthResult authResult = (AuthResult) message.obj;
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(QucikyLoginActivity.this, "授权成功", Toast.LENGTH_SHORT).show();

                        // 3 is the Alipay type: bindOauth maps it to ALIPAY, alongside 1 for
                        // WeChat and 2 for QQ.
                        bindType = 3;
                        openId = authResult.getAlipayOpenId();
                        bindPlatform = "ALIPAY";
                        bindOauth(bindType, openId, "");
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(QucikyLoginActivity.this, "授权失败" + authResult.getMemo(), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * 解除 OAuth 绑定
     */
    public void unbindOauth(final String platform) {
        // The body holds one field, for example {"oauthPlatType":"QQ"}, and resultHandler matches
        // the reply by tag 1. The loading dialog shown here is hidden by resultHandler on either a
        // reply or a network exception.
        try {
            loadingDialog.show();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("oauthPlatType", platform);
            Request request = new JSONPostRequest("user/oauthUnbind", netManager.getNetHeaderStringValue(), jsonObject.toString(), true, netManager.RSAPublicKey).createJSONPostRequest();
            NetworkManager.getInstance().asynSendRequest(request, 1, resultHandler);
        } catch (Exception e) {
            Log.e("Net-->oauthUnbind", e.toString());
        }
    }

    /**
     * 绑定 OAuth
     */
    public void bindOauth(int whatType, final String oauthId, final String unionId) {
        // Maps whatType 1, 2 or 3 to WEIXIN, QQ or ALIPAY; any other value leaves oauthPlatType
        // out of the body. For example, a WeChat result calls bindOauth(1, openid, unionid), which
        // posts {"oauthPlatType":"WEIXIN","oauthId":openid,"unionId":unionid} to user/oauthBind
        // with tag 2.
        try {
            loadingDialog.show();
            JSONObject jsonObject = new JSONObject();
            if (whatType == weixinBindType) {
                jsonObject.put("oauthPlatType", "WEIXIN");
            } else if (whatType == qqBindType) {
                jsonObject.put("oauthPlatType", "QQ");
            } else if (whatType == 3) {
                jsonObject.put("oauthPlatType", "ALIPAY");
            }
            // QQ and Alipay callers pass an empty unionId, and only the WeChat path supplies a
            // real one.
            jsonObject.put("oauthId", oauthId);
            jsonObject.put("unionId", unionId);
            Request request = new JSONPostRequest("user/oauthBind", netManager.getNetHeaderStringValue(), jsonObject.toString(), true, netManager.RSAPublicKey).createJSONPostRequest();
            NetworkManager.getInstance().asynSendRequest(request, 2, resultHandler);
        } catch (Exception e) {
            Log.e("Net-->oauthGobind", e.toString());
        }
    }

    /**
     * Handles replies to both request kinds. It first hides the loading dialog, then reads
     * commonMsg.resultCode and resultInfo and branches on result.what (1 for unbind, 2 for bind).
     * On resultCode 000000 it writes the platform's AppConfig flag and redraws that label, on
     * 000401 it calls sendLoginOutBroadcast, and on any other code it shows resultInfo as a toast.
     * All view and dialog work is posted with runOnUiThread.
     */
    RequestResultHandler resultHandler = new RequestResultHandler() {
        @Override
        public void handleResultMessage(RequestResult result) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hidden before parsing, so the dialog closes even when parsing throws and
                        // the catch below is reached.
                        loadingDialog.hidde();
                    }
                });
                String responseText = result.responseBody.string();
                // A parse failure, or a body without commonMsg, resultCode or resultInfo, lands in
                // the catch, which only logs; the labels keep their old text.
                JSONObject jsonObject = new JSONObject(responseText).getJSONObject("commonMsg");
                final String resultCode = jsonObject.getString("resultCode");
                final String resultInfo = jsonObject.getString("resultInfo");
                if (result.what == 1) {
                    if ("000000".equals(resultCode)) {
                        // The unbind branch keys on unbindPlatform, set at tap time; if it matches
                        // none of the three values, a success reply changes nothing.
                        if ("QQ".equals(unbindPlatform)) {
                            AppConfig.getInstance().setBooleanConfig(BaseConfig.QuickyBindQQ, false);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The Runnable reads unbindPlatform when it runs, not when it
                                    // is posted.
                                    SocialLoginShareHelper.showBindStatus(unbindPlatform, tv_isqqbind, QucikyLoginActivity.this);
                                }
                            });
                        } else if ("WEIXIN".equals(unbindPlatform)) {
                            AppConfig.getInstance().setBooleanConfig(BaseConfig.QuickyBindWEIXIN, false);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SocialLoginShareHelper.showBindStatus(unbindPlatform, tv_isweixinbind, QucikyLoginActivity.this);
                                }
                            });
                        } else if ("ALIPAY".equals(unbindPlatform)) {
                            AppConfig.getInstance().setBooleanConfig(BaseConfig.QuickyBindALIPAY, false);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SocialLoginShareHelper.showBindStatus(unbindPlatform, tv_isalipaybind, QucikyLoginActivity.this);
                                }
                            });
                        }
                    } else if ("000401".equals(resultCode)) {
                        // 000401 changes no flag; it only calls sendLoginOutBroadcast, and the
                        // bind branch below handles it the same way.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendLoginOutBroadcast();
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(QucikyLoginActivity.this, resultInfo, Toast.LENGTH_SHORT);
                            }
                        });
                    }
                } else if (result.what == 2) {
                    if ("000000".equals(resultCode)) {
                        // Mirrors the unbind branch, but keys on bindPlatform, which loginHandler
                        // set, and stores true.
                        if ("QQ".equals(bindPlatform)) {
                            AppConfig.getInstance().setBooleanConfig(BaseConfig.QuickyBindQQ, true);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SocialLoginShareHelper.showBindStatus(bindPlatform, tv_isqqbind, QucikyLoginActivity.this);
                                }
                            });
                        } else if ("WEIXIN".equals(bindPlatform)) {
                            AppConfig.getInstance().setBooleanConfig(BaseConfig.QuickyBindWEIXIN, true);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SocialLoginShareHelper.showBindStatus(bindPlatform, tv_isweixinbind, QucikyLoginActivity.this);
                                }
                            });
                        } else if ("ALIPAY".equals(bindPlatform)) {
                            AppConfig.getInstance().setBooleanConfig(BaseConfig.QuickyBindALIPAY, true);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SocialLoginShareHelper.showBindStatus(bindPlatform, tv_isalipaybind, QucikyLoginActivity.this);
                                }
                            });
                        }
                    } else if ("000401".equals(resultCode)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendLoginOutBroadcast();
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(QucikyLoginActivity.this, resultInfo, Toast.LENGTH_SHORT);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                Log.e(this.toString(), e.toString());
            }
        }

        @Override
        public void handleException(RequestResultException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.hidde();
                    ToastUtils.showToast(QucikyLoginActivity.this, "请检查网络状态~！", Toast.LENGTH_SHORT);
                }
            });
        }
    };
}
