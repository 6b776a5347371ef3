// Stand-in for the NetEase NIM UI kit's SessionCustomization: what a chat screen offers.
package com.netease.nim.uikit.api.model.session;

import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionCustomization implements Serializable {
    /** The "+" panel's actions, in order. */
    public ArrayList<BaseAction> actions;
}
