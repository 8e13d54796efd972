// Stand-in for MixPush (the phone makers' push services, not to be had here): hears registration and
// notification clicks.
package com.melmevan.mixpush.core;

import android.content.Context;

public abstract class MixPushReceiver {
    public abstract void onRegisterSucceed(Context context, MixPushPlatform platform);

    public abstract void onNotificationMessageClicked(Context context, MixPushMessage message);
}
