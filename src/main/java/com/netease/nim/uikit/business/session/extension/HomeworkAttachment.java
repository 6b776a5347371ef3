/*
 * Pass-through payload fixed to the Homework type code.
 */
package com.netease.nim.uikit.business.session.extension;

/**
 * 作业: its data is kept as received and sent on unchanged.
 */
public class HomeworkAttachment extends DefaultCustomAttachment {

    public HomeworkAttachment() {
        super(CustomAttachmentType.Homework);
    }
}
