/*
 * Builds a page screen from the extras of the intent that started it. On creation it fixes the
 * orientation, parses the "navigationbar" object of the passed PageConfig into a Navigationbar
 * model, and applies that model's colours, texts and back icon to the inherited header views. It
 * then calls the subclass hook onInitHead and lets the "innerBundle" extra override the title and
 * the bar visibility. Next it attaches the view returned by onInitContentView and starts
 * soft-keyboard tracking. Pages are pushed to NBPIPageManager on creation unless opted out, and
 * finish() hands them back to it.
 */
package com.synelio.base.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.synelio.base.manager.NBPIPageManager;
import com.synelio.base.model.Navigationbar;
import com.synelio.base.model.PageConfig;
import com.synelio.base.softkeyboard.SoftHideKeyBoardUtil;
import com.synelio.base.utils.AppStatusUtils;
import com.synelio.base.utils.LogUtils;

import org.json.JSONObject;

public abstract class PageBaseActivity extends BaseActivity {


    /**
     * Read from the "innerBundle" extra in onCreate; its "title", "titleType",
     * "titleLetterSpacingSize", "isNavigationBarShow" and "isStatusBarShow" keys are applied after
     * the navigation bar config.
     */
    protected Bundle innerBundle;
    protected JSONObject navigationbarJSON;
    protected Navigationbar navigationbar;
    protected PageConfig pageConfig;

    public static interface IActivityResultEventListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public void setActivityResultEventListener(IActivityResultEventListener activityResultEventListener) {
        this.activityResultEventListener = activityResultEventListener;
    }

