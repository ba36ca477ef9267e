/*
 * Builds random alphanumeric strings of 16, 24 or 32 characters using SecureRandom, with
 * fixed-length shortcuts that delegate to the general method.
 */
package com.synelio.network.utils;

import java.security.SecureRandom;
import java.util.Random;

public class RandomStringUtil {


    /**
     * 随机生成指定长度（16/24/32）的字母数字字符串
     */
    public static String getRandomString(int length) {
        if (length != 16 && length != 24 && length != 32) {
            throw new RuntimeException("长度必须为16/24/32");
        }
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // nextInt(62) picks each index evenly in 0..61, so each of the 62 symbols is equally
            // likely at every position.
            int number = random.nextInt(str.length());
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    public static String get16RandomString() {
        return getRandomString(16);
    }

    public static String get24RandomString() {
        return getRandomString(24);
    }

    public static String get32RandomString() {
        return getRandomString(32);
    }
}
