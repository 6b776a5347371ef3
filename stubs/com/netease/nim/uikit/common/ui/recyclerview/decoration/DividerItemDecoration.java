// Stand-in for the NetEase NIM UI kit's DividerItemDecoration (a line between list rows).
package com.netease.nim.uikit.common.ui.recyclerview.decoration;

import android.content.Context;

/** orientation: 0 horizontal, 1 vertical list (as RecyclerView's own decoration). */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {
    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
