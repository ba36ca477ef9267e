/*
 * Builds a service list screen from a server query and decides, per tapped entry, whether the user
 * may open it. After the content view is ready, a manager is created and the "queryApplication"
 * request is posted; the response reaches resultHandler, which fills two lists from the same
 * "list" array. subChannels keeps the raw entries used to check access, and cellModels holds the
 * folder and sub-folder rows handed to initModelData on the UI thread. A tap in
 * onSelectedItemClick looks up the entry in subChannels by folder id, checks its login or
 * real-name code against the stored login state and UserType, and then openChannel picks the page
 * to open from the entry's state and jump type. The head buttons open login, scan or search pages,
 * and onActivityResult routes the search and scan results to MainActivity.
 */
package com.calritra.society.fragment.service;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.calritra.society.R;
import com.calritra.society.activity.MainActivity;
import com.calritra.society.model.BaseConfig;
import com.calritra.society.model.BaseNetPortManager;
import com.calritra.society.model.SelectedCellDTO;
import com.calritra.society.model.SubChannelEntity;
import com.synelio.base.component.HVComponent.model.CellModel;
import com.synelio.base.component.HVComponent.model.SubCellModel;
import com.synelio.base.component.HVComponent.view.HVCascadeScrollBaseFragment;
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
import org.json.JSONObject;

import unnamed.AlertDialogBuilder;

/**
 * Overrides the cascade-scroll base hooks for head buttons, title and item clicks, and passes the
 * folder rows to it through initModelData.
 */
public class ServiceFragment extends HVCascadeScrollBaseFragment {

    /**
     * Null until onInitContentViewDone runs, and loadApplications reads its header string, so the
     * manager must be created before any query is sent.
     */
    private BaseNetPortManager netPortManager;//网络请求通用报文头和公钥

    //cell-数据源
    private List<CellModel> cellModels = new ArrayList<>();

    /**
     * All three codes are private final ints with constant initializers, which makes them
     * compile-time constants; the switch in resultHandler can use queryRequestCode as a case label
     * only because of that.
     */
    private final int queryRequestCode = 3;
    /**
     * Sent in the search page's bundle as "requestCode" and matched in onActivityResult to read
     * the selected cell.
     */
    private final int searchRequestCode = 2;
    /**
     * Sent to the scan page the same way; onActivityResult forwards any result carrying this code
     * to the primary fragment.
     */
    private final int scanRequestCode = 4;//扫码回调
    /**
     * Filled by the first pass over each query response and read by onSelectedItemClick. Entries
     * are only ever appended, so a second response adds its entries after those of the first.
     */
    private List<SubChannelEntity> subChannels = new ArrayList<>();
    private int position = 0;

    @Override
    protected void onInitContentViewDone() {
        // resultHandler is a field initializer, so it already exists here; loadApplications has to
        // come after this line because it needs the manager's header.
        netPortManager = new BaseNetPortManager(resultHandler, getActivity());
        loadApplications();//获取应用列表
    }


    /**
     * Sets the default icons: search on right button 2, scan on right button 1 and the plain head
     * icon on the left. updateLeftButtonIcon replaces the left icon whenever the fragment is shown
     * again.
     */
    @Override
    protected void onInitHeadButton() {
        getRightButton2().setVisibility(View.VISIBLE);
        getRightButton2().setBackgroundResource(R.drawable.primary_search);
        getRightButton1().setVisibility(View.VISIBLE);
        getRightButton1().setBackgroundResource(R.drawable.primary_scan);
        getLeftButton1().setVisibility(View.VISIBLE);
        getLeftButton1().setBackgroundResource(R.drawable.primary_head);
    }

    @Override
    protected void setupHeadButtonDynamicallyOnFragmentNotHidden() {
        updateLeftButtonIcon();
    }

