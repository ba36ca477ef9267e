/*
 * Full-screen launch page that sets the API prefix and an auth header interceptor, then asks the
 * server for advertisement news. The result handler stores the whole raw response under
 * BaseConfig.AdvertisingPage only when the call succeeds and the first item carries thumbnails. On
 * every other outcome it deletes that stored value, including parse errors and transport failures.
 * Each handler path then hops to the main thread and opens the main page two seconds later,
 * finishing the splash.
 */
package com.calritra.society.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.calritra.society.R;
import com.calritra.society.model.BaseConfig;
import com.calritra.society.model.BaseNetPortManager;
import com.calritra.society.model.NewsInfo;
import com.synelio.base.manager.NBPIPageManager;
import com.synelio.base.store.AppConfig;
import com.synelio.base.widget.NBPIBaseApplication;
import com.synelio.network.NetworkManager;
import com.synelio.network.NetworkManagerConfig;
import com.synelio.network.RequestResult;
import com.synelio.network.RequestResultException;
import com.synelio.network.RequestResultHandler;
import com.synelio.network.request.JSONPostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AuthHeaderInterceptor;

/**
 * 启动页
 */

public class SplashActivity extends PageValueBaseActivity {
    private BaseNetPortManager netPortManager;
    /**
     * Tag sent with the request and checked against result.what, so the handler only treats its
     * own response.
     */
    private final int requestCode = 0;
    private List<NewsInfo> newsList = new ArrayList<>();
    @Nullable
    @Override
    protected ViewGroup onInitContentView() {
        return (ViewGroup)LayoutInflater.from(this).inflate(R.layout.activity_splash, null);
    }

    @Override
    protected void onInitHead(){
        //屏蔽应用后台被回收重新启动机制
        NBPIBaseApplication.isRestartEnable = false;
        getHeadContainer().setVisibility(View.GONE);
    }

    @Override
    protected void beforeInitContentView() {
        //设置全屏沉浸式状态
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //配置网络连接地址前缀
        NetworkManagerConfig.requestApiPrefix = System.getProperty("society.apiPrefix", "https://service.example/app/");

        //加载网络拦截器
        NetworkManagerConfig.getNetworkInterceptorList().add(new AuthHeaderInterceptor());
        // Must be created before requestNews, which reads its header value. The same handler is
        // passed here and to the request.
        netPortManager = new BaseNetPortManager(resultHandler,SplashActivity.this);
        requestNews();
    }

    /**
     * 获取闪屏页广告界面
     */
    private void requestNews(){
        try{
            //配置参数
            JSONObject parameters = new JSONObject();
            // All values are sent as strings, asking for the first page.
            parameters.put("folderId","0");
            parameters.put("newsType","2");             //2-广告
            parameters.put("pageNo","1");
            // The auth header string and the public-key constant are passed to JSONPostRequest as
            // header and sign value for the queryNews call.
            String authHeader = netPortManager.getNetHeaderStringValue();
            String params = parameters.toString();
            String signValue = BaseNetPortManager.RSAPublicKey;
            //指定调用json post请求
            Request jsonPostRequest = new JSONPostRequest("queryNews", authHeader, params, true,signValue).createJSONPostRequest();
            //异步发送
            NetworkManager.getInstance().asynSendRequest(jsonPostRequest, requestCode, resultHandler);
        }catch (JSONException e){
            // If building the parameters fails, no request is sent and no handler callback
            // follows, so openMainPageDelayed is not reached from this path.
            e.printStackTrace();
        }
    }

    RequestResultHandler resultHandler = new RequestResultHandler() {

        @Override
        public void handleResultMessage(RequestResult result) {
            if (result.what == requestCode) {
                try {
                    // The response must contain a commonMsg object holding resultCode and
                    // resultInfo. Any missing key throws and ends in the catch below, which clears
                    // the stored value.
                    String response = result.responseBody.string();
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject commonMsg = jsonObject.getJSONObject("commonMsg");
                    String resultCode = commonMsg.getString("resultCode");
                    //resultInfo 缺失时按异常处理
                    commonMsg.getString("resultInfo");
                    if ("000000".equals(resultCode)) {
                       // A 'list' that is present but not an array makes optJSONArray return null,
                       // so length() throws and the catch clears the stored value. An empty array
                       // takes the else branch.
                       if (jsonObject.has("list") && jsonObject.optJSONArray("list").length() > 0){
                           //公告接口有数据且第一条带图片时才缓存闪屏页广告
                           String imageListJsonArray = jsonObject.getString("list");
                           List<NewsInfo> imageNewsInfos = JSON.parseArray(imageListJsonArray, NewsInfo.class);
                           // Only the first item's thumbnails decide, and the full raw response,
                           // not just the list, is what gets stored.
                           if (imageNewsInfos.get(0).getThumbnails()!=null && imageNewsInfos.get(0).getThumbnails().size()>0){
                               AppConfig.getInstance().setStringConfig(BaseConfig.AdvertisingPage,response);
                               //缓存广告数据后执行打开主页面的操作
                               runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {

                                       openMainPageDelayed();
                                   }
                               });
                           }else {
                               AppConfig.getInstance().deleteConfig(BaseConfig.AdvertisingPage);
                               //无广告图片，清除缓存后执行打开主页面的操作
                               runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {

                                       openMainPageDelayed();
                                   }
                               });

                           }
                       }else {
                           AppConfig.getInstance().deleteConfig(BaseConfig.AdvertisingPage);
                           //返回的数据为空，清除缓存
                           runOnUiThread(new Runnable() {
                               @Override
                               public void run() {

                                   openMainPageDelayed();
                               }
                           });

                       }
                    } else {
                        AppConfig.getInstance().deleteConfig(BaseConfig.AdvertisingPage);
                        //请求失败，清除缓存
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                openMainPageDelayed();
                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppConfig.getInstance().deleteConfig(BaseConfig.AdvertisingPage);
                    //解析数据异常，清除缓存
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            openMainPageDelayed();
                        }
                    });

                }
            }
        }

        @Override
        public void handleException(RequestResultException e) {
            // Transport failures are not filtered by request code.
            AppConfig.getInstance().deleteConfig(BaseConfig.AdvertisingPage);
            //请求异常时同样进入主页面，避免停留在启动页
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openMainPageDelayed();
                }
            });
        }
    };

    /**
     * 延迟2秒，打开应用主界面mainActivity
     */
    private void openMainPageDelayed(){
        // new Handler() binds to the calling thread's looper, which is why every caller wraps this
        // call in runOnUiThread. The 2000 ms delay keeps the splash on screen for two seconds
        // after the response is handled.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NBPIPageManager.getInstance().openPage(SplashActivity.this, BaseConfig.MainActivity, null);
                // Finishing removes the splash, so going back from the main page does not return
                // here.
                finish();
            }
        }, 2000);
    }

}
