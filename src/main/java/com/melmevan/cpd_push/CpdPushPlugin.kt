/*
 * Connects the app to MixPush and to Flutter. Attaching to the engine stores the application
 * context, opens the cpd_push channel with this object as handler, sets the push and pass-through
 * receivers and only then registers with MixPush. The current activity is kept only between
 * activity attach and detach. getExtras answers from that activity's launch intent, so its answer
 * depends on which activity, if any, is attached when Dart calls.
 */
package com.melmevan.cpd_push

import android.app.Activity
import android.content.Context

import com.melmevan.cpd_push.receiver.CpdMixPushReceiver
import com.melmevan.cpd_push.receiver.CpdPassThroughReceiver
import com.melmevan.cpd_push.utils.MixPushIntentUtils
import com.melmevan.mixpush.core.MixPushClient

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/**
 * Registers the push receivers with MixPush and answers the cpd_push method channel with the push
 * data that the launching intent carries.
 */
class CpdPushPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {

    companion object {
        /**
         * Set in onAttachedToEngine. Reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var applicationContext: Context
    }

    private lateinit var channel: MethodChannel
    private var activity: Activity? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        applicationContext = flutterPluginBinding.applicationContext
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "cpd_push")
        channel.setMethodCallHandler(this)
        MixPushClient.getInstance().setPushReceiver(CpdMixPushReceiver)
        MixPushClient.getInstance().setPassThroughReceiver(CpdPassThroughReceiver())
        // Registration comes last, so both receivers are already set before it runs.
        MixPushClient.getInstance().register(applicationContext)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "getExtras" -> {
                // getExtras never calls back for a null bundle, so that case is answered here.
                val extras = activity?.intent?.extras
                if (extras == null) {
                    result.success(null)
                } else {
                    // result.success is called from the callback, so the Dart call stays open
                    // until MixPushIntentUtils calls back.
                    MixPushIntentUtils.getExtras(extras) { result.success(it) }
                }
            }

            else -> result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handler is cleared; the receivers and the MixPush registration stay in place.
        channel.setMethodCallHandler(null)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {
        // With no activity, getExtras answers null.
        activity = null
    }
}
