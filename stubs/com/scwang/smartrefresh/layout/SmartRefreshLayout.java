// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served: a container around one content view.
// Pulling down while the content is at its top starts a refresh, pulling up at its bottom starts a load-more
// (unless disabled or out of data); the listeners run, and finish* ends the state (after an optional delay).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mNoMoreData;
    private boolean mRefreshing;
    private boolean mLoading;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private final float mTriggerDistance;
    private float mDownY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = 60 * getResources().getDisplayMetrics().density;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        return this;
    }

    /** Starts a refresh as if the user had pulled; false when one is already running. */
    public boolean autoRefresh() {
        // The refresh listener runs at once, inside this call; the library first animates its
        // header and calls the listener afterwards.
        if (mRefreshing || mLoading) return false;
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    /** Ends the refresh after delayed ms; a finished refresh has reloaded from the start, so more data may follow. */
    public RefreshLayout finishRefresh(int delayed) {
        mNoMoreData = false;
        mHandler.postDelayed(() -> {
            mRefreshing = false;
            settle();
        }, Math.max(delayed, 0));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    public RefreshLayout finishLoadMore(int delayed) {
        mHandler.postDelayed(() -> {
            mLoading = false;
            settle();
        }, Math.max(delayed, 0));
        return this;
    }

    public RefreshLayout finishLoadMoreWithNoMoreData() {
        mNoMoreData = true;
        mLoading = false;
        settle();
        return this;
    }

    private void startRefresh() {
        mRefreshing = true;
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        mLoading = true;
        if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** Whether a drag of dy (down is positive) may pull the content. */
    private boolean canPull(float dy) {
        if (mRefreshing || mLoading) return false;
        View content = content();
        if (dy > 0) return mEnableRefresh && (content == null || !content.canScrollVertically(-1));
        // Load-more starts here only after a pull-up; by default the library also starts it by
        // itself once the content is scrolled to its bottom.
        return mEnableLoadMore && !mNoMoreData && (content == null || !content.canScrollVertically(1));
    }

    private void settle() {
        View content = content();
        if (content != null) content.setTranslationY(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) mDownY = ev.getY();
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mDownY;
            return Math.abs(dy) > mTouchSlop && canPull(dy);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // No header or footer view is drawn here: the content itself follows half the
                // drag, whereas the library shows its header or footer in the gap it opens.
                if (content != null && canPull(dy)) content.setTranslationY(dy / 2);
                return true;
            case MotionEvent.ACTION_UP:
                settle();
                if (Math.abs(dy) >= mTriggerDistance && canPull(dy)) {
                    if (dy > 0) startRefresh();
                    else startLoadMore();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
