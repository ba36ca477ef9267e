/*
 * Robolectric tests drive MainActivity's Service, Inclusive and Me tabs against the stub server
 * and AppConfig inherited from AppTest, checking layout, tab colours, the pages each tap starts
 * and the config the answers store. buildMain clears the privacy-agreement flag and runs the
 * activity through setup; startMain then answers the permission request the activity makes at
 * start with refusals, taking it off the started-activity queue. Helpers find views by tag or row
 * name, let the main looper run (frame, rowView, tapRow) and read the started-intent queue past
 * permission requests (nextStarted, nextPage). Tests change server.data and AppConfig before the
 * build or tap they affect, so that order matters.
 */
package com.calritra.society.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calritra.society.AppTest;
import com.calritra.society.R;
import com.calritra.society.activity.CertificationActivity;
import com.calritra.society.activity.CommonWebActivity;
import com.calritra.society.activity.LoginActivity;
import com.calritra.society.activity.MainActivity;
import com.calritra.society.activity.ScanCodeActivity;
import com.calritra.society.activity.ServiceNetLocationActivity;
import com.calritra.society.activity.ServiceProductActivity;
import com.calritra.society.activity.SettingActivity;
import com.calritra.society.model.BaseConfig;
import com.synelio.base.component.HVComponent.model.SubCellModel;
import com.synelio.base.store.AppConfig;
import com.synelio.me.model.Cell;
import com.synelio.web.jsbridge.BridgeWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main page's Service, Inclusive and Me tabs (page "main").
 */
public class TabsTest extends AppTest {
    /**
     * Login name of the member registerMember adds; tests pass it to logIn and serverUser to find
     * that same user.
     */
    private static final String MEMBER = "13900000001";

