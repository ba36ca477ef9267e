/*
 * Shows the messages of one category in a RecyclerView with pull-to-refresh and load-more,
 * fetching them page by page from "user/queryMsgByCategory". requestMessages posts categoryId and
 * pageNo; the request is sent asynchronously and its reply goes to resultHandler. resultHandler
 * parses commonMsg.resultCode and then, on the UI thread, replaces or extends the shared messages
 * list. refresh, loadMore and reloadData set pageNo, firstPage and updating before each request,
 * and the handler reads those flags when the reply arrives.
 */
package com.calritra.society.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.calritra.society.R;
import com.calritra.society.adapter.MessagesDetailAdapter;
import com.calritra.society.model.BaseNetPortManager;
import com.calritra.society.model.MessagesInEntity;
import com.calritra.society.utils.NetworkConnectChanged.NetUtils;
import com.synelio.base.utils.ToastUtils;
import com.synelio.network.NetworkManager;
import com.synelio.network.RequestResult;
import com.synelio.network.RequestResultException;
import com.synelio.network.RequestResultHandler;
import com.synelio.network.request.JSONPostRequest;
import com.synelio.pulltorefresh.BaseRefreshListener;
import com.synelio.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

public class MessageDetailActivity extends SocietyBaseActivity {
    /**
     * Tag sent with every request and returned in result.what; the handler's switch only acts on
     * this value.
     */
    private final int requestWhat = 0;
    @BindView(R.id.rcl_messagesdetail)
    RecyclerView rcl_messagesdetail;
    @BindView(R.id.ptrl_messagesdetail)
    PullToRefreshLayout ptrl_messagesdetail;
    MessagesDetailAdapter detailAdapter;
    /**
     * Stays "" when no bundle was passed, and is then sent as an empty string.
     */
    String categoryId = "";
    /**
     * Starts at 1. Refresh and reloadData reset it to 1, and loadMore increments it. A load-more
     * that fails at the network takes it back; a page that comes back empty keeps it.
     */
    int pageNo = 1;
    /**
     * True when the next successful page should replace the list instead of being appended; also
     * decides whether a failure rewinds pageNo.
     */
    private boolean firstPage = true;
    /**
     * False until the first pull. While it is false, showMessages builds a new adapter instead of
     * notifying the existing one.
     */
    private boolean updating = false;

    BaseNetPortManager netManager;

    List<MessagesInEntity> messages = new ArrayList<>();

