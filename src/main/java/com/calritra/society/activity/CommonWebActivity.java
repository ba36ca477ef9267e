/*
 * Shows a web page inside a WebViewCommonFragment, under a bar with collect, share and comment
 * buttons, and records page opens and shares for an article on the server. onCreate binds the
 * views and builds a BaseNetPortManager around the shared resultHandler. It then calls
 * loadArguments, which reads innerBundle, adds the web fragment, and either requests system
 * parameters for intoType or records an open. Every reply, whether from netPortManager or from the
 * direct JSONPostRequest calls, reaches resultHandler, which branches on the request's what code
 * and posts UI changes with runOnUiThread. isCollected mirrors the server's collect state and
 * decides both the next collect request and the icon shown.
 */
package com.calritra.society.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calritra.society.R;
import com.calritra.society.fragment.webview.WebViewCommonFragment;
import com.calritra.society.model.BaseConfig;
import com.calritra.society.model.BaseNetPortManager;
import com.calritra.society.utils.NetworkConnectChanged.NetUtils;
import com.synelio.base.manager.NBPIPageManager;
import com.synelio.base.store.AppConfig;
import com.synelio.base.utils.ToastUtils;
import com.synelio.loginsharepay.jsapi.ShareJSAPI;
import com.synelio.network.NetworkManager;
import com.synelio.network.RequestResult;
import com.synelio.network.RequestResultException;
import com.synelio.network.RequestResultHandler;
import com.synelio.network.request.JSONPostRequest;

import okhttp3.Request;

import org.json.JSONObject;

import unnamed.FileChooserHelper;
import unnamed.MethodFlagCache;
import unnamed.SocialLoginShareHelper;
import unnamed.StringUtils;

/**
 *  普通H5页面
 */
public class CommonWebActivity extends SocietyBaseActivity {

    @BindView(R.id.edt_into)
    EditText edt_into;
    @BindView(R.id.web_collect)
    TextView web_collect;
    @BindView(R.id.web_share)
    TextView web_share;

    @BindView(R.id.shareCommentCollectContainer)
    RelativeLayout shareCommentCollectContainer;

    /**
     * Set only by addWebFragment. The back handlers, reloadData and resultHandler dereference it,
     * so they depend on loadArguments having run from onCreate.
     */
    WebViewCommonFragment webFragment;
    @BindView(R.id.common_webview)
    FrameLayout common_webview;
    @BindView(R.id.emptyPlaceHolder)
    View emptyPlaceHolder;

    private String titleName;

    /**
     * -1, the default when the bundle has no articleId, means no article: it skips the
     * collect-state query in onResume and the open record in loadArguments.
     */
    private int articleId;

    /**
     * Passed to the fragment, reloaded by reloadData when intoType is empty, and used as the share
     * link when shareUrl is blank.
     */
    private String originalUrl;
    private BaseNetPortManager netPortManager;

