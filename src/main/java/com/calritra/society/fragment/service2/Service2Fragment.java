/*
 * Shows the service page: it fetches a folder tree once with a "queryApplication" post, then fills
 * the cascade list with folders and their sub folders. resultHandler parses the response twice.
 * The first pass fills subChannels with the full sub folder entities, and the second builds the
 * CellModel/SubCellModel list that is drawn. Tapping a sub cell looks its id up in subChannels and
 * checks the stored login state and user type before openSubChannel picks a web, auth or location
 * page. Head buttons lead to login, the me tab, the scanner and search, and search and scan
 * results come back through onActivityResult. onContentReady must create netPortManager before
 * onPageShow calls loadApplications, and the querying flag keeps at most one fetch in flight from
 * this page.
 */
package com.calritra.society.fragment.service2;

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
 * 服务 2
 */
public class Service2Fragment extends HVCascadeScroll2BaseFragment {

    /**
     * Folder cells built by resultHandler and handed to setCellModels; a folder enters only if its
     * subFolderList array is non-empty.
     */
    private List<CellModel> cellModels = new ArrayList<>();

    /**
     * Built in onContentReady; loadApplications reads its header string for each request.
     */
    private BaseNetPortManager netPortManager;

    /**
     * These must stay final and set from literals: onActivityResult uses searchRequestCode and
     * scanRequestCode as switch case labels, which need constant values.
     */
    private final int queryRequestCode = 3;
    private final int searchRequestCode = 2;
    private final int scanRequestCode = 4;

