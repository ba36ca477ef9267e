/*
 * Robolectric tests for the Primary tab: the head bar's buttons, the channel tabs and their pager,
 * and each channel's PrimarySubFragment with its banner, news list, label chips and app strip, all
 * fed by the stub server from AppTest. start() builds MainActivity, waits until the first two
 * channels' pages have loaded and the start-up permission request is pending, then refuses it;
 * every test calls it first, as the helpers read the main field it sets. Helpers find a channel's
 * page by its blockId argument, read its views, pick request bodies out of the server's call log
 * by method and folderId, and read the started-activity queue past permission requests.
 */
package com.calritra.society.fragment.primary;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calritra.society.AppTest;
import com.calritra.society.R;
import com.calritra.society.activity.MainActivity;
import com.calritra.society.model.BaseConfig;
import com.calritra.society.model.ChannelEntity;
import com.calritra.society.model.SelectedCellDTO;
import com.calritra.society.model.SubChannelEntity;
import com.synelio.base.store.AppConfig;
import com.synelio.network.NetworkManagerConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import stubserver.StubServer;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Primary tab of the main page: the head bar (with the Service and Inclusive tabs' one), the
 * channel tabs, and a channel's page with its banner, news, labels and apps.
 */
public class PrimaryTabTest extends AppTest {
    /**
     * Set by start(); null before it.
     */
    private MainActivity main;

    /**
     * The main page as the app opens it, once the pages of the first two channels have loaded (as
     * they have before a user gets to edit them) and the update's permissions are refused.
     */
    private void start() throws Exception {
        // Cleared before the build so the activity reads it as it starts.
        AppConfig.getInstance().setBooleanConfig("FirstPrivacyAgreement", false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // All conditions are polled together so start returns in one known state: page 1 with four
        // apps and two banner dots, page 2 with one app and its first banner title, and the
        // permission request made.
        waitFor(() -> loaded(page(1), 4) && dots(page(1)).size() == 2 && loaded(page(2), 1)
                && "工会动态一周回顾".equals(((TextView) view(page(2), R.id.indictorTip)).getText().toString())
                && shadowOf(main).getLastRequestedPermission() != null);
        // Refusing here keeps the request off the queue that next() and opened() read.
        answerPermissions(PackageManager.PERMISSION_DENIED);
    }

    /** True once the channel's page shows its three news rows, its three label chips and that many apps. */
    private static boolean loaded(PrimarySubFragment page, int apps) {
        // Null-safe, so it can be polled before the page exists; the apps count differs by
        // channel, 4 for folder 1 and 1 for folder 2.
        return page != null && rows(page) == 3 && strip(page).getChildCount() == apps
                && ((ViewGroup) view(page, R.id.TagClickScrollViewContainer)).getChildCount() == 3;
    }

    /** The user's answer to the platform's permission request on screen, the same for each permission. */
    private void answerPermissions(int result) {
        // Fails unless the next started intent is the platform's permission request.
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[asked.length];
        Arrays.fill(results, result);
        // Answered as the platform's permission page would, with one result per asked name.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** The shown page of that channel, or null. */
    private PrimarySubFragment page(long folderId) {
        // Only pages with a view are counted, so a page whose view is gone reads as null; blockId
        // holds the channel's folderId, so page(4) finds the channel folderId 4.
        return (PrimarySubFragment) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PrimarySubFragment
                && f.getView() != null && f.getArguments().getLong("blockId") == folderId).findFirst().orElse(null);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Fragment fragment, int id) {
        // Unchecked: a wrong target type throws ClassCastException where the result is assigned.
        return (T) fragment.getView().findViewById(id);
    }

    private static int rows(PrimarySubFragment page) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) view(page, R.id.recyclerView)).getAdapter();
        // 0 while no adapter is set, so polling before the first answer is safe.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static LinearLayout strip(PrimarySubFragment page) {
        // The same id names the app strip inside a page and the channel tabs inside
        // primaryFragment (see channelTabs); which one depends on the fragment searched.
        return view(page, R.id.HScrollViewContainer);
    }

    private static View item(ViewGroup items, int index, int childIndex) {
        // Each item is a ViewGroup; childIndex picks the view in it, e.g. 0 for a tab's title and
        // 1 for an app's label.
        return ((ViewGroup) items.getChildAt(index)).getChildAt(childIndex);
    }

    private static List<String> texts(ViewGroup items, int textIndex) {
        // Assumes the chosen child of every item is a TextView.
        return IntStream.range(0, items.getChildCount()).mapToObj(i -> ((TextView) item(items, i, textIndex)).getText().toString())
                .collect(Collectors.toList());
    }

    private ViewGroup channelTabs() {
        return view(main.primaryFragment, R.id.HScrollViewContainer);
    }

    private ViewPager channelPager() {
        return view(main.primaryFragment, R.id.viewPager);
    }

    /** The bodies of the calls of that method for that folder the server has read. */
    private List<JSONObject> bodies(String method, String folderId) {
        // Reads a copy of the log; calls of other methods map to null and are dropped. getString
        // also turns a numeric folderId into text, so "1" matches either form.
        return new ArrayList<>(server.calls).stream().map(call -> call.method.equals(method) ? call.body : null)
                .filter(body -> body != null && folderId.equals(body.getString("folderId"))).collect(Collectors.toList());
    }

    /** The page the main page opened next, checked by its class and by these arguments (key, value, ...). */
    private void opened(String activity, Object... args) {
        // Arguments come in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        Intent intent = next();
        assertEquals("com.calritra.society.activity." + activity, intent.getComponent().getClassName());
        for (int i = 0; i < args.length; i += 2) {
            // Compared with equals on boxed values, so types must match: folderID is given as 1L
            // because an Integer 1 never equals a Long 1.
            assertEquals((String) args[i], args[i + 1], intent.getBundleExtra("innerBundle").get((String) args[i]));
        }
    }

    /** The next page the main page started, past the platform's permission asks; null when none. */
    private Intent next() {
        // Each read removes an intent from the queue; permission requests skipped here are lost to
        // later reads.
        Intent intent;
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    private int avatar() {
        // The resource the left button's background was created from.
        return shadowOf(main.getLeftButton1().getBackground()).getCreatedFromResId();
    }

    private List<String> askedPermissions() {
        // The names of the last permission request, in asked order.
        return Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    /** What the search or edit page returns for a chosen channel. */
    private static Intent chosen(String name, int position) {
        // Built by concatenation, so the name must not contain a quote.
        SelectedCellDTO cell = JSON.parseObject("{name: '" + name + "', position: " + position + "}", SelectedCellDTO.class);
        return new Intent().putExtra("selectedBlockCell", cell);
    }

    /** A finger drawn down the page below its banner (which a finger would catch), as a user pulls to refresh. */
    private static void pullDown(View view) {
        // Down at y 190, below the banner, then 30 px and 120 px further down and up where the
        // finger stopped: 150 px pulled in all.
        float[] ys = {190, 220, 340, 340};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Events 50 ms apart at x 100, each sent straight to the view's dispatchTouchEvent.
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, actions[i], 100, ys[i], 0));
        }
    }

    /** The banner page on screen. */
    private static View bannerPage(PrimarySubFragment page) {
        // The banner's first child is its ViewPager.
        ViewPager pager = (ViewPager) ((ViewGroup) view(page, R.id.MzBannerView)).getChildAt(0);
        // The page on screen is the child whose left edge equals the pager's scroll; get() throws
        // while no child is aligned, as mid-scroll.
        return IntStream.range(0, pager.getChildCount()).mapToObj(pager::getChildAt).filter(child -> child.getLeft() == pager.getScrollX())
                .findFirst().get();
    }

    /** The banner's dots, by their pictures. */
    private static List<Integer> dots(PrimarySubFragment page) {
        LinearLayout dots = view(page, R.id.bannerIndicatorContainer);
        // Each dot is read by the resource its drawable came from, so selected and unselected dots
        // differ by id.
        return IntStream.range(0, dots.getChildCount()).mapToObj(i -> shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId())
                .collect(Collectors.toList());
    }

    /**
     * Logged out, the avatar and scan buttons lead to login while search opens AllSearchActivity
     * for result code 2; the Service tab's head bar acts the same.
     */
    @Test
    public void headBarSendsALoggedOutUserToLogin() throws Exception {
        start();
        assertEquals(R.drawable.primary_head, avatar());
        tap(main.getLeftButton1());
        opened("LoginActivity");
        tap(main.getRightButton1());
        opened("LoginActivity");
        tap(main.getRightButton2());
        opened("AllSearchActivity", "requestCode", 2);

        tap(main.findViewById(R.id.serviceArea));
        assertEquals(R.drawable.primary_head, avatar());
        tap(main.getLeftButton1());
        opened("LoginActivity");
        tap(main.getRightButton1());
        opened("LoginActivity");
    }

    /**
     * A logged-in 'G' user gets the real-name avatar, a scan asking camera then storage, and
     * search results that pick a channel; on the Inclusive tab a user of type 'N' gets login_icon
     * and the avatar opens the Me tab.
     */
    @Test
    public void headBarOfALoggedInUserScansSearchesAndOpensTheMeTab() throws Exception {
        AppConfig.getInstance().setBooleanConfig(BaseConfig.LOGINSTATE, true);
        AppConfig.getInstance().setStringConfig(BaseConfig.UserType, "G");
        start();
        assertEquals(R.drawable.icon_person_realname, avatar());

        tap(main.getRightButton1());
        assertEquals(Arrays.asList(CAMERA, READ_EXTERNAL_STORAGE), askedPermissions());
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        opened("SocietyScanActivity", "requestCode", 4, "title", "二维码扫描", "torchVisible", false, "galleryVisible", false);
        // A scan result of request 4 opens the scanned address in CommonWebActivity.
        main.primaryFragment.onActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("QR_Scan_Result", "https://example.org/qr/7"));
        opened("CommonWebActivity", "originalUrl", "https://example.org/qr/7", "titleName", "扫描详情", "shareCommentCollectContainerVisible", false);

        // A search result for position 2 selects the third channel and colours its tab
        // Title_Red_color.
        main.primaryFragment.onActivityResult(2, Activity.RESULT_OK, chosen("政策法规", 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, channelPager().getCurrentItem());
        assertEquals(main.getResources().getColor(R.color.Title_Red_color), ((TextView) item(channelTabs(), 2, 0)).getCurrentTextColor());

        // the Service tab opens what it scans too; a channel found from it is shown on the Primary tab
        tap(main.findViewById(R.id.serviceArea));
        // The Service tab answers scan results the same way.
        main.service2Fragment.onActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("QR_Scan_Result", "https://example.org/qr/8"));
        opened("CommonWebActivity", "originalUrl", "https://example.org/qr/8", "titleName", "扫描详情", "shareCommentCollectContainerVisible", false);
        // A channel found from the Service tab switches back to Primary before selecting it.
        main.service2Fragment.onActivityResult(2, Activity.RESULT_OK, chosen("工会动态", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.primaryFragment.isHidden());
        assertEquals(1, channelPager().getCurrentItem());

        AppConfig.getInstance().setStringConfig(BaseConfig.UserType, "N");
        tap(main.findViewById(R.id.inclusiveArea));
        assertEquals(R.drawable.login_icon, avatar());
        tap(main.getRightButton1());
        assertEquals(Arrays.asList(CAMERA, READ_EXTERNAL_STORAGE), askedPermissions());
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        opened("SocietyScanActivity", "requestCode", 4, "title", "二维码扫描", "torchVisible", false, "galleryVisible", false);
        main.inclusiveFragment.onActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("QR_Scan_Result", "https://example.org/qr/9"));
        opened("CommonWebActivity", "originalUrl", "https://example.org/qr/9", "titleName", "扫描详情", "shareCommentCollectContainerVisible", false);
        tap(main.getLeftButton1());
        assertFalse(main.meFragment.isHidden());
    }

    /**
     * The channels make the tabs; the edit page needs a login, and its OK result replaces the tabs
     * and pages with the channels it returns.
     */
    @Test
    public void channelsBuildTheTabsAndTheEditPageResultReplacesThem() throws Exception {
        start();
        assertEquals(Arrays.asList("推荐", "工会动态", "政策法规"), texts(channelTabs(), 0));

        View edit = view(main.primaryFragment, R.id.moreIcon);
        tap(edit);
        // Logged out, the edit icon shows a toast and starts nothing.
        assertEquals("请先登录甬工惠APP", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        AppConfig.getInstance().setBooleanConfig(BaseConfig.LOGINSTATE, true);
        tap(edit);
        opened("PrimaryEditActivity", "requestCode", 1);

        List<ChannelEntity> chosen = JSON.parseArray("[{folderId: 2, folderName: '工会动态'}, {folderId: 4, folderName: '职工风采'}]", ChannelEntity.class);
        // Folders 2 and 4 replace 1, 2 and 3.
        main.primaryFragment.onActivityResult(1, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedChannels", new ArrayList<>(chosen)));
        // The new channel's page must exist and have asked for its news.
        waitFor(() -> page(4) != null && !bodies("queryNews", "4").isEmpty());
        assertEquals(Arrays.asList("工会动态", "职工风采"), texts(channelTabs(), 0));
        // Folder 1's page is gone with its channel.
        assertNull(page(1));
        assertEquals(0, channelPager().getCurrentItem());

        // a channel tapped on the edit page: its tab is shown once the tabs are laid out
        main.primaryFragment.onActivityResult(1, 1, chosen("职工风采", 1));
        // Still 0 right after the call: the selection waits for the looper.
        assertEquals(0, channelPager().getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, channelPager().getCurrentItem());
    }

    /**
     * Two banners alternate every 3 s with matching dots, a banner tap opens its article, and a
     * refresh brings back banner, news, labels and apps.
     */
    @Test
    public void bannerLoopsWithDotsAndTitleOpensItsArticleAndFollowsARefresh() throws Exception {
        start();
        PrimarySubFragment home = page(1);
        TextView title = view(home, R.id.indictorTip);
        // The first banner's title, with the first dot selected.
        assertEquals("春季职工运动会圆满落幕", title.getText().toString());
        assertEquals(Arrays.asList(R.drawable.primary_dot_select_image, R.drawable.primary_dot_unselect_image), dots(home));

        tap(bannerPage(home));
        // The article page gets the channel name as its title.
        opened("CommonWebActivity", "originalUrl", server.base() + "article/101.html", "titleName", "推荐", "articleId", 101,
                "ShareIcon", server.base() + "img/b101.png", "shareDesc", "一起来看精彩瞬间");

        // Every 3 s the banner moves on and wraps: items 0 → 1 → 0 → 1, so the title alternates
        // and ends on the second.
        for (String next : new String[]{"劳模工作室授牌仪式举行", "春季职工运动会圆满落幕", "劳模工作室授牌仪式举行"}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(next, title.getText().toString());
        }
        // Ending on item 1, the second dot is the selected one.
        assertEquals(Arrays.asList(R.drawable.primary_dot_unselect_image, R.drawable.primary_dot_select_image), dots(home));

        // pulled down, the page asks for all four again: the one banner left shows without dots
        server.data.getJSONArray("news").removeIf(news -> ((JSONObject) news).getIntValue("articleId") == 101);
        pullDown(view(home, R.id.pullToRefreshLayout));
        // Totals over start and the refresh; an empty dot list is the single-banner state.
        waitFor(() -> bodies("queryNews", "1").size() == 4 && bodies("queryNewsLabels", "1").size() == 2
                && bodies("queryApplication", "1").size() == 2 && dots(home).isEmpty());
        waitFor(() -> "劳模工作室授牌仪式举行".equals(title.getText().toString()));
        tap(bannerPage(home));
        // The one banner left is article 102.
        opened("CommonWebActivity", "articleId", 102);
    }

    /**
     * A row opens its article; reaching the bottom loads the next page once, retrying after a
     * failure; a page that answers after it is gone is dropped; an empty first page shows the
     * no-news view.
     */
    @Test
    public void newsListOpensItsArticleLoadsOnePageAtTheBottomAndSaysWhenEmpty() throws Exception {
        start();
        PrimarySubFragment home = page(1);
        RecyclerView list = view(home, R.id.recyclerView);
        // The first row is article 111.
        tap(list.getChildAt(0));
        opened("CommonWebActivity", "originalUrl", server.base() + "article/111.html", "titleName", "推荐",
                "articleTitleName", "关于开展职工疗休养的通知", "articleId", 111, "shareDesc", "报名截止五月底");

        // the bottom reached while the server can't be reached: the next bottom asks for that page
        // again; reaching it twice before the next page has come asks for it once
        NestedScrollView scroll = view(home, R.id.nestedScrollView);
        // The scroll position at which the content's end meets the viewport's.
        int bottom = scroll.getChildAt(0).getHeight() - scroll.getHeight();
        // A server started on port 0 then stopped leaves a prefix nothing answers at.
        StubServer gone = StubServer.start(0);
        gone.stop();
        // Pointed there only while the first bottom is reached, then restored.
        NetworkManagerConfig.requestApiPrefix = gone.prefix();
        scroll.scrollTo(0, bottom);
        NetworkManagerConfig.requestApiPrefix = server.prefix();
        // Each poll leaves the bottom and reaches it again until page 2's row has come.
        waitFor(() -> {
            scroll.scrollTo(0, bottom - 1);
            scroll.scrollTo(0, bottom);
            return rows(home) == 4;
        });
        // Only pages 1 and 2 reached this server: the failed ask never arrived, and bottoms
        // reached while page 2 was on its way asked no second time.
        assertEquals(Arrays.asList("1", "2"), bodies("queryNews", "1").stream().filter(body -> "2".equals(body.getString("newsType")))
                .map(body -> body.getString("pageNo")).collect(Collectors.toList()));
        // Page 2's row lands second.
        assertEquals("一线职工技能比武现场直击", ((TextView) list.getChildAt(1).findViewById(R.id.news_type1_title)).getText().toString());

        // the answer to the next bottom, queued for the page while the user moves two channels on
        // (the page is gone before it runs), lands nowhere
        synchronized (server.calls) { // holds the server's call log: it answers once released
            // Past the bottom, so page 3 is asked while the log is held.
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
            shadowOf(Looper.getMainLooper()).idle();
        }
        // At most 500 × 20 ms, 10 s; stops as soon as the main looper has work queued.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20); // until the answer is queued on the main looper
        }
        // Jumps two channels without animation before the queued answer runs.
        channelPager().setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();

        // an empty page 1 says so
        assertEquals(2, channelPager().getCurrentItem());
        // Channel 3's first page is empty: its no-news view shows and its list is hidden.
        waitFor(() -> page(3) != null && view(page(3), R.id.ll_no_news).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(page(3), R.id.recyclerView).getVisibility());
    }

    /**
     * The home channel has no label strip; channel 2's chips start on "全部", and a tapped chip
     * reloads page 1 with its labelId.
     */
    @Test
    public void labelChipsStartWithAllAndReloadPageOneForTheTappedLabel() throws Exception {
        start();
        assertEquals(View.GONE, view(page(1), R.id.TagClickScrollView).getVisibility());
        assertEquals(View.VISIBLE, view(page(1), R.id.primary_news_flag_container).getVisibility());

        PrimarySubFragment union = page(2);
        LinearLayout chips = view(union, R.id.TagClickScrollViewContainer);
        waitFor(() -> chips.getChildCount() == 3 && rows(union) == 3);
        assertEquals(View.VISIBLE, view(union, R.id.TagClickScrollView).getVisibility());
        assertEquals(Arrays.asList("全部", "组织建设", "权益保障"), texts(chips, 0));
        // The selected chip is the enabled one.
        assertTrue(item(chips, 0, 0).isEnabled());
        assertFalse(item(chips, 2, 0).isEnabled());

        tap(chips.getChildAt(2));
        waitFor(() -> rows(union) == 1);
        // The last query for folder 2 carries the tapped label and page 1.
        JSONObject query = bodies("queryNews", "2").get(bodies("queryNews", "2").size() - 1);
        assertEquals("22", query.getString("labelId"));
        assertEquals("1", query.getString("pageNo"));
        // Selection moves to the tapped chip.
        assertFalse(item(chips, 0, 0).isEnabled());
        assertTrue(item(chips, 2, 0).isEnabled());
        tap(chips.getChildAt(0));
        // Back on "全部", all three rows return.
        waitFor(() -> rows(union) == 3);
    }

    /**
     * Each app tap rule in turn — closed, more while logged out, logged out, not 'G', 'G' with and
     * without ProductID, permissions — then the apps the edit page returns.
     */
    @Test
    public void appStripFollowsTheTapRulesAndTakesTheAppsTheEditPageReturns() throws Exception {
        start();
        PrimarySubFragment home = page(1);
        LinearLayout apps = strip(home);
        // Labels are each item's second child; "更多服务" is last.
        assertEquals(Arrays.asList("服务网点", "会员认证", "职工优惠", "更多服务"), texts(apps, 1));
        PrimarySubFragment union = page(2);
        // Channel 2 shows one app, which is closed: a toast and no page.
        waitFor(() -> strip(union).getChildCount() == 1);
        tap(strip(union).getChildAt(0));
        assertEquals("该服务暂未开放", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        tap(apps.getChildAt(3));
        // "更多服务" needs a login: a toast and no page.
        assertEquals("请先登录甬工惠APP", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        tap(apps.getChildAt(1));
        assertEquals("请先进行登录", dialogText());
        // performClick skips tap's handling and clicks the button directly.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        opened("LoginActivity");

        AppConfig.getInstance().setBooleanConfig(BaseConfig.LOGINSTATE, true);
        AppConfig.getInstance().setStringConfig(BaseConfig.UserType, "N");
        tap(apps.getChildAt(2));
        assertEquals("该应用对已实名用户开放！", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        opened("CertificationActivity");

        AppConfig.getInstance().setStringConfig(BaseConfig.UserType, "G");
        tap(apps.getChildAt(2));
        // The server's folder id and name for this app.
        opened("ServiceProductActivity", "FolderID", 321, "FolderName", "职工优惠"); // not yet authorised
        AppConfig.getInstance().setStringConfig("ProductID", "职工优惠");
        tap(apps.getChildAt(2));
        opened("CommonWebActivity", "originalUrl", server.base() + "h5/discount.html", "titleName", "职工优惠");

        tap(apps.getChildAt(0));
        // Five permissions in this exact order; list equality checks the order too.
        assertEquals(Arrays.asList(READ_PHONE_STATE, ACCESS_FINE_LOCATION, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE,
                ACCESS_COARSE_LOCATION), askedPermissions());
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        opened("ServiceNetLocationActivity");

        tap(apps.getChildAt(3));
        // Edit page for request 2 with the channel's folder id, which must be a Long.
        opened("MyAppEditActivity", "requestCode", 2, "folderID", 1L);
        List<SubChannelEntity> chosen = JSON.parseArray("[{folderName: '法律咨询', state: 'B', disabledMsg: '该服务暂未开放'}]", SubChannelEntity.class);
        // The returned apps replace the strip; "更多服务" stays last.
        home.onActivityResult(2, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedApps", new ArrayList<>(chosen)));
        assertEquals(Arrays.asList("法律咨询", "更多服务"), texts(apps, 1));
        tap(apps.getChildAt(0));
        // The new first app is closed, so its tap shows the toast.
        assertEquals("该服务暂未开放", ShadowToast.getTextOfLatestToast());
    }
}
