// Stand-in for BGASwipeBackLayout (cn.bingoogolapple:bga-swipebacklayout), not served. A helper made for an
// activity whose Delegate supports swipe-back wraps the window's content in a layout that follows a drag from the
// left edge: the content slides right, the Delegate hears the slide, and a release past a third of the width
// executes (the Delegate then calls swipeBackward(), which finishes the activity), else the slide is cancelled.
package cn.bingoogolapple.swipebacklayout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public class BGASwipeBackHelper {
    private final Activity mActivity;
    private SwipeBackLayout mSwipeBackLayout;

    public BGASwipeBackHelper(Activity activity, Delegate delegate) {
        mActivity = activity;
        if (delegate.isSupportSwipeBack()) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            View content = decor.getChildAt(0);
            mSwipeBackLayout = new SwipeBackLayout(activity, delegate);
            if (content != null) {
                decor.removeView(content);
                mSwipeBackLayout.addView(content);
            }
            decor.addView(mSwipeBackLayout, 0);
        }
    }

    /**
     * Called by the application. The library keeps the activity stack here (to draw the screen underneath while
     * sliding) and the views that must not start a swipe; this stand-in slides over the window background and
     * the app names no such views, so there is nothing to keep.
     */
    public static void init(Application application, List<Class<? extends View>> problemViewClassList) {
    }

    /** Leaves the activity after a completed swipe, without a further exit animation. */
    public void swipeBackward() {
        mActivity.finish();
        mActivity.overridePendingTransition(0, 0);
    }

    public interface Delegate {
        boolean isSupportSwipeBack();

        void onSwipeBackLayoutSlide(float slideOffset);

        void onSwipeBackLayoutCancel();

        void onSwipeBackLayoutExecuted();
    }

    private static class SwipeBackLayout extends FrameLayout {
        private final Delegate mDelegate;
        private final int mTouchSlop;
        private final float mEdge;
        private boolean mTracking;
        private float mDownX;
        private float mDownY;

        SwipeBackLayout(Context context, Delegate delegate) {
            super(context);
            mDelegate = delegate;
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            mEdge = 24 * getResources().getDisplayMetrics().density;
        }

        private View content() {
            return getChildCount() > 0 ? getChildAt(0) : null;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTracking = mDownX <= mEdge;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mTracking) {
                float dx = ev.getX() - mDownX;
                if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    return true;
                }
            }
            return false;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!mTracking) return false;
            float dx = Math.max(0, ev.getX() - mDownX);
            View content = content();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (content != null) content.setTranslationX(dx);
                    mDelegate.onSwipeBackLayoutSlide(getWidth() > 0 ? dx / getWidth() : 0);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mTracking = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && getWidth() > 0 && dx > getWidth() / 3f) {
                        mDelegate.onSwipeBackLayoutExecuted();
                    } else {
                        if (content != null) content.setTranslationX(0);
                        mDelegate.onSwipeBackLayoutCancel();
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
