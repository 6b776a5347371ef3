/*
 * Holds a contact's id, type code and display name as an IContact that can be passed between
 * Android components inside a Parcel. The fields are written and read back in one fixed order: id,
 * then type, then name.
 */
package com.netease.nim.uikit.business.transfer;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.nim.uikit.business.contact.core.model.IContact;

public class TransferContact implements IContact, Parcelable {
    private String contactId;
    private int contactType;
    private String displayName;

    public TransferContact(String contactId, int contactType, String displayName) {
        this.contactId = contactId;
        this.contactType = contactType;
        this.displayName = displayName;
    }

    /**
     * Maps the flag to the type codes TransferDialog checks: true gives 2, which loads a team icon
     * there, and false gives 1, which loads a buddy avatar.
     */
    public TransferContact(String contactId, boolean isTeam, String displayName) {
        this.contactId = contactId;
        this.contactType = isTeam ? 2 : 1;
        this.displayName = displayName;
    }

    /**
     * Reads in exactly the order writeToParcel writes, so changing one side without the other
     * would swap or corrupt the fields.
     */
    protected TransferContact(Parcel in) {
        contactId = in.readString();
        contactType = in.readInt();
        displayName = in.readString();
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public int getContactType() {
        return contactType;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contactId);
        dest.writeInt(contactType);
        dest.writeString(displayName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this field so the platform can rebuild single instances and arrays from
     * a Parcel.
     */
    public static final Creator<TransferContact> CREATOR = new Creator<TransferContact>() {
        @Override
        public TransferContact createFromParcel(Parcel in) {
            return new TransferContact(in);
        }

        @Override
        public TransferContact[] newArray(int size) {
            return new TransferContact[size];
        }
    };
}
