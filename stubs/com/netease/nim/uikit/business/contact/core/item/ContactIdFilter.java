// Stand-in for the NetEase NIM UI kit's ContactIdFilter.
package com.netease.nim.uikit.business.contact.core.item;

import java.util.ArrayList;
import java.util.Collection;

/** Filters the contacts whose id is in ids (exclusion true) or not in ids (exclusion false). */
public class ContactIdFilter implements ContactItemFilter {
    private final ArrayList<String> ids;
    private final boolean exclusion;

    public ContactIdFilter(Collection<String> ids, boolean exclusion) {
        this.ids = new ArrayList<>(ids);
        this.exclusion = exclusion;
    }

    public ContactIdFilter(Collection<String> ids) {
        this(ids, true);
    }

    @Override
    public boolean filter(String contactId) {
        return ids.contains(contactId) == exclusion;
    }
}
