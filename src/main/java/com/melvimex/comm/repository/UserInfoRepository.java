/*
 * Keeps the signed-in user's session values in one MMKV store, one string or boolean key each,
 * behind a process-wide instance created on first request. Each getter reads straight from MMKV
 * with a fixed default and each setter writes straight back, so the object caches nothing and
 * every read sees the latest write.
 */
package com.melvimex.comm.repository;

import com.tencent.mmkv.MMKV;

/**
 * The sign-in kept on the device (MMKV): user id and token of the signed-in user, the account
 * name and password of a remembered login, whether to sign in automatically, the WeChat nickname
 * and the HTTP authorization value.
 */
public final class UserInfoRepository {

    private static final String KEY_UID = "user_uid";
    private static final String KEY_TOKEN = "user_token";
    private static final String KEY_ACCESS_TOKEN = "user_access_token";
    private static final String KEY_USERNAME = "user_username";
    private static final String KEY_PASSWORD = "user_password";
    private static final String KEY_AUTO_LOGIN = "user_auto_login";
    private static final String KEY_WECHAT_NICKNAME = "user_wechat_nickname";
    private static final String KEY_AUTHORIZATION = "user_authorization";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile UserInfoRepository INSTANCE;

    private final MMKV mmkv;

    private UserInfoRepository(MMKV mmkv) {
        this.mmkv = mmkv;
    }

    /**
     * Only the first call's MMKV is used; later calls return the same instance and ignore their
     * argument.
     */
    public static UserInfoRepository getInstance(MMKV mmkv) {
        if (INSTANCE == null) {
            synchronized (UserInfoRepository.class) {
                if (INSTANCE == null) INSTANCE = new UserInfoRepository(mmkv);
            }
        }
        return INSTANCE;
    }

    /**
     * The id is stored as text, and a missing or unparsable value gives 0, so "12345" reads as
     * 12345 and "abc" as 0.
     */
    public long getUid() {
        String uid = mmkv.getString(KEY_UID, null);
        try {
            return uid == null ? 0L : Long.parseLong(uid);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public void setUid(long uid) {
        mmkv.putString(KEY_UID, String.valueOf(uid));
    }

    /**
     * A missing token reads as null, while the name, password and access token default to an empty
     * string.
     */
    public String getToken() {
        return mmkv.getString(KEY_TOKEN, null);
    }

    public void setToken(String token) {
        mmkv.putString(KEY_TOKEN, token);
    }

    public String getAccessToken() {
        return mmkv.getString(KEY_ACCESS_TOKEN, "");
    }

    public String getUsername() {
        return mmkv.getString(KEY_USERNAME, "");
    }

    public void setUsername(String username) {
        mmkv.putString(KEY_USERNAME, username);
    }

    public String getPassword() {
        return mmkv.getString(KEY_PASSWORD, "");
    }

    public void setPassword(String password) {
        mmkv.putString(KEY_PASSWORD, password);
    }

    public boolean isAutoLogin() {
        return mmkv.getBoolean(KEY_AUTO_LOGIN, false);
    }

    public void setAutoLogin(boolean autoLogin) {
        mmkv.putBoolean(KEY_AUTO_LOGIN, autoLogin);
    }

    public void setWechatNickname(String nickname) {
        mmkv.putString(KEY_WECHAT_NICKNAME, nickname);
    }

    /** The value sent as "Authorization: Bearer ..." on GET requests, or null when none is set. */
    public String getAuthorization() {
        return mmkv.getString(KEY_AUTHORIZATION, null);
    }

    public void setAuthorization(String authorization) {
        mmkv.putString(KEY_AUTHORIZATION, authorization);
    }
}
