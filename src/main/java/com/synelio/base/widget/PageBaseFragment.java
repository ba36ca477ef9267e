/*
 * Lets a fragment inside a PageBaseActivity drive that activity's shared header: title, four side
 * buttons and search area. When the host activity is created, the fragment sets up its title and
 * buttons through abstract hooks, routes the buttons' clicks to its own overridable handlers, and
 * records each button's visibility, text and background. Each time it is shown again through
 * onResume or unhiding, it resets the header, restores that record, lets the subclass adjust
 * buttons, and records them again. Setting isGiveupControllHeadButton leaves the buttons
 * untouched. Every accessor casts getActivity() to PageBaseActivity, so the host must be one and
 * the fragment must be attached.
 */
package com.synelio.base.widget;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synelio.base.component.customwidget.LetterSpaceTextView;

public abstract class PageBaseFragment extends Fragment {
    /**
     * False until the first onResume and reset in onDestroyView, so a fragment whose view is
     * rebuilt refreshes the header again.
     */
    protected boolean isCreatedDone = false;
    /**
     * Starts true and follows onHiddenChanged. onResume refreshes the header only on the first
     * resume or when the fragment is shown.
     */
    protected boolean isHidden = true;
    protected boolean isGiveupControllHeadButton = false;
    /**
     * Null means nothing has been recorded yet; restoreHeadButton then leaves that button alone.
     */
    private Boolean left1ButtonIsVisible = null;
    private Boolean left2ButtonIsVisible = null;
    private Boolean right1ButtonIsVisible = null;
    private Boolean right2ButtonIsVisible = null;
    private CharSequence left1ButtonTextView = null;
    private CharSequence left2ButtonTextView = null;
    private CharSequence right1ButtonTextView = null;
    private CharSequence right2ButtonTextView = null;

    /**
     * These hold the drawable objects taken from the buttons and set back on them by
     * restoreHeadButton.
     */
    private Drawable left1ButtonDrawable = null;
    private Drawable left2ButtonDrawable = null;
    private Drawable right1ButtonDrawable = null;
    private Drawable right2ButtonDrawable = null;

