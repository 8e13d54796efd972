// Stand-in for the device side of MixPush: not part of MixPush, used only by the start and by tests.
// It delivers what the push platform would, and makes the intent that a clicked notification opens
// the app with.
package com.melmevan.mixpush.core;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.xiaomi.mipush.sdk.MiPushMessage;

public final class MixPushDevice {
    private MixPushDevice() {
    }

    public static void clickNotification(Context context, MixPushMessage message) {
        MixPushClient.getInstance().pushReceiver.onNotificationMessageClicked(context, message);
    }

    public static void passThrough(Context context, MixPushMessage message) {
        MixPushClient.getInstance().passThroughReceiver.onReceiveMessage(context, message);
    }

    /** Xiaomi puts a MiPushMessage under "key_message"; the other makers put the message's extras. */
    public static Intent launchIntent(MixPushMessage message) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            intent.putExtra("key_message", new MiPushMessage(message.getContent(), message.getExtras()));
        } else {
            message.getExtras().forEach(intent::putExtra);
        }
        return intent;
    }
}
