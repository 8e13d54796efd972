/*
 * Flutter plugin entry point that exposes chat operations to Dart over the method channel
 * cpd_easemob_cec and streams chat events over cpd_easemob_cec_event. On attach it stores the
 * application context, hands the event channel to CpdEasemobEventChannel, and then routes each
 * method call by name through methodInvoke, mostly to CpdPluginApi together with the args map and
 * the Result. Two calls instead register CpdEasemobEventChannel as message or connection listener
 * with EasemobIMApi, and events reach Dart only while an event-channel listener holds a sink.
 */
package com.melmevan.cpdeasemobcec

import android.content.Context
import android.util.Log

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class CpdEasemobCECPlugin : FlutterPlugin, MethodCallHandler {

    companion object {
        /**
         * Set on every engine attach; reading it before the first attach throws
         * UninitializedPropertyAccessException.
         */
        lateinit var applicationContext: Context
    }

    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        applicationContext = flutterPluginBinding.applicationContext
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "cpd_easemob_cec")
        // The stream handler is installed before the method handler, so the event channel is ready
        // by the time any Dart call arrives.
        CpdEasemobEventChannel.handlerEvent(
            EventChannel(
                flutterPluginBinding.binaryMessenger,
                "cpd_easemob_cec_event"
            )
        )
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        try {
            methodInvoke(call, result)
        } catch (e: Exception) {
            // Only exceptions thrown while methodInvoke runs on this thread land here, reported
            // with code -1, the message or an empty string, and toString as details; anything
            // thrown later inside callbacks is outside this try block.
            result.error("-1", e.message ?: "", e.toString())
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the method handler is detached; the event channel's stream handler and
        // applicationContext stay as set.
        channel.setMethodCallHandler(null)
    }

    private fun methodInvoke(call: MethodCall, result: Result) {
        // Every call reads its parameters from one string-to-string map under args; a missing args
        // entry becomes an empty map, so each API method receives a map, never null.
        val args = call.argument<Map<String, String>>("args") ?: mapOf()
        // The map minus operator drops the password and token keys from the logged copy only; args
        // itself still carries them to the API.
        Log.e("methodInvoke", "methodInvoke: ${call.method}   args=${args - setOf("password", "token")}")
        when (call.method) {
            "init" -> {
                CpdPluginApi.init(args, result)
            }

            "login" -> {
                CpdPluginApi.login(args, result)
            }

            "register" -> {
                CpdPluginApi.register(args, result)

            }

            "logout" -> {
                CpdPluginApi.logout(args, result)
            }

            "isLoggedInBefore" -> {
                CpdPluginApi.isLoggedInBefore(args, result)
            }

            "getSkillGroupMenuWithVisitorUserName" -> {
                CpdPluginApi.getSkillGroupMenuWithVisitorUserName(args, result)
            }

            "sendQueueIdentityMessage" -> {
                CpdPluginApi.sendQueueIdentityMessage(args, result)
            }

            "unreadMessageCount" -> {
                CpdPluginApi.unreadMessageCount(args, result)
            }

            "markAllConversationsAsRead" -> {
                CpdPluginApi.markAllConversationsAsRead(args, result)
            }

            "getAllMessage" -> {
                CpdPluginApi.getAllMessage(args, result)
            }

            "getEvalRequest" -> {
                CpdPluginApi.getEvalRequest(args, result)
            }

            "markMessageAsRead" -> {
                CpdPluginApi.markMessageAsRead(args, result)
            }

            "markAllMessageAsRead" -> {
                CpdPluginApi.markAllMessageAsRead(args, result)
            }

            "sendMessage" -> {
                CpdPluginApi.sendMessage(args, result)
            }

            "loadMessages" -> {
                CpdPluginApi.loadMessages(args, result)
            }

            "sendEvalMessage" -> {
                CpdPluginApi.sendEvalMessage(args, result)
            }

            "addMessageListener" -> {
                // Answers true at once after registering; whether events then reach Dart depends
                // on CpdEasemobEventChannel holding a sink.
                EasemobIMApi.addMessageListener(CpdEasemobEventChannel)
                result.success(true)
            }

            "addConnectionListener" -> {
                EasemobIMApi.addConnectionListener(CpdEasemobEventChannel)
                result.success(true)
            }

            "loginWithToken" -> {
                CpdPluginApi.loginWithToken(args, result)
            }

            else -> {
                // Unrecognised method names get the standard not-implemented reply.
                result.notImplemented()
            }
        }
    }
}
