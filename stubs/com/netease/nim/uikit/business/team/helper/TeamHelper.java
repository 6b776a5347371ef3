// Stand-in for the NetEase NIM UI kit's TeamHelper (the helpers the app calls).
package com.netease.nim.uikit.business.team.helper;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.business.contact.core.item.ContactIdFilter;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.business.session.extension.InviteTeamAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.Comparator;
import java.util.List;

public final class TeamHelper {
    private TeamHelper() {
    }

    /** Owner first, then managers, then the others; same rank by account. */
    public static final Comparator<TeamMember> teamMemberComparator = (a, b) -> {
        int r = rank(a.getType()) - rank(b.getType());
        return r != 0 ? r : String.valueOf(a.getAccount()).compareTo(String.valueOf(b.getAccount()));
    };

    private static int rank(TeamMemberType type) {
        return type == TeamMemberType.Owner ? 0 : type == TeamMemberType.Manager ? 1 : 2;
    }

    /** Selector of friends to invite: several at a time, the team's members left out. */
    public static ContactSelectActivity.Option getContactSelectOption(List<String> memberAccounts) {
        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
        option.type = ContactSelectActivity.ContactSelectType.BUDDY;
        option.title = "邀请成员";
        option.multi = true;
        if (memberAccounts != null) {
            option.itemFilter = new ContactIdFilter(memberAccounts, true);
        }
        return option;
    }

    /** Opens a member's profile: the app's user page (its route, keyed by the numeric account). */
    public static void forwardInfo(Context context, String teamId, String account) {
        try {
            ARouter.getInstance().build("/community/user/page").withLong("user_id", Long.parseLong(account)).navigation(context);
        } catch (NumberFormatException e) {
            Toast.makeText(context, "无法查看该成员", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The team needs the invitees' consent: each gets a P2P team-invite card from the logged-in
     * user; the callback then gets the text to show.
     */
    public static void sendInviteMsgs(List<String> accounts, Team team, SimpleCallback<String> callback) {
        String me = NimUIKit.getAccount();
        UserInfo myInfo = NimUIKit.getUserInfoProvider().getUserInfo(me);
        for (String account : accounts) {
            InviteTeamAttachment attachment = new InviteTeamAttachment();
            attachment.setInviterId(me);
            attachment.setInviterName(myInfo != null ? myInfo.getName() : me);
            attachment.setTeamId(team.getId());
            attachment.setTeamName(team.getName());
            attachment.setTeamIcon(team.getIcon());
            NIMClient.getService(MsgService.class)
                    .sendMessage(MessageBuilder.createCustomMessage(account, SessionTypeEnum.P2P, attachment), false);
        }
        if (callback != null) {
            callback.onResult(true, "已发送入群邀请，等待对方同意", 200);
        }
    }
}
