// Stand-in for the NetEase NIM UI kit's TeamMemberHolder: one member tile (avatar, name, role) or
// the "add member" tile.
package com.netease.nim.uikit.business.team.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.team.adapter.TeamMemberAdapter;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class TeamMemberHolder extends TViewHolder {
    public interface TeamMemberHolderEventListener {
        void onHeadImageViewClick(String account);
    }

    private HeadImageView headImage;
    private TextView nameTv;

    @Override
    protected int getResId() {
        return R.layout.nim_team_member_item;
    }

    @Override
    protected void inflate() {
        headImage = findView(R.id.nim_team_member_head);
        nameTv = findView(R.id.nim_team_member_name);
    }

    @Override
    protected void refresh(Object item) {
        TeamMemberAdapter.TeamMemberItem member = (TeamMemberAdapter.TeamMemberItem) item;
        TeamMemberAdapter adapter = (TeamMemberAdapter) this.adapter;
        if (member.getTag() == TeamMemberAdapter.TeamMemberItemTag.ADD) {
            headImage.setImageResource(R.drawable.nim_team_member_add);
            nameTv.setText("");
            headImage.setOnClickListener(v -> {
                if (adapter.getAddMemberCallback() != null) {
                    adapter.getAddMemberCallback().onAddMember(member);
                }
            });
        } else {
            headImage.loadBuddyAvatar(member.getAccount());
            String role = "owner".equals(member.getDesc()) ? "(群主)" : "admin".equals(member.getDesc()) ? "(管理员)" : "";
            nameTv.setText(UserInfoHelper.getUserDisplayName(member.getAccount()) + role);
            headImage.setOnClickListener(v -> {
                if (adapter.getEventListener() != null) {
                    adapter.getEventListener().onHeadImageViewClick(member.getAccount());
                }
            });
        }
    }
}
