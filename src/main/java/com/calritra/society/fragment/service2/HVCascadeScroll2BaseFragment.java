/*
 * Builds a two-pane category browser: a horizontal strip of tabs and a vertical list of sections,
 * one of each per CellModel, with each section holding a four-per-row grid of sub-cells.
 * onInitContentView finds the containers and binds listeners, and setCellModels (which needs those
 * containers) rebuilds both panes from the same list, so tab i and section i always match.
 * Scrolling the vertical view picks the section under scrollY, then highlights and centres its
 * tab; tapping a tab scrolls the vertical view to its section. Sub-cell taps go to the subclass
 * through onSubCellSelected.
 */
package com.calritra.society.fragment.service2;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calritra.society.R;
import com.synelio.base.component.HVComponent.model.CellModel;
import com.synelio.base.component.HVComponent.model.SubCellModel;
import com.synelio.base.component.HVComponent.view.HVCascadeScrollBaseFragment;
import com.synelio.base.component.HVComponent.view.NBPIHorizontalScrollView;
import com.synelio.base.component.customviewgroup.AutoWrapViewGroup;
import com.synelio.base.utils.LogUtils;
import com.synelio.base.utils.ScreenUtils;
import com.synelio.base.widget.PageBaseFragment;

import java.util.ArrayList;
import java.util.List;


public abstract class HVCascadeScroll2BaseFragment extends PageBaseFragment {
    private final static String logTag = HVCascadeScrollBaseFragment.class.getSimpleName();

    /**
     * Pixel sizes converted from dp in initDimensions; buildTabs reads them, so they must be set
     * before any tabs are built.
     */
    private int tinySpacing;
    private int mediumSpacing;
    private int sectionSpacing;
    private int tabPadding;
    private int selectedColor;
    private int normalColor;

    private LinearLayout verticalContentContainer;
    private LinearLayout horizontalContentContainer;
    private NestedScrollView verticalScrollView;
    private NBPIHorizontalScrollView horizontalScrollView;
    /**
     * The highlighted tab's indicator and title, first set to tab 0 by buildTabs. highlightTab
     * dereferences both, so it needs buildTabs to have run.
     */
    private View selectedIndicatorView;
    private TextView selectedTitleView;

    private List<CellModel> cellModels;
    /**
     * Parallel to tabViews and cellModels: index i in each list is the same category, and the
     * scroll and click handlers rely on that.
     */
    private List<LinearLayout> verticalItemViews = new ArrayList<>();
    private List<LinearLayout> tabViews = new ArrayList<>();
    private int itemCount = 0;
    /**
     * Overwritten for every section in buildVerticalItems, so it only holds the last section's
     * sub-cell count.
     */
    private int subItemCount = 0;
    private int screenWidth = 0;
    protected int animationDuration = 500;

    /**
     * Padding view at the end of the vertical list; null until fillEmptyView adds it, and reset on
     * rebuild so a new list can get its own.
     */
    private View emptyFillerView;

