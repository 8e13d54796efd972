// Stand-in for MixPush (the phone makers' push services, not to be had here): registers the device
// with the push platform of its maker and hands messages to the registered receivers.
package com.melmevan.mixpush.core;

import android.content.Context;
import android.os.Build;

import java.util.Locale;
import java.util.UUID;

public class MixPushClient {
    private static final MixPushClient instance = new MixPushClient();
    MixPushReceiver pushReceiver;
    MixPushPassThroughReceiver passThroughReceiver;
    private MixPushPlatform platform;

    public static MixPushClient getInstance() {
        return instance;
    }

    public void setPushReceiver(MixPushReceiver receiver) {
        pushReceiver = receiver;
    }

    public void setPassThroughReceiver(MixPushPassThroughReceiver receiver) {
        passThroughReceiver = receiver;
    }

    /** Registers with the maker's platform: huawei, mi for Xiaomi, oppo, vivo, or the maker's name. */
    public void register(Context context) {
        String maker = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        platform = new MixPushPlatform(maker.equals("xiaomi") ? "mi" : maker, UUID.randomUUID().toString());
        if (pushReceiver != null) {
            pushReceiver.onRegisterSucceed(context, platform);
        }
        if (passThroughReceiver != null) {
            passThroughReceiver.onRegisterSucceed(context, platform);
        }
    }

    /** Answers the platform registered with, or null before registration. */
    public void getRegisterId(Context context, GetRegisterIdCallback callback) {
        callback.callback(platform);
    }
}
