/*
 * Opens the NewOpenWeb page for a fixed URL and title and checks two behaviours. Back, whether
 * from the system or from the page's back button, steps the web view's history while it can go
 * back and finishes the page only once it can't. The web chrome client's file-chooser hook starts
 * a chooser for result and passes the picked URIs to the web page's callback. Requests are made by
 * calling onShowFileChooser directly with hand-built FileChooserParams and a callback that writes
 * into a one-slot array, and answers are fed back with receiveResult.
 */
package com.calritra.society;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.calritra.society.activity.MyFeedDetailActivity;
import com.synelio.base.widget.PageBaseActivity;
import com.synelio.web.jsbridge.BridgeWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The NewOpenWeb page: back through the page's history, and file uploads through FileChooserHelper.
 */
public class NewOpenWebTest extends AppTest {

    private static Activity open() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("originalUrl", "https://example.org/form");
        bundle.putString("title", "上传");
        return openPage(Robolectric.buildActivity(MyFeedDetailActivity.class).setup().get(), "NewOpenWeb", bundle);
    }

    /** What the page's input asks for: its mode and an intent for the system's chooser. */
    private static WebChromeClient.FileChooserParams input(int mode) {
        // Only the mode varies. createIntent sets no EXTRA_ALLOW_MULTIPLE, so the flag seen on the
        // started chooser is added by the page according to the mode.
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return mode; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
            }
        };
    }

    /** The page's input asks for files; returns the chooser the activity started, or null. */
    private static ShadowActivity.IntentForResult choose(Activity page, int mode, Uri[][] received) {
        WebView web = page.findViewById(R.id.webView);
        // The one-slot array lets the lambda store what it receives; each call overwrites slot 0,
        // so a null from a cancel or a repeated call can be detected.
        ValueCallback<Uri[]> callback = value -> received[0] = value;
        // onShowFileChooser must return true, meaning the page has taken on answering this
        // callback.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, input(mode)));
        // Null here means the page started no activity for result.
        return shadowOf(page).getNextStartedActivityForResult();
    }

    @Test
    public void backWalksThePagesHistoryBeforeClosing() throws Exception {
        Activity page = open();
        BridgeWebView web = page.findViewById(R.id.webView);
        // While the view can go back, both the system back and the page's back button call goBack
        // and leave the page open: two presses give two invocations.
        shadowOf(web).setCanGoBack(true);
        page.onBackPressed();
        ((PageBaseActivity) page).getBackButton().performClick();
        assertEquals(2, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());

        // With no history left, back finishes the page and the goBack count stays at 2.
        shadowOf(web).setCanGoBack(false);
        page.onBackPressed();
        assertEquals(2, shadowOf(web).getGoBackInvocations());
        assertTrue(page.isFinishing());
    }

    @Test
    public void afterTwoSecondsTheChosenFilesReachThePage() throws Exception {
        Activity page = open();
        // The test name ties file delivery to the page having been open for two seconds, so the
        // main looper is advanced that far before any request is made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Uri[][] received = new Uri[1][];

        ShadowActivity.IntentForResult chooser = choose(page, WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE, received);
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        assertTrue(chooser.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Uri a = Uri.parse("content://media/1"), b = Uri.parse("content://media/2");
        // Several picked files come back as ClipData items rather than through getData, and the
        // callback receives them in item order, a then b.
        ClipData files = ClipData.newRawUri("files", a);
        files.addItem(new ClipData.Item(b));
        Intent result = new Intent();
        result.setClipData(files);
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, result);
        assertArrayEquals(new Uri[]{a, b}, received[0]);
    }

    @Test
    public void aSingleFileOrACancelledChooserIsAnsweredOnce() throws Exception {
        Activity page = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Uri[][] received = new Uri[1][];

        ShadowActivity.IntentForResult chooser = choose(page, WebChromeClient.FileChooserParams.MODE_OPEN, received);
        assertFalse(chooser.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        Uri a = Uri.parse("content://media/1");
        // A single pick comes back through getData and reaches the callback as a one-element
        // array.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(a));
        assertEquals(Arrays.asList(a), Arrays.asList(received[0]));

        // The empty-array sentinel is set first, so the null seen after a cancel proves that the
        // callback really ran with null.
        received[0] = new Uri[0];
        chooser = choose(page, WebChromeClient.FileChooserParams.MODE_OPEN, received);
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
        // A second result for the chooser already answered leaves the sentinel alone, and length 0
        // proves that the callback was not called again.
        received[0] = new Uri[0];
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(a));
        assertEquals(0, received[0].length);
    }
}
