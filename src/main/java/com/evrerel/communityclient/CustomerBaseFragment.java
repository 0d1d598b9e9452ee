/*
 * isVisible keeps the last visibility hint the ViewPager gave. lazyLoad runs on every hint of
 * true, so subclasses that must load only once have to guard it themselves.
 */
package com.evrerel.communityclient;

/**
 * A BaseFragment for the pages of a ViewPager: it knows whether it is the page shown and calls
 * lazyLoad() each time it becomes so.
 */
public abstract class CustomerBaseFragment extends BaseFragment {

    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
