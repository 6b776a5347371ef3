/*
 * Carries a group invitation as an InviteTeam attachment (code 10). Five string values about the
 * inviter and the team are parsed from the data object and packed back to it under matching
 * snake_case keys. getDesc turns these values into a display line whose wording depends on whether
 * the current account sent the invite.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;

/**
 * 邀请入群的消息附件
 */
public class InviteTeamAttachment extends CustomAttachment {

    /**
     * These key names are shared by parseData and packData, so changing one changes the format in
     * both directions.
     */
    private static final String INVITER_ID = "inviter_id";
    private static final String INVITER_NAME = "inviter_name";
    private static final String TEAM_ID = "team_id";
    private static final String TEAM_NAME = "team_name";
    private static final String TEAM_ICON = "team_icon";

    private String inviterId;
    private String inviterName;
    private String teamId;
    private String teamName;
    private String teamIcon;

    public InviteTeamAttachment() {
        super(CustomAttachmentType.InviteTeam);
    }

    @Override
    protected void parseData(JSONObject data) {
        // An absent key leaves its field null; no key is required, and earlier values are
        // overwritten.
        this.inviterId = data.getString(INVITER_ID);
        this.inviterName = data.getString(INVITER_NAME);
        this.teamId = data.getString(TEAM_ID);
        this.teamName = data.getString(TEAM_NAME);
        this.teamIcon = data.getString(TEAM_ICON);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(INVITER_ID, inviterId);
        data.put(INVITER_NAME, inviterName);
        data.put(TEAM_ID, teamId);
        data.put(TEAM_NAME, teamName);
        data.put(TEAM_ICON, teamIcon);
        return data;
    }

    public String getInviterId() {
        return inviterId;
    }

    public void setInviterId(String inviterId) {
        this.inviterId = inviterId;
    }

    public String getInviterName() {
        return inviterName;
    }

    public void setInviterName(String inviterName) {
        this.inviterName = inviterName;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamIcon() {
        return teamIcon;
    }

    public void setTeamIcon(String teamIcon) {
        this.teamIcon = teamIcon;
    }

    /**
     * Compares inviterId with NimUIKit.getAccount(). When they match, the text names toAccount as
     * the invitee, using UserInfoHelper for the display name. Otherwise it names inviterName as
     * the one who invited the current user; for example, inviterName "Admin" and teamName "Study"
     * give "Admin 邀请你加入群聊 Study". A null teamName or inviterName is appended as the text null.
     */
    public String getDesc(String toAccount) {
        // equals is called on inviterId, so a null inviterId is caught by the check and never
        // matches, and a null current account simply yields false.
        boolean isSendToSelf = (inviterId != null && inviterId.equals(NimUIKit.getAccount()));
        if (isSendToSelf) { // 邀请人是自己
            return "你邀请 " + UserInfoHelper.getUserDisplayName(toAccount) + "加入群聊 " + teamName;
        } else {
            return inviterName + " 邀请你加入群聊 " + teamName;
        }
    }
}
