/*
 * Runs the home page: it loads the user's channel list from the network, turns each channel into a
 * tab in a horizontal strip, and gives each one a matching PrimarySubFragment page in a ViewPager.
 * loadChannels sends a request tagged 3. resultHandler reads the "my" array from the response and
 * posts rebuildTabs to the UI thread, which refills tabViews, then subFragments, then sets up the
 * adapter. channels, tabViews and subFragments share one index: tab tags, pager positions and
 * selectTab all rely on entry i in each list meaning the same channel. The header buttons and the
 * more icon open the login, search (code 2), scan (code 4) and channel-edit (code 1) pages, and
 * onActivityResult feeds their results back into the same rebuild and select steps.
 */
package com.calritra.society.fragment.primary;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.calritra.society.R;
import com.calritra.society.activity.MainActivity;
import com.calritra.society.adapter.PrimaryViewPagerAdapter;
import com.calritra.society.model.BaseConfig;
import com.calritra.society.model.BaseNetPortManager;
import com.calritra.society.model.ChannelEntity;
import com.calritra.society.model.SelectedCellDTO;
import com.synelio.base.component.HVComponent.view.NBPIHorizontalScrollView;
import com.synelio.base.manager.NBPIPageManager;
import com.synelio.base.permission.PermissionHelper;
import com.synelio.base.store.AppConfig;
import com.synelio.base.utils.ScreenUtils;
import com.synelio.base.utils.ToastUtils;
import com.synelio.base.widget.PageBaseFragment;
import com.synelio.network.NetworkManager;
import com.synelio.network.RequestResult;
import com.synelio.network.RequestResultException;
import com.synelio.network.RequestResultHandler;
import com.synelio.network.request.JSONPostRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;
import unnamed.StringUtils;

/**
 * 本类的用途：首页
 */
public class PrimaryFragment extends PageBaseFragment {


    private ViewPager viewPager;


    private LinearLayout hScrollViewContainer;

    private NBPIHorizontalScrollView hScrollView;

    private ImageView moreIcon;

    /**
     * Built in onInitContentView around resultHandler; loadChannels takes its request header
     * string from it.
     */
    private BaseNetPortManager netPortManager;
    /**
     * Pixel values converted from dp in initDimensions.
     */
    private int mediumGap, largeGap, smallGap;
    /**
     * The tab view currently highlighted; it is null until the first selectTab, so that first call
     * has no previous tab to reset.
     */
    private LinearLayout selectedTab;
    private int selectedColor, normalColor;
    /**
     * Created on the first rebuildTabs and reused after that, with notifyDataSetChanged.
     */
    private PrimaryViewPagerAdapter pagerAdapter;
    private final int firstType = 1;
    private final int secondType = 2;
    private final int thirdType = 3;
    private final int fourthType = 4;
    /**
     * Entry i is the tab for channels entry i; rebuildTabs clears and refills it.
     */
    private List<LinearLayout> tabViews = new ArrayList<>();
    /**
     * The same list object is handed to the adapter when it is created, and buildSubFragments
     * refills this object in place.
     */
    private List<PrimarySubFragment> subFragments = new ArrayList<>();
    private List<ChannelEntity> channels = new ArrayList<>();
    /**
     * The login state last acted on; refreshOnLoginChange refetches channels only when the stored
     * flag differs from it.
     */
    private boolean loggedIn = false;

