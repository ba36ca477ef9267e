/*
 * Abstract fragment that shows a category list twice: as a row of tabs in a horizontal scroller,
 * and as stacked sections in a vertical scroller, with sub-items laid out two per row. A subclass
 * passes a list of CellModel to initModelData, typically from the onInitContentViewDone hook, and
 * tabs and sections are then built at matching indices. Tapping a tab scrolls the vertical view to
 * that section's top. Scrolling vertically finds the section under the top edge, then highlights
 * and centers its tab. A transparent filler is added lazily below the last section so it can also
 * reach the top, and taps on sub-items are passed to onSelectedItemClick.
 */
package com.synelio.base.component.HVComponent.view;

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
import com.synelio.base.R;
import com.synelio.base.component.HVComponent.model.CellModel;
import com.synelio.base.component.HVComponent.model.SubCellModel;
import com.synelio.base.utils.LogUtils;
import com.synelio.base.utils.ScreenUtils;
import com.synelio.base.widget.PageBaseActivity;
import com.synelio.base.widget.PageBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 联动组件基类，提供水平滑动条和垂直滑动条，点击水平滑动条能够滚动到垂直滑动条对应的分类细目；
 * 根据垂直滑动条滚动，水平滑动条也能跟着滚动滑到对应分类项
 */


public abstract class HVCascadeScrollBaseFragment extends PageBaseFragment {
    private static final String TAG = HVCascadeScrollBaseFragment.class.getSimpleName();

    /**
     * 组件数据源
     */
    private List<CellModel> cellModelList;

    /**
     * Views from R.layout.fragment_hvascadescrolling, looked up in onInitContentView; the two
     * containers receive the generated sections and tabs.
     */
    private NestedScrollView VScrollView;
    private NBPIHorizontalScrollView HScrollView;
    private LinearLayout VScrollviewContentContainer;
    private LinearLayout HScrollviewContentContainer;
    /**
     * Section containers, one per category in data order; index i here and in HScrollElements
     * refer to the same category, which both cascade methods rely on.
     */
    private List<LinearLayout> VScrollElements = new ArrayList<>();
    private List<TextView> HScrollElements = new ArrayList<>();

    /**
     * Tab currently styled as selected; set to the first tab when tabs are built and swapped by
     * switchHScrollSelectedView, so it is null until a list with at least one category has been
     * loaded.
     */
    private TextView HScrollElementCurrentSelected;

    private int HScrollElementCurrentSelectedColor;
    private int HScrollElementCurrentUnSelectedColor;

    /**
     * Pixel sizes converted once from dp in initConstant: 14dp is the tab side padding and 12dp
     * the gap between sections.
     */
    private int dp14;
    private int dp12;
    private int dp6;

    /**
     * Category count from the last non-empty list given to initModelData; itemLevel2Size is
     * overwritten for each category while sections are built and ends as the last category's
     * sub-item count.
     */
    private int itemLevelSize = 0;
    private int itemLevel2Size = 0;

    private int screenWidth = 0;

    protected int delayTime = 500;

    /**
     * Transparent filler below the last section; null until fillEmptyViewForVScrollViewIfNeed adds
     * it, and reset when sections are rebuilt so a new filler can be sized for the new last
     * section.
     */
    private View emptyView;

