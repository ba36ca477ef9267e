/*
 * Drives the Me tab's pages under Robolectric against a StubServer whose in-memory data the tests
 * seed beforehand and read back afterwards, so each test checks both what a page shows and what it
 * sent or changed on the server. The local helpers read a row's text, filter the server's recorded
 * calls by endpoint, replay touch drags and find a row's badge. Pull-to-refresh, load-more and
 * swipe menus are driven by real MotionEvents rather than by calling their handlers, so the
 * gesture handling itself is exercised.
 */
package com.calritra.society.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calritra.society.AppTest;
import com.calritra.society.R;
import com.calritra.society.model.BaseConfig;
import com.synelio.badgeview.QBadgeView;
import com.synelio.base.store.AppConfig;
import com.synelio.swipemenu.SwipeMenuLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;

import static com.calritra.society.activity.MePagesTest.opener;
import static com.calritra.society.activity.MePagesTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Me tab's lists: messages and a category's messages, favourites, feedback and my feedback,
 * and sharing the app.
 */
public class MePagesTests extends AppTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Copies server.calls before streaming because the page's requests can append to it while the
     * test runs. The result keeps request order, so get(0) is the first call to that endpoint and
     * get(1) the second.
     */
    private List<StubServer.Call> calls(String method) {
        return new ArrayList<>(server.calls).stream().filter(call -> call.method.equals(method)).collect(Collectors.toList());
    }

    /** A finger put down on the view, moved to the other point in a few steps and lifted. */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // All events share one down time and the moves are 10 ms apart, with the lift at 60 ms.
        // From y 400 to 40, the five moves land at 328, 256, 184, 112 and 40. Idling the main
        // looper for 300 ms afterwards lets scrolls, settle animations and posted callbacks finish
        // before anything is asserted.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 5; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 5, fromY + (toY - fromY) * step / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private JSONObject user() {
        // The tests read this first stored user's readMsgs and collects arrays to see what a page
        // changed on the server.
        return server.data.getJSONArray("users").getJSONObject(0);
    }

    @Test
    public void messagesListCategoriesWithLatestAndUnreadAndATapClearsThatRowsBadge() throws Exception {
        logIn("13800000031");
        MessagesActivity page = openPage(opener(), "Messages", null);
        // The list fills asynchronously from the server, so rows are read only after both
        // categories have arrived.
        waitFor(() -> page.messages.size() == 2);
        View first = row(page.rl_messages, 0);
        assertEquals("系统通知", text(first, R.id.tv_message_title));
        assertEquals("请完善您的联系地址。", text(first, R.id.tv_message_contents));
        assertEquals("2024-05-02 10:30", text(first, R.id.tv_message_time));
        // Both badges are fetched before the tap, so the later checks see the same views change.
        QBadgeView firstBadge = badge(page, 0);
        QBadgeView secondBadge = badge(page, 1);
        assertEquals("2", firstBadge.getText().toString());
        assertEquals("1", secondBadge.getText().toString());

        // The tap hands the category id and title to the detail page through the innerBundle
        // extra. It hides only the tapped row's badge, and the other row keeps its count of 1.
        tap(first);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getBundleExtra("innerBundle").getString("categoryId"));
        assertEquals("系统通知", detail.getBundleExtra("innerBundle").getString("title"));
        assertEquals(View.GONE, firstBadge.getVisibility());
        assertEquals(View.VISIBLE, secondBadge.getVisibility());
        assertEquals("1", secondBadge.getText().toString());
    }

    /** The badge shown over the icon of the row. */
    private static QBadgeView badge(MessagesActivity page, int position) throws InterruptedException {
        // The badge is not found by id. It is looked for among the children of the icon's parent,
        // and the first QBadgeView there is returned. When there is none, the result is null and
        // the caller's getText fails.
        ViewGroup frame = (ViewGroup) row(page.rl_messages, position).findViewById(R.id.img_message_icons).getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof QBadgeView) {
                return (QBadgeView) frame.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aCategorysMessagesPageReloadsOnPullAndAppendsOnLoadMoreAndAreThenRead() throws Exception {
        logIn("13800000032");
        JSONArray messages = server.data.getJSONArray("messages");
        // Adds messages 4 and 5 to category 1, giving it four messages so that a second page
        // exists.
        for (int id = 4; id <= 5; id++) {
            JSONObject message = new JSONObject();
            message.put("msgId", id);
            message.put("categoryId", "1");
            message.put("msgType", "N");
            message.put("msgTitle", "旧通知" + id);
            message.put("msgContent", "内容" + id);
            message.put("sendTime", "2024-04-0" + id + " 08:00");
            messages.add(message);
        }
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", "1");
        MessageDetailActivity page = openPage(opener(), "MessagesDetail", bundle);
        // The first page holds three of the four messages, and load-more brings the fourth.
        waitFor(() -> page.messages.size() == 3);
        View first = row(page.rcl_messagesdetail, 0);
        assertEquals("资料更新提醒", text(first, R.id.tv_messagedetail_title));
        assertEquals("请完善您的联系地址。", text(first, R.id.tv_messagedetail_content));
        assertEquals("2024-05-02 10:30", text(first, R.id.item_messagedetail_time));
        // Opening the page already marks every message of the category as read, including 4 and 5,
        // which are not shown yet. The ids are sorted because the order the server stores them in
        // is not under test.
        assertEquals(Arrays.asList(1, 2, 4, 5), user().getJSONArray("readMsgs").stream().sorted().collect(Collectors.toList()));

        // An upward drag at the list's end is a load-more. The second request carries pageNo 2,
        // and the list grows from 3 to 4.
        drag(page.ptrl_messagesdetail, 100, 400, 100, 40);
        waitFor(() -> page.messages.size() == 4);
        assertEquals("2", calls("user/queryMsgByCategory").get(1).body.getString("pageNo"));
        // The fourth row is scrolled into place so that it is laid out before row() reads it.
        page.rcl_messagesdetail.scrollToPosition(3);
        assertEquals("旧通知4", text(row(page.rcl_messagesdetail, 3), R.id.tv_messagedetail_title));

        // offline, loading more shows the no-network mask; back online, its row reloads page 1
        ConnectivityManager connectivity = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored. With no active network, the
        // load-more shows the mask instead of requesting, and the mask's refresh row then reloads
        // page 1, which replaces the four messages with three.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        drag(page.ptrl_messagesdetail, 100, 400, 100, 40);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        tap(page.findViewById(R.id.ll_nonet_refrash));
        waitFor(() -> calls("user/queryMsgByCategory").size() == 3 && page.messages.size() == 3);
        assertEquals("1", calls("user/queryMsgByCategory").get(2).body.getString("pageNo"));

        // Scrolling back to the top, and laying out row 0, makes the downward drag count as
        // pull-to-refresh and not as a scroll.
        page.rcl_messagesdetail.scrollToPosition(0);
        row(page.rcl_messagesdetail, 0);
        // The refresh asks for page 1 again, and the newest message stays first.
        drag(page.ptrl_messagesdetail, 100, 40, 100, 400);
        waitFor(() -> calls("user/queryMsgByCategory").size() == 4 && page.messages.size() == 3);
        assertEquals("1", calls("user/queryMsgByCategory").get(3).body.getString("pageNo"));
        assertEquals("资料更新提醒", text(row(page.rcl_messagesdetail, 0), R.id.tv_messagedetail_title));

        // a load-more that fails at the network leaves the next one to ask for the same page
        server.stop();
        drag(page.ptrl_messagesdetail, 100, 400, 100, 40);
        // The failure arrives asynchronously, so the test waits for pageNo to settle instead of
        // asserting at once.
        waitFor(() -> page.pageNo == 1);
    }

    @Test
    public void aLinkedActivityMessageOpensItsPageWithoutTheArticleBar() throws Exception {
        logIn("13800000033");
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", "2");
        MessageDetailActivity page = openPage(opener(), "MessagesDetail", bundle);
        // Category 2 holds one message that carries a link, so its go row is visible.
        waitFor(() -> page.messages.size() == 1);
        View link = row(page.rcl_messagesdetail, 0).findViewById(R.id.rl_messages_go);
        assertEquals(View.VISIBLE, link.getVisibility());
        tap(link);
        Bundle web = shadowOf(page).getNextStartedActivity().getBundleExtra("innerBundle");
        assertEquals(server.base() + "article/100.html", web.getString("originalUrl"));
        // The default of true makes the check fail if the key is absent. The page opened from a
        // message must have the share, comment and collect bar explicitly turned off.
        assertFalse(web.getBoolean("shareCommentCollectContainerVisible", true));
    }

    @Test
    public void favouritesListOpenAndAreDeletedFromASwipedRowThatALiftOnTheListClosesAndAnEndedSessionIsSaid() throws Exception {
        // SwipeMenuLayout keeps its open row in a static field. Clearing it starts the test with
        // no row counted as open.
        ReflectionHelpers.setStaticField(SwipeMenuLayout.class, "viewCache", null);
        logIn("13800000034");
        // With favourites 101 and 113, the list shows 113 first and 101 second.
        user().put("collects", new JSONArray().fluentAdd(101).fluentAdd(113));
        CollectionActivity page = openPage(opener(), "Collection", null);
        waitFor(() -> page.rcl_collection.getAdapter() != null && page.rcl_collection.getAdapter().getItemCount() == 2);
        SwipeMenuLayout newest = (SwipeMenuLayout) row(page.rcl_collection, 0);
        assertEquals("困难职工帮扶资金申领指南", text(newest, R.id.news_type2_title));
        assertEquals("春季职工运动会圆满落幕", text(row(page.rcl_collection, 1), R.id.news_type0_title));

        // Tapping a favourite opens its article page with the article id, and collect is already
        // true.
        tap(newest.findViewById(R.id.news_type2_ll));
        Bundle article = shadowOf(page).getNextStartedActivity().getBundleExtra("innerBundle");
        assertEquals(server.base() + "article/113.html", article.getString("originalUrl"));
        assertEquals(113, article.getInt("articleId"));
        assertTrue(article.getBoolean("collect"));

        // A 200 px leftward drag opens the row's menu. The static cache then points at the row,
        // and scrollX equals the delete button's width, so the menu is fully open.
        drag(newest, 300, 20, 100, 20);
        assertEquals(newest, SwipeMenuLayout.getViewCache());
        assertEquals(newest.findViewById(R.id.btnDelete).getWidth(), newest.getScrollX());
        // a finger lifted on the list below the rows closes the open one
        drag(page.rcl_collection, 100, page.rcl_collection.getHeight() - 5, 100, page.rcl_collection.getHeight() - 5);
        assertNull(SwipeMenuLayout.getViewCache());
        assertEquals(0, newest.getScrollX());

        drag(newest, 300, 20, 100, 20);
        // Deleting sends the article id as a string to collectDelete, toasts, and drops the row.
        // Only 101 is left on the server and in the list.
        tap(newest.findViewById(R.id.btnDelete));
        waitFor(() -> page.rcl_collection.getAdapter().getItemCount() == 1);
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals("113", calls("user/collectDelete").get(0).body.getString("articleId"));
        assertEquals(Arrays.asList(101), user().getJSONArray("collects"));
        assertEquals("春季职工运动会圆满落幕", text(row(page.rcl_collection, 0), R.id.news_type0_title));

        // With a token the server rejects, the page toasts that the session has ended and shows
        // its empty view instead of a list.
        AppConfig.getInstance().setStringConfig(BaseConfig.token, "expired");
        CollectionActivity expired = openPage(opener(), "Collection", null);
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, expired.ll_nocollection.getVisibility());
    }

    @Test
    public void feedbackIsCheckedSentAndThankedThenListedWithItsAnswerAndAnUnsentOneIsSaid() throws Exception {
        logIn("13800000035");
        FeedBackActivity page = openPage(opener(), "FeedBack", null);
        tap(page.findViewById(R.id.feedback_btn));
        // Empty content is refused with a dialog, not a toast.
        assertEquals("反馈内容不能为空", dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        // Builds 501 copies of one character. The field keeps only 500 and toasts its limit.
        page.feedback_content.setText(new String(new char[501]).replace('\0', '好'));
        assertEquals(500, page.feedback_content.getText().length());
        assertEquals("建议内容不能超过500字", ShadowToast.getTextOfLatestToast());

        page.feedback_content.setText("希望增加夜间模式");
        tapAgain(page.findViewById(R.id.feedback_btn));
        waitFor(() -> "你的意见我们已经收到了，\n感谢你的宝贵意见！".equals(dialogText()));
        // The thank-you dialog's positive button also finishes the page.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        assertTrue(page.isFinishing());

        // an operator answers it
        JSONObject feedback = server.data.getJSONArray("feedbacks").getJSONObject(0);
        assertEquals("希望增加夜间模式", feedback.getString("qaContent"));
        feedback.put("qaReply", "已列入下个版本");
        feedback.put("replyTime", "2024-06-01 10:00:00");
        tap(page.findViewById(R.id.tv_feedofmain));
        FeedBackOfMainActivity mine;
        // the server logs each call under its list's lock: it answers once the page is up
        synchronized (server.calls) {
            // Holding the lock that the server takes to log a call keeps it from answering the
            // list request until setup returns, so the list is first seen empty.
            mine = Robolectric.buildActivity(FeedBackOfMainActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        }
        // the list the adapter shows changes on the main thread only, once the answer's work runs there
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            // Polls for up to 500 × 20 ms, that is 10 s, until work is queued on the main looper.
            // The answer has then arrived but has not yet been applied, so the count is still 0.
            Thread.sleep(20);
        }
        assertEquals(0, mine.feedAdapter.getItemCount());
        waitFor(() -> mine.feedAdapter.getItemCount() == 1);
        View answered = row(mine.rl_myfeed, 0);
        assertEquals("希望增加夜间模式", text(answered, R.id.tv_myfeed_title));
        // A stored qaReply turns the row's status into the answered text.
        assertEquals("已答复", text(answered, R.id.tv_mefeed_status));
        assertEquals(feedback.getString("insertTime"), text(answered, R.id.tv_mefeed_time));

        tap(answered);
        // The detail page shows the question with its insertTime and the reply with its replyTime.
        MyFeedDetailActivity detail = Robolectric.buildActivity(MyFeedDetailActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        assertEquals("希望增加夜间模式", detail.feedback_mycontent.getText().toString());
        assertEquals(feedback.getString("insertTime"), detail.feedback_mytime.getText().toString());
        assertEquals("已列入下个版本", detail.feedback_content.getText().toString());
        assertEquals("2024-06-01 10:00:00", detail.feedback_time.getText().toString());

        // With the server stopped, sending ends in the network toast, and the loading dialog's
        // progress bar is no longer shown.
        server.stop();
        FeedBackActivity unsent = openPage(opener(), "FeedBack", null);
        unsent.feedback_content.setText("希望增加夜间模式");
        tapAgain(unsent.findViewById(R.id.feedback_btn));
        waitFor(() -> "请检查网络状态~！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unsent.loadingDialog.getProgressBar().isShown());
    }

    @Test
    public void listsWithNothingInThemShowTheirEmptyViews() throws Exception {
        logIn("13800000036");
        server.data.getJSONArray("messages").clear();
        // The three pages load at the same time. The single waitFor passes only once all three
        // show their empty views.
        MessagesActivity messages = openPage(opener(), "Messages", null);
        CollectionActivity favourites = openPage(opener(), "Collection", null);
        FeedBackOfMainActivity feedback = openPage(opener(), "FeedBackOfMain", null);
        waitFor(() -> messages.ll_nomessages.getVisibility() == View.VISIBLE
                && favourites.ll_nocollection.getVisibility() == View.VISIBLE
                && feedback.ll_myfeed.getVisibility() == View.VISIBLE);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharingTheAppOffersTheSheetWithItsAddressAndIsCounted() throws Exception {
        installWeChat();
        ShareActivity page = openPage(opener(), "Share", null);

        // Opening the sheet already counts a share on the server, before any target is chosen.
        tap(page.findViewById(R.id.share_btn));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        waitFor(() -> server.data.getIntValue("appShares") == 1);
        // The WeChat target sends a webpage message to a chat session, not to moments, carrying
        // the app's address, title and description.
        tap(sheet.findViewById(R.id.view_share_weixin));
        SendMessageToWX.Req request = requestToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, request.scene);
        assertEquals("https://app.example/h5/#/index", ((WXWebpageObject) request.message.mediaObject).webpageUrl);
        assertEquals("甬工惠APP下载", request.message.title);
        assertEquals("惠在你心，惠看我行", request.message.description);
    }
}
