/*
 * Pass-through payload fixed to the Sticker type code.
 */
package com.netease.nim.uikit.business.session.extension;

/**
 * 贴图: its data is kept as received and sent on unchanged.
 */
public class StickerAttachment extends DefaultCustomAttachment {

    public StickerAttachment() {
        super(CustomAttachmentType.Sticker);
    }
}
