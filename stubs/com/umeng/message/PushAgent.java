// Stand-in for Umeng U-Push (com.umeng.message, not served): one agent per process holding this device's tags in
// memory; no alias is ever bound here (the app sets none), so deleting one succeeds with nothing to remove.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

public class PushAgent {

    private static PushAgent instance;

    private final TagManager tagManager = new TagManager();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    public void deleteAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        // Answers success at once on the caller's thread; real U-Push answers after its server
        // replies.
        callBack.onMessage(true, "");
    }
}
