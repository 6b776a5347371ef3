/*
 * Pass-through payload fixed to the Guess type code.
 */
package com.netease.nim.uikit.business.session.extension;

/**
 * 猜拳: its data is kept as received and sent on unchanged.
 */
public class GuessAttachment extends DefaultCustomAttachment {

    public GuessAttachment() {
        super(CustomAttachmentType.Guess);
    }
}
