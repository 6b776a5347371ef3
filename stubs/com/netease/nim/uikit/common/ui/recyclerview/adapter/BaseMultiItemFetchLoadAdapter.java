// Stand-in for the NetEase NIM UI kit's BaseMultiItemFetchLoadAdapter: a RecyclerView adapter over
// a list of items of several view types (the kit's message list adapter extends it).
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * This stub only holds the list of items. It has none of the kit's paging: no fetching of earlier
 * items at the top and no loading of later ones at the bottom. Creating and binding rows is left
 * to subclasses, as with any RecyclerView.Adapter.
 */
public abstract class BaseMultiItemFetchLoadAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> {
    protected final RecyclerView recyclerView;
    protected final List<T> data;

    protected BaseMultiItemFetchLoadAdapter(RecyclerView recyclerView, List<T> data) {
        this.recyclerView = recyclerView;
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