    @Override
    protected ViewGroup onInitContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Constants are set first because building tabs and sections later reads these colors and
        // dp sizes; the host activity must be a PageBaseActivity for the screen size lookup.
        initConstant();
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_hvascadescrolling, null);
        VScrollView = (NestedScrollView) rootView.findViewById(R.id.VScrollView);
        HScrollView = (NBPIHorizontalScrollView) rootView.findViewById(R.id.HScrollView);
        VScrollviewContentContainer = (LinearLayout) rootView.findViewById(R.id.VScrollviewContentContainer);
        HScrollviewContentContainer = (LinearLayout) rootView.findViewById(R.id.HScrollviewContentContainer);

        initScrollViewListener();
        // The hook runs after every view reference is set and the listeners are attached, so a
        // subclass may call initModelData from it.
        onInitContentViewDone();
        return rootView;
    }

    /**
     * 在View初始化完成执行此方法,适合数据初始化操作或网络请求
     * 参考initModelData(List<CellModel> cellModelList)
     */
    protected void onInitContentViewDone() {

    }

    /**
     * 初始化数据
     * @param cellModelList
     */
    public void initModelData(List<CellModel> cellModelList) {
        // The list is stored even when null or empty, but in that case itemLevelSize and the views
        // from an earlier load stay as they were. The containers must already exist from
        // onInitContentView.
        this.cellModelList = cellModelList;
        if (this.cellModelList != null && this.cellModelList.size() > 0) {
            itemLevelSize = this.cellModelList.size();
            // Tabs are built before sections; both loops run over the same itemLevelSize
            // categories in list order, so indices line up.
            initHorizontalData();
            initVerticalData();
        }
    }

    private void initConstant() {
        dp14 = ScreenUtils.dp2px(getActivity(), 14);
        dp12 = ScreenUtils.dp2px(getActivity(), 12);
        dp6 = ScreenUtils.dp2px(getActivity(), 6);

        HScrollElementCurrentSelectedColor = Color.parseColor("#FF5D6A");
        HScrollElementCurrentUnSelectedColor = Color.parseColor("#343434");

        screenWidth = ScreenUtils.getScreentSize((PageBaseActivity) getActivity()).x;
    }

    /**
     * 最后一项高度不足一屏时，在底部补一块空白，使最后一项也能滚动到顶部
     */
    public void fillEmptyViewForVScrollViewIfNeed() {
        if (VScrollElements.isEmpty()) {
            return;
        }
        // Heights are 0 before the first layout pass, which is why this check runs lazily from
        // scroll, touch and click handlers rather than right after the views are built.
        int lastItemHeight = VScrollElements.get(VScrollElements.size() - 1).getHeight();
        // The filler height is the viewport height minus the last section's height, so content
        // ends exactly one viewport below the last section's top and the maximum scrollY equals
        // that top. Example: a 1000 px viewport and a 400 px last section give a 600 px filler. It
        // is added at most once per build, and not when the last section already fills the
        // viewport.
        if (emptyView == null && lastItemHeight != 0 && lastItemHeight < VScrollView.getHeight()) {
            emptyView = new View(getActivity());
            emptyView.setBackgroundColor(Color.TRANSPARENT);
            emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, VScrollView.
                    getHeight() - lastItemHeight));
            VScrollviewContentContainer.addView(emptyView);
        }
    }

    private void initScrollViewListener() {
        VScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                LogUtils.d(TAG, "VscrollY:" + scrollY);

                fillEmptyViewForVScrollViewIfNeed();

                VScrollView.setTag("fillEmptyViewDone");

                // Picks the first section whose [top, bottom] span contains scrollY, that is, the
                // one crossing the top edge. Tops include the 12dp spacers, so while scrollY lies
                // inside a spacer no section matches and the selected tab stays unchanged.
                for (int index = 0; index < VScrollElements.size(); index++) {
                    LinearLayout element = VScrollElements.get(index);
                    if (scrollY >= element.getTop() && scrollY <= element.getBottom()) {
                        LogUtils.d(TAG, "垂直方向，index=" + index + "的元素被选中");
                        HScrollViewCascadeScroll(index);
                        break;
                    }
                }
            }
        });

        VScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The filler is also tried on touch down and move, so it exists before a drag
                // reaches the end of the content.
                if (event.getAction() == MotionEvent.ACTION_DOWN || MotionEvent.ACTION_MOVE == event.getAction()) {
                    fillEmptyViewForVScrollViewIfNeed();
                }
                // Returning false leaves the event to the scroll view's own scrolling.
                return false;
            }
        });

        // This only logs the horizontal offset; horizontal scrolling does not move the vertical
        // view.
        HScrollView.setScrollListener(new NBPIHorizontalScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                LogUtils.d(TAG, "HscrollX:" + scrollX);
            }
        });
    }

    /**
     * Centers the tab at selectedIndex: target scrollX is the tab's center minus half the viewport
     * width. Example: tab left 300 px, width 100 px, viewport 360 px gives 300 + 50 - 180 = 170.
     * For an early tab the value can be negative, and smoothScrollTo keeps it inside the scroll
     * range. The index must be valid in HScrollElements.
     */
    public void HScrollViewCascadeScroll(int selectedIndex) {
        final TextView element = HScrollElements.get(selectedIndex);
        final int touchScrollViewToPosition = element.getLeft() + element.getWidth() / 2 - HScrollView.getWidth() / 2;
        // The offset is computed from the current layout before posting; the restyling and the
        // scroll then run from the horizontal view's message queue.
        HScrollView.post(new Runnable() {
            @Override
            public void run() {
                switchHScrollSelectedView(element);
                HScrollView.fling(0);
                HScrollView.smoothScrollTo(touchScrollViewToPosition, 0);
            }
        });
    }

    /**
     * Resets the previous tab to 15dp regular text in the unselected color and gives the new one
     * 16dp bold text in the accent color. This needs a current selection, so tabs must have been
     * built; passing the already selected tab leaves it styled as selected.
     */
    public void switchHScrollSelectedView(TextView element) {
        HScrollElementCurrentSelected.setTextColor(HScrollElementCurrentUnSelectedColor);
        HScrollElementCurrentSelected.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        HScrollElementCurrentSelected.getPaint().setTypeface(Typeface.DEFAULT);
        element.setTextColor(HScrollElementCurrentSelectedColor);
        element.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        element.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
        HScrollElementCurrentSelected = element;
    }

    /**
     * Scrolls so the section's top sits at the viewport top; for the last section this is only
     * reachable once the filler exists. The resulting scroll changes pass through the scroll
     * listener, which highlights the matching tab.
     */
    public void VScrollViewCascadeScroll(int selectedIndex) {
        final int touchScrollViewToPosition = VScrollElements.get(selectedIndex).getTop();
        VScrollView.post(new Runnable() {
            @Override
            public void run() {
                VScrollView.fling(0);
                VScrollView.smoothScrollTo(0, touchScrollViewToPosition);
            }
        });
    }

    /**
     * Transparent, full-width, 12dp-tall spacer placed between consecutive sections.
     */
    public View createPlaceHolderView() {
        View view = new View(getActivity());
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp12));
        return view;
    }

    private void initHorizontalData() {
        // Clearing both the list and the container first makes a repeat call replace the tabs
        // instead of appending to them.
        HScrollElements.clear();
        HScrollviewContentContainer.removeAllViews();
        for (int i = 0; i < itemLevelSize; i++) {
            TextView item = new TextView(getActivity());
            item.setText(cellModelList.get(i).title);
            item.setPadding(dp14, 0, dp14, 0);
            item.setEllipsize(TextUtils.TruncateAt.END);
            item.setGravity(Gravity.CENTER);
            item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The first tab starts out selected, matching a vertical view at scrollY 0.
            if (i == 0) {
                HScrollElementCurrentSelected = item;
                HScrollElementCurrentSelected.setTextColor(HScrollElementCurrentSelectedColor);
                HScrollElementCurrentSelected.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                HScrollElementCurrentSelected.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                item.setTextColor(HScrollElementCurrentUnSelectedColor);
                item.getPaint().setTypeface(Typeface.DEFAULT);
            }
            // Each tab stores its index so the shared click logic can find the matching section.
            item.setTag(Integer.valueOf(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 先补齐底部空白，再滚动到对应分类
                    fillEmptyViewForVScrollViewIfNeed();
                    VScrollViewCascadeScroll((Integer) v.getTag());
                }
            });
            HScrollElements.add(item);
            HScrollviewContentContainer.addView(item);
        }
    }

    /**
     * 初始化垂直组件布局视图
     */
    private void initVerticalData() {
        VScrollElements.clear();
        VScrollviewContentContainer.removeAllViews();
        // Reset along with the views, so the next fill check sizes a filler for the new last
        // section; the old filler has already been removed by removeAllViews.
        emptyView = null;
        for (int i = 0; i < itemLevelSize; i++) {
            LinearLayout itemContainer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.hvscroll_item_container, null);
            LinearLayout item_container = (LinearLayout) itemContainer.findViewById(R.id.item_container);
            TextView item_container_title = (TextView) itemContainer.findViewById(R.id.item_container_title);
            ImageView item_container_flag = (ImageView) itemContainer.findViewById(R.id.item_container_flag);
            item_container_title.setText(cellModelList.get(i).title);
            item_container_flag.setBackground(cellModelList.get(i).image);

            VScrollviewContentContainer.addView(itemContainer);
            VScrollElements.add(itemContainer);

            final List<SubCellModel> subCellModelList = cellModelList.get(i).subCellModelList;
            this.itemLevel2Size = subCellModelList.size();
            // Sub-items are laid out two per row, so the count is rounded down to an even number
            // for the full rows. Example: 5 gives 4, so rows hold items 0–1 and 2–3, and item 4
            // gets its own row below; 0 gives no rows at all.
            int itemLevel2Size_even = (this.itemLevel2Size) % 2 == 0 ? this.itemLevel2Size : this.itemLevel2Size - 1;

            for (int j = 0; j < itemLevel2Size_even; j += 2) {
                LinearLayout item_double = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.hvscroll_item_double, null);
                View item_double_v2 = item_double.findViewById(R.id.item_double_v2);
                item_double_v2.setVisibility(View.VISIBLE);
                // With an even count, the last full row is also the final row, so its
                // item_double_v2 view is hidden; for example, with 4 items it is hidden on the row
                // starting at j = 2. With an odd count, every full row keeps it visible.
                if (this.itemLevel2Size % 2 == 0 && j == itemLevel2Size_even - 2) {
                    item_double_v2.setVisibility(View.GONE);
                }
                SubCellModel leftSubCellModel = subCellModelList.get(j);
                SubCellModel rightSubCellModel = subCellModelList.get(j + 1);
                inflateSubItemModel(item_double, R.id.leftItem, leftSubCellModel);
                inflateSubItemModel(item_double, R.id.rightItem, rightSubCellModel);
                item_container.addView(item_double);
            }

            // For an odd count, the last sub-item goes in the left slot and the right slot is set
            // INVISIBLE, which keeps its space in the row.
            if (itemLevel2Size_even != this.itemLevel2Size) {
                LinearLayout item_double = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.hvscroll_item_double, null);
                SubCellModel leftSubCellModel = subCellModelList.get(this.itemLevel2Size - 1);
                inflateSubItemModel(item_double, R.id.leftItem, leftSubCellModel);
                View rightView = item_double.findViewById(R.id.rightItem);
                rightView.setVisibility(View.INVISIBLE);
                item_container.addView(item_double);
            }

            // Spacers go only between sections, so the last section ends the content until a
            // filler is added.
            if (i != itemLevelSize - 1) {
                VScrollviewContentContainer.addView(createPlaceHolderView());
            }

        }
    }

    /**
     * 根据传入的container和scm model,展开服务项目信息（title、subtitle、logo），并将其添加到容器中
     *
     * @param subItem_double_Container
     * @param id
     * @param iSubItemData
     */
    public void inflateSubItemModel(LinearLayout subItem_double_Container, Integer id, SubCellModel iSubItemData) {
        // id selects the left or right half of the row, and the item views are looked up inside
        // that half.
        LinearLayout subItemContainer = (LinearLayout) subItem_double_Container.findViewById(id);
        TextView item_title = (TextView) subItemContainer.findViewById(R.id.hvscroll_item_title);
        TextView item_subtitle = (TextView) subItemContainer.findViewById(R.id.hvscroll_item_subtitle);
        ImageView item_img = (ImageView) subItemContainer.findViewById(R.id.hvscroll_item_img);
        item_title.setText(iSubItemData.title);
        item_subtitle.setText(iSubItemData.subTitle);
        // A Drawable takes precedence over imageUrl; with neither, the ImageView keeps what the
        // layout gave it. Glide loads the URL asynchronously into the view.
        if (iSubItemData.image != null) {
            item_img.setBackground(iSubItemData.image);
        } else if (iSubItemData.imageUrl != null) {
            Glide.with(getActivity()).load(iSubItemData.imageUrl).into(item_img);
        }
        // The model is stored as the view's tag so the click listener passes this same object to
        // onSelectedItemClick.
        subItemContainer.setTag(iSubItemData);
        subItemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fillEmptyViewForVScrollViewIfNeed();
                SubCellModel subItemData = (SubCellModel) v.getTag();
                onSelectedItemClick(subItemData);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are detached on destroy; the null checks cover a fragment whose view was never
        // created.
        if (VScrollView != null) {
            VScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
            VScrollView.setOnTouchListener(null);
        }
        if (HScrollView != null) {
            HScrollView.setScrollListener(null);
        }
    }

    /**
     * Called with the tapped sub-item's model after the filler check; subclasses decide what a tap
     * does.
     */
    protected abstract void onSelectedItemClick(SubCellModel subCellModel);
}
