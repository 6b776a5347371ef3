/*
 * Holds one code record: a tenant code, a password, a request ID, a validity window stored as
 * start and end time strings, a maximum use count and a list of device directory strings. Each
 * field is read and written through its own getter and setter, with no checks.
 */
package com.melvimex.lock.utils;

import java.util.List;

public class GeneralSecretCodeBean {
    private String TenantCode;
    private String Password;
    private String RequestID;
    private String ValidStartTime;
    private String ValidEndTime;
    /**
     * Because this is a primitive int, it is 0 until it is set; the other fields start as null.
     */
    private int MaxAvailableTimes;
    private List<String> DeviceLocalDirectoryArray;

    public String getTenantCode() {
        return TenantCode;
    }

    public void setTenantCode(String TenantCode) {
        this.TenantCode = TenantCode;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public String getRequestID() {
        return RequestID;
    }

    public void setRequestID(String RequestID) {
        this.RequestID = RequestID;
    }

    public String getValidStartTime() {
        return ValidStartTime;
    }

    public void setValidStartTime(String ValidStartTime) {
        this.ValidStartTime = ValidStartTime;
    }

    public String getValidEndTime() {
        return ValidEndTime;
    }

    public void setValidEndTime(String ValidEndTime) {
        this.ValidEndTime = ValidEndTime;
    }

    public int getMaxAvailableTimes() {
        return MaxAvailableTimes;
    }

    public void setMaxAvailableTimes(int MaxAvailableTimes) {
        this.MaxAvailableTimes = MaxAvailableTimes;
    }

    public List<String> getDeviceLocalDirectoryArray() {
        return DeviceLocalDirectoryArray;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show up through the
     * getter.
     */
    public void setDeviceLocalDirectoryArray(List<String> DeviceLocalDirectoryArray) {
        this.DeviceLocalDirectoryArray = DeviceLocalDirectoryArray;
    }
}
