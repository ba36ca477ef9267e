/*
 * Carries one type string, which starts empty rather than null.
 */
package com.calritra.society.model;

/**
 * 登录
 *
 */
public class LoginEvent {
    public String type = "";
}
