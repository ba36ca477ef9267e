/*
 * Runs a keyword news search screen. A channel request supplies up to three hot-channel chips,
 * saved keywords appear as recent chips, and paged searches fill a RecyclerView. Both requests
 * report to the one resultHandler, which tells their replies apart by the what code and posts its
 * view work through runOnUiThread. Paging state lives in pageNo, isRefresh, useExistingAdapter and
 * loadingMore: callers set these before requestSearch, and the reply reads them to replace or
 * append newsList and to reuse or rebuild the adapter. Each parsed search reply saves the keyword
 * to a comma-separated history in AppConfig and redraws the recent chips.
 */
package com.calritra.society.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.calritra.society.R;
import com.calritra.society.adapter.SubPrimaryRecyclerViewAdapter;
import com.calritra.society.model.BaseConfig;
import com.calritra.society.model.BaseNetPortManager;
import com.calritra.society.model.ChannelEntity;
import com.calritra.society.model.NewsInfo;
import com.calritra.society.model.SelectedCellDTO;
import com.calritra.society.widget.FlowViewGroup;
import com.synelio.base.manager.NBPIPageManager;
import com.synelio.base.store.AppConfig;
import com.synelio.network.NetworkManager;
import com.synelio.network.RequestResult;
import com.synelio.network.RequestResultException;
import com.synelio.network.RequestResultHandler;
import com.synelio.network.request.JSONPostRequest;
import com.synelio.pulltorefresh.BaseRefreshListener;
import com.synelio.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

import unnamed.MethodFlagCache;
import unnamed.StringUtils;

/**
 * 搜索页面.
 */
public class AllSearchActivity extends SocietyBaseActivity {


  @BindView(R.id.ll_nosearch)
  LinearLayout ll_nosearch;
  @BindView(R.id.tv_search_what)
  TextView tv_search_what;

  @BindView(R.id.nestedScrollView)
  NestedScrollView nestedScrollView;

  @BindView(R.id.ptrl_search)
  PullToRefreshLayout ptrl_search;
  @BindView(R.id.rcl_search)
  RecyclerView rcl_search;
  @BindView(R.id.ll_hot_block)
  LinearLayout ll_hot_block;
  @BindView(R.id.flow_hot_block)
  FlowViewGroup flow_hot_block;
  @BindView(R.id.ll_nearly_search)
  LinearLayout ll_nearly_search;
  @BindView(R.id.flow_nearly_search)
  FlowViewGroup flow_nearly_search;
  @BindView(R.id.ll_clear_history)
  LinearLayout ll_clear_history;

  private LinearLayoutManager layoutManager;
  private BaseNetPortManager netPortManager;
  /**
   * Request codes passed to asynSendRequest and read back from result.what to route each reply.
   */
  private final int whatSearch = 1, whatChannel = 2;
  /**
   * isRefresh picks replace or append for the next search reply. useExistingAdapter lets
   * showNewsList just notify the current adapter. loadingMore blocks further scroll-triggered page
   * requests until showNewsList clears it.
   */
  private boolean isRefresh = true, useExistingAdapter = false, loadingMore;
  public String channelTitle = "";
  private String searchKeyword;
  public int[] hotPositions = new int[3];
  /**
   * Filled from the channel reply with at most three cells, each recording its channel's index in
   * channelList.
   */
  public List<SelectedCellDTO> hotBlockCells =
      new ArrayList<>();// 热门三个栏目实体

  /**
   * Comma-separated keywords, newest first, as last read from AppConfig by showNearlySearch.
   */
  public String nearlySearchHistory = "";// 搜索历史

  // 搜索新闻相关
  private List<NewsInfo> newsList = new ArrayList<>();
  /**
   * Page number sent with each search; new searches and refreshes reset it to 1, and paging
   * increments it.
   */
  private int pageNo = 1;
  private SubPrimaryRecyclerViewAdapter adapter;
  private List<ChannelEntity> channelList = new ArrayList<>();

