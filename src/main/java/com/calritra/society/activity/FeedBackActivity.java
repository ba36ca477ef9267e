/*
 * Collects feedback text, keeps it to at most 500 characters and posts it to user/feedback, then
 * reacts to the server's commonMsg.resultCode. onCreate binds the views and creates netPortManager
 * around the shared resultHandler, so the submit path can read request headers from it. A click on
 * the submit button passes the empty check and calls submitFeedback, which sends the request
 * tagged with requestCode. resultHandler then hides the loading dialog, shows a confirm dialog
 * that closes the screen on "000000", sends the logout broadcast on "000401", and otherwise toasts
 * the server's resultInfo. The other button opens the page registered as
 * BaseConfig.FeedBackOfMainActivity.
 */
package com.calritra.society.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calritra.society.R;
import com.calritra.society.model.BaseConfig;
import com.calritra.society.model.BaseNetPortManager;
import com.synelio.base.manager.NBPIPageManager;
import com.synelio.base.utils.ToastUtils;
import com.synelio.network.NetworkManager;
import com.synelio.network.RequestResult;
import com.synelio.network.RequestResultException;
import com.synelio.network.RequestResultHandler;
import com.synelio.network.request.JSONPostRequest;

import okhttp3.Request;

import org.json.JSONObject;

import unnamed.MethodFlagCache;
import unnamed.StringUtils;

/**
 * @module 意见反馈
 */
public class FeedBackActivity extends SocietyBaseActivity {

    @BindView(R.id.feedback_content)
    EditText feedback_content;
    private BaseNetPortManager netPortManager;
    /**
     * Tag passed with the request; resultHandler acts only on results whose what equals 1.
     */
    private final int requestCode = 1;

    @Override
    protected void onInitHead() {
        super.onInitHead();
        getHeadTitle().setLetterSpacingText("意见反馈");
    }

    @Override
    protected ViewGroup onInitContentView() {
        return (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_feedback, null);
    }

    @Override
    protected void reloadData() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before addContentLimitWatcher, because feedback_content stays null until
        // ButterKnife assigns it through FeedBackActivity_ViewBinding.
        ButterKnife.bind(this);
        // Created before any click can reach submitFeedback, which reads the header string from
        // it.
        netPortManager = new BaseNetPortManager(resultHandler, this);
        addContentLimitWatcher();
    }

    private void addContentLimitWatcher() {
        feedback_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: pasting 520 characters gives length 520 > 500, so the text is cut to
                // its first 500 characters. That setText fires afterTextChanged again, but 500 is
                // not > 500, so the second pass changes nothing and the watcher does not loop.
                if (!StringUtils.isEmpty(s)) {
                    String std = s.toString();
                    if (std.length() > 500) {
                        feedback_content.setText(std.substring(0, 500));
                        // Replacing the text would otherwise leave the cursor at a different spot,
                        // so it is placed after the last kept character.
                        feedback_content.setSelection(feedback_content.getText().length());
                        ToastUtils.showToast(FeedBackActivity.this, "建议内容不能超过500字", Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    @OnClick({R.id.feedback_btn, R.id.tv_feedofmain})
    public void onClick(View v) {
        // A click is dropped whenever MethodFlagCache.isThrottled returns true for the view's id.
        if (MethodFlagCache.isThrottled(v.getId())) {
            return;
        }
        if (v.getId() == R.id.feedback_btn) {
            // Only a field that StringUtils judges empty is blocked. The text is sent as typed,
            // untrimmed.
            if (StringUtils.isEmpty(feedback_content.getText())) {
                showMessageDialog("反馈内容不能为空");
            } else {
                submitFeedback();
            }
        } else if (v.getId() == R.id.tv_feedofmain) {

            // No extras are passed to the opened page.
            NBPIPageManager.getInstance().openPage(this, BaseConfig.FeedBackOfMainActivity, null);

        }
    }

    /**
     * Sends {"qaContent": text} to user/feedback. The loading dialog stays up until a result with
     * what equal to requestCode arrives or the request fails.
     */
    public void submitFeedback() {
        try {
            // The dialog is shown before the request is built, so any exception while building it
            // reaches the catch, which hides the dialog again.
            loadingDialog.show();
            JSONObject object = new JSONObject();
            // The whole field content goes into the body, including any whitespace.
            object.put("qaContent", feedback_content.getText().toString());
            String headerInfo = netPortManager.getNetHeaderStringValue();
            String body = object.toString();
            Request request = new JSONPostRequest("user/feedback", headerInfo, body, true, BaseNetPortManager.RSAPublicKey).createJSONPostRequest();

            // The call returns at once, and the reply arrives later in resultHandler with what set
            // to requestCode.
            NetworkManager.getInstance().asynSendRequest(request, requestCode, resultHandler);
        } catch (Exception e) {
            loadingDialog.hidde();
        }
    }


    /**
     * Shared by netPortManager and submitFeedback. It handles the reply to the submit request and
     * any failure of that request.
     */
    RequestResultHandler resultHandler = new RequestResultHandler() {
        @Override
        public void handleResultMessage(RequestResult result) {
            // Results with any other what are ignored, and the loading dialog is left as it is.
            if (result.what == requestCode) {
                loadingDialog.hidde();
                try {
                    String json = result.responseBody.string();
                    JSONObject resultData = new JSONObject(json);
                    // Expects {"commonMsg":{"resultCode":...,"resultInfo":...}}. A missing key
                    // makes getJSONObject or getString throw. The catch below only prints the
                    // trace, so the user sees no message in that case.
                    JSONObject resultJson = resultData.getJSONObject("commonMsg");
                    String resultCode = resultJson.getString("resultCode");
                    String resultInfo = resultJson.getString("resultInfo");
                    if ("000000".equals(resultCode)) {
                        // Each UI change in this handler is posted through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Closing the dialog with its button also finishes the activity.
                                showConfirmDialog("你的意见我们已经收到了，\n感谢你的宝贵意见！", "好的", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        commonDialog.dismiss();
                                        finish();
                                    }
                                });
                            }
                        });
                    } else {
                        // For this code the handler sends the logout broadcast and shows no
                        // message.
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
                                    // resultInfo is the server's own text, shown unchanged.
                                    ToastUtils.showToast(FeedBackActivity.this, resultInfo, Toast.LENGTH_SHORT);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void handleException(RequestResultException e) {
            // On a failed request the dialog is hidden and a network-check toast is shown, both
            // inside the UI-thread runnable.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.hidde();
                    ToastUtils.showToast(FeedBackActivity.this, "请检查网络状态~！", Toast.LENGTH_SHORT);
                }
            });
        }
    };

}
