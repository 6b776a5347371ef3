// Stand-in for the NetEase NIM UI kit's UserInfoHelper.
package com.netease.nim.uikit.business.uinfo;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public final class UserInfoHelper {
    private UserInfoHelper() {
    }

    /** "我" for the logged-in account, else the profile name, else the account itself. */
    public static String getUserDisplayName(String account) {
        if (account != null && account.equals(NimUIKit.getAccount())) {
            return "我";
        }
        UserInfo info = account == null ? null : NimUIKit.getUserInfoProvider().getUserInfo(account);
        return info != null && !TextUtils.isEmpty(info.getName()) ? info.getName() : account;
    }
}
