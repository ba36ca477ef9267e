/*
 * Gathers the app's shared constants: integer codes that tell callbacks apart, a file name and
 * external-storage location for a downloaded update package, and many string keys.
 * BaseNetPortManager reads LOGINSTATE and UserName as keys into AppConfig, which shows how the
 * keys work: the string value is what gets stored and looked up, not the field name. Most keys are
 * public static but not final, so assigning one at runtime changes the key for every reader.
 */
package com.calritra.society.model;

import android.os.Environment;

/**
 * 全局配置信息
 *
 */
public class BaseConfig {
    //包名
    public static final String APPLICATION_ID = "com.calritra.society";
    //修改地址回调
    public static final int MODIFY_ADDRESS_CALLBACK = 1;
    //注销成功回调
    public static final int LOGOUT_CALLBACK = 2;

    //更新保存安装包的名称
    public static final String UPDATE_PACKAGE_NAME = "ygh.apk";
    //存储更新包路径
    public static final String STORE_DIR = Environment.getExternalStorageDirectory() + "/com.synelio.society";
    /**
     * STORE_DIR with a trailing slash, so a file name can be appended directly, e.g. STORE_PATH +
     * UPDATE_PACKAGE_NAME gives ".../com.synelio.society/ygh.apk".
     */
    public static final String STORE_PATH = Environment.getExternalStorageDirectory() + "/com.synelio.society/";

    /**
     * Stored-address keys. Unlike the keys further down, these two are final.
     */
    public static final String Address_Info = "addressinfo";

    public static final String Address_REGION_Info = "regioninfo";

    /**
     * 公共存储信息定义
     */
    public static String MainActivity = "main";

    public static String PrimaryEditActivity = "primary_edit";

    public static String MyAppEditActivity = "myapp_edit";

    /**
     * The stored key is "BaseSetting", which does not match the field name.
     */
    public static String SettingActivity = "BaseSetting";

    public static String SafeSettingActivity = "SafeSetting";

    /**
     * Field and value are spelled differently, and lookups use the value "QuickyLogin".
     */
    public static String QucikyLoginActivity = "QuickyLogin";

    public static String AllSearchActivity = "AllSearch";

    public static String LoginActivity = "Login";

    public static String ShareActivity = "Share";

    public static String PersonInfoActivity = "PersonInfo";

    public static String ModifyAddressActivity = "ModifyAddress";

    public static String FeedBackActivity = "FeedBack";

    public static String FeedBackOfMainActivity = "FeedBackOfMain";

    public static String MyFeedDetailActivity = "MyFeedDetail";

    public static String CollectionActivity = "Collection";

    public static String CommonWebActivity = "CommonWeb";

    public static String CertificationActivity = "Certification";

    public static String BindMobileActivity = "BindMobile";

    public static String MessagesActivity = "Messages";

    /**
     * The value is "MessagesDetail", plural, unlike the field name.
     */
    public static String MessageDetailActivity = "MessagesDetail";

    public static String ScanActivity = "Scan";

    public static String AboutUsActivity = "AboutUs";

    public static String UserPrivacyPolicyManageActivity = "UserPrivacyPolicy";

    public static String ScanCodeActivity = "ScanCode";

    public static String LeaveMessageActivity = "LeaveMessage";

    public static String ServiceNetLocationActivity = "ServiceNetLocation";

    public static String PushInformationActivity = "PushInformation";

    public static String AuthPageActivity = "AuthPage";

    public static String NewOpenWebActivity = "NewOpenWeb";

    public static String FirstOpen = "FirstOpen";

    public static String QuickyBindQQ = "QuickyBindQQ";

    public static String QuickyBindWEIXIN = "QuickyBindWEIXIN";

    public static String QuickyBindALIPAY = "QuickyBindALIPAY";

    public static String DeviceId = "DeviceId";

    public static String uDeviceToken = "uDeviceToken";

    /**
     * BaseNetPortManager reads this key when the login flag is set and sends its value as the
     * App-User header. When the stored value is empty, it sends an empty string instead.
     */
    public static String UserName = "userName";//对外显示的账号

    public static String UserId = "userId";

    public static String UserType = "userType"; //用户类型

    public static String ProductId = "productid";

    public static String company = "company";

    public static String loginName = "loginName";

    public static String realName = "realName";

    public static String idCardNum = "idCardNum";

    public static String address = "address";

    public static String region = "region";

    public static String wyCardNum = "wyCardNum";

    public static String userlabel = "userlabel";//用户标签

    /**
     * Read as a boolean through AppConfig.getBooleanConfig. While it is false, every request
     * header carries an empty App-User.
     */
    public static String LOGINSTATE = "LoginState";

    public static String token = "Token";

    public static String NearlybySearch = "NearlybySearch";

    /**
     * The value is spelled "AdvertsingPage", so a lookup typed from the field name would miss it.
     */
    public static String AdvertisingPage = "AdvertsingPage";

    public static String ListLoginAccount = "ListLoginAccount";

    public static String myCardbag = "myCardbag";//我的卡包

    public static String myOrder = "myOrder";//我的订单

    public static String puhui = "puhui";//普惠

    public static String myActivity = "myActivity";//我的活动

    /**
     * The value is "myClasses", plural, although the field is myClass.
     */
    public static String myClass = "myClasses";//我的课程

    public static String myWallet = "myWallet";//我的钱包

    public static String myCoupon = "myCoupon";//我的优惠券

    public static String jifen = "jifen";//积分


}
