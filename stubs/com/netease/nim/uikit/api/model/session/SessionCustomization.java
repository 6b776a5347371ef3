// Stand-in for the NetEase NIM UI kit's SessionCustomization: what a chat screen offers.
package com.netease.nim.uikit.api.model.session;

import android.content.Context;
import android.view.View;

import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionCustomization implements Serializable {
    /** The "+" panel's actions, in order. */
    public ArrayList<BaseAction> actions;

    /** The title bar's buttons, in order. */
    public ArrayList<OptionsButton> buttons;

    /** A title-bar button: its icon, and what a tap does for the chat's session. */
    public abstract static class OptionsButton implements Serializable {
        public int iconId;

        public abstract void onClick(Context context, View view, String sessionId);
    }
}
