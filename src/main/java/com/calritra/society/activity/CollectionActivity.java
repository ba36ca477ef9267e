/*
 * Shows the user's collected articles. onCreate asks the server for the collection list, and one
 * RequestResultHandler handles both that list reply and replies tagged
 * BaseNetPortManager.CB_DELCOLECT. The handler moves every view change onto the UI thread with
 * runOnUiThread. List replies fill collectEntities, the same list object the adapter is built on,
 * and updateList either refreshes the adapter or sets up the RecyclerView. The handler is also
 * given to the adapter, and a successful delete reply removes the row at the adapter's selected
 * position.
 */
package com.calritra.society.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.calritra.society.R;
import com.calritra.society.adapter.SubPrimaryRecyclerViewWithDelAdapter;
import com.calritra.society.model.BaseConfig;
import com.calritra.society.model.BaseNetPortManager;
import com.calritra.society.model.CollectEntity;
import com.calritra.society.utils.NetworkConnectChanged.NetUtils;
import com.synelio.base.manager.NBPIPageManager;
import com.synelio.base.utils.ToastUtils;
import com.synelio.network.NetworkManager;
import com.synelio.network.RequestResult;
import com.synelio.network.RequestResultException;
import com.synelio.network.RequestResultHandler;
import com.synelio.network.request.JSONPostRequest;
import com.synelio.swipemenu.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 我的收藏
 */
