package com.synelio.base.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * 无指定位置, 显示时间可自行指定
     * @param context 上下文
     * @param msg msg 消息内容
     * @param duration 显示时间
     */
	public static void showToast(Context context, String msg, int duration) {
        showToast(context, msg, null, duration);
    }

    /**
     * 指定显示位置, 可指定显示时间
     * @param context   上下文
     * @param msg       msg 消息内容
     * @param gravity   显示位置(为null时不指定)
     * @param duration  显示时间
     */
    public static void showToast(Context context, String msg, Integer gravity, int duration) {
        // The text is set after creation, and gravity is applied before show. A null gravity keeps
        // the system default position. Duration takes Toast.LENGTH_SHORT or LENGTH_LONG.
        Toast toast = Toast.makeText(context, "", duration);
        if (gravity != null) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.setText(msg);
        toast.show();
    }
}
