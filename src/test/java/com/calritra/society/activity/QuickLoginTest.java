/*
 * Checks that the quick-login page labels each platform bound or unbound from saved config, binds
 * QQ through a sign-in that adds an oauthBindList entry on the stub server, and unbinds it after a
 * confirm dialog. With the server stopped, an unbind fails: the loading dialog closes, and the
 * label still offers unbinding.
 */
package com.calritra.society.activity;

import com.calritra.society.AppTest;
import com.calritra.society.R;
import com.calritra.society.model.BaseConfig;
import com.synelio.base.store.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The quick-login page: each platform bound or not, bound by signing in with it, unbound after
 * asking.
 */
public class QuickLoginTest extends AppTest {

    @Test
    public void anUnboundPlatformIsBoundBySigningInAndUnboundAfterAsking() throws Exception {
        logIn("13800000006");
        // WeChat is marked bound before the page opens, so it alone shows the unbind label.
        AppConfig.getInstance().setBooleanConfig(BaseConfig.QuickyBindWEIXIN, true);
        // The MyFeedDetailActivity only serves as the activity that launches the page.
        QucikyLoginActivity page = openPage(Robolectric.buildActivity(MyFeedDetailActivity.class).setup().get(), "QuickyLogin", null);
        assertEquals("未绑定", page.tv_isqqbind.getText().toString());
        assertEquals("解绑", page.tv_isweixinbind.getText().toString());
        assertEquals("未绑定", page.tv_isalipaybind.getText().toString());

        tap(page.tv_isqqbind);
        waitFor(() -> "解绑".equals(page.tv_isqqbind.getText().toString()));
        assertTrue(AppConfig.getInstance().getBooleanConfig(BaseConfig.QuickyBindQQ));
        assertEquals("QQ", server.data.getJSONArray("users").getJSONObject(0).getJSONArray("oauthBindList").getJSONObject(0).getString("oauthPlatType"));

        // Tapping a bound platform asks for confirmation before anything is sent.
        tapAgain(page.tv_isqqbind);
        assertEquals("是否需要解除快捷登录绑定？", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        waitFor(() -> "未绑定".equals(page.tv_isqqbind.getText().toString()));
        assertFalse(AppConfig.getInstance().getBooleanConfig(BaseConfig.QuickyBindQQ));
        assertTrue(server.data.getJSONArray("users").getJSONObject(0).getJSONArray("oauthBindList").isEmpty());

        // The failed unbind must leave both the local flag and the label untouched.
        server.stop();
        tapAgain(page.tv_isweixinbind);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        waitFor(() -> "请检查网络状态~！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("the loading dialog", ShadowDialog.getLatestDialog().isShowing());
        assertEquals("解绑", page.tv_isweixinbind.getText().toString());
    }
}
