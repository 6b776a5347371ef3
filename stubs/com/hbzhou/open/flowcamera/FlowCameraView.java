// Stand-in for FlowCamera (com.hbzhou.open.flowcamera), not served. A camera is a device: this view drives none.
// It holds a left (back) button, which calls the left ClickListener, and a shutter button, which reports through
// the FlowCameraListener's onError that no camera is available here.
package com.hbzhou.open.flowcamera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.hbzhou.open.flowcamera.listener.ClickListener;
import com.hbzhou.open.flowcamera.listener.FlowCameraListener;

public class FlowCameraView extends FrameLayout {
    private FlowCameraListener mFlowCameraListener;
    private ClickListener mLeftClickListener;
    private LifecycleOwner mLifecycleOwner;
    private int mRecordVideoMaxTime = 10;

    public FlowCameraView(Context context) {
        this(context, null);
    }

    public FlowCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int margin = (int) (32 * getResources().getDisplayMetrics().density);
        TextView left = new TextView(context);
        left.setText("\u2190");
        left.setOnClickListener(v -> {
            if (mLeftClickListener != null) mLeftClickListener.onClick();
        });
        LayoutParams leftLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        leftLp.setMargins(margin, margin, margin, margin);
        addView(left, leftLp);
        TextView shutter = new TextView(context);
        shutter.setText("\u25CF");
        shutter.setOnClickListener(v -> {
            if (mFlowCameraListener != null) mFlowCameraListener.onError(0, "No camera available", null);
        });
        LayoutParams shutterLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        shutterLp.setMargins(margin, margin, margin, margin);
        addView(shutter, shutterLp);
    }

    public void setBindToLifecycle(LifecycleOwner lifecycleOwner) {
        // The owner is only kept and no camera is bound to it, while FlowCamera ties its camera
        // preview to this lifecycle.
        mLifecycleOwner = lifecycleOwner;
    }

    /** Longest video in seconds. */
    public void setRecordVideoMaxTime(int maxDurationTime) {
        // The limit is only stored; nothing here records, so it never ends a recording.
        mRecordVideoMaxTime = maxDurationTime;
    }

    public void setFlowCameraListener(FlowCameraListener flowCameraListener) {
        mFlowCameraListener = flowCameraListener;
    }

    public void setLeftClickListener(ClickListener clickListener) {
        mLeftClickListener = clickListener;
    }
}
