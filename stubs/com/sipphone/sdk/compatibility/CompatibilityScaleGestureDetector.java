// Stand-in for the sipphone door-station SDK (com.sipphone.sdk.compatibility, not served): a pinch detector on top
// of Android's ScaleGestureDetector.
package com.sipphone.sdk.compatibility;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class CompatibilityScaleGestureDetector {

    private final ScaleGestureDetector detector;

    public CompatibilityScaleGestureDetector(Context context, final CompatibilityScaleGestureListener listener) {
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                return listener.onScale(CompatibilityScaleGestureDetector.this);
            }
        });
    }

    public float getScaleFactor() {
        return detector.getScaleFactor();
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
