/*
 * Callbacks the pull layout fires when a pull passes its threshold and is released.
 */
package com.synelio.pulltorefresh;

/**
 * Told when PullToRefreshLayout's content is pulled down at its top, or up at its bottom.
 */
public interface BaseRefreshListener {
    void refresh();

    void loadMore();
}
