// Stand-in for the NetEase NIM UI kit's BaseAction: one button of the chat screen's "+" panel.
package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

public abstract class BaseAction implements Serializable {
    private final int iconResId;
    private final int titleId;
    private transient int index;
    private transient Container container;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    /** Set by the chat screen: the screen it runs in and its place in the panel. */
    public void setContainer(Container container) {
        this.container = container;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Container getContainer() {
        return container;
    }

    public Activity getActivity() {
        return container.activity;
    }

    public String getAccount() {
        return container.account;
    }

    public SessionTypeEnum getSessionType() {
        return container.sessionType;
    }

    public abstract void onClick();

    /** Result of an activity started with a code from makeRequestCode (given back without the action's bits). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Runs once the permission asked for this action (MessageModuleProxy.request...Permission) is granted. */
    public void onPermissionGranted() {
    }

    /** A request code (0..255) tagged with this action's place, so the chat screen routes the result back here. */
    protected int makeRequestCode(int requestCode) {
        if ((requestCode & ~0xff) != 0) {
            throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        }
        return ((index + 1) << 8) + requestCode;
    }

    protected void sendMessage(IMMessage message) {
        container.proxy.sendMessage(message);
    }
}
