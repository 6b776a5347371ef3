// Stand-in for the NetEase NIM UI kit's ContactItemFilter.
package com.netease.nim.uikit.business.contact.core.item;

import java.io.Serializable;

public interface ContactItemFilter extends Serializable {
    /** true: the contact with this id is filtered (hidden, or disabled when used as the disable filter). */
    boolean filter(String contactId);
}
