// Stand-in for the NetEase NIM UI kit's NimUIKitImpl (only the forward filter is read by the app).
package com.netease.nim.uikit.impl;

import com.netease.nim.uikit.api.model.session.MsgForwardFilter;

public final class NimUIKitImpl {
    /** No forward filter was registered by the app: every message may be forwarded. */
    private static final MsgForwardFilter msgForwardFilter = message -> false;

    private NimUIKitImpl() {
    }

    public static MsgForwardFilter getMsgForwardFilter() {
        return msgForwardFilter;
    }
}