    private IActivityResultEventListener activityResultEventListener;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(activityResultEventListener != null){
            activityResultEventListener.onActivityResult(requestCode,resultCode, data);
        }
    }

    /**
     * A colour value is applied only when it is non-empty and starts with '#'; other values are
     * ignored. One try block wraps every step, so a bad colour or a missing asset logs once and
     * skips all later steps, such as the function button colour.
     */
    public void loadPageConfig(){
        try {

            if(navigationbar!=null){
                String backgroundColor = navigationbar.getBackgroundColor();
                if(TextUtils.isEmpty(backgroundColor)==false && backgroundColor.startsWith("#")){
                    getHeadContainer().setBackgroundColor(Color.parseColor(backgroundColor));
                }
                String title  = navigationbar.getTitle();
                // Only null is skipped, so an empty title still clears the header text.
                if(title!=null){
                    getHeadTitle().setText(title);
                }

                String titleBackground =  navigationbar.getTitleBackground();
                if(TextUtils.isEmpty(titleBackground)==false && titleBackground.startsWith("#")){
                    getHeadTitle().setTextColor(Color.parseColor(titleBackground));
                }

                String backButton = navigationbar.getBackButton();
                if(backButton!=null){
                    getBackButton().setText(backButton);
                }

                String backButtonBackground =  navigationbar.getBackButtonBackground();
                if(TextUtils.isEmpty(backButtonBackground)==false){
                    if(backButtonBackground.startsWith("#")){
                        getBackButton().setTextColor(Color.parseColor(backButtonBackground));
                    }else{
                        // A non-colour value names an asset image: "back" loads "icon/back.png".
                        // The text is then cleared so that only the image shows.
                        String fileName = String.format("icon/%s.png",backButtonBackground);
                        Bitmap bitmap = BitmapFactory.decodeStream(getAssets().open(fileName));
                        getBackButton().setBackgroundDrawable(new BitmapDrawable(bitmap));
                        getBackButton().setText("");
                    }
                }

                String functionButtonBackground =  navigationbar.getFunctionButtonBackground();
                if(TextUtils.isEmpty(functionButtonBackground)==false && functionButtonBackground.startsWith("#")){
                    int color = Color.parseColor(functionButtonBackground);
                    setAllButtonTextColor(color);
                }
            }
        }catch (Exception e){
            LogUtils.d(getClass().getSimpleName(),"parse page config exception",e);
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // When fixed orientation is disabled, fixOrientation runs before super.onCreate. Otherwise
        // the subclass orientation, portrait by default, is requested after it.
        boolean isOrientationEnabled = AppStatusUtils.isEnableFixedScreenOrientation(this);
        if (!isOrientationEnabled) {
            AppStatusUtils.fixOrientation(this);
        }

        super.onCreate(savedInstanceState);
        if (isOrientationEnabled) {
            setCustomRequestedOrientation();
        }

        innerBundle = getIntent().getBundleExtra("innerBundle");
        pageConfig = getIntent().getParcelableExtra("pageConfig");

        // navigationbar stays null when there is no page config or no "navigationbar" key, and
        // loadPageConfig then changes nothing.
        if(this.pageConfig!=null && this.pageConfig.getPageConfig()!=null){
            this.navigationbarJSON= this.pageConfig.getPageConfig().optJSONObject("navigationbar");
            if(this.navigationbarJSON!=null){
                this.navigationbar = JSON.parseObject(this.navigationbarJSON.toString(),Navigationbar.class);
            }
        }

        //自定义pageConfig
        loadPageConfig();

        //基类公用的Head
        onInitHead();

        // The default is true, so a page is managed unless the caller passes false explicitly.
        boolean isControlled = getIntent().getBooleanExtra("isControlled", true);

        if (isControlled) {
            NBPIPageManager.getInstance().pushPage(this);
        }

        // This runs after loadPageConfig and onInitHead, so an innerBundle title replaces both of
        // their titles.
        if (getIntent().getExtras() != null) {
            if(this.innerBundle != null){
                String title = this.innerBundle.getString("title", null);
                String titleType = this.innerBundle.getString("titleType", null);
                int letterSpacingSize = this.innerBundle.getInt("titleLetterSpacingSize", -1);
                if (title != null) {

                    // Letter spacing is used only when titleType equals "letterSpacing", ignoring
                    // case, and the size key is present; -1 marks it as absent.
                    if (titleType != null
                            && "letterSpacing".equalsIgnoreCase(titleType)
                            && letterSpacingSize != -1) {
                        getHeadTitle().setLetterSpacing(letterSpacingSize);
                        getHeadTitle().setLetterSpacingText(title);
                    } else {
                        getHeadTitle().setText(title);
                    }

                }

                // Both default to true, so a bundle without these keys keeps the bars visible.
                Boolean isNavigationBarShow = this.innerBundle.getBoolean("isNavigationBarShow", true);
                Boolean isStatusBarShow = this.innerBundle.getBoolean("isStatusBarShow", true);

                if (isNavigationBarShow) {
                    getHeadContainerButtonTitleArea().setVisibility(View.VISIBLE);
                } else {
                    getHeadContainerButtonTitleArea().setVisibility(View.GONE);
                }

                if (getStatusBar() != null) {
                    if (isStatusBarShow) {
                        getStatusBar().setVisibility(View.VISIBLE);
                    } else {
                        getStatusBar().setVisibility(View.GONE);
                    }
                }
            }
        }

        // The content view fills the base content; a null view leaves it empty.
        ViewGroup viewGroup = onInitContentView();
        if(viewGroup!=null){
            getBaseContent().addView(viewGroup,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The layout listener registered here is removed in onDestroy.
        softHideKeyBoardUtil = new SoftHideKeyBoardUtil();
        softHideKeyBoardUtil.assistActivity(this, softkeyboardChangeListener);

        // The UMeng push module is optional, so it is looked up by reflection
        try {
            if(isUMengPushIncluded==true){
                Class cm =Class.forName("com.synelio.umengpush.UMengPushManager");
                Object ins =cm.getMethod("getInstance").invoke(null);
                cm.getMethod("registerAppStart", Context.class).invoke(ins,this);
            }
        } catch (Exception e) {
            // The flag is static, so after one failed lookup no later page in the process tries
            // the reflection again.
            isUMengPushIncluded = false;
        }

    }

    private static boolean isUMengPushIncluded = true;

    protected void setCustomRequestedOrientation(){
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Finishing or destroyed state is checked only when the method is called, not when the
     * runnable runs.
     */
    public void showBindingDatasOnUIThread(Runnable runnable){
        if(runnable!=null && this!=null && this.isFinishing()==false && this.isDestroyed()==false ){
            runOnUiThread(runnable);
        }
    }


    @Override
    protected void onResume() {
		super.onResume();
        this.updateHeadButtonPosition();
    }

    protected abstract void onInitHead();

    protected abstract ViewGroup onInitContentView();

    /**
     * Keeps the last reported keyboard height so the hidden callback can pass it on. For example,
     * visible at 600 and then hidden reports 600 before the field is reset to 0.
     */
    private int softkeyboardHeight = 0;

    protected SoftHideKeyBoardUtil softHideKeyBoardUtil;
    private SoftHideKeyBoardUtil.SoftkeyboardChangeListener softkeyboardChangeListener = new SoftHideKeyBoardUtil.SoftkeyboardChangeListener() {
        @Override
        public void onSoftkeyboardVisible(View view,int keyboardHeight) {
            softkeyboardHeight = keyboardHeight;
            onSoftkeyboardChange(true,view,keyboardHeight);
        }

        @Override
        public void onSoftkeyboardHidden() {
            onSoftkeyboardChange(false,null,softkeyboardHeight);
            softkeyboardHeight = 0;
        }
    };

    /**
     * Hook for subclasses; does nothing by default. On hide, view is null and height is the last
     * visible height.
     */
    protected void onSoftkeyboardChange(boolean isVisible,View view,int height){

    }


    @Override
    protected void onDestroy() {
        // The keyboard layout listener is detached before the activity is torn down.
        if(softHideKeyBoardUtil!=null){
            softHideKeyBoardUtil.removeViewTreeGlobalLayoutListener();
        }
        super.onDestroy();
        NBPIBaseApplication.getRefWatcher().watch(this);
    }

    @Override
    public void finish() {
        // Removes the page from the manager before the normal finish.
        NBPIPageManager.getInstance().finish(this);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back presses go to onBackButtonClicked instead of the default back handling.
        onBackButtonClicked();
    }


    /**
     * With a null root the layout's own root layout params are dropped; callers such as onCreate
     * supply their own params when adding the view.
     */
    protected ViewGroup inflateViewGroup(Context context, int layoutId) {
        return (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null);
    }
}
