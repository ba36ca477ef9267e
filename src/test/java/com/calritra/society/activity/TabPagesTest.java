/*
 * Robolectric tests that drive the pages the Primary tab opens: channel editing, my apps, and a
 * service's authorisation. Each page is opened from a throwaway opener activity, and taps and
 * drags go to its grid cells the way a user's would. The tests then check the calls the stub
 * server logged and the result Intent the opener receives. Grids are read only after their
 * RecyclerView has an adapter (and children, for channels), and are flattened by names into one
 * string so a whole order can be compared at once. The static helpers opener, bundle, result and
 * opened are shared with the search and sites tests.
 */
package com.calritra.society.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calritra.society.AppTest;
import com.calritra.society.R;
import com.calritra.society.model.BaseConfig;
import com.calritra.society.model.ChannelEntity;
import com.calritra.society.model.SelectedCellDTO;
import com.calritra.society.model.SubChannelEntity;
import com.synelio.base.store.AppConfig;
import com.synelio.base.widget.PageBaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;
import unnamed.ClickThrottle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pages the Primary tab opens: channel editing ("primary_edit"), my apps ("myapp_edit") with the
 * app tap rules, and a third-party service's authorisation ("AuthPage").
 */
public class TabPagesTest extends AppTest {
    /**
     * The number that every test needing a signed-in user logs in with.
     */
    private static final String PHONE = "13800000020";

    /**
     * The throttle field is static, so it outlives a single test; zeroing it before each one means
     * a test's first tap is never swallowed because of a tap the previous test made.
     */
    @Before
    public void forgetEarlierTaps() {
        // the adapters' tap throttle is one clock for the whole app
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
    }

    // ---- channels

    @Test
    public void editingChannelsMovesAndDragsThemSavesTheOrderAndReturnsIt() throws Exception {
        logIn(PHONE);
        PageBaseActivity opener = opener();
        PrimaryEditActivity page = openPage(opener, "primary_edit", bundle("requestCode", 1));
        RecyclerView grid = loadedGrid(page);
        // Each "|" starts a section: three channels sit in the first section and two in the
        // second.
        assertEquals("|推荐 工会动态 政策法规 |职工风采 法律援助 ", names(grid));

        // The same button enters edit mode and later ends it, so its label is the only sign of
        // which mode is on.
        tap(page.findViewById(R.id.tv_btn_edit));
        assertEquals("完成", ((TextView) page.findViewById(R.id.tv_btn_edit)).getText().toString());
        // In edit mode a tap moves a channel to the other section. 职工风采 joins the end of the first
        // section, 工会动态 drops to the second, and 推荐 stays where it is, which gives the order
        // asserted next.
        tapChannel(grid, "职工风采");
        tapChannel(grid, "工会动态");
        tapChannel(grid, "推荐");
        assertEquals("|推荐 政策法规 职工风采 |工会动态 法律援助 ", names(grid));
        // One cell to the left swaps 职工风采 with its left neighbour 政策法规.
        drag(grid, "职工风采", -1);
        assertEquals("|推荐 职工风采 政策法规 |工会动态 法律援助 ", names(grid));
        // A second step left would pass 推荐, and the order must not change.
        drag(grid, "职工风采", -1);
        assertEquals("fixed channels stay first", "|推荐 职工风采 政策法规 |工会动态 法律援助 ", names(grid));

        // Leaving edit mode saves the first section, so the call is waited for rather than read at
        // once.
        tap(page.findViewById(R.id.tv_btn_edit));
        StubServer.Call save = waitForCall("user/saveUserFolder");
        assertEquals("1", save.body.getString("folderLevel"));
        // The folder ids of the first section, in its new order 推荐, 职工风采, 政策法规.
        assertEquals("1,4,3", save.body.getString("folderInfo"));
        tap(page.getBackButton());
        // The request code 1 comes from the opening bundle, and RESULT_OK is -1.
        Intent result = result(opener, page, "1/" + Activity.RESULT_OK);
        List<ChannelEntity> channels = result.getParcelableArrayListExtra("selectedChannels");
        assertEquals("[推荐, 职工风采, 政策法规]", channels.stream().map(ChannelEntity::getFolderName).collect(Collectors.toList()).toString());

        // Opened again without a request code, the page shows the saved order, so the order
        // survived the page.
        assertEquals("|推荐 职工风采 政策法规 |工会动态 法律援助 ", names(loadedGrid(openPage(opener(), "primary_edit", null))));
    }

