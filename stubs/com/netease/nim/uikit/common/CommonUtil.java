// Stand-in for the NetEase NIM UI kit's CommonUtil (tag bits on a recent contact).
package com.netease.nim.uikit.common;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public final class CommonUtil {
    private CommonUtil() {
    }

    public static void addTag(RecentContact contact, long tag) {
        contact.setTag(contact.getTag() | tag);
    }

    public static void removeTag(RecentContact contact, long tag) {
        contact.setTag(contact.getTag() & ~tag);
    }

    public static boolean isTagSet(RecentContact contact, long tag) {
        return (contact.getTag() & tag) == tag;
    }
}
