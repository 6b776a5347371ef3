// Stand-in for Matisse (com.zhihu.android:matisse), not served: a rule that may reject a picked item.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {
    public static final int K = 1024;

    protected abstract Set<MimeType> constraintTypes();

    /** Returns why the item can't be picked, or null when it passes. */
    public abstract IncapableCause filter(Context context, Item item);

    /** True when the item's type is one this filter checks. */
    protected boolean needFiltering(Context context, Item item) {
        for (MimeType type : constraintTypes()) {
            // Exact MIME match only; Matisse also checks file extensions.
            if (type.toString().equals(item.mimeType)) return true;
        }
        return false;
    }
}
