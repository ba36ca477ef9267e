package com.today.step.lib;

import android.content.BroadcastReceiver;

/**
 * Stand-in for TodayStepCounter's notification-click receiver base: the step notification's tap
 * is sent to the app's subclass of it.
 */
public abstract class BaseClickBroadcast extends BroadcastReceiver {
}
