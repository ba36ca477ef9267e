/*
 * Checks NBPIPageManager. openPage maps a page name to an activity and starts it with the bundle
 * as extras, while an unmapped name such as "AboutUs" starts nothing. On the last remaining page,
 * back must be pressed twice within a time window, and the first press only shows a toast.
 */
package com.calritra.society;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.calritra.society.activity.MyFeedDetailActivity;
import com.synelio.base.manager.NBPIPageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PageManagerTest extends AppTest {

    @Test
    public void openPageStartsTheMappedPageWithItsBundle() {
        MyFeedDetailActivity opener = Robolectric.buildActivity(MyFeedDetailActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("feedback_content", "已收到您的反馈");

        NBPIPageManager.getInstance().openPage(opener, "MyFeedDetail", bundle);

        Intent started = shadowOf(opener).getNextStartedActivity();
        assertEquals(MyFeedDetailActivity.class.getName(), started.getComponent().getClassName());
        // Building an activity from the started intent proves the bundle arrived, because its text
        // shows in feedback_content.
        MyFeedDetailActivity page = Robolectric.buildActivity(MyFeedDetailActivity.class, started).setup().get();
        assertEquals("已收到您的反馈", ((TextView) page.findViewById(R.id.feedback_content)).getText().toString());

        NBPIPageManager.getInstance().openPage(opener, "AboutUs", bundle);
        assertNull(shadowOf(opener).getNextStartedActivity());
    }

    @Test
    public void backOnTheLastPageAsksFirstThenCloses() {
        ActivityController<MyFeedDetailActivity> controller = Robolectric.buildActivity(MyFeedDetailActivity.class).setup();
        MyFeedDetailActivity page = controller.get();
        assertEquals(1, NBPIPageManager.getInstance().getPageCount());

        // With a page count of 1, the first back only shows the close-app toast.
        page.onBackPressed();
        assertEquals(page.getString(R.string.closeAppToast), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        // Once 3000 ms have passed the window has lapsed, so this press counts as a first press
        // again and only toasts; the immediate third press finishes the page and drops the count
        // to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        page.onBackPressed();
        assertFalse(page.isFinishing());

        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(0, NBPIPageManager.getInstance().getPageCount());
        controller.pause().stop().destroy();
    }
}
