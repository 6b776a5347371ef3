// Stand-in for the NetEase NIM SDK (not served): in-memory IM cloud, see com.netease.nimlib.cloud.NimCloud.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    /** Fails with 302 when the token differs from the account's; an unknown account is registered with it. */
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
