// Stand-in for the NetEase NIM SDK (not served): in-memory IM cloud, see com.netease.nimlib.cloud.NimCloud.
package com.netease.nimlib.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM cloud of this process, standing in for NetEase's servers and the SDK's local store:
 * accounts (token, profile, friends, blacklist, their copies of messages, recent contacts and
 * system messages) and teams with their members (advanced teams: an invitee joins only by
 * accepting, see TeamService.addMembers). The SDK's current account is the one logged in
 * through AuthService.login (or NIMClient.init's auto-login); {@link #actAs} runs SDK calls as
 * another account, so a test can play the other side. Callbacks and observers run on the main
 * looper; observers only hear what concerns the logged-in account. Every service call holds this
 * object's lock.
 */
public final class NimCloud {
    private static volatile NimCloud instance = new NimCloud();

    final Map<String, Records.Account> accounts = new HashMap<>();
    final Map<String, Records.TeamRec> teams = new LinkedHashMap<>();
    MsgAttachmentParser parser;
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final Map<String, List<Observer<Object>>> observers = new ConcurrentHashMap<>();
    private final ThreadLocal<String> acting = new ThreadLocal<>();
    private Context context;
    private SDKOptions options;
    private MixPushMessageHandler pushHandler;
    private String loginAccount;
    private StatusCode status = StatusCode.UNLOGIN;
    private long nextTeamId = 100001;
    private long nextSystemMessageId = 1;

    static final String EV_STATUS = "status";
    static final String EV_RECEIVE = "receive";
    static final String EV_MSG_STATUS = "msgStatus";
    static final String EV_RECENT = "recent";

    private NimCloud() {
        ObserverImpl observe = new ObserverImpl(this);
        services.put(AuthService.class, new AuthServiceImpl(this));
        services.put(FriendService.class, new FriendServiceImpl(this));
        services.put(UserService.class, new UserServiceImpl(this));
        services.put(TeamService.class, new TeamServiceImpl(this));
        services.put(MsgService.class, new MsgServiceImpl(this));
        services.put(SystemMessageService.class, new SystemMessageServiceImpl(this));
        services.put(AuthServiceObserver.class, observe);
        services.put(MsgServiceObserve.class, observe);
    }

    public static NimCloud get() {
        return instance;
    }

    /** Forgets every account, team and observer (a fresh cloud, e.g. between tests). */
    public static void reset() {
        MixPushMessageHandler handler = instance.pushHandler; // the app's registration on the phone stays
        instance = new NimCloud();
        instance.pushHandler = handler;
    }

    // ---- helpers for the app's server stand-in and for tests ----

    /** Creates or updates an account; only its token (null keeps the one it has) logs it in. */
    public synchronized void register(String account, String token, String name, String avatar) {
        Records.Account a = account(account);
        if (token != null) {
            a.token = token;
        }
        if (name != null) {
            a.user.name = name;
        }
        a.user.avatar = avatar;
    }

    /** Creates a team owned by owner with the given members; returns its (numeric) id. */
    public synchronized String createTeam(String owner, String name, String icon, String introduce, String extServer,
                                          List<String> members) {
        while (teams.containsKey(String.valueOf(nextTeamId))) {
            nextTeamId++;
        }
        return putTeam(String.valueOf(nextTeamId++), owner, name, icon, introduce, extServer, members, null);
    }

    /** Creates (or replaces) the team with the given id and managers, e.g. the app server's seed teams; returns its id. */
    public synchronized String putTeam(String tid, String owner, String name, String icon, String introduce,
                                       String extServer, List<String> members, List<String> managers) {
        Records.TeamRec t = new Records.TeamRec(tid);
        t.name = name;
        t.icon = icon;
        t.introduce = introduce;
        t.extServer = extServer;
        account(owner);
        t.members.put(owner, new Records.Member(t.id, owner, TeamMemberType.Owner));
        if (managers != null) {
            for (String m : managers) {
                account(m);
                t.members.putIfAbsent(m, new Records.Member(t.id, m, TeamMemberType.Manager));
            }
        }
        if (members != null) {
            for (String m : members) {
                account(m);
                t.members.putIfAbsent(m, new Records.Member(t.id, m, TeamMemberType.Normal));
            }
        }
        teams.put(t.id, t);
        return t.id;
    }

    /** The app server's mute of a team member for minutes (its link to the cloud); 0 lifts any mute. */
    public synchronized void muteMember(String tid, String account, int minutes) {
        Records.TeamRec t = teams.get(tid);
        Records.Member m = t != null ? t.members.get(account) : null;
        if (m != null) {
            m.mute = false;
            m.muteUntil = minutes > 0 ? System.currentTimeMillis() + minutes * 60000L : 0;
        }
    }

    /** Runs SDK calls made by action (on this thread) as the given account, e.g. to answer a friend request. */
    public void actAs(String account, Runnable action) {
        synchronized (this) {
            account(account);
        }
        String before = acting.get();
        acting.set(account);
        try {
            action.run();
        } finally {
            acting.set(before);
        }
    }

    /** Drops (NET_BROKEN) or restores (LOGINED) the logged-in account's connection. */
    public synchronized void setOnline(boolean online) {
        if (loginAccount != null) {
            setStatus(online ? StatusCode.LOGINED : StatusCode.NET_BROKEN);
        }
    }

    /** Hands a vendor-push notification's payload, tapped in context, to the handler NIMPushClient registered. */
    public boolean clickPush(Context context, Map<String, String> payload) {
        MixPushMessageHandler h = pushHandler;
        return h != null && h.onNotificationClicked(context, payload);
    }

    public synchronized String getLoginAccount() {
        return loginAccount;
    }

    // ---- SDK entry points ----

    public synchronized void init(Context context, LoginInfo info, SDKOptions options) {
        this.context = context != null ? context.getApplicationContext() : null;
        this.options = options;
        if (info != null && notEmpty(info.getAccount()) && notEmpty(info.getToken())) {
            login(info);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T service(Class<T> clazz) {
        Object s = services.get(clazz);
        if (s == null) {
            throw new IllegalArgumentException("no NIM stand-in for " + clazz.getName());
        }
        return (T) s;
    }

    public synchronized StatusCode getStatus() {
        return status;
    }

    public void setMixPushMessageHandler(MixPushMessageHandler handler) {
        pushHandler = handler;
    }

    // ---- inside the cloud ----

    synchronized int login(LoginInfo info) {
        if (info == null || !notEmpty(info.getAccount())) {
            return 414;
        }
        Records.Account a = accounts.get(info.getAccount());
        if (a == null || a.token == null || !a.token.equals(info.getToken())) {
            setStatus(StatusCode.PWD_ERROR);
            return 302;
        }
        loginAccount = a.id;
        setStatus(StatusCode.LOGINED);
        return 200;
    }

    synchronized void logout() {
        loginAccount = null;
        setStatus(StatusCode.UNLOGIN);
    }

    private void setStatus(StatusCode code) {
        status = code;
        fire(EV_STATUS, code);
    }

    /** The account SDK calls act for: actAs's, else the logged-in one (null when none). */
    synchronized String me() {
        String a = acting.get();
        return a != null ? a : loginAccount;
    }

    synchronized boolean isLoggedIn(String account) {
        return account != null && account.equals(loginAccount);
    }

    synchronized boolean isOffline() {
        return status == StatusCode.NET_BROKEN;
    }

    /** The account's record, made on first mention (the app's server owns the accounts; the cloud mirrors them). */
    Records.Account account(String id) {
        Records.Account a = accounts.get(id);
        if (a == null) {
            a = new Records.Account(id);
            accounts.put(id, a);
        }
        return a;
    }

    Records.SysMsg addSystemMessage(String to, SystemMessageType type, String from, String targetId, String content,
                                    Object attach) {
        Records.SysMsg m = new Records.SysMsg();
        m.id = nextSystemMessageId++;
        m.type = type;
        m.fromAccount = from;
        m.targetId = targetId;
        m.content = content;
        m.attachObject = attach;
        m.time = System.currentTimeMillis();
        Records.Account a = account(to);
        a.systemMessages.add(m);
        return m;
    }

    /** Where the account's downloaded attachments go. */
    synchronized File storageDir(String account) {
        File root = options != null && options.sdkStorageRootPath != null ? new File(options.sdkStorageRootPath)
                : context != null ? new File(context.getFilesDir(), "nim") : new File(System.getProperty("java.io.tmpdir"), "nim");
        File dir = new File(root, account);
        dir.mkdirs();
        return dir;
    }

    /** Where the cloud keeps uploaded files. */
    synchronized File cloudDir() {
        File dir = new File(context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir")), "nim-cloud");
        dir.mkdirs();
        return dir;
    }

    @SuppressWarnings("unchecked")
    void observe(String event, Observer<?> observer, boolean register) {
        List<Observer<Object>> list = observers.computeIfAbsent(event, k -> new CopyOnWriteArrayList<>());
        if (register) {
            if (!list.contains(observer)) {
                list.add((Observer<Object>) observer);
            }
        } else {
            list.remove(observer);
        }
    }

    void fire(String event, Object value) {
        List<Observer<Object>> list = observers.get(event);
        if (list == null) {
            return;
        }
        for (Observer<Object> o : list) {
            post(() -> {
                if (list.contains(o)) {
                    o.onEvent(value);
                }
            });
        }
    }

    static void post(Runnable r) {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            // With no main looper, as on a plain JVM, the callback runs at once on the calling
            // thread, often while the cloud's lock is held; NIM itself delivers observer callbacks
            // on the main thread.
            r.run();
        } else {
            new Handler(main).post(r);
        }
    }

    static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