public class CollectionActivity extends SocietyBaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate, so this field and ll_nocollection are null before
     * that call.
     */
    @BindView(R.id.rcl_collection)
    RecyclerView rcl_collection;

    /**
     * Shown when a list reply has no entries or the last entry is deleted, and hidden again when
     * entries arrive.
     */
    @BindView(R.id.ll_nocollection)
    LinearLayout ll_nocollection;

    //RecyclerView的适配器
    private SubPrimaryRecyclerViewWithDelAdapter adapter;

    /**
     * pageIndex starts at firstPageIndex, which is 1, and is what onCreate and reloadData pass to
     * loadPage.
     */
    private final int firstPageIndex = 1;
    private int pageIndex = firstPageIndex;
    /**
     * Chooses whether a list reply replaces the held entries (true) or is appended after them.
     */
    private boolean isRefresh = true;

    /** RecyclerView是否已经初始化 */
    private boolean adapterInitialized = false;
    //子列表项的点击事件监听
    private SubPrimaryRecyclerViewWithDelAdapter.OnItemClickListener itemClickListener = null;

    /** 网络请求处理 */
    private RequestResultHandler resultHandler;
    /**
     * Created in onCreate with resultHandler; loadPage reads its header string, so it has to exist
     * before the first request.
     */
    private BaseNetPortManager netPortManager;

    private LinearLayoutManager layoutManager;

    /**
     * The adapter is built on this same list object, so the handler changes it first and then
     * notifies the adapter.
     */
    private List<CollectEntity> collectEntities = new ArrayList<CollectEntity>();

    /**
     * The listeners are built here so they exist before onCreate passes resultHandler to
     * netPortManager.
     */
    public CollectionActivity() {
        adapter = null;
        //点击事件处理
        itemClickListener = new SubPrimaryRecyclerViewWithDelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes collectEntities directly. The article's URL, title, collected
                // flag and id travel to the common web page in the Bundle.
                if (collectEntities != null) {
                    CollectEntity collectEntity = collectEntities.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("originalUrl", collectEntity.getArticleDto().getArticleUrl());
                    bundle.putString("titleName", collectEntity.getArticleDto().getTitle());
                    bundle.putBoolean("collect", collectEntity.getArticleDto().getCollect());
                    bundle.putInt("articleId", collectEntity.getArticleid());
                    NBPIPageManager.getInstance().openPage(CollectionActivity.this, BaseConfig.CommonWebActivity, bundle);
                }
            }
        };

        resultHandler = new RequestResultHandler() {

            @Override
            public void handleResultMessage(RequestResult result) {
                try {
                    String text = result.responseBody.string();
                    JSONObject jsonObject = new JSONObject(text);
                    JSONObject commonMsgObject = jsonObject.getJSONObject("commonMsg");
                    String resultCode = commonMsgObject.getString("resultCode");
                    String resultInfo = commonMsgObject.getString("resultInfo");
                    // what 1 is the tag that loadPage passes to asynSendRequest, so this branch
                    // handles list replies.
                    if (1 == result.what) {
                        // The loading dialog is hidden for every list reply that parses, whether
                        // it succeeded or not.
                        runOnUiThread(()->loadingDialog.hidde());
                        // Any resultCode other than 000000 shows resultInfo as a toast, and 000401
                        // also sends the logout broadcast first. The list field is still checked
                        // afterwards.
                        if (!"000000".equals(resultCode)) {
                            if ("000401".equals(resultCode)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendLoginOutBroadcast();
                                    }
                                });
                            }
                            runOnUiThread(()->ToastUtils.showToast(CollectionActivity.this, resultInfo,Toast.LENGTH_SHORT));
                        }
                        // Only a non-empty list array changes the rows. If the array is missing or
                        // empty, the empty-state view is shown and collectEntities is left as it
                        // was.
                        if (jsonObject.has("list") && jsonObject.optJSONArray("list").length() > 0) {
                            // fastjson maps each element of the list array to a CollectEntity.
                            List<CollectEntity> entities = JSON
                                    .parseArray(jsonObject.getString("list"), CollectEntity.class);
                            if (isRefresh){
                                collectEntities.clear();
                                collectEntities.addAll(entities);
                            }else{
                                collectEntities.addAll(entities);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (ll_nocollection.getVisibility()==View.VISIBLE){
                                        ll_nocollection.setVisibility(View.GONE);
                                    }
                                    // Runs after collectEntities has been changed, so whichever
                                    // path updateList takes, the RecyclerView shows the new
                                    // entries.
                                    updateList();
                                }
                            });
                        }else{
                            //显示暂无收藏
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (ll_nocollection.getVisibility()==View.GONE){
                                        ll_nocollection.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    //删除的返回
                    }else if (result.what == BaseNetPortManager.CB_DELCOLECT){
                        // On success the entry at the selected position is removed and its row
                        // animates out. For example, with three entries and position 1 selected,
                        // entries 0 and 2 remain and the empty-state view stays hidden. Removing
                        // the last entry shows the empty-state view.
                        if ("000000".equals(resultCode)){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(CollectionActivity.this,"取消收藏",Toast.LENGTH_SHORT);
                                    // The list is shortened before notifyItemRemoved, so the
                                    // adapter already reports the new size when the removal is
                                    // laid out.
                                    collectEntities.remove(adapter.getSelectedPosition());
                                    adapter.notifyItemRemoved(adapter.getSelectedPosition());
                                    if (collectEntities.size()==0){
                                        if (ll_nocollection.getVisibility()==View.GONE){
                                            ll_nocollection.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            });
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(CollectionActivity.this,resultInfo,Toast.LENGTH_SHORT);
                                }
                            });
                        }
                    }

                } catch (Exception e) {
                    // A parse failure, such as a body without commonMsg, is printed and the reply
                    // is otherwise dropped.
                    e.printStackTrace();
                }
            }

            @Override
            public void handleException(RequestResultException e) {
                // A failed request also hides the loading dialog, so the dialog does not stay up
                // after a network error.
                runOnUiThread(()->loadingDialog.hidde());
                System.out.println(e);
            }
        };
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before loadPage, because the handler's callbacks use the bound
        // views.
        ButterKnife.bind(this);
        netPortManager = new BaseNetPortManager(resultHandler,this);
        adapterInitialized=false;
        //数据初始化
        initData();

        /**
         * 网络环境判断
         */
        if (!NetUtils.isNetworkConnected(this)){
            // With no connection, the content mask is shown and no request is sent; reloadData
            // sends the same request.
            setContentMaskVisible(true);
        }else{
            loadPage(pageIndex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {

    }

    @Override
    protected ViewGroup onInitContentView() {
        return (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_collection, null);
    }

    @Override
    protected void onInitHead() {
        super.onInitHead();
        getHeadTitle().setLetterSpacingText("我的收藏");
    }

    @Override
    protected void reloadData() {
        // Asks for the list again with the current pageIndex.
        loadPage(pageIndex);
    }

    /**
     * 列表收藏列表查询
     */
    private void loadPage(int pageindex) {


        try {
            // The body is an empty JSON object, so only the common header from netPortManager
            // identifies the request.
            JSONObject jsonObject = new JSONObject();

            /**公共头部**/
            String headStr = netPortManager.getNetHeaderStringValue();
            String netBodyStr = jsonObject.toString();
            // POSTs to user/collectList with that header and body, and passes true and
            // BaseNetPortManager.RSAPublicKey to the request builder.
            Request request = new JSONPostRequest("user/collectList",headStr,netBodyStr,true,BaseNetPortManager.RSAPublicKey).createJSONPostRequest();
            // Tag 1 comes back as result.what, which is how handleResultMessage recognises a list
            // reply.
            NetworkManager.getInstance().asynSendRequest(request, 1, resultHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建RecyclerView的布局管理器
     */
    public LinearLayoutManager createLayoutManager() {
        // Each call stores a new manager in the field and also returns it.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        return layoutManager;
    }

    /**
     * Refreshes the existing adapter only when adapterInitialized is true and an adapter exists;
     * otherwise it sets up the layout manager, a new adapter over collectEntities and the touch
     * listener.
     */
    public void updateList() {
        if (adapterInitialized && adapter != null) {
            adapter.notifyDataSetChanged();
            return;
        }
        //创建布局管理器
        rcl_collection.setLayoutManager(createLayoutManager());
        // 设置固定大小
        rcl_collection.setHasFixedSize(true);
        // With nested scrolling off, the list does not pass its scroll gestures to a scrolling
        // parent.
        rcl_collection.setNestedScrollingEnabled(false);
        // 创建适配器，并且设置
        adapter = new SubPrimaryRecyclerViewWithDelAdapter(null, this,resultHandler,collectEntities);
        // 设置RecycleView的事件监听
        adapter.setClickListener(itemClickListener);
        rcl_collection.setAdapter(adapter);
        rcl_collection.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When a finger lifts anywhere on the list, the SwipeMenuLayout held in its view
                // cache, if there is one, closes smoothly.
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
                    if (null != viewCache) {
                        viewCache.smoothClose();
                    }
                }
                // Returning false leaves the touch for the RecyclerView to handle as usual.
                return false;
            }
        });
    }
}
