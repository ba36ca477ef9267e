/*
 * Lets a hosted web page use native features: photos from the camera or album returned as Base64,
 * answers to file inputs, fullscreen video, the user's identity and token, location and an app
 * auth code. A page call arrives through a named bridge handler or the "android"
 * JavascriptInterface. Picker handlers first set the mode flags, target size and pendingCallback,
 * then open the action sheet. The result comes back through onActivityResult (camera) or
 * galleryHandler (album), is scaled for the chosen mode and goes out through pendingCallback. File
 * inputs park their callback in fileUploadCallback until onActivityResult or clearFileCallbacks
 * answers it exactly once.
 */
package com.calritra.society.fragment.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.calritra.society.activity.CommonWebActivity;
import com.calritra.society.activity.SocietyBaseActivity;
import com.calritra.society.model.BaseConfig;
import com.calritra.society.model.BaseNetPortManager;
import com.calritra.society.widget.ActionSheetDialog;
import com.synelio.album.callback.GalleryHandler;
import com.synelio.base.manager.NBPIPageManager;
import com.synelio.base.permission.PermissionHelper;
import com.synelio.base.store.AppConfig;
import com.synelio.base.utils.ImageUtils;
import com.synelio.base.utils.ScreenUtils;
import com.synelio.base.widget.PageBaseActivity;
import com.synelio.network.NetworkManager;
import com.synelio.network.NetworkManagerConfig;
import com.synelio.network.RequestResult;
import com.synelio.network.RequestResultException;
import com.synelio.network.RequestResultHandler;
import com.synelio.network.request.JSONPostRequest;
import com.synelio.plugin.callbackinterface.CallBackFunction;
import com.synelio.web.jsbridge.BridgeHandler;
import com.synelio.web.jsbridge.BridgeWebViewClient;
import com.synelio.web.webview.NBPIBaseWebViewFragment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlertDialogBuilder;
import unnamed.BitmapUtils;
import unnamed.CommonWebViewClient;
import unnamed.DeviceIdHelper;
import unnamed.FileChooserHelper;
import unnamed.LocationHelper;
import unnamed.SocialLoginShareHelper;
import unnamed.UriPathResolver;

public class WebViewCommonFragment extends NBPIBaseWebViewFragment {

    @Override protected boolean isCustomedWebViewClient() {
        return true;
    }

    /**
     * Returns false here, yet initRegisterHandler still puts its own WebChromeClient on the view
     * directly.
     */
    @Override protected boolean isCustomedWebChromeClient() {
        return false;
    }

    /**
     * Static, so it is shared by every instance. It holds the page's pending file-input callback
     * from onShowFileChooser until a result or a refusal answers it. It is reset to null after
     * each answer, so a chooser gets one reply only.
     */
    public static ValueCallback fileUploadCallback;

    @Override protected BridgeWebViewClient createCustomedWebViewClient() {
        // The host activity is cast to PageBaseActivity, so this fragment must sit in one.
        return new CommonWebViewClient(webView, (PageBaseActivity) getActivity());
    }

    private BaseNetPortManager netPortManager;
    /**
     * The camera writes the full-size photo to this fixed path, so each new photo overwrites the
     * last. It is set in onCreate and read back in onActivityResult.
     */
    private File photoFile = null;
    private File cropFile = null;
    private ValueCallback uploadCallback;
    /**
     * The bridge callback of the most recent picker request. A new request replaces it, and both
     * camera and album results are sent through it.
     */
    private CallBackFunction pendingCallback;
    /**
     * Together with useSizedPicker this picks the processing. New means scale to 3024x4032 with a
     * 2 to 4 MB window. Sized means scale to targetWidth x targetHeight. Neither means 1000x1000.
     * Every picker handler sets both flags, so a previous request's mode never carries over.
     */
    private boolean useNewPicker = false;
    private boolean useSizedPicker = false;
    /**
     * Request codes tell results apart in onActivityResult; only the file chooser and camera codes
     * are handled there.
     */
    private int requestCodeFileChooser = 12;
    private int requestCodeCamera = 9;
    private int requestCodeAlbum = 8;
    AlertDialogBuilder alertDialog;
    Bitmap bitmap = null;
    private int requestCodeGallery = 7;
    private final int pageType = 1;
    /**
     * Parsed from the data of the "choosePicnew1" handler and used only while useSizedPicker is
     * true.
     */
    private int targetWidth;
    private int targetHeight;
    public static String photoDirectory =
            Environment.getExternalStorageDirectory().getPath() + "/com.synelio.society/";
    public static String placeholder = "";
    public static String headImageName = "head.jpg";
    /**
     * The last auth code received. A response that is not a success leaves it unchanged, so
     * setCode is then sent the previous value.
     */
    private String code = "";
    public String userCode = "";
    private int resultCount = 0, retryCount = 0;

