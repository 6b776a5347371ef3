/*
 * Interpolates a point along a quadratic Bezier curve from an animation's start value to its end
 * value, bent toward a control point fixed at construction.
 */
package com.melvimex.mall.utils;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class PointFTypeEvaluator implements TypeEvaluator<PointF>{
    /**
     * One instance is reused and returned on every evaluate call, so a returned point that a
     * caller keeps changes on the next frame.
     */
    PointF mPointF = new PointF();
    PointF control;

    public PointFTypeEvaluator(PointF control) {
        this.control = control;
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        return getBezierPoint(startValue, endValue, control, fraction);
    }

    /**
     * At fraction 0.5 the weights are 0.25 start, 0.5 control and 0.25 end, so the midpoint leans
     * toward the control point.
     */
    private PointF getBezierPoint(PointF start, PointF end, PointF control, float fraction) {
        mPointF.x = (1 - fraction) * (1 - fraction) * start.x + 2 * fraction * (1 - fraction) * control.x + fraction
                * fraction * end.x;
        mPointF.y = (1 - fraction) * (1 - fraction) * start.y + 2 * fraction * (1 - fraction) * control.y + fraction
                * fraction * end.y;
        return mPointF;
    }
}
