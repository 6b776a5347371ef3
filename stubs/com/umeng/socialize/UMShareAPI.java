// Stand-in for Umeng U-Share (com.umeng.socialize, not served): the share API of the application (shares go out
// through ShareAction).
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }
}
