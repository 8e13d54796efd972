/*
 * Bridges chat SDK message and connection callbacks to Dart as event-channel events, from one
 * shared object that is both a MessageListener and a ConnectionListener. handlerEvent installs the
 * stream handler, whose onListen stores the sink and whose onCancel drops it and unregisters this
 * object from EasemobIMApi. Every callback posts to the main looper and sends a one-entry map
 * keyed by the callback name, so Dart tells events apart by key; while no sink is held, events are
 * dropped.
 */
package com.melmevan.cpdeasemobcec

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.hyphenate.chat.ChatClient
import com.hyphenate.chat.ChatManager
import com.hyphenate.chat.Message

import io.flutter.plugin.common.EventChannel

object CpdEasemobEventChannel : ChatManager.MessageListener, ChatClient.ConnectionListener {

    private var eventChannel: EventChannel? = null
    /**
     * Non-null only between onListen and onCancel; it is read when each posted block runs, not
     * when the callback fires, so an event posted just before cancel is dropped.
     */
    var eventSink: EventChannel.EventSink? = null
    /**
     * Calling again replaces the stored channel and installs a new stream handler on it; the
     * earlier channel keeps its own handler.
     */
    fun handlerEvent(channel: EventChannel) {
        eventChannel = channel
        eventChannel?.setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, eventSink: EventChannel.EventSink?) {
                Log.e("CpdEasemobEventChannel", "onListen: 事件监听配置")
                this@CpdEasemobEventChannel.eventSink = eventSink
            }

            override fun onCancel(arguments: Any?) {
                this@CpdEasemobEventChannel.eventSink = null
                // Cancelling removes both registrations, so listening again restores the sink but
                // events need addMessageListener and addConnectionListener to be called again.
                EasemobIMApi.removeConnectionListener(this@CpdEasemobEventChannel)
                EasemobIMApi.removeMessageListener(this@CpdEasemobEventChannel)
            }
        })
    }


    override fun onConnected() {
        Log.e("ConnectEventChannel", "onConnected: 连接成功")
        // Flutter requires event sinks to be used on the platform main thread, so the send is
        // posted to the main looper whatever thread the SDK calls back on.
        Handler(Looper.getMainLooper()).post {
            eventSink?.success(mapOf("onConnected" to ""))
        }
    }

    override fun onDisconnected(errorcode: Int) {
        Log.e("ConnectEventChannel", "onDisconnected: 连接失败")
        Handler(Looper.getMainLooper()).post {
            // The SDK's error code is passed through unchanged as the event value.
            eventSink?.success(mapOf("onDisconnected" to errorcode))
        }
    }

    override fun onMessage(msgs: MutableList<Message>?) {
        Log.e("MessageEventChannel", "onMessage: 来${msgs?.size ?: 0}条新消息")
        Handler(Looper.getMainLooper()).post {
            try {
                val messages = arrayListOf<Any?>()
                if (!msgs.isNullOrEmpty()) {
                    // Each message is converted by ParseHelper.parseMessage; a null or empty batch
                    // still sends an onMessage event with an empty list.
                    messages.addAll(msgs.map { ParseHelper.parseMessage(it) })
                }
                eventSink?.success(mapOf("onMessage" to messages))
            } catch (e: Exception) {
                // A parse error is printed and the whole batch is skipped; no partial list is
                // sent.
                e.printStackTrace()
            }
        }
    }

    override fun onCmdMessage(msgs: MutableList<Message>?) {
        Log.e("MessageEventChannel", "onCmdMessage: 来${msgs?.size ?: 0}条新消息")
        Handler(Looper.getMainLooper()).post {
            val messages = arrayListOf<Any?>()
            if (!msgs.isNullOrEmpty()) {
                // Command messages use the same conversion and go out under the onCmdMessage key,
                // with no try block around it.
                messages.addAll(msgs.map { ParseHelper.parseMessage(it) })
            }
            eventSink?.success(mapOf("onCmdMessage" to messages))
        }
    }

    /**
     * Status-change and sent notices carry no data; the empty string only fills the map value.
     */
    override fun onMessageStatusUpdate() {
        Log.e("MessageEventChannel", "onMessageStatusUpdate: 消息状态改变")
        Handler(Looper.getMainLooper()).post {
            eventSink?.success(mapOf("onMessageStatusUpdate" to ""))
        }
    }

    override fun onMessageSent() {
        Log.e("MessageEventChannel", "onMessageSent: 消息已发送")
        Handler(Looper.getMainLooper()).post {
            eventSink?.success(mapOf("onMessageSent" to ""))
        }
    }
}
