// Stand-in for MixPush (the phone makers' push services, not to be had here).
package com.melmevan.mixpush.core;

public abstract class GetRegisterIdCallback {
    public abstract void callback(MixPushPlatform platform);
}