    /**
     * Flat list of every sub folder entity parsed from the response. onSubCellSelected searches it
     * by folderId to learn the login rule, state and jump target that SubCellModel does not carry.
     */
    private List<SubChannelEntity> subChannels = new ArrayList<>();
    // true while loadApplications' request is on its way, so a second page show does not send another
    private volatile boolean querying;
    /**
     * Receives the answer to loadApplications; it fills subChannels first, then cellModels, and
     * pushes the cells to the view only after both passes.
     */
    private RequestResultHandler resultHandler = new RequestResultHandler() {
        @Override
        public void handleResultMessage(RequestResult result) {
            try {
                // Only the answer to the request sent by loadApplications is handled; results tagged
                // with any other code are dropped.
                if ((queryRequestCode != result.what)) {
                    return;
                }
                // The body is read once into a string and parsed with org.json; the sub folder
                // arrays are re-serialised and parsed again by fastjson into entities.
                String resp = result.responseBody.string();
                JSONObject reponse = new JSONObject(resp);
                // First pass: a folder whose subFolderList is empty adds nothing. Example: a list
                // holding a folder with 3 sub folders and a folder with none adds 3 entities to
                // subChannels.
                if (reponse.has("list") && reponse.optJSONArray("list").length() > 0) {
                    JSONArray folderTmp = reponse.getJSONArray("list");
                    if (folderTmp != null && folderTmp.length() > 0) {
                        for (int i = 0; i < folderTmp.length(); i++) {
                            JSONObject childTmp = (JSONObject) folderTmp.get(i);
                            if (childTmp.has("subFolderList") && childTmp.optJSONArray("subFolderList").length() > 0) {
                                String list = childTmp.getString("subFolderList");
                                // The entity fields come from fastjson's mapping of the same JSON
                                // objects that the second pass reads by key, so both lists hold
                                // the same sub folders by folderId.
                                List<SubChannelEntity> subFolders = JSON.parseArray(list, SubChannelEntity.class);
                                subChannels.addAll(subFolders);
                            }
                        }
                    }
                }

                // Second pass over the same "list" array, building the display models.
                if (reponse.has("list") && reponse.optJSONArray("list").length() > 0) {
                    JSONArray responseArray = reponse.getJSONArray("list");
                    if (responseArray != null && responseArray.length() > 0) {
                        for (int folderIndex = 0; folderIndex < responseArray.length(); folderIndex++) {
                            // Each folder has its own try, so a folder missing "folderName" or
                            // "subFolderList" is logged and skipped while the rest are still
                            // built.
                            try {
                                JSONObject currentFolderObject = responseArray.getJSONObject(folderIndex);
                                CellModel currentFolderCell = new CellModel();
                                currentFolderCell.title = currentFolderObject.getString("folderName");
                                // Every folder cell gets the same drawable; only titles differ
                                // between folders.
                                currentFolderCell.image = getActivity().getResources().getDrawable(R.drawable.primary_news_flag);

                                JSONArray subFolderArray = currentFolderObject.getJSONArray("subFolderList");
                                ArrayList<SubCellModel> subCellDataList = new ArrayList<SubCellModel>();
                                // folders without sub folders are not shown
                                if (subFolderArray != null && subFolderArray.length() > 0) {
                                    for (int subFolderIndex = 0; subFolderIndex < subFolderArray.length(); subFolderIndex++) {
                                        // Per sub folder try: an entry missing any read key
                                        // (folderId, folderName, comments, state or the chosen
                                        // icon URL) is dropped, and its siblings remain.
                                        try {
                                            JSONObject currentSubFolderObject = subFolderArray.getJSONObject(subFolderIndex);
                                            SubCellModel currentSubCellItem = new SubCellModel();

                                            // This id is the value onSubCellSelected compares with
                                            // each entity's folderId.
                                            currentSubCellItem.id = currentSubFolderObject.getLong("folderId");
                                            currentSubCellItem.title = currentSubFolderObject.getString("folderName");
                                            currentSubCellItem.subTitle = currentSubFolderObject.getString("comments");

                                            // Only the exact value "A" picks displayIconUrl; any
                                            // other state, including a lowercase "a", picks
                                            // grayDisplayIconUrl.
                                            String stateTag = currentSubFolderObject.getString("state");
                                            if ("A".equals(stateTag)) { // 可点亮
                                                currentSubCellItem.imageUrl = currentSubFolderObject.getString("displayIconUrl");
                                            }
                                            else { // 不可点亮
                                                currentSubCellItem.imageUrl = currentSubFolderObject.getString("grayDisplayIconUrl");
                                            }

                                            subCellDataList.add(currentSubCellItem);
                                        }
                                        catch (Exception exception) {
                                            exception.printStackTrace();
                                        }
                                    }// folder list
                                    // The list is attached even if every sub folder failed to
                                    // parse, so such a folder shows with no sub cells.
                                    currentFolderCell.subCellModelList = subCellDataList;
                                    // cellModels is also appended to without clearing, and
                                    // onPageShow only fetches again while it is empty.
                                    cellModels.add(currentFolderCell);
                                }
                            }
                            catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }// all list
                    }
                    // Reached only when "list" is non-empty. If it is missing or empty,
                    // setCellModels is never called and cellModels stays empty, so the next
                    // onPageShow fetches again. The view update is posted with runOnUiThread
                    // rather than made directly.
                    getActivity().runOnUiThread(() -> setCellModels(cellModels));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally so that a parse failure does not leave the flag set and block
                // every later fetch.
                querying = false;
            }
        }

        @Override
        public void handleException(RequestResultException ex) {
            // A failed request also clears the flag; nothing was added to cellModels, so the next
            // page show retries.
            querying = false;
        }
    };

    @Override
    protected void onContentReady() {
        // loadApplications dereferences netPortManager, so this must run before the first page show;
        // otherwise the request fails inside its own catch and is only logged.
        netPortManager = new BaseNetPortManager(resultHandler, getActivity());
    }

    @Override
    protected void onPageShow() {
        // The base class's page show runs before the fetch check.
        super.onPageShow();

            // Fetches only while nothing has been loaded and no request is on its way, so returning to
            // the page does not repeat the request once a folder with sub folders has arrived.
            if (cellModels.size() == 0 && !querying)
                loadApplications();
    }

    /**
     * Sets the fixed head icons. The left button starts with the logged-out icon and is updated
     * later by updateLeftButtonIcon.
     */
    @Override
    protected void onInitHeadButton() {
        // 设置右边按钮
        getRightButton2().setVisibility(View.VISIBLE);
        getRightButton2().setBackgroundResource(R.drawable.primary_search);

        getRightButton1().setVisibility(View.VISIBLE);
        getRightButton1().setBackgroundResource(R.drawable.primary_scan);


        // 设置左边按钮
        getLeftButton1().setVisibility(View.VISIBLE);
        getLeftButton1().setBackgroundResource(R.drawable.primary_head);
    }

    @Override
    protected void setupHeadButtonDynamicallyOnFragmentNotHidden() {
        // The left icon is recomputed from the stored login state each time this hook runs, so a
        // login made elsewhere shows up here.
        updateLeftButtonIcon();
    }

    /**
     * Logged in with user type "G" gives icon_person_realname, logged in with any other type gives
     * login_icon, and logged out gives primary_head.
     */
    private void updateLeftButtonIcon()
    {
        // 是否已经登录, 设置头像按钮的背景
        Boolean isLogin = AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE);
        if (isLogin) {
            String userType = AppConfig.getInstance().getStringConfig(BaseConfig.UserType);
            if ("G".equals(userType)) {
                getLeftButton1().setBackgroundResource(R.drawable.icon_person_realname);
            }
            else {
                getLeftButton1().setBackgroundResource(R.drawable.login_icon);
            }
        }
        else {
            getLeftButton1().setBackgroundResource(R.drawable.primary_head);
        }
    }

