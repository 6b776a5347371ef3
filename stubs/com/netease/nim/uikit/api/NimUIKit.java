// Stand-in for the NetEase NIM UI kit's NimUIKit facade (the kit is a source library, not served).
// It keeps the account and the app's registrations, opens the kit's chat screen and contact
// selector, and answers user/team look-ups from the NIM SDK (here: its in-memory stand-in).
package com.netease.nim.uikit.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.team.TeamProvider;
import com.netease.nim.uikit.api.model.user.UserInfoProvider;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderFactory;
import com.netease.nim.uikit.common.util.storage.ExternalStorage;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public final class NimUIKit {
    /** Path of the last screenshot, set by the app and taken by the chat screen's quick-send. */
    public static String FILE_PATH;

    private static Context context;
    private static String account;
    private static LocationProvider locationProvider;
    private static CustomPushContentProvider customPushContentProvider;
    private static SessionCustomization commonP2PSessionCustomization;
    private static SessionCustomization commonTeamSessionCustomization;
    private static final List<Runnable> recentContactsObservers = new ArrayList<>();

    private NimUIKit() {
    }

    public static void init(Context context, UIKitOptions options) {
        // Only the application context and the kit's storage folder are set up here. The NIM UI
        // kit's own init also registers its SDK observers and builds its user, team and friend
        // data caches. Without those caches, every user or team look-up below goes straight to the
        // SDK service.
        NimUIKit.context = context.getApplicationContext();
        ExternalStorage.init(NimUIKit.context, options != null ? options.appCacheDir : null);
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccount(String account) {
        NimUIKit.account = account;
    }

    public static String getAccount() {
        return account;
    }

    /** Called after the SDK login succeeded. */
    public static void loginSuccess(String account) {
        setAccount(account);
    }

    /** Drops what the kit holds for the session; the account stays until the next login. */
    public static void logout() {
        FILE_PATH = null;
        recentContactsObservers.clear();
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static LocationProvider getLocationProvider() {
        return locationProvider;
    }

    public static void setCustomPushContentProvider(CustomPushContentProvider provider) {
        customPushContentProvider = provider;
    }

    public static CustomPushContentProvider getCustomPushContentProvider() {
        return customPushContentProvider;
    }

    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        commonP2PSessionCustomization = customization;
    }

    public static SessionCustomization getCommonP2PSessionCustomization() {
        return commonP2PSessionCustomization;
    }

    public static void setCommonTeamSessionCustomization(SessionCustomization customization) {
        commonTeamSessionCustomization = customization;
    }

    public static SessionCustomization getCommonTeamSessionCustomization() {
        return commonTeamSessionCustomization;
    }

    /** Shows messages whose attachment is of this class (or a subclass) with this view holder. */
    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach,
                                                 Class<? extends MsgViewHolderBase> viewHolder) {
        MsgViewHolderFactory.register(attach, viewHolder);
    }

    public static void startP2PSession(Context context, String account) {
        start(context, new Intent(context, P2PMessageActivity.class), account);
    }

    public static void startTeamSession(Context context, String teamId) {
        start(context, new Intent(context, TeamMessageActivity.class), teamId);
    }

    private static void start(Context context, Intent intent, String sessionId) {
        intent.putExtra(P2PMessageActivity.EXTRA_ACCOUNT, sessionId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startContactSelector(Context context, ContactSelectActivity.Option option, int requestCode) {
        ContactSelectActivity.startActivityForResult(context, option, requestCode);
    }

    /** Tells the open screens that recent contacts / chat history changed (e.g. history cleared). */
    public static void notifyRecentContactsChanged() {
        for (Runnable r : new ArrayList<>(recentContactsObservers)) {
            r.run();
        }
    }

    public static void observeRecentContactsChanged(Runnable observer, boolean register) {
        if (register) {
            recentContactsObservers.add(observer);
        } else {
            recentContactsObservers.remove(observer);
        }
    }

    private static final UserInfoProvider userInfoProvider =
            account -> NIMClient.getService(UserService.class).getUserInfo(account);

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    private static final TeamProvider teamProvider = new TeamProvider() {
        @Override
        public Team getTeamById(String teamId) {
            return NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
        }

        @Override
        public void fetchTeamById(String teamId, SimpleCallback<Team> callback) {
            NIMClient.getService(TeamService.class).queryTeam(teamId).setCallback(new RequestCallback<Team>() {
                @Override
                public void onSuccess(Team team) {
                    callback.onResult(true, team, 200);
                }

                @Override
                public void onFailed(int code) {
                    callback.onResult(false, null, code);
                }

                @Override
                public void onException(Throwable exception) {
                    callback.onResult(false, null, -1);
                }
            });
        }

        @Override
        public Observable<List<TeamMember>> fetchTeamMemberList(String teamId) {
            return Observable.create(emitter -> NIMClient.getService(TeamService.class).queryMemberList(teamId)
                    .setCallback(new RequestCallback<List<TeamMember>>() {
                        @Override
                        public void onSuccess(List<TeamMember> members) {
                            emitter.onNext(members);
                            emitter.onComplete();
                        }

                        @Override
                        public void onFailed(int code) {
                            emitter.onError(new IllegalStateException("获取群成员失败，错误代码：" + code));
                        }

                        @Override
                        public void onException(Throwable exception) {
                            emitter.onError(exception);
                        }
                    }));
        }

        @Override
        public Observable<TeamMember> fetchTeamMember(String teamId, String account) {
            return Observable.create(emitter -> NIMClient.getService(TeamService.class).queryTeamMember(teamId, account)
                    .setCallback(new RequestCallback<TeamMember>() {
                        @Override
                        public void onSuccess(TeamMember member) {
                            emitter.onNext(member);
                            emitter.onComplete();
                        }

                        @Override
                        public void onFailed(int code) {
                            emitter.onError(new IllegalStateException("获取群成员失败，错误代码：" + code));
                        }

                        @Override
                        public void onException(Throwable exception) {
                            emitter.onError(exception);
                        }
                    }));
        }
    };

    public static TeamProvider getTeamProvider() {
        return teamProvider;
    }
}
