// Stand-in for the NetEase NIM UI kit's P2P chat screen (NimUIKit.startP2PSession).
package com.netease.nim.uikit.business.session.activity;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class P2PMessageActivity extends BaseMessageActivity {
    @Override
    protected SessionTypeEnum getSessionType() {
        return SessionTypeEnum.P2P;
    }

    @Override
    protected String getSessionTitle(String account) {
        return UserInfoHelper.getUserDisplayName(account);
    }
}
