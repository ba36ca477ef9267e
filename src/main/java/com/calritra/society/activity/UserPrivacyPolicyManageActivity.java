/*
 * Authorisation page with two actions. Revoking the privacy consent, after a confirmation dialog,
 * sets FirstPrivacyAgreement back to true and finishes every page. The second action opens the
 * system app-details settings screen for this package.
 */
package com.calritra.society.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.calritra.society.R;
import com.synelio.base.manager.NBPIPageManager;
import com.synelio.base.store.AppConfig;

/***
 * 授权管理，可撤回对隐私政策的授权。
 */
public class UserPrivacyPolicyManageActivity extends SocietyBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    protected ViewGroup onInitContentView() {
        return inflateViewGroup(this, R.layout.activity_userprivacypolicymanage);
    }

    @Override
    protected void onInitHead(){
        // Calling super keeps the shared spaced white title and red header.
        super.onInitHead();
        getHeadTitle().setLetterSpacingText("授权管理");
    }

    @OnClick({R.id.cancelUserPrivacyPolicy,R.id.permissionManage})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelUserPrivacyPolicy:
                // Both listeners dismiss through commonDialog, which showTwoButtonDialog sets to
                // this dialog before it can be clicked.
                showTwoButtonDialog("撤回同意隐私协议将退出APP,请确认", "取消",  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                    }
                }, "确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // true restores the value that showPrivacyDialog clears on acceptance.
                        AppConfig.getInstance().setBooleanConfig("FirstPrivacyAgreement", true);
                        NBPIPageManager.getInstance().finishAllPages();
                        commonDialog.dismiss();
                    }
                });

                break;
            case R.id.permissionManage:
                //点击权限管理直接跳转到系统应用权限管理页面
                Intent intent = new Intent();
                // The new-task flag plus this package's URI opens the app's details screen in
                // system settings.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void reloadData() {

    }
}