    @Test
    public void aChannelTappedOutsideEditModeIsOpenedAndClosingWhileEditingReturnsNothing() throws Exception {
        PageBaseActivity opener = opener();
        PrimaryEditActivity page = openPage(opener, "primary_edit", bundle("requestCode", 1));
        tapChannel(loadedGrid(page), "政策法规");
        // Result code 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the opener can tell
        // a picked channel from an edit.
        Intent result = result(opener, page, "1/1");
        SelectedCellDTO cell = result.getParcelableExtra("selectedBlockCell");
        assertEquals("政策法规", cell.getName());
        // The position is the channel's zero-based index in the first section [推荐, 工会动态, 政策法规],
        // which is 2.
        assertEquals(2, cell.getPosition());
        assertEquals(3, result.getParcelableArrayListExtra("selectedChannels").size());

        page = openPage(opener, "primary_edit", bundle("requestCode", 1));
        loadedGrid(page);
        tap(page.findViewById(R.id.tv_btn_edit));
        // Going back while still editing cancels, so the opener gets no data at all.
        tap(page.getBackButton());
        assertNull(result(opener, page, "1/" + Activity.RESULT_CANCELED));
    }

    // ---- my apps

    @Test
    public void myAppsAreAddedUpToSevenOrRemovedThenSavedAndReturned() throws Exception {
        logIn(PHONE);
        // four more apps on the server, enough to reach the limit of seven
        JSONArray more = new JSONArray();
        for (int id = 341; id <= 344; id++) {
            more.add(JSONObject.parseObject("{\"folderId\": " + id + ", \"folderName\": \"应用" + id + "\", \"state\": \"A\", \"jumpType\": \"H\", \"isLogin\": \"N\"}"));
        }
        // The extra apps come as the subFolderList of a group, and they show in the all-apps grid
        // after the other apps.
        server.data.getJSONArray("applications").add(JSONObject.parseObject("{\"folderId\": 34, \"folderName\": \"更多\"}").fluentPut("subFolderList", more));
        PageBaseActivity opener = opener();
        MyAppEditActivity page = openPage(opener, "myapp_edit", appsOf(1));
        RecyclerView mine = page.findViewById(R.id.selectedRecyclerView);
        RecyclerView all = page.findViewById(R.id.toBeSelectedRecyclerView);
        // Only the all-apps grid is waited for; its adapter being set is taken as the sign that
        // both grids are loaded.
        waitFor(() -> all.getAdapter() != null);
        assertEquals("服务网点 会员认证 职工优惠 ", names(mine));

        // an app tapped in the frame that 编辑 rebinds them all (before it has a position) does nothing
        View law = item(all, "法律咨询");
        page.getRightButton1().performClick();
        // The view was fetched before 编辑 rebound the cells, so this click lands on a cell with no
        // position.
        law.performClick();
        assertEquals("完成", page.getRightButton1().getText().toString());
        assertEquals("服务网点+ 会员认证+ 职工优惠+ 法律咨询 困难帮扶 职工书屋 疗休养 技能培训 婚恋交友 应用341 应用342 应用343 应用344 ", names(all));
        // Mine starts with three apps. Adding 法律咨询 and 应用341 to 应用343 makes seven, so the fifth
        // tap, on 应用344, is refused with the toast.
        for (String app : new String[]{"法律咨询", "应用341", "应用342", "应用343", "应用344"}) {
            tapApp(all, app);
        }
        assertEquals("最多添加7个", ShadowToast.getTextOfLatestToast());
        // Tapping one of mine removes it and ungreys its add mark in the all-apps grid.
        tapApp(mine, "会员认证");
        assertEquals("服务网点 职工优惠 法律咨询 应用341 应用342 应用343 ", names(mine));
        assertEquals("服务网点+ 会员认证 职工优惠+ 法律咨询+ 困难帮扶 职工书屋 疗休养 技能培训 婚恋交友 应用341+ 应用342+ 应用343+ 应用344 ", names(all));

        // so does one of mine in the frame that 完成 rebinds them
        Thread.sleep(510);
        View first = item(mine, "服务网点");
        page.getRightButton1().performClick();
        // The stale cell's click comes after 完成, so it neither removes 服务网点 nor blocks the save.
        first.performClick();
        StubServer.Call save = waitForCall("user/saveUserFolder");
        assertEquals("3", save.body.getString("folderLevel"));
        // The ids of the six apps shown on the line above that lists mine, in the same order.
        assertEquals("311,321,322,341,342,343", save.body.getString("folderInfo"));
        tap(page.getBackButton());
        // Request code 2 is the one appsOf puts in the bundle.
        List<SubChannelEntity> apps = result(opener, page, "2/" + Activity.RESULT_OK).getParcelableArrayListExtra("selectedApps");
        assertEquals(6, apps.size());
        assertEquals("应用343", apps.get(5).getFolderName());

        MyAppEditActivity again = openPage(opener(), "myapp_edit", appsOf(1));
        RecyclerView saved = again.findViewById(R.id.selectedRecyclerView);
        // Reopening the page shows the six saved apps.
        waitFor(() -> saved.getAdapter() != null && saved.getChildCount() == 6);
    }