    @Override
    protected ViewGroup onInitContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before inflation so the colours and the login baseline are set before any tab is
        // built.
        initDimensions();
        ViewGroup primary = (ViewGroup) inflater.inflate(R.layout.fragment_primary, null);
        viewPager = primary.findViewById(R.id.viewPager);
        hScrollViewContainer = primary.findViewById(R.id.HScrollViewContainer);
        hScrollView = primary.findViewById(R.id.HScrollView);
        moreIcon = primary.findViewById(R.id.moreIcon);
        // resultHandler is a field initializer, so it already exists when this line runs.
        netPortManager = new BaseNetPortManager(this.resultHandler, getActivity());
        initViews();
        return primary;
    }

    /**
     * 初始化头按钮
     */
    @Override
    protected void onInitHeadButton() {
        // Right 2 is search, right 1 is scan and left 1 is the head icon; updateLeftButtonIcon may
        // later swap the left icon.
        getRightButton2().setVisibility(View.VISIBLE);
        getRightButton2().setBackgroundResource(R.drawable.primary_search);

        getRightButton1().setVisibility(View.VISIBLE);
        getRightButton1().setBackgroundResource(R.drawable.primary_scan);

        getLeftButton1().setVisibility(View.VISIBLE);
        getLeftButton1().setBackgroundResource(R.drawable.primary_head);
    }

    @Override
    protected void onInitHeadTitle() {
        getHeadTitle().setLetterSpacingText("甬工惠");
    }

    @Override
    protected void setupHeadButtonDynamicallyOnFragmentNotHidden() {
        // Runs each time the fragment is shown again, so the left icon picks up any login or
        // user-type change made elsewhere.
        updateLeftButtonIcon();
    }

    /**
     * Three outcomes: logged out gives primary_head, logged in with UserType "G" gives
     * icon_person_realname, and any other logged-in user gives login_icon.
     */
    private void updateLeftButtonIcon(){
        if (AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE)) {
            if ("G".equals(AppConfig.getInstance().getStringConfig(BaseConfig.UserType))) {
                getLeftButton1().setBackgroundResource(R.drawable.icon_person_realname);
            }else {
                getLeftButton1().setBackgroundResource(R.drawable.login_icon);
            }
        }else {
            getLeftButton1().setBackgroundResource(R.drawable.primary_head);
        }
    }

    /**
     * 右1按钮点击
     */
    @Override
    protected void onRight1ButtonClicked() {
        // Scanning needs a login; logged-out users are sent to the login page instead. The
        // callback opens the scanner with request code 4, and onActivityResult turns the scanned
        // text into a web page.
        if (AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE)) {
            PermissionHelper.requestPermission(getActivity(), Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE), () -> {
                Bundle bundle = new Bundle();
                bundle.putInt("requestCode", 4);
                bundle.putString("title", "二维码扫描");
                bundle.putBoolean("torchVisible", false);
                bundle.putBoolean("galleryVisible", false);
                bundle.putString("infoTip", "将二维码放入框内, 即可自动扫描");
                NBPIPageManager.getInstance().openPage(getActivity(), this, BaseConfig.ScanActivity, bundle);
            });
        } else {
            NBPIPageManager.getInstance().openPage(getActivity(), this, BaseConfig.LoginActivity, null);
        }
    }


    /**
     * 右2按钮点击
     */
    @Override
    protected void onRight2ButtonClicked() {
        super.onRight2ButtonClicked();
        Bundle bundle = new Bundle();
        // With request code 2, onActivityResult reads "selectedBlockCell" from the result and
        // jumps to that tab.
        bundle.putInt("requestCode", 2);
        NBPIPageManager.getInstance().openPage(getActivity(), this, BaseConfig.AllSearchActivity, bundle);
    }

    /**
     * 左1按钮点击
     */
    @Override
    protected void onLeft1ButtonClicked() {
        super.onLeft1ButtonClicked();
        // Logged-out users go to login. Otherwise the host is cast to MainActivity, so this branch
        // assumes that is the hosting activity.
        if(!AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE)){
            NBPIPageManager.getInstance().openPage(getActivity(), this, BaseConfig.LoginActivity, null);
            return;
        }
        ((MainActivity) getActivity()).openMeTab();
    }

    private void initDimensions() {
        largeGap = ScreenUtils.dp2px(getActivity(), 14);
        mediumGap = ScreenUtils.dp2px(getActivity(), 12);
        smallGap = ScreenUtils.dp2px(getActivity(), 6);
        selectedColor = getResources().getColor(R.color.Title_Red_color);
        normalColor = getResources().getColor(R.color.black_text);

        // loggedIn is seeded from the LOGINSTATE flag that refreshOnLoginChange compares it with.
        loggedIn = AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE);
    }

    /**
     * Resets the previous tab to 16dp normal text with a hidden underline, then styles
     * tabViews[position] at 18dp bold in selectedColor with its underline shown. position must be
     * a valid index into tabViews.
     */
    public void selectTab(int position) {
        if (selectedTab != null) {
            TextView currentTab = selectedTab.findViewById(R.id.item_hs_element_text);
            View line = selectedTab.findViewById(R.id.item_hs_element_view);

            currentTab.setTextColor(normalColor);
            currentTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            line.setVisibility(View.INVISIBLE);

            currentTab.getPaint().setTypeface(Typeface.DEFAULT);
        }
        LinearLayout targetSelectedView = tabViews.get(position);
        TextView textView = targetSelectedView.findViewById(R.id.item_hs_element_text);
        View selectedTabFlag = targetSelectedView.findViewById(R.id.item_hs_element_view);

        textView.setTextColor(selectedColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        textView.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
        selectedTabFlag.setVisibility(View.VISIBLE);

        selectedTab = targetSelectedView;
    }

    /**
     * The listeners need viewPager and moreIcon, so this runs after the findViewById calls in
     * onInitContentView.
     */
    private void initViews() {
        bindListeners();
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        // Channels are fetched only while the list is empty, so a failed or empty load is retried
        // on the next show. Login changes go through refreshOnLoginChange instead.
        if(channels.size() == 0){
            loadChannels();
        }
    }

    public void bindListeners() {
        // Swiping pages keeps the strip in step: it centres the new tab, then highlights it.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                scrollTabToCenter(position);
                selectTab(position);
                System.gc();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Channel editing needs a login. The edit page uses request code 1, and its open animation
        // is applied right after the page is opened.
        moreIcon.setOnClickListener(view -> {

            if(!AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE)){
                ToastUtils.showToast(getActivity(),"请先登录甬工惠APP", Toast.LENGTH_SHORT);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("requestCode", 1);
            NBPIPageManager.getInstance().openPage(getActivity(), this, BaseConfig.PrimaryEditActivity, bundle);
            getActivity().overridePendingTransition(R.anim.activity_open,R.anim.activity_stay);
        });
    }

    public void loadChannels() {
        // Posts "queryChannel" with an empty body. The tag 3 is the value resultHandler's switch
        // matches on.
        Request request = new JSONPostRequest("queryChannel", this.netPortManager.getNetHeaderStringValue(), "", true, BaseNetPortManager.RSAPublicKey).createJSONPostRequest();
        NetworkManager.getInstance().asynSendRequest(request, 3, this.resultHandler);
    }

    /**
     * Callers only call this with a non-empty channels list. selectTab(0) then needs at least one
     * tab view to exist.
     */
    private void rebuildTabs() {
        tabViews.clear();
        hScrollViewContainer.removeAllViews();

        for (int i = 0; i < channels.size(); i++) {
            // Tabs are inflated only while the fragment is attached to an activity.
            if (getActivity() != null) {
                LinearLayout tabView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_primary_hscroll, null);
                TextView textTab = tabView.findViewById(R.id.item_hs_element_text);
                textTab.setTextColor(normalColor);
                textTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                textTab.setBackgroundResource(0);
                textTab.getPaint().setTypeface(Typeface.DEFAULT);
                tabView.findViewById(R.id.item_hs_element_view).setVisibility(View.INVISIBLE);
                textTab.setText(channels.get(i).getFolderName());

                // The tag stores the tab's index. The click moves the pager, and onPageSelected
                // then scrolls and highlights the tab, so tab taps and swipes share one path.
                tabView.setTag(i);
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        PrimaryFragment.this.viewPager.setCurrentItem(index, true);
                    }
                });

                tabViews.add(tabView);
                hScrollViewContainer.addView(tabView);
            }
        }

        // Highlights the first tab before the pages are built; later rebuilds also move the pager
        // to item 0 so the two match.
        selectTab(0);
        buildSubFragments();

        // The first rebuild creates the adapter with the activity's fragment manager. Later
        // rebuilds notify it of the refilled list and move to page 0.
        if (pagerAdapter == null) {
            pagerAdapter = new PrimaryViewPagerAdapter(getActivity().getSupportFragmentManager(), subFragments);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(0, true);
        }
    }

    public void scrollTabToCenter(int position) {
        LinearLayout selectedTabView = tabViews.get(position);
        // Puts the tab's midpoint at the strip's midpoint, minus half of dp2px(43), where 86 / 2
        // is integer dp. Example: left 900, width 120, strip 1080, and dp2px(43) = 129 gives 900 +
        // 60 - 540 - 64 = 356.
        int offset = selectedTabView.getLeft() + (selectedTabView.getWidth() / 2) - (hScrollView.getWidth() / 2) - (ScreenUtils.dp2px(getActivity(), 86 / 2) / 2);
        // The offset is computed now from the current layout; only the fling(0) and the smooth
        // scroll are posted to the view's queue.
        hScrollView.post(() -> {
            hScrollView.fling(0);
            hScrollView.smoothScrollTo(offset, 0);
        });
    }

    /**
     * Handles only tag 3. If "my" is missing or empty, the current channels and tabs are kept. Any
     * parsing error is printed and swallowed. handleException does nothing, so a failed request
     * leaves channels unchanged.
     */
    private RequestResultHandler resultHandler = new RequestResultHandler() {
        @Override
        public void handleResultMessage(RequestResult msg) {
            try {
                switch (msg.what) {
                    case 3: {
                        String responseString = msg.responseBody.string();
                        JSONObject responseObject = new JSONObject(responseString);
                        if (responseObject.has("my") && responseObject.optJSONArray("my").length() > 0) {
                            String myChannels = responseObject.getString("my");
                            List<ChannelEntity> newChannels = JSON.parseArray(myChannels, ChannelEntity.class);
                            // The old list is emptied, then channels points at the parsed list.
                            channels.clear();
                            channels = newChannels;

                            // rebuildTabs changes views, so it is posted with runOnUiThread. If
                            // the fragment is detached, getActivity() is null and the resulting
                            // exception is caught below.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    rebuildTabs();
                                }
                            });
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleException(RequestResultException e) {
        }
    };


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Meant to be called from outside. It refetches only when the login flag differs from the last
     * state seen, then records the new state.
     */
    public void refreshOnLoginChange() {
        boolean nowLoggedIn = AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE);
        if (nowLoggedIn != loggedIn) {
            loggedIn = nowLoggedIn;
            // 重新请求频道信息
            loadChannels();
        }
    }

    /**
     * Each page receives its index as a string, plus the channel's folder id, name and level,
     * taken from channels at the same index.
     */
    public void buildSubFragments() {
        subFragments.clear();
        for (int i = 0; i < channels.size(); i++) {
            PrimarySubFragment fragment = new PrimarySubFragment();
            Bundle bundle = new Bundle();
            bundle.putString("positionIndex", "" + i);
            bundle.putLong("blockId", channels.get(i).getFolderId());
            bundle.putString("blockName", channels.get(i).getFolderName());
            bundle.putLong("blockLevel", channels.get(i).getFolderLevel());
            fragment.setArguments(bundle);
            subFragments.add(fragment);
        }
    }

    /**
     * Resets the strip to its left edge. The null check covers calls made before the views exist.
     */
    public void scrollToStart() {
        if (hScrollView != null) {
            hScrollView.post(() -> {
                hScrollView.fling(0);
                hScrollView.smoothScrollTo(0, 0);
            });
        }
    }

    /**
     * Moves strip scroll, highlight and pager together for an outside caller; the pager's
     * onPageSelected then repeats the scroll and highlight.
     */
    public void selectPage(int position) {
        scrollTabToCenter(position);
        selectTab(position);
        viewPager.setCurrentItem(position, true);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the channel-edit page. With RESULT_OK, the channels are replaced only if the
        // new list is non-empty and its toString differs ignoring case. Then the tabs are rebuilt
        // and the strip returns to the start.
        if (requestCode == 1 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                List<ChannelEntity> selectedChannels = data.getParcelableArrayListExtra("selectedChannels");
                if (selectedChannels != null && selectedChannels.size() > 0 && !selectedChannels.toString().equalsIgnoreCase(channels.toString())) {
                    channels = selectedChannels;
                    rebuildTabs();
                    scrollToStart();
                }
            } else if (requestCode == 1) {
                List<ChannelEntity> selectedChannels = data.getParcelableArrayListExtra("selectedChannels");
                if (selectedChannels != null && selectedChannels.size() > 0 && !selectedChannels.toString().equalsIgnoreCase(channels.toString())) {
                    channels = selectedChannels;
                    rebuildTabs();
                }
                // A selected block moves to its tab 300 ms later, posted after any rebuild above.
                // Its position must fall within the current tabs.
                final SelectedCellDTO selectedCell = data.getParcelableExtra("selectedBlockCell");
                if (selectedCell != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int tabIndex = selectedCell.getPosition();
                            scrollTabToCenter(tabIndex);
                            selectTab(tabIndex);
                            viewPager.setCurrentItem(tabIndex, true);
                        }
                    }, 300);
                }
            } else {
                SelectedCellDTO selectedCell = data.getParcelableExtra("selectedBlockCell");
                if (selectedCell != null) {
                    int tabIndex = selectedCell.getPosition();
                    scrollTabToCenter(tabIndex);
                    selectTab(tabIndex);
                    viewPager.setCurrentItem(tabIndex, true);
                }
            }
        } else if (requestCode == 2 && data != null) {
            // Result of the search page: the selected cell's position is used directly as the tab
            // and page index.
            SelectedCellDTO selectedCell = data.getParcelableExtra("selectedBlockCell");
            if (selectedCell != null) {
                int tabIndex = selectedCell.getPosition();
                scrollTabToCenter(tabIndex);
                selectTab(tabIndex);
                viewPager.setCurrentItem(tabIndex, true);
            }
        } else if (requestCode == 4 && data != null) {
            // The scanned text is opened as originalUrl in a web page with sharing hidden, unless
            // StringUtils.isNull rejects it.
            String scanResult = data.getExtras().getString("QR_Scan_Result");
            if (!StringUtils.isNull(scanResult)) {
                Bundle bundle = new Bundle();
                bundle.putString("originalUrl", scanResult);
                bundle.putString("titleName", "扫描详情");
                bundle.putBoolean("shareCommentCollectContainerVisible", false);
                NBPIPageManager.getInstance().openPage(this.getActivity(), BaseConfig.CommonWebActivity, bundle);
            }
        }
    }
}
