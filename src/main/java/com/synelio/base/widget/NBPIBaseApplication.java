/*
 * Keeps the running application in a static field for global context access, initialises AppConfig
 * and LeakCanary at startup, and becomes the default handler for uncaught exceptions. On a crash
 * while restart is enabled and the app is in the foreground, it schedules the launch activity
 * about one second later with an alarm and exits the process. In every other case the handler that
 * was installed before gets the exception. Startup also sets a hidden ActivityThread field through
 * reflection.
 */
package com.synelio.base.widget;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.synelio.base.store.AppConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

public class NBPIBaseApplication extends Application implements Thread.UncaughtExceptionHandler{

    /**
     * Set in onCreate; getInstance throws a NullPointerException if called before then.
     */
    protected static Application application;

    protected static boolean isNeedRestartAPPNow = true;

    /**
     * Public switch; clearing it sends every crash straight to the previous handler.
     */
    public static boolean isRestartEnable = true;

    private Thread.UncaughtExceptionHandler defaultHandler;

    public static Context getInstance(){
        return application.getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        closeAndroidPDialog();

        // Must be set before AppConfig init and before any getInstance call.
        application = this;

        AppConfig.getInstance().init(application.getApplicationContext());

        // Replaces the default handler, and keeps the previous one for what is not restarted.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        // LeakCanary runs its analysis in a separate process. In that process refWatcher stays
        // null, and so does the result of getRefWatcher.
        if (!LeakCanary.isInAnalyzerProcess(this)) {
            refWatcher = LeakCanary.install(this);
        }
    }

    private RefWatcher refWatcher;

    public static RefWatcher getRefWatcher() {
        // The cast holds because this app's application context is this Application instance.
        NBPIBaseApplication myApplication = (NBPIBaseApplication) getInstance().getApplicationContext();
        return myApplication.refWatcher;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Restarts only when restart is enabled and the app is in the foreground. Otherwise the
        // previous handler gets the exception. isNeedRestartAPPNow records the last decision.
        if (isRestartEnable) {
            isNeedRestartAPPNow = isAppForeground(getBaseContext());
            if (isNeedRestartAPPNow) {
                Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(),0,intent,Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // All three branches fire 1000 ms from now. The alarm call is chosen by SDK
                    // level: an alarm clock on LOLLIPOP and later, and an exact alarm on KITKAT.
                    mgr.setAlarmClock(new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + 1000, null),restartIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mgr.setExact(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
                } else {
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
                }

                // Ends the process here, so on the restart path the previous handler is never
                // reached.
                System.exit(0);
            }

        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    /**
     * Returns true only when a running process named exactly like the package has foreground
     * importance. A null context or an empty process list gives false, and processes whose name
     * adds a suffix to the package never match.
     */
    public static boolean isAppForeground(Context context) {
        if (context == null) {
            return false;
        }

        String packageName = context.getPackageName();
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();

        if (runningProcesses.size() == 0) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && processInfo.processName.equals(packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Every reflection failure is caught and ignored, so startup continues where these classes or
     * fields are absent. The second block reads the current ActivityThread and sets its
     * mHiddenApiWarningShown field to true.
     */
    private void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {

        }

        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {

        }
    }
}
