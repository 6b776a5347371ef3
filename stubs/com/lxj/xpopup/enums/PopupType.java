// Stand-in for XPopup 2.x (com.lxj.xpopup.enums.PopupType): the kind of popup the Builder was told it builds.
package com.lxj.xpopup.enums;

public enum PopupType {
    /**
     * XPopup's enum also has Center, Bottom and AttachView.
     */
    ImageViewer
}
