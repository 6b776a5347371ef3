// Stand-in for the NetEase NIM SDK (not served): in-memory IM cloud, see com.netease.nimlib.cloud.NimCloud.
package com.netease.nimlib.cloud;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.List;

final class SystemMessageServiceImpl implements SystemMessageService {
    private final NimCloud cloud;

    SystemMessageServiceImpl(NimCloud cloud) {
        this.cloud = cloud;
    }

    private Records.Account mine() {
        String me = cloud.me();
        return me != null ? cloud.account(me) : null;
    }

    @Override
    public InvocationFuture<List<SystemMessage>> querySystemMessageByType(List<SystemMessageType> types, int offset, int limit) {
        // The whole result is computed at once from the in-memory records under the cloud's lock,
        // and only the callback is posted later, whereas the SDK reads system messages from its
        // own local store.
        synchronized (cloud) {
            Records.Account a = mine();
            if (a == null) {
                return CloudFuture.fail(1000);
            }
            List<SystemMessage> all = new ArrayList<>();
            for (int i = a.systemMessages.size() - 1; i >= 0; i--) {
                Records.SysMsg m = a.systemMessages.get(i);
                if (types == null || types.contains(m.type)) {
                    all.add(m);
                }
            }
            int from = Math.min(offset, all.size());
            return CloudFuture.ok(new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit))));
        }
    }

    @Override
    public void setSystemMessageStatus(long messageId, SystemMessageStatus status) {
        synchronized (cloud) {
            Records.Account a = mine();
            if (a != null) {
                for (Records.SysMsg m : a.systemMessages) {
                    if (m.id == messageId) {
                        m.status = status;
                    }
                }
            }
        }
    }

    @Override
    public int querySystemMessageUnreadCountByType(List<SystemMessageType> types) {
        synchronized (cloud) {
            Records.Account a = mine();
            int n = 0;
            if (a != null) {
                for (Records.SysMsg m : a.systemMessages) {
                    if (m.unread && (types == null || types.contains(m.type))) {
                        n++;
                    }
                }
            }
            return n;
        }
    }

    @Override
    public void resetSystemMessageUnreadCount() {
        synchronized (cloud) {
            Records.Account a = mine();
            if (a != null) {
                for (Records.SysMsg m : a.systemMessages) {
                    m.unread = false;
                }
            }
        }
    }
}
