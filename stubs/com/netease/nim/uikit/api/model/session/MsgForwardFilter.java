// Stand-in for the NetEase NIM UI kit's MsgForwardFilter.
package com.netease.nim.uikit.api.model.session;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MsgForwardFilter {
    /** true: the message may not be forwarded. */
    boolean shouldIgnore(IMMessage message);
}
