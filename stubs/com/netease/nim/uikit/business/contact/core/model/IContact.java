// Stand-in for the NetEase NIM UI kit's IContact: a user or a team in a contact list.
package com.netease.nim.uikit.business.contact.core.model;

public interface IContact {
    /** Values of getContactType(). */
    interface Type {
        int Friend = 1;
        int Team = 2;
    }

    String getContactId();

    int getContactType();

    String getDisplayName();
}
