// Stand-in for the sipphone door-station SDK (com.sipphone.sdk.compatibility, not served): builds the pinch detector.
package com.sipphone.sdk.compatibility;

import android.content.Context;

public class Compatibility {

    public static CompatibilityScaleGestureDetector getScaleGestureDetector(Context context, CompatibilityScaleGestureListener listener) {
        return new CompatibilityScaleGestureDetector(context, listener);
    }
}
