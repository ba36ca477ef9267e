/*
 * Shows one home-page column: a banner carousel of news, a horizontal strip of sub-channel
 * shortcuts, a row of label tags, and a paged news list inside a nested scroll view.
 * onInitContentView reads the fragment arguments, binds the views, wires the listeners and sends
 * four asynchronous POST requests (labels, banner news, first news page, applications), each
 * tagged with its own request code. The shared requestHandler picks a branch by that code, parses
 * the JSON and hands view updates to showBindingDatasOnUIThread. The paging fields pageNo,
 * isRefresh, loadingMore and isIncrementalLoad are set by the scroll, pull-refresh and tag-click
 * paths before queryNewsPage, and the handler reads them back to choose between replacing and
 * appending. onActivityResult rebuilds the shortcut strip from a list returned by the app-edit
 * page.
 */
package com.calritra.society.fragment.primary;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calritra.society.R;
import com.calritra.society.activity.MainActivity;
import com.calritra.society.adapter.SubPrimaryRecyclerViewAdapter;
import com.calritra.society.model.BaseConfig;
import com.calritra.society.model.BaseNetPortManager;
import com.calritra.society.model.NewsInfo;
import com.calritra.society.model.PrimarySubTabEntity;
import com.calritra.society.model.SubChannelEntity;
import com.calritra.society.utils.NetworkConnectChanged.NetUtils;
import com.synelio.banner.MZBannerView;
import com.synelio.banner.holder.MZViewHolder;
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
import com.synelio.pulltorefresh.BaseRefreshListener;
import com.synelio.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringUtils;
import unnamed.AlertDialogBuilder;

/**
 * 首页滑动界面下子栏目Fragment
 */
public class PrimarySubFragment extends PageBaseFragment
{
    private Unbinder unbinder;

