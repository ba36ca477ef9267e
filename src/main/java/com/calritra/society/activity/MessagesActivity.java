/*
 * Fetches the user's full message list from "user/myMsg" and shows it in a RecyclerView, switching
 * to the ll_nomessages view when the list is empty. requestMessages posts an empty JSON object and
 * sends it asynchronously. resultHandler reads commonMsg.resultCode and, on the UI thread,
 * replaces the contents of the messages list that the adapter was built over, or sends a logout
 * broadcast, or shows a toast. There is no paging, so each reply stands for the whole list.
 */
package com.calritra.society.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.calritra.society.R;
import com.calritra.society.adapter.MessagesAdapter;
import com.calritra.society.model.BaseNetPortManager;
import com.calritra.society.model.MessagesEntity;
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

public class MessagesActivity extends SocietyBaseActivity {
    /**
     * Tag sent with the request and matched against result.what in the handler.
     */
    private final int requestWhat = 0;
    @BindView(R.id.rl_messages)
    RecyclerView rl_messages;
    @BindView(R.id.ll_nomessages)
    LinearLayout ll_nomessages;

    private MessagesAdapter adapter;
    private BaseNetPortManager netManager;
    /**
     * The adapter is created over this list in onCreate, so the handler mutates it in place rather
     * than replacing it.
     */
    List<MessagesEntity> messages = new ArrayList<>();
    RequestResultHandler resultHandler = new RequestResultHandler() {
        @Override
        public void handleResultMessage(RequestResult result) {
            try {
                String bodyStr = result.responseBody.string();
                JSONObject response = new JSONObject(bodyStr);
                JSONObject commonMsg = response.getJSONObject("commonMsg");
                String resultCode = commonMsg.getString("resultCode");
                String resultInfo = commonMsg.getString("resultInfo");
                switch (result.what) {
                    case requestWhat:
                        if ("000000".equals(resultCode)) {
                            // A missing "list" key and a zero-length array are both handled by the
                            // else branch below.
                            if (response.has("list") && response.optJSONArray("list").length() > 0) {
                                List<MessagesEntity> list = JSON.parseArray(response.getString("list"), MessagesEntity.class);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Clearing before adding means each response is a full
                                        // snapshot, not a page. The adapter's list changes only
                                        // here, on the UI thread.
                                        messages.clear();
                                        messages.addAll(list);
                                        // The empty view is hidden only if it was showing, so
                                        // repeated successes leave it alone.
                                        if (ll_nomessages.getVisibility() == View.VISIBLE) {
                                            ll_nomessages.setVisibility(View.GONE);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                // The empty view is shown, and any earlier items go.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (ll_nomessages.getVisibility() == View.GONE) {
                                            ll_nomessages.setVisibility(View.VISIBLE);
                                        }
                                        messages.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        } else if ("000401".equals(resultCode)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sendLoginOutBroadcast();
                                }
                            });
                        } else {
                            // Any other code shows the server's resultInfo as a short toast, and
                            // the current list stays.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(MessagesActivity.this, resultInfo, Toast.LENGTH_SHORT);
                                }
                            });
                        }
                        break;
                }
            } catch (Exception e) {
                // Unparsable replies are only printed, and the screen keeps its previous state.
                e.printStackTrace();
            }
        }

        @Override
        public void handleException(RequestResultException e) {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // netManager must be set before requestMessages, which reads its header value.
        netManager = new BaseNetPortManager(resultHandler, this);
        rl_messages.setLayoutManager(createLayoutManager());
        rl_messages.setHasFixedSize(true);
        rl_messages.setNestedScrollingEnabled(false);
        adapter = new MessagesAdapter(messages,this);
        rl_messages.setAdapter(adapter);
        // Offline, the content mask is shown instead of requesting.
        if (!NetUtils.isNetworkAvailable(this)) {
            setContentMaskVisible(true);
        } else {
            requestMessages();
        }
    }

    @Override
    protected ViewGroup onInitContentView() {
        return (ViewGroup) LayoutInflater.from(MessagesActivity.this).inflate(R.layout.activity_messages, null);
    }

    @Override
    protected void onInitHead() {
        super.onInitHead();
        getHeadTitle().setLetterSpacingText("我的消息");
    }

    @Override
    protected void reloadData() {
        // Re-requests the whole list; the handler's clear-and-add replaces whatever was shown.
        requestMessages();
    }

    public LinearLayoutManager createLayoutManager() {
        LinearLayoutManager contentLayoutManager = new LinearLayoutManager(this);
        contentLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contentLayoutManager.setSmoothScrollbarEnabled(true);
        contentLayoutManager.setAutoMeasureEnabled(true);
        return contentLayoutManager;
    }

    public void requestMessages() {
        try {
            // No fields are added, so the body sent is "{}".
            JSONObject jsonObject = new JSONObject();
            String header = netManager.getNetHeaderStringValue();
            String content = jsonObject.toString();
            Request request = new JSONPostRequest("user/myMsg", header, content, true, BaseNetPortManager.RSAPublicKey).createJSONPostRequest();
            // The reply is delivered to resultHandler with what set to requestWhat.
            NetworkManager.getInstance().asynSendRequest(request, requestWhat, resultHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