    /**
     * 授权码请求的结果处理对象
     */
    private RequestResultHandler resultHandler = new RequestResultHandler() {

        // what == 1 matches the request id passed to asynSendRequest in requestAppAuthCode. The
        // body is read as one JSON object, and its commonMsg.resultCode decides whether code is
        // replaced.
        @Override public void handleResultMessage(RequestResult msg) {
            try {
                // 获取授权码请求的返回结果
                if (1 == msg.what) {
                    // A missing key or a body that is not JSON throws here or below. The catch
                    // then swallows it, and the page gets no setCode call for that request.
                    String result = msg.responseBody.string();
                    JSONObject response = new JSONObject(result);

                    JSONObject statusObject = response.getJSONObject("commonMsg");
                    String resultCode = statusObject
                            .getString("resultCode");

                    // 正常返回
                    if ("000000".equals(resultCode)) {
                        code = response.getString("code");
                    }
                    // evaluateJavascript must run on the UI thread, so it is posted there because
                    // the network callback may arrive elsewhere. The script's return value is
                    // ignored.
                    getActivity().runOnUiThread(
                            () -> getWebView().evaluateJavascript("setCode('" + code + "')", value -> {

                            }));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only printed: on a failed request the page gets no setCode call.
        @Override public void handleException(RequestResultException err) {
            System.out.println(err);
        }
    };

    public class AndroidJsInterface {
        private Activity activity;

        public AndroidJsInterface(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface public void getCode(String info) {
            // info must be a JSON string with clientId and token. The auth code comes back later,
            // through resultHandler, as a setCode script call.
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(info);
            String clientID = jsonObject.getString("clientId");
            String token = jsonObject.getString("token");
            requestAppAuthCode(token, clientID);
        }

        @JavascriptInterface public void closeTheView() {
            // Ends the host activity, the same effect as the "closeTheView" bridge handler.
            getActivity().finish();
        }
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placed in external storage so the camera app can write to it through the FileProvider
        // Uri made in takePhoto.
        photoFile = new File(Environment.getExternalStorageDirectory() + File.separator + "takePhotoFile.png");
    }

    @Override public void onResume() {
        super.onResume();
        // Runs on every resume and re-adds the interface under the same name. netPortManager is
        // also rebuilt here, and requestAppAuthCode reads its header, so getCode depends on a
        // prior resume.
        getWebView().addJavascriptInterface(new AndroidJsInterface(getActivity()), "android");
        netPortManager = new BaseNetPortManager(resultHandler, getActivity());
    }

    /**
     * 注册handler处理
     */
    @Override protected void initRegisterHandler() {
        // Wide viewport with overview mode makes pages lay out at their own width and then zoom
        // out to fit the screen.
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        // The ";Societyi" suffix lets pages tell they are running inside this app.
        String agentStr = webSettings.getUserAgentString() + ";Societyi";
        webSettings.setUserAgentString(agentStr);
        // Handles fullscreen video and file inputs. The page's other chrome events keep
        // WebChromeClient's default behaviour.
        webView.setWebChromeClient(new WebChromeClient() {
            private CustomViewCallback customViewCallback;

            // Fullscreen video switches to landscape with the window fullscreen, hides the web
            // view, title area and status bar, and moves the video view into flVideoContainer. The
            // host must be a SocietyBaseActivity for these casts.
            @Override public void onShowCustomView(View view, CustomViewCallback callback) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                webView.setVisibility(View.GONE);
                ((SocietyBaseActivity) getActivity()).getHeadContainerButtonTitleArea()
                        .setVisibility(View.GONE);
                ((SocietyBaseActivity) getActivity()).getStatusBar().setVisibility(View.GONE);
                flVideoContainer.setVisibility(View.VISIBLE);
                flVideoContainer.addView(view);
                customViewCallback = callback;
                super.onShowCustomView(view, callback);
            }

            @Override public void onHideCustomView() {
                // Undoes every step of onShowCustomView and returns to portrait. It also empties
                // the container so the next video starts from a clean container.
                if (flVideoContainer != null) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ((SocietyBaseActivity) getActivity()).getHeadContainerButtonTitleArea()
                            .setVisibility(View.VISIBLE);
                    ((SocietyBaseActivity) getActivity()).getStatusBar()
                            .setVisibility(View.VISIBLE);
                    webView.setVisibility(View.VISIBLE);
                    flVideoContainer.setVisibility(View.GONE);
                    flVideoContainer.removeAllViews();
                    super.onHideCustomView();
                }
            }

            // For Android >= 5.0
            @Override public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // FileChooserHelper gets the first chance at the request. If it declines, the
                // generic chooser is opened. Both branches return true, which promises WebView
                // that filePathCallback will be answered.
                if (FileChooserHelper.getInstance()
                        .handleFileChooser(view, filePathCallback, getActivity(),
                                fileChooserParams)) {
                    return true;
                } else {

                    fileUploadCallback = filePathCallback;
                    WebViewCommonFragment.this.openFileChooser();
                    return true;
                }
            }
        });
        // Bridge handlers are looked up by name. The page calls one with a data string and gets
        // replies through the CallBackFunction passed in.
        webView.registerHandler("closeTheView", new BridgeHandler() {

            @Override public void handler(String data, CallBackFunction function) {
                getActivity().finish();
            }
        });

        webView.registerHandler("choosePic", new BridgeHandler() {

            @Override public void handler(String data, CallBackFunction function) {
                // Plain picker: the chosen image is scaled to 1000x1000 before it is returned.
                useNewPicker = false;
                useSizedPicker = false;
                pendingCallback = function;
                showPhotoPicker();
            }
        });

        webView.registerHandler("choosePicnew", new BridgeHandler() {

            @Override public void handler(String data, CallBackFunction function) {
                // New picker: the image is scaled to 3024x4032 and must stay within the size
                // window checked in onActivityResult and galleryHandler.
                useNewPicker = true;
                useSizedPicker = false;
                pendingCallback = function;
                showPhotoPicker();
            }
        });

        webView.registerHandler("choosePicnew1", new BridgeHandler() {

            @Override public void handler(String data, CallBackFunction function) {
                // data must be "width;height". For example "600;800" gives targetWidth 600 and
                // targetHeight 800. A missing or non-numeric part throws before any flag or
                // callback is set.
                String[] arr = data.split(";");
                targetWidth = Integer.parseInt(arr[0]);
                targetHeight = Integer.parseInt(arr[1]);
                useSizedPicker = true;
                useNewPicker = false;
                pendingCallback = function;
                showPhotoPicker();
            }
        });

        // 处理HTML5页面中提醒登录的需求
        webView.registerHandler("JSLoginAlert", new BridgeHandler() {

            // The host must be a CommonWebActivity. "取消" only dismisses the dialog. "去登录" opens
            // LoginActivity with this fragment as the opener, then dismisses the dialog.
            @Override public void handler(String data, CallBackFunction function) {
                ((CommonWebActivity) getActivity())
                        .showTwoButtonDialog("请先进行登录", "取消", new View.OnClickListener() {

                            @Override public void onClick(View v) {
                                ((CommonWebActivity) getActivity()).commonDialog.dismiss();
                            }
                        }, "去登录", new View.OnClickListener() {

                            @Override public void onClick(View v) {
                                // 打开用户登录界面
                                NBPIPageManager.getInstance()
                                        .openPage(getActivity(), WebViewCommonFragment.this,
                                                BaseConfig.LoginActivity, null);
                                ((CommonWebActivity) getActivity()).commonDialog.dismiss();
                            }

                        });
            }
        });

        webView.registerHandler("saveDataWithKey", new BridgeHandler() {

            @Override public void handler(String data, CallBackFunction function) {
                System.out.println(data);
                function.onCallBack("xxxxxxx");
            }
        });

        //获取用户信息
        webView.registerHandler("getUserInfo", new BridgeHandler() {

            @Override public void handler(String data, CallBackFunction function) {
                // Gated to the server's own pages. Elsewhere the handler returns without calling
                // function, so the page's callback is never answered. Names come from AppConfig.
                if (!isServerPage()) {
                    return;
                }
                com.alibaba.fastjson.JSONObject userInfo = new com.alibaba.fastjson.JSONObject();
                userInfo.put("idCardNum",
                        AppConfig.getInstance().getStringConfig(BaseConfig.idCardNum));
                userInfo
                        .put("realName", AppConfig.getInstance().getStringConfig(BaseConfig.realName));
                userInfo.put("loginName",
                        AppConfig.getInstance().getStringConfig(BaseConfig.UserName));
                function.onCallBack(userInfo.toString());
            }
        });

        //隐藏分享按钮
        webView.registerHandler("GoneButtonItem", new BridgeHandler() {

            @Override public void handler(String data, CallBackFunction function) {
                // A class equality test, so a subclass of CommonWebActivity on top does not match
                // and the share bar stays.
                if (NBPIPageManager.getInstance().getTopActivity().getClass()
                        == CommonWebActivity.class) {
                    ((CommonWebActivity) getActivity()).hideShareBar();
                }

            }
        });

        //获取token
        webView.registerHandler("setAuthorization", new BridgeHandler() {

            @Override public void handler(String data, CallBackFunction function) {
                // Replies with JSON holding the stored token under "Authorization" and, under
                // "App-Imei", the MD5 hex digest of the device id rather than the raw id. Other
                // pages get no reply.
                if (!isServerPage()) {
                    return;
                }
                DeviceIdHelper mDeviceIdHelper = new DeviceIdHelper(getActivity());
                String imei = mDeviceIdHelper.getDeviceId();
                String token = AppConfig.getInstance().getStringConfig(BaseConfig.token);
                String deviceToken = SocialLoginShareHelper.md5Hex(imei);
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                jsonObject.put("Authorization", token);
                jsonObject.put("App-Imei", deviceToken);
                function.onCallBack(jsonObject.toString());
            }
        });

        //获取定位信息
        webView.registerHandler("getLocation", new BridgeHandler() {

            @Override public void handler(String data, CallBackFunction function) {
                // Without a callback there is nobody to answer, so no location is requested. The
                // reply carries longitude as lngLocation and latitude as latLocation.
                if (function != null) {
                    LocationHelper
                            .requestLocation(new LocationHelper.LocationCallback() {

                                @Override public void onLocationResult(AMapLocation location) {
                                    try {
                                        JSONObject locationJsonObject = new JSONObject();
                                        locationJsonObject
                                                .put("lngLocation", location.getLongitude());
                                        locationJsonObject
                                                .put("latLocation", location.getLatitude());
                                        function.onCallBack(locationJsonObject.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * True while the page shown is one of the app server's own (same scheme, host and port): only
     * those get the user's token and identity from the bridge.
     */
    private boolean isServerPage() {
        // Compares the current history entry with the scheme and encoded authority of the API
        // prefix. The trailing "/" keeps a host that merely begins with the server's host name
        // from matching. With no current entry the result is false.
        WebHistoryItem page = webView.copyBackForwardList().getCurrentItem();
        Uri server = Uri.parse(NetworkManagerConfig.requestApiPrefix);
        return page != null && page.getUrl().startsWith(server.getScheme() + "://" + server.getEncodedAuthority() + "/");
    }

    private void openFileChooser() {
        // Storage permissions come first. On grant, an any-type openable GET_CONTENT intent is
        // wrapped in a chooser, and its result returns to onActivityResult under
        // requestCodeFileChooser.
        PermissionHelper.requestPermission(getActivity(), Arrays
                        .asList(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE),
                new PermissionHelper.GrantPermissionListener() {

                    @Override public void onGrantSuccess() {
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("*/*");
                        Intent fileChooserIntent = new Intent(Intent.ACTION_CHOOSER);
                        fileChooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
                        fileChooserIntent.putExtra(Intent.EXTRA_INTENT, i);
                        startActivityForResult(fileChooserIntent, requestCodeFileChooser);
                    }

                    // refused: the page's file input is answered with nothing, so it opens again
                    @Override public void onGrantRefused() {
                        clearFileCallbacks();
                    }
                });
    }

    /**
     * Sends token, clientId and the stored userId with netPortManager's header and the RSA public
     * key. Request id 1 routes the reply to the what == 1 branch of resultHandler. Any exception,
     * including netPortManager still being null, is only printed.
     */
    private void requestAppAuthCode(String token, String clientID) {
        try {
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("clientId", clientID);
            jsonObject.put("userId", AppConfig.getInstance().getStringConfig("userId"));

            Request req = new JSONPostRequest("/oauth/appAuthCode",
                    netPortManager.getNetHeaderStringValue(), jsonObject.toString(), true, BaseNetPortManager.RSAPublicKey)
                    .createJSONPostRequest();
            NetworkManager.getInstance()
                    .asynSendRequest(req, 1, resultHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-cancelable sheet with a camera item and an album item. The camera result arrives in
     * onActivityResult. The album page is opened with maxCount 1 and galleryHandler, which
     * receives its picks.
     */
    private void showPhotoPicker() {
        ActionSheetDialog actionSheetDialog =
                new ActionSheetDialog(getActivity()).build().addSheetItem("拍照",
                        ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override public void onItemClick(int which) {
                                try {
                                    String sdcardState = Environment.getExternalStorageState();
                                    // With external storage not mounted, nothing opens and
                                    // pendingCallback is never answered.
                                    if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
                                        takePhoto(requestCodeCamera);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override public void onItemClick(int which) {
                                PermissionHelper.requestPermission(getActivity(), Arrays
                                        .asList(Manifest.permission.CAMERA,
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                        new PermissionHelper.GrantPermissionListener() {

                                            @Override public void onGrantSuccess() {
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("maxCount", 1);
                                                bundle.putParcelable("galleryHandler",
                                                        galleryHandler);
                                                NBPIPageManager.getInstance()
                                                        .openPage(getActivity(), "NBPI_album", bundle);
                                            }
                                        });

                            }
                        }).setCancelable(false).setCanceledOnTouchOutside(false);
        actionSheetDialog.show();
        actionSheetDialog.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                    uploadCallback = null;
                }
            }
        });
    }

    /**
     * Public and takes any request code, but onActivityResult only processes requestCodeCamera.
     * The file must exist before its FileProvider Uri (authority packageName + ".fileProvider") is
     * handed to the camera as EXTRA_OUTPUT. A failure to create it is only printed.
     */
    public void takePhoto(int requestCode) {
        PermissionHelper.requestPermission(getActivity(), Arrays
                        .asList(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE),
                new PermissionHelper.GrantPermissionListener() {

                    @Override public void onGrantSuccess() {
                        // The photo's file is made once storage may be written.
                        try {
                            if (!photoFile.exists()) {
                                photoFile.createNewFile();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        Uri imageUri = BitmapUtils
                                .getUriForFile(getActivity(),
                                        getActivity().getPackageName() + ".fileProvider", photoFile);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent, requestCode);
                    }
                });
    }

    @Override public void onDestroy() {
        if (webView != null) {
            // Destroying the WebView before super.onDestroy stops its page work before the
            // fragment itself is torn down.
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * 选择图片返回
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == requestCodeCamera) {
            if (resultCode == Activity.RESULT_OK) { // 拍照后取消，不走入IF内
                bitmap = null;
                // The camera returns no data through intent because EXTRA_OUTPUT was set, so the
                // same FileProvider Uri is rebuilt to decode photoFile.
                Uri imageUri = BitmapUtils.getUriForFile(getActivity(),
                        getActivity().getPackageName() + ".fileProvider", photoFile);
                Bitmap tmpImg = BitmapUtils.decodeBitmapFromUri(getActivity(), imageUri);
                // After scaling to 3024x4032, the size in KB decides the outcome. Under 2048 shows
                // an alert and sends nothing. From 2048 up to 4095 sends at once. Otherwise the
                // image is compressed toward 4096 KB on a new thread. For example, 3000 KB is sent
                // directly, while 5000 KB goes through compression first.
                if (useNewPicker) {
                    bitmap = BitmapUtils
                            .scaleBitmap(tmpImg, 3024, 4032);
                    int mSize = BitmapUtils.getBitmapSizeKb(bitmap);
                    int min = 2 * 1024;
                    if (mSize < min) {
                        showAlertDialog("上传图片不能小于2M", "确认", new View.OnClickListener() {

                            @Override public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                    } else {
                        int max = 4 * 1024;
                        if (mSize < max) {
                            String str = ImageUtils.bitmapToBase64(bitmap);
                            pendingCallback.onCallBack(str);
                        } else {
                            new Thread(new Runnable() {

                                @Override public void run() {
                                    bitmap = BitmapUtils
                                            .compressToSize(Bitmap.CompressFormat.PNG, bitmap,
                                                    4 * 1024L);
                                    String str = ImageUtils.bitmapToBase64(bitmap);
                                    pendingCallback.onCallBack(str);
                                }
                            }).start();
                        }
                    }
                } else if (useSizedPicker) {
                    ScreenUtils.getScreentSize(getActivity());
                    bitmap = BitmapUtils
                            .scaleBitmap(tmpImg, targetWidth, targetHeight);
                    String str = ImageUtils.bitmapToBase64(bitmap);
                    pendingCallback.onCallBack(str);
                } else {
                    ScreenUtils.getScreentSize(getActivity());
                    bitmap = BitmapUtils
                            .scaleBitmap(tmpImg, 1000, 1000);
                    String str = ImageUtils.bitmapToBase64(bitmap);
                    pendingCallback.onCallBack(str);
                }
            }
        } else if (requestCode == requestCodeFileChooser) {
            // A result counts only with RESULT_OK and a non-null intent carrying data. Cancelling
            // the chooser falls through to clearFileCallbacks.
            Uri result = null;
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }
            if (result != null) {
                // When the Uri resolves to an existing local file, the page gets a file Uri for
                // it; otherwise the original content Uri is kept.
                String filePath = UriPathResolver.getPath(getActivity(), intent);
                if (!TextUtils.isEmpty(filePath)) {
                    File selectedFile = new File(filePath);
                    if (selectedFile.exists() && selectedFile.isFile()) {
                        // convert local file to Uri to upload to web server
                        result = Uri.fromFile(selectedFile);
                    }
                }
                // an item with no local file behind it (a cloud or documents provider) goes as its
                // own content Uri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // From Lollipop on, WebView expects an array of Uris in the callback; before
                    // that it expects a single Uri.
                    if (fileUploadCallback != null && result != null) {
                        fileUploadCallback.onReceiveValue(new Uri[] { result });
                        fileUploadCallback = null;
                        return;
                    }
                } else {
                    if (fileUploadCallback != null && result != null) {
                        fileUploadCallback.onReceiveValue(result);
                        fileUploadCallback = null;
                        return;
                    }
                }
            }
            // empty result
            clearFileCallbacks();
        }
    }

    /**
     * Answering with null tells WebView the input got no file, and the field is cleared so later
     * results cannot answer it again.
     */
    private void clearFileCallbacks() {
        if (fileUploadCallback != null) {
            fileUploadCallback.onReceiveValue(null);
            fileUploadCallback = null;
        }
        if (fileUploadCallback != null) {
            fileUploadCallback.onReceiveValue(null);
            fileUploadCallback = null;
        }
    }

    public void showAlertDialog(String message, String button,
            View.OnClickListener mOnClickListener) {
        // The builder is kept in alertDialog so the button's listener can dismiss it. A later call
        // replaces the reference.
        alertDialog = new AlertDialogBuilder(getActivity()).builder();
        alertDialog.setPositiveButton(button, Color.parseColor("#FF6467"), mOnClickListener);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message, Color.parseColor("#343434")).setTitle("")
                .setCanceledOnTouchOutside(false).show();
    }

    /**
     * Passed to the album page in its bundle and called with the chosen bitmaps. Each bitmap gets
     * its own reply through pendingCallback. Sized mode is checked before new mode, and with
     * neither flag the album image is sent at its own size.
     */
    private GalleryHandler galleryHandler = new GalleryHandler(new GalleryHandler.AlbumInterface() {

        @Override public void onReceivedSelectedPhotos(List<Bitmap> photoBitmaps) {
            for (Bitmap bit : photoBitmaps) {
                // A sized or new request takes the album's picture at the size and within the
                // limits it takes the camera's photo.
                if (useSizedPicker) {
                    bit = BitmapUtils.scaleBitmap(bit, targetWidth, targetHeight);
                } else if (useNewPicker) {
                    bit = BitmapUtils.scaleBitmap(bit, 3024, 4032);
                    int mSize = BitmapUtils.getBitmapSizeKb(bit);
                    // Below 2048 KB an alert is shown and this bitmap is skipped. At 4096 KB or
                    // more it is compressed toward 4096 KB on a new thread and sent from there.
                    if (mSize < 2 * 1024) {
                        showAlertDialog("上传图片不能小于2M", "确认", v -> alertDialog.dismiss());
                        continue;
                    } else if (mSize >= 4 * 1024) {
                        // The lambda can capture only an effectively final variable, and bit is
                        // reassigned in the loop, so the bitmap is first copied into large.
                        Bitmap large = bit;
                        new Thread(() -> pendingCallback.onCallBack(ImageUtils.bitmapToBase64(
                                BitmapUtils.compressToSize(Bitmap.CompressFormat.PNG, large, 4 * 1024L)))).start();
                        continue;
                    }
                }
                String str = ImageUtils.bitmapToBase64(bit);
                pendingCallback.onCallBack(str);
            }
        }
    });
}
