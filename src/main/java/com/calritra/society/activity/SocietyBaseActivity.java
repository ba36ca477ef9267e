/*
 * Abstract base for the app's pages. On creation it binds views with ButterKnife, styles a loading
 * dialog, installs a no-network mask whose refresh button calls the subclass's reloadData, and
 * starts soft-keyboard tracking only when a subclass opts in. While a page is resumed it keeps a
 * receiver registered for the logout action that sendLoginOutBroadcast sends, and it reports
 * resume and pause to MobclickAgent. It also offers shared dialogs: one- and two-button prompts
 * kept in commonDialog so callers' listeners can dismiss them, an update prompt built only inside
 * a permission callback, a web policy viewer and the privacy consent dialog.
 */
package com.calritra.society.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calritra.society.R;
import com.calritra.society.application.SocietyApplication;
import com.calritra.society.model.BaseConfig;
import com.calritra.society.model.VersionEntity;
import com.calritra.society.utils.LoginOutBroadcastReceiver;
import com.calritra.society.utils.NetworkConnectChanged.NetUtils;
import com.synelio.base.component.timecounter.TimeDownCounter;
import com.synelio.base.manager.NBPIPageManager;
import com.synelio.base.permission.PermissionHelper;
import com.synelio.base.store.AppConfig;
import com.synelio.base.widget.PageBaseActivity;
import com.synelio.loading.RotateImageLoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

import unnamed.AlertDialogBuilder;
import com.synelio.base.utils.ScreenUtils;
import unnamed.SoftKeyboardHelper;
import unnamed.StringUtils;
import unnamed.UpdateManager;

/**
 * Subclasses must implement reloadData, which the no-network refresh button calls once the
 * connection is back.
 */
public abstract class SocietyBaseActivity extends PageBaseActivity {
    /**
     * Created and styled in onCreate, so it is null until super.onCreate has run; it is public so
     * subclasses can reuse the same dialog.
     */
    public RotateImageLoadingDialog loadingDialog;
    /**
     * Holds the dialog built most recently by showConfirmDialog, showTwoButtonDialog or
     * showTwoButtonNonCancelableDialog. Each call replaces it, so a listener that dismisses
     * commonDialog acts on whichever of these was built last. showMessageDialog uses a local
     * dialog and leaves this field alone.
     */
    public AlertDialogBuilder commonDialog;
    protected SoftKeyboardHelper softKeyboardHelper;
    /**
     * A new receiver is created on every onResume and unregistered in onPause, so one is
     * registered only while the page is in the foreground.
     */
    protected LoginOutBroadcastReceiver loginOutReceiver;
    public TimeDownCounter timeDownCounter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        //创建内容加载框
        this.loadingDialog = new RotateImageLoadingDialog(this);
        // Padding of 30 on each side, a dark background, a 10 percent dim behind the dialog and
        // light tip text.
        this.loadingDialog
                .setPadding(30, 30, 30, 30)
                .setBackgroundDrawable(new ColorDrawable(Color.parseColor("#011935")))
                .setDimAmount(0.10f)
                .setInfoTipColor("#F7F7F8");

