/*
 * Drives the app like a user who only watches. One long test keeps the activities it has built as
 * a stack, whose last entry is the screen on top. Each pass of the loop starts the intent the top
 * activity asked for, drops finished activities, and hands any new top screen or dialog to show,
 * which saves a picture and prints its texts.
 */
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as its Android host: it starts the stub server, points the app
 * at it, launches the manifest's launcher activity (Robolectric has created the manifest's
 * Application), runs the main looper in real time and starts each activity the app asks for. Each
 * time a new activity comes to the top, or a dialog shows, it writes target/screens/NN-Name.png and
 * prints the activity's class and the visible texts. The app's permissions count as granted. It
 * ends when no activity is left, or 10 s after the last new screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The prefix is read only after start, so the app uses whatever address the server got.
        StubServer server = StubServer.start(0);
        System.setProperty("society.apiPrefix", server.prefix());
        Application app = RuntimeEnvironment.getApplication();
        // the user has granted what the app asks for
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        List<Activity> activities = new ArrayList<>();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = null;
        Set<Dialog> dialogs = new HashSet<>();
        long lastNew = System.currentTimeMillis();
        while (System.currentTimeMillis() - lastNew < 10000) {
            // An implicit intent has no component to build, so it is only logged.
            if (next != null && next.getComponent() == null) {
                System.out.println("[start] asked for " + next);
            } else if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // setup() takes the activity through create, start and resume before it is
                // counted.
                activities.add(Robolectric.buildActivity(type, next).setup().get());
            }
            activities.removeIf(Activity::isFinishing);
            if (activities.isEmpty()) {
                break;
            }
            Activity current = activities.get(activities.size() - 1);
            // Also true when a finished activity uncovers an earlier one, which then gets a fresh
            // screenshot.
            if (current != top) {
                top = current;
                lastNew = System.currentTimeMillis();
                show(top, top.getWindow().getDecorView(), activities.size());
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // The set keeps each dialog to one screenshot while it stays open.
                if (dialog.isShowing() && dialogs.add(dialog)) {
                    lastNew = System.currentTimeMillis();
                    show(top, dialog.getWindow().getDecorView(), activities.size());
                }
            }
            // The real sleep lets server and network threads progress; idleFor then moves the
            // looper's clock by the same 50 ms, so posted delays come due at about real pace.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Only the top activity's started intents are read; this is null when it asked for
            // nothing.
            next = shadowOf(top).getNextStartedActivity();
        }
        server.stop();
    }

    private static int screens = 0;

    private static void show(Activity activity, View root, int stackSize) throws Exception {
        // Runs pending layout and posts first, so the drawing shows the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String name = activity.getClass().getSimpleName() + (root == activity.getWindow().getDecorView() ? "" : "-dialog");
        // ++screens numbers from 01: the third capture, a dialog over Name, becomes
        // 03-Name-dialog.png.
        File file = new File("target/screens", String.format("%02d-%s.png", ++screens, name));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        // Prints, for example: [start] Name (pages open: 2) [texts] -> target/screens/04-Name.png.
        System.out.println("[start] " + name + " (pages open: " + stackSize + ") " + texts + " -> " + file);
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view skips its whole subtree. The walk is depth-first in child order, and
        // Buttons are TextViews, so their labels are included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
