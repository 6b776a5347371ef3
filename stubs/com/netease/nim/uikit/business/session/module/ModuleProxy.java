// Stand-in for the NetEase NIM UI kit's ModuleProxy: what the chat screen offers its parts.
package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * The kit's ModuleProxy declares more methods, such as onInputPanelExpand and isLongClickEnabled;
 * only sendMessage is declared here.
 */
public interface ModuleProxy {
    /** Sends the message in this chat and shows it; false when it could not be sent. */
    boolean sendMessage(IMMessage msg);
}