    @Override
    protected void onInitHeadTitle() {
        getHeadTitle().setLetterSpacingText("服务");
    }

    @Override
    protected void onLeft1ButtonClicked() {
        super.onLeft1ButtonClicked();

        // 是否登录
        Boolean isLogin = AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE);
        // A logged-out user goes to the login page; otherwise the host, which is cast to
        // MainActivity, switches to its me tab.
        if (!isLogin) {
            NBPIPageManager.getInstance().openPage(getActivity(), this, BaseConfig.LoginActivity, null);
        }
        else {
            ((MainActivity) getActivity()).openMeTab();
        }
    }

    @Override
    protected void onRight1ButtonClicked() {
        // 是否登录
        Boolean isLogin = AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE);
        // The scanner is reachable only when logged in; otherwise the login page opens instead.
        if (!isLogin) {
            NBPIPageManager.getInstance().openPage(getActivity(), this, BaseConfig.LoginActivity, null);
        }
        else {
            List<String> scanPermissions = Arrays.asList(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
            );

            // The scan page is opened from the callback given to PermissionHelper with camera and
            // storage read permissions, not directly.
            PermissionHelper.requestPermission(getActivity(), scanPermissions, () -> {
                Bundle scanBundle = new Bundle();
                // The scanned result comes back in onActivityResult under scanRequestCode.
                scanBundle.putInt("requestCode", scanRequestCode);
                scanBundle.putString("title", "二维码扫描");
                scanBundle.putBoolean("torchVisible", false);
                scanBundle.putBoolean("galleryVisible", false);
                scanBundle.putString("infoTip", "将二维码放入框内, 即可自动扫描");

                NBPIPageManager.getInstance().openPage(getActivity(), this, BaseConfig.ScanActivity, scanBundle);
            });
        }
    }

    @Override
    protected void onRight2ButtonClicked() {
        super.onRight2ButtonClicked();
        // Search needs no login, unlike scan. The request code travels in the Bundle and returns
        // through onActivityResult.
        Bundle searchBundle = new Bundle();
        searchBundle.putInt("requestCode", searchRequestCode);
        NBPIPageManager.getInstance().openPage(getActivity(),this,BaseConfig.AllSearchActivity, searchBundle);
    }

    /**
     * Posts an empty JSON object to "queryApplication" with the net header and the RSA public key.
     * The result is tagged with queryRequestCode, which is the only code resultHandler accepts.
     */
    public void loadApplications() {
        try {
            JSONObject jsonBody = new JSONObject();

            Request request = new JSONPostRequest("queryApplication", netPortManager.getNetHeaderStringValue(), jsonBody.toString(), true, BaseNetPortManager.RSAPublicKey).createJSONPostRequest();
            // Set only after the request is built, so an exception while building it leaves the
            // flag false and onPageShow can try again.
            querying = true;
            NetworkManager.getInstance().asynSendRequest(request, queryRequestCode, resultHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int index = 0;
    @Override
    protected void onSubCellSelected(SubCellModel model) {
            // Linear search of subChannels by folderId; the entity's isLogin value decides the
            // gate. Empty or "N" opens at once. "L" opens when logged in and otherwise asks for
            // login. "R" opens when logged in with a user type other than "N", shows a
            // certification prompt for type "N", and asks for login when logged out. Any other
            // isLogin value does nothing. Only the dialog branches return, so when several
            // entities share the id, each one that opens is opened in turn.
            Long folderId = model.id;
            for (int i = 0; i < subChannels.size(); i++) {
                SubChannelEntity channelEntity = subChannels.get(i);
                if (channelEntity != null) {
                    // Read for each entity but used only by the "R" branch.
                    String userType = AppConfig.getInstance().getStringConfig(BaseConfig.UserType);
                    // The Long is unboxed and compared as a number with the entity's int folderId,
                    // so an id of 12L matches folderId 12.
                    if (folderId == channelEntity.getFolderId()) {
                        if (TextUtils.isEmpty(channelEntity.getIsLogin()) || "N".equalsIgnoreCase(channelEntity.getIsLogin())) {
                            openSubChannel(channelEntity);
                        }
                        else if ("L".equalsIgnoreCase(channelEntity.getIsLogin())) { // 登录
                            Boolean isLogin = AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE);
                            if (isLogin) {
                                openSubChannel(channelEntity);
                            }
                            else {
                                // Login prompt: cancel only dismisses, and the positive button
                                // dismisses and then opens the login page with this fragment as
                                // the source page.
                                AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getActivity()).builder();
                                dialogBuilder.setTitle("请先进行登录", Color.parseColor("#343434")).setMessage("").setCancelable(false);
                                dialogBuilder.setNegativeButton("取消", Color.parseColor("#CACACA"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogBuilder.dismiss();
                                    }
                                });
                                dialogBuilder.setPositiveButton("去登陆", Color.parseColor("#FF6467"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogBuilder.dismiss();
                                        NBPIPageManager.getInstance().openPage(getActivity(), Service2Fragment.this, BaseConfig.LoginActivity, null);
                                    }
                                });

                                dialogBuilder.setTitle("请先进行登录", Color.parseColor("#343434")).setMessage("").setCancelable(false).show();
                                dialogBuilder.show();
                                // Stops the search once the prompt is up, so no later matching
                                // entity is handled.
                                return;
                            }
                        }
                        else if ("R".equalsIgnoreCase(channelEntity.getIsLogin())){
                            Boolean isLogin = AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE);
                            if (isLogin) {
                                if ("N".equalsIgnoreCase(userType)) {
                                    // Logged in but with user type "N": the prompt's positive
                                    // button opens the certification page, which is opened without
                                    // this fragment as the source.
                                    AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getActivity()).builder();
                                    dialogBuilder.setTitle("该应用对已实名用户开放！", Color.parseColor("#343434")).setMessage("").setCancelable(false);
                                    dialogBuilder.setNegativeButton("取消", Color.parseColor("#CACACA"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogBuilder.dismiss();
                                        }
                                    });
                                    dialogBuilder.setPositiveButton("去实名", Color.parseColor("#FF6467"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogBuilder.dismiss();
                                            NBPIPageManager.getInstance().openPage(getActivity(), BaseConfig.CertificationActivity, null);
                                        }
                                    });
                                    dialogBuilder.show();
                                    return;
                                }
                                else {
                                    // Any logged-in user type other than "N", including an empty
                                    // one, passes the "R" gate.
                                    openSubChannel(channelEntity);
                                }
                            }
                            else {
                                // Logged out on an "R" entity: the same login prompt as in the "L"
                                // branch.
                                AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getActivity()).builder();
                                dialogBuilder.setTitle("请先进行登录", Color.parseColor("#343434")).setMessage("").setCancelable(false);
                                dialogBuilder.setNegativeButton("取消", Color.parseColor("#CACACA"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogBuilder.dismiss();
                                    }
                                });
                                dialogBuilder.setPositiveButton("去登陆", Color.parseColor("#FF6467"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogBuilder.dismiss();
                                        NBPIPageManager.getInstance().openPage(getActivity(), Service2Fragment.this, BaseConfig.LoginActivity, null);
                                    }
                                });
                                dialogBuilder.show();
                                return;
                            }
                        }
                    }
                }
            }
    }

    /**
     * Routes an entity. State "B" only shows its disabledMsg as a toast. jumpType "H" opens a web
     * page, or the auth page for some third-party entries. jumpType "O" acts only for the "服务网点"
     * folder. Any other jumpType does nothing.
     */
    public void openSubChannel(SubChannelEntity subChannelEntity) {
        // "state":"B"
        if ("B".equalsIgnoreCase(subChannelEntity.getState())) {
            ToastUtils.showToast(getActivity(), subChannelEntity.getDisabledMsg(), Toast.LENGTH_SHORT);
        }
        else {
            // "jumpType":"H"
            if ("H".equalsIgnoreCase(subChannelEntity.getJumpType())) {
                // Third-party entries open the web page directly only when the stored ProductID
                // string contains the folder name as a substring; otherwise the auth page gets
                // JumpUrl, FolderID and FolderName. The concatenation with "" turns a null name
                // into the text "null" before the check.
                String productId = AppConfig.getInstance().getStringConfig("ProductID");

                if (subChannelEntity.isThirdParty()) {
                    if (productId.contains("" + subChannelEntity.getFolderName())) {
                        Bundle webBundle = new Bundle();
                        webBundle.putString("originalUrl", subChannelEntity.getJumpUrl());
                        webBundle.putString("titleName", subChannelEntity.getFolderName());
                        webBundle.putBoolean("shareCommentCollectContainerVisible", false);
                        NBPIPageManager.getInstance().openPage(getActivity(), BaseConfig.CommonWebActivity, webBundle);
                    }
                    else {
                        Bundle authBundle = new Bundle();
                        authBundle.putString("JumpUrl", subChannelEntity.getJumpUrl());
                        authBundle.putInt("FolderID", subChannelEntity.getFolderId());
                        authBundle.putString("FolderName", subChannelEntity.getFolderName());
                        NBPIPageManager.getInstance().openPage(getActivity(), BaseConfig.AuthPageActivity, authBundle);
                    }
                }
                else {
                    // A non-third-party "H" entry always opens the common web page with its jump
                    // URL and name, with the share, comment and collect bar hidden.
                    Bundle webBundle = new Bundle();
                    webBundle.putString("originalUrl", subChannelEntity.getJumpUrl());
                    webBundle.putString("titleName", subChannelEntity.getFolderName());
                    webBundle.putBoolean("shareCommentCollectContainerVisible", false);
                    NBPIPageManager.getInstance().openPage(getActivity(), BaseConfig.CommonWebActivity, webBundle);
                }
            }
            else if ("O".equalsIgnoreCase(subChannelEntity.getJumpType())) { // "jumpType":"O"
                // An "O" entry with any other folder name is ignored. This one opens the location
                // page from the permission callback after asking for phone state, location and
                // storage permissions.
                if ("服务网点".equals(subChannelEntity.getFolderName())) {
                    List<String> locationPermissions = Arrays.asList(
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    );

                    PermissionHelper.requestPermission(getActivity(), locationPermissions, () -> {
                        NBPIPageManager.getInstance().openPage(getActivity(), this, BaseConfig.ServiceNetLocationActivity, null);
                    });
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two codes this fragment sent are handled; any other request code falls through
        // with no action.
        switch (requestCode) {
            case searchRequestCode:
                if (data != null) {
                    // A search result carries a SelectedCellDTO whose position selects the primary
                    // tab to refresh; a missing intent or extra does nothing.
                    SelectedCellDTO selectedCellDTO = data.getParcelableExtra("selectedBlockCell");
                    if (selectedCellDTO != null) {
                        int position = selectedCellDTO.getPosition();
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.refreshPrimaryTabAt(position);
                    }
                }

                break;
            case scanRequestCode:
                // A scanned code is opened as the Primary tab opens its own scans.
                ((MainActivity) getActivity()).primaryFragment.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