    /**
     * Three cases: logged out shows primary_head; logged in with UserType "G" shows the real-name
     * icon; logged in with any other or missing UserType shows login_icon.
     */
    private void updateLeftButtonIcon() {
        if (AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE)) {
            if ("G".equals(AppConfig.getInstance().getStringConfig(BaseConfig.UserType))) {
                getLeftButton1().setBackgroundResource(R.drawable.icon_person_realname);
            } else {
                getLeftButton1().setBackgroundResource(R.drawable.login_icon);
            }
        } else {

            getLeftButton1().setBackgroundResource(R.drawable.primary_head);
        }
    }

    @Override
    protected void onInitHeadTitle() {
        getHeadTitle().setLetterSpacingText("服务");
    }


    /**
     * The logged-in branch casts the host to MainActivity, so this fragment must live inside
     * MainActivity.
     */
    @Override
    protected void onLeft1ButtonClicked() {
        super.onLeft1ButtonClicked();
        //未登录 且点击按钮
        if (!AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE)) {
            //未登录则打开登录界面
            NBPIPageManager.getInstance().openPage(getActivity(), this, BaseConfig.LoginActivity, null);
        } else {
            //已登录则交由MainActivity切换页面
            ((MainActivity) getActivity()).openMeTab();
        }
    }

    @Override
    protected void onRight1ButtonClicked() {
        // Scanning needs a logged-in user. The return stops the permission request, so a
        // logged-out user only sees the login page.
        if (!AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE)) {
            NBPIPageManager.getInstance().openPage(getActivity(), this, BaseConfig.LoginActivity, null);
            return;
        }
        //没有相机读写权限就申请权限,有权限就打开扫码页面
        PermissionHelper.requestPermission(getActivity(), Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE), () -> {
            // The bundle keys configure the scan page: title and hint text are set, and the torch
            // and gallery controls are hidden. requestCode 4 comes back in onActivityResult.
            Bundle bundle = new Bundle();
            bundle.putInt("requestCode", scanRequestCode);
            bundle.putString("title", "二维码扫描");
            bundle.putBoolean("torchVisible", false);
            bundle.putBoolean("galleryVisible", false);
            bundle.putString("infoTip", "将二维码放入框内, 即可自动扫描");
            NBPIPageManager.getInstance().openPage(getActivity(), this, BaseConfig.ScanActivity, bundle);
        });

    }

    @Override
    protected void onRight2ButtonClicked() {
        // The search page gets requestCode 2, and its chosen cell is read back in
        // onActivityResult.
        super.onRight2ButtonClicked();
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", searchRequestCode);
        NBPIPageManager.getInstance().openPage(getActivity(), this, BaseConfig.AllSearchActivity, bundle);
    }

    /**
     * Posts an empty JSON object to "queryApplication" with the manager's header and the RSA
     * public key. The reply is tagged with queryRequestCode, so resultHandler's switch picks it
     * up. If building or sending the request throws, the trace is printed and no list is loaded.
     */
    public void loadApplications() {
        try {
            JSONObject object = new JSONObject();
            Request request = new JSONPostRequest("queryApplication", netPortManager.getNetHeaderStringValue(), object.toString(), true, BaseNetPortManager.RSAPublicKey).createJSONPostRequest();
            NetworkManager.getInstance().asynSendRequest(request, queryRequestCode, resultHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RequestResultHandler resultHandler = new RequestResultHandler() {
        @Override
        public void handleException(RequestResultException e) {
        }

        @Override
        public void handleResultMessage(RequestResult requestResult) {
            try {
                // Only the application query is handled; any other code falls to default and is
                // ignored.
                switch (requestResult.what) {
                    case queryRequestCode:
                        // The body is read once into a string, and both passes below parse that
                        // same JSONObject.
                        String json = requestResult.responseBody.string();
                        JSONObject resultObject = new JSONObject(json);
                        // 服务应用加入子栏目
                        if (resultObject.has("list") && resultObject.optJSONArray("list").length() > 0) {
                            JSONArray listArray = resultObject.getJSONArray("list");
                            if (listArray != null && listArray.length() > 0) {
                                for (int i = 0; i < listArray.length(); i++) {
                                    JSONObject objectItem = (JSONObject) listArray.get(i);
                                    if (objectItem.has("subFolderList") && objectItem.optJSONArray("subFolderList").length() > 0) {
                                        List<SubChannelEntity> subListItem = JSON.parseArray(objectItem.getString("subFolderList"), SubChannelEntity.class);
                                        subChannels.addAll(subListItem);
                                    }
                                }
                            }
                        }


                        // Second pass builds the display rows. A missing or empty "list" returns
                        // before initModelData, so the screen keeps whatever rows it already
                        // showed.
                        if (resultObject.has("list") && resultObject.optJSONArray("list").length() > 0) {
                            JSONArray array = resultObject.getJSONArray("list");
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    // Each folder has its own try block. A folder without
                                    // folderName or subFolderList throws at getString or
                                    // getJSONArray and is skipped, and the other folders are still
                                    // added.
                                    try {
                                        JSONObject object = array.getJSONObject(i);
                                        CellModel cellModel = new CellModel();
                                        cellModel.title = object.getString("folderName");
                                        cellModel.image = getActivity().getResources().getDrawable(R.drawable.primary_news_flag);
                                        // Every folder row gets the same primary_news_flag
                                        // drawable as its image.
                                        JSONArray subArray = object.getJSONArray("subFolderList");
                                        List<SubCellModel> subCellModelList = new ArrayList<>();
                                        if (subArray != null && subArray.length() > 0) {
                                            for (int j = 0; j < subArray.length(); j++) {
                                                // Each sub-folder also has its own try block. One
                                                // lacking folderId, folderName, comments, state or
                                                // the chosen icon key is left out, and its siblings
                                                // are kept.
                                                try {
                                                    JSONObject subObject = subArray.getJSONObject(j);
                                                    SubCellModel subCellModel = new SubCellModel();
                                                    subCellModel.id = subObject.getLong("folderId");
                                                    subCellModel.title = subObject.getString("folderName");
                                                    subCellModel.subTitle = subObject.getString("comments");
                                                    // Icon choice by state: "A" uses displayIconUrl, and
                                                    // any other state uses grayDisplayIconUrl. For
                                                    // example, state "B" gives the gray icon.
                                                    if ("A".equals(subObject.getString("state"))) {
                                                        subCellModel.imageUrl = subObject.getString("displayIconUrl");
                                                    } else {
                                                        subCellModel.imageUrl = subObject.getString("grayDisplayIconUrl");
                                                    }
                                                    subCellModelList.add(subCellModel);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // Assigned only when the folder has at least one
                                            // sub-folder, so an empty subFolderList leaves the
                                            // row's sub-list at its default value.
                                            cellModel.subCellModelList = subCellModelList;
                                        }
                                        // Like subChannels, cellModels is only appended to, so
                                        // initModelData receives every row gathered so far.
                                        cellModels.add(cellModel);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            return;
                        }

                        // The rows are handed to the base view on the UI thread, because the code
                        // does not assume the handler already runs there.
                        getActivity().runOnUiThread(() -> {
                            initModelData(cellModels);
                        });
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * <p>
     * 点击进入相应热点的响应, 需要判断是否满足子栏目的条件登录,实名等
     **/
    @Override
    protected void onSelectedItemClick(SubCellModel subCellModel) {
        // folderId comes from the "folderId" value parsed in the second pass. The == below unboxes
        // it and compares it by number with the entity's id.
        Long folderId = subCellModel.id;
        //判断是否进行登陆,或者实名,
        for (int i = 0; i < subChannels.size(); i++) {
            SubChannelEntity subChannelItem = subChannels.get(i);
            if (subChannelItem == null) {
                continue;
            }
            String userType = AppConfig.getInstance().getStringConfig(BaseConfig.UserType);
            //判断栏目类型，需要登陆或需要实名访问
            if (folderId == subChannelItem.getFolderId()) {
                // 直接访问
                if (TextUtils.isEmpty(subChannelItem.getIsLogin()) || "N".equalsIgnoreCase(subChannelItem.getIsLogin())) {
                    openChannel(subChannelItem);
                    continue;
                }
                // ---- 需要登陆
                if ("L".equalsIgnoreCase(subChannelItem.getIsLogin())) {
                    // 未登录
                    if (!AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE)) {
                        // A logged-out user gets a dialog that cannot be dismissed by cancel. "取消"
                        // only closes it, and "去登陆" closes it and opens the login page for this
                        // fragment.
                        AlertDialogBuilder dialog = new AlertDialogBuilder(getActivity())
                                .builder();
                        dialog.setNegativeButton(
                                "取消",
                                Color.parseColor("#CACACA"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View v) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.setPositiveButton(
                                "去登陆",
                                Color.parseColor("#FF6467"),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(final View v) {
                                        dialog.dismiss();
                                        NBPIPageManager.getInstance().openPage(getActivity(), ServiceFragment.this, BaseConfig.LoginActivity, null);
                                    }
                                });
                        dialog.setMessage("请先进行登录", Color.parseColor("#343434"))
                                .setTitle("").setCancelable(false)
                                .show();
                        return;
                    }
                    // 已登录
                    openChannel(subChannelItem);
                    // ---- 需要实名
                } else if ("R".equalsIgnoreCase(subChannelItem.getIsLogin())) {
                    // 未登录
                    if (!AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE)) {
                        AlertDialogBuilder dialog = new AlertDialogBuilder(getActivity())
                                .builder();
                        dialog.setNegativeButton(
                                "取消",
                                Color.parseColor("#CACACA"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View v) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.setPositiveButton("去登陆",
                                Color.parseColor("#FF6467"),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(final View v) {
                                        dialog.dismiss();
                                        NBPIPageManager.getInstance().openPage(getActivity(),
                                                ServiceFragment.this, BaseConfig.LoginActivity, null);
                                    }
                                });
                        dialog.setMessage("请先进行登录", Color.parseColor("#343434"))
                                .setTitle("").setCancelable(false)
                                .show();
                        return;
                    }
                    // 已登录，未实名
                    if ("N".equalsIgnoreCase(userType)) {
                        AlertDialogBuilder dialog = new AlertDialogBuilder(getActivity())
                                .builder();

                        dialog.setNegativeButton(
                                "取消",
                                Color.parseColor("#CACACA"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View v) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.setPositiveButton("去实名",
                                Color.parseColor("#FF6467"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View v) {
                                        dialog.dismiss();
                                        // The certification page is opened without passing this
                                        // fragment.
                                        NBPIPageManager.getInstance().openPage(getActivity(), BaseConfig.CertificationActivity, null);
                                    }
                                });

                        dialog.setMessage("该应用对已实名用户开放！",
                                Color.parseColor("#343434"))
                                .setTitle("").setCancelable(false)
                                .show();
                        return;
                        // 已经实名
                    } else {
                        openChannel(subChannelItem);
                    }
                }
            }
        }
    }

    /**
     * Checks run in order. A state of "B" shows the entry's disabled message and opens nothing,
     * whatever its jump type. Otherwise jump type "H" opens a web page or an auth page, and jump
     * type "O" with the folder name "服务网点" opens the location page after a permission request. Any
     * other combination does nothing.
     */
    public void openChannel(SubChannelEntity subChannelEntity) {
        // 应用是否可用
        if ("B".equalsIgnoreCase(subChannelEntity.getState())) {
            // FolderState : A 可用， B 禁用
            ToastUtils.showToast(getActivity(), subChannelEntity.getDisabledMsg(), Toast.LENGTH_SHORT);
        } else if ("H".equalsIgnoreCase(subChannelEntity.getJumpType())) {
            // A third-party entry counts as authorized when its folder name appears anywhere in
            // the ProductID string. For example, ProductID "A,B" with folder name "B" matches.
            // Because contains is a substring test, a name that is part of another listed name
            // also matches. The "" + concatenation turns a null name into the text "null".
            String ProductID = AppConfig.getInstance().getStringConfig("ProductID");
            // 扩展应用热点应用,需要判断是否包含应用
            if (!subChannelEntity.isThirdParty() || ProductID.contains("" + subChannelEntity.getFolderName())) {
                //原生或 第三方已经授权过
                Bundle bundle = new Bundle();
                // The web page gets the jump URL and folder name, with its share, comment and
                // collect bar hidden.
                bundle.putString("originalUrl", subChannelEntity.getJumpUrl());
                bundle.putString("titleName", subChannelEntity.getFolderName());
                bundle.putBoolean("shareCommentCollectContainerVisible", false);
                NBPIPageManager.getInstance().openPage(getActivity(), BaseConfig.CommonWebActivity, bundle);
            } else {
                // An entry that is third-party and not yet authorized goes to the auth page, which
                // receives its URL, id and name.
                Bundle bundle = new Bundle();
                bundle.putString("JumpUrl", subChannelEntity.getJumpUrl());
                bundle.putInt("FolderID", subChannelEntity.getFolderId());
                bundle.putString("FolderName", subChannelEntity.getFolderName());
                NBPIPageManager.getInstance().openPage(getActivity(), BaseConfig.AuthPageActivity, bundle);
            }
        } else if ("O".equalsIgnoreCase(subChannelEntity.getJumpType())
                && "服务网点".equals(subChannelEntity.getFolderName())) {
            // Five permissions are requested together, covering phone state, fine and coarse
            // location, and storage read and write; the callback opens the location page with this
            // fragment.
            PermissionHelper.requestPermission(getActivity(),
                    Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION), () -> {
                        //打开定位页面
                        NBPIPageManager.getInstance().openPage(getActivity(), this, BaseConfig.ServiceNetLocationActivity, null);
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        // searchRequestCode marks the result from AllSearchActivity. The local position hides the
        // field of the same name.
        if (requestCode == searchRequestCode && intent != null) {
            // The search page returns a SelectedCellDTO under "selectedBlockCell", and its
            // position picks which primary tab MainActivity refreshes. A null intent or extra does
            // nothing.
            SelectedCellDTO cellDTO = intent.getParcelableExtra("selectedBlockCell");
            if (cellDTO != null) {
                int position = cellDTO.getPosition();
                ((MainActivity) getActivity()).refreshPrimaryTabAt(position);
            }
        } else if (requestCode == scanRequestCode) {
            // A scanned code is opened as the Primary tab opens its own scans.
            ((MainActivity) getActivity()).primaryFragment.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
