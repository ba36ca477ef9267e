/*
 * Manages the user's chosen apps with two four-column grids: one holds the chosen entries and the
 * other holds every candidate, with chosen candidates flagged. Loading runs in a fixed order.
 * Inflating the view builds the network manager, which queries the chosen apps, and that reply
 * fills selectedList and builds its grid before the full list is queried. The header button
 * toggles edit mode in both adapters, where taps move entries between the two lists, and leaving
 * edit mode posts the chosen folder ids. Outside edit mode a tap opens the app after state and
 * login checks, and finish hands the chosen list back to the caller.
 */
package com.calritra.society.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.calritra.society.R;
import com.calritra.society.adapter.MyAppEditSelectedRecyclerViewAdapter;
import com.calritra.society.adapter.MyAppEditToBeSelectedRecyclerViewAdapter;
import com.calritra.society.model.BaseConfig;
import com.calritra.society.model.BaseNetPortManager;
import com.calritra.society.model.SubChannelEntity;
import com.synelio.base.manager.NBPIPageManager;
import com.synelio.base.permission.PermissionHelper;
import com.synelio.base.store.AppConfig;
import com.synelio.base.utils.ToastUtils;
import com.synelio.network.NetworkManager;
import com.synelio.network.RequestResult;
import com.synelio.network.RequestResultException;
import com.synelio.network.RequestResultHandler;
import com.synelio.network.request.JSONPostRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlertDialogBuilder;

/**
 * 描述：我的应用编辑页面
 */
public class MyAppEditActivity extends SocietyBaseActivity {
    @BindView(R.id.toBeSelectedRecyclerView)
    RecyclerView toBeSelectedRecyclerView;
    private MyAppEditToBeSelectedRecyclerViewAdapter toBeSelectedAdapter;
    @BindView(R.id.selectedRecyclerView)
    RecyclerView selectedRecyclerView;
    private MyAppEditSelectedRecyclerViewAdapter selectedAdapter;
    /**
     * Candidate entries, flattened from every group's subFolderList in the full-list reply;
     * cleared before each such reply is parsed.
     */
    private List<SubChannelEntity> toBeSelectedList = new ArrayList<>();
    /**
     * Chosen entries in display order; the chosen-apps reply replaces this reference rather than
     * filling it, so the chosen grid must be built after that reply.
     */
    private List<SubChannelEntity> selectedList = new ArrayList<>();
    private BaseNetPortManager netPortManager;
    /**
     * Cap checked before each add in edit mode; once 7 entries are chosen, further adds only show
     * a toast.
     */
    private int maxSelectedCount = 7;
    /**
     * Codes 3, 4 and 5 are sent with each request and come back as resultObj.what, which is how
     * resultHandler tells the three replies apart.
     */
    private final int queryListRequestCode = 3;
    private final int querySelectedRequestCode = 4;
    private final int saveRequestCode = 5;
    /**
     * -1 means there is no folder to query. It stays -1 only when innerBundle is null, because
     * Bundle.getLong returns 0 for a missing key.
     */
    private long folderId = -1;

    @Override
    protected ViewGroup onInitContentView() {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(MyAppEditActivity.this).inflate(R.layout.activity_myappedit, null);
        ButterKnife.bind(this, contentView);
        // Starts the network chain while the content view is still being returned; replies arrive
        // later through resultHandler.
        initNetManager();
        return contentView;
    }

    /**
     * resultHandler is a field set at construction, so it already exists when it is handed to the
     * port manager. The query that starts the load chain is sent right away.
     */
    private void initNetManager() {
        netPortManager = new BaseNetPortManager(resultHandler, this);
        requestSelectedFolders();
    }


    @Override
    protected void reloadData() {

    }

