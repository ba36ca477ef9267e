package com.umeng.message;

/**
 * Stand-in for Umeng push's message handler; no push messages arrive here.
 */
public class UmengMessageHandler {
}
