/*
 * Hosts the app's bottom tab bar. It stacks four tab fragments in one container, keeps one shown
 * and the rest hidden, and swaps them on tab clicks while recoloring the tab icon and label.
 * onCreate binds the views, publishes the activity through the static instance, asks
 * BaseNetPortManager for the latest version and registers for login events; the replies reach
 * requestResultHandler, which either opens a web page or shows an update dialog. currentFragment,
 * currentIcon and currentText together record the selected tab and must stay in step. An offline
 * banner, rl_nonet, doubles as a retry button that rebuilds all fragments.
 */
package com.calritra.society.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calritra.society.R;
import com.calritra.society.application.SocietyApplication;
import com.calritra.society.fragment.MainAdpagerFragment;
import com.calritra.society.fragment.inclusive.InclusiveFragment;
import com.calritra.society.fragment.me.MeFragment;
import com.calritra.society.fragment.primary.PrimaryFragment;
import com.calritra.society.fragment.service.ServiceFragment;
import com.calritra.society.fragment.service2.Service2Fragment;
import com.calritra.society.model.BaseConfig;
import com.calritra.society.model.BaseNetPortManager;
import com.calritra.society.model.LoginEvent;
import com.calritra.society.model.VersionEntity;
import com.calritra.society.utils.NetworkConnectChanged.NetUtils;
import com.synelio.base.manager.NBPIPageManager;
import com.synelio.base.store.AppConfig;
import com.synelio.network.RequestResult;
import com.synelio.network.RequestResultException;
import com.synelio.network.RequestResultHandler;
import com.umeng.commonsdk.UMConfigure;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import unnamed.MethodFlagCache;
import unnamed.StringUtils;

public class MainActivity extends SocietyBaseActivity {
    public MeFragment meFragment;
    public InclusiveFragment inclusiveFragment;
    public ServiceFragment serviceFragment;
    public Service2Fragment service2Fragment;
    public PrimaryFragment primaryFragment;
    /**
     * The fragment now shown; switchFragment hides it before showing the next one, so it must name
     * a fragment already added to the container.
     */
    private Fragment currentFragment;

    @BindView(R.id.primaryArea)
    LinearLayout primaryArea;
    @BindView(R.id.primaryIcon)
    ImageView primaryIcon;
    @BindView(R.id.primaryText)
    TextView primaryText;

    @BindView(R.id.serviceArea)
    LinearLayout serviceArea;
    @BindView(R.id.serviceIcon)
    ImageView serviceIcon;
    @BindView(R.id.serviceText)
    TextView serviceText;

    @BindView(R.id.inclusiveArea)
    LinearLayout inclusiveArea;
    @BindView(R.id.inclusiveIcon)
    ImageView inclusiveIcon;
    @BindView(R.id.inclusiveText)
    TextView inclusiveText;

    @BindView(R.id.meArea)
    LinearLayout meArea;
    @BindView(R.id.meIcon)
    ImageView meIcon;
    @BindView(R.id.meText)
    TextView meText;
    @BindView(R.id.rl_nonet)
    public RelativeLayout rl_nonet;
    /**
     * Icon and label of the selected tab; updateSelectedTab reads them from the clicked tab
     * layout, and each tab click unselects this pair first.
     */
    private ImageView currentIcon;
    private TextView currentText;

    /**
     * Set in onCreate so other code can reach this activity without holding a reference; it points
     * at the most recently created instance.
     */
    public static MainActivity instance = null;
    private BaseNetPortManager netPortManager;

    @Override
    protected ViewGroup onInitContentView() {
        return  (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_main, null);
    }

