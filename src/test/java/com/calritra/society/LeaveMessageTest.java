/*
 * Opens the LeaveMessage page from a set-up MyFeedDetailActivity with a news title and id, then
 * drives it as a user would: it types and taps send, taps the emoji icon and grid items, and
 * shrinks the display to stand in for a keyboard. Outcomes are read from the page's views, the
 * latest toast or dialog, the app's stored config, and the test server's news data. Server replies
 * finish off the test thread, so the tests poll with waitFor or awaitReply and then idle the main
 * looper so that posted work has run before anything is asserted.
 */
package com.calritra.society;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.calritra.society.activity.MyFeedDetailActivity;
import com.calritra.society.model.BaseConfig;
import com.synelio.base.store.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The LeaveMessage page: a comment on a news item, and its emoji panel.
 */
public class LeaveMessageTest extends AppTest {

    /**
     * The built MyFeedDetailActivity only opens the page, and the page openPage returns is what
     * the tests drive; the first test checks that the "newstitle" value shows in tv_leavemessage,
     * and comments(100) shows that "newsId" chooses which item the comment is stored under.
     */
    private static Activity open(int newsId) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("newstitle", "职工服务月活动开启");
        bundle.putInt("newsId", newsId);
        return openPage(Robolectric.buildActivity(MyFeedDetailActivity.class).setup().get(), "LeaveMessage", bundle);
    }

    /**
     * The text is set before the tap, so the page sees it when send is pressed; an empty string is
     * what makes the page refuse locally in the second test.
     */
    private static void send(Activity page, String text) throws InterruptedException {
        ((EditText) page.findViewById(R.id.edt_leavemessage)).setText(text);
        tapAgain(page.findViewById(R.id.leavemessage_btn));
    }

    /** The comments the server holds for the news item, as JSON, or null. */
    private String comments(int newsId) {
        // Scans the server's "news" array in order for the matching articleId and returns that
        // item's commentList, which is null while the item has no comments; an id with no item
        // fails the test, so a missing item is never mistaken for an empty list.
        JSONArray news = server.data.getJSONArray("news");
        for (int i = 0; i < news.size(); i++) {
            if (news.getJSONObject(i).getIntValue("articleId") == newsId) {
                return news.getJSONObject(i).getString("commentList");
            }
        }
        throw new AssertionError("no news " + newsId);
    }

    /** Waits until the reply has closed the loading dialog and whatever it posted has run. */
    private static void awaitReply() throws InterruptedException {
        // A closed loading dialog shows that the reply was handled, and the short sleep gives
        // anything the reply hands to the main looper time to be queued before idle runs it, so
        // toast and finishing checks see its effect.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The keyboard as the page's watcher sees it: the visible window (470 px high by default) shrinks by the height. */
    private static void keyboard(Activity page, int height) {
        // The default display is 470 px high, so a 250 px keyboard leaves 220; the layout request
        // and the looper idle let a layout pass run, so the page can react before the caller
        // asserts.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(470 - height);
        page.findViewById(android.R.id.content).requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCommentIsSentForTheNewsShownAndClosesThePage() throws Exception {
        logIn("13800000001");
        Activity page = open(100);
        assertEquals("职工服务月活动开启", ((TextView) page.findViewById(R.id.tv_leavemessage)).getText().toString());

        // Success is seen three ways: the page finishes, a toast appears, and the server holds the
        // text as a one-element JSON array.
        send(page, "活动很好");
        waitFor(page::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[\"活动很好\"]", comments(100));
    }

    @Test
    public void emptyTextUnknownNewsAnExpiredSessionAndNoNetworkStoreNoComment() throws Exception {
        // No one is logged in yet; empty text is caught on the page with a dialog, and the empty
        // server.calls proves that no request went out.
        Activity page = open(100);
        send(page, "");
        assertEquals("留言信息不能为空", dialogText());
        assertTrue(server.calls.isEmpty());

        logIn("13800000001");
        // Id 999 has no news item, so the reply closes the dialog but the page stays open with no
        // toast; comments(999) would throw, so this case is checked through page state only.
        Activity unknown = open(999);
        send(unknown, "活动很好");
        awaitReply();
        assertFalse(unknown.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // With a token the server never issued, the reply logs the user out, which clears
        // LOGINSTATE and sets the token to "", keeps the page open and stores nothing for item
        // 100.
        AppConfig.getInstance().setStringConfig(BaseConfig.token, "never-issued");
        send(page, "活动很好");
        waitFor(() -> !AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE));
        assertEquals("", AppConfig.getInstance().getStringConfig(BaseConfig.token));
        assertFalse(page.isFinishing());
        assertNull(comments(100));

        // With the server stopped, the request fails: the network toast shows, the dialog closes
        // and the page still open from the earlier step stays open.
        server.stop();
        send(unknown, "活动很好");
        waitFor(() -> "请检查网络状态~！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(unknown.isFinishing());
    }

    @Test
    public void theEmojiPanelInsertsAndDeletesImagesMakesWayForTheKeyboardAndFoldsOnATouchAbove() throws Exception {
        Activity page = open(100);
        EditText input = page.findViewById(R.id.edt_leavemessage);
        GridView grid = page.findViewById(R.id.gridview);
        View panel = page.findViewById(R.id.emojiContentContainer);
        ViewGroup.MarginLayoutParams bar = (ViewGroup.MarginLayoutParams) page.findViewById(R.id.whole).getLayoutParams();

        // Right after the tap the panel height is still 0; it reaches full height only after 300
        // ms of looper time.
        tapAgain(page.findViewById(R.id.emojiIcon));
        assertEquals(0, panel.getLayoutParams().height);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(200, panel.getLayoutParams().height);   // 200 dp at the default mdpi

        // With the caret at 0 before "好", item 0 inserts the four-character tag "[爱你]" at the
        // caret and moves the caret to 4, and one ImageSpan covering 0 to 4 draws the tag as an
        // image.
        input.setText("好");
        input.setSelection(0);
        grid.performItemClick(null, 0, 0);
        assertEquals("[爱你]好", input.getText().toString());
        assertEquals(4, input.getSelectionStart());
        ImageSpan[] spans = input.getText().getSpans(0, input.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(4, input.getText().getSpanEnd(spans[0]));
        // The last grid item deletes the whole four-character tag before the caret at once,
        // leaving only "好".
        grid.performItemClick(null, grid.getCount() - 1, 0);
        assertEquals("好", input.getText().toString());

        // A 250 px keyboard collapses the panel to 0 and lifts the bar by 250 − 24 − 48 = 178 px;
        // a keyboard of 0 puts the margin back to 0.
        keyboard(page, 250);
        assertEquals(0, panel.getLayoutParams().height);
        assertEquals(250 - 24 - 48, bar.bottomMargin);   // less the status and navigation bars
        keyboard(page, 0);
        assertEquals(0, bar.bottomMargin);

        // a finger put down above the bar, with nothing focused, folds the panel
        tapAgain(page.findViewById(R.id.emojiIcon));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(200, panel.getLayoutParams().height);
        assertNull(page.getCurrentFocus());
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Folding is delayed as well, and it ends with the panel GONE rather than just at height
        // 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, panel.getVisibility());
    }
}
