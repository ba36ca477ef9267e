/*
 * Shows a web page whose address comes from the server system parameter "puhui", under a header
 * with scan, search and profile buttons. The constructor builds the response handler, onCreate
 * wraps it in a BaseNetPortManager, and each onPageShow asks for the parameter until one reply has
 * been handled. That reply stores the value in AppConfig, or deletes the key when it is absent or
 * empty. It then loads the stored value on the UI thread and sets pageLoaded, so later shows skip
 * the request. The scan and profile actions check the LOGINSTATE flag and open the login page when
 * it is false.
 */
package com.calritra.society.fragment.inclusive;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.calritra.society.R;
import com.calritra.society.activity.MainActivity;
import com.calritra.society.fragment.webview.WebViewCommonFragment;
import com.calritra.society.model.BaseConfig;
import com.calritra.society.model.BaseNetPortManager;
import com.synelio.base.manager.NBPIPageManager;
import com.synelio.base.permission.PermissionHelper;
import com.synelio.base.store.AppConfig;
import com.synelio.network.RequestResult;
import com.synelio.network.RequestResultException;
import com.synelio.network.RequestResultHandler;

import java.util.Arrays;

import org.json.JSONObject;

import unnamed.StringUtils;

public class InclusiveFragment extends WebViewCommonFragment {

    /**
     * Created in onCreate, so it is null until then. onPageShow calls querySysParam on it, so
     * onPageShow must not run before onCreate.
     */
    BaseNetPortManager sysParamPortManager;

    RequestResultHandler sysParamHandler;
    /**
     * Request code given to the scan page, and matched in onActivityResult to forward scan
     * results. It differs from searchRequestCode (2), so the two results can be told apart.
     */
    private final int scanRequestCode = 4;
    private final int searchRequestCode = 2;
    /**
     * Starts false and is set only inside the UI-thread runnable after a reply has been parsed. An
     * unparsable reply leaves it false, so the next onPageShow requests the parameter again.
     */
    boolean pageLoaded;

    public InclusiveFragment() {
        super();
        // The handler is built in the constructor because onCreate passes it to the
        // BaseNetPortManager. It must exist before sysParamPortManager does.
        this.sysParamHandler = new RequestResultHandler() {
            public final void handleResultMessage(final RequestResult message) {
                try {
                    // The body is read and parsed before the switch. A non-JSON body therefore
                    // throws into the catch, and none of the steps below run: no dialog change, no
                    // stored value and no page load.
                    final String body = message.responseBody.string();
                    final JSONObject res = new JSONObject(body);
                    switch (message.what) {
                        case BaseNetPortManager.CB_QUERYSYSPARAM:
                            ((MainActivity) getActivity()).loadingDialog.hidde();
                            // Example: {"puhui":"X"} stores X under BaseConfig.puhui.
                            // {"puhui":""}, or a reply without the key, removes any value stored
                            // earlier.
                            if (res.has("puhui") && !StringUtils.isEmpty(res.getString("puhui"))) {
                                AppConfig.getInstance().setStringConfig(BaseConfig.puhui, res.getString("puhui"));

                            } else {
                                AppConfig.getInstance().deleteConfig(BaseConfig.puhui);
                            }
                            // The URL is read back from AppConfig, not from res, so it reflects
                            // whatever the branch above just stored or deleted. pageLoaded becomes
                            // true in both branches.
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    loadUrl(AppConfig.getInstance().getStringConfig(BaseConfig.puhui));
                                    pageLoaded = true;
                                }
                            };
                            // loadUrl and the flag change are posted with runOnUiThread, so the
                            // page loads on the main thread whichever thread delivered this
                            // callback.
                            getActivity().runOnUiThread(runnable);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public final void handleException(RequestResultException exception) {

            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() returns the host activity here, so the manager gets both the
        // constructor-built handler and a context.
        sysParamPortManager = new BaseNetPortManager(sysParamHandler, getActivity());

    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        // Only a handled reply stops the query. Until then, every show of the page sends the
        // request again.
        if (!pageLoaded) {
            sysParamPortManager.querySysParam(BaseConfig.puhui);
        }
    }

    @Override
    protected void onInitHeadButton() {
        // Right button 2 is search and right button 1 is scan. The click handlers below follow the
        // same numbering.
        getRightButton2().setVisibility(View.VISIBLE);
        getRightButton2().setBackgroundResource(R.drawable.primary_search);

        getRightButton1().setVisibility(View.VISIBLE);
        getRightButton1().setBackgroundResource(R.drawable.primary_scan);

        getLeftButton1().setVisibility(View.VISIBLE);
        getLeftButton1().setBackgroundResource(R.drawable.primary_head);
    }

    @Override
    protected void onInitHeadTitle() {
        getHeadTitle().setLetterSpacingText("普惠");
    }


    @Override
    protected void setupHeadButtonDynamicallyOnFragmentNotHidden() {
        refreshLeftButton();
    }

    // Left button icon reflects login state and user type
    private void refreshLeftButton() {
        // Three outcomes: logged in with UserType "G" shows the real-name icon; logged in with any
        // other type, including none, shows the login icon; logged out shows the default head
        // icon.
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
    protected void onRight1ButtonClicked() {
        if (!AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE)) {
            NBPIPageManager.getInstance().openPage(getActivity(), InclusiveFragment.this, BaseConfig.LoginActivity, null);
        } else {

            // The scanner is opened from the callback given to PermissionHelper, with camera and
            // external-storage access requested together.
            PermissionHelper.requestPermission(getActivity(),
                    Arrays.asList(Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE), () -> {
                        Bundle bundle = new Bundle();
                        // This is the same scanRequestCode (4) that onActivityResult checks. The
                        // torch and gallery controls are turned off for this scan.
                        bundle.putInt("requestCode", scanRequestCode);
                        bundle.putString("title", "二维码扫描");
                        bundle.putBoolean("torchVisible", false);
                        bundle.putBoolean("galleryVisible", false);
                        bundle.putString("infoTip", "将二维码放入框内, 即可自动扫描");
                        NBPIPageManager.getInstance().openPage(getActivity(),
                                InclusiveFragment.this, BaseConfig.ScanActivity, bundle);
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results with other codes, such as searchRequestCode (2), only reach the superclass.
        if (requestCode == scanRequestCode) {
            // A scanned code is opened as the Primary tab opens its own scans.
            ((MainActivity) getActivity()).primaryFragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onRight2ButtonClicked() {
        super.onRight2ButtonClicked();
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", searchRequestCode);
        NBPIPageManager.getInstance().openPage(getActivity(), InclusiveFragment.this, BaseConfig.AllSearchActivity, bundle);
    }

    @Override
    protected void onLeft1ButtonClicked() {
        super.onLeft1ButtonClicked();
        // Logged-in users switch to the Me tab through MainActivity instead of opening a new page.
        if (!AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE)) {
            NBPIPageManager.getInstance().openPage(getActivity(), InclusiveFragment.this, BaseConfig.LoginActivity, null);
        } else {
            ((MainActivity) getActivity()).openMeTab();
        }
    }
}
