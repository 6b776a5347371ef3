// Stand-in for Huawei HMS (com.huawei.hms, not served): ActivityMgr keeps the application HMS works for.
package com.huawei.hms.support.common;

import android.app.Application;

public enum ActivityMgr {
    INST;

    private Application application;

    public void init(Application application) {
        // The application is only stored here, whereas HMS also uses it to track the app's
        // activities.
        this.application = application;
    }
}