  RequestResultHandler resultHandler = new RequestResultHandler() {
    @Override
    public void handleResultMessage(RequestResult result) {
      try {
        // The body is read once into a string. If parsing or a missing commonMsg field throws, the
        // catch only prints the trace, so none of the steps below run.
        final String body = result.responseBody.string();
        JSONObject jsonObject = new JSONObject(body);
        JSONObject commonMsg = jsonObject.getJSONObject("commonMsg");
        final String resultCode = commonMsg.getString("resultCode");
        String resultInfo = commonMsg.getString("resultInfo");
        if (result.what == whatSearch) {// 搜索
          // The loading dialog and both pull-to-refresh indicators are stopped for every search
          // reply, before the result code is checked.
          runOnUiThread(new Runnable() {

            @Override
            public void run() {
              loadingDialog.hidde();
              ptrl_search.finishRefresh();
              ptrl_search.finishLoadMore();
            }
          });
          // Only "000000" leads to a list update; any other code just stops the indicators and
          // saves history.
          if ("000000".equals(resultCode)) {
            // An absent or empty "list" array means this page had no hits.
            if (jsonObject.has("list") && jsonObject.optJSONArray("list").length() > 0) {
              List<NewsInfo> new_list =
                  JSON.parseArray(jsonObject.getString("list"), NewsInfo.class);
              runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  ll_nosearch.setVisibility(View.GONE);
                  ptrl_search.setVisibility(View.VISIBLE);
                  // A refresh replaces the rows and a further page appends to them; for example,
                  // page 2 with 10 items on top of 10 shown gives 20 rows. Keyboard and
                  // history-chip searches clear newsList before sending, so an append there still
                  // shows only the new results.
                  if (isRefresh) {
                    newsList.clear();
                    newsList.addAll(new_list);
                  } else {
                    newsList.addAll(new_list);
                  }
                  showNewsList();
                }
              });

            } else {// 没有数据的时候
              runOnUiThread(new Runnable() {

                @Override
                public void run() {
                  // The empty-result panel appears only when no rows are listed yet, so an empty
                  // later page keeps the rows already shown. The panel echoes the typed keyword
                  // when there is one.
                  if (newsList.size() == 0) {
                    ll_nosearch.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(getSearchTitleEditView().getText())) {
                      tv_search_what.setText(getSearchTitleEditView().getText());
                    }

                    ptrl_search.setVisibility(View.GONE);
                  }
                }
              });
            }
          }
          runOnUiThread(new Runnable() {

            @Override
            public void run() {
              // Runs for every parsed search reply, whatever its result code or row count.
              saveSearchHistory();
            }
          });
        } else if (result.what == whatChannel) {
          if (jsonObject.has("my")) {
            if (jsonObject.optJSONArray("my").length() > 0) {
              String firstLevel = jsonObject.getString("my");
              channelList = JSON.parseArray(firstLevel, ChannelEntity.class);
              // Reset along with hotBlockCells so each channel reply rebuilds them from scratch.
              channelTitle = "";
              hotBlockCells.clear();
              // Channels with folder level 0 are skipped, and the first three others become cells
              // that keep their index in the full list. For example, levels 0,1,1,0,2,1 give cells
              // for indexes 1, 2 and 4; index 5 hits the size check and ends the loop.
              for (int i = 0; i < channelList.size(); i++) {
                ChannelEntity channel = channelList.get(i);
                if (channel.getFolderLevel() != 0L) {
                  if (hotBlockCells.size() == 3) {// 先固定取三个
                    break;
                  }
                  SelectedCellDTO cell = new SelectedCellDTO();
                  cell.setName(channel.getFolderName());   // 只需要栏目名称
                  cell.setPosition(i);
                  hotBlockCells.add(cell);
                }
              }
              runOnUiThread(new Runnable() {

                @Override
                public void run() {
                  showHotBlock();
                }
              });
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void handleException(RequestResultException x) {
      // On a request failure only the indicators stop; the list and the history are left as they
      // were.
      runOnUiThread(new Runnable() {

        @Override
        public void run() {
          loadingDialog.hidde();
          ptrl_search.finishRefresh();
          ptrl_search.finishLoadMore();
        }
      });
    }

  };

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Binding has to come before initListeners, which uses the bound ptrl_search and
    // nestedScrollView.
    ButterKnife.bind(this);
    netPortManager = new BaseNetPortManager(resultHandler, this);
    initListeners();
  }

  private void initListeners() {
    // 初始化数据
    requestChannels();
    // Draws the recent chips from stored history; the channel request sent just before fills the
    // hot chips when its reply arrives.
    showNearlySearch();
    // Pull-up loading is turned off here; further pages come from the scroll listener below.
    ptrl_search.setCanLoadMore(false);
    // 滑动到底部加载
    nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

      @Override
      public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
          int oldScrollY) {
        // Sizes are read from the view itself rather than from the callback arguments.
        int scroll = nestedScrollView.getScrollY();
        int height = nestedScrollView.getHeight();
        int scrollViewMeasuredHeight = nestedScrollView.getChildAt(0).getHeight();
        // This is true once the content bottom reaches the viewport bottom. For example, content
        // 2000, viewport 800 and scrollY 1200 give 2000 <= 2000. Such a scroll event requests the
        // next page unless one is still loading.
        if (!loadingMore && scrollViewMeasuredHeight <= (scroll + height)) {
          // Set before sending so that more bottom scroll events cannot request the same page
          // again. Only showNewsList clears it.
          loadingMore = true;
          pageNo += 1;
          isRefresh = false;
          useExistingAdapter = true;
          // 搜索新闻
          requestSearch();
        }
      }
    });
    ptrl_search.setRefreshListener(new BaseRefreshListener() {
      @Override
      public void refresh() {
        // Restarts at page 1 and replaces the rows on reply while keeping the current adapter.
        pageNo = 1;
        isRefresh = true;
        useExistingAdapter = true;
        // 搜索新闻
        requestSearch();
      }

      @Override
      public void loadMore() {
        // Sets the same paging flags as the scroll path, but without the loadingMore guard.
        pageNo += 1;
        isRefresh = false;
        useExistingAdapter = true;
        // 搜索新闻
        requestSearch();
      }
    });

  }

  @Override
  protected ViewGroup onInitContentView() {
    ViewGroup content = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_allsearch, null);
    // Starting false makes the first search reply build and attach a new adapter.
    useExistingAdapter = false;
    return content;
  }

  @Override
  protected void onInitHead() {
    super.onInitHead();
    // 设置左箭头和标题栏
    applyHeadSearchTitleStyle();
    // 取消
    getRightButton1().setVisibility(View.VISIBLE);
    // This right button is the cancel button; its clicks arrive in onRight1ButtonClicked.
    getRightButton1().setText("取消");
    // 输入框输入点击事件
    getSearchTitleEditView().setOnKeyListener(new View.OnKeyListener() {

      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean ret = false;

        // Only ENTER key-down starts a search; other keys and key-up return false so the edit view
        // handles them as usual.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
          if (StringUtils.isEmpty(getSearchTitleEditView().getText())) {
            showMessageDialog("请输入关键字");
            ret = false;
          } else {
            // Clearing first means the reply holds only the new keyword's rows, even if paging
            // left isRefresh false.
            newsList.clear();
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard from whichever view has focus.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
            // 显示新闻列表
            ptrl_search.setVisibility(View.VISIBLE);
            // pageNo is reset, but isRefresh and useExistingAdapter keep whatever values they had.
            pageNo = 1;
            requestSearch();
            // Returning true consumes the key event.
            ret = true;
          }

        }
        return ret;
      }
    });
  }

  @Override
  protected void reloadData() {
  }

  public LinearLayoutManager createLayoutManager() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    layoutManager.setSmoothScrollbarEnabled(true);
    layoutManager.setAutoMeasureEnabled(true);
    return layoutManager;
  }

  public void showNewsList() {
    // Notifies the adapter only when reuse is requested and one exists. Otherwise it builds a new
    // layout manager and a new adapter over newsList.
    if (useExistingAdapter && adapter != null) {
      adapter.notifyDataSetChanged();
    } else {
      layoutManager = createLayoutManager();
      rcl_search.setLayoutManager(layoutManager);
      rcl_search.setHasFixedSize(true);
      // With nested scrolling off, the list moves with the NestedScrollView, whose scroll listener
      // drives paging.
      rcl_search.setNestedScrollingEnabled(false);
      adapter = new SubPrimaryRecyclerViewAdapter(null, this, newsList);
      adapter.setClickListener(itemClickListener);
      rcl_search.setAdapter(adapter);
    }
    // Clearing this re-enables the scroll-to-bottom trigger for the next page.
    loadingMore = false;
  }

  private SubPrimaryRecyclerViewAdapter.OnItemClickListener itemClickListener =
      new SubPrimaryRecyclerViewAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(int position) {
          // The adapter position indexes newsList directly.
          NewsInfo itemInfo = newsList.get(position);
          if (itemInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putString("originalUrl", itemInfo.getArticleUrl());
            // titleName carries the keyword of the latest requestSearch call.
            bundle.putString("titleName", searchKeyword);
            bundle.putString("articleTitleName", itemInfo.getTitle());
            bundle.putBoolean("collect", itemInfo.isCollect());
            bundle.putInt("articleId", itemInfo.getArticleId());

            // Share fields are added only when the item has folder detail.
            if (itemInfo.getFolderDetail() != null) {
              bundle.putString("shareTitle", itemInfo.getFolderDetail().getShareTitle());
              bundle.putString("shareDesc", itemInfo.getFolderDetail().getShareDesc());
              bundle.putString("shareUrl", itemInfo.getFolderDetail().getShareUrl());
              bundle.putString("isShare", itemInfo.getFolderDetail().getIsShare());
            }

            // 这个是广告来的
            if ("D".equals(itemInfo.getAdvertType())) {
              // Items of advert type "D" open with this container flag set to false.
              bundle.putBoolean("shareCommentCollectContainerVisible", false);
            }
            // Opens the article in the common web page with the bundle built above.
            NBPIPageManager.getInstance().openPage(AllSearchActivity.this,
                BaseConfig.CommonWebActivity, bundle);
          }
        }
      };

  /**
   * 函数功能：返回事件
   */
  @Override
  protected void onRight1ButtonClicked() {
    super.onRight1ButtonClicked();
    // Cancel backs out one layer per press: first it hides the empty-result panel, then the
    // results list, and only when both are hidden does it finish.
    if (ll_nosearch.getVisibility() == View.VISIBLE) {
      ll_nosearch.setVisibility(View.GONE);
    } else {
      if (ptrl_search.getVisibility() == View.VISIBLE) {
        ptrl_search.setVisibility(View.GONE);
      } else {
        finish();
      }
    }
  }

  @OnClick({R.id.ll_clear_history})
  public void onClick(View v) {
    // When MethodFlagCache.isThrottled returns true for the view id, the click is ignored.
    if (MethodFlagCache.isThrottled(v.getId())) {
      return;
    }
    switch (v.getId()) {
      case R.id.ll_clear_history:// 清空搜索历史
        // After removing the stored history, redraws the recent chips from whatever the config now
        // holds.
        AppConfig.getInstance().deleteConfig(BaseConfig.NearlybySearch);
        showNearlySearch();
        break;
      default:
        break;
    }
  }

  // 新闻搜索
  public void requestSearch() {
    try {
      JSONObject data = new JSONObject();
      // An empty box still sends a "keyword" field, as an empty string.
      if (!StringUtils.isEmpty(getSearchTitleEditView().getText())) {
        data.put("keyword", getSearchTitleEditView().getText().toString());
      } else {
        data.put("keyword", "");
      }
      // Stored so item clicks can pass the keyword on.
      searchKeyword = data.getString("keyword");
      // pageNo is read at send time, so callers must set it before calling.
      data.put("pageNo", pageNo);
      String headStr = netPortManager.getNetHeaderStringValue();
      String bodyStr = data.toString();
      // Built from the shared header string and the class's RSAPublicKey; the reply reaches
      // resultHandler with what set to whatSearch.
      Request request = new JSONPostRequest("queryNewsByKeyword", headStr, bodyStr,
          true, BaseNetPortManager.RSAPublicKey).createJSONPostRequest();
      NetworkManager.getInstance().asynSendRequest(request, whatSearch, resultHandler);
      // Shown after sending, and hidden by either handler callback. An exception earlier in the
      // try skips both the send and the dialog.
      loadingDialog.show();
    } catch (Exception e) {

    }
  }

  // 展示热门3栏目
  private void showHotBlock() {
    // Old chips are removed first so repeated channel replies do not stack duplicates.
    flow_hot_block.removeAllViews();
    if (hotBlockCells.size() > 0) {
      ll_hot_block.setVisibility(View.VISIBLE);
      for (int i = 0; i < hotBlockCells.size(); i++) {
        TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.item_flow,
            flow_hot_block, false);
        final SelectedCellDTO cell = hotBlockCells.get(i);
        tv.setText(cell.getName());
        tv.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            if (MethodFlagCache.isThrottled(v.getId())) {
              return;
            }
            // A hot chip ends this screen and returns the chosen cell under "selectedBlockCell"
            // with RESULT_OK.
            Intent data = new Intent();
            data.putExtra("selectedBlockCell", cell);
            setResult(RESULT_OK, data);
            finish();
          }
        });
        flow_hot_block.addView(tv);
      }
    } else {
      ll_hot_block.setVisibility(View.GONE);
    }
  }

  private void showNearlySearch() {
    // Reread on each call, so the chips reflect the latest save or delete.
    nearlySearchHistory =
        AppConfig.getInstance().getStringConfig(BaseConfig.NearlybySearch);
    flow_nearly_search.removeAllViews();
    if (!StringUtils.isEmpty(nearlySearchHistory)) {
      ll_nearly_search.setVisibility(View.VISIBLE);
      // Each comma-separated piece becomes one chip, in stored order with the newest first.
      String[] historys = nearlySearchHistory.split(",");

      for (int i = 0; i < historys.length; i++) {
        TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.item_flow,
            flow_nearly_search, false);
        final String historyItem = historys[i];
        tv.setText(historyItem);
        tv.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            if (MethodFlagCache.isThrottled(v.getId())) {
              return;
            }
            // Runs a fresh page-1 search for the chip's keyword. The text is placed in the edit
            // box first because requestSearch reads the keyword from there.
            newsList.clear();
            // 显示新闻列表
            ptrl_search.setVisibility(View.VISIBLE);
            pageNo = 1;
            getSearchTitleEditView().setText(historyItem);
            requestSearch();
          }
        });
        flow_nearly_search.addView(tv);
      }
    } else {
      ll_nearly_search.setVisibility(View.GONE);
    }
  }

  // 获取栏目
  public void requestChannels() {
    String headStr = netPortManager.getNetHeaderStringValue();
    String publicKey = BaseNetPortManager.RSAPublicKey;
    // The channel request is sent with an empty body.
    String bodyStr = "";
    Request request = new JSONPostRequest("queryChannel", headStr, bodyStr, true,
        publicKey).createJSONPostRequest();
    NetworkManager.getInstance().asynSendRequest(request, whatChannel, resultHandler);
  }

  /**
   * The keyword from the edit box goes first. Then come the first seven stored entries, except any
   * equal to it, so at most eight are saved. Stored "a,b,c" with keyword "b" becomes "b,a,c".
   */
  public void saveSearchHistory() {
    String history = "";
    int i = 0;
    // When no history is stored, the keyword alone is saved.
    if (StringUtils.isEmpty(AppConfig.getInstance().getStringConfig(BaseConfig.NearlybySearch))) {
      AppConfig.getInstance().setStringConfig(BaseConfig.NearlybySearch,
          getSearchTitleEditView().getText().toString());
    } else {
      String[] historys = AppConfig.getInstance().getStringConfig(BaseConfig.NearlybySearch).split(",");
      for (int j = 0; j < historys.length; j++) {
        // i counts every entry examined, including a skipped duplicate, so entries after the
        // seventh are never looked at.
        if (i < 7) {
          if (!historys[j].equals(getSearchTitleEditView().getText().toString())) {
            if ("".equals(history)) {
              history = historys[j];
            } else {
              history = history + "," + historys[j];
            }
          }
          i++;
        }
      }
      // If every stored entry matched the keyword, history is empty and "b," is saved. Java's
      // split drops the trailing empty piece, so no blank chip appears.
      AppConfig.getInstance().setStringConfig(BaseConfig.NearlybySearch,
          getSearchTitleEditView().getText().toString() + "," + history);
    }

    // Redraws the recent chips so the new keyword appears first.
    showNearlySearch();
  }
}
