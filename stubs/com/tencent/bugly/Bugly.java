// Stands in for Tencent Bugly's crash reporting (served, but its classes fail Java 17's verifier and it reports to
// Tencent's cloud, which can't be had here): init only records the app id.
package com.tencent.bugly;

import android.content.Context;

public final class Bugly {
    public static volatile String appId;

    private Bugly() {
    }

    /**
     * Records appId only; real Bugly starts crash reporting here.
     */
    public static void init(Context context, String appId, boolean debug) {
        Bugly.appId = appId;
    }
}
