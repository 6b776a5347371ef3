/*
 * RecyclerView adapter that draws one fixed-size avatar for each receiver. Each holder is a bare
 * HeadImageView built in code. Binding picks a team icon or a user avatar according to the
 * contact's type code.
 */
package com.netease.nim.uikit.business.transfer;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of receivers' avatars (the forward dialog with several receivers): team icon for a team,
 * the user's avatar otherwise.
 */
public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.AvatarHolder> {
    private List<TransferContact> items = new ArrayList<>();

    /**
     * Keeps the caller's list itself and sends no notification, so the caller must refresh the
     * adapter after setting items.
     */
    public void setItems(List<TransferContact> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public AvatarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HeadImageView view = new HeadImageView(parent.getContext());
        // Avatars are 40dp squares with 6dp between them, converted to pixels for this screen.
        int size = ScreenUtil.dip2px(40);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        lp.rightMargin = ScreenUtil.dip2px(6);
        view.setLayoutParams(lp);
        return new AvatarHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AvatarHolder holder, int position) {
        TransferContact contact = items.get(position);
        HeadImageView view = (HeadImageView) holder.itemView;
        // Type code 2 is shown as a team; any other code is shown as a user account.
        if (contact.getContactType() == 2) {
            // The team is looked up by the contact id through the kit's team provider.
            view.loadTeamIconByTeam(NimUIKit.getTeamProvider().getTeamById(contact.getContactId()));
        } else {
            view.loadBuddyAvatar(contact.getContactId());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class AvatarHolder extends RecyclerView.ViewHolder {
        AvatarHolder(HeadImageView view) {
            super(view);
        }
    }
}