    @Override
    protected ViewGroup onInitContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs first because buildTabs and fillEmptyView later use the dp sizes, colours and
        // screen width it computes.
        initDimensions();
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_hvascade2scrolling, null);
        verticalScrollView = rootView.findViewById(R.id.VScrollView);
        horizontalScrollView = rootView.findViewById(R.id.HScrollView);
        verticalContentContainer = rootView.findViewById(R.id.VScrollviewContentContainer);
        horizontalContentContainer = rootView.findViewById(R.id.HScrollviewContentContainer);
        bindScrollListeners();
        // Hook for subclasses, called once the containers exist and listeners are bound, so a
        // subclass can call setCellModels here.
        onContentReady();
        return rootView;
    }

    protected void onContentReady() {
    }

    public void setCellModels(List<CellModel> cellModels) {
        this.cellModels = cellModels;
        // On a null or empty list the field is still replaced but the existing tabs and sections
        // are left on screen.
        if (this.cellModels != null && this.cellModels.size() > 0) {
            this.itemCount = this.cellModels.size();
            buildTabs();
            buildVerticalItems();
        }
    }

    private void initDimensions() {
        tabPadding = ScreenUtils.dp2px(getActivity(), 14.0F);
        sectionSpacing = ScreenUtils.dp2px(getActivity(), 20.0F);
        mediumSpacing = ScreenUtils.dp2px(getActivity(), 12.0F);
        tinySpacing = ScreenUtils.dp2px(getActivity(), 6.0F);
        selectedColor = Color.parseColor("#FF5D6A");
        normalColor = Color.parseColor("#343434");
        screenWidth = ScreenUtils.getScreentSize(getActivity()).x;
    }

    public void fillEmptyView() {
        if (verticalItemViews.isEmpty()) {
            return;
        }
        // 填充一个空view到VscrollView中，使之可以滑动选中最后一个tab对应的Hscroll
        // View的height通过对VScrollview的height减去最后一个item的height获得
        int lastViewHeight = verticalItemViews.get(verticalItemViews.size() - 1).getHeight();
        // Adds the filler at most once, and only after the last section has a measured height that
        // is shorter than the viewport. Example: viewport 1600px, last section 500px, 1dp = 3px
        // gives a 1103px filler. The list's maximum scroll then reaches the last section's top +
        // 3, which is exactly the target scrollToVerticalItem uses.
        if (emptyFillerView == null && lastViewHeight != 0 && lastViewHeight < verticalScrollView.getHeight()) {
            emptyFillerView = new View(getActivity());
            emptyFillerView.setBackgroundColor(Color.TRANSPARENT);
            emptyFillerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, verticalScrollView.getHeight() - lastViewHeight + ScreenUtils.dp2px(getActivity(), 1)));
            verticalContentContainer.addView(emptyFillerView);
        }
    }

    private void bindScrollListeners() {
        // 纵向scrollview上下滑动监测，改变横向ScrollView中处于焦点的tab内容（选中的情况）
        verticalScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            LogUtils.d(logTag, "VscrollY:" + scrollY);
            fillEmptyView();
            verticalScrollView.setTag("fillEmptyViewDone");
            // Takes the first section whose inclusive top..bottom range holds scrollY. Because one
            // section's bottom equals the next one's top, a scrollY on a boundary selects the
            // earlier section.
            for (int i = 0; i < verticalItemViews.size(); ++i) {
                LinearLayout targetView = verticalItemViews.get(i);
                if (scrollY >= targetView.getTop() && scrollY <= targetView.getBottom()) {
                    LogUtils.d(logTag, "垂直方向，index=" + i + "的元素被选中");
                    selectHorizontalTab(i);
                    break;
                }
            }
        });
        verticalScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pads the list as soon as the user touches or drags. Returning false leaves the
                // touch to the scroll view.
                if (event.getAction() == MotionEvent.ACTION_DOWN || MotionEvent.ACTION_MOVE == event.getAction()) {
                    fillEmptyView();
                }
                return false;
            }
        });

        // 横向scrollview左右滑动监测，不干预业务逻辑
        horizontalScrollView.setScrollListener((scrollX, scrollY, oldScrollX, oldScrollY) -> {
            LogUtils.d(logTag, "HscrollX:" + scrollX);
        });
    }

    public void selectHorizontalTab(int columnIndex) {
        LinearLayout selectedTabView = tabViews.get(columnIndex);
        TextView selectedTitleView = (TextView) tabViews.get(columnIndex).getChildAt(0);
        View selectedIndicatorView = tabViews.get(columnIndex).getChildAt(1);
        // The tab's centre goes to the screen's centre: left 600, width 90, screen 1080 gives 105.
        int targetScrollLeft = selectedTabView.getLeft() + selectedTabView.getWidth() / 2 - screenWidth / 2;
        // Posted so the highlight and scroll run on the view's message queue, after pending
        // layout. fling(0) halts any running fling before the smooth scroll starts.
        horizontalScrollView.post(() -> {
            highlightTab(selectedTitleView, selectedIndicatorView);
            horizontalScrollView.fling(0);
            horizontalScrollView.smoothScrollTo(targetScrollLeft, 0);
        });
    }

    /**
     * Clears the old selection before applying the new one, so passing the already selected tab
     * re-highlights it. After any change, titles use 15dp when unselected and 16dp when selected,
     * while buildTabs starts with 16dp and 18dp.
     */
    public void highlightTab(TextView titleView, View indicatorView) {
        // 将目前选中的清楚UI选中态
        this.selectedTitleView.setTextColor(normalColor);
        this.selectedTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        this.selectedIndicatorView.setVisibility(View.INVISIBLE);
        this.selectedTitleView.getPaint().setTypeface(Typeface.DEFAULT);

        // 选中即将选中的
        titleView.setTextColor(selectedColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        indicatorView.setVisibility(View.VISIBLE);
        titleView.getPaint().setTypeface(Typeface.DEFAULT_BOLD);

        // 选中更新
        this.selectedTitleView = titleView;
        this.selectedIndicatorView = indicatorView;
    }

    public void scrollToVerticalItem(int index) {
        // The 1dp overshoot puts scrollY strictly inside the target section instead of on the
        // boundary shared with the previous one. Example: top 800px, 1dp = 3px gives 803, so the
        // scroll listener selects this section.
        int scrollTarget = verticalItemViews.get(index).getTop() + ScreenUtils.dp2px(getActivity(), 1);// 纵向多滑动1dp
        this.verticalScrollView.post(() -> {
            // Stops any fling so smoothScrollTo is not overridden by leftover momentum.
            this.verticalScrollView.fling(0);
            this.verticalScrollView.smoothScrollTo(0, scrollTarget);
        });
    }

    /**
     * 横向滑动tab栏
     */
    private void buildTabs() {
        // Both the list and the container are cleared so a second setCellModels call does not
        // append duplicate tabs.
        tabViews.clear();
        horizontalContentContainer.removeAllViews();
        for (int i = 0; i < itemCount; ++i) {
            LinearLayout tabView = new LinearLayout(getActivity());
            tabView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tabView.setOrientation(LinearLayout.VERTICAL);
            tabView.setGravity(Gravity.CENTER);
            // 选项卡部分
            TextView titleView = new TextView(getActivity());
            titleView.setText(cellModels.get(i).title);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setPadding(tabPadding, 0, tabPadding, 0);
            titleView.setGravity(Gravity.CENTER);
            titleView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dp2px(getActivity(), 37)));
            // 选项卡选中指示器
            View indicatorView = new View(getActivity());
            indicatorView.setBackgroundColor(selectedColor);
            indicatorView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dp2px(getActivity(), 48), ScreenUtils.dp2px(getActivity(), 3)));
            // Tab 0 starts selected and is styled larger (18dp) than later highlights.
            if (i == 0) { // 如果是原始选中项
                this.selectedTitleView = titleView;
                this.selectedIndicatorView = indicatorView;
                indicatorView.setVisibility(View.VISIBLE);
                // 选中UI
                this.selectedTitleView.setTextColor(selectedColor);
                this.selectedTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                this.selectedTitleView.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                indicatorView.setVisibility(View.INVISIBLE);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                titleView.setTextColor(normalColor);
                titleView.getPaint().setTypeface(Typeface.DEFAULT);
            }
            // The tag holds the index that the click handler reads back to find the section.
            tabView.setTag(i);
            tabView.setOnClickListener(v -> {
                // Pads first so the scroll target of the last sections is reachable.
                fillEmptyView();
                int index = (int) v.getTag();
                scrollToVerticalItem(index);
            });
            tabView.addView(titleView);
            tabView.addView(indicatorView);
            tabViews.add(tabView);
            horizontalContentContainer.addView(tabView);
        }
    }

    /**
     * 纵向内容列表
     */
    private void buildVerticalItems() {
        // Clearing views, the item list and the filler reference together keeps the parallel
        // indices aligned with the new models.
        verticalContentContainer.removeAllViews();
        verticalItemViews.clear();
        emptyFillerView = null;
        for (int i = 0; i < itemCount; ++i) {
            LinearLayout verticalItemView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.hvscroll_item_container, null);
            LinearLayout itemContainer = verticalItemView.findViewById(R.id.item_container);
            TextView itemContainerTitle = verticalItemView.findViewById(R.id.item_container_title);
            ImageView itemContainerFlag = verticalItemView.findViewById(R.id.item_container_flag);
            View itemDoubleV1 = verticalItemView.findViewById(R.id.item_double_v1);
            View itemDoubleV2 = verticalItemView.findViewById(R.id.item_double_v3);
            // Both views are hidden in every section.
            itemDoubleV1.setVisibility(View.GONE);
            itemDoubleV2.setVisibility(View.GONE);
            itemContainerTitle.setText(cellModels.get(i).title);
            itemContainerFlag.setBackground(cellModels.get(i).image);
            verticalContentContainer.addView(verticalItemView);
            verticalItemViews.add(verticalItemView);
            List<SubCellModel> subCellModels = cellModels.get(i).subCellModelList;
            // Sub-cell lists must be non-null here; an empty list yields an empty grid.
            subItemCount = subCellModels.size();
            AutoWrapViewGroup gridView = new AutoWrapViewGroup(getActivity());
            gridView.setWrapnum(4);
            gridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Each grid cell is a quarter of the display width less 30dp. Example: 1080px display,
            // 30dp = 90px gives 990 / 4 = 247px per cell.
            int width = getActivity().getWindowManager().getDefaultDisplay().getWidth() - ScreenUtils.dp2px(getActivity(), 30);
            for (int j = 0; j < subItemCount; ++j) {
                LinearLayout content = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.vvscroll_item, null);
                content.setLayoutParams(new LinearLayout.LayoutParams(width / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
                ImageView itemImgView = content.findViewById(R.id.hvscroll_item_img);
                TextView itemTextView = content.findViewById(R.id.hvscroll_item_title);
                SubCellModel subCell = subCellModels.get(j);
                itemTextView.setText(subCell.title);
                // A local drawable wins over imageUrl. With neither set, the image view keeps
                // whatever the layout gives it.
                if (subCell.image != null) {
                    itemImgView.setBackground(subCell.image);
                } else if (subCell.imageUrl != null) {
                    Glide.with(getActivity()).load(subCell.imageUrl).into(itemImgView);
                }
                // The model travels on the view tag, so the shared listener can hand the tapped
                // model to the subclass.
                content.setTag(subCell);
                content.setOnClickListener(v -> {
                    fillEmptyView();
                    onSubCellSelected((SubCellModel) v.getTag());
                });
                gridView.addView(content);
            }
            itemContainer.addView(gridView);
        }
    }

    /**
     * Called on the UI thread with the tapped sub-cell, after the list has been padded.
     */
    protected abstract void onSubCellSelected(SubCellModel subCellModel);

    @Override
    public void onDestroy() {
        // Listeners are detached so the lambdas, which capture this fragment, are no longer held
        // by the views.
        super.onDestroy();
        if (null != verticalScrollView) {
            verticalScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
            verticalScrollView.setOnTouchListener(null);
        }
        if (null != horizontalScrollView) {
            horizontalScrollView.setScrollListener(null);
        }
    }
}
