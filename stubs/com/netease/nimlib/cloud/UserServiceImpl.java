// Stand-in for the NetEase NIM SDK (not served): in-memory IM cloud, see com.netease.nimlib.cloud.NimCloud.
package com.netease.nimlib.cloud;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class UserServiceImpl implements UserService {
    private final NimCloud cloud;

    UserServiceImpl(NimCloud cloud) {
        this.cloud = cloud;
    }

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        synchronized (cloud) {
            List<NimUserInfo> list = new ArrayList<>();
            for (String id : accounts) {
                Records.Account a = cloud.accounts.get(id);
                if (a != null) {
                    list.add(a.user.copy());
                }
            }
            return CloudFuture.ok(list);
        }
    }

    @Override
    public NimUserInfo getUserInfo(String account) {
        synchronized (cloud) {
            Records.Account a = cloud.accounts.get(account);
            return a != null ? a.user.copy() : null;
        }
    }

    @Override
    public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        synchronized (cloud) {
            String me = cloud.me();
            if (me == null) {
                return CloudFuture.fail(1000);
            }
            Records.User u = cloud.account(me).user;
            // Only Name and AVATAR are stored, and any other key is skipped without error; the NIM
            // SDK also updates the other user fields, such as signature, gender and birthday.
            for (Map.Entry<UserInfoFieldEnum, Object> e : fields.entrySet()) {
                String value = e.getValue() != null ? e.getValue().toString() : null;
                if (e.getKey() == UserInfoFieldEnum.Name) {
                    u.name = value;
                } else if (e.getKey() == UserInfoFieldEnum.AVATAR) {
                    u.avatar = value;
                }
            }
            return CloudFuture.ok(null);
        }
    }
}
