/*
 * Sends the app's JSON POST calls for verification codes, user info, unread messages, favourites,
 * version checks and system parameters. Each request method fills a JSONObject and builds the
 * header text with getNetHeaderStringValue. JSONPostRequest wraps both together with the shared
 * RSAPublicKey, and NetworkManager sends the result asynchronously. The response goes to the
 * single RequestResultHandler given to the constructor, tagged with the matching CB_ code so that
 * one handler can serve every call. Headers are rebuilt on each call from login state, package
 * version, OS and device model, network state, NFC support and the device id. A failure while
 * building a request is caught and logged, and that request is not sent.
 */
package com.calritra.society.model;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.calritra.society.application.SocietyApplication;
import com.calritra.society.utils.Connectivity;
import com.calritra.society.utils.NetworkConnectChanged.NetUtils;
import com.synelio.base.store.AppConfig;
import com.synelio.network.NetworkManager;
import com.synelio.network.RequestResultHandler;
import com.synelio.network.request.JSONPostRequest;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

import unnamed.DeviceIdHelper;
import unnamed.SocialLoginShareHelper;
import unnamed.StringUtils;

/**
 * 接口请求类
 * <p/>
 *
 */
public class BaseNetPortManager {

    /**
     * Used for package info, network checks and the device id. updateVersion also casts it to
     * Activity, so that call needs an Activity here.
     */
    private Context mContext = null;

    /**
     * Static, so every instance shares it. Each constructor assigns it again, and every request
     * passes it to JSONPostRequest.
     */
    public static String RSAPublicKey;

    /**
     * Receives the result of every request this instance sends. The CB_ code passed with each send
     * tells it which call answered.
     */
    private RequestResultHandler requestResultHandler;

    //获取验证码
    public static final int CB_VERIFICATIONCODE = 100;
    //获取用户信息
    public static final int CB_USERINFO = 101;
    //添加收藏
    public static final int CB_ADDCOLECT = 102;
    //取消收藏
    public static final int CB_DELCOLECT = 103;
    //检查是否升级
    public static final int CB_UPDATEVERSION = 104;
    //查询系统设置开关
    public static final int CB_QUERYSYSPARAM = 105;
    //是否有未读信息
    public static final int CB_HASMASSAGE = 106;

    /**
     * RSAPublicKey is set here, so the key is in place only once at least one instance has been
     * built.
     */
    public BaseNetPortManager(RequestResultHandler handler, Context context) {
        RSAPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDmgUE4AIUJWytazbzEd81KIOptMtEZyBbQcupX3Z9L34n2be5r3J7Eny1qdrfjO4+HgTYcmMLAuJ2+C4ZyoKgtVlMp9PeWRdQvjW1m7IXhqz4fTqg+PEexxCOumeEz5J1q7s39UGhJuubaKGs1VMKIXi3ekQ4XSlPyJJko/87MFQIDAQAB";
        requestResultHandler = handler;
        mContext = context;
    }

    /**
     * 拼接网络请求表头
     */
    public String getNetHeaderStringValue() {
        // Returns the header as JSON text for JSONPostRequest. Serialization is the last step in
        // the try, so any exception drops the whole header and the method returns the empty
        // string; a missing package entry for the version is one such case.
        JSONObject mHeader = null;
        String reulObjectStr = "";
        try {
            mHeader = new JSONObject();
            // Cookie and User-Token are always sent as empty strings.
            mHeader.put("Cookie", "");
            mHeader.put("User-Token", "");

            // App-User holds the stored user name only when the login flag is true and
            // StringUtils.isEmpty reports the name as not empty. In every other case it is empty.
            if (AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE)) {
                mHeader.put("App-User", StringUtils.isEmpty(AppConfig.getInstance().getStringConfig(BaseConfig.UserName)) ? "" : AppConfig.getInstance().getStringConfig(BaseConfig.UserName));
            } else {
                mHeader.put("App-User", "");
            }

            mHeader.put("App-Version", mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
            mHeader.put("App-Platform", "Android/" + Build.VERSION.RELEASE);
            mHeader.put("App-Model", Build.MODEL);
            // Empty when there is no connection, otherwise the network type from Connectivity.
            mHeader.put("App-Network", NetUtils.isNetworkConnected(mContext) == false ? "" : Connectivity.getNetworkType(mContext));

            if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC))
                mHeader.put("App-Nfc", "YES");
            else
                mHeader.put("App-Nfc", "NO");

            // The same id is sent twice: raw as App-Uuid, and passed through md5Hex as App-Imei.
            String deviceId = new DeviceIdHelper(mContext).getDeviceId();
            Log.e("App-Imei", "deviceId = " + deviceId);
            mHeader.put("App-Uuid", deviceId);
            mHeader.put("App-Imei", SocialLoginShareHelper.md5Hex(deviceId));

