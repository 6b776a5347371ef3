// Stand-in for the NetEase NIM UI kit's TAdapterDelegate: tells a TAdapter how to show its rows.
package com.netease.nim.uikit.common.adapter;

public interface TAdapterDelegate {
    int getViewTypeCount();

    Class<? extends TViewHolder> viewHolderAtPosition(int position);

    boolean enabled(int position);
}