    /**
     * These what codes tag the requests this class builds itself, so resultHandler can tell their
     * replies apart from netPortManager's CB_ callbacks.
     */
    private final int whatCollectState = 0;
    private final int whatNewsMethod = 1;
    //分享使用数据
    private String isShare = "";
    private String shareTitle = "";
    private String shareDesc = "";
    private String shareUrl = "";
    private String shareIcon = "";
    /**
     * When non-empty, the page URL is not taken from originalUrl. It is read from AppConfig under
     * the key equal to intoType, after the querySysParam reply has stored the config entries.
     */
    private String intoType = "";
    private String articleTitle = "";
    /**
     * Written only inside runOnUiThread blocks of resultHandler. onClick reads it to choose
     * delCollect or addCollect.
     */
    boolean isCollected;
    /**
     * Order matters: ButterKnife.bind must come before loadArguments, which touches bound views.
     * netPortManager must exist before loadArguments can call querySysParam.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are static fields on ShareJSAPI, so the ids apply process-wide and are set again
        // each time this screen is created.
        ShareJSAPI.QQ_AppID = "YOUR_QQ_APP_ID";
        ShareJSAPI.WX_AppID = "YOUR_WX_APP_ID";
        ButterKnife.bind(this);
        netPortManager = new BaseNetPortManager(resultHandler, CommonWebActivity.this);
        loadArguments();
    }

    @Override
    protected void onBackButtonClicked() {
        // Both the toolbar back button and the system back key first walk the WebView's history,
        // and leave the screen only when there is no page left to go back to.
        if (webFragment.getWebView().canGoBack()) {
            webFragment.getWebView().goBack();
        } else {
            super.onBackButtonClicked();
        }
    }

    @Override
    public void onBackPressed() {
        if (webFragment.getWebView().canGoBack()) {
            webFragment.getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on each return to the screen, so the collect icon is refreshed
        // while logged in, for example after coming back from the login page the dialogs open.
        if (AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE)) {
            if (articleId != -1) {
                queryCollectState();
            }
        }
    }

    private void loadArguments() {
        // Defaults to true, so the bar is hidden only when the caller explicitly passes false. The
        // placeholder is hidden along with it.
        if (!innerBundle.getBoolean("shareCommentCollectContainerVisible", true)) {
            shareCommentCollectContainer.setVisibility(View.GONE);
            emptyPlaceHolder.setVisibility(View.GONE);
        }
        titleName = innerBundle.getString("titleName");
        articleId = innerBundle.getInt("articleId", -1);
        isShare = innerBundle.getString("isShare", "");
        shareTitle = innerBundle.getString("shareTitle", "");
        shareDesc = innerBundle.getString("shareDesc", "");
        shareUrl = innerBundle.getString("shareUrl", "");
        shareIcon = innerBundle.getString("ShareIcon", "");
        intoType = innerBundle.getString("intoType", "");
        articleTitle = innerBundle.getString("articleTitleName", "");
        // titleName is read without a default, so a missing key leaves the header text untouched.
        if (titleName != null) {
            getHeadTitle().setLetterSpacingText(titleName);
        }
        // When offline, the mask is shown but the fragment is still added below. The intoType
        // request is skipped and, if articleId is set, the open record is sent anyway.
        if (!NetUtils.isNetworkConnected(this)) {
            setContentMaskVisible(true);
        }
        originalUrl = innerBundle.getString("originalUrl");
        Bundle bundle = new Bundle();
        // An empty or missing URL leaves the fragment's bundle empty rather than holding an empty
        // string.
        if (!TextUtils.isEmpty(originalUrl)) {
            bundle.putString("originalUrl", originalUrl);
        }
        addWebFragment(bundle);
        // With intoType set and a connection, the URL is loaded later by the CB_QUERYSYSPARAM
        // branch, and no open is recorded. Otherwise an article with id 42 sends
        // sendNewsMethod("42", 1).
        if ((!"".equals(intoType)) && NetUtils.isNetworkConnected(CommonWebActivity.this)) {
            loadingDialog.show();
            netPortManager.querySysParam(intoType);
        } else {
            if (articleId != -1) {sendNewsMethod(articleId + "",1);
            }
        }
    }

    @Override
    protected boolean shouldListenSoftKeyboard() {
        return true;
    }

    @Override
    protected void onSoftkeyboardChange(boolean softKeyboardVisible, View screenContentView, int heightDelta) {
        super.onSoftkeyboardChange(softKeyboardVisible, screenContentView, heightDelta);
        if (common_webview != null) {
            try {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) common_webview.getLayoutParams();
                if (softKeyboardVisible) {
                    layoutParams.bottomMargin = heightDelta;
                } else {
                    layoutParams.bottomMargin = 0;
                }
                common_webview.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            hideSoftInput();
        }
    }

    public void addWebFragment(Bundle bundle) {
        // commitAllowingStateLoss lets the add run even after state has been saved, accepting that
        // the transaction may not be restored. Each call adds another fragment to common_webview,
        // and webFragment points to the newest one.
        webFragment = WebViewCommonFragment.createInstance(bundle, WebViewCommonFragment.class);
        getSupportFragmentManager().beginTransaction().add(R.id.common_webview, webFragment).commitAllowingStateLoss();
    }


    @Override
    protected ViewGroup onInitContentView() {
        return (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_commonweb, null);
    }

    @Override
    protected void reloadData() {
        // Retry path: with no intoType the stored URL is reloaded directly. Otherwise the system
        // parameters are requested again and the reply loads the page. No loading dialog is shown
        // here, though the reply still hides it.
        if ("".equals(intoType)) {
            webFragment.loadUrl(originalUrl);
        } else {
            netPortManager.querySysParam(intoType);
        }
    }

    public void hideShareBar() {
        shareCommentCollectContainer.setVisibility(View.GONE);
        emptyPlaceHolder.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @OnClick({R.id.tv_into, R.id.web_collect, R.id.web_share, R.id.img_commonweb})
    public void onClick(View view) {
        // When MethodFlagCache.isThrottled returns true for the view id, the click is dropped.
        if (MethodFlagCache.isThrottled(view.getId())) {
            return;
        }
        if (view.getId() == R.id.tv_into) {
            webFragment.loadUrl("file:///android_asset/demo.html");
        } else if (view.getId() == R.id.web_collect) {
            if (AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE)) {
                // Toggles: when the article is collected the collect is deleted, otherwise it is
                // added. isCollected changes only when the reply arrives, so the icon updates
                // then.
                if (isCollected) {
                    netPortManager.delCollect(articleId);
                } else {
                    netPortManager.addCollect(articleId);
                }
            } else {
                showTwoButtonDialog("请先进行登录", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                    }
                }, "去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBPIPageManager.getInstance().openPage(CommonWebActivity.this, BaseConfig.LoginActivity, null);
                        commonDialog.dismiss();
                    }
                });
            }
        } else if (view.getId() == R.id.web_share) {
            // Blank share fields fall back: with shareTitle "" and articleTitle "A", the dialog
            // gets title "A". A blank shareUrl falls back to originalUrl. shareIcon is not passed;
            // an empty string is given instead.
            SocialLoginShareHelper.showShareDialog(StringUtils.isBlank(shareTitle) ? articleTitle : shareTitle,
                    StringUtils.isBlank(shareDesc) ? articleTitle : shareDesc,
                    StringUtils.isBlank(shareUrl) ? originalUrl : shareUrl, "", CommonWebActivity.this);
            // The share is recorded as type 2 right after the dialog opens. With no article the id
            // is sent as the string "-1".
            sendNewsMethod(articleId + "",2);
        } else if (view.getId() == R.id.img_commonweb) {
            if (AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE)) {
                // Opens the leave-message page with the article's title and id under the keys
                // newstitle and newsId.
                Bundle bundle = new Bundle();
                bundle.putString("newstitle", articleTitle);
                bundle.putInt("newsId", articleId);
                NBPIPageManager.getInstance().openPage(CommonWebActivity.this, BaseConfig.LeaveMessageActivity, bundle);
            } else {
                showTwoButtonDialog("请先进行登录", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                    }
                }, "去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBPIPageManager.getInstance().openPage(CommonWebActivity.this, BaseConfig.LoginActivity, null);
                        commonDialog.dismiss();
                    }
                });
            }
        }

    }

    /**
     * Holds the last icon drawn on web_collect. Reassigned on each updateCollectIcon call.
     */
    Drawable collectDrawable = null;

