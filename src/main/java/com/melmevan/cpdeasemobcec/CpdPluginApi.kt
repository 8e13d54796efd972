/*
 * Bridges Flutter method-channel calls to the Easemob IM and customer-service SDK wrappers. Each
 * function reads string arguments from the map, calls EasemobIMApi or EasemobCECApi, and answers
 * through result.success or result.error. Asynchronous operations pass an anonymous Callback whose
 * onSuccess and onError are turned into the channel reply, while progress reports are ignored.
 * Messages cross the channel only through ParseHelper, which builds SDK messages from arguments
 * and parses them back. The evaluation functions first find the stored message and then its
 * evaluation request. The object holds no state of its own.
 */
package com.melmevan.cpdeasemobcec

import com.hyphenate.chat.Message
import com.hyphenate.helpdesk.callback.Callback
import com.hyphenate.helpdesk.callback.ValueCallBack
import com.hyphenate.helpdesk.model.QueueIdentityInfo

import io.flutter.plugin.common.MethodChannel

object CpdPluginApi {
    // 初始化环信
    fun init(args: Map<String, String>, result: MethodChannel.Result) {
        // Every missing key becomes an empty string rather than null, so init always receives
        // non-null strings; its return value is sent back unchanged as the reply.
        val res = EasemobIMApi.init(
            CpdEasemobCECPlugin.applicationContext,
            appKey = args["appKey"] ?: "",
            tenantId = args["tenantId"] ?: "",
            configId = args["configId"] ?: "",
            miPushId = args["miPushId"] ?: "",
            miPushKey = args["miPushKey"] ?: "",
            oppoPushId = args["oppoPushId"] ?: "",
            oppoPushKey = args["oppoPushKey"] ?: "",
            mzPushId = args["mzPushId"] ?: "",
            mzPushKey = args["mzPushKey"] ?: ""
        )

        result.success(res)
    }

    // 注册账号
    fun register(args: Map<String, String>, result: MethodChannel.Result) {
        EasemobIMApi.register(
            username = args["username"] ?: "",
            password = args["password"] ?: "",
            callback = object : Callback {
                // 成功
                override fun onSuccess() {
                    result.success(true)
                }

                // 失败
                override fun onError(code: Int, error: String?) {
                    // The SDK's integer error code becomes the channel error code as a decimal
                    // string, so code 202 arrives as "202"; the error text may be null.
                    result.error(code.toString(), error, null)
                }

                // 不实现
                override fun onProgress(progress: Int, status: String?) {}
            })
    }

    // 登录
    fun login(args: Map<String, String>, result: MethodChannel.Result) {
        EasemobIMApi.login(
            username = args["username"] ?: "",
            password = args["password"] ?: "",
            callback = object : Callback {
                // 成功
                override fun onSuccess() {
                    result.success(true)
                }

                // 失败
                override fun onError(code: Int, error: String?) {
                    result.error(code.toString(), error, null)
                }

                // 不实现
                override fun onProgress(progress: Int, status: String?) {}
            })
    }

    // Token登录
    fun loginWithToken(args: Map<String, String>, result: MethodChannel.Result) {
        EasemobIMApi.loginWithToken(
            username = args["username"] ?: "",
            token = args["token"] ?: "",
            callback = object : Callback {
                // 成功
                override fun onSuccess() {
                    result.success(true)
                }

                // 失败
                override fun onError(code: Int, error: String?) {
                    result.error(code.toString(), error, null)
                }

                // 不实现
                override fun onProgress(progress: Int, status: String?) {}
            })
    }

    // 注销
    fun logout(args: Map<String, String>, result: MethodChannel.Result) {
        EasemobIMApi.logout(
            unbindToken = args["unbindToken"] == "true",
            callback = object : Callback {
                // 成功
                override fun onSuccess() {
                    result.success(true)
                }

                // 失败
                override fun onError(code: Int, error: String?) {
                    result.error(code.toString(), error, null)
                }

                // 不实现
                override fun onProgress(progress: Int, status: String?) {}
            })
    }

    fun isLoggedInBefore(args: Map<String, String>, result: MethodChannel.Result) {
        result.success(EasemobIMApi.isLoggedInBefore())
    }

    fun sendMessage(args: Map<String, String>, result: MethodChannel.Result) {
        val msg = ParseHelper.buildMessage(args)
        EasemobIMApi.sendMessage(msg, object : Callback {
            // 成功
            override fun onSuccess() {
                // msg is parsed only after the send succeeds, so the reply reflects the message
                // object as it stands after sending.
                result.success(ParseHelper.parseMessage(msg))
            }

            // 失败
            override fun onError(code: Int, error: String?) {
                result.error(code.toString(), error, null)
            }

            // 不实现
            override fun onProgress(progress: Int, status: String?) {}
        })
    }

