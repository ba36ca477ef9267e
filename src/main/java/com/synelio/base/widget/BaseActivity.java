/*
 * Gives each screen a shared frame: a header with a back button, two left and two right buttons
 * and a title area, above a content container and a mask overlay. onCreate requests no title bar
 * and inflates baselayout. On KITKAT and later it adds a status bar spacer and makes the status
 * bar translucent. It then looks up the views and routes each button click to an overridable
 * callback. Subclasses fill the content through the getters, may swap the title for a search box,
 * and set button visibility between resetHeadButtonPosition and updateHeadButtonPosition.
 */
package com.synelio.base.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synelio.base.R;
import com.synelio.base.component.customwidget.LetterSpaceTextView;
import com.synelio.base.manager.NBPIPageManager;
import com.synelio.base.utils.ScreenUtils;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class BaseActivity extends AppCompatActivity {

    private LinearLayout headContainerButtonTitleArea;
    private LinearLayout globalContainer;
    private LinearLayout headContainer;
    private LinearLayout baseContent;
    private LinearLayout titleContainer;
    private LinearLayout baseContentMask;
    private View statusBar;
    /**
     * Used as a layout height, so it is in pixels; it stays 0 until setUpStatusBar runs.
     */
    private int statusBarHeight = 0;
    private TextView backButton;
    private LetterSpaceTextView title;
    private TextView leftButton1;
    private TextView leftButton2;
    private TextView rightButton1;
    private TextView rightButton2;
    /**
     * Padding slot on the right. Only updateHeadButtonPosition shows it, and only as INVISIBLE,
     * when two left buttons and the back button are visible; reset hides it.
     */
    private TextView rightPlaceHoderButton;
    /**
     * The search fields stay null until applyHeadSearchTitleStyle runs, so their getters return
     * null before then.
     */
    private LinearLayout searchTitleArea;
    private EditText searchTitleEditView;
    private ImageView searchTitleIcon;
    private ImageView searchTitleDelIcon;

    /**
     * Needs headContainer, so it works only after onCreate has looked that up. Each call inserts
     * another spacer at index 0, above the header content, so the header starts below the
     * translucent status bar.
     */
    public void setUpStatusBar(Context context){
        //获取状态栏高度
        statusBarHeight = ScreenUtils.getStatusBarHeight(context);

        //初始化状态栏占位视图
        statusBar = new View(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBar.setLayoutParams(layoutParams);

        //将状态栏占位视图添加到头部容器顶部
        headContainer.addView(statusBar, 0);
    }

    //4.4及以上透明状态栏支持
    protected void applyKitKatTranslucency() {
        // Below KITKAT nothing happens, so no spacer is added and getStatusBar returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setUpStatusBar(this);

            //状态栏透明
            setTranslucentStatus(true);
            SystemBarTintManager tintHelper = new SystemBarTintManager(this);

            //透明状态栏
            tintHelper.setStatusBarTintEnabled(true);
            // A fully transparent tint lets the header colour show through the status bar area.
            tintHelper.setStatusBarTintDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // OR sets just this flag and AND with its complement clears just this flag, leaving the
        // other window flags as they were; setAttributes then applies the change.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Hook for subclasses that runs before setContentView, while window features can still be
     * requested.
     */
    protected void beforeInitContentView() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is called two lines
        // later; requesting them afterwards throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        beforeInitContentView();
        setContentView(R.layout.baselayout);
        globalContainer = (LinearLayout) findViewById(R.id.globalContainer);
        headContainer = (LinearLayout) findViewById(R.id.headContainer);

        // Must follow the headContainer lookup, since setUpStatusBar adds its spacer there.
        applyKitKatTranslucency();

        baseContent = (LinearLayout) findViewById(R.id.content);
        baseContentMask = (LinearLayout) findViewById(R.id.contentMask);

        title =(LetterSpaceTextView) findViewById(R.id.title);
        headContainerButtonTitleArea = (LinearLayout) findViewById(R.id.headContainerButtonTitleArea);
        titleContainer = (LinearLayout) findViewById(R.id.titleContainer);
        backButton = (TextView) findViewById(R.id.backButton);
        leftButton1 = (TextView) findViewById(R.id.leftButton1);
        leftButton2 = (TextView) findViewById(R.id.leftButton2);
        rightButton1 = (TextView) findViewById(R.id.rightButton1);
        rightButton2 = (TextView) findViewById(R.id.rightButton2);
        rightPlaceHoderButton = (TextView) findViewById(R.id.rightPlaceHoderButton);
        // Runs after every button lookup, because it attaches listeners to those views.
        setupButtonClickEvent();
    }

    /**
     * Empties the title container, inflates the search layout into it and stores its parts in the
     * search fields. Calling it again removes the previous copy and points the fields at a new
     * one.
     */
    public void applyHeadSearchTitleStyle(){
        getTitleContainer().removeAllViews();
        LayoutInflater flater = LayoutInflater.from(this);
        // With a null parent the inflated root keeps no layout params from its XML, so the
        // MATCH_PARENT params below set its size.
        View searchView = flater.inflate(R.layout.layout_searchtitlestyle, null);
        searchTitleArea = (LinearLayout) searchView.findViewById(R.id.searchTitleArea);
        searchTitleEditView = (EditText) searchView.findViewById(R.id.searchTitleEditTextView);
        searchTitleIcon = (ImageView) searchView.findViewById(R.id.searchTitleIcon);
        searchTitleDelIcon = (ImageView) searchView.findViewById(R.id.searchTitleDelIcon);

        // A solid rounded rectangle: setColor gives a single fill, and the corner radius is 18dp
        // converted to pixels.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#E76A57"));
        drawable.setCornerRadius(ScreenUtils.dp2px(this,18));
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        searchTitleArea.setBackgroundDrawable(drawable);

        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getTitleContainer().addView(searchView, lp);
    }

    private void setupButtonClickEvent(){
        // Each header button forwards to its own callback. Back defaults to the page manager, and
        // the other four do nothing unless a subclass overrides them.
        backButton.setOnClickListener(v -> onBackButtonClicked());

        leftButton1.setOnClickListener(view -> onLeft1ButtonClicked());

        leftButton2.setOnClickListener(view -> onLeft2ButtonClicked());

        rightButton1.setOnClickListener(view -> onRight1ButtonClicked());

        rightButton2.setOnClickListener(view -> onRight2ButtonClicked());
    }

    /**
     * 返回按钮点击事件回调函数
     */
    protected void onBackButtonClicked() {
        // Goes back through the NBPIPageManager singleton rather than finishing this activity
        // directly.
        NBPIPageManager.getInstance().back();
    }

    protected void onLeft1ButtonClicked(){

    }

    protected void onLeft2ButtonClicked() {
    }

    protected void onRight1ButtonClicked(){}

    public void onRight2ButtonClicked() {
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public LinearLayout getBaseContent() {
        return baseContent;
    }

    public LinearLayout getBaseContentMask() {
        return baseContentMask;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden mask takes no layout space.
     */
    public void setContentMaskVisible(boolean show) {
        if (show) {
            this.baseContentMask.setVisibility(View.VISIBLE);
        }else {
            this.baseContentMask.setVisibility(View.GONE);
        }
    }

    /**
     * A null view is ignored. Every call adds one more child to the mask, so callers clear it with
     * removeContentMaskChildView before adding a new one.
     */
    public void setContentMaskChildView(ViewGroup maskView) {
        if (maskView != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            this.baseContentMask.addView(maskView, layoutParams);
        }
    }

    public void removeContentMaskChildView() {
        this.baseContentMask.removeAllViews();
    }

    public LinearLayout getHeadContainer() {
        return headContainer;
    }

    public View getStatusBar() {
        return statusBar;
    }

    public LinearLayout getHeadContainerButtonTitleArea() {
        return headContainerButtonTitleArea;
    }

    public LinearLayout getSearchTitleArea() {
        return searchTitleArea;
    }

    public EditText getSearchTitleEditView() {
        return searchTitleEditView;
    }

    public ImageView getSearchTitleIcon() {
        return searchTitleIcon;
    }

    public ImageView getSearchTitleDelIcon() {
        return searchTitleDelIcon;
    }

    public LetterSpaceTextView getHeadTitle() {
        return title;
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    public TextView getBackButton() {
        return backButton;
    }

    public TextView getLeftButton1() {
        return leftButton1;
    }

    public TextView getLeftButton2() {
        return leftButton2;
    }

    public TextView getRightButton2() {
        return rightButton2;
    }

    public TextView getRightButton1() {
        return rightButton1;
    }

    /**
     * Covers the four side buttons only; the back button and the placeholder keep their colours.
     */
    public void setAllButtonTextColor(int color) {
        leftButton1.setTextColor(color);
        leftButton2.setTextColor(color);
        rightButton1.setTextColor(color);
        rightButton2.setTextColor(color);
    }

    /**
     * Hides all six buttons and clears the four side buttons' text and background, where resource
     * 0 means no background. A subclass can then show only the buttons it needs and call
     * updateHeadButtonPosition.
     */
    public void resetHeadButtonPosition() {
        backButton.setVisibility(View.GONE);
        leftButton1.setVisibility(View.GONE);
        leftButton2.setVisibility(View.GONE);
        rightPlaceHoderButton.setVisibility(View.GONE);
        rightButton1.setVisibility(View.GONE);
        rightButton2.setVisibility(View.GONE);

        leftButton1.setText("");
        leftButton1.setBackgroundResource(0);
        leftButton2.setText("");
        leftButton2.setBackgroundResource(0);
        rightButton1.setText("");
        rightButton1.setBackgroundResource(0);
        rightButton2.setText("");
        rightButton2.setBackgroundResource(0);
    }

    /**
     * Evens out the header so both sides of the title hold the same number of slots. It shows the
     * back button from the page count, counts the visible left and right buttons, and pads the
     * shorter side with INVISIBLE buttons, which keep their width but stay blank. Only VISIBLE is
     * counted, so padding from an earlier call is ignored and a repeat call gives the same layout.
     * A single left or right button always ends up in the first slot, so a lone button must be
     * leftButton1 or rightButton1 to stay shown.
     */
    public void updateHeadButtonPosition(){
        // The back button is shown only when the page manager reports more than one page.
        if (NBPIPageManager.getInstance().getPageCount() > 1) {
            this.getBackButton().setVisibility(View.VISIBLE);
        }else {
            this.getBackButton().setVisibility(View.GONE);
        }

        int leftCount = 0;
        if (leftButton1.getVisibility() == View.VISIBLE) {
            leftCount++;
        }
        if (leftButton2.getVisibility() == View.VISIBLE) {
            leftCount++;
        }
        int rightCount = 0;
        if (rightButton1.getVisibility() == View.VISIBLE) {
            rightCount++;
        }
        if (rightButton2.getVisibility() == View.VISIBLE) {
            rightCount++;
        }

        if (leftCount == 0){

            if (backButton.getVisibility() == View.VISIBLE) {
                if (rightCount == 0) {
                    leftButton1.setVisibility(View.GONE);
                    leftButton2.setVisibility(View.GONE);
                    // The blank rightButton1 balances the back button, one slot on each side.
                    rightButton1.setVisibility(View.INVISIBLE);
                    rightButton2.setVisibility(View.GONE);
                    rightPlaceHoderButton.setVisibility(View.GONE);

                }
                else if (rightCount == 1) {
                    leftButton1.setVisibility(View.GONE);
                    leftButton2.setVisibility(View.GONE);
                    rightButton1.setVisibility(View.VISIBLE);
                    rightButton2.setVisibility(View.GONE);
                    rightPlaceHoderButton.setVisibility(View.GONE);

                }
                else if (rightCount == 2) {
                    // Back plus this blank slot balances the two right buttons, two slots against
                    // two.
                    leftButton1.setVisibility(View.INVISIBLE);
                    leftButton2.setVisibility(View.GONE);
                    rightButton1.setVisibility(View.VISIBLE);
                    rightButton2.setVisibility(View.VISIBLE);
                    rightPlaceHoderButton.setVisibility(View.GONE);

                }
            }
            else {
                if (rightCount == 0) {
                    leftButton1.setVisibility(View.GONE);
                    leftButton2.setVisibility(View.GONE);
                    rightButton1.setVisibility(View.GONE);
                    rightButton2.setVisibility(View.GONE);
                    rightPlaceHoderButton.setVisibility(View.GONE);

                }
                else if (rightCount == 1) {
                    // With no back button, a blank leftButton1 balances the single right button.
                    leftButton1.setVisibility(View.INVISIBLE);
                    leftButton2.setVisibility(View.GONE);
                    rightButton1.setVisibility(View.VISIBLE);
                    rightButton2.setVisibility(View.GONE);
                    rightPlaceHoderButton.setVisibility(View.GONE);
                }else if (rightCount == 2) {
                    rightButton1.setVisibility(View.VISIBLE);
                    rightButton2.setVisibility(View.VISIBLE);
                    rightPlaceHoderButton.setVisibility(View.GONE);

                    leftButton1.setVisibility(View.INVISIBLE);
                    leftButton2.setVisibility(View.INVISIBLE);
                }
            }

        }else if (leftCount == 1) {
            // One visible left button is always shown as leftButton1.
            leftButton1.setVisibility(View.VISIBLE);

            if (backButton.getVisibility() == View.VISIBLE) {
                // Back and leftButton1 make two left slots, so the right side is padded up to two.
                leftButton2.setVisibility(View.GONE);

                if (rightCount == 0) {
                    rightButton1.setVisibility(View.INVISIBLE);
                    rightButton2.setVisibility(View.INVISIBLE);
                    rightPlaceHoderButton.setVisibility(View.GONE);
                }
                else if (rightCount == 1) {
                    rightButton1.setVisibility(View.VISIBLE);
                    rightButton2.setVisibility(View.INVISIBLE);
                    rightPlaceHoderButton.setVisibility(View.GONE);
                }
                else if (rightCount == 2) {
                    rightButton1.setVisibility(View.VISIBLE);
                    rightButton2.setVisibility(View.VISIBLE);
                    rightPlaceHoderButton.setVisibility(View.GONE);
                }
            }
            else {
                // Only leftButton1 is on the left here, so the right side is padded to one slot,
                // or leftButton2 becomes a blank slot when two right buttons show.
                leftButton2.setVisibility(View.GONE);
                if (rightCount == 0) {
                    rightButton1.setVisibility(View.INVISIBLE);
                    rightButton2.setVisibility(View.GONE);
                    rightPlaceHoderButton.setVisibility(View.GONE);
                }
                else if (rightCount == 1) {
                    rightButton1.setVisibility(View.VISIBLE);
                    rightButton2.setVisibility(View.GONE);
                    rightPlaceHoderButton.setVisibility(View.GONE);
                }
                else if (rightCount == 2) {
                    rightButton1.setVisibility(View.VISIBLE);
                    rightButton2.setVisibility(View.VISIBLE);
                    rightPlaceHoderButton.setVisibility(View.GONE);
                    leftButton2.setVisibility(View.INVISIBLE);
                }
            }

        }else if (leftCount == 2) {
            leftButton1.setVisibility(View.VISIBLE);
            leftButton2.setVisibility(View.VISIBLE);

            // Back plus two left buttons make three slots, so the placeholder becomes the third
            // right slot.
            if (backButton.getVisibility() == View.VISIBLE) {
                if (rightCount == 0) {
                    rightButton1.setVisibility(View.INVISIBLE);
                    rightButton2.setVisibility(View.INVISIBLE);
                    rightPlaceHoderButton.setVisibility(View.INVISIBLE);
                }
                else if (rightCount == 1) {
                    rightButton1.setVisibility(View.VISIBLE);
                    rightButton2.setVisibility(View.INVISIBLE);
                    rightPlaceHoderButton.setVisibility(View.INVISIBLE);
                }
                else if (rightCount == 2) {
                    rightButton1.setVisibility(View.VISIBLE);
                    rightButton2.setVisibility(View.VISIBLE);
                    rightPlaceHoderButton.setVisibility(View.INVISIBLE);
                }
            }
            else {
                // Without the back button there are two slots on each side, so the placeholder
                // stays hidden.
                if (rightCount == 0) {
                    rightButton1.setVisibility(View.INVISIBLE);
                    rightButton2.setVisibility(View.INVISIBLE);
                    rightPlaceHoderButton.setVisibility(View.GONE);
                }
                else if (rightCount == 1) {
                    rightButton1.setVisibility(View.VISIBLE);
                    rightButton2.setVisibility(View.INVISIBLE);
                    rightPlaceHoderButton.setVisibility(View.GONE);

                }
                else if (rightCount == 2) {
                    rightButton1.setVisibility(View.VISIBLE);
                    rightButton2.setVisibility(View.VISIBLE);
                    rightPlaceHoderButton.setVisibility(View.GONE);
                }
            }
        }
    }
}
