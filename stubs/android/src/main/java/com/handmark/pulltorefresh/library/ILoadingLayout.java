package com.handmark.pulltorefresh.library;

/**
 * Stand-in for handmark PullToRefresh (a small working pull-to-refresh container): the text of
 * the refresh indicator.
 */
public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);
}
