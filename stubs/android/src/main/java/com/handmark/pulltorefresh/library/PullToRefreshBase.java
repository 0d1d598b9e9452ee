package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for handmark PullToRefresh (a small working pull-to-refresh container): a vertical
 * LinearLayout holding an indicator line, the refreshable view and a "load more" line. Dragging
 * down (about 60dp) while the view is scrolled to its top calls onPullDownToRefresh, dragging up
 * at its bottom calls onPullUpToRefresh, as far as the Mode allows; setRefreshing() and
 * setRefreshingFromEnd() do the same from code. The indicator stays until onRefreshComplete().
 * The mode comes from setMode or the XML attribute ptrMode (disabled/pullFromStart/pullFromEnd/
 * both = 0/1/2/3); the default is PULL_FROM_START. XML children go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final float pullDistance;
    private boolean ready;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private boolean armed;
    private float downY;
    private CharSequence lastUpdated;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pullDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        header = indicator(context);
        footer = indicator(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ready = true;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("ptrMode".equals(attrs.getAttributeName(i))) {
                String value = attrs.getAttributeValue(i);
                int code = attrs.getAttributeIntValue(i, -1);
                // There is no manualOnly (4) as in handmark PullToRefresh; that value leaves the
                // default mode in place.
                String[] names = {"disabled", "pullFromStart", "pullFromEnd", "both"};
                for (Mode m : Mode.values()) {
                    if (code == m.ordinal() || names[m.ordinal()].equals(value)) {
                        mode = m;
                    }
                }
            }
        }
    }

    private static TextView indicator(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setVisibility(GONE);
        return view;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (ready && refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            // Before construction ends, or when the refreshable view is not a ViewGroup, the child
            // joins this layout; in the second case handmark PullToRefresh throws
            // UnsupportedOperationException instead.
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                lastUpdated = label;
                // Only the header shows the label; in handmark PullToRefresh the proxy from
                // getLoadingLayoutProxy() also reaches the footer.
                header.setText(text("正在刷新..."));
            }
        };
    }

    private CharSequence text(String state) {
        return lastUpdated == null ? state : state + "\n最后更新: " + lastUpdated;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a pull-down refresh, as a drag at the top would. */
    public final void setRefreshing() {
        if (mode.allowsStart()) {
            refresh(true);
        }
    }

    /** Starts a pull-up load, as a drag at the bottom would (only with PULL_FROM_END or BOTH). */
    public final void setRefreshingFromEnd() {
        if (mode.allowsEnd()) {
            refresh(false);
        }
    }

    public final void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private void refresh(boolean fromStart) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (fromStart) {
            header.setText(text("正在刷新..."));
            header.setVisibility(VISIBLE);
        } else {
            footer.setText("正在加载...");
            footer.setVisibility(VISIBLE);
        }
        if (listener != null) {
            if (fromStart) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            armed = true;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && armed && !refreshing) {
            float dy = ev.getY() - downY;
            // Fires as soon as the drag passes 60dp, with the finger still down; handmark
            // PullToRefresh waits for the finger to lift past the header's height and then scrolls
            // the header into view.
            if (dy > pullDistance && mode.allowsStart() && !refreshableView.canScrollVertically(-1)) {
                armed = false;
                refresh(true);
            } else if (dy < -pullDistance && mode.allowsEnd() && !refreshableView.canScrollVertically(1)) {
                armed = false;
                refresh(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
