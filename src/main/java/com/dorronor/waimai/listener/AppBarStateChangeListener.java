/*
 * Classifies each offset report as EXPANDED, COLLAPSED or IDLE and calls onStateChanged only when
 * the state differs from the last one, so subclasses see transitions, not every scroll step.
 */
package com.dorronor.waimai.listener;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Turns the app bar's offset into a state (expanded, collapsed, in between) and reports each
 * change of state once.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts as IDLE, so a first report from a partly scrolled bar triggers nothing.
     */
    private State mCurrentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        State state;
        // With a scroll range of 300, an offset of -300 or beyond is COLLAPSED, and -120 is IDLE.
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != mCurrentState) {
            mCurrentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
