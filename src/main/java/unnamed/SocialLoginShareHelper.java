/*
 * Static entry points for third-party login, sharing and a few display helpers. Each login method
 * starts a QQ, WeChat or Alipay flow and, on success only, posts the user data to the caller's
 * Handler under one of the what codes below. The share methods build a QQ or WeChat share action,
 * some only after a runtime permission grant, and showShareDialog routes taps on a bottom sheet to
 * them. The remaining methods format relative times, show a bind-status label and hash text to
 * hex. Every context passed in is cast to an activity type, so it must be one.
 */
package unnamed;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.calritra.society.activity.SocietyBaseActivity;
import com.calritra.society.model.BaseConfig;
import com.synelio.base.permission.PermissionHelper;
import com.synelio.base.store.AppConfig;
import com.synelio.base.widget.PageBaseActivity;
import com.synelio.loginsharepay.login.ali.AuthResult;
import com.synelio.loginsharepay.login.qq.QQLoginAction;
import com.synelio.loginsharepay.login.weixin.WeiXinLoginAction;
import com.synelio.loginsharepay.share.qq.QQShareAction;
import com.synelio.loginsharepay.share.weixin.WXShareAction;
import com.synelio.scan.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class SocialLoginShareHelper {

    /**
     * Message.what codes that tell the caller's Handler which login produced msg.obj. For QQ and
     * WeChat msg.obj is a JSONObject; for Alipay it is an AuthResult.
     */
    public static int QQ_LOGIN_WHAT = 101;
    public static int WEIXIN_LOGIN_WHAT = 102;
    public static int ALIPAY_LOGIN_WHAT = 103;

    /**
     * Millisecond units used by formatTimeAgo and the millisTo* conversions.
     */
    private static final long MILLIS_IN_SECOND = 1000L;
    private static final long MILLIS_IN_MINUTE = 60000L;
    private static final long MILLIS_IN_HOUR = 3600000L;
    private static final long MILLIS_IN_DAY = 86400000L;
    private static final long MILLIS_IN_WEEK = 604800000L;

    public static void loginWithQQ(View view, Context context, final Handler handler) {
        // The context is cast to PageBaseActivity, so any other kind of Context throws
        // ClassCastException before the login starts.
        QQLoginAction qqLoginAction = new QQLoginAction((PageBaseActivity) context,
                "YOUR_QQ_APP_ID");
        qqLoginAction
                .login((PageBaseActivity) context, new QQLoginAction.QQUserInfoListener() {
                    @Override
                    public void onReceiveQQUserInfo(JSONObject qqUserInfo) {
                        // 接受qq信息，发送登陆消息
                        Message msg = handler.obtainMessage();
                        // Only this success callback posts a message. onError is empty, so a
                        // failed QQ login sends nothing to the handler.
                        msg.what = QQ_LOGIN_WHAT;
                        msg.obj = qqUserInfo;
                        handler.sendMessage(msg);

                    }

                    @Override
                    public void onError(int errorCode, String errorMessage,
                                        String errorContent) {
                    }
                });
    }

    public static void loginWithWeixin(View view, final Context context, final Handler handler) {
        // 申请权限
        PermissionHelper.GrantPermissionListener listener = () -> {
            // This path casts the context to SocietyBaseActivity, unlike the PageBaseActivity cast
            // used by the QQ and Alipay paths.
            WeiXinLoginAction weiXinLoginAction = new WeiXinLoginAction((SocietyBaseActivity) context,
                    "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");

            weiXinLoginAction
                    .login((SocietyBaseActivity) context, new WeiXinLoginAction.WXUserInfoListener() {
                        @Override
                        public void onReceiveWXUserInfo(JSONObject wxUserInfo) {
                            // 发送登陆消息
                            Message msg = handler.obtainMessage();
                            msg.what = WEIXIN_LOGIN_WHAT;
                            msg.obj = wxUserInfo;
                            handler.sendMessage(msg);
                        }
                    });
        };

        List<String> permissions = Arrays.asList(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The WeChat login is created only inside the listener, which runs after PermissionHelper
        // reports these three permissions granted.
        PermissionHelper.requestPermission((SocietyBaseActivity) context,
                permissions, listener);
    }

    public static void loginWithAlipay(View view, final Context context, final Handler handler) {
        // Creates a new helper on every call. Its callback posts the AuthResult on success and
        // does nothing on failure, so the handler only ever hears about successful logins.
        final AlipayAuthHelper authHelper = new AlipayAuthHelper();
        authHelper.startAuth((PageBaseActivity) context, new AlipayAuthHelper.AuthCallback() {
            @Override
            public void onAuthSuccess(AuthResult result) {
                // 发送登陆消息
                Message msg = handler.obtainMessage();
                msg.what = ALIPAY_LOGIN_WHAT;
                msg.obj = result;
                handler.sendMessage(msg);
            }

            @Override
            public void onAuthFailure(String errorMessage) {
            }

        });
    }

    /**
     * Shares a link to a WeChat chat (WXSceneSession) using the launcher icon resource as the
     * thumbnail. The WithImage variant passes the imgSource string instead.
     */
    public static void shareToWeixinSession(String title, String intro, String url, Context context) {
        WXShareAction wxShareAction = new WXShareAction(
                (PageBaseActivity) context, "YOUR_WEIXIN_APP_ID");
        wxShareAction
                .share((PageBaseActivity) context, url, title, intro,
                        SendMessageToWX.Req.WXSceneSession, R.mipmap.ic_launcher);
    }

    public static void shareToWeixinSessionWithImage(String title, String intro, String url, String imgSource,
                                                     Context context) {
        WXShareAction wxShareAction = new WXShareAction(
                (PageBaseActivity) context, "YOUR_WEIXIN_APP_ID");
        wxShareAction.share((PageBaseActivity) context, url, title, intro,
                SendMessageToWX.Req.WXSceneSession, imgSource);
    }

    /**
     * Same as the session share, but targets the WeChat timeline scene.
     */
    public static void shareToWeixinTimeline(String title, String intro, String url, Context context) {
        WXShareAction wxShareAction = new WXShareAction(
                (PageBaseActivity) context, "YOUR_WEIXIN_APP_ID");
        wxShareAction
                .share((PageBaseActivity) context, url, title, intro,
                        SendMessageToWX.Req.WXSceneTimeline, R.mipmap.ic_launcher);
    }

    public static void shareToWeixinTimelineWithImage(String title, String intro, String url, String imgSource,
                                                      Context context) {
        WXShareAction wxShareAction = new WXShareAction(
                (PageBaseActivity) context, "YOUR_WEIXIN_APP_ID");
        wxShareAction.share((PageBaseActivity) context, url, title, intro,
                SendMessageToWX.Req.WXSceneTimeline, imgSource);
    }

    /**
     * QQ sharing first requests external storage read and write permissions. The share action is
     * built only inside onGrantSuccess.
     */
    public static void shareToQQ(final String title, final String intro, final String url, final Context context) {
        PermissionHelper.GrantPermissionListener listener = new PermissionHelper.GrantPermissionListener() {
            @Override
            public void onGrantSuccess() {
                QQShareAction qqShareAction = new QQShareAction(
                        (PageBaseActivity) context, "YOUR_QQ_APP_ID");
                qqShareAction
                        .share((PageBaseActivity) context, title, intro, url, R.mipmap.ic_launcher);
            }
        };

        List<String> permissions = Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        PermissionHelper
                .requestPermission((PageBaseActivity) context, permissions, listener);
    }

    /**
     * Like shareToQQ, but passes imgSource to the QQ share in place of the launcher icon.
     */
    public static void shareToQQWithImage(final String title, final String intro,
                                          final String url, final String imgSource, final Context context) {

        PermissionHelper.GrantPermissionListener listener = new PermissionHelper.GrantPermissionListener() {
            @Override
            public void onGrantSuccess() {
                QQShareAction qqShareAction = new QQShareAction(
                        (PageBaseActivity) context, "YOUR_QQ_APP_ID");
                qqShareAction
                        .share((PageBaseActivity) context, title, intro, url, imgSource);
            }
        };

        List<String> permissions = Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        PermissionHelper
                .requestPermission((PageBaseActivity) context, permissions, listener);
    }

    /**
     * Shows the share bottom sheet. For each target, the img argument decides between the
     * WithImage variant and the icon variant.
     */
    public static void showShareDialog(final String title,
                                       final String intro, final String url, final String img, final Context context) {
        View dialogView = LayoutInflater.from(context).inflate(
                com.calritra.society.R.layout.dialog_shareabout, null);
        final Dialog shareDialog = new Dialog(context, com.calritra.society.R.style.common_dialog);
        shareDialog.setContentView(dialogView);
        shareDialog.show();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each share target uses the image variant when img is non-empty. The cancel
                // button falls through to default, and every click, cancel included, dismisses the
                // dialog after the share call returns.
                switch (v.getId()) {
                    case com.calritra.society.R.id.view_share_weixin:
                        if (!StringUtils.isEmpty(img)) {
                            shareToWeixinSessionWithImage(title, intro, url, img, context);
                        } else {
                            shareToWeixinSession(title, intro, url, context);
                        }
                        break;
                    case com.calritra.society.R.id.view_share_friendcircle:
                        if (!StringUtils.isEmpty(img)) {
                            shareToWeixinTimelineWithImage(title, intro, url, img, context);
                        } else {
                            shareToWeixinTimeline(title, intro, url, context);
                        }
                        break;
                    case com.calritra.society.R.id.view_share_qq:
                        if (!StringUtils.isEmpty(img)) {
                            shareToQQWithImage(title, intro, url, img, context);
                        } else {
                            shareToQQ(title, intro, url, context);
                        }
                        break;
                    default:
                        break;
                }
                shareDialog.dismiss();
            }

        };
        ViewGroup weixinshare = (ViewGroup) dialogView
                .findViewById(com.calritra.society.R.id.view_share_weixin);
        ViewGroup friendcircle = (ViewGroup) dialogView
                .findViewById(com.calritra.society.R.id.view_share_friendcircle);
        ViewGroup qqshare = (ViewGroup) dialogView
                .findViewById(com.calritra.society.R.id.view_share_qq);
        Button sharecancel = (Button) dialogView
                .findViewById(com.calritra.society.R.id.share_cancel_btn);
        sharecancel.setTextColor(context.getResources().getColor(com.calritra.society.R.color.black_text));
        weixinshare.setOnClickListener(listener);
        friendcircle.setOnClickListener(listener);
        qqshare.setOnClickListener(listener);
        sharecancel.setOnClickListener(listener);
        Window dialogWindow = shareDialog.getWindow();
        // Clearing the decor padding, setting MATCH_PARENT width and using bottom gravity makes
        // the dialog span the screen edge to edge at the bottom.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Reads the stored bound flag for 'QQ', 'WEIXIN' or 'ALIPAY'. Any other channel, null
     * included, counts as unbound and shows 未绑定 in red; a bound channel shows 解绑 in grey.
     */
    public static void showBindStatus(String achanel, TextView textview, Context context) {
        boolean isbound = false;
        if ("QQ".equals(achanel)) {
            isbound = AppConfig.getInstance().getBooleanConfig(BaseConfig.QuickyBindQQ);
        } else if ("WEIXIN".equals(achanel)) {
            isbound = AppConfig.getInstance().getBooleanConfig(BaseConfig.QuickyBindWEIXIN);
        } else if ("ALIPAY".equals(achanel)) {
            isbound = AppConfig.getInstance().getBooleanConfig(BaseConfig.QuickyBindALIPAY);
        }

        if (isbound) {
            textview.setText("解绑");
            textview.setTextColor(context.getResources().getColor(com.calritra.society.R.color.grey_text));
        } else {
            textview.setText("未绑定");
            textview.setTextColor(context.getResources().getColor(com.calritra.society.R.color.red_text));
        }
    }

    /**
     * Turns a millisecond epoch string into a Chinese relative-time label. Empty input returns an
     * empty string. Non-numeric input makes Long.parseLong throw NumberFormatException, which is
     * not caught here.
     */
    public static String formatTimeAgo(String etime) {
        String info = "";
        if (StringUtils.isEmpty(etime)) {
            info = "";
            return info;
        }
        long mills = Long.parseLong(etime);
        // A timestamp in the future gives a negative diff, which falls into the under-one-minute
        // case and yields 刚刚.
        long diff = System.currentTimeMillis() - mills;

        if (diff < 1 * MILLIS_IN_MINUTE) {
            millisToSeconds(diff);
            info = "刚刚";
            return info;
        }

        // The buckets are: under 45 minutes, counted in minutes; under 24 hours, in hours; under
        // 48 hours, shown as 昨天; under 30 days, in days; under 48 weeks, in 30-day months;
        // otherwise in 365-day years. Every count uses truncating division.
        if (diff < 45 * MILLIS_IN_MINUTE) {

            long minutes = millisToMinutes(diff);
            if (minutes <= 0) {
                minutes = 1;
            }

            info = minutes + "分钟前";

        } else if (diff < 24 * MILLIS_IN_HOUR) {
            long hours = millisToHours(diff);
            // The clamp matters here. A diff of 50 minutes is 3000 s, which is 50 min, and 50 / 60
            // gives 0 hours, so it is shown as 1小时前.
            if (hours <= 0) {
                hours = 1;
            }
            info = hours + "小时前";
        } else if (diff < 48 * MILLIS_IN_HOUR) {
            info = "昨天";
        } else if (diff < 30 * MILLIS_IN_DAY) {
            // From 48 hours up, the day count is at least 2; for example, 3.5 days gives 3天前.
            long days = millisToDays(diff);
            if (days <= 0) {
                days = 1;
            }
            info = days + "天前";
        } else if (diff < 48 * MILLIS_IN_WEEK) {
            // Months are fixed 30-day blocks; for example, 100 days gives 100 / 30 = 3, shown as
            // 3月前.
            long months = millisToMonths(diff);
            if (months <= 0) {
                months = 1;
            }
            info = months + "月前";
        } else {
            // 48 weeks is 336 days, so diffs from 336 to 364 days give 0 years and are clamped to
            // 1年前.
            long years = millisToYears(diff);
            if (years <= 0) {
                years = 1;
            }
            info = years + "年前";
        }

        return info;
    }

    /**
     * Each conversion divides the result of the previous unit, so every step truncates. For
     * example, 119,999 ms becomes 119 s and then 1 minute.
     */
    private static long millisToSeconds(long millis) {
        return millis / MILLIS_IN_SECOND;
    }

    private static long millisToMinutes(long millis) {
        return millisToSeconds(millis) / 60;
    }

    private static long millisToHours(long millis) {
        return millisToMinutes(millis) / 60;
    }

    private static long millisToDays(long millis) {
        return millisToHours(millis) / 24;
    }

    private static long millisToMonths(long millis) {
        return millisToDays(millis) / 30;
    }

    private static long millisToYears(long millis) {
        return millisToDays(millis) / 365;
    }

    /**
     * Returns the MD5 digest of the text's UTF-8 bytes as lowercase hex: 32 characters for the
     * 16-byte digest. It returns null if hashing or encoding throws. A null text also returns
     * null, because the resulting NullPointerException is caught.
     */
    public static String md5Hex(String text) {
        String result = null;
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(
                    text.getBytes("UTF-8"));
        } catch (Exception e) {
            return result;
        }
        StringBuilder builder = new StringBuilder(digest.length / 2);
        int len = digest.length;
        int i;
        for (i = 0; i < len; ++i) {
            final byte b = digest[i];
            // Integer.toHexString drops leading zeros, so values below 0x10 get a '0' first; for
            // example, 0x0a becomes "0a", keeping two digits per byte. Masking with 0xFF maps
            // negative bytes to 128–255.
            if ((b & 0xFF) < 0x10) {
                builder.append("0");
            }
            builder.append(Integer.toHexString(b & 0xFF));
        }
        result = builder.toString();
        return result;
    }

}