    @Override
    protected void reloadData() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to run before initFragments, which reads primaryIcon, primaryText and
        // rl_nonet.
        ButterKnife.bind(this);
        instance = this;
        // requestResultHandler is already assigned here because field initializers run before
        // onCreate is called.
        netPortManager = new BaseNetPortManager(requestResultHandler, this);
        netPortManager.updateVersion();
        // Paired with the unregister in onDestroy; onEventBusCome receives LoginEvent posts only
        // between the two calls.
        EventBus.getDefault().register(this);
        // While the privacy flag reads true (its default when unset), the privacy dialog is shown
        // and push is not set up here; otherwise push is initialized only if UMConfigure.isInit is
        // false.
        if (AppConfig.getInstance().getBooleanConfig("FirstPrivacyAgreement", true)) {
            showPrivacyDialog(this);
        } else {
            if(!UMConfigure.isInit){
                SocietyApplication.getInstance().initPush();
            }
        }
        initFragments();
        if(!AppConfig.getInstance().getBooleanConfig(BaseConfig.FirstOpen)){
            AppConfig.getInstance().setBooleanConfig(BaseConfig.FirstOpen, false);
            showAdvertisingPage();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onInitHead() {
        super.onInitHead();
        getHeadTitle().setText("");
    }

    public void initFragments() {
        // Selection starts on the primary tab, which matches primaryFragment being the one
        // fragment left visible below.
        currentIcon = primaryIcon;
        currentText = primaryText;
        setTabSelected(currentIcon, currentText, true);
        serviceFragment = new ServiceFragment();
        service2Fragment = new Service2Fragment();
        meFragment = new MeFragment();
        primaryFragment = new PrimaryFragment();

        //包容 创建一个实例并传值
        Bundle bundle = new Bundle();
        bundle.putString("originalUrl", "");
        inclusiveFragment = InclusiveFragment.createInstance(bundle, InclusiveFragment.class);

        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        // All four fragments go into the same container in one transaction; primary is added last
        // and is the only one not hidden by the next transaction, so it is the one the user sees.
        mFragmentTransaction.add(R.id.fragmentContainer, meFragment);
        mFragmentTransaction.add(R.id.fragmentContainer, service2Fragment);
        mFragmentTransaction.add(R.id.fragmentContainer, inclusiveFragment);
        mFragmentTransaction.add(R.id.fragmentContainer, primaryFragment);
        // commitAllowingStateLoss lets the commit proceed even after the activity state was saved,
        // at the cost that the change can be lost if the activity is restored.
        mFragmentTransaction.commitAllowingStateLoss();

        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        mTransaction.hide(meFragment);
        mTransaction.hide(service2Fragment);
        mTransaction.hide(inclusiveFragment);
        mTransaction.commitAllowingStateLoss();

        // The banner reflects connectivity at the moment the fragments are built; nothing in this
        // method watches later network changes.
        boolean connNet = NetUtils.isConnected(this);
        if(connNet) {
            rl_nonet.setVisibility(View.GONE);
        }else{
            rl_nonet.setVisibility(View.VISIBLE);
        }
        currentFragment = primaryFragment;
    }

    private void showAdvertisingPage(){

        // The ad dialog appears only when a non-empty advertising page value is stored.
        if(!StringUtils.isEmpty(AppConfig.getInstance().getStringConfig(BaseConfig.AdvertisingPage))) {
            MainAdpagerFragment fragment = new MainAdpagerFragment();
            fragment.show(getSupportFragmentManager(),"mainAd");
        }
    }

    /**
     * Bound to the four tab areas and to the offline banner; the branch is chosen by the clicked
     * view id.
     */
    @OnClick({R.id.primaryArea, R.id.serviceArea, R.id.inclusiveArea, R.id.meArea, R.id.rl_nonet})
    public void onTabClick(View v) {
        // The tab logic runs only when MethodFlagCache.isThrottled returns false for the clicked id.
        // Otherwise the click does nothing.
        if (!MethodFlagCache.isThrottled(v.getId())) {
            // Each tab branch clears the old icon and label before updateSelectedTab replaces
            // currentIcon and currentText; in the other order the old tab would stay highlighted.
            if (v.getId() == R.id.primaryArea) {
                currentIcon.setSelected(false);
                currentText.setTextColor(getResources().getColor(R.color.main_unselctor_color));
                setTabSelected(primaryIcon, primaryText, true);
                boolean connNet = NetUtils.isConnected(this);
                if(!connNet) {
                    rl_nonet.setVisibility(View.VISIBLE);
                }
                switchFragment(primaryFragment);
                updateSelectedTab(v);

            } else if (v.getId() == R.id.serviceArea) {
                currentIcon.setSelected(false);
                currentText.setTextColor(getResources().getColor(R.color.main_unselctor_color));
                setTabSelected(serviceIcon, serviceText, true);
                boolean hasNet = NetUtils.isConnected(this);
                if(!hasNet) {
                    rl_nonet.setVisibility(View.VISIBLE);
                }
                switchFragment(service2Fragment);
                updateSelectedTab(v);

            } else if (v.getId() == R.id.inclusiveArea) {
                //如果登录了
                if (AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE)) {
                    currentIcon.setSelected(false);
                    currentText.setTextColor(getResources().getColor(R.color.main_unselctor_color));
                    setTabSelected(inclusiveIcon, inclusiveText, true);
                    boolean connNet = NetUtils.isConnected(this);
                    if (!connNet) {
                        rl_nonet.setVisibility(View.VISIBLE);
                    }
                    switchFragment(inclusiveFragment);
                    updateSelectedTab(v);
                } else {
                    // Without a stored login state, the login page opens and the current tab,
                    // fragment and banner stay unchanged.
                    NBPIPageManager.getInstance().openPage(this, BaseConfig.LoginActivity, null);
                }

            } else if (v.getId() == R.id.meArea) {
                //如果登录了
                if (AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE)) {
                    currentIcon.setSelected(false);
                    currentText.setTextColor(getResources().getColor(R.color.main_unselctor_color));
                    setTabSelected(meIcon, meText, true);
                    // The me tab hides the offline banner whatever the connection state is.
                    rl_nonet.setVisibility(View.GONE);
                    switchFragment(meFragment);
                    updateSelectedTab(v);
                } else {
                    NBPIPageManager.getInstance().openPage(this, BaseConfig.LoginActivity, null);
                }

            }else if (v.getId() == R.id.rl_nonet) {
                // Offline, the banner only shows a message. Online, it removes all four fragments
                // and rebuilds them through initFragments, which resets the selection to the
                // primary tab.
                boolean connNet = NetUtils.isConnected(this);
                if (!connNet) {
                    showMessageDialog("请检查网络状态~！");
                }else{
                    FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
                    mFragmentTransaction.remove(service2Fragment);
                    mFragmentTransaction.remove(meFragment);
                    mFragmentTransaction.remove(inclusiveFragment);
                    mFragmentTransaction.remove(primaryFragment);
                    mFragmentTransaction.commitAllowingStateLoss();
                    // The old tab is cleared here because initFragments selects the primary pair
                    // without unselecting the previous one.
                    currentIcon.setSelected(false);
                    currentText.setTextColor(getResources().getColor(R.color.main_unselctor_color));
                    initFragments();//重新加载数据
                }
            }
        }
    }

    private void updateSelectedTab(View v) {
        // Only LinearLayout tabs update the pair; the casts assume the icon is child 0 and the
        // label child 1, and they throw ClassCastException on any other arrangement.
        if (v instanceof LinearLayout) {
            LinearLayout l = (LinearLayout) v;
            currentIcon = (ImageView) l.getChildAt(0);
            currentText = (TextView) l.getChildAt(1);
        }
    }

    public void switchFragment(Fragment fragment) {
        // Hide and show run as two separate transactions. When fragment is already current, it is
        // hidden and shown again, so it ends up visible.
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.hide(currentFragment);
        mFragmentTransaction.commitAllowingStateLoss();
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        mTransaction.show(fragment);
        mTransaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    public void openMeTab() {
        // performClick goes through the bound listener into onTabClick, so debouncing, throttling
        // and the login check all apply; without login this opens the login page.
        meArea.performClick();
    }

    public void refreshPrimaryTab() {
        primaryArea.performClick();
        // The click may be dropped by debouncing or throttling, so the refresh runs only if the
        // primary tab really became current.
        if(primaryFragment == currentFragment) {
            primaryFragment.refreshOnLoginChange();
        }
    }

    public void refreshPrimaryTabAt(int index) {
        primaryArea.performClick();
        if(primaryFragment == currentFragment) {
            primaryFragment.selectPage(index);
        }
    }

    /**
     * Only the icon reads the selected argument; the label always gets the selected color, and
     * callers reset the old label color themselves. A null icon skips both.
     */
    public void setTabSelected(ImageView icon, TextView text, boolean selected) {
        if (icon != null) {
            icon.setSelected(selected);
            text.setTextColor(getResources().getColor(R.color.Title_Red_color));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(LoginEvent event) {
        // Only a LoginEvent whose type equals success, ignoring case, refreshes the primary
        // fragment; ThreadMode.MAIN delivers it on the main thread, so the fragment can touch
        // views.
        if (event == null) {
            return;
        }
        if ("success".equalsIgnoreCase(event.type)) {
            primaryFragment.refreshOnLoginChange();
        }
    }
    /**
     * 版本更新
     */
    RequestResultHandler requestResultHandler = new RequestResultHandler() {
        // A system parameter query opens the web page for the stored address; every other reply is
        // treated as a version check.
        @Override
        public void handleResultMessage(RequestResult result) {
            loadingDialog.hidde();
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.hidde();
                    }
                });
                // responseBody.string() consumes the body. The JSON must hold a commonMsg object
                // with resultCode and resultInfo, or the getters throw JSONException and the catch
                // below only hides the dialog and prints the trace.
                String json = result.responseBody.string();
                JSONObject jsonObject = new JSONObject(json);

                JSONObject commonMsg = jsonObject.getJSONObject("commonMsg");
                String resultcode = commonMsg.getString("resultCode");
                String resultmsg = commonMsg.getString("resultInfo");

                if (result.what == BaseNetPortManager.CB_QUERYSYSPARAM) {
                    String puhui = "";//普惠专区地址
                    // A missing or empty puhui value deletes the stored address, so the page then
                    // opens with whatever getStringConfig returns for an absent key.
                    if (jsonObject.has("puhui") && !StringUtils.isEmpty(jsonObject.getString("puhui"))) {
                        puhui = jsonObject.getString("puhui");
                        AppConfig.getInstance().setStringConfig(BaseConfig.puhui,puhui);
                    }else{
                        AppConfig.getInstance().deleteConfig(BaseConfig.puhui);
                    }
                    Bundle extras = new Bundle();
                    extras.putString("originalUrl", AppConfig.getInstance().getStringConfig(BaseConfig.puhui));
                    extras.putString("titleName", "普惠板块");
                    extras.putBoolean("shareCommentCollectContainerVisible", false);
                    NBPIPageManager.getInstance().openPage(MainActivity.this, BaseConfig.CommonWebActivity, extras);

                } else {
                    // Only result code 000000 leads to a dialog. For example, a latestVersion with
                    // force true passes isForce = true to showUpdateDialog. A missing
                    // downloadPath, versionContent or force throws and ends in the catch.
                    if ("000000".equals(resultcode)) {  //判断返回码
                        JSONObject latestVersion = jsonObject.getJSONObject("latestVersion");
                        String versionNbr = latestVersion.getString("versionNbr");

                        final VersionEntity appInfo = new VersionEntity();
                        appInfo.setVersionNbr(versionNbr);
                        appInfo.setAppPath(latestVersion.getString("downloadPath"));
                        appInfo.setVersionContent(latestVersion.getString("versionContent"));
                        final boolean isForce = latestVersion.getBoolean("force");
                        // The dialog is posted with runOnUiThread so it is created on the main
                        // thread whichever thread delivers this callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showUpdateDialog(appInfo, isForce, MainActivity.this);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.hidde();
                    }
                });
                e.printStackTrace();
            }
        }
        @Override
        public void handleException(RequestResultException exception) {
        }
    };
}
