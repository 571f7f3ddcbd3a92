/*
 * Extends the pull-to-refresh list so that each invalidate reports the second visible row and any
 * change in the first visible adapter position to one listener. It can also suspend child layout
 * while a flag is set.
 */
package com.fenvorio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.markupartist.android.widget.PullToRefreshListView;

public class DevotionListView extends PullToRefreshListView {

    private OnFirstVisibleViewChangedListener mOnFirstVisibleViewChangedListener;

    /**
     * Starts at -1, so the first invalidate with a child present always reports a change.
     */
    private int mFirstVisibleViewPos = -1;
    
    private boolean mBlockLayoutChildren;
    
    public void setBlockLayoutChildren(boolean block) {
        mBlockLayoutChildren = block;
    }
    
    @Override
    protected void layoutChildren() {
        // While blocked, rows keep their current layout; the flag must be cleared before the list
        // lays out children again.
        if (!mBlockLayoutChildren) {
            super.layoutChildren();
        }
    }
    
    public DevotionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DevotionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DevotionListView(Context context) {
        super(context);
    }

    @Override
    public void invalidate() {
        super.invalidate();

        if (mOnFirstVisibleViewChangedListener != null) {
            // Child index 1 is the second attached view, not adapter position 1; it is null when
            // fewer than two children exist.
            View secondVisibleView = getChildAt(1);
                if (secondVisibleView != null) {
                    mOnFirstVisibleViewChangedListener.onInvalidate(secondVisibleView);
                }

            int pos = getFirstVisiblePosition();
            // Example: scrolling from position 3 to 4 reports once with 4, and further invalidates
            // at 4 report nothing.
            if (pos != mFirstVisibleViewPos) {
                mFirstVisibleViewPos = pos;
                View firstView = getChildAt(0);
                // The new position is stored even when no first child exists, so that change is
                // not reported later.
                if (firstView != null)
                    mOnFirstVisibleViewChangedListener.onFirstVisibleViewChanged(pos, firstView, getChildAt(1));
            }
        }
    }

    public OnFirstVisibleViewChangedListener getOnFirstVisibleViewChangedListener() {
        return mOnFirstVisibleViewChangedListener;
    }

    public void setOnFirstVisibleViewChangedListener(
            OnFirstVisibleViewChangedListener onFirstVisibleViewChangedListener) {
        mOnFirstVisibleViewChangedListener = onFirstVisibleViewChangedListener;
    }

    public static interface OnFirstVisibleViewChangedListener {
        public void onInvalidate(View secondVisibleView);
        public void onFirstVisibleViewChanged(int position, View firstVisible, View secondVisible);
    }

}
