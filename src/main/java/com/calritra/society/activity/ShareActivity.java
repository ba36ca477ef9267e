/*
 * Shows a screen with one share button that opens a share dialog and then posts a shareApp
 * request. onCreate creates netManager around the same result handler that requestShareApp passes
 * to NetworkManager, so requests must not be made before onCreate has run. Click handling arrives
 * through the ButterKnife binding for share_btn.
 */
package com.calritra.society.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calritra.society.R;
import com.calritra.society.model.BaseNetPortManager;
import com.synelio.network.NetworkManager;
import com.synelio.network.RequestResult;
import com.synelio.network.RequestResultException;
import com.synelio.network.RequestResultHandler;
import com.synelio.network.request.JSONPostRequest;

import okhttp3.Request;

import org.json.JSONObject;

import unnamed.MethodFlagCache;
import unnamed.SocialLoginShareHelper;

public class ShareActivity extends SocietyBaseActivity {
    /**
     * Title, content and link passed unchanged to the share dialog.
     */
    String shareTitle = "甬工惠APP下载";
    String shareContent = "惠在你心，惠看我行";
    String shareUrl = "https://app.example/h5/#/index";
    BaseNetPortManager netManager;
    /**
     * Shared by netManager and the direct request. A response body is read to a string and
     * discarded, and only errors while reading it are printed; failure callbacks take no action.
     */
    RequestResultHandler resultHandler = new RequestResultHandler() {
        @Override
        public void handleResultMessage(RequestResult result) {
            try {
                result.responseBody.string();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        @Override
        public void handleException(RequestResultException exception) {

        }

    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because binding needs share_btn to already be in the view
        // hierarchy, and findRequiredView throws if it is not.
        ButterKnife.bind(this);
        netManager = new BaseNetPortManager(resultHandler, this);


    }

    @Override
    protected ViewGroup onInitContentView() {
        // Inflated with no parent, so the returned root is not attached here.
        return (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_share, null);
    }

    @OnClick(R.id.share_btn)
    public void onClick(View view) {
        // Returns early when MethodFlagCache.isThrottled reports true for this view id.
        if (MethodFlagCache.isThrottled(view.getId())) {
            return;
        }
        if (view.getId() == R.id.share_btn) {
            //分享跳转到APP首页
            SocialLoginShareHelper.showShareDialog(shareTitle, shareContent, shareUrl, "", this);
            // The request is sent right after the dialog is shown, without waiting for the user to
            // finish sharing.
            requestShareApp();
        }
    }

    @Override
    protected void onInitHead() {
        super.onInitHead();
        getHeadTitle().setLetterSpacingText("分享APP");

    }

    @Override
    protected void reloadData() {

    }

    public void requestShareApp() {

        try {
            // Throws a NullPointerException, caught below, if this runs before onCreate has set
            // netManager.
            String netHeaderStringValue = netManager.getNetHeaderStringValue();
            JSONObject requestParams = new JSONObject();
            // An empty JSONObject serializes as "{}", so the request carries an empty JSON body.
            String bodyString = requestParams.toString();

            Request request = new JSONPostRequest("shareApp", netHeaderStringValue, bodyString, true,
                    BaseNetPortManager.RSAPublicKey).createJSONPostRequest();

            NetworkManager.getInstance().asynSendRequest(request, 0, resultHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
