/*
 * Lets the user review and reorder home-page channels in a four-column grid. onInitContentView
 * creates the network port manager, finds the RecyclerView and sends an asynchronous queryChannel
 * request. The handler parses the "my" and "rest" channel lists, then on the UI thread refreshes
 * the shared FixedChannelNames list and builds the adapter with drag support. Closing the page
 * returns the "my" channels as RESULT_OK when not in edit mode; tapping a channel returns result
 * code 1 with that channel's name and position.
 */
package com.calritra.society.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.calritra.society.R;
import com.calritra.society.adapter.ChannelAdapter;
import com.calritra.society.callback.ItemDragHelperCallback;
import com.calritra.society.model.BaseNetPortManager;
import com.calritra.society.model.ChannelEntity;
import com.calritra.society.model.SelectedCellDTO;
import com.synelio.network.NetworkManager;
import com.synelio.network.RequestResult;
import com.synelio.network.RequestResultException;
import com.synelio.network.RequestResultHandler;
import com.synelio.network.request.JSONPostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

import unnamed.MethodFlagCache;
import unnamed.FixedChannelNames;

public class PrimaryEditActivity extends PageValueBaseActivity {

    private RecyclerView recyclerView;
    private BaseNetPortManager netPortManager;
    /**
     * Tag sent with the request as its "what" value; the handler ignores results that carry any
     * other value.
     */
    private final int requestType = 3;

    /**
     * Both lists are replaced by the parsed response, not filled in place, so references taken
     * before a response still point at the old lists.
     */
    private List<ChannelEntity> myChannels = new ArrayList();
    private List<ChannelEntity> restChannels = new ArrayList();
    private ChannelAdapter adapter;

    private RequestResultHandler resultHandler = new RequestResultHandler() {

        @Override
        public void handleResultMessage(RequestResult result) {
            try {
                if (requestType == result.what) {
                    String rl = result.responseBody.string();
                    JSONObject obj = new JSONObject(rl);
                    // Nothing is updated unless "my" is a non-empty array. "rest" is read only in
                    // that case, and an empty or missing "rest" keeps the current restChannels.
                    if (obj.has("my") && obj.optJSONArray("my").length()>0) {
                        myChannels.clear();
                       String myListStr = obj.getString("my");
                        myChannels = JSON.parseArray(myListStr, ChannelEntity.class);
                        if (obj.has("rest") && obj.optJSONArray("rest").length()>0) {
                            restChannels.clear();
                            String restListStr = obj.getString("rest");
                            restChannels = JSON.parseArray(restListStr, ChannelEntity.class);
                        }
                        // Adapter and view work is posted with runOnUiThread, so it runs on the
                        // main thread whichever thread delivers the result.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateFolderNames();
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Parse and I/O failures are only printed, and the screen keeps its previous
                // state.
                e.printStackTrace();
            }
        }

        @Override
        public void handleException(RequestResultException e) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected ViewGroup onInitContentView() {
        // The port manager is built here because requestChannels, called a few lines below, needs
        // its header.
        netPortManager = new BaseNetPortManager(resultHandler,this);
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_primaryedit, null);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recy);
        requestChannels();
        return contentView;

    }


    @Override
    protected void onInitHead() {
        getHeadContainer().setBackgroundColor(Color.parseColor("#FFFFFF"));
        getBackButton().setBackgroundResource(R.drawable.close);
    }

    /**
     * 首页分类接口
     */
    public void requestChannels(){
        String header = netPortManager.getNetHeaderStringValue();
        String body = "";
        String key = BaseNetPortManager.RSAPublicKey;
        // The body is empty; the request carries the header from the port manager and the RSA
        // public key.
        JSONPostRequest postRequest = new JSONPostRequest("queryChannel",header,body,true,key);
        Request request = postRequest.createJSONPostRequest();
        NetworkManager.getInstance().asynSendRequest(request,requestType,resultHandler);
    }

    @Override
    public void finish() {
        // No result is set when the adapter is missing or in edit mode, so the caller gets the
        // default canceled result.
        if (adapter != null && adapter.isEditMode() == false) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("selectedChannels", (ArrayList) myChannels);
            setResult(RESULT_OK, intent);
        }

        super.finish();
        // 关掉界面
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_close);
    }


    /**更新紧凑型分类栏列表*/
    private void updateFolderNames() {
        // An empty list leaves the shared names untouched. Otherwise the names are rebuilt, in
        // list order, from top-level channels (folder level 0) only.
        if (myChannels.size() > 0) {
            FixedChannelNames.items.clear();
            for (ChannelEntity channelEntity : myChannels) {
                if (channelEntity.getFolderLevel() == 0) {
                    FixedChannelNames.items.add(channelEntity.getFolderName());
                }
            }
        }

        setupAdapter(myChannels, restChannels);

    }

    private void setupAdapter(final List<ChannelEntity> myList, final List<ChannelEntity> restList) {
        // The layout and adapter are built only once; later responses change the fields but do not
        // reach an existing adapter.
        if (adapter == null) {
            final GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
            recyclerView.setLayoutManager(layoutManager);
            ItemDragHelperCallback callback = new ItemDragHelperCallback();
            final ItemTouchHelper helper = new ItemTouchHelper(callback);
            helper.attachToRecyclerView(recyclerView);

            adapter = new ChannelAdapter(this, helper, myList, restList);

            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = adapter.getItemViewType(position);
                    // View types 1 and 3 take one of the four columns; every other type spans the
                    // whole row of four.
                    return (viewType == 1 || viewType == 3) ? 1 : 4;
                }
            });
            recyclerView.setAdapter(adapter);
            adapter.setOnMyChannelItemClickListener(new ChannelAdapter.OnMyChannelItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The tap goes ahead only when isThrottled returns false for this view id.
                    if (!MethodFlagCache.isThrottled(view.getId())) {
                        Intent intent = new Intent();
                        SelectedCellDTO selectedCellDTO = new SelectedCellDTO();
                        // The name comes from myList, the list given to the adapter when it was
                        // built, at the tapped position.
                        selectedCellDTO.setName(myList.get(position).getFolderName());
                        selectedCellDTO.setPosition(position);
                        intent.putExtra("selectedBlockCell", selectedCellDTO);
                        intent.putParcelableArrayListExtra("selectedChannels", (ArrayList) myChannels);
                        setResult(1, intent);
                        // skip the overridden finish() so this result is kept
                        PrimaryEditActivity.super.finish();
                        // 关掉界面
                        overridePendingTransition(R.anim.activity_stay, R.anim.activity_close);
                    }
                }
            });
        }
    }

}
