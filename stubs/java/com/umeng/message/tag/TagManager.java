/*
 * Calls answer at once, adds and deletes with a null result; Umeng's answer later with a server
 * result.
 */
package com.umeng.message.tag;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Umeng push's tag manager: the device's tags are kept here as the push service keeps
 * them, and each call answers success at once.
 */
public class TagManager {
    private final Set<String> tags = new LinkedHashSet<>();

    public interface TCallBack {
        void onMessage(boolean isSuccess, Object result);
    }

    public interface TagListCallBack {
        void onMessage(boolean isSuccess, List<String> tags);
    }

    public void addTags(TCallBack callBack, String... added) {
        for (String tag : added) {
            tags.add(tag);
        }
        if (callBack != null) {
            callBack.onMessage(true, null);
        }
    }

    public void deleteTags(TCallBack callBack, String... deleted) {
        for (String tag : deleted) {
            tags.remove(tag);
        }
        if (callBack != null) {
            callBack.onMessage(true, null);
        }
    }

    public void getTags(TagListCallBack callBack) {
        callBack.onMessage(true, new ArrayList<>(tags));
    }
}
