// Stand-in for XPopup 2.x (com.lxj.xpopup.enums.PopupAnimation): the requested show animation (recorded; the
// stand-in shows popups without animating them).
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    /**
     * XPopup's enum has many more animations, such as ScaleAlphaFromCenter.
     */
    TranslateFromTop
}
