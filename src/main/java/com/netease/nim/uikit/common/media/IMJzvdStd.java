/*
 * Replaces the stock Jzvd player's replay label and its seek-bar release handling. When a drag on
 * the seek bar ends, it lets the surrounding views handle touches again and then seeks only while
 * the video is playing or paused. After seeking, it restarts the timer that hides the controls.
 */
package com.netease.nim.uikit.common.media;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.SeekBar;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUserAction;
import cn.jzvd.JzvdStd;

public class IMJzvdStd extends JzvdStd {

    public IMJzvdStd(Context context) {
        super(context);
    }

    public IMJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Runs after super.init so that replayTextView already exists when its text is replaced.
        replayTextView.setText("重播");
    }

    private Handler mHandler = new Handler();

    private Runnable cancelTimer = new Runnable() {
        @Override
        public void run() {
            dissmissControlView();
        }
    };

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        onEvent(JZUserAction.ON_SEEK_POSITION);
        // Walks up to the root, so every ancestor may intercept touches again now that the drag
        // has ended.
        ViewParent needTime = getParent();
        while (needTime != null) {
            needTime.requestDisallowInterceptTouchEvent(false);
            needTime = needTime.getParent();
        }
        // In other states, such as preparing or completed, the event is still reported and the
        // parents are released, but no seek happens.
        if (currentState != CURRENT_STATE_PLAYING &&
                currentState != CURRENT_STATE_PAUSE) return;
        // The bar runs 0 to 100 and is read as a percentage of the duration; for example, progress
        // 25 of an 80000 ms video seeks to 20000 ms.
        JZMediaManager.seekTo(seekBar.getProgress() * getDuration() / 100);
        startDismissControlViewTimer();
    }

}
