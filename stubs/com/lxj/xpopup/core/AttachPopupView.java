// Stand-in for XPopup 2.x (com.lxj.xpopup.core.AttachPopupView): the content (getImplLayoutId) is inflated into
// attachPopupContainer at the window's top-left, and doAttach() (run once the content is measured, after the
// first show) moves it next to popupInfo.touchPoint or popupInfo.atView. The package-private fields are those
// the in-repo ChatItemPopView overrides doAttach with: overflow starts in dp, maxY is the window height.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.util.XPopupUtils;

public abstract class AttachPopupView extends BasePopupView {
    protected FrameLayout attachPopupContainer;
    protected int defaultOffsetX = 0;
    protected int defaultOffsetY = 0;
    boolean isShowUp;
    boolean isShowLeft;
    int overflow = 10;
    float maxY;
    float translationX;
    float translationY;

    public AttachPopupView(Context context) {
        super(context);
        attachPopupContainer = new FrameLayout(context);
        addView(attachPopupContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public View getPopupContentView() {
        return attachPopupContainer;
    }

    @Override
    protected void initPopupContent() {
        if (getImplLayoutId() != 0 && attachPopupContainer.getChildCount() == 0) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), attachPopupContainer, true);
        }
        maxY = XPopupUtils.getWindowHeight(getContext());
        attachPopupContainer.post(new Runnable() {
            @Override
            public void run() {
                doAttach();
            }
        });
    }

    protected boolean isShowUpToTarget() {
        if (popupInfo.popupPosition == PopupPosition.Bottom) return false;
        return isShowUp || popupInfo.popupPosition == PopupPosition.Top;
    }

    /** Places the content below the anchor (above it when there is no room below), left-aligned with it. */
    protected void doAttach() {
        View content = getPopupContentView();
        int[] me = new int[2];
        getLocationOnScreen(me);
        float left, top, bottom;
        if (popupInfo.touchPoint != null) {
            left = popupInfo.touchPoint.x - me[0];
            top = bottom = popupInfo.touchPoint.y - me[1];
        } else if (popupInfo.atView != null) {
            int[] anchor = new int[2];
            popupInfo.atView.getLocationOnScreen(anchor);
            left = anchor[0] - me[0];
            top = anchor[1] - me[1];
            bottom = top + popupInfo.atView.getMeasuredHeight();
        } else {
            // When there is neither a touch point nor an anchor view, the content stays at the
            // top-left. XPopup rejects such an attach popup with an exception.
            return;
        }
        isShowUp = bottom + content.getMeasuredHeight() > maxY;
        isShowLeft = left + content.getMeasuredWidth() <= getMeasuredWidth();
        translationX = isShowLeft ? left + defaultOffsetX : Math.max(0, getMeasuredWidth() - content.getMeasuredWidth() - defaultOffsetX);
        translationY = isShowUpToTarget() ? top - content.getMeasuredHeight() - defaultOffsetY : bottom + defaultOffsetY;
        content.setTranslationX(translationX);
        content.setTranslationY(translationY);
    }
}
