// Stand-in for the sipphone door-station SDK (com.sipphone.sdk.access, not served): one door key of the user
// (village, door device and its local directory), as the web API's key list gives it.
package com.sipphone.sdk.access;

public class KeyInfo {

    private final int villageId;
    private final String villageName;
    private final String localDirectory;
    private final String deviceName;

    public KeyInfo(int villageId, String villageName, String localDirectory, String deviceName) {
        this.villageId = villageId;
        this.villageName = villageName;
        this.localDirectory = localDirectory;
        this.deviceName = deviceName;
    }

    public int getVillageId() {
        return villageId;
    }

    public String getVillageName() {
        return villageName;
    }

    public String getLocalDirectory() {
        return localDirectory;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
