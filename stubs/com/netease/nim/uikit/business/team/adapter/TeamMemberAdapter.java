// Stand-in for the NetEase NIM UI kit's TeamMemberAdapter: the member tiles of a team's info page
// (an "add" tile and one tile per member), shown by TeamMemberHolder.
package com.netease.nim.uikit.business.team.adapter;

import android.content.Context;

import com.netease.nim.uikit.business.team.viewholder.TeamMemberHolder;
import com.netease.nim.uikit.common.adapter.TAdapter;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;

import java.util.List;

public class TeamMemberAdapter extends TAdapter<TeamMemberAdapter.TeamMemberItem> {
    public enum TeamMemberItemTag {
        ADD, NORMAL
    }

    public static class TeamMemberItem {
        private final TeamMemberItemTag tag;
        private final String tid;
        private final String account;
        /** "owner", "admin" or null. */
        private final String desc;

        public TeamMemberItem(TeamMemberItemTag tag, String tid, String account, String desc) {
            this.tag = tag;
            this.tid = tid;
            this.account = account;
            this.desc = desc;
        }

        public TeamMemberItemTag getTag() {
            return tag;
        }

        public String getTid() {
            return tid;
        }

        public String getAccount() {
            return account;
        }

        public String getDesc() {
            return desc;
        }
    }

    public interface AddMemberCallback {
        void onAddMember(TeamMemberItem item);
    }

    /** Removing members from the tiles: the stand-in's tiles offer no remove, the callback is not kept. */
    public interface RemoveMemberCallback {
        void onRemoveMember(String account);
    }

    private final AddMemberCallback addMemberCallback;
    private TeamMemberHolder.TeamMemberHolderEventListener eventListener;

    public TeamMemberAdapter(Context context, List<TeamMemberItem> items, TAdapterDelegate delegate,
                             RemoveMemberCallback removeMemberCallback, AddMemberCallback addMemberCallback) {
        super(context, items, delegate);
        this.addMemberCallback = addMemberCallback;
    }

    public void setEventListener(TeamMemberHolder.TeamMemberHolderEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public TeamMemberHolder.TeamMemberHolderEventListener getEventListener() {
        return eventListener;
    }

    public AddMemberCallback getAddMemberCallback() {
        return addMemberCallback;
    }
}
