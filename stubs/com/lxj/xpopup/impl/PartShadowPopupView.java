// Stand-in for XPopup 2.x (com.lxj.xpopup.impl.PartShadowPopupView): the content spans the window's width right
// under popupInfo.atView, and only the area below the anchor is shaded.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.core.AttachPopupView;

public abstract class PartShadowPopupView extends AttachPopupView {
    private final View shadowView;

    public PartShadowPopupView(Context context) {
        super(context);
        shadowView = new View(context);
        addView(shadowView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void applyShadowBg(int color) {
        setBackgroundColor(Color.TRANSPARENT);
        shadowView.setBackgroundColor(color);
    }

    @Override
    protected void doAttach() {
        // Always opens below the anchor and ignores popupInfo.popupPosition, whereas XPopup's
        // PartShadowPopupView can open above it.
        int top = 0;
        if (popupInfo.atView != null) {
            int[] me = new int[2];
            int[] anchor = new int[2];
            getLocationOnScreen(me);
            popupInfo.atView.getLocationOnScreen(anchor);
            top = anchor[1] - me[1] + popupInfo.atView.getMeasuredHeight();
        }
        FrameLayout.LayoutParams shadowParams = (FrameLayout.LayoutParams) shadowView.getLayoutParams();
        shadowParams.topMargin = top;
        shadowView.setLayoutParams(shadowParams);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = top;
        getPopupContentView().setLayoutParams(contentParams);
    }
}
