/*
 * Overrides the MixPushReceiver callbacks for registration success and notification clicks in one
 * shared object, and each callback only writes the platform or message text to the error log.
 */
package com.melmevan.cpd_push.receiver

import android.content.Context
import android.util.Log

import com.melmevan.mixpush.core.MixPushMessage
import com.melmevan.mixpush.core.MixPushPlatform
import com.melmevan.mixpush.core.MixPushReceiver

object CpdMixPushReceiver : MixPushReceiver() {

    override fun onRegisterSucceed(context: Context, platform: MixPushPlatform) {
        Log.e("onRegisterSucceed", platform.toString())
    }

    override fun onNotificationMessageClicked(context: Context, message: MixPushMessage) {
        Log.e("onMessageClicked", message.toString())
    }

}