    @BindView(R.id.pullToRefreshLayout)
    PullToRefreshLayout pullToRefreshLayout;

    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.MzBannerView)
    MZBannerView mzBannerView;

    @BindView(R.id.bannerIndicatorContainer)
    LinearLayout bannerIndicatorContainer;

    /**
     * Horizontal shortcut strip. refreshSubChannelVisibility shows it only when its container
     * below holds at least one item view.
     */
    @BindView(R.id.HScrollView)
    NBPIHorizontalScrollView HScrollView;

    /**
     * Receives every item view made by createChannelView, which adds the view itself; rebuild
     * paths empty it first so items are not added twice.
     */
    @BindView(R.id.HScrollViewContainer)
    LinearLayout HScrollViewContainer;

    /**
     * Shown in place of recyclerView when the first news page comes back with an empty or missing
     * list.
     */
    @BindView(R.id.ll_no_news)
    LinearLayout ll_no_news;

    /**
     * Label tag row, visible for every column whose blockName is not 推荐; it swaps visibility with
     * primaryNewsFlagContainer.
     */
    @BindView(R.id.TagClickScrollView)
    NBPIHorizontalScrollView TagClickScrollView;

    /**
     * Holds one wrapper per tag, each wrapping a single TextView whose enabled state marks the
     * selected tag; the click listener in buildTagViews relies on that child layout.
     */
    @BindView(R.id.TagClickScrollViewContainer)
    LinearLayout TagClickScrollViewContainer;

    @BindView(R.id.bannerArea)
    RelativeLayout bannerArea;

    /**
     * Shows the title of the current banner item, set by bindBanner for the first item and by
     * onPageSelected afterwards.
     */
    @BindView(R.id.indictorTip)
    TextView indictorTip;

    @BindView(R.id.primary_news_flag_container)
    LinearLayout primaryNewsFlagContainer;

    /**
     * Created with requestHandler in onInitContentView before any query runs; every request takes
     * its header string from it.
     */
    private BaseNetPortManager netPortManager;

    /**
     * Column id from the arguments, default -1 when the key is absent; each of the four queries
     * sends it as the string folderId.
     */
    private long blockId;

    /**
     * Only the value "0" matters here: it is the column that gets the more-services entry at the
     * end of the shortcut strip.
     */
    private String positionIndex;

    /**
     * Used as the title of opened web pages and tested against 推荐 to choose between the tag row
     * and the flag container.
     */
    private String blockName;

    private long blockLevel;

    private LinearLayoutManager layoutManager;

    /**
     * Guard for the scroll-to-bottom trigger: set when a next page is requested, cleared by
     * showNewsList or by a failed next page, so one bottom reach sends one request.
     */
    private boolean loadingMore;

    /**
     * editRequestCode goes in the bundle for the app-edit page and is matched in onActivityResult;
     * codes 3 to 6 tag network requests and are matched against requestResult.what in the handler.
     */
    private final int editRequestCode = 2;

    private final int applicationRequestCode = 3;

    private final int newsRequestCode = 4;

    private final int newsPageRequestCode = 5;

    private final int labelsRequestCode = 6;

    /**
     * Pixel sizes filled once by initDimensions before any item view is built; createChannelView
     * and createTagView read horizontalMargin, verticalMargin, smallPadding and tagPadding.
     */
    private int verticalMargin;

    private int mediumSpacing;

    private int extraSmallSpacing;

    private int horizontalMargin;

    private int smallPadding;

    private int tagPadding;

    private int screenWidth;

    /**
     * One dot view per banner item, rebuilt by createBannerIndicators; it stays empty when the
     * banner has fewer than two items.
     */
    private ArrayList<ImageView> indicatorViews = new ArrayList<>();

    /**
     * Label id sent with every news page request; it starts empty, matching the id the handler
     * gives the first tab, and a tag click replaces it with the clicked tab's id.
     */
    private String selectedLabelId = "";

    private List<String> labelIdList = new ArrayList<>();

    /**
     * Last page index reported by onPageSelected; createBannerIndicators takes it modulo the item
     * count to choose which rebuilt dot is highlighted.
     */
    private int currentBannerPosition = 0;

    /**
     * Index 0 is the unselected dot image and index 1 the selected one.
     */
    private int[] dotDrawables = {R.drawable.primary_dot_unselect_image, R.drawable.primary_dot_select_image};

    /**
     * Replaced as a whole by the applications branch of the handler and by onActivityResult, then
     * read by buildChannelViews.
     */
    private List<SubChannelEntity> subChannels = new ArrayList<>();

    /**
     * The same list object is handed to the banner in setPages; the handler clears and refills it
     * in place on the UI thread before calling bindBanner.
     */
    private List<NewsInfo> bannerNews = new ArrayList<>();

    /**
     * One list object shared with newsAdapter, so clear and addAll in the handler followed by
     * notifyDataSetChanged in showNewsList update the screen; newsClickListener indexes it by
     * adapter position.
     */
    private List<NewsInfo> newsList = new ArrayList<>();

    /**
     * Rebuilt by the labels branch with a synthetic first tab ahead of the server tabs;
     * buildTagViews turns each entry into a view.
     */
    private List<PrimarySubTabEntity> labelTabs = new ArrayList<>();

    /**
     * Created lazily on the first non-empty bindBanner and then returned by the factory lambda
     * passed to setPages.
     */
    private BannerViewHolder bannerViewHolder = null;

    private SubPrimaryRecyclerViewAdapter newsAdapter = null;

    /**
     * Opens the common web page for a tapped news item with its url, title, id and collect flag;
     * share fields are added only when the item has folder details.
     */
    private SubPrimaryRecyclerViewAdapter.OnItemClickListener newsClickListener = new SubPrimaryRecyclerViewAdapter.OnItemClickListener()
    {
        @Override
        public void onItemClick(int position)
        {
            // Adapter positions match this list because the adapter was built over the same
            // object.
            NewsInfo newsInfo = newsList.get(position);

            if (null != newsInfo)
            {
                Bundle bundle = new Bundle();
                bundle.putString("originalUrl", newsInfo.getArticleUrl());
                bundle.putString("titleName", blockName);
                bundle.putString("articleTitleName", newsInfo.getTitle());
                bundle.putInt("articleId", newsInfo.getArticleId());
                bundle.putBoolean("collect", newsInfo.isCollect());

                if (newsInfo.getFolderDetail() != null)
                {
                    bundle.putString("shareTitle", newsInfo.getFolderDetail().getShareTitle());
                    bundle.putString("shareDesc", newsInfo.getFolderDetail().getShareDesc());
                    bundle.putString("shareUrl", newsInfo.getFolderDetail().getShareUrl());
                    bundle.putString("isShare", newsInfo.getFolderDetail().getIsShare());
                }

                //若为广告则不显示分享收藏按钮
                if ("D".equals(newsInfo.getAdvertType()))
                {
                    bundle.putBoolean("shareCommentCollectContainerVisible", false);
                }

                // The block name, not the article title, becomes the page title; the article title
                // travels separately as articleTitleName.
                NBPIPageManager.getInstance().openPage(getActivity(), BaseConfig.CommonWebActivity, bundle);
            }
        }
    };

    /**
     * 1-based page number: reset to 1 by pull refresh and tag clicks, raised by one per bottom
     * reach, lowered by one when a next page fails. Example: page 3 fails, pageNo goes back to 2,
     * and the next bottom reach asks for 3 again.
     */
    private int pageNo = 1;

    /**
     * True means the next news page result replaces newsList; false means it is appended. Bottom
     * reach sets false; refresh and tag click set true.
     */
    private boolean isRefresh = true;

    /**
     * Set by pull refresh so the next labels result removes the old tag views before buildTagViews
     * appends new ones; without it the row would hold two copies of every tag.
     */
    private boolean needClearTags = false;

    /**
     * False only during onInitContentView; once true and an adapter exists, showNewsList just
     * notifies the adapter instead of building a new one.
     */
    private boolean isIncrementalLoad = false;

    /**
     * Single callback for all four request codes. Each branch reads the body once as a string,
     * finds "list" with org.json and parses it into model classes with fastjson. Any exception in
     * parsing is printed and dropped, leaving the views as they were.
     */
    private RequestResultHandler requestHandler = new RequestResultHandler()
    {
        @Override
        public void handleResultMessage(RequestResult requestResult)
        {
            try
            {
                if (applicationRequestCode == requestResult.what)
                {
                    // The body is read only once here; the parsed object is used from then on.
                    String resultContent = requestResult.responseBody.string();
                    JSONObject object = new JSONObject(resultContent);

                    JSONObject listObject = null;
                    // Only the first element of "list" is used; its subFolderList array holds the
                    // shortcut channels for this column.
                    if (object.has("list") && object.optJSONArray("list").length() > 0)
                    {
                        JSONArray array = object.getJSONArray("list");

                        if (array != null && array.length() > 0)
                        {
                            listObject = (JSONObject) array.get(0);
                        }
                    }

                    // The strip is emptied first so that either branch below rebuilds from an
                    // empty container.
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (null != HScrollViewContainer)
                            {
                                HScrollViewContainer.removeAllViews();
                            }
                        }
                    });

                    // A present, non-empty subFolderList rebuilds the channels; otherwise only the
                    // more-services entry or a hidden strip remains.
                    if (listObject != null && listObject.has("subFolderList") && listObject.optJSONArray("subFolderList").length() > 0)
                    {
                        String subFolderList = listObject.getString("subFolderList");
                        List<SubChannelEntity> newChannels = JSON.parseArray(subFolderList, SubChannelEntity.class);

                        showBindingDatasOnUIThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // On the UI thread, where the strip's views read the list, clear()
                                // empties the old list object, and the field then points to the
                                // newly parsed list.
                                subChannels.clear();
                                subChannels = newChannels;
                                // The order matters: channels first, then the more-services entry
                                // appended last, then the visibility check counting both.
                                buildChannelViews();
                                buildMoreServicesEntry();
                                refreshSubChannelVisibility();
                            }
                        });
                    }
                    else
                    {
                        //注意：“更多服务”入口只在首页快捷服务中显示
                        showBindingDatasOnUIThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The applications result for column "0" with no channels still
                                // gets the more-services entry; any other column hides the strip.
                                if ("0".equals(positionIndex))
                                {
                                    buildMoreServicesEntry();
                                }
                                else
                                {
                                    HScrollView.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
                else if (newsRequestCode == requestResult.what)
                {
                    // Banner news result: the parsed items replace bannerNews and the carousel is
                    // rebound.
                    String resultContent = requestResult.responseBody.string();
                    JSONObject object = new JSONObject(resultContent);

                    if (object.has("list"))
                    {
                        String listContent = object.getString("list");

                        try
                        {
                            // This local list shadows the field newsList. Only bannerNews changes
                            // in this branch, on the UI thread, where the banner's listeners read
                            // it.
                            List<NewsInfo> newsList = JSON.parseArray(listContent, NewsInfo.class);

                            showBindingDatasOnUIThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    bannerNews.clear();
                                    bannerNews.addAll(newsList);
                                    bindBanner();
                                }
                            });
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                else if (newsPageRequestCode == requestResult.what)
                {
                    // Both spinners stop before parsing, so they stop even when the body is
                    // malformed.
                    showBindingDatasOnUIThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            pullToRefreshLayout.finishRefresh();
                            pullToRefreshLayout.finishLoadMore();
                        }
                    });

                    String resultContent = requestResult.responseBody.string();
                    JSONObject object = new JSONObject(resultContent);

                    // Only a present, non-empty list reaches the replace-or-append step; anything
                    // else goes to the empty-result branch below.
                    if (object.has("list") && object.optJSONArray("list").length() > 0)
                    {
                        try
                        {
                            String listContent = object.getString("list");
                            List<NewsInfo> newsList = JSON.parseArray(listContent, NewsInfo.class);

                            showBindingDatasOnUIThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // The list changes on the UI thread, where its adapter reads
                                    // it. When isRefresh is true (pull refresh or tag switch), the
                                    // whole list is replaced. When it is false (next page), the new
                                    // items are appended.
                                    if (isRefresh)
                                    {
                                        PrimarySubFragment.this.newsList.clear();
                                        PrimarySubFragment.this.newsList.addAll(newsList);
                                    }
                                    else
                                    {
                                        PrimarySubFragment.this.newsList.addAll(newsList);
                                    }

                                    // A successful page hides the no-news view that an earlier
                                    // empty first page may have shown.
                                    ll_no_news.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);

                                    // showNewsList also clears loadingMore, which re-arms the
                                    // bottom trigger.
                                    showNewsList();
                                }
                            });
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        // An empty result shows the no-news view only for page 1. An empty later
                        // page keeps the current list, pageNo stays advanced and loadingMore stays
                        // set, so the bottom loads nothing more until a page arrives again.
                        if (pageNo == 1)
                        {
                            showBindingDatasOnUIThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    ll_no_news.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }
                else if (labelsRequestCode == requestResult.what)
                {
                    // Label result: builds the tag row with a synthetic first tab.
                    String resultContent = requestResult.responseBody.string();
                    JSONObject object = new JSONObject(resultContent);

                    if (object.has("list") && object.optJSONArray("list").length() > 0)
                    {
                        try
                        {
                            String listContent = object.getString("list");

                            List<PrimarySubTabEntity> newTabs = JSON.parseArray(listContent, PrimarySubTabEntity.class);
                            // The synthetic tab goes first with an empty label id, and
                            // createTagView enables position 0, so it starts selected and matches
                            // the initial selectedLabelId.
                            PrimarySubTabEntity defaultAllTab = new PrimarySubTabEntity();
                            defaultAllTab.setLabelId("");
                            defaultAllTab.setLabelName("全部");

                            showBindingDatasOnUIThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // The tabs change on the UI thread, where buildTagViews reads
                                    // them.
                                    labelTabs.clear();
                                    labelTabs.add(defaultAllTab);
                                    labelTabs.addAll(newTabs);

                                    // The flag is consumed here, so only the labels result that
                                    // follows a pull refresh clears the row.
                                    if (needClearTags)
                                    {
                                        TagClickScrollViewContainer.removeAllViews();
                                        needClearTags = false;
                                    }

                                    buildTagViews();
                                }
                            });
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Called for any failed request; it does not tell which branch failed except through
        // requestResultException.what.
        @Override
        public void handleException(RequestResultException requestResultException)
        {
            // On failure the spinners stop and the lists are unchanged. A next page that failed
            // gives its number back and clears loadingMore, so the next bottom asks for it again.
            showBindingDatasOnUIThread(new Runnable()
            {
                @Override
                public void run()
                {
                    pullToRefreshLayout.finishRefresh();
                    pullToRefreshLayout.finishLoadMore();

                    // Only a failed next page rolls back; a failed refresh or tag switch keeps
                    // pageNo at 1.
                    if (newsPageRequestCode == requestResultException.what && !isRefresh)
                    {
                        pageNo = pageNo - 1;
                        loadingMore = false;
                    }
                }
            });
        }
    };

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; all
     * setup data comes from getArguments.
     */
    public PrimarySubFragment()
    {

    }

    /**
     *  根据子栏目数量显示或隐藏横向滑动栏
     */
    public void refreshSubChannelVisibility()
    {
        // Must run after the items are added, since it only counts the container's children.
        if(HScrollViewContainer.getChildCount() > 0)
        {
            HScrollView.setVisibility(View.VISIBLE);
        }
        else {
            HScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the column view and starts loading. The order matters: dimensions before any item
     * view, netPortManager before any query, and ButterKnife.bind before setupListeners and the
     * tag-row visibility code touch bound views.
     */
    @Override
    protected ViewGroup onInitContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        isGiveupControllHeadButton = true;

        initDimensions();

        // A fresh view needs a new adapter on the new RecyclerView, so the first showNewsList must
        // take the full rebind path.
        isIncrementalLoad = false;

        netPortManager = new BaseNetPortManager(requestHandler, getActivity());

        Bundle bundle = getArguments();

        // Without arguments, blockId stays 0 and positionIndex and blockName stay null, so the
        // column shows the tag row and no more-services entry.
        if (null != bundle)
        {
            positionIndex = bundle.getString("positionIndex", "");
            blockId = bundle.getLong("blockId", -1);
            blockName = bundle.getString("blockName", "");
            blockLevel = bundle.getLong("blockLevel", -1);
        }

        // Inflated with no parent; the base class places the returned view.
        ViewGroup fragmentContentView = (ViewGroup) inflater.inflate(R.layout.fragment_subprimary, null);
        unbinder = ButterKnife.bind(this, fragmentContentView);

        // The 推荐 column shows the flag container and has no tag row; every other column shows
        // tags.
        if (!"推荐".equalsIgnoreCase(blockName))
        {
            primaryNewsFlagContainer.setVisibility(View.GONE);
            TagClickScrollView.setVisibility(View.VISIBLE);
        }
        else
        {
            primaryNewsFlagContainer.setVisibility(View.VISIBLE);
            TagClickScrollView.setVisibility(View.GONE);
        }

        setupListeners();

        queryNewsLabels();

        createLayoutManager();

        queryBannerNews();

        // newsList survives when only the view is re-created, so existing items are rebound
        // instead of fetching page 1 again.
        if (newsList.size() > 0)
        {
            showNewsList();
        }
        else
        {
            queryNewsPage(pageNo, selectedLabelId);
        }

        queryApplications();

        return fragmentContentView;
    }

    @Override
    protected void onInitHeadButton()
    {

    }

    @Override
    protected void onInitHeadTitle()
    {

    }

    /**
     * Requests one page of the column's news list; newsType "2" marks list pages and "1" the
     * banner in queryBannerNews. Every value is sent as a string: blockId 12, page 2 and label "7"
     * give folderId "12", pageNo "2", labelId "7". A null labelId would be sent as "null".
     */
    private void queryNewsPage(int pageIndex, String labelId)
    {
        try
        {
            JSONObject requestBody = new JSONObject();
            requestBody.put("folderId", "" + blockId);
            requestBody.put("newsType", "2");
            requestBody.put("pageNo", "" + pageIndex);
            requestBody.put("labelId", "" + labelId);//标签Id

            // Built the same way as the other three queries; only the endpoint name and the
            // request code differ, and the code selects the handler branch.
            Request queryNewsPageRequest = new JSONPostRequest("queryNews", netPortManager.getNetHeaderStringValue(), requestBody.toString(),true, BaseNetPortManager.RSAPublicKey).createJSONPostRequest();
            NetworkManager.getInstance().asynSendRequest(queryNewsPageRequest, newsPageRequestCode, requestHandler);
        }
        catch (JSONException exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Fetches the banner items for the column; there is no page number, so each call returns the
     * whole banner list and the handler replaces bannerNews.
     */
    private void queryBannerNews()
    {
        try
        {
            JSONObject requestBody = new JSONObject();
            requestBody.put("folderId", "" + blockId);
            requestBody.put("newsType", "1");

            Request queryNewsRequest = new JSONPostRequest("queryNews", netPortManager.getNetHeaderStringValue(), requestBody.toString(),true, BaseNetPortManager.RSAPublicKey).createJSONPostRequest();
            NetworkManager.getInstance().asynSendRequest(queryNewsRequest, newsRequestCode, requestHandler);
        }
        catch (JSONException exception)
        {
            exception.printStackTrace();
        }
    }

    private void setupListeners()
    {
        // The layout's own load-more is turned off; paging comes from the scroll listener below.
        pullToRefreshLayout.setCanLoadMore(false);

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener()
        {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
            {
                // The bottom test compares the height of the scroll view's single child with the
                // scrolled extent.
                View contentView = nestedScrollView.getChildAt(0);
                int currentScrollY = nestedScrollView.getScrollY();
                int currentScrollHeight = nestedScrollView.getHeight();

                // The bottom is reached when content height is at most scrollY plus viewport
                // height. For example, content 2400, viewport 1600 and scrollY 800 trigger a load,
                // unless a page is still loading.
                if (!loadingMore && (contentView.getHeight() <= currentScrollY + currentScrollHeight))
                {
                    // Offline bottom reaches change no paging state; they show the host activity's
                    // no-network layer, which requires the host to be MainActivity.
                    if (!NetUtils.isNetworkConnected(getActivity()))
                    {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.rl_nonet.setVisibility(View.VISIBLE);
                    } else {
                        isRefresh = false;
                        loadingMore = true;
                        // pageNo goes up by one each time the bottom is reached while the network
                        // is up and no page is loading.
                        pageNo = pageNo + 1;

                        // Marks the request as incremental so showNewsList notifies the existing
                        // adapter instead of replacing it.
                        isIncrementalLoad = true;
                        queryNewsPage(pageNo, selectedLabelId);
                    }
                }
            }
        });

        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener()
        {
            @Override
            public void refresh()
            {
                if (!NetUtils.isNetworkConnected(getActivity()))
                {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.rl_nonet.setVisibility(View.VISIBLE);
                }
                else
                {
                    queryBannerNews();
                    queryApplications();
                    queryNewsLabels();

                    needClearTags = true;
                    isRefresh = true;
                    pageNo = 1;

                    isIncrementalLoad = true;

                    queryNewsPage(pageNo, selectedLabelId);
                }
            }

            @Override
            public void loadMore()
            {
                if (!NetUtils.isNetworkConnected(getActivity()))
                {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.rl_nonet.setVisibility(View.VISIBLE);
                }
                else
                {
                    isRefresh = false;
                    pageNo = pageNo + 1;

                    isIncrementalLoad = true;
                    queryNewsPage(pageNo, selectedLabelId);
                }
            }
        });

        // The banner's own indicator is hidden; custom dots live in bannerIndicatorContainer.
        mzBannerView.setIndicatorVisible(false);

        mzBannerView.addPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Stored so a later rebuild of the dots can keep the same highlight.
                currentBannerPosition = position;

                String bannerTitle = bannerNews.get(position).getTitle();

                if (!TextUtils.isEmpty(bannerTitle))
                {
                    indictorTip.setText(bannerTitle);
                }

                // The modulo keeps the dot index within the dot count; with three dots, position 2
                // highlights the third dot and clears the other two.
                int unitPosition = currentBannerPosition % indicatorViews.size();

                for (int index = 0; index < bannerNews.size(); index++)
                {
                    if (index == unitPosition)
                    {
                        indicatorViews.get(index).setImageResource(dotDrawables[1]);
                    }
                    else
                    {
                        indicatorViews.get(index).setImageResource(dotDrawables[0]);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        // Opens the tapped banner item in the common web page; the article title doubles as the
        // share title and the first thumbnail, if any, as the share icon.
        mzBannerView.setBannerPageClickListener((view, i) ->
        {
            NewsInfo newsInfo = bannerNews.get(i);
            Bundle bundle = new Bundle();
            bundle.putString("originalUrl", newsInfo.getArticleUrl());
            bundle.putString("titleName", blockName);
            bundle.putInt("articleId", newsInfo.getArticleId());
            bundle.putBoolean("collect", newsInfo.isCollect());
            bundle.putString("shareTitle", newsInfo.getTitle());

            String shareIcon = "";
            if(!StringUtils.isEmpty(newsInfo.getThumbnails()) && newsInfo.getThumbnails().size()>0){
                shareIcon = newsInfo.getThumbnails().get(0);
            }

            bundle.putString("ShareIcon",shareIcon);

            if(newsInfo.getFolderDetail()!=null){
                bundle.putString("shareDesc",newsInfo.getFolderDetail().getShareDesc());
                bundle.putString("shareUrl",newsInfo.getFolderDetail().getShareUrl());
                bundle.putString("isShare",newsInfo.getFolderDetail().getIsShare());
            }

            NBPIPageManager.getInstance().openPage(getActivity(), BaseConfig.CommonWebActivity, bundle);
        });
    }

    /**
     * Fetches the column's shortcut applications; the result comes back under
     * applicationRequestCode and rebuilds the shortcut strip.
     */
    private void queryApplications()
    {
        try
        {
            JSONObject requestBody = new JSONObject();
            requestBody.put("folderId", "" + blockId);

            Request queryApplicationRequest = new JSONPostRequest("queryApplication", netPortManager.getNetHeaderStringValue(), requestBody.toString(),true, BaseNetPortManager.RSAPublicKey).createJSONPostRequest();
            NetworkManager.getInstance().asynSendRequest(queryApplicationRequest, applicationRequestCode, requestHandler);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the column's news labels; the result comes back under labelsRequestCode and rebuilds
     * the tag row.
     */
    private void queryNewsLabels()
    {
        try
        {
            JSONObject requestBody = new JSONObject();
            requestBody.put("folderId", "" + blockId);

            Request queryNewsLabelsRequest = new JSONPostRequest("queryNewsLabels", netPortManager.getNetHeaderStringValue(), requestBody.toString(),true, BaseNetPortManager.RSAPublicKey).createJSONPostRequest();
            NetworkManager.getInstance().asynSendRequest(queryNewsLabelsRequest, labelsRequestCode, requestHandler);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void initDimensions()
    {
        // The spacing values below are in dp and converted to pixels.
        screenWidth = ScreenUtils.getScreentSize(getActivity()).x;

        verticalMargin = ScreenUtils.dp2px(getActivity(), 13);//间隔
        mediumSpacing = ScreenUtils.dp2px(getActivity(), 12);//间隔
        extraSmallSpacing = ScreenUtils.dp2px(getActivity(), 6);//间隔
        horizontalMargin = ScreenUtils.dp2px(getActivity(), 7);
        smallPadding = ScreenUtils.dp2px(getActivity(), 2);

        tagPadding = ScreenUtils.dp2px(getActivity(), 9);
    }

    /**
     * Banner page holder: createView inflates one banner item and keeps its image view, and onBind
     * fills that view with the item's picture.
     */
    public class BannerViewHolder implements MZViewHolder
    {
        private ImageView bannerImage;

        @Override
        public void onBind(Context context, int position, Object data)
        {
            NewsInfo bannerData = (NewsInfo) data;
            loadBannerImage(context, position, bannerData);
        }

        @Override
        public View createView(Context context)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.normal_banner_item, null);
            bannerImage = view.findViewById(R.id.normal_banner_image);

            return view;
        }

        /**
         * Loads the first thumbnail with Glide; a missing or empty thumbnail list or an empty
         * first path leaves the image untouched, and the placeholder covers both loading and load
         * errors.
         */
        public void loadBannerImage(Context context, int position, NewsInfo newsInfo)
        {
            String imagePath = null;

            if (newsInfo.getThumbnails() != null && newsInfo.getThumbnails().size() > 0)
            {
                imagePath = newsInfo.getThumbnails().get(0);

                if (!TextUtils.isEmpty(imagePath))
                {
                    Glide.with(context).load(imagePath).placeholder(R.drawable.banner_placehodler).error(R.drawable.banner_placehodler).dontAnimate().into(bannerImage);
                }
            }
        }
    }

    /**
     * Rebinds the carousel from bannerNews. It pauses first and restarts only after new pages are
     * set; an empty list hides the whole banner area. Exceptions are printed and swallowed, so a
     * failure before start leaves the banner paused.
     */
    public void bindBanner()
    {
        mzBannerView.pause();

        try
        {
            if ((bannerNews.size() == 0))
            {
                this.bannerArea.setVisibility(View.GONE);
            }
            else if (bannerNews.size() > 0)
            {
                this.bannerArea.setVisibility(View.VISIBLE);

                if (null == bannerViewHolder)
                {
                    bannerViewHolder = new BannerViewHolder();
                }

                // One item does not loop; two or more loop.
                if (bannerNews.size() < 2)
                {
                    mzBannerView.setCanLoop(false);
                }
                else
                {
                    mzBannerView.setCanLoop(true);
                }

                // Dots are rebuilt before setPages so onPageSelected finds one dot per item.
                createBannerIndicators(bannerNews.size());

                mzBannerView.setPages(bannerNews, () -> bannerViewHolder);
                // The first title is set here so the tip is filled before any page change.
                String bannerTitle = bannerNews.get(0).getTitle();

                if (!TextUtils.isEmpty(bannerTitle))
                {
                    indictorTip.setText(bannerTitle);
                }

                mzBannerView.start();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public LinearLayoutManager createLayoutManager()
    {
        // Stores the new manager in the field as well as returning it; vertical, with auto-measure
        // so the list measures its full height inside the NestedScrollView.
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        return layoutManager;
    }

    /**
     * Binds newsList to the RecyclerView. After the first bind, an incremental load only notifies
     * the adapter; otherwise a new manager and adapter are attached. Either way loadingMore is
     * cleared so the next bottom reach can request a page.
     */
    public void showNewsList()
    {
        if (isIncrementalLoad && newsAdapter != null)
        {
            newsAdapter.notifyDataSetChanged();
        }
        else
        {
            layoutManager = createLayoutManager();
            recyclerView.setLayoutManager(layoutManager);
            // Nested scrolling is off so the list scrolls with the outer NestedScrollView, whose
            // scroll listener drives paging.
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);

            newsAdapter = new SubPrimaryRecyclerViewAdapter(this, null, newsList);
            newsAdapter.setClickListener(newsClickListener);
            recyclerView.setAdapter(newsAdapter);
        }

        loadingMore = false;
    }

    /**
     * Appends one tag view per label with a non-null name; it never removes views, so the caller
     * clears the container when rebuilding. A click disables every tab's text, enables the clicked
     * one and reloads page 1 for its label id.
     */
    private void buildTagViews()
    {
        for (int i = 0; i < labelTabs.size(); i++)
        {
            String labelName = labelTabs.get(i).getLabelName();
            String labelId = labelTabs.get(i).getLabelId();

            if (labelName != null)
            {
                LinearLayout currentItemView = createTagView(labelName, labelId, i);

                View.OnClickListener clickListener = v ->
                {
                    // The wrapper's tag holds the label name, used here only for the log line.
                    final String clickedLabelName = (String) currentItemView.getTag();

                    for (int n = 0; n < TagClickScrollViewContainer.getChildCount(); n++)
                    {
                        LinearLayout childTabView = (LinearLayout) TagClickScrollViewContainer.getChildAt(n);
                        TextView childTabNameView = (TextView) childTabView.getChildAt(0);
                        childTabNameView.setEnabled(false);
                    }

                    TextView currentTabNameView = (TextView) currentItemView.getChildAt(0);
                    currentTabNameView.setEnabled(true);
                    // The label id comes from the text view's tag set in createTagView, not from
                    // labelTabs.
                    selectedLabelId = (String) currentTabNameView.getTag();

                    isRefresh = true;
                    pageNo = 1;

                    isIncrementalLoad = true;
                    queryNewsPage(pageNo, selectedLabelId);
                    Log.e("PrimarySubFragment", "TabName =" + clickedLabelName + ";TabId =" + currentTabNameView.getTag());
                };

                currentItemView.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Adds one shortcut per non-null channel. A click checks, in order: state B shows the disabled
     * message; isLogin L needs login; R needs login and a user type other than N; then jump type H
     * opens a web page and O opens the 服务网点 page. An exception on one item is swallowed and skips
     * only that item.
     */
    private void buildChannelViews()
    {
        for (int i = 0; i < subChannels.size(); i++)
        {
            try
            {
                SubChannelEntity subChannelEntity = subChannels.get(i);
                if (subChannelEntity != null)
                {
                    // Every channel shown is marked selected before its view is built.
                    subChannelEntity.setSelected(true);
                    LinearLayout currentItemView = createChannelView(subChannelEntity, false);

                    View.OnClickListener clickListener = v ->
                    {
                        // The channel comes back from the view tag set in createChannelView, not
                        // from subChannels, so a later list change does not affect existing views.
                        final SubChannelEntity clickedChannel = (SubChannelEntity) currentItemView.getTag();
                        Log.e("PrimarySubFragment", "subChannelEntity.getJumpType =" + clickedChannel.getJumpType());

                        // Checks are case-insensitive; a B channel stops at the message and never
                        // opens anything.
                        if ("B".equalsIgnoreCase(clickedChannel.getState()))
                        {
                            ToastUtils.showToast(getActivity(), clickedChannel.getDisabledMsg(), Toast.LENGTH_SHORT);
                        }
                        else
                        {
                            if ("L".equalsIgnoreCase(clickedChannel.getIsLogin()))
                            {
                                if (!AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE))
                                {
                                    final AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getActivity()).builder();
                                    dialogBuilder.setTitle("请先进行登录", Color.parseColor("#343434"))
                                            .setMsg("").setCancelable(false);

                                    dialogBuilder.setNegativeButton("取消", Color.parseColor("#CACACA"), new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            dialogBuilder.dismiss();
                                        }
                                    });

                                    dialogBuilder.setPositiveButton("去登陆", Color.parseColor("#FF6467"), new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            dialogBuilder.dismiss();
                                            NBPIPageManager.getInstance().openPage(getActivity(), PrimarySubFragment.this, BaseConfig.LoginActivity, null);
                                        }
                                    });

                                    dialogBuilder.show();
                                    // Returning here keeps the jump code below from running before
                                    // the user logs in.
                                    return;
                                }
                            }
                            else if ("R".equalsIgnoreCase(clickedChannel.getIsLogin()))
                            {
                                if (!AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE))
                                {
                                    final AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getActivity()).builder();
                                    dialogBuilder.setTitle("请先进行登录", Color.parseColor("#343434"))
                                            .setMsg("").setCancelable(false);

                                    dialogBuilder.setNegativeButton("取消", Color.parseColor("#CACACA"), new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            dialogBuilder.dismiss();
                                        }
                                    });

                                    dialogBuilder.setPositiveButton("去登陆", Color.parseColor("#FF6467"), new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            dialogBuilder.dismiss();
                                            NBPIPageManager.getInstance().openPage(getActivity(), PrimarySubFragment.this, BaseConfig.LoginActivity, null);
                                        }
                                    });

                                    dialogBuilder.show();

                                    return;
                                }
                                else if ("N".equalsIgnoreCase(AppConfig.getInstance().getStringConfig(BaseConfig.UserType)))
                                {
                                    final AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getActivity()).builder();
                                    dialogBuilder.setTitle("该应用对已实名用户开放！", Color.parseColor("#343434"))
                                            .setMsg("").setCancelable(false);

                                    dialogBuilder.setNegativeButton("取消", Color.parseColor("#CACACA"), new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            dialogBuilder.dismiss();
                                        }
                                    });

                                    dialogBuilder.setPositiveButton("去实名", Color.parseColor("#FF6467"), new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            dialogBuilder.dismiss();
                                            NBPIPageManager.getInstance().openPage(getActivity(), BaseConfig.CertificationActivity, null);
                                        }
                                    });

                                    dialogBuilder.show();
                                    return;
                                }
                            }

                            if ("H".equalsIgnoreCase(clickedChannel.getJumpType())) // JumpType=”H“表示跳转到H5页面
                            {
                                String folderStr = AppConfig.getInstance().getStringConfig("ProductID");

                                // A third-party channel goes to the authorization page unless its
                                // folder name occurs in the stored ProductID string; others open
                                // the web page directly.
                                if (clickedChannel.isThirdParty() && !folderStr.contains(clickedChannel.getFolderName() + ""))   //第三方应用要先授权
                                {
                                    Bundle authBundle = new Bundle();
                                    authBundle.putString("JumpUrl", clickedChannel.getJumpUrl());
                                    authBundle.putInt("FolderID", clickedChannel.getFolderId());
                                    authBundle.putString("FolderName", clickedChannel.getFolderName());

                                    NBPIPageManager.getInstance().openPage(getActivity(), BaseConfig.AuthPageActivity, authBundle);
                                }
                                else
                                {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("originalUrl", clickedChannel.getJumpUrl());
                                    bundle.putString("titleName", clickedChannel.getFolderName());
                                    // Channel pages hide the share, comment and collect bar.
                                    bundle.putBoolean("shareCommentCollectContainerVisible", false);
                                    NBPIPageManager.getInstance().openPage(getActivity(), BaseConfig.CommonWebActivity, bundle);
                                }
                            }
                            else if ("O".equalsIgnoreCase(clickedChannel.getJumpType()))// JumpType=”O“表示直接打开原生应用
                            {
                                // Only this folder name is handled for jump type O; other O
                                // channels do nothing on click.
                                if ("服务网点".equals(clickedChannel.getFolderName()))
                                {
                                    // The service location page opens from the permission
                                    // callback, not right after the request.
                                    PermissionHelper.requestPermission(getActivity(), Arrays.asList(Manifest.permission.READ_PHONE_STATE,
                                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION), () ->
                                    {
                                        NBPIPageManager.getInstance().openPage(getActivity(), PrimarySubFragment.this, BaseConfig.ServiceNetLocationActivity, null);
                                    });
                                }
                            }
                        }
                    };

                    currentItemView.setOnClickListener(clickListener);
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Appends the more-services entry for column "0" only; callers run it after buildChannelViews
     * so it sits last. A logged-out tap shows a toast; otherwise the app-edit page opens with this
     * fragment as the result target.
     */
    private void buildMoreServicesEntry()
    {
        if ("0".equals(positionIndex)) //界面下首页Tab时才显示
        {
            LinearLayout currentItemView = createChannelView(null, true);

            View.OnClickListener clickListener = v ->
            {
                if (!AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE))   //判断是否登录
                {
                    ToastUtils.showToast(getActivity(), "请先登录甬工惠APP", Toast.LENGTH_SHORT);
                }
                else
                {
                    Bundle bundle = new Bundle();
                    // onActivityResult matches editRequestCode to rebuild the strip.
                    bundle.putInt("requestCode", editRequestCode);
                    bundle.putLong("folderID", blockId);

                    NBPIPageManager.getInstance().openPage(getActivity(), PrimarySubFragment.this, BaseConfig.MyAppEditActivity, bundle);
                }
            };

            currentItemView.setOnClickListener(clickListener);
        }
    }

    /**
     * Rebuilds the dot row for the given item count; counts of 0 or 1 leave it empty. The
     * highlighted dot is currentBannerPosition modulo size: a stored position 4 with 3 items
     * highlights dot 1.
     */
    private void createBannerIndicators(int size)
    {
        bannerIndicatorContainer.removeAllViews();
        indicatorViews.clear();

        if (size > 1) // 大于1个才显示指示器界面
        {
            for (int index = 0; index < size; index++)
            {
                ImageView imgView = new ImageView(getActivity());

                if (index == currentBannerPosition % size)
                {
                    imgView.setImageResource(dotDrawables[1]);
                }
                else
                {
                    imgView.setImageResource(dotDrawables[0]);
                }

                // Padding here is in raw pixels, not converted from dp like the other spacing.
                imgView.setPadding(6, 0, 6, 0);

                indicatorViews.add(imgView);
                bannerIndicatorContainer.addView(imgView);
            }
        }
    }

    /**
     * 创建订阅栏目Item view
     */
    public LinearLayout createChannelView(SubChannelEntity subChannelEntity, boolean isMore)
    {
        // Builds a shortcut item (icon above name), adds it to HScrollViewContainer and returns
        // it. isMore true builds the more-services entry with a fixed icon and text, and
        // subChannelEntity may then be null.
        LinearLayout rootLayout = new LinearLayout(getActivity());
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tempParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        rootLayout.setLayoutParams(tempParams);
        rootLayout.setGravity(Gravity.CENTER);

        TextView menuNameView = new TextView(getActivity());//菜单项名称view，放在水平滑动容器中
        menuNameView.setGravity(Gravity.CENTER);
        menuNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);//设置文字大小
        menuNameView.setTextColor(Color.parseColor("#343434"));//设置文字颜色

        LinearLayout.LayoutParams itemNameLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtils.dp2px(getActivity(), 20));
        itemNameLayoutParam.setMargins(0, smallPadding, 0, 0);
        menuNameView.setLayoutParams(itemNameLayoutParam);

        if(isMore)
        {
            menuNameView.setText("更多服务");//动态设置menu名称
        }
        else
        {
            menuNameView.setText(subChannelEntity.getFolderName()); //动态设置menu名称
        }

        // The icon side is (display width minus 70 dp) divided by 5, so five icons fit a row.
        // Example: 1080 px at density 3 gives 1080 - 210 = 870 and a 174 px icon.
        int iconWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth() - ScreenUtils.dp2px(getActivity(), 70);//设置菜单图标的边框，默认一行5个菜单项
        ImageView menuImageView = new ImageView(getActivity()); //菜单图标view
        menuImageView.setLayoutParams(new LinearLayout.LayoutParams(iconWidth / 5, iconWidth / 5));
        menuImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);//设置图片显示的模式

        if(isMore)
        {
            menuImageView.setImageResource(R.drawable.primary_hsitem_more);//动态设置menu图标
        }
        else
        {
            String imgUrl = null;

            // State A uses the normal icon and B the gray one; any other state leaves the URL
            // null, and the placeholder is set as both placeholder and error image.
            if ("A".equalsIgnoreCase(subChannelEntity.getState()))
            {
                imgUrl = subChannelEntity.getIconUrl();
            }
            else if ("B".equalsIgnoreCase(subChannelEntity.getState()))
            {
                imgUrl = subChannelEntity.getGrayIconUrl();
            }

            Glide.with(getActivity()).load(imgUrl).placeholder(R.drawable.application_placeholder).error(R.drawable.application_placeholder).dontAnimate().into(menuImageView);//使用Glide加载网络图片
        }

        rootLayout.addView(menuImageView);//设置菜单图标
        rootLayout.addView(menuNameView);//设置菜单项名称
        HScrollViewContainer.addView(rootLayout);//将菜单项容器加入到水平滑动容器中

        // Only real channels carry a tag; the more-services listener reads none.
        if(!isMore)
        {
            rootLayout.setTag(subChannelEntity);//设置菜单项容器对应的数据模型数据
        }

        return rootLayout;
    }

    /**
     * 创建Tag视图
     */
    public LinearLayout createTagView(String tabName, String tabId, int position)
    {
        // Builds one tag item, adds it to TagClickScrollViewContainer and returns it. The text
        // view is tagged with the label id and the wrapper with the label name; position 0 starts
        // enabled as the selected tag.
        LinearLayout rootLayout = new LinearLayout(getActivity());
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tempParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        rootLayout.setLayoutParams(tempParams);
        rootLayout.setGravity(Gravity.CENTER);

        TextView tagView = new TextView(getActivity());
        tagView.setGravity(Gravity.CENTER);

        // Enabled marks selection, so only the first tag starts selected and the click listener
        // moves the enabled state.
        if(position==0)
        {
            tagView.setEnabled(true);
        }
        else
        {
            tagView.setEnabled(false);
        }

        tagView.setTag(tabId);

        tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);//设置文字大小
        tagView.setTextColor(Color.parseColor("#ffffff"));//设置文字颜色

        LinearLayout.LayoutParams itemNameLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tagView.setPadding(tagPadding, smallPadding, tagPadding, smallPadding);
        tagView.setLayoutParams(itemNameLayoutParam);
        tagView.setBackgroundResource(R.drawable.bg_priclick);
        tagView.setText(tabName); //动态设置tab名称

        rootLayout.addView(tagView);//设置菜单项名称
        TagClickScrollViewContainer.addView(rootLayout);//将菜单项容器加入到水平滑动容器中

        rootLayout.setTag(tabName);//设置菜单项容器对应的数据模型数据

        return rootLayout;
    }

    @Override
    public void onPause()
    {
        // Auto-scroll stops while the fragment is paused and restarts in onResume.
        super.onPause();

        mzBannerView.pause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        mzBannerView.start();
    }

    @Override
    public void onDestroyView()
    {
        // Unbinding releases the injected views; any later use of the @BindView fields finds them
        // unbound.
        super.onDestroyView();

        if (unbinder != null)
        {
            unbinder.unbind();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the app-edit result with data is handled; it replaces subChannels with the returned
        // selectedApps list and rebuilds the strip in the same order as the applications branch of
        // the handler.
        if (requestCode == editRequestCode && data != null)
        {
            subChannels = data.getParcelableArrayListExtra("selectedApps");

            if (null != HScrollViewContainer)
            {
                HScrollViewContainer.removeAllViews();
            }

            buildChannelViews();
            buildMoreServicesEntry();
            refreshSubChannelVisibility();
        }
    }
}
