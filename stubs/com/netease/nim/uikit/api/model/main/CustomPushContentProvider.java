// Stand-in for the NetEase NIM UI kit's CustomPushContentProvider.
package com.netease.nim.uikit.api.model.main;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/** Gives the push text of a message the chat screen sends. */
public interface CustomPushContentProvider {
    String getPushContent(IMMessage message);
}
