// Stand-in for the NetEase NIM SDK (not served): in-memory IM cloud, see com.netease.nimlib.cloud.NimCloud.
package com.netease.nimlib.cloud;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Codes: 414 bad account, 1000 not logged in, 7101 blocked by the other account, 404 not a friend. */
final class FriendServiceImpl implements FriendService {
    private final NimCloud cloud;

    FriendServiceImpl(NimCloud cloud) {
        this.cloud = cloud;
    }

    private Records.Account mine() {
        String me = cloud.me();
        return me != null ? cloud.account(me) : null;
    }

    private void befriend(Records.Account a, Records.Account b) {
        a.friends.putIfAbsent(b.id, new Records.FriendRec(b.id));
        b.friends.putIfAbsent(a.id, new Records.FriendRec(a.id));
    }

    @Override
    public InvocationFuture<Void> addFriend(AddFriendData data) {
        synchronized (cloud) {
            Records.Account me = mine();
            if (me == null) {
                return CloudFuture.fail(1000);
            }
            if (!NimCloud.notEmpty(data.getAccount()) || data.getAccount().equals(me.id)) {
                return CloudFuture.fail(414);
            }
            Records.Account other = cloud.account(data.getAccount());
            if (other.blacklist.contains(me.id)) {
                return CloudFuture.fail(7101);
            }
            AddFriendNotify.Event event;
            if (data.getVerifyType() == VerifyType.DIRECT_ADD) {
                befriend(me, other);
                event = AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT;
            } else {
                event = AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST;
            }
            cloud.addSystemMessage(other.id, SystemMessageType.AddFriend, me.id, other.id, data.getMsg(),
                    new AddFriendNotify(me.id, event, data.getMsg()));
            return CloudFuture.ok(null);
        }
    }

    @Override
    public InvocationFuture<Void> ackAddFriendRequest(String account, boolean agree) {
        synchronized (cloud) {
            Records.Account me = mine();
            if (me == null) {
                return CloudFuture.fail(1000);
            }
            if (!NimCloud.notEmpty(account) || account.equals(me.id)) {
                return CloudFuture.fail(414);
            }
            Records.Account other = cloud.account(account);
            if (agree) {
                befriend(me, other);
            }
            cloud.addSystemMessage(other.id, SystemMessageType.AddFriend, me.id, other.id, null, new AddFriendNotify(me.id,
                    agree ? AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND : AddFriendNotify.Event.RECV_REJECT_ADD_FRIEND, null));
            return CloudFuture.ok(null);
        }
    }

    @Override
    public InvocationFuture<Void> deleteFriend(String account) {
        synchronized (cloud) {
            Records.Account me = mine();
            if (me == null) {
                return CloudFuture.fail(1000);
            }
            if (me.friends.remove(account) == null) {
                return CloudFuture.fail(404);
            }
            cloud.account(account).friends.remove(me.id);
            return CloudFuture.ok(null);
        }
    }

    @Override
    public boolean isMyFriend(String account) {
        synchronized (cloud) {
            Records.Account me = mine();
            return me != null && me.friends.containsKey(account);
        }
    }

    @Override
    public Friend getFriendByAccount(String account) {
        synchronized (cloud) {
            Records.Account me = mine();
            return me != null ? me.friends.get(account) : null;
        }
    }

    @Override
    public List<String> getFriendAccounts() {
        synchronized (cloud) {
            Records.Account me = mine();
            return me != null ? new ArrayList<>(me.friends.keySet()) : new ArrayList<>();
        }
    }

    @Override
    public InvocationFuture<Void> updateFriendFields(String account, Map<FriendFieldEnum, Object> fields) {
        synchronized (cloud) {
            Records.Account me = mine();
            if (me == null) {
                return CloudFuture.fail(1000);
            }
            Records.FriendRec f = me.friends.get(account);
            if (f == null) {
                return CloudFuture.fail(404);
            }
            // Only ALIAS is applied in this stub; any other key in the map is ignored and the call
            // still succeeds, unlike the SDK, which updates each field given.
            if (fields.containsKey(FriendFieldEnum.ALIAS)) {
                Object alias = fields.get(FriendFieldEnum.ALIAS);
                f.alias = alias != null ? alias.toString() : null;
            }
            return CloudFuture.ok(null);
        }
    }

    @Override
    public InvocationFuture<Void> setMessageNotify(String account, boolean notify) {
        synchronized (cloud) {
            Records.Account me = mine();
            if (me == null) {
                return CloudFuture.fail(1000);
            }
            if (notify) {
                me.noNotify.remove(account);
            } else {
                me.noNotify.add(account);
            }
            return CloudFuture.ok(null);
        }
    }

    @Override
    public boolean isNeedMessageNotify(String account) {
        synchronized (cloud) {
            Records.Account me = mine();
            return me == null || !me.noNotify.contains(account);
        }
    }

    @Override
    public InvocationFuture<Void> addToBlackList(String account) {
        return blacklist(account, true);
    }

    @Override
    public InvocationFuture<Void> removeFromBlackList(String account) {
        return blacklist(account, false);
    }

    private InvocationFuture<Void> blacklist(String account, boolean add) {
        synchronized (cloud) {
            Records.Account me = mine();
            if (me == null) {
                return CloudFuture.fail(1000);
            }
            if (!NimCloud.notEmpty(account)) {
                return CloudFuture.fail(414);
            }
            if (add) {
                me.blacklist.add(account);
            } else {
                me.blacklist.remove(account);
            }
            return CloudFuture.ok(null);
        }
    }

    @Override
    public boolean isInBlackList(String account) {
        synchronized (cloud) {
            Records.Account me = mine();
            return me != null && me.blacklist.contains(account);
        }
    }

    @Override
    public List<String> getBlackList() {
        synchronized (cloud) {
            Records.Account me = mine();
            return me != null ? new ArrayList<>(me.blacklist) : new ArrayList<>();
        }
    }
}
