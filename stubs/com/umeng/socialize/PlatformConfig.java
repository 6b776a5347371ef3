// Stand-in for Umeng U-Share (com.umeng.socialize, not served): the WeChat app id and secret shares are sent with.
package com.umeng.socialize;

public class PlatformConfig {

    static String weixinAppId;
    static String weixinAppSecret;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }
}