    protected abstract ViewGroup onInitContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return onInitContentView(inflater,container,savedInstanceState);
    }

    /**
     * The order is reset, subclass setup, click wiring, then record. The record is taken even when
     * control is given up, and it captures whatever the header shows.
     */
    private void onInitHeadButtonInner(){
        PageBaseActivity activity = (PageBaseActivity) getActivity();
        if (!isGiveupControllHeadButton) {
            activity.resetHeadButtonPosition();
            onInitHeadButton();
            setupButtonClickEvent();
        }
        recordButtonStatus();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onInitHeadTitle();
        onInitHeadButtonInner();
    }

    /**
     * Takes no action on buttons the fragment gave up. After any restore it lets the activity
     * place the buttons.
     */
    public void updateHeadButtonPosition(){
        PageBaseActivity activity = (PageBaseActivity) getActivity();
        onInitHeadTitle();
        if (!isGiveupControllHeadButton) {
            activity.resetHeadButtonPosition();

            restoreHeadButton(activity);
            setupButtonClickEvent();
        }
        activity.updateHeadButtonPosition();
    }

    private void restoreHeadButton(PageBaseActivity activity){

        TextView leftButton1 = activity.getLeftButton1();
        TextView leftButton2 = activity.getLeftButton2();

        TextView rightButton1 = activity.getRightButton1();
        TextView rightButton2 = activity.getRightButton2();

        // Only buttons recorded as visible are restored; the rest keep the state
        // resetHeadButtonPosition left. A null recorded drawable clears the background.
        if(left1ButtonIsVisible!=null && left1ButtonIsVisible==true){
            leftButton1.setVisibility(View.VISIBLE);
            leftButton1.setText(left1ButtonTextView);
            leftButton1.setBackground(left1ButtonDrawable);
        }
        if(left2ButtonIsVisible!=null && left2ButtonIsVisible==true){
            leftButton2.setVisibility(View.VISIBLE);
            leftButton2.setText(left2ButtonTextView);
            leftButton2.setBackground(left2ButtonDrawable);
        }
        if(right1ButtonIsVisible!=null && right1ButtonIsVisible==true){
            rightButton1.setVisibility(View.VISIBLE);
            rightButton1.setText(right1ButtonTextView);
            rightButton1.setBackground(right1ButtonDrawable);
        }
        if(right2ButtonIsVisible!=null && right2ButtonIsVisible==true){
            rightButton2.setVisibility(View.VISIBLE);
            rightButton2.setText(right2ButtonTextView);
            rightButton2.setBackground(right2ButtonDrawable);
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isCreatedDone = false;
    }

    protected void onPageShow(){

    }

    //更新fragment数据
    public void showBindingDatasOnUIThread(Runnable runnable){
        if(runnable!=null){
            // getActivity() is null once the fragment is detached, and getView() once its view is
            // destroyed; the runnable is then dropped, whether that is so when it is posted (from a
            // network thread) or only by the time it runs.
            PageBaseActivity activity = (PageBaseActivity) getActivity();
            if(activity!=null){
                // The activity state is checked when the runnable is posted; the view is checked
                // again when it runs.
                if( activity.isFinishing()==false && activity.isDestroyed()==false ){
                    activity.runOnUiThread(() -> {
                        if (getView() != null) {
                            runnable.run();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, the first resume refreshes the header. A later resume of a fragment hidden
        // behind a sibling (isHidden true) skips it, so it does not take over the header.
        if (isCreatedDone==false || isHidden== false) {
            updateHeadButtonPositionInner();
        }
        isCreatedDone = true;
        onPageShow();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The refresh runs before isHidden is updated.
        if (!hidden) {
            updateHeadButtonPositionInner();
            onPageShow();
        }
        this.isHidden= hidden;
    }

    /**
     * Hook for header buttons that change each time the fragment is shown. It runs between two
     * header refreshes and its result is recorded.
     */
    protected void setupHeadButtonDynamicallyOnFragmentNotHidden() {

    }

    private void setupHeadButtonDynamicallyOnFragmentNotHiddenInner(){
        if (!isGiveupControllHeadButton) {
            setupHeadButtonDynamicallyOnFragmentNotHidden();
            recordButtonStatus();
        }
    }

    /**
     * The first call restores this fragment's own recorded buttons so that the hook starts from
     * them. The hook's changes are recorded, and the second call reapplies them and repositions
     * the buttons.
     */
    private void updateHeadButtonPositionInner(){
        updateHeadButtonPosition();
        setupHeadButtonDynamicallyOnFragmentNotHiddenInner();
        updateHeadButtonPosition();
    }

    /**
     * Subclasses can call this after changing buttons so that the next restore keeps the change.
     * Getting the activity's buttons needs an attached fragment.
     */
    public void recordButtonStatus(){
        PageBaseActivity activity = (PageBaseActivity) getActivity();
        TextView leftButton1 = activity.getLeftButton1();
        TextView leftButton2 = activity.getLeftButton2();

        TextView rightButton1 = activity.getRightButton1();
        TextView rightButton2 = activity.getRightButton2();

        left1ButtonIsVisible = leftButton1.getVisibility() == View.VISIBLE;
        left2ButtonIsVisible = leftButton2.getVisibility() == View.VISIBLE;
        right1ButtonIsVisible = rightButton1.getVisibility() == View.VISIBLE;
        right2ButtonIsVisible = rightButton2.getVisibility() == View.VISIBLE;

        left1ButtonTextView = leftButton1.getText();
        left2ButtonTextView = leftButton2.getText();
        right1ButtonTextView = rightButton1.getText();
        right2ButtonTextView = rightButton2.getText();

        left1ButtonDrawable = leftButton1.getBackground();
        left2ButtonDrawable = leftButton2.getBackground();
        right1ButtonDrawable = rightButton1.getBackground();
        right2ButtonDrawable = rightButton2.getBackground();
    }

    protected abstract void onInitHeadButton();

    protected abstract void onInitHeadTitle();


    /**
     * These listeners replace earlier ones, so clicks go to the fragment that last ran this.
     */
    private void setupButtonClickEvent() {
        PageBaseActivity activity = (PageBaseActivity) getActivity();
        activity.getLeftButton1().setOnClickListener(v -> PageBaseFragment.this.onLeft1ButtonClicked());
        activity.getLeftButton2().setOnClickListener(v -> PageBaseFragment.this.onLeft2ButtonClicked());
        activity.getRightButton1().setOnClickListener(v -> PageBaseFragment.this.onRight1ButtonClicked());
        activity.getRightButton2().setOnClickListener(v -> PageBaseFragment.this.onRight2ButtonClicked());
    }

    /**
     * Default click handlers do nothing; subclasses override the ones they use.
     */
    protected void onRight2ButtonClicked(){

    }

    protected void onRight1ButtonClicked(){

    }

    protected void onLeft2ButtonClicked(){

    }

    protected void onLeft1ButtonClicked(){

    }

    /**
     * Each accessor delegates to the host activity's header and fails if the fragment is detached.
     */
    public LetterSpaceTextView getHeadTitle() {
        return ((PageBaseActivity) getActivity()).getHeadTitle();
    }

    public LinearLayout getTitleContainer() {
        return ((PageBaseActivity)getActivity()).getTitleContainer();
    }

    public LinearLayout getSearchTitleArea() {
        return ((PageBaseActivity)getActivity()).getSearchTitleArea();
    }

    public EditText getSearchTitleEditView() {
        return ((PageBaseActivity)getActivity()).getSearchTitleEditView();
    }

    public ImageView getSearchTitleIcon() {
        return ((PageBaseActivity)getActivity()).getSearchTitleIcon();
    }

    public ImageView getSearchTitleDelIcon() {
        return ((PageBaseActivity)getActivity()).getSearchTitleDelIcon();
    }

    public TextView getBackButton() {
        return ((PageBaseActivity) getActivity()).getBackButton();
    }

    public TextView getLeftButton1() {
        return ((PageBaseActivity) getActivity()).getLeftButton1();
    }

    public TextView getLeftButton2() {
        return ((PageBaseActivity) getActivity()).getLeftButton2();
    }

    public TextView getRightButton2() {
        return ((PageBaseActivity) getActivity()).getRightButton2();
    }

    public TextView getRightButton1() {
        return ((PageBaseActivity) getActivity()).getRightButton1();
    }
    public LinearLayout getHeadContainer() {
        return ((PageBaseActivity) getActivity()).getHeadContainer();
    }

    /**
     * A null root drops the layout's own root layout params.
     */
    protected ViewGroup inflateViewGroup(LayoutInflater inflater, int layoutId) {
        return (ViewGroup) inflater.inflate(layoutId, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the destroyed fragment to the application's ref watcher, as the activity does.
        NBPIBaseApplication.getRefWatcher().watch(this);
    }


}
