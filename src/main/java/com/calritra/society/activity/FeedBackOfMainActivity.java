/*
 * Shows the list of feedback the user has already submitted. onCreate sets up the RecyclerView
 * with a MyFeedBackAdapter built on feedList. It then either shows the content mask when there is
 * no network or calls loadFeedList. reloadData calls loadFeedList again. loadFeedList posts an
 * empty JSON body to user/feedbackList, and resultHandler parses commonMsg and the "list" array on
 * reply. On "000000" with a non-empty list the entries are appended to feedList, ll_myfeed is
 * hidden and the adapter is notified. An empty or missing list shows ll_myfeed instead.
 */
package com.calritra.society.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.calritra.society.R;
import com.calritra.society.adapter.MyFeedBackAdapter;
import com.calritra.society.model.BaseNetPortManager;
import com.calritra.society.model.MyFeedEntity;
import com.calritra.society.utils.NetworkConnectChanged.NetUtils;
import com.synelio.base.utils.ToastUtils;
import com.synelio.network.NetworkManager;
import com.synelio.network.RequestResult;
import com.synelio.network.RequestResultException;
import com.synelio.network.RequestResultHandler;
import com.synelio.network.request.JSONPostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

public class FeedBackOfMainActivity extends SocietyBaseActivity {
    @BindView(R.id.ll_myfeed)
    LinearLayout ll_myfeed;
    @BindView(R.id.rl_myfeed)
    RecyclerView rl_myfeed;
    private BaseNetPortManager netPortManager;
    /**
     * Tag for the list request; only replies with what == 0 are acted on.
     */
    private  final int requestCode=0;
    /**
     * Passed to the adapter in onCreate. The handler later appends to it on the UI thread, just
     * before notifyDataSetChanged.
     */
    private List<MyFeedEntity> feedList = new ArrayList<>();
    MyFeedBackAdapter feedAdapter;
    @Override
    protected void onInitHead() {
        super.onInitHead();
        getHeadTitle().setLetterSpacingText("我的反馈");
    }

    @Override
    protected ViewGroup onInitContentView() {
        return (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_feedbackofmain, null);
    }

    @Override
    protected void reloadData() {

        // Sends the list request again, and its entries are added with addAll onto what feedList
        // already holds.
        loadFeedList();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before loadFeedList, which reads the header string from it.
        netPortManager = new BaseNetPortManager(resultHandler, this);
        rl_myfeed.setLayoutManager(createLayoutManager());
        rl_myfeed.setHasFixedSize(true);
        // Nested scrolling is turned off for the list.
        rl_myfeed.setNestedScrollingEnabled(false);
        feedAdapter = new MyFeedBackAdapter(feedList, this);
        rl_myfeed.setAdapter(feedAdapter);
        // Without a connection no request is sent and only the mask is shown. A later reloadData
        // call sends the request.
        if(!NetUtils.isNetworkConnected(this)){
            setContentMaskVisible(true);
        }else{
            loadFeedList();
        }

    }

    public LinearLayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        // Auto-measure is enabled so the list can size itself to its content.
        layoutManager.setAutoMeasureEnabled(true);
        return layoutManager;
    }
    public void loadFeedList(){
        try{
            JSONObject object = new JSONObject();
            String headerInfo = netPortManager.getNetHeaderStringValue();
            // The body is the empty object "{}", so the list request carries no parameters of its
            // own.
            String body = object.toString();
            Request request = new JSONPostRequest("user/feedbackList",headerInfo,body, true, BaseNetPortManager.RSAPublicKey).createJSONPostRequest();
            NetworkManager.getInstance().asynSendRequest(request, requestCode,resultHandler );
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    RequestResultHandler resultHandler=new RequestResultHandler() {
        @Override
        public void handleResultMessage(RequestResult result) {

            try {
                String json = result.responseBody.string();
                JSONObject resultData = new JSONObject(json);
                JSONObject resultJson = resultData.getJSONObject("commonMsg");
                String resultCode = resultJson.getString("resultCode");
                String resultInfo = resultJson.getString("resultInfo");
                // The body is read and parsed before this check, but only a reply tagged with
                // requestCode changes anything.
                if(result.what==requestCode){
                    if ("000000".equals(resultCode)) {
                        // Example: "list":[] has length 0 and goes to the else branch, which shows
                        // ll_myfeed. Two items go here and are appended.
                        if (resultData.has("list") && resultData.optJSONArray("list").length() > 0) {
                            // fastjson maps each array element to a MyFeedEntity.
                            List<MyFeedEntity> lists = JSON.parseArray(resultData.getString("list"), MyFeedEntity.class);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The list is changed inside the UI runnable, right before the
                                    // adapter is told to redraw.
                                    feedList.addAll(lists);
                                    if(ll_myfeed.getVisibility()==View.VISIBLE){
                                        ll_myfeed.setVisibility(View.GONE);
                                    }
                                    // The raw reply JSON is logged at error level under this class
                                    // name.
                                    Log.e("FeedBackOfMainActivity",json);
                                    feedAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(ll_myfeed.getVisibility()==View.GONE){
                                        ll_myfeed.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    } else {
                        if ("000401".equals(resultCode)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sendLoginOutBroadcast();
                                }
                            });
                        } else {
                            //请求错误
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(FeedBackOfMainActivity.this, resultInfo, Toast.LENGTH_SHORT);
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        // A failed list request shows no message and leaves the current screen as it is.
        @Override
        public void handleException(RequestResultException e) {

        }
    };
}
