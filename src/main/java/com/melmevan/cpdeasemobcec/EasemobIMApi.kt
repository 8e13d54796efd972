/*
 * Wraps the ChatClient singleton as a stateless facade. init configures the client from an app key
 * and optional tenant and config ids, the login methods authenticate a user, and the message
 * methods reach that user's conversations through chatManager() by the other party's user name.
 * Nothing is cached here: every method except createQueueIdentityInfo fetches
 * ChatClient.getInstance() on each call. Listener registration removes before adding, so
 * registering the same listener twice leaves one registration.
 */
package com.melmevan.cpdeasemobcec

import android.content.Context
import com.hyphenate.chat.AgoraMessage
import com.hyphenate.chat.ChatClient
import com.hyphenate.chat.ChatManager
import com.hyphenate.chat.Message
import com.hyphenate.helpdesk.callback.Callback
import com.hyphenate.helpdesk.callback.ValueCallBack
import com.hyphenate.helpdesk.model.ContentFactory
import com.hyphenate.helpdesk.model.QueueIdentityInfo

object EasemobIMApi {
  fun init(
          context: Context,
          appKey: String,
          tenantId: String = "",
          configId: String = "",
          miPushId: String = "",
          miPushKey: String = "",
          oppoPushId: String = "",
          oppoPushKey: String = "",
          mzPushId: String = "",
          mzPushKey: String = ""
  ): Boolean {
    val options = ChatClient.Options()
    options.appkey = appKey
    // Empty strings mean unset: configId and tenantId are copied into the options only when
    // non-empty, so the default arguments leave those options untouched.
    if (configId.isNotEmpty()) {
      options.configId = configId
    }
    if (tenantId.isNotEmpty()) {
      options.tenantId = tenantId
    }
    // The SDK's init result is returned unchanged, with no retry or logging here.
    return ChatClient.getInstance().init(context, options)
  }

  fun register(username: String, password: String, callback: Callback) {
    ChatClient.getInstance().register(username, password, callback)
  }

  fun login(username: String, password: String, callback: Callback) {
    //环信登录
    ChatClient.getInstance().login(username, password, callback)
  }

  fun loginWithToken(username: String, token: String, callback: Callback) {
    //环信登录
    ChatClient.getInstance().loginWithToken(username, token, callback)
  }

  fun logout(unbindToken: Boolean, callback: Callback) {
    ChatClient.getInstance().logout(unbindToken, callback)
  }

  fun isLoggedInBefore(): Boolean {
    return ChatClient.getInstance().isLoggedInBefore
  }

  fun sendMessage(message: Message, callback: Callback) {
    ChatClient.getInstance().chatManager().sendMessage(message, callback)
  }

  fun getAllMessage(toChatUsername: String): MutableList<Message> {
    // Returns the conversation's whole current message list; loadMessages below fetches a bounded
    // page instead.
    return ChatClient.getInstance().chatManager().getConversation(toChatUsername).allMessages
  }

  fun loadMessages(
          toChatUsername: String,
          startMsgId: String,
          pageSize: Int
  ): MutableList<Message> {
    // Fetches at most pageSize messages keyed on startMsgId within the conversation named by
    // toChatUsername.
    return ChatClient.getInstance()
            .chatManager()
            .getConversation(toChatUsername)
            .loadMessages(startMsgId, pageSize)
  }

  fun unreadMessageCount(toChatUsername: String): Int {
    return ChatClient.getInstance().chatManager().getConversation(toChatUsername).unreadMessagesCount()
  }

  fun markMessageAsRead(toChatUsername: String, messageId: String) {
    ChatClient.getInstance().chatManager().getConversation(toChatUsername).markMessageAsRead(messageId)
  }

  fun markAllMessageAsRead(toChatUsername: String) {
    ChatClient.getInstance().chatManager().getConversation(toChatUsername).markAllMessagesAsRead()
  }

  fun markAllConversationsAsRead() {
    ChatClient.getInstance().chatManager().markAllConversationsAsRead()
  }

  fun getSkillGroupMenuWithVisitorUserName(callback: ValueCallBack<String>) {
    // Tenant id and current user name are read from the client at call time, so the result depends
    // on an earlier init with a tenant id and a logged-in user.
    AgoraMessage.getSkillGroupMenuWithVisitorUserName(
            ChatClient.getInstance().tenantId(),
            ChatClient.getInstance().currentUserName(),
            callback
    )
  }

  fun getMessage(
          toChatUsername: String,
          msgId: String
  ): Message? {
    // The nullable return covers a conversation that holds no message with msgId.
    return ChatClient.getInstance().chatManager().getConversation(toChatUsername).getMessage(msgId)
  }

  fun addConnectionListener(connectionListener: ChatClient.ConnectionListener) {
    // Removing first keeps a repeated add of the same listener from registering it twice and
    // firing duplicate connection events.
    removeConnectionListener(connectionListener)
    ChatClient.getInstance().addConnectionListener(connectionListener)
  }

  fun removeConnectionListener(connectionListener: ChatClient.ConnectionListener) {
    ChatClient.getInstance().removeConnectionListener(connectionListener)
  }

  fun addMessageListener(messageListener: ChatManager.MessageListener) {
    // Same remove-then-add pattern as addConnectionListener, so each message listener is
    // registered at most once.
    removeMessageListener(messageListener)
    ChatClient.getInstance().chatManager().addMessageListener(messageListener)
  }

  fun removeMessageListener(messageListener: ChatManager.MessageListener) {
    ChatClient.getInstance().chatManager().removeMessageListener(messageListener)
  }

  fun createQueueIdentityInfo(queueName: String): QueueIdentityInfo {
    // The info object is created with a null argument and then given only the queue name.
    val info = ContentFactory.createQueueIdentityInfo(null)
    info.queueName(queueName)
    return info
  }
}
