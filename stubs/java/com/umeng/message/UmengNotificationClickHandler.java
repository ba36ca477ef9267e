package com.umeng.message;

/**
 * Stand-in for Umeng push's notification click handler; no notifications arrive here.
 */
public class UmengNotificationClickHandler {
}