    /** The main page, its update's permission request (asked at start) refused as a user does. */
    private static MainActivity startMain() throws InterruptedException {
        // Built without refusing anything, so the activity's own permission request is still
        // pending here.
        MainActivity main = buildMain();
        // getLastRequestedPermission stays null until the activity has asked, so this polls for
        // the ask.
        waitFor(() -> shadowOf(main).getLastRequestedPermission() != null);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // One denied result per asked name: the two arrays are read in parallel and must have the
        // same length.
        int[] refused = new int[asked.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // The permission intent is taken off the started-activity queue and answered as the
        // platform's permission page would, so later nextStarted calls never see it.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, refused));
        return main;
    }

    private static MainActivity buildMain() {
        // Set before setup so the activity reads it as it starts.
        AppConfig.getInstance().setBooleanConfig("FirstPrivacyAgreement", false);
        // setup() takes the activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A real-name member ("G") the server knows, as registered elsewhere. */
    private void registerMember() {
        // Appends to the server's live user list; fastjson accepts the single-quoted keys.
        // userType 'G' is what lets this user past the real-name dialog in
        // aServiceTapFollowsTheAppRules. Built by concatenation, so MEMBER must not hold a quote.
        server.data.getJSONArray("users").add(JSON.parseObject("{'userId': '20001', 'loginName': '" + MEMBER + "', 'userType': 'G', "
                + "'realName': '王芳', 'company': '海曙区总工会', 'idCardNum': '330203199001011236', 'address': '中山西路1号', "
                + "'wyCardNum': '5100000001', 'userlabel': '劳模', 'oauthBindList': []}"));
    }

    private JSONObject serverUser(String phone) {
        // The first user whose loginName matches; get() throws NoSuchElementException when none
        // does. The object is the list's own element, so a put on it changes what the server
        // answers next.
        return server.data.getJSONArray("users").stream().map(JSONObject.class::cast)
                .filter(user -> phone.equals(user.getString("loginName"))).findFirst().get();
    }

    /** A frame: due work, then the window drawn, which moves running scroll animations on. */
    private static void frame(MainActivity main) {
        // Runs posted and delayed work due within 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Drawing the decor view is what steps running scrolls along; only the draw pass matters,
        // so a tiny bitmap serves.
        main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // Runs whatever the draw posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View serviceCell(MainActivity main, String title) {
        // Matches cells by the SubCellModel in their tag, not by their text; null until the cell
        // is shown, which is what tests poll on.
        return find(main.service2Fragment.getView(), view -> view.getTag() instanceof SubCellModel && title.equals(((SubCellModel) view.getTag()).title));
    }

    /**
     * Depth-first, parent before children; the first match wins, null when none.
     */
    private static View find(View view, Predicate<View> wanted) {
        if (wanted.test(view)) {
            return view;
        }
        // The instanceof test in the loop condition makes leaf views end the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TextView tabTitle(ViewGroup tabs, int index) {
        // Each tab is a ViewGroup whose first child is its title TextView; another layout throws
        // ClassCastException.
        return (TextView) ((ViewGroup) tabs.getChildAt(index)).getChildAt(0);
    }

    /** The next page the main page started, past the platform's permission requests; null when none. */
    private static Intent nextStarted(MainActivity main) {
        Intent intent;
        // Each read removes an intent from the queue, so skipped permission requests are gone for
        // later reads; null once the queue is empty.
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    private static Bundle nextPage(MainActivity main, Class<?> page) {
        Intent intent = nextStarted(main);
        // When nothing was started, intent is null and the test fails with NullPointerException
        // rather than an assertion message.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        // The page's arguments travel in the "innerBundle" extra; null if it carries none.
        return intent.getBundleExtra("innerBundle");
    }

    private static void tapPositive() {
        // Needs a dialog on screen; it taps the latest one.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive));
    }

    /**
     * Sections are folders; cells 1 and 4 share a top while cell 5 starts the next row at cell 1's
     * left, which is four columns. The tab strip marks the section in view with 0xFFFF5D6A and the
     * others with 0xFF343434.
     */
    @Test
    public void serviceTabShowsEachFolderAsAFourColumnSectionWithTabsInStepWithTheScroll() throws Exception {
        MainActivity main;
        synchronized (server.calls) { // holds the server's call log: it answers once the tab has shown
            // Built and tapped while the log is held, so the tap lands before the first answer
            // arrives.
            main = buildMain();
            tap(main.findViewById(R.id.serviceArea));
        }
        ViewGroup sections = main.service2Fragment.getView().findViewById(R.id.VScrollviewContentContainer);
        // Three sections once the answer has come.
        waitFor(() -> sections.getChildCount() == 3);
        // Lays the cells out, so their tops and lefts can be compared.
        frame(main);
        View first = serviceCell(main, "困难帮扶"), fourth = serviceCell(main, "技能培训"), fifth = serviceCell(main, "婚恋交友");
        assertEquals(first.getTop(), fourth.getTop());
        assertTrue(fourth.getLeft() > first.getLeft());
        assertEquals(first.getLeft(), fifth.getLeft());
        assertTrue(fifth.getTop() > first.getTop());

        ViewGroup tabs = main.service2Fragment.getView().findViewById(R.id.HScrollviewContentContainer);
        assertEquals("工会服务", tabTitle(tabs, 2).getText().toString());
        assertEquals("工会服务", ((TextView) sections.getChildAt(2).findViewById(R.id.item_container_title)).getText().toString());
        assertEquals(0xFFFF5D6A, tabTitle(tabs, 0).getCurrentTextColor());
        NestedScrollView list = main.service2Fragment.getView().findViewById(R.id.VScrollView);
        // Tapping the third tab starts a smooth scroll toward its section.
        tap(tabs.getChildAt(2));
        // Two frames let the scroll run past the section's top.
        frame(main);
        frame(main);
        assertTrue(list.getScrollY() > sections.getChildAt(2).getTop());
        assertEquals(0xFFFF5D6A, tabTitle(tabs, 2).getCurrentTextColor());
        assertEquals(0xFF343434, tabTitle(tabs, 0).getCurrentTextColor());

        // Scrolling by hand 1 px into section 1 must move the highlight too, so the tabs follow
        // the scroll and not only taps.
        list.scrollTo(0, sections.getChildAt(1).getTop() + 1);
        frame(main);
        assertEquals(0xFFFF5D6A, tabTitle(tabs, 1).getCurrentTextColor());
        assertEquals(0xFF343434, tabTitle(tabs, 2).getCurrentTextColor());
        // shown at start (hidden) and on the tap before the answer came, the tab asked once
        assertEquals(1, new ArrayList<>(server.calls).stream().filter(call -> call.method.equals("queryApplication") && call.body.isEmpty()).count());
    }

    /**
     * Each rule in turn: a closed service, a logged-out user, an open web service, one that needs
     * permissions, a logged-in user who isn't a 'G' member, and a 'G' member with and without
     * ProductID.
     */
    @Test
    public void aServiceTapFollowsTheAppRules() throws Exception {
        // startMain consumes the start-up permission request so it can't be taken for a page.
        MainActivity main = startMain();
        tap(main.findViewById(R.id.serviceArea));
        // The last cell shown means all the folders are.
        waitFor(() -> serviceCell(main, "婚恋交友") != null);

        // A closed service shows a toast and starts nothing.
        tap(serviceCell(main, "法律咨询"));
        assertEquals("该服务暂未开放", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(main));

        // Logged out: a dialog whose positive button leads to the login page.
        tap(serviceCell(main, "会员认证"));
        assertEquals("请先进行登录", dialogText());
        tapPositive();
        nextPage(main, LoginActivity.class);

        tap(serviceCell(main, "困难帮扶"));
        Bundle web = nextPage(main, CommonWebActivity.class);
        assertEquals(server.base() + "h5/help.html", web.getString("originalUrl"));
        assertEquals("困难帮扶", web.getString("titleName"));

        // the sites page waits for the phone, location and storage permissions
        tap(serviceCell(main, "服务网点"));
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)));
        assertNull(nextStarted(main));
        // new int[n] is all zeros, and PERMISSION_GRANTED is 0, so every permission is granted.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        nextPage(main, ServiceNetLocationActivity.class);

        // Logged in as a user not registered as 'G': the real-name dialog leads to certification.
        logIn("13800000021");
        tap(serviceCell(main, "职工优惠"));
        assertEquals("该应用对已实名用户开放！", dialogText());
        tapPositive();
        nextPage(main, CertificationActivity.class);

        // The member must exist on the server before logIn reads it.
        registerMember();
        Thread.sleep(510); // the Login page's click throttle (500 ms a view) outlasts the page
        logIn(MEMBER);
        tap(serviceCell(main, "职工优惠"));
        // not yet authorised: the service's authorisation page
        assertNull(dialogText());
        // The folder id comes from the server's data for this cell.
        assertEquals(321, nextPage(main, ServiceProductActivity.class).getInt("FolderID"));
        // With ProductID set to the cell's title, the same tap skips ServiceProductActivity and
        // opens the service's web page.
        AppConfig.getInstance().setStringConfig("ProductID", "职工优惠");
        tap(serviceCell(main, "职工优惠"));
        assertEquals(server.base() + "h5/discount.html", nextPage(main, CommonWebActivity.class).getString("originalUrl"));
    }

