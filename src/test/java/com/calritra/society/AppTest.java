package com.calritra.society;

import android.os.Looper;

import com.synelio.base.manager.NBPIPageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stub server, which the app finds through the
 * society.apiPrefix setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("society.apiPrefix", server.prefix());
        NBPIPageManager.getInstance().finishAllPages();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("society.apiPrefix");
    }

    /**
     * Runs the main looper's due work until the condition holds; replies arrive on OkHttp's threads.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * True once the main looper holds delayed work, such as the splash's move on.
     */
    protected static boolean delayedWorkPending() {
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0;
    }
}
