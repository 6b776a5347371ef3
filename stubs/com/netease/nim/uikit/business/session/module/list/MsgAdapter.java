// Stand-in for the NetEase NIM UI kit's MsgAdapter: the chat screen's message list, one row per
// message, each shown by the view holder registered for it (MsgViewHolderFactory).
package com.netease.nim.uikit.business.session.module.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderFactory;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the kit's adapter, this one shows no time labels between messages and does not page older
 * messages in.
 */
public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, MsgAdapter.RowHolder> {
    private final Container container;
    private final List<Class<? extends MsgViewHolderBase>> viewTypes = new ArrayList<>();

    public MsgAdapter(RecyclerView recyclerView, List<IMMessage> data, Container container) {
        super(recyclerView, data);
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }

    /** Multi-select (pick several messages to forward): the stand-in's list has no such mode. */
    public boolean isShoMulti() {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends MsgViewHolderBase> holder = MsgViewHolderFactory.getViewHolderByType(getItem(position));
        int type = viewTypes.indexOf(holder);
        if (type < 0) {
            viewTypes.add(holder);
            type = viewTypes.size() - 1;
        }
        return type;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.nim_message_item, parent, false);
        MsgViewHolderBase holder;
        try {
            holder = viewTypes.get(viewType).getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + viewTypes.get(viewType), e);
        }
        holder.create(row);
        return new RowHolder(row, holder);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder row, int position) {
        row.holder.bind(getItem(position));
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        final MsgViewHolderBase holder;

        RowHolder(View itemView, MsgViewHolderBase holder) {
            super(itemView);
            this.holder = holder;
        }
    }
}
