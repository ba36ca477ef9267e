/*
 * Wraps Umeng push setup in a lazily created singleton. init must run first: it configures the
 * SDK, creates the PushAgent, applies the optional resource package and foreground flag, and
 * starts registration. The registration callback sets initSuccessed and forwards the token or
 * error to the listener. The handler, tag and alias methods all delegate to the stored pushAgent,
 * which is null until init runs. Xiaomi and Meizu registration are separate calls that take their
 * own vendor credentials.
 */
package com.synelio.umengpush;

import android.content.Context;
import android.text.TextUtils;

import com.synelio.base.utils.LogUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.tag.TagManager;

import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class UMengPushManager {
    private final static String TAG = UMengPushManager.class.getSimpleName();
    private PushAgent pushAgent;
    /**
     * Set to true only in the registration success callback and never reset; it gates
     * registerAppStart.
     */
    private boolean initSuccessed = false;
    public interface UMengPushRegisterListener{
        void onRegisterSuccess(String deviceToken);
        void onRegisterFail(String code, String message);
    }
    private UMengPushManager(){}
    public PushAgent getPushAgent(){
        return pushAgent;
    }
    // 单例实现
    static class UMengPushManagerInnerHolder {
        /**
         * The JVM initialises the holder class on the first getInstance call, so the instance is
         * created once, on demand, without explicit locking.
         */
        private static UMengPushManager instance = new UMengPushManager();

        private UMengPushManagerInnerHolder(){}
    }
    public static UMengPushManager getInstance() {
        return UMengPushManagerInnerHolder.instance;
    }
    /**
     * 初始化并注册推送
     * @param context
     * @param commonParamUPushAppKey
     * @param commonParamUPushMessageSecret
     * @param commonParamUPushChannel
     * @param pushResourcePackageName
     * @param showNotificationOnForeground
     * @param listener
     */
    public void init(Context context, String commonParamUPushAppKey,
            String commonParamUPushMessageSecret, String commonParamUPushChannel, String pushResourcePackageName,
                     Boolean showNotificationOnForeground, final UMengPushRegisterListener listener) {
        // The SDK takes app key, channel, device type, then secret, which is a different order
        // from this method's parameters.
        UMConfigure.init(context, commonParamUPushAppKey,commonParamUPushChannel,UMConfigure.DEVICE_TYPE_PHONE,commonParamUPushMessageSecret);
        pushAgent = PushAgent.getInstance(context);
        // A null or empty package name leaves the SDK default in place.
        if(!TextUtils.isEmpty(pushResourcePackageName)){
            pushAgent.setResourcePackageName(pushResourcePackageName);
        }
        // Null keeps the SDK default; a non-null value is unboxed and applied.
        if(showNotificationOnForeground != null) {
            pushAgent.setNotificationOnForeground(showNotificationOnForeground);
        }
        // initSuccessed turns true only when onSuccess runs, so registerAppStart does nothing
        // until then.
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LogUtils.d(TAG, "友盟Push注册成功:" + deviceToken);
                initSuccessed = true;
                if (listener != null) {
                    listener.onRegisterSuccess(deviceToken);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                // Failure leaves initSuccessed false; the code and message go only to the
                // listener, not to the log.
                LogUtils.d(TAG, "友盟Push注册失败");
                if (listener != null) {
                    listener.onRegisterFail(code,message);
                }
            }
        });
    }

    private boolean checkInit(){
        return this.initSuccessed;
    }
	/**
	 * Gets the agent from the given context instead of the stored field, and only after
	 * registration has succeeded.
	 */
	public void registerAppStart(Context context) {
	    if(this.checkInit()) {
	        PushAgent.getInstance(context).onAppStart();
        }
    }
    public void setNotificationClickHandler(UmengNotificationClickHandler umengNotificationClickHandler){
        pushAgent.setNotificationClickHandler(umengNotificationClickHandler);
    }
    public void setDisplayNotificationNumber(int displayNotificationNumber){
        pushAgent.setDisplayNotificationNumber(displayNotificationNumber);
    }
    public void setMessageHandler(UmengMessageHandler messageHandler){
        pushAgent.setMessageHandler(messageHandler);
    }
    /**
     * Tags are passed to the tag manager as one array; the result arrives through tCallBack.
     */
    public void addTags(TagManager.TCallBack tCallBack, String...tags){
        pushAgent.getTagManager().addTags(tCallBack,tags);
    }
    public void deleteTags(TagManager.TCallBack tCallBack, String...tags){
        pushAgent.getTagManager().deleteTags(tCallBack,tags);
    }
    public void getTags(TagManager.TagListCallBack tFilter){
        pushAgent.getTagManager().getTags(tFilter);
    }
    public void addAlias(String alias,String type, UTrack.ICallBack callback){
        pushAgent.addAlias(alias, type,callback);
    }
    public void setAlias(String alias,String type, UTrack.ICallBack callback){
        pushAgent.setAlias(alias, type, callback);
    }
    public void deleteAlias(String alias,String type, UTrack.ICallBack callback){
        pushAgent.deleteAlias(alias, type,callback);
    }
    /**
     * 初始化小米推送
     * @param applicationContext
     */
    public void initXiaoMIPush(Context applicationContext,String appId,String appkey){
        // Registers directly with the vendor SDK and reads no state from this manager.
        MiPushRegistar.register(applicationContext, appId , appkey);
    }
    /**
     * 初始化魅族推送
     * @param applicationContext
     */
    public void initMeizuPush(Context applicationContext,String appId,String appKey){
        // Registers directly with the vendor SDK, like the Xiaomi call, and reads no state from
        // this manager.
        MeizuRegister.register(applicationContext, appId , appKey);
    }
}
