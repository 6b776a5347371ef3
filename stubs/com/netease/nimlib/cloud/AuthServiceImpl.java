// Stand-in for the NetEase NIM SDK (not served): in-memory IM cloud, see com.netease.nimlib.cloud.NimCloud.
package com.netease.nimlib.cloud;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

final class AuthServiceImpl implements AuthService {
    private final NimCloud cloud;

    AuthServiceImpl(NimCloud cloud) {
        this.cloud = cloud;
    }

    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        int code = cloud.login(info);
        return code == 200 ? CloudFuture.ok(info) : CloudFuture.fail(code);
    }

    @Override
    public void logout() {
        cloud.logout();
    }
}
