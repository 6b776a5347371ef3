// Stand-in for XPopup 2.x (com.lxj.xpopup.interfaces.OnConfirmListener): called when a confirm button is pressed.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
