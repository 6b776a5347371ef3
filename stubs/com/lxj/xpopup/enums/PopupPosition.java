// Stand-in for XPopup 2.x (com.lxj.xpopup.enums.PopupPosition): which side of the anchor an attached popup opens on.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    /**
     * XPopup's enum also has Left and Right.
     */
    Top, Bottom
}
