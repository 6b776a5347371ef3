// Stand-in for the NetEase NIM UI kit's PinYin: orders contact names as Chinese readers expect
// (by pinyin), here through the platform's Chinese collator.
package com.netease.nim.uikit.business.contact.core.query;

import android.content.Context;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public final class PinYin {
    private static Comparator<Object> collator = Collator.getInstance(Locale.CHINA);

    private PinYin() {
    }

    public static void init(Context context) {
        collator = Collator.getInstance(Locale.CHINA);
    }

    public static int compare(String a, String b) {
        return collator.compare(a == null ? "" : a, b == null ? "" : b);
    }
}
