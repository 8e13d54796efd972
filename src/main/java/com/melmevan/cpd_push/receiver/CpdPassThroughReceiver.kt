package com.melmevan.cpd_push.receiver

import android.content.Context

import com.melmevan.mixpush.core.MixPushMessage
import com.melmevan.mixpush.core.MixPushPassThroughReceiver
import com.melmevan.mixpush.core.MixPushPlatform

//透传消息
class CpdPassThroughReceiver: MixPushPassThroughReceiver {

    override fun onRegisterSucceed(context: Context, platform: MixPushPlatform) {
        TODO("Not yet implemented")
    }

    override fun onReceiveMessage(context: Context, message: MixPushMessage) {
        TODO("Not yet implemented")
    }

}