    /**
     * Sends the chosen-apps query with the folder id as a string. When folderId is -1 nothing is
     * sent, so neither grid is ever set up.
     */
    private void requestSelectedFolders() {
        if (innerBundle != null)
            folderId = innerBundle.getLong("folderID");
        if (folderId != -1) {
            try {
                JSONObject sendObj = new JSONObject();
                sendObj.put("folderId", folderId + "");
                String netPort = "queryApplication";
                String header = netPortManager.getNetHeaderStringValue();
                String body = sendObj.toString();
                // Uses the same queryApplication port as the full list; only the folderId in the
                // body and request code 4 set the two queries apart.
                Request request = new JSONPostRequest(netPort, header, body, true, BaseNetPortManager.RSAPublicKey).createJSONPostRequest();
                NetworkManager.getInstance().asynSendRequest(request, querySelectedRequestCode, resultHandler);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the chosen grid around whatever list selectedList refers to at this moment. It only
     * hides the grid when the reference is null, so an empty list still gets an adapter.
     */
    private void setupSelectedRecyclerView() {
        if (selectedList != null) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
            gridLayoutManager.setSmoothScrollbarEnabled(true);
            selectedRecyclerView.setLayoutManager(gridLayoutManager);
            // Nested scrolling is off and a layout is requested after each insert or removal, so
            // the grid's height follows its item count.
            selectedRecyclerView.setNestedScrollingEnabled(false);
            selectedRecyclerView.setHasFixedSize(true);
            selectedAdapter = new MyAppEditSelectedRecyclerViewAdapter(MyAppEditActivity.this, selectedList, selectedClickListener);
            selectedRecyclerView.setAdapter(selectedAdapter);
            selectedRecyclerView.setVisibility(View.VISIBLE);
        } else {
            selectedRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * An empty JSON body, with no folderId, asks for every app; replies come back under code 3.
     */
    private void requestApplicationList() {
        try {
            JSONObject sendObj = new JSONObject();
            String netPort = "queryApplication";
            String header = netPortManager.getNetHeaderStringValue();
            String body = sendObj.toString();
            Request request = new JSONPostRequest(netPort, header, body, true, BaseNetPortManager.RSAPublicKey).createJSONPostRequest();
            NetworkManager.getInstance().asynSendRequest(request, queryListRequestCode, resultHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupToBeSelectedRecyclerView() {
        if (toBeSelectedList != null && toBeSelectedList.size() > 0) {
            // Flags each candidate whose folderId matches any chosen entry. For example,
            // candidates 1, 2 and 3 with chosen 2 leave only 2 flagged. Flags are only set here,
            // never cleared.
            for (int i = 0; i < toBeSelectedList.size(); i++) {
                SubChannelEntity subChannelEntityB = toBeSelectedList.get(i);
                if (selectedList != null && selectedList.size() > 0) {
                    for (int j = 0; j < selectedList.size(); j++) {
                        SubChannelEntity subChannelEntityS = selectedList.get(j);
                        if (subChannelEntityS != null && subChannelEntityB.getFolderId() == subChannelEntityS.getFolderId()) {
                            subChannelEntityB.setSelected(true);
                        }
                    }
                }
            }
        }
        // An empty candidate list hides the grid without attaching an adapter, so
        // toBeSelectedAdapter stays null and the edit toggle skips it.
        if (toBeSelectedList != null && toBeSelectedList.size() > 0) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
            gridLayoutManager.setSmoothScrollbarEnabled(true);
            toBeSelectedRecyclerView.setLayoutManager(gridLayoutManager);
            toBeSelectedRecyclerView.setNestedScrollingEnabled(false);
            toBeSelectedRecyclerView.setHasFixedSize(true);
            // The adapter gets two listeners: the first adds entries in edit mode and opens them
            // otherwise, and the second only opens them outside edit mode.
            toBeSelectedAdapter = new MyAppEditToBeSelectedRecyclerViewAdapter(MyAppEditActivity.this, toBeSelectedList, toBeSelectedClickListener, toBeSelectedRemoveListener);
            toBeSelectedRecyclerView.setAdapter(toBeSelectedAdapter);
            toBeSelectedRecyclerView.setVisibility(View.VISIBLE);
        } else {
            toBeSelectedRecyclerView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onRight1ButtonClicked() {
        // The button's own text holds the mode: 编辑 means browsing and 完成 means editing. Null
        // adapters are skipped because either grid may never have been set up.
        if ("编辑".equals(getRightButton1().getText().toString())) {
            getRightButton1().setText("完成");
            if (toBeSelectedAdapter != null) {
                toBeSelectedAdapter.setEditMode(toBeSelectedRecyclerView, true);
            }
            if (selectedAdapter != null) {
                selectedAdapter.setEditMode(selectedRecyclerView, true);
            }
        } else if ("完成".equals(getRightButton1().getText().toString())) {
            getRightButton1().setText("编辑");
            if (toBeSelectedAdapter != null) {
                toBeSelectedAdapter.setEditMode(toBeSelectedRecyclerView, false);
            }
            if (selectedAdapter != null) {
                selectedAdapter.setEditMode(selectedRecyclerView, false);
            }
            // Saving happens only when leaving edit mode, so every add and removal made while
            // editing goes out in one request.
            saveSelectedFolders();
        }
    }

    /**
     * Joins the chosen folder ids in list order. For example, ids 12 and 7 build "12,7," and the
     * trailing comma is cut to give "12,7"; an empty list sends an empty string. The reply comes
     * back under saveRequestCode.
     */
    public void saveSelectedFolders() {
        try {
            JSONObject sendObj = new JSONObject();
            sendObj.put("folderLevel", "3");
            if (selectedList != null && selectedList.size() > 0) {
                StringBuilder folderInfo = new StringBuilder();
                for (int i = 0; i < selectedList.size(); i++) {
                    folderInfo.append(selectedList.get(i).getFolderId() + ",");
                }
                sendObj.put("folderInfo", folderInfo.toString().endsWith(",") ? folderInfo.toString().substring(0, folderInfo.length() - 1) : folderInfo.toString());
            } else {
                sendObj.put("folderInfo", "");
            }
            String netPort = "user/saveUserFolder";
            String header = netPortManager.getNetHeaderStringValue();
            String body = sendObj.toString();
            Request request = new JSONPostRequest(netPort, header, body, true, BaseNetPortManager.RSAPublicKey).createJSONPostRequest();
            NetworkManager.getInstance().asynSendRequest(request, saveRequestCode, resultHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 添加一个已选栏目（点击待选添加按钮）
     *
     * @param subChannelEntity 要添加到已选区的栏目
     */
    public void addSelectedEntity(SubChannelEntity subChannelEntity) {
        // Appends at the end, so the insert index is size minus one; a fourth entry goes in at
        // index 3. selectedAdapter must already exist.
        selectedList.add(subChannelEntity);
        selectedAdapter.notifyItemInserted(selectedList.size() - 1);
        selectedRecyclerView.requestLayout();//更新高度
    }

    /**
     * 将备选区对应的栏目转为非选中状态（点击已选删除按钮后）
     *
     * @param subChannelEntity 从已选区被移除的栏目
     */
    public void markUnselected(SubChannelEntity subChannelEntity) {
        //找到被删除的在备选区中的位置，变换被选中状态
        int index = -1;
        // Matches by folderId and stops at the first hit, then refreshes only that cell. An entry
        // with no matching candidate leaves the grid unchanged.
        for (int i = 0; i < toBeSelectedList.size(); i++) {
            SubChannelEntity itemSubChannelEntity = toBeSelectedList.get(i);
            if (itemSubChannelEntity != null && subChannelEntity.getFolderId() == itemSubChannelEntity.getFolderId()) {
                index = i;
                itemSubChannelEntity.isSelected = false;
                break;
            }
        }
        if (index != -1) {
            toBeSelectedAdapter.notifyItemChanged(index);
        }
    }

    @Override
    protected void onInitHead() {
        super.onInitHead();
        getHeadTitle().setLetterSpacingText("应用编辑");
        getRightButton1().setVisibility(View.VISIBLE);
        // Starts in browse mode; onRight1ButtonClicked and finish both read this text as the
        // current mode.
        getRightButton1().setText("编辑");
    }

    /**
     * In edit mode the cap is checked first: with 6 chosen a tap adds a seventh, and with 7 it
     * shows a toast. Before the entity is appended, the add icon switches to its disabled drawable
     * and the entity is flagged.
     */
    private MyAppEditToBeSelectedRecyclerViewAdapter.OnToBeSelectedActionListener toBeSelectedClickListener = new MyAppEditToBeSelectedRecyclerViewAdapter.OnToBeSelectedActionListener() {
        @Override
        public void onItemAction(boolean isEditMode, int position, ImageView iv_edit_toBeSelected_add) {
            if (isEditMode) {
                if (selectedList.size() < maxSelectedCount) {
                    iv_edit_toBeSelected_add.setBackgroundResource(R.drawable.ic_channel_edit_add_disenable);
                    SubChannelEntity entity = toBeSelectedList.get(position);
                    entity.isSelected = true;
                    addSelectedEntity(entity);
                } else {
                    ToastUtils.showToast(MyAppEditActivity.this, "最多添加" + maxSelectedCount + "个", Toast.LENGTH_SHORT);
                }
            } else {
                handleEntityJump(toBeSelectedList.get(position));
            }
        }
    };

    /**
     * Acts only outside edit mode; in edit mode this action is ignored.
     */
    private MyAppEditToBeSelectedRecyclerViewAdapter.OnToBeSelectedActionListener toBeSelectedRemoveListener = new MyAppEditToBeSelectedRecyclerViewAdapter.OnToBeSelectedActionListener() {
        @Override
        public void onItemAction(boolean isEditMode, int position, ImageView iv_edit_toBeSelected_add) {
            if (!isEditMode) {
                handleEntityJump(toBeSelectedList.get(position));
            }
        }
    };
    protected MyAppEditSelectedRecyclerViewAdapter.OnItemActionListener selectedClickListener = new MyAppEditSelectedRecyclerViewAdapter.OnItemActionListener() {
        @Override
        public void onItemAction(boolean isEdit, int position) {
            if (isEdit) {
                // Removes by position and notifies the same index, then lays out again for the new
                // height. It then clears the matching candidate's flag so that cell is refreshed
                // as unselected.
                SubChannelEntity removeSubChannelEntity = selectedList.remove(position);
                selectedAdapter.notifyItemRemoved(position);
                selectedRecyclerView.requestLayout();//删除或添加某一项到列表后，需更新RecyclerView高度
                markUnselected(removeSubChannelEntity);
            } else {
                handleEntityJump(selectedList.get(position));
            }
        }
    };

    /**
     * Checks run in order before any jump. State B shows the entry's disabled message and stops.
     * isLogin L needs a logged-in user. isLogin R needs login and a user type other than N, or
     * else a dialog offers the real-name page. Each failed check shows a dialog and returns.
     */
    private void handleEntityJump(SubChannelEntity subChannelEntity) {
        Log.e("PrimarySubFragment", "subChannelEntity.getJumpType =" + subChannelEntity.getJumpType());
        if ("B".equalsIgnoreCase(subChannelEntity.getState())) {
            ToastUtils.showToast(MyAppEditActivity.this, subChannelEntity.getDisabledMsg(), Toast.LENGTH_SHORT);
        } else {
            if ("L".equalsIgnoreCase(subChannelEntity.getIsLogin())) {
                if (!AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE)) {
                    final AlertDialogBuilder builder = new AlertDialogBuilder(MyAppEditActivity.this).builder();
                    builder.setTitle("请先进行登录", Color.parseColor("#343434"))
                            .setMsg("").setCancelable(false);
                    builder.setNegativeButton("取消", Color.parseColor("#CACACA"), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                        }
                    });
                    builder.setPositiveButton("去登陆", Color.parseColor("#FF6467"), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                            NBPIPageManager.getInstance().openPage(MyAppEditActivity.this, BaseConfig.LoginActivity, null);
                        }
                    });
                    builder.show();
                    return;
                }
            } else if ("R".equalsIgnoreCase(subChannelEntity.getIsLogin())) {
                if (!AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE)) {
                    final AlertDialogBuilder builder = new AlertDialogBuilder(MyAppEditActivity.this).builder();
                    builder.setTitle("请先进行登录", Color.parseColor("#343434"))
                            .setMsg("").setCancelable(false);
                    builder.setNegativeButton("取消", Color.parseColor("#CACACA"), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                        }
                    });
                    builder.setPositiveButton("去登陆", Color.parseColor("#FF6467"), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                            NBPIPageManager.getInstance().openPage(MyAppEditActivity.this, BaseConfig.LoginActivity, null);
                        }
                    });
                    builder.show();
                    return;
                } else if ("N".equalsIgnoreCase(AppConfig.getInstance().getStringConfig(BaseConfig.UserType))) {
                    final AlertDialogBuilder builder = new AlertDialogBuilder(MyAppEditActivity.this).builder();
                    builder.setTitle("该应用对已实名用户开放！", Color.parseColor("#343434"))
                            .setMsg("").setCancelable(false);
                    builder.setNegativeButton("取消", Color.parseColor("#CACACA"), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                        }
                    });
                    builder.setPositiveButton("去实名", Color.parseColor("#FF6467"), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                            NBPIPageManager.getInstance().openPage(MyAppEditActivity.this, BaseConfig.CertificationActivity, null);
                        }
                    });
                    builder.show();
                    return;
                }
            }

            // Jump type H opens a web page, and O opens only the 服务网点 entry; any other jump type
            // does nothing.
            if ("H".equalsIgnoreCase(subChannelEntity.getJumpType())) {
                // 跳转Html
                String productID = AppConfig.getInstance().getStringConfig("ProductID");
                // A third-party entry goes through the authorisation page when its folder name is
                // not found in the stored ProductID string; otherwise its URL opens directly in
                // the common web page.
                if (subChannelEntity.isThirdParty() && !productID.contains("" + subChannelEntity.getFolderName())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("JumpUrl", subChannelEntity.getJumpUrl());
                    bundle.putInt("FolderID", subChannelEntity.getFolderId());
                    bundle.putString("FolderName", subChannelEntity.getFolderName());
                    NBPIPageManager.getInstance().openPage(MyAppEditActivity.this, BaseConfig.AuthPageActivity, bundle);
                } else {
                    //html Comment 是否展示评论和分享
                    Bundle bundle = new Bundle();
                    bundle.putString("originalUrl", subChannelEntity.getJumpUrl());
                    bundle.putString("titleName", subChannelEntity.getFolderName());
                    bundle.putBoolean("shareCommentCollectContainerVisible", false);
                    NBPIPageManager.getInstance().openPage(MyAppEditActivity.this, BaseConfig.CommonWebActivity, bundle);
                }
            } else if ("O".equalsIgnoreCase(subChannelEntity.getJumpType())) {
                if ("服务网点".equals(subChannelEntity.getFolderName())) {
                    List<String> permission = Arrays.asList(Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
                    // The location page is not opened directly; it is passed as a callback to
                    // PermissionHelper along with the five permissions.
                    PermissionHelper.requestPermission(this, permission,
                            () -> NBPIPageManager.getInstance().openPage(MyAppEditActivity.this, BaseConfig.ServiceNetLocationActivity, null));
                }
            }
        }
    }

    /**
     * Dispatches replies by request code and touches views only through runOnUiThread.
     * handleException is empty, so a failed request leaves both grids as they were.
     */
    private RequestResultHandler resultHandler = new RequestResultHandler() {
        @Override
        public void handleResultMessage(RequestResult resultObj) {
            //获取应用列表进行渲染和勾选
            if (queryListRequestCode == resultObj.what) {
                // Cleared before parsing so a repeated reply does not duplicate entries; a group
                // with a missing or empty subFolderList adds nothing.
                toBeSelectedList.clear();
                try {
                    String resultStr = resultObj.responseBody.string();
                    JSONObject jsonObject = new JSONObject(resultStr);
                    if (jsonObject.has("list") && jsonObject.optJSONArray("list").length() > 0) {
                        JSONArray list = jsonObject.getJSONArray("list");
                        if (list != null && list.length() > 0) {
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject item = (JSONObject) list.get(i);
                                if (item.has("subFolderList") && item.optJSONArray("subFolderList").length() > 0) {
                                    List<SubChannelEntity> subChannelEntities = JSON.parseArray(item.getString("subFolderList"), SubChannelEntity.class);
                                    toBeSelectedList.addAll(subChannelEntities);
                                }
                            }
                        }
                    }
                    //解析列表完毕。根据所选应用，进行标记选中
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even if parsing failed, so the grid shows whatever was added before the
                // error, or is hidden when nothing was added.
                runOnUiThread(() -> setupToBeSelectedRecyclerView());

                //获取已选择的应用并渲染
            } else if (querySelectedRequestCode == resultObj.what) {
                try {
                    String resultStr = resultObj.responseBody.string();
                    JSONObject jsonObject = new JSONObject(resultStr);
                    JSONObject selectedObj = null;
                    if (jsonObject.has("list") && jsonObject.optJSONArray("list").length() > 0) {
                        JSONArray list = jsonObject.getJSONArray("list");
                        if (list != null && list.length() > 0) {
                            // Only the first group in the reply holds the chosen apps. If that
                            // group lacks subFolderList, selectedList keeps its earlier contents.
                            selectedObj = (JSONObject) list.get(0);
                        }
                    }
                    if (selectedObj != null && selectedObj.has("subFolderList")) {
                        String selectedSubFolderList = selectedObj.getString("subFolderList");
                        selectedList.clear();
                        selectedList = JSON.parseArray(selectedSubFolderList, SubChannelEntity.class);
                    }
                } catch (Exception e) {

                }
                // Set up even when the reply held no selected apps, so an app added in edit mode
                // has a grid to go to.
                runOnUiThread(() -> setupSelectedRecyclerView());
                // The full-list query is sent only here, after selectedList is set, so the
                // candidates can be flagged against the chosen ids.
                requestApplicationList();
            } else if (saveRequestCode == resultObj.what) {
                try {
                    String resultStr = resultObj.responseBody.string();
                    JSONObject jsonObject = new JSONObject(resultStr);
                    // The save reply is only printed; neither list changes.
                    System.out.println(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void handleException(RequestResultException exception) {

        }
    };


    @Override
    public void finish() {
        // Returns the chosen apps under selectedApps only in browse mode; finishing while editing
        // sets no result.
        if ("编辑".equals(getRightButton1().getText().toString())) {
            Intent intent = new Intent();
            ArrayList<SubChannelEntity> arrayList = (ArrayList<SubChannelEntity>) selectedList;
            intent.putParcelableArrayListExtra("selectedApps", arrayList);
            setResult(RESULT_OK, intent);
        }

        super.finish();
    }
}