    @Test
    public void anAppIsAddedToAChannelThatHasNoneYet() throws Exception {
        // Folder 1 gets an empty app list, so the selected grid starts with nothing in it.
        server.data.getJSONObject("channelApps").put("1", new JSONArray());
        MyAppEditActivity page = openPage(opener(), "myapp_edit", appsOf(1));
        RecyclerView mine = page.findViewById(R.id.selectedRecyclerView);
        RecyclerView all = page.findViewById(R.id.toBeSelectedRecyclerView);
        waitFor(() -> all.getAdapter() != null);
        tap(page.getRightButton1());
        tapApp(all, "职工书屋");
        assertEquals("职工书屋 ", names(mine));
    }

    @Test
    public void anAppTappedOutsideEditModeFollowsTheTabsRules() throws Exception {
        MyAppEditActivity page = openPage(opener(), "myapp_edit", appsOf(1));
        RecyclerView all = page.findViewById(R.id.toBeSelectedRecyclerView);
        waitFor(() -> all.getAdapter() != null);

        // Outside edit mode a tap opens the app, or says why it can't.
        tapApp(all, "法律咨询");
        assertEquals("disabled", "该服务暂未开放", ShadowToast.getTextOfLatestToast());
        tapApp(all, "会员认证");
        // Before login, an app that needs it asks for login, and confirming opens LoginActivity.
        assertEquals("请先进行登录", dialogText());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive));
        assertEquals(LoginActivity.class.getName(), opened(page).getComponent().getClassName());

        tapApp(all, "服务网点");
        // 服务网点 first asks for location permission, and nothing is started until that is granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertNull("none before the permissions", opened(page));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A zeroed int array means every permission is PERMISSION_GRANTED, whose value is 0.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertEquals(ServiceNetLocationActivity.class.getName(), opened(page).getComponent().getClassName());

        logIn(PHONE);
        tapApp(all, "职工优惠");
        // Once logged in, 职工优惠 asks for real-name certification, and confirming opens
        // CertificationActivity.
        assertEquals("real name", "该应用对已实名用户开放！", dialogText());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive));
        assertEquals(CertificationActivity.class.getName(), opened(page).getComponent().getClassName());
        // Logged in, 会员认证 opens its web page with the app's name as the title.
        tapApp(all, "会员认证");
        Bundle web = opened(page).getBundleExtra("innerBundle");
        assertEquals(server.base() + "h5/member.html", web.getString("originalUrl"));
        assertEquals("会员认证", web.getString("titleName"));
        assertFalse(web.getBoolean("shareCommentCollectContainerVisible"));
    }

    // ---- service authorisation

    @Test
    public void authorisingAThirdPartyServiceOpensItAndLetsItsNextTapThrough() throws Exception {
        logIn(PHONE);
        // With user type G, 职工优惠 opens the authorisation page instead of the real-name dialog.
        AppConfig.getInstance().setStringConfig(BaseConfig.UserType, "G");
        MyAppEditActivity apps = openPage(opener(), "myapp_edit", appsOf(1));
        RecyclerView all = apps.findViewById(R.id.toBeSelectedRecyclerView);
        waitFor(() -> all.getAdapter() != null);
        tapApp(all, "职工优惠");
        Intent authorise = opened(apps);
        assertEquals(ServiceProductActivity.class.getName(), authorise.getComponent().getClassName());
        assertEquals(321, authorise.getBundleExtra("innerBundle").getInt("FolderID"));
        // The activity is built from the Intent that was only recorded as started, so the test can
        // act on the page it opens.
        ServiceProductActivity page = Robolectric.buildActivity(ServiceProductActivity.class, authorise).setup().get();

        Spanned agreement = (Spanned) page.service_protocol.getText();
        assertEquals("确认授权即代表同意《用户授权协议》", agreement.toString());
        // The span's click opens the agreement page, so the first started Intent carries its URL.
        agreement.getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(page.service_protocol);
        assertEquals("https://portal.example/agreement/agreeOnUser.html",
                opened(page).getBundleExtra("innerBundle").getString("originalUrl"));

        // Going on stores the product, opens the service's web page and closes the authorisation
        // page.
        tap(page.findViewById(R.id.tv_gotonext));
        assertEquals("职工优惠", AppConfig.getInstance().getStringConfig("ProductID"));
        Bundle web = opened(page).getBundleExtra("innerBundle");
        assertEquals(server.base() + "h5/discount.html", web.getString("originalUrl"));
        assertEquals("职工优惠", web.getString("titleName"));
        assertTrue(page.isFinishing());

        // The next tap on the same app goes straight to the web page, past authorisation.
        tapApp(all, "职工优惠");
        assertEquals(CommonWebActivity.class.getName(), opened(apps).getComponent().getClassName());
    }

    // ---- helpers

    static PageBaseActivity opener() {
        // A set-up MyFeedDetailActivity is the page that opens the page under test and receives
        // its result.
        return Robolectric.buildActivity(MyFeedDetailActivity.class).setup().get();
    }

    static Bundle bundle(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }

    /** The bundle the Primary tab's "更多服务" opens my apps with. */
    private static Bundle appsOf(long folderId) {
        // The folder id is put as a long, so the page must read it with getLong to find it.
        Bundle bundle = bundle("requestCode", 2);
        bundle.putLong("folderID", folderId);
        return bundle;
    }

    /** What the opener's onActivityResult gets from the closed page: "requestCode/resultCode" and the data. */
    static Intent result(PageBaseActivity opener, Activity page, String codes) {
        // The page must already be closing, or it has not yet set the result that is being
        // checked.
        assertTrue(page.isFinishing());
        List<Object> received = new ArrayList<>();
        // The listener only records what it gets, so the assertions run after the result is
        // replayed.
        opener.setActivityResultEventListener((requestCode, resultCode, data) -> {
            received.add(requestCode + "/" + resultCode);
            received.add(data);
        });
        // Hands the page's result code and Intent to the opener, keyed by the Intent that started
        // the page.
        shadowOf(opener).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(codes, received.get(0));
        // This is null when the page set no data, as happens when editing is cancelled.
        return (Intent) received.get(1);
    }

    /** The next page the page opened, past the platform's permission prompts; null when none. */
    static Intent opened(Activity page) {
        Intent next;
        // Each call consumes one started Intent, so calling opened again returns the next page;
        // permission-request Intents are skipped.
        do {
            next = shadowOf(page).getNextStartedActivity();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next;
    }

    private StubServer.Call waitForCall(String method) throws InterruptedException {
        // The list is copied before it is streamed, so calls logged meanwhile don't disturb the
        // iteration. The first matching call is the one returned.
        waitFor(() -> new ArrayList<>(server.calls).stream().anyMatch(call -> call.method.equals(method)));
        return new ArrayList<>(server.calls).stream().filter(call -> call.method.equals(method)).findFirst().get();
    }

    private static RecyclerView loadedGrid(PrimaryEditActivity page) throws InterruptedException {
        RecyclerView grid = page.findViewById(R.id.recy);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        return grid;
    }

    /**
     * The names a grid shows in order: channels with a "|" for each header; apps with a "+" where
     * the add mark is greyed out (already mine).
     */
    private static String names(RecyclerView grid) {
        // Idles the main looper for a second so pending layout and moves settle before the
        // children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            // Channel cells show their name in R.id.tv and app cells in R.id.edit_myapp_textview.
            // A child with neither is a section header.
            TextView name = item.findViewById(item.findViewById(R.id.tv) != null ? R.id.tv : R.id.edit_myapp_textview);
            if (name == null) {
                names.append("|");
                continue;
            }
            View mark = item.findViewById(R.id.edit_myapp_editicon);
            // An app counts as mine only when its add mark is visible and was drawn from the
            // greyed-out add drawable.
            boolean mine = mark != null && mark.getVisibility() == View.VISIBLE && mark.getBackground() != null
                    && shadowOf(mark.getBackground()).getCreatedFromResId() == R.drawable.ic_channel_edit_add_disenable;
            names.append(name.getText()).append(mine ? "+ " : " ");
        }
        return names.toString();
    }

    private static View item(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            TextView text = item.findViewById(item.findViewById(R.id.tv) != null ? R.id.tv : R.id.edit_myapp_textview);
            if (text != null && text.getText().toString().equals(name)) {
                return item;
            }
        }
        // The message lists what the grid does show, to make a failure readable.
        throw new AssertionError(name + " not in " + names(grid));
    }

    /** Taps a channel, past the adapters' tap throttle. */
    private static void tapChannel(RecyclerView grid, String name) throws InterruptedException {
        Thread.sleep(510);
        // Taps the name inside the cell, not the cell itself.
        tap(item(grid, name).findViewById(R.id.tv));
    }

    /** Taps an app, past the adapters' tap throttle. */
    private static void tapApp(RecyclerView grid, String name) throws InterruptedException {
        Thread.sleep(510);
        tap(item(grid, name));
    }

    /** A finger held on the channel, then moved by that many cells across the grid and lifted. */
    private static void drag(RecyclerView grid, String name, int cells) throws InterruptedException {
        View view = item(grid, name);
        // Starts from the centre of the cell.
        float x = view.getLeft() + view.getWidth() / 2f, y = view.getTop() + view.getHeight() / 2f;
        // For example, with 100-px cells, cells = -1 gives dx = -115.
        float dx = cells * (view.getWidth() + 15);
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holds the finger still before moving, so the grid sees a held press and not a fling.
        Thread.sleep(150);
        // Eleven moves reach x + dx in tenths, at a 1-px downward offset, and the looper is idled
        // after each one so the grid handles every step.
        for (int step = 0; step <= 10; step++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * step / 10, y + 1, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + 1, 0));
    }
}