    /**
     * The parsing below runs in the handler callback; anything that touches views or messages is
     * posted with runOnUiThread.
     */
    RequestResultHandler resultHandler = new RequestResultHandler() {
        @Override
        public void handleResultMessage(RequestResult result) {
            try {
                String bodyStr = result.responseBody.string();
                // getJSONObject and getString throw when commonMsg or its fields are missing; the
                // catch at the bottom then swallows the reply.
                JSONObject response = new JSONObject(bodyStr);
                JSONObject commonMsg = response.getJSONObject("commonMsg");
                String resultCode = commonMsg.getString("resultCode");
                String resultInfo = commonMsg.getString("resultInfo");
                switch (result.what) {
                    case requestWhat:
                        // The loading dialog and both pull indicators are stopped for every result
                        // code before the branches run.
                        runOnUiThread(() -> {
                            loadingDialog.hidde();
                            ptrl_messagesdetail.finishRefresh();
                            ptrl_messagesdetail.finishLoadMore();
                        });
                        if ("000000".equals(resultCode)) {
                            // If the list is missing or has zero length, messages and the adapter
                            // are left untouched.
                            if (response.has("list") && response.optJSONArray("list").length() > 0) {
                                // The raw array text is parsed a second time, by fastjson, into
                                // MessagesInEntity objects.
                                List<MessagesInEntity> list = JSON.parseArray(response.getString("list"), MessagesInEntity.class);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The adapter's list changes only here, on the UI thread.
                                        if (firstPage) {
                                            messages.clear();
                                            messages.addAll(list);
                                        } else {
                                            messages.addAll(list);
                                        }
                                        showMessages();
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
                            // Any other code shows the server's resultInfo as a short toast.
                            runOnUiThread(()->ToastUtils.showToast(MessageDetailActivity.this, resultInfo, Toast.LENGTH_SHORT));
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleException(RequestResultException e) {
            runOnUiThread(()->{
                // A failed load-more gives its page back, so the next one asks for it again.
                if (!firstPage) {
                    pageNo--;
                }
                loadingDialog.hidde();
                ptrl_messagesdetail.finishRefresh();
                ptrl_messagesdetail.finishLoadMore();
            });
        }
    };

    /**
     * On the first load from onCreate, updating is false, so a new adapter is built over the same
     * messages list. After any pull, updating is true and only notifyDataSetChanged runs.
     */
    public void showMessages() {
        if (updating && detailAdapter != null) {
            detailAdapter.notifyDataSetChanged();
        } else {
            rcl_messagesdetail.setLayoutManager(createLayoutManager());
            rcl_messagesdetail.setHasFixedSize(true);
            rcl_messagesdetail.setNestedScrollingEnabled(false);
            detailAdapter = new MessagesDetailAdapter(messages,this);
            rcl_messagesdetail.setAdapter(detailAdapter);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // rcl_messagesdetail is used directly after super.onCreate, so it must already be bound at
        // this point.
        super.onCreate(savedInstanceState);


        // netManager must exist before requestMessages, which reads its header value.
        netManager = new BaseNetPortManager(resultHandler, this);
        rcl_messagesdetail.setLayoutManager(createLayoutManager());
        rcl_messagesdetail.setHasFixedSize(true);
        rcl_messagesdetail.setNestedScrollingEnabled(false);
        detailAdapter = new MessagesDetailAdapter(messages,this);
        rcl_messagesdetail.setAdapter(detailAdapter);
        // categoryId comes from innerBundle and is read before the first requestMessages, which
        // sends it.
        if (innerBundle != null) {
            categoryId = innerBundle.getString("categoryId", "");
        }

        initRefreshListener();

        // With no network, the content mask is shown and no request is made.
        if (!NetUtils.isNetworkAvailable(this)) {
            setContentMaskVisible(true);
        } else {
            requestMessages();
        }
    }

    private void initRefreshListener() {
        ptrl_messagesdetail.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                if (!NetUtils.isNetworkAvailable(MessageDetailActivity.this)) {
                    setContentMaskVisible(true);
                } else {
                    // Refresh always restarts at page 1 and replaces the list.
                    pageNo = 1;
                    firstPage = true;
                    updating = true;
                    requestMessages();
                }
            }

            @Override
            public void loadMore() {
                if (!NetUtils.isNetworkAvailable(MessageDetailActivity.this)) {
                    setContentMaskVisible(true);
                } else {
                    // Example: pageNo 1 becomes 2 and page 2 is requested. If the request fails,
                    // handleException sets it back to 1.
                    pageNo++;
                    firstPage = false;
                    updating = true;
                    requestMessages();
                }
            }
        });
    }

    @Override
    protected ViewGroup onInitContentView() {
        // The layout is inflated with no parent; the cast requires its root to be a ViewGroup.
        return (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_messagesdetail, null);
    }

    @Override
    protected void onInitHead() {
        super.onInitHead();
        getHeadTitle().setLetterSpacingText("消息详情");
    }

    /**
     * Resets pageNo and firstPage, so page 1 replaces the list. updating keeps the value left by
     * the last pull.
     */
    @Override
    protected void reloadData() {
        pageNo = 1;
        firstPage = true;
        requestMessages();
    }

    /**
     * A vertical LinearLayoutManager; showMessages creates a fresh one each time it rebuilds the
     * adapter.
     */
    public LinearLayoutManager createLayoutManager() {
        LinearLayoutManager contentLayoutManager = new LinearLayoutManager(this);
        contentLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contentLayoutManager.setSmoothScrollbarEnabled(true);
        contentLayoutManager.setAutoMeasureEnabled(true);
        return contentLayoutManager;
    }

    public void requestMessages() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("categoryId", categoryId);
            // The page number is sent as a string, for example "2".
            jsonObject.put("pageNo", pageNo + "");
            String header = netManager.getNetHeaderStringValue();
            String content = jsonObject.toString();
            // The body is the JSON built above and the header comes from netManager.
            // BaseNetPortManager.RSAPublicKey is passed to the request builder.
            Request request = new JSONPostRequest("user/queryMsgByCategory", header, content, true, BaseNetPortManager.RSAPublicKey).createJSONPostRequest();
            // The reply is delivered to resultHandler with what set to requestWhat.
            NetworkManager.getInstance().asynSendRequest(request, requestWhat, resultHandler);
        } catch (Exception e) {
            // If building the request throws, nothing is sent and the error is only printed.
            e.printStackTrace();
        }
    }
}
