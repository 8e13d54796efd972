/*
 * Implements MixPushPassThroughReceiver, whose two callbacks, registration success and message
 * receipt, only write the platform or message text to the error log; being a class rather than an
 * object, each instance is separate.
 */
package com.melmevan.cpd_push.receiver

import android.content.Context
import android.util.Log

import com.melmevan.mixpush.core.MixPushMessage
import com.melmevan.mixpush.core.MixPushPassThroughReceiver
import com.melmevan.mixpush.core.MixPushPlatform

//透传消息
class CpdPassThroughReceiver: MixPushPassThroughReceiver {

    override fun onRegisterSucceed(context: Context, platform: MixPushPlatform) {
        Log.e("onRegisterSucceed", platform.toString())
    }

    override fun onReceiveMessage(context: Context, message: MixPushMessage) {
        Log.e("onReceiveMessage", message.toString())
    }

}
