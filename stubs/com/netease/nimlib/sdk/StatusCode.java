// Stand-in for the NetEase NIM SDK (not served): in-memory IM cloud, see com.netease.nimlib.cloud.NimCloud.
package com.netease.nimlib.sdk;

public enum StatusCode {
    /**
     * Fewer states than the NIM SDK's StatusCode, which also has KICKOUT.
     */
    UNLOGIN, NET_BROKEN, LOGINING, LOGINED, PWD_ERROR
}
