package com.umeng.message.tag;

import java.util.List;

/**
 * Stand-in for Umeng push's tag manager: no push service holds tags here, so nothing is called
 * back.
 */
public class TagManager {

    public interface TCallBack {
        void onMessage(boolean isSuccess, Object result);
    }

    public interface TagListCallBack {
        void onMessage(boolean isSuccess, List<String> tags);
    }

    public void addTags(TCallBack callBack, String... tags) {
    }

    public void deleteTags(TCallBack callBack, String... tags) {
    }

    public void getTags(TagListCallBack callBack) {
    }
}
