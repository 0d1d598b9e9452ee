package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the layout handed to
 * refresh listeners.
 */
public interface RefreshLayout {
    /**
     * Only finishRefresh is declared here; the library's interface also declares its setters and
     * calls such as autoRefresh.
     */
    RefreshLayout finishRefresh();
}
