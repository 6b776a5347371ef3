// Stand-in for Umeng U-Share (com.umeng.socialize, not served): share targets (WeChat chat, WeChat moments).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only two of real U-Share's many targets.
     */
    WEIXIN, WEIXIN_CIRCLE
}
