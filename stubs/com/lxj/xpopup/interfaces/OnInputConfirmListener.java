// Stand-in for XPopup 2.x (com.lxj.xpopup.interfaces.OnInputConfirmListener): receives the text of an input popup on confirm.
package com.lxj.xpopup.interfaces;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}