    public void updateCollectIcon(boolean isCollect) {
        if (isCollect) {
            collectDrawable = getResources().getDrawable(R.drawable.collect_selected);
        } else {
            collectDrawable = getResources().getDrawable(R.drawable.collect_unselected);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the icon
        // would have zero size. The icon is placed above the text.
        collectDrawable.setBounds(0, 0, collectDrawable.getIntrinsicWidth(), collectDrawable.getIntrinsicHeight());
        web_collect.setCompoundDrawables(null, collectDrawable, null, null);
    }

    /**
     * Posts {"articleId": n} to user/isCollect with the header from netPortManager and the RSA key
     * flag. The reply comes back to resultHandler tagged whatCollectState. A failure while
     * building the request is only printed.
     */
    public void queryCollectState() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("articleId", articleId);
            String header = netPortManager.getNetHeaderStringValue();
            String json = jsonObject.toString();
            Request request = new JSONPostRequest("user/isCollect",
                    header,
                    json,
                    true,
                    BaseNetPortManager.RSAPublicKey).createJSONPostRequest();
            NetworkManager.getInstance().asynSendRequest(request, whatCollectState, resultHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by netPortManager and the direct requests. Every reply must carry commonMsg with
     * resultCode and resultInfo; if either is missing, a JSONException goes to the catch and no
     * branch runs, which leaves a loading dialog showing. UI work is posted with runOnUiThread.
     */
    RequestResultHandler resultHandler = new RequestResultHandler() {
        public void handleResultMessage(final RequestResult result) {
            try {
                String json = result.responseBody.string();
                JSONObject jsonObject = new JSONObject(json);
                JSONObject jsonObjectMsg = jsonObject.getJSONObject("commonMsg");
                final String resultCode = jsonObjectMsg.getString("resultCode");
                final String msg = jsonObjectMsg.getString("resultInfo");
                if (result.what == BaseNetPortManager.CB_ADDCOLECT) {
                    // Code 000000 marks the article collected. 000401 calls sendLoginOutBroadcast.
                    // Any other code shows the server's resultInfo.
                    if ("000000".equals(resultCode)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(CommonWebActivity.this, "收藏成功", Toast.LENGTH_SHORT);
                                isCollected = true;
                                updateCollectIcon(isCollected);
                            }
                        });
                    } else {
                        if ("000401".equals(resultCode)) {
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
                                    ToastUtils.showToast(CommonWebActivity.this, msg, Toast.LENGTH_SHORT);
                                }
                            });
                        }
                    }
                } else if (result.what == BaseNetPortManager.CB_DELCOLECT) {
                    // Mirrors the add branch: 000000 clears isCollected, 000401 sends the logout
                    // broadcast, and other codes show resultInfo.
                    if ("000000".equals(resultCode)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(CommonWebActivity.this, "取消收藏", Toast.LENGTH_SHORT);
                                isCollected = false;
                                updateCollectIcon(isCollected);
                            }
                        });
                    } else {
                        if ("000401".equals(resultCode)) {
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
                                    ToastUtils.showToast(CommonWebActivity.this, msg, Toast.LENGTH_SHORT);
                                }
                            });
                        }
                    }
                } else if (result.what == whatCollectState) {
                    // Any code other than 000000, including error codes, shows the article as not
                    // collected.
                    if ("000000".equals(resultCode)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isCollected = true;
                                updateCollectIcon(isCollected);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isCollected = false;
                                updateCollectIcon(isCollected);
                            }
                        });
                    }
                }else if (result.what == whatNewsMethod) {//发送记录
                    // On 000000 the server message is only logged. Other codes are shown to the
                    // user.
                    if ("000000".equals(resultCode)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("CLICKRECORD", msg);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(CommonWebActivity.this, msg, Toast.LENGTH_SHORT);
                            }
                        });
                    }
                } else if (result.what == BaseNetPortManager.CB_QUERYSYSPARAM) {
                    // The loading dialog opened in loadArguments is hidden before the reply is
                    // parsed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.hidde();
                        }
                    });
                    // Each key is stored when its value is non-blank and deleted otherwise, so no
                    // earlier value survives. For example, {"puhui": " "} removes the puhui entry.
                    // The myClasses value is stored under BaseConfig.myClass.
                    if (jsonObject.has("puhui") && !StringUtils.isBlank(jsonObject.getString("puhui"))) {
                        AppConfig.getInstance().setStringConfig(BaseConfig.puhui,
                                jsonObject.getString("puhui"));
                    } else {
                        AppConfig.getInstance().deleteConfig(BaseConfig.puhui);
                    }
                    if (jsonObject.has("myCardbag") && !StringUtils.isBlank(jsonObject.getString("myCardbag"))) {
                        AppConfig.getInstance().setStringConfig(BaseConfig.myCardbag,
                                jsonObject.getString("myCardbag"));
                    } else {
                        AppConfig.getInstance().deleteConfig(BaseConfig.myCardbag);
                    }
                    if (jsonObject.has("myOrder") && !StringUtils.isBlank(jsonObject.getString("myOrder"))) {
                        AppConfig.getInstance().setStringConfig(BaseConfig.myOrder,
                                jsonObject.getString("myOrder"));
                    } else {
                        AppConfig.getInstance().deleteConfig(BaseConfig.myOrder);
                    }
                    if (jsonObject.has("myActivity") && !StringUtils.isBlank(jsonObject.getString("myActivity"))) {
                        AppConfig.getInstance().setStringConfig(BaseConfig.myActivity,
                                jsonObject.getString("myActivity"));
                    } else {
                        AppConfig.getInstance().deleteConfig(BaseConfig.myActivity);
                    }
                    if (jsonObject.has("myCoupon") && !StringUtils.isBlank(jsonObject.getString("myCoupon"))) {
                        AppConfig.getInstance().setStringConfig(BaseConfig.myCoupon,
                                jsonObject.getString("myCoupon"));
                    } else {
                        AppConfig.getInstance().deleteConfig(BaseConfig.myCoupon);
                    }
                    if (jsonObject.has("jifen") && !StringUtils.isBlank(jsonObject.getString("jifen"))) {
                        AppConfig.getInstance().setStringConfig(BaseConfig.jifen,
                                jsonObject.getString("jifen"));
                    } else {
                        AppConfig.getInstance().deleteConfig(BaseConfig.jifen);
                    }
                    if (jsonObject.has("myWallet") && !StringUtils.isBlank(jsonObject.getString("myWallet"))) {
                        AppConfig.getInstance().setStringConfig(BaseConfig.myWallet,
                                jsonObject.getString("myWallet"));
                    } else {
                        AppConfig.getInstance().deleteConfig(BaseConfig.myWallet);
                    }
                    if (jsonObject.has("myClasses") && !StringUtils.isBlank(jsonObject.getString("myClasses"))) {
                        AppConfig.getInstance().setStringConfig(BaseConfig.myClass,
                                jsonObject.getString("myClasses"));
                    } else {
                        AppConfig.getInstance().deleteConfig(BaseConfig.myClass);
                    }
                    // Posted after all AppConfig writes in this branch, so the lookup by intoType
                    // sees the values just stored. It loads whatever string AppConfig holds under
                    // that key.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webFragment.loadUrl(AppConfig.getInstance().getStringConfig(intoType));
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleException(RequestResultException exception) {
            if (exception.what == BaseNetPortManager.CB_QUERYSYSPARAM) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.hidde();
                        ToastUtils.showToast(CommonWebActivity.this, "请检查网络状态~！", Toast.LENGTH_SHORT);
                    }
                });
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to FileChooserHelper. Its boolean result leads to no
        // further action.
        if (FileChooserHelper.getInstance().handleActivityResult(requestCode, resultCode, data)) {

        }
    }

    /**
     * 记录用户操作接口 type: 1 打开页面，2 分享
     */
    public void sendNewsMethod(final String newsId, final int type) {
        // Both values are sent as strings, so type 2 becomes methodType "2". The request goes to
        // newsMethod, and its reply reaches resultHandler tagged whatNewsMethod.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("newsId", newsId);
            jsonObject.put("methodType", type + "");
            String header = netPortManager.getNetHeaderStringValue();
            String json = jsonObject.toString();
            Request request = new JSONPostRequest("newsMethod",
                    header,
                    json,
                    true,
                    BaseNetPortManager.RSAPublicKey).createJSONPostRequest();
            NetworkManager.getInstance().asynSendRequest(request, whatNewsMethod, resultHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