    /**
     * The address the tab loads is the one the server's sysParams give under puhui, and it is kept
     * in AppConfig.
     */
    @Test
    public void inclusiveTabLoadsTheAddressOfSysParamPuhui() throws Exception {
        logIn("13800000022");
        // Set before startMain so the answer read at start already has it.
        server.data.getJSONObject("sysParams").put("puhui", server.base() + "h5/puhui2.html");
        MainActivity main = startMain();
        tap(main.findViewById(R.id.inclusiveArea));
        assertFalse(main.inclusiveFragment.isHidden());
        BridgeWebView web = main.inclusiveFragment.getView().findViewById(R.id.webView);
        // Loading is asynchronous; this polls the web view's last loaded URL.
        waitFor(() -> (server.base() + "h5/puhui2.html").equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals(server.base() + "h5/puhui2.html", AppConfig.getInstance().getStringConfig(BaseConfig.puhui));
    }

    /**
     * Changed on the server after logIn, so the company and region shown can only come from the
     * user query the tab makes.
     */
    @Test
    public void meTabShowsTheMemberFromUserInfoAndOpensEachItemsPage() throws Exception {
        registerMember();
        logIn(MEMBER);
        serverUser(MEMBER).put("company", "江北区总工会");
        serverUser(MEMBER).put("region", "330205000000");
        MainActivity main = startMain();
        tap(main.findViewById(R.id.meArea));
        View me = main.meFragment.getView();
        waitFor(() -> "江北区总工会".equals(((TextView) me.findViewById(R.id.tv_vipcompany)).getText().toString()));
        // A 'G' member sees the member block; the visitor block is hidden.
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_vipmember).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.ll_visitor).getVisibility());
        assertEquals("王芳", ((TextView) me.findViewById(R.id.tv_vipname)).getText().toString());
        assertEquals("5100000001", ((TextView) me.findViewById(R.id.tv_51cardnum)).getText().toString());
        assertEquals(View.VISIBLE, me.findViewById(R.id.tv_51vip).getVisibility());
        assertEquals("江北区总工会", AppConfig.getInstance().getStringConfig(BaseConfig.company));
        assertEquals("330205000000", AppConfig.getInstance().getStringConfig(BaseConfig.region));

        // Each row's name and the intoType its web page must receive.
        String[][] rows = {{"我的钱包", BaseConfig.myWallet}, {"我的积分", BaseConfig.jifen}, {"我的活动", BaseConfig.myActivity}, {"我的课程", BaseConfig.myClass}};
        for (String[] row : rows) {
            tapRow(main, row[0]);
            Bundle web = nextPage(main, CommonWebActivity.class);
            assertEquals(row[0], web.getString("titleName"));
            assertEquals(row[1], web.getString("intoType"));
            // Default true, so a missing extra fails as well as a true one.
            assertFalse(web.getBoolean("shareCommentCollectContainerVisible", true));
        }
        // Parallel arrays: each item id pairs with the intoType at the same index.
        int[] items = {R.id.my_cardbag, R.id.my_suprisegift, R.id.my_orderlist};
        String[] intoTypes = {BaseConfig.myCardbag, BaseConfig.myCoupon, BaseConfig.myOrder};
        for (int i = 0; i < items.length; i++) {
            tap(me.findViewById(items[i]));
            assertEquals(intoTypes[i], nextPage(main, CommonWebActivity.class).getString("intoType"));
        }
        tap(me.findViewById(R.id.ll_oauthvip));
        nextPage(main, CertificationActivity.class);
        // Row name and the Activity class name without its suffix.
        String[][] pages = {{"个人信息", "PersonInfo"}, {"我的消息", "Messages"}, {"我的收藏", "Collection"}, {"意见反馈", "FeedBack"}, {"分享App", "Share"}};
        for (String[] row : pages) {
            tapRow(main, row[0]);
            // getShortClassName gives the class name relative to the package, starting with ".".
            assertEquals(".activity." + row[1] + "Activity", nextStarted(main).getComponent().getShortClassName());
        }
        tap(me.findViewById(R.id.img_scancodeclick));
        nextPage(main, ScanCodeActivity.class);
        tap(main.getRightButton1());
        // Settings is started for result with code 11, which the two onActivityResult calls below
        // answer.
        assertEquals(11, nextPage(main, SettingActivity.class).getInt("requestCode"));

        // settings ended with a logout (result 2): back to a refreshed Primary tab
        long channelQueries = new ArrayList<>(server.calls).stream().filter(call -> call.method.equals("queryChannel")).count();
        // An ordinary OK result leaves the Me tab shown.
        main.meFragment.onActivityResult(11, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.meFragment.isHidden());
        // Login state cleared first, as a logout would leave it, before result 2 arrives.
        AppConfig.getInstance().setBooleanConfig(BaseConfig.LOGINSTATE, false);
        main.meFragment.onActivityResult(11, 2, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.meFragment.isHidden());
        assertFalse(main.primaryFragment.isHidden());
        // One more queryChannel than before: the Primary tab reloaded its channels.
        waitFor(() -> new ArrayList<>(server.calls).stream().filter(call -> call.method.equals("queryChannel")).count() == channelQueries + 1);
    }

    /**
     * A visitor's messages row is dotted until the server lists the messages as read; the points
     * row is refused to visitors with a dialog.
     */
    @Test
    public void meTabDotsTheMessagesRowWhileMessagesAreUnreadAndKeepsPointsForMembers() throws Exception {
        logIn("13800000023");
        MainActivity main = startMain();
        tap(main.findViewById(R.id.meArea));
        // The dot appears once the unread answer has come; other rows stay plain.
        waitFor(() -> rowView(main, "我的消息").findViewById(R.id.dot_img).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.meFragment.getView().findViewById(R.id.ll_visitor).getVisibility());
        assertEquals(View.GONE, rowView(main, "我的收藏").findViewById(R.id.dot_img).getVisibility());

        // Marks messages 1, 2 and 3 read on the server.
        serverUser("13800000023").put("readMsgs", new JSONArray(Arrays.asList(1, 2, 3)));
        // Leaving and coming back makes the tab ask again, so the new answer clears the dot.
        tap(main.findViewById(R.id.primaryArea));
        tapAgain(main.findViewById(R.id.meArea));
        waitFor(() -> rowView(main, "我的消息").findViewById(R.id.dot_img).getVisibility() == View.GONE);

        tapRow(main, "我的积分");
        assertEquals("积分仅限注册过的示例协会会员所有，游客身份不能获取积分", dialogText());
        // The dialog replaces the page: nothing is started.
        assertNull(nextStarted(main));
    }

    /**
     * Adapter index of the Cell with that name; throws AssertionError naming the row when absent.
     */
    private static int rowPosition(MainActivity main, String name) {
        ListView list = main.meFragment.getView().findViewById(R.id.Me_ListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Cell) list.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    private static View rowView(MainActivity main, String name) {
        // Lets 50 ms of posted work run first so the list has laid out the adapter's rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ListView list = main.meFragment.getView().findViewById(R.id.Me_ListView);
        // Adapter positions are offset by the first visible one; null when the row is scrolled out
        // of view.
        return list.getChildAt(rowPosition(main, name) - list.getFirstVisiblePosition());
    }

    private static void tapRow(MainActivity main, String name) {
        ListView list = main.meFragment.getView().findViewById(R.id.Me_ListView);
        int position = rowPosition(main, name);
        // The position doubles as the item id; the idle runs what the click posted.
        list.performItemClick(rowView(main, name), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
