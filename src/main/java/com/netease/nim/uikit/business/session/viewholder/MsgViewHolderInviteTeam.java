/*
 * Renders a team-invitation custom message as a card and, when someone other than the logged-in
 * account taps it, opens the team introduction page. bindContentView sets the text colours by
 * message direction. When the attachment is an InviteTeamAttachment, it fills the text and icon
 * and stores teamId and inviteAccount, which toTeamIntroduce reads later on a click.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melvimex.comm.image.GlideHelper;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.extension.InviteTeamAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;

public class MsgViewHolderInviteTeam extends MsgViewHolderBase {
    private RelativeLayout contentRl;
    private ImageView iconIv;
    private TextView nameTv;
    private TextView contentTv;
    private String teamId;
    private String inviteAccount;

    public MsgViewHolderInviteTeam(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.layout_msg_viewholder_invite_team;
    }

    @Override
    protected void inflateContentView() {
        nameTv = findViewById(R.id.tv_name);
        contentTv = findViewById(R.id.tv_content);
        iconIv = findViewById(R.id.iv_icon);
        contentRl = findViewById(R.id.rl_content);
        // Fixes the card at 60% of the screen width; for example, a 1080 px screen gives a 648 px
        // card.
        contentRl.getLayoutParams().width = (int) (ScreenUtil.screenWidth * 0.6);
    }

    @Override
    protected void bindContentView() {
        // Names are black in both directions; only the content colour differs, with #666666 used
        // for outgoing messages.
        if (message.getDirect() == MsgDirectionEnum.In) { //对方消息
            nameTv.setTextColor(Color.BLACK);
            contentTv.setTextColor(Color.BLACK);
        } else {
            nameTv.setTextColor(Color.BLACK);
            contentTv.setTextColor(Color.parseColor("#666666"));
        }
        MsgAttachment attachment = message.getAttachment();
        // For any other attachment type, the text, icon and stored ids keep their earlier values.
        if (attachment instanceof InviteTeamAttachment) {
            InviteTeamAttachment teamAttachment = (InviteTeamAttachment) attachment;
            teamId = teamAttachment.getTeamId();
            inviteAccount = teamAttachment.getInviterId();
            // For example, inviter "A" and team "B" produce "\"A\"邀请你加入群聊B，点击进入查看详情。".
            contentTv.setText("\"" + teamAttachment.getInviterName() + "\"邀请你加入群聊" + teamAttachment.getTeamName() + "，点击进入查看详情。");
            GlideHelper.INSTANCE.showTeamAvatar(context, iconIv, teamAttachment.getTeamIcon());
        }
    }

    @Override
    protected void onItemClick() {
        toTeamIntroduce();
    }

    private void toTeamIntroduce() {
        // Only messages sent by another account navigate; your own messages and messages with a
        // null sender do nothing.
        if (message.getFromAccount() != null && !message.getFromAccount().equals(NimUIKit.getAccount())) {
            try {
                // teamId must be a decimal long. A null or non-numeric value throws
                // NumberFormatException, which is printed, and the navigation is skipped.
                long id = Long.parseLong(teamId);
                ARouter.getInstance().build("/community/team/intro")
                        .withLong("teamId", id)
                        .withString("invite_account", inviteAccount)
                        .navigation();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
    }
}
