// Stand-in for the NetEase NIM UI kit's UserInfoProvider.
package com.netease.nim.uikit.api.model.user;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public interface UserInfoProvider {
    /** The cached profile of an account, or null when it is not known yet. */
    UserInfo getUserInfo(String account);
}