            reulObjectStr = mHeader.toString();

        } catch (Exception e) {

        }
        return reulObjectStr;
    }

    /**
     * 拼接网络请求表头
     */
    public Map<String, String> getNetHeader() {
        // Returns the same header fields as getNetHeaderStringValue, but as a Map. Error handling
        // differs: a missing package entry only leaves App-Version out while the rest is still
        // filled, and any other exception reaches the caller.
        Map<String, String> mHeader = null;
        mHeader = new HashMap<String, String>();
        mHeader.put("Cookie", "");
        mHeader.put("User-Token", "");
        if (AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE)) {
            mHeader.put("App-User", StringUtils.isEmpty(AppConfig.getInstance().getStringConfig(BaseConfig.UserName)) ? "" : AppConfig.getInstance().getStringConfig(BaseConfig.UserName));
        } else {
            mHeader.put("App-User", "");
        }
        try {
            mHeader.put("App-Version", mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mHeader.put("App-Platform", "Android/" + Build.VERSION.RELEASE);
        mHeader.put("App-Model", Build.MODEL);
        mHeader.put("App-Network", NetUtils.isNetworkConnected(mContext) == false ? "" : Connectivity.getNetworkType(mContext));

        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC))
            mHeader.put("App-Nfc", "YES");
        else
            mHeader.put("App-Nfc", "NO");

        String deviceId = new DeviceIdHelper(mContext).getDeviceId();
        Log.e("App-Imei", "deviceId = " + deviceId);
        mHeader.put("App-Uuid", deviceId);
        mHeader.put("App-Imei", SocialLoginShareHelper.md5Hex(deviceId));
        Log.e("App-Imei", "App-Imei = " + SocialLoginShareHelper.md5Hex(deviceId));

        return mHeader;
    }

    /**
     * 获取验证码
     *
     * @param loginName 登录名
     * @param type      类型
     */
    public void getVerificationCode(String loginName, String type) {
        try {
            JSONObject params = new JSONObject();
            params.put("loginName", loginName);
            params.put("type", type);
            // loginName and type go into the body as given, with no checks.
            Request request = new JSONPostRequest("getCheckCode", getNetHeaderStringValue(), params.toString(), true, RSAPublicKey).createJSONPostRequest();
            NetworkManager.getInstance().asynSendRequest(request, CB_VERIFICATIONCODE, requestResultHandler);
        } catch (Exception e) {
            Log.e("BaseNetPortManager", e.toString());
        }
    }


    /**
     * 获取用户信息
     */
    public void UserInfo() {
        try {
            JSONObject params = new JSONObject();
            // The body is an empty JSONObject, so "{}" is sent and the call relies on the header
            // fields alone.
            Request request = new JSONPostRequest("user/userInfo", getNetHeaderStringValue(), params.toString(), true, RSAPublicKey).createJSONPostRequest();
            NetworkManager.getInstance().asynSendRequest(request, CB_USERINFO, requestResultHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否有新的消息
     */
    public void HasMessage() {
        try {
            JSONObject params = new JSONObject();
            // This call also sends an empty body, "{}".
            Request request = new JSONPostRequest("user/hasNewMsg", getNetHeaderStringValue(), params.toString(), true, RSAPublicKey).createJSONPostRequest();
            NetworkManager.getInstance().asynSendRequest(request, CB_HASMASSAGE, requestResultHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加收藏
     */
    public void addCollect(int articleId) {
        try {
            JSONObject params = new JSONObject();
            // articleId goes in as a JSON number. delCollect builds the same body for its own
            // endpoint.
            params.put("articleId", articleId);
            Request request = new JSONPostRequest("user/collectAdd", getNetHeaderStringValue(), params.toString(), true, RSAPublicKey).createJSONPostRequest();
            NetworkManager.getInstance().asynSendRequest(request, CB_ADDCOLECT, requestResultHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除收藏
     */
    public void delCollect(int articleId) {
        try {
            JSONObject params = new JSONObject();
            params.put("articleId", articleId);
            Request request = new JSONPostRequest("user/collectDelete", getNetHeaderStringValue(), params.toString(), true, RSAPublicKey).createJSONPostRequest();

            NetworkManager.getInstance().asynSendRequest(request, CB_DELCOLECT, requestResultHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查更新
     */
    public void updateVersion() {
        String version;
        try {
            // The version comes from SocietyApplication, reached through the Activity's
            // application. A context that is not an Activity throws ClassCastException, which is
            // caught, so no request goes out.
            version = ((SocietyApplication) ((Activity) mContext).getApplication()).getVersionName();
            JSONObject params = new JSONObject();
            params.put("version", version);
            params.put("platType", "A");//平台：A-Android
            Request request = new JSONPostRequest("versionUpdate", getNetHeaderStringValue(), params.toString(), true, RSAPublicKey).createJSONPostRequest();
            NetworkManager.getInstance().asynSendRequest(request, CB_UPDATEVERSION, requestResultHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据key查询公用系统参数值
     */
    public void querySysParam(String code) {
        try {
            JSONObject params = new JSONObject();
            // code is sent as given, and the answer comes back under CB_QUERYSYSPARAM.
            params.put("code", code);// 系统参数ID
            Request request = new JSONPostRequest("querySysParam", getNetHeaderStringValue(), params.toString(), true, RSAPublicKey).createJSONPostRequest();
            NetworkManager.getInstance().asynSendRequest(request, CB_QUERYSYSPARAM, requestResultHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
