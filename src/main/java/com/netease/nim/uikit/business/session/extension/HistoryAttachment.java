/*
 * Pass-through payload fixed to the History type code.
 */
package com.netease.nim.uikit.business.session.extension;

/**
 * 聊天记录: its data is kept as received and sent on unchanged.
 */
public class HistoryAttachment extends DefaultCustomAttachment {

    public HistoryAttachment() {
        super(CustomAttachmentType.History);
    }
}
