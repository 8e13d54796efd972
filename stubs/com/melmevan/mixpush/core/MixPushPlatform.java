// Stand-in for MixPush (the phone makers' push services, not to be had here): the push platform of
// this device and its register id.
package com.melmevan.mixpush.core;

public class MixPushPlatform {
    private final String platformName;
    private final String regId;

    public MixPushPlatform(String platformName, String regId) {
        this.platformName = platformName;
        this.regId = regId;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getRegId() {
        return regId;
    }

    @Override
    public String toString() {
        return "MixPushPlatform{platformName=" + platformName + ", regId=" + regId + "}";
    }
}