    // 获取全部消息
    fun getAllMessage(args: Map<String, String>, result: MethodChannel.Result) {
        try {
        // Each message of the conversation named by "to" is mapped through ParseHelper, and the
        // resulting list becomes the reply.
        EasemobIMApi
            .getAllMessage(args["to"] ?: "")
            .map { m -> ParseHelper.parseMessage(m) }
            .toList()
            .let { result.success(it) }
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 读取历史消息
    fun loadMessages(args: Map<String, String>, result: MethodChannel.Result) {
        // pageSize defaults to 20 when absent; a present but non-numeric value makes toInt throw
        // NumberFormatException, and there is no try/catch here, so the exception propagates to
        // the caller.
        EasemobIMApi
            .loadMessages(
                args["to"] ?: "",
                args["startMsgId"] ?: "",
                (args["pageSize"] ?: "20").toInt()
            )
            .map { m -> ParseHelper.parseMessage(m) }
            .toList()
            .let { result.success(it) }
    }

    // 未读消息数
    fun unreadMessageCount(args: Map<String, String>, result: MethodChannel.Result) {
        EasemobIMApi
            .unreadMessageCount(args["to"] ?: "")
            .let { result.success(it) }
    }

    // 标记消息为已读
    fun markMessageAsRead(args: Map<String, String>, result: MethodChannel.Result) {
        // The reply is true as soon as the call returns; nothing from the SDK is checked.
        EasemobIMApi.markMessageAsRead(args["to"] ?: "", args["msgId"] ?: "")
        result.success(true)
    }

    // 将所有消息标记为已读
    fun markAllMessageAsRead(args: Map<String, String>, result: MethodChannel.Result) {
        EasemobIMApi.markAllMessageAsRead(args["to"] ?: "");
        result.success(true)
    }

    // 将所有会话标记为已读
    fun markAllConversationsAsRead(args: Map<String, String>, result: MethodChannel.Result) {
        EasemobIMApi.markAllConversationsAsRead();
        result.success(true)
    }

    /**
     * Expects the args to, msgId, degree_id, degree_tags and detail, and replies with a "-1" error
     * without sending anything when either the message or its evaluation request cannot be found.
     */
    fun sendEvalMessage(args: Map<String, String>, result: MethodChannel.Result) {
        // 尝试获取消息
        val message = EasemobIMApi.getMessage(args["to"] ?: "", args["msgId"] ?: "");
        if (message == null) {
            result.error("-1", "未找到对应消息：msgId=${args["msgId"]}", null)
            return;
        }
        // 尝试获取评价请求
        val info = EasemobCECApi.getEvalRequest(message)
        if (info == null) {
            result.error("-1", "未获取到评价信息", null)
            return;
        }
        // 获取选中的评价
        val degree = info.degreeList.first { i -> i.id.toString() == args["degree_id"] };
        // 获取选中的评价标签
        val tags = if ((args["degree_tags"] ?: "").isEmpty()) {
            listOf();
        } else {
            (args["degree_tags"] ?: "").split(",").map { t ->
                degree.appraiseTag.first { j -> j.id.toString() == t }
            }.toList()
        };
        // 发送评价
        EasemobCECApi.sendEvalMessage(
            message,
            args["detail"] ?: "",
            degree,
            tags,
            object : Callback {
                // 成功
                override fun onSuccess() {
                    result.success(true)
                }

                // 失败
                override fun onError(code: Int, error: String?) {
                    result.error(code.toString(), error ?: "", null)
                }

                // 不实现
                override fun onProgress(progress: Int, status: String?) {}
            })
    }

    /**
     * Does the same two lookups as sendEvalMessage, but replies with the evaluation request
     * converted by ParseHelper.parseEvaluationInfo instead of sending anything.
     */
    fun getEvalRequest(args: Map<String, String>, result: MethodChannel.Result) {
        // 尝试获取消息
        val message = EasemobIMApi.getMessage(args["to"] ?: "", args["msgId"] ?: "");
        if (message == null) {
            result.error("-1", "未找到对应消息：msgId=${args["msgId"]}", null)
            return;
        }
        // 尝试获取评价请求
        val info = EasemobCECApi.getEvalRequest(message)
        if (info == null) {
            result.error("-1", "未获取到评价信息", null)
            return;
        }
        result.success(ParseHelper.parseEvaluationInfo(info))
    }

    fun getSkillGroupMenuWithVisitorUserName(args: Map<String, String>, result: MethodChannel.Result) {
        EasemobIMApi.getSkillGroupMenuWithVisitorUserName(object : ValueCallBack<String> {
            // The string value is passed straight through as the reply, even when it is null.
            override fun onSuccess(value: String?) {
                result.success(value)
            }

            override fun onError(
                error: Int,
                errorMsg: String?
            ) {
                result.error(error.toString(), errorMsg ?: "", null)
            }
        })
    }

    fun sendQueueIdentityMessage(args: Map<String, String>, result: MethodChannel.Result) {
        // Without a queueName argument, both the identity info and the message text are built from
        // an empty string.
        val queueIdentityInfo: QueueIdentityInfo = EasemobIMApi.createQueueIdentityInfo(args["queueName"] ?: "")
        val message: Message =
            Message.createTxtSendMessage(args["queueName"] ?: "", args["to"])
        // The queue identity info is attached to the message before it is handed to sendMessage.
        message.addContent(queueIdentityInfo)
        EasemobIMApi.sendMessage(message, object : Callback {
            override fun onSuccess() {
                // Replies true rather than the parsed message, unlike sendMessage.
                result.success(true)
            }

            override fun onError(
                code: Int,
                error: String?
            ) {
                result.error(code.toString(), error ?: "", null)
            }

            override fun onProgress(progress: Int, status: String?) {
            }
        })
    }
}
