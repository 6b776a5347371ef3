// Stand-in for the NetEase NIM SDK (not served): in-memory IM cloud, see com.netease.nimlib.cloud.NimCloud.
package com.netease.nimlib.cloud;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * Only four observer registrations are served here, each handed to the cloud's list for one event;
 * the SDK's MsgServiceObserve offers more, such as observeCustomNotification, which this class
 * does not provide.
 */
final class ObserverImpl implements AuthServiceObserver, MsgServiceObserve {
    private final NimCloud cloud;

    ObserverImpl(NimCloud cloud) {
        this.cloud = cloud;
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        cloud.observe(NimCloud.EV_STATUS, observer, register);
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        cloud.observe(NimCloud.EV_RECEIVE, observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        cloud.observe(NimCloud.EV_MSG_STATUS, observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        cloud.observe(NimCloud.EV_RECENT, observer, register);
    }
}
