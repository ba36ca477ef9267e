/*
 * Exercises the share sheet of a CommonWeb page opened with a share title, description and URL;
 * share() opens the sheet from the page's button, taps one choice and checks the sheet closed. The
 * WeChat choices must send a SendMessageToWX request carrying the page's text and a thumbnail, to
 * the chat or the timeline scene. They also leave a pending share in WeiXinShareActionHelper's
 * WXShareActionInstance slot. QQ writes shot_qq_share.png and leaves the slot empty. WeChat's
 * response, delivered through WXEntryActivity, must clear the slot and finish the entry page.
 */
package com.calritra.society;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.calritra.society.activity.CommonWebActivity;
import com.calritra.society.activity.MyFeedDetailActivity;
import com.calritra.society.wxapi.WXEntryActivity;
import com.synelio.loginsharepay.share.weixin.WeiXinShareActionHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share sheet behind CommonWeb's share button: WeChat chat and Moments through the WeChat SDK,
 * QQ through its stand-in, and WeChat's answer back through wxapi.WXEntryActivity.
 */
public class ShareTest extends AppTest {

    /**
     * The Robolectric application, used for permission grants and its queue of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The helper is a shared instance, so a slot left set by one test would break the null checks
     * of the next; it is cleared before each.
     */
    @Before
    public void clearShareSlot() {
        WeiXinShareActionHelper.getInstance().WXShareActionInstance = null;
    }

    private static CommonWebActivity openArticle() throws Exception {
        MyFeedDetailActivity opener = Robolectric.buildActivity(MyFeedDetailActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("originalUrl", "https://example.org/a.html");
        bundle.putString("articleTitleName", "文章");
        bundle.putInt("articleId", 42);
        bundle.putString("shareTitle", "分享标题");
        bundle.putString("shareDesc", "分享说明");
        bundle.putString("shareUrl", "https://example.org/s");
        return openPage(opener, "CommonWeb", bundle);
    }

    /** Opens the sheet from the page's share button, taps the choice and checks the sheet closed. */
    private static void share(CommonWebActivity page, int choice) throws InterruptedException {
        tapAgain(page.findViewById(R.id.web_share));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(choice).performClick();
        // Idling the main looper runs the work posted by the click, including the sheet's
        // dismissal, before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
    }


    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void weChatChoicesSendTheSharedPageToChatOrMoments() throws Exception {
        installWeChat();
        CommonWebActivity page = openArticle();

        share(page, R.id.view_share_weixin);
        // The slot is set while the share waits for WeChat's answer.
        assertNotNull(WeiXinShareActionHelper.getInstance().WXShareActionInstance);
        SendMessageToWX.Req chat = requestToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        assertEquals("分享标题", chat.message.title);
        assertEquals("分享说明", chat.message.description);
        assertEquals("https://example.org/s", ((WXWebpageObject) chat.message.mediaObject).webpageUrl);
        // thumbData is checked only for presence, not content.
        assertNotNull(chat.message.thumbData);

        share(page, R.id.view_share_friendcircle);
        // Same page and text; only the scene differs.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, requestToWeChat().scene);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qqChoiceWritesThePictureAndSharesAndCancelOnlyCloses() throws Exception {
        // Storage permissions let the QQ path write its picture to external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = new File(Environment.getExternalStorageDirectory(), "shot_qq_share.png");
        // Removed first so the file checks reflect only this test.
        picture.delete();
        CommonWebActivity page = openArticle();

        // Cancel only closes: no file written, no pending WeChat share, no activity started.
        share(page, R.id.share_cancel_btn);
        assertFalse(picture.exists());
        assertNull(WeiXinShareActionHelper.getInstance().WXShareActionInstance);
        assertNull(shadowOf(app).getNextStartedActivity());

        share(page, R.id.view_share_qq);
        byte[] png = Files.readAllBytes(picture.toPath());
        // The written bytes must decode as a bitmap, not merely exist.
        assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.length));
        assertNull(WeiXinShareActionHelper.getInstance().WXShareActionInstance);
    }

    @Test
    public void weChatsAnswerThroughTheEntryActivityEndsTheShareWhenSentOrCancelled() throws Exception {
        CommonWebActivity page = openArticle();
        // A sent and a cancelled response must end the share in the same way.
        for (int errCode : new int[]{BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL}) {
            share(page, R.id.view_share_weixin);
            assertNotNull(WeiXinShareActionHelper.getInstance().WXShareActionInstance);
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = errCode;
            WXEntryActivity entry = answerFromWeChat(resp);
            assertNull(WeiXinShareActionHelper.getInstance().WXShareActionInstance);
            assertTrue(entry.isFinishing());
        }
    }
}
