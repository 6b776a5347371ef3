// Stand-in for the sipphone door-station SDK (com.sipphone.sdk.compatibility, not served): hears pinch gestures.
package com.sipphone.sdk.compatibility;

public interface CompatibilityScaleGestureListener {
    boolean onScale(CompatibilityScaleGestureDetector detector);
}
