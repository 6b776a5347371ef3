// Stand-in for the NetEase NIM UI kit's EasyAlertDialog: a message with up to two buttons.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class EasyAlertDialog extends AlertDialog {
    public EasyAlertDialog(Context context) {
        super(context);
    }

    /** Text colour and size arguments: the kit's "keep the default" values are accepted and ignored. */
    public void addPositiveButton(CharSequence text, int textColor, float textSize, View.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_POSITIVE, text, (d, w) -> listener.onClick(getButton(w)));
    }

    public void addNegativeButton(CharSequence text, int textColor, float textSize, View.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_NEGATIVE, text, (d, w) -> listener.onClick(getButton(w)));
    }
}