        //创建网络断开连接的提示界面
        initNoNetView();
        // Keyboard tracking is opt-in. The default shouldListenSoftKeyboard returns false, so only
        // subclasses that override it to return true get onSoftkeyboardChange callbacks.
        if (shouldListenSoftKeyboard() == true) {
            initSoftKeyboardListener();
        }
    }

    @Override
    protected void onInitHead(){
        // Every page header gets wide letter spacing and white title text. The background colour
        // comes from setHeadColor, which subclasses may override.
        getHeadTitle().setLetterSpacing(4.0f);
        getHeadTitle().setTextColor(getResources().getColor(R.color.white));
        setHeadColor();
    }
    protected boolean shouldListenSoftKeyboard() {
        return false;
    }

    /**
     * Remembers the height from the last shown event so the hidden event, which carries no height,
     * can still report it. For example, shown with 800 stores 800; hidden then calls
     * onSoftkeyboardChange(false, null, 800) and resets the value to 0.
     */
    private int keyboardHeight = 0;
    private SoftKeyboardHelper.KeyboardListener softKeyboardListener = new SoftKeyboardHelper.KeyboardListener() {
        @Override
        public void onKeyboardShown(View curInputView, int height) {
            keyboardHeight = height;
            onSoftkeyboardChange(true, curInputView, height);
        }

        @Override
        public void onKeyboardHidden() {
            onSoftkeyboardChange(false, null, keyboardHeight);
            keyboardHeight = 0;
        }
    };

    /**
     * The default does nothing; pages that opt into keyboard tracking override it. On hide,
     * curInputView is null and keyboardHeight is the last height shown.
     */
    @Override
    protected void onSoftkeyboardChange(boolean isKeyboardShown, View curInputView, int keyboardHeight) {

    }

    /**
     * Hides the keyboard for this window through the decor view's token. It does nothing if the
     * input method service is unavailable.
     */
    public void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Each call creates a new helper bound to this activity and the shared listener above.
     */
    public void initSoftKeyboardListener() {
        softKeyboardHelper = new SoftKeyboardHelper();
        softKeyboardHelper.init(this, softKeyboardListener);
    }

    /**
     * 这个方法主要是设置网络断开提示界面的，将界面与点击事件绑定起来。
     */
    public void initNoNetView() {
        // Inflated with no parent and handed to setContentMaskChildView, which shows it as the
        // mask content.
        ViewGroup noNetView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.listen_unnetconnect, null);
        LinearLayout nonetRefrash = (LinearLayout) noNetView.findViewById(R.id.ll_nonet_refrash);
        nonetRefrash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked against the page on top of the page stack, which is not
                // necessarily this one. When offline, the mask stays and a message dialog asks the
                // user to check the network; otherwise the subclass reloads and the mask is
                // hidden.
                if (NetUtils.isNetworkConnected(NBPIPageManager.getInstance().getTopActivity()) == false) {
                    showMessageDialog("请检查网络状态~！");
                } else {
                    reloadData();
                    setContentMaskVisible(false);
                }
            }
        });
        setContentMaskChildView(noNetView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here must stay paired with unregisterReceiver in onPause, because
        // unregistering a receiver that is not registered throws. The action string must match the
        // one sent by sendLoginOutBroadcast.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.calritra.Society.loginout");
        loginOutReceiver = new LoginOutBroadcastReceiver();
        registerReceiver(loginOutReceiver, intentFilter);//将广播注册
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(loginOutReceiver);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called from onInitHead; override it to give a page a different header colour.
     */
    protected void setHeadColor(){
        //设置红色顶部
        getHeadContainer().setBackgroundColor(getResources().getColor(R.color.Title_Red_color));
    }

    /**
     * 单按钮确认弹窗
     */
    public void showConfirmDialog(String str, String confirmText, View.OnClickListener onClickListener) {
        // The prompt text goes into the title and the message is left empty. Touching outside does
        // not close the dialog, so the button is the way out.
        commonDialog = new AlertDialogBuilder(SocietyBaseActivity.this).builder();
        commonDialog.setPositiveButton(confirmText, Color.parseColor("#FF6467"), onClickListener);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog
                .setTitle(str, Color.parseColor("#343434"))
                .setMessage("")
                .setIconVisible(false)
                .show();
    }

    /**
     * 带两个选择框的弹窗，提示内容根据需求改动
     */
    public void showTwoButtonDialog(String str, String cancel, View.OnClickListener cancelClickListener, String confirm, View.OnClickListener confirmClickListener) {
        // Same layout as showConfirmDialog plus a grey cancel button; touching outside closes it.
        commonDialog = new AlertDialogBuilder(SocietyBaseActivity.this).builder();
        commonDialog.setPositiveButton(confirm, Color.parseColor("#FF6467"), confirmClickListener);
        commonDialog.setNegativeButton(cancel, Color.parseColor("#CACACA"), cancelClickListener);

        commonDialog.setCanceledOnTouchOutside(true);
        commonDialog
                .setTitle(str, Color.parseColor("#343434"))
                .setMessage("")
                .setIconVisible(false)
                .show();
    }

    /**
     * 带两个选择框的弹窗，提示内容根据需求改动，不能通过返回键取消
     */
    public void showTwoButtonNonCancelableDialog(String str, String cancel, View.OnClickListener cancelClickListener, String confirm, View.OnClickListener confirmClickListener) {
        // Unlike showTwoButtonDialog, the text is shown as the message rather than the title, and
        // setCancelable(false) stops the back key from closing it.
        commonDialog = new AlertDialogBuilder(SocietyBaseActivity.this).builder();
        commonDialog.setPositiveButton(confirm, Color.parseColor("#FF6467"), confirmClickListener);
        commonDialog.setNegativeButton(cancel, Color.parseColor("#CACACA"), cancelClickListener);

        commonDialog.setCanceledOnTouchOutside(true);
        commonDialog.setCancelable(false);
        commonDialog
                .setMessage(str, Color.parseColor("#343434"))
                .setIconVisible(false)
                .show();
    }

    /**
     * 带两个选择框的确认提示弹窗，确定取消
     * @param str 提示内容
     */
    public void showMessageDialog(String str) {
       // A local dialog lets each button dismiss exactly this instance and leaves commonDialog
       // pointing at any dialog a caller built earlier. Both buttons only close the dialog;
       // neither runs an action.
       final AlertDialogBuilder dialog = new AlertDialogBuilder(SocietyBaseActivity.this).builder();
        dialog.setPositiveButton("确定", Color.parseColor("#FF6467"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", Color.parseColor("#CACACA"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        //点击弹出框其它区域不消失
        dialog.setCanceledOnTouchOutside(false);
        //不能通过按返回键取消
        dialog.setCancelable(false);
        dialog.setMessage(str, Color.parseColor("#343434")).setIconVisible(false).show();
    }

    /**
     * 版本更新弹窗
     *
     * @param versionEntity 版本信息
     * @param forceUpdate   true，强制更新，不可关闭
     *                      false，普通更新，可关闭
     * @param context       用于下载的页面
     */
    public void showUpdateDialog(final VersionEntity versionEntity, Boolean forceUpdate, final Context context) {
        // The dialog is built only inside the callback given to PermissionHelper for the four
        // listed permissions, so nothing appears until that helper runs it.
        PermissionHelper.requestPermission(this,
                Arrays.asList(new String[]{"android.permission.READ_PHONE_STATE",
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.ACCESS_COARSE_LOCATION"}),() -> {
                    // The dialog is shown before its window content is replaced, so the custom
                    // layout goes into the created window.
                    final AlertDialog dialog = new AlertDialog.Builder(this).create();
                    dialog.show();
                    //点击弹出框其它区域不消失
                    dialog.setCancelable(false);
                    final Window window = dialog.getWindow();
                    View view = LayoutInflater.from(this).inflate(R.layout.dialog_versio_update, null);
                    window.setContentView(view);
                    // Fixed size of 300 by 400 dp, converted to pixels for this screen.
                    window.setLayout(ScreenUtils.dp2px(this, 300), ScreenUtils.dp2px(this, 400));
                    window.setBackgroundDrawableResource(R.drawable.rounded_corners_white_without_stroke);

                    TextView mCommitTxt = (TextView) view.findViewById(R.id.commitTxt);
                    TextView versionNbr = (TextView) view.findViewById(R.id.version_content1);
                    TextView versionContent = (TextView) view.findViewById(R.id.version_content2);

                    ImageView closeImge = (ImageView) view.findViewById(R.id.img_close_update);
                    LinearLayout ll_common_update = (LinearLayout) view.findViewById(R.id.ll_common_update);
                    TextView tv_dontupdate = (TextView) view.findViewById(R.id.tv_dontupdate);
                    TextView tv_goupdate = (TextView) view.findViewById(R.id.tv_goupdate);
                    // A forced update shows only the single update button. An optional one shows
                    // the close icon and the skip and update pair instead.
                    if (forceUpdate) {
                        closeImge.setVisibility(View.GONE);
                        ll_common_update.setVisibility(View.GONE);
                        mCommitTxt.setVisibility(View.VISIBLE);
                    } else {
                        closeImge.setVisibility(View.VISIBLE);
                        ll_common_update.setVisibility(View.VISIBLE);
                        mCommitTxt.setVisibility(View.GONE);
                    }
                    versionNbr.setText("V" + versionEntity.getVersionNbr());
                    String mContent = versionEntity.getVersionContent();
                    StringBuffer text = new StringBuffer();
                    // Release notes are '%'-separated items turned into numbered lines. For
                    // example, 'Fix login%Faster start' becomes '1.Fix login' and '2.Faster start'
                    // on separate lines, with no trailing newline. Null content leaves the text
                    // empty.
                    if (mContent != null) {
                        String[] str = mContent.split("%");
                        for (int i = 0; i < str.length; i++) {
                            if (i == (str.length - 1)) {
                                text.append((String.valueOf(i + 1)) + "." + str[i]);
                            } else {
                                text.append((String.valueOf(i + 1)) + "." + str[i] + "\n");
                            }
                        }
                    }

                    // With null content only the leading newline is set.
                    versionContent.setText("\n" + text);

                    mCommitTxt.setText("立即更新");

                    // Skip and close only cancel the dialog; both are hidden when the update is
                    // forced.
                    tv_dontupdate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });

                    closeImge.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    // The optional path asks again for storage permission through context cast to
                    // Activity, so context must be an Activity here. The download starts only in
                    // that callback and only when the app path is non-empty; otherwise a message
                    // dialog reports the failure.
                    tv_goupdate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            PermissionHelper.requestPermission((Activity) context,
                                    Arrays.asList(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}),
                                    () -> {
                                        if (!StringUtils.isEmpty(versionEntity.getAppPath())) {
                                            String path = versionEntity.getAppPath();
                                            UpdateManager.getInstance().downloadApk(context, path);
                                        } else {
                                            showMessageDialog("无法下载应用程序，请稍后重试！");
                                        }
                                    });
                        }
                    });

                    // The forced path downloads at once, with no second permission request beyond
                    // the one made before the dialog was built.
                    mCommitTxt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            if (!StringUtils.isEmpty(versionEntity.getAppPath())) {
                                String path = versionEntity.getAppPath();
                                UpdateManager.getInstance().downloadApk(context, path);
                            } else {
                                showMessageDialog("无法下载应用程序，请稍后重试！");
                            }
                        }
                    });
                });
    }

    /**
     * 服务协议弹窗
     *
     * @param url           协议页面地址
     * @param titleContent  标题
     * @param buttonContent 按钮显示内容
     */
    public void showPolicyDialog(String url, String titleContent, String buttonContent) {
        // Uses the same show-then-replace-content order as the update dialog, sized 300 by 450 dp.
        final AlertDialog policyDialog_service = new AlertDialog.Builder(this).create();
        policyDialog_service.show();
        View mView = LayoutInflater.from(this).inflate(R.layout.opendialog_policy, null);
        final Window window = policyDialog_service.getWindow();
        window.setContentView(mView);

        window.setLayout(ScreenUtils.dp2px(this, 300), ScreenUtils.dp2px(this, 450));
        window.setBackgroundDrawableResource(R.drawable.rounded_corners_white_without_stroke);
        WebView agreementContent_service = (WebView) mView.findViewById(R.id.webView);
        TextView agreementTitle = (TextView) mView.findViewById(R.id.tv_title);
        TextView closeService = (TextView) mView.findViewById(R.id.cancelTxt);

        // A text zoom of 40 draws the page text at 40 percent of normal size inside the small
        // dialog.
        agreementContent_service.getSettings().setTextZoom(40);
        agreementContent_service.loadUrl(url);
        agreementTitle.setText(titleContent);
        closeService.setText(buttonContent);
        // The button text comes from the caller; the button only dismisses the dialog.
        closeService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                policyDialog_service.dismiss();
            }
        });
    }

    /**
     * 隐私协议弹窗
     */
    public void showPrivacyDialog(Activity activity) {
        // Not cancelable, so the user has to press one of the two buttons.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        View mView = LayoutInflater.from(this).inflate(R.layout.dialog_privacyagreement, null);
        Window window = dialog.getWindow();
        window.setContentView(mView);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width is fixed at 310 dp, height wraps the content, and the window is centred; this step
        // is skipped if the window returns no attributes.
        if (layoutParams != null) {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ScreenUtils.dp2px(this, 310);
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
        window.setBackgroundDrawableResource(R.drawable.rounded_corners_white_without_stroke);

        TextView privacyAgreement = (TextView) mView.findViewById(R.id.tv_privacyagreement);
        TextView privacyAgreementBtnSure = (TextView) mView.findViewById(R.id.tv_privacyagreement_btn_sure);
        TextView privacyAgreementBtnCancel = (TextView) mView.findViewById(R.id.tv_privacyagreement_btn_cancel);

        SpannableStringBuilder span = new SpannableStringBuilder();
        // The span offsets below depend on this exact text. Characters 8 to 16 are the first
        // bracketed title including both brackets, 17 and 18 are the joining words, and 19 to 29
        // are the second bracketed title, which ends the 30-character string. Editing the text
        // means recomputing all four setSpan ranges.
        span.append("• 请您仔细阅读《甬工惠用户协议》以及《甬工惠用户隐私协议》");

        // Opens the user agreement in the common web page with the share, comment and collect bar
        // hidden. The page is opened from the activity argument, not from this.
        ClickableSpan clickableSpan = new LinkClickableSpan() {
            @Override
            public void onClick(View widget) {
                //打开用户协议H5界面
                Bundle bundle = new Bundle();
                bundle.putString("originalUrl", "https://service.example/agreement/serviceAgreement.html");
                bundle.putString("titleName", "甬工惠用户协议");
                bundle.putBoolean("shareCommentCollectContainerVisible", false);
                NBPIPageManager.getInstance().openPage(activity, BaseConfig.CommonWebActivity,bundle);
            }
        };

        // 第二个参数与第三个参数表示开始标记的位置和结束标记的位置(左闭右开)
        span.setSpan(clickableSpan, 8, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Same as the first span, but it opens the privacy agreement page.
        ClickableSpan clickableSpan2 = new LinkClickableSpan() {
            @Override
            public void onClick(View widget) {
                //打开用户隐私协议H5界面
                Bundle bundle = new Bundle();
                bundle.putString("originalUrl", "https://service.example/agreement/privacyAgreement.html");
                bundle.putString("titleName", "甬工惠用户隐私协议");
                bundle.putBoolean("shareCommentCollectContainerVisible", false);
                NBPIPageManager.getInstance().openPage(activity, BaseConfig.CommonWebActivity,bundle);
            }
        };
        // 第二个参数与第三个参数表示开始标记的位置和结束标记的位置(左闭右开)
        span.setSpan(clickableSpan2, 19, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Both titles get the same red text. Separate span objects are needed because setting one
        // span object again moves it rather than adding a second range.
        ForegroundColorSpan colorSpanFuWu = new ForegroundColorSpan(Color.parseColor("#ff6467"));
        ForegroundColorSpan colorSpanYingSi = new ForegroundColorSpan(Color.parseColor("#ff6467"));

        span.setSpan(colorSpanFuWu, 8, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(colorSpanYingSi, 19, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the clickable spans.
        privacyAgreement.setMovementMethod(LinkMovementMethod.getInstance());

        privacyAgreement.setText(span);
        privacyAgreementBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting stores false under FirstPrivacyAgreement, which the authorisation page
                // sets back to true on revocation. It then runs the application's deferred
                // initialisation.
                AppConfig.getInstance().setBooleanConfig("FirstPrivacyAgreement", false);
                SocietyApplication.getInstance().initAfterPrivacyAgreed();
                dialog.dismiss();
            }
        });

        privacyAgreementBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining closes the dialog and finishes every open page.
                dialog.dismiss();
                NBPIPageManager.getInstance().finishAllPages();
            }
        });

    }

    //自定义部分文字加点击事件
    public abstract class LinkClickableSpan extends ClickableSpan {

        /**
         * Keeps the theme's link colour but drops the underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            //去除超链接的下划线
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }

    }

    /**
     * 强制下线使用
     */
    public void sendLoginOutBroadcast() {
        // The action must equal the one registered in onResume, so only pages that are currently
        // resumed receive it.
        Intent intent = new Intent("com.calritra.Society.loginout");
        sendBroadcast(intent);
    }

    /**
     * 断网重新加载
     */
    protected abstract void reloadData();
}
