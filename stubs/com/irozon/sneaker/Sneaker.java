// Stand-in for Sneaker (com.irozon.sneaker), not served: shows the message as a short Toast, where the library
// slides in a bar coloured for success, error or warning.
package com.irozon.sneaker;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class Sneaker {
    private final Context mContext;
    private String mMessage = "";

    private Sneaker(Context context) {
        mContext = context;
    }

    public static Sneaker with(Activity activity) {
        return new Sneaker(activity);
    }

    public static Sneaker with(Fragment fragment) {
        return new Sneaker(fragment.getContext());
    }

    public static Sneaker with(ViewGroup layout) {
        return new Sneaker(layout.getContext());
    }

    public Sneaker setMessage(String message) {
        mMessage = message == null ? "" : message;
        return this;
    }

    public void sneakSuccess() {
        sneak();
    }

    public void sneakError() {
        sneak();
    }

    public void sneakWarning() {
        sneak();
    }

    private void sneak() {
        if (mContext != null) Toast.makeText(mContext, mMessage, Toast.LENGTH_SHORT).show();
    }
}
