// Stand-in for MixPush (the phone makers' push services, not to be had here): hears registration and
// pass-through messages.
package com.melmevan.mixpush.core;

import android.content.Context;

public interface MixPushPassThroughReceiver {
    void onRegisterSucceed(Context context, MixPushPlatform platform);

    void onReceiveMessage(Context context, MixPushMessage message);
}
