/*
 * Payload of the notice sent when a red packet is opened. obtain builds one for sending, and
 * parseData and packData move its four values under fixed keys. getDesc turns it into the line
 * shown in the chat: it compares both accounts with the logged-in one and names the other parties
 * through name.
 */
package com.netease.nim.uikit.business.session.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;

/**
 * "Red packet opened" notice (type 6): who sent the packet, who opened it, which packet, and
 * whether the opener had the best luck.
 */
public class RedPacketOpenedAttachment extends CustomAttachment {

    private static final String KEY_SEND = "sendAccount";
    private static final String KEY_OPEN = "openAccount";
    private static final String KEY_ID = "redPacketId";
    private static final String KEY_LUCKY = "isLucky";

    private String sendAccount;
    private String openAccount;
    private String redPacketId;
    private boolean lucky;

    public RedPacketOpenedAttachment() {
        super(CustomAttachmentType.OpenedRedPacket);
    }

    /**
     * Sets all four fields at once; apart from this, the class gets its values only from
     * parseData.
     */
    public static RedPacketOpenedAttachment obtain(String sendAccount, String openAccount, String redPacketId, boolean isLucky) {
        RedPacketOpenedAttachment attachment = new RedPacketOpenedAttachment();
        attachment.sendAccount = sendAccount;
        attachment.openAccount = openAccount;
        attachment.redPacketId = redPacketId;
        attachment.lucky = isLucky;
        return attachment;
    }

    @Override
    protected void parseData(JSONObject data) {
        sendAccount = data.getString(KEY_SEND);
        openAccount = data.getString(KEY_OPEN);
        redPacketId = data.getString(KEY_ID);
        // getBooleanValue gives false when the key is missing, so a payload without it reads as
        // not lucky.
        lucky = data.getBooleanValue(KEY_LUCKY);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_SEND, sendAccount);
        data.put(KEY_OPEN, openAccount);
        data.put(KEY_ID, redPacketId);
        data.put(KEY_LUCKY, lucky);
        return data;
    }

    /**
     * The notice as the logged-in user reads it, e.g. "你领取了张三的红包" or "李四领取了你的红包"; in a team
     * the members' team nicknames are used when they have one.
     */
    public String getDesc(SessionTypeEnum sessionType, String sessionId) {
        String me = NimUIKit.getAccount();
        // TextUtils.equals treats two nulls as equal, and a null against a value as different.
        boolean iOpened = TextUtils.equals(openAccount, me);
        boolean mine = TextUtils.equals(sendAccount, me);
        // Four cases, depending on which accounts belong to the user. Example: logged in as a,
        // with sender b and opener a, the second branch runs and names b. With sender a and opener
        // b, the third branch runs and also names b.
        if (iOpened && mine) {
            return "你领取了自己的红包";
        } else if (iOpened) {
            return "你领取了" + name(sessionType, sessionId, sendAccount) + "的红包";
        } else if (mine) {
            return name(sessionType, sessionId, openAccount) + "领取了你的红包";
        }
        // Neither account is the user's, so both are named, opener first.
        return name(sessionType, sessionId, openAccount) + "领取了" + name(sessionType, sessionId, sendAccount) + "的红包";
    }

    private static String name(SessionTypeEnum sessionType, String sessionId, String account) {
        if (sessionType == SessionTypeEnum.Team) {
            // queryTeamMemberBlock answers synchronously on the calling thread.
            TeamMember member = NIMClient.getService(TeamService.class).queryTeamMemberBlock(sessionId, account);
            if (member != null && !TextUtils.isEmpty(member.getTeamNick())) {
                return member.getTeamNick();
            }
        }
        // Outside a team, or when the member has no team nickname, the general display name is
        // used.
        return UserInfoHelper.getUserDisplayName(account);
    }
}
