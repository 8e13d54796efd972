/*
 * Converts between Hyphenate customer-service SDK objects and plain key-value maps, in both
 * directions. Going out, parseMessage flattens a Message into a map of strings, numbers and nested
 * maps, using the small when-based converters for its enum fields and parseMessageBody for its
 * body. parseEvaluationInfo does the same for evaluation data, nesting degree, tag and resolution
 * maps. Coming in, buildMessage reads a string-only argument map and picks an SDK factory by its
 * "type" key; text goes to buildExtMessage, which may attach order, visitor or track content whose
 * extra fields come from the addExtKeyValue overloads. The object holds no state, so its functions
 * can be called in any order.
 */
package com.melmevan.cpdeasemobcec

import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMFileMessageBody
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMLocationMessageBody
import com.hyphenate.chat.EMMessageBody
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.chat.EMVideoMessageBody
import com.hyphenate.chat.EMVoiceMessageBody
import com.hyphenate.chat.Message
import com.hyphenate.helpdesk.model.ContentFactory
import com.hyphenate.helpdesk.model.EvaluationInfo
import com.hyphenate.helpdesk.model.MessageHelper
import com.hyphenate.helpdesk.model.OrderInfo
import com.hyphenate.helpdesk.model.VisitorInfo
import com.hyphenate.helpdesk.model.VisitorTrack

import org.json.JSONObject

object ParseHelper {
    /**
     * 消息转换 Message -> Map
     */
    fun parseMessage(message: Message): Map<String, Any?> = with(message) {
        // The base keys are written for every message type; a null body puts null under "body"
        // rather than leaving the key out.
        val map = mutableMapOf<String, Any?>(
            "type" to type.parseMessageType(),
            "direct" to direct().parseMessageDirect(),
            "status" to status().parseMessageStatus(),
            "from" to from(),
            "to" to to(),
            "msgId" to messageId(),
            "body" to body().parseMessageBody(),
            "sendTime" to messageTime()
        )
        // TXT类型消息, 可能会有扩展类型
        if (type == Message.Type.TXT) {
            // Only TXT messages get "extType" and "ext" entries, so consumers must treat both keys
            // as optional for other types.
            val extType = MessageHelper.getMessageExtType(this)
            map["extType"] = extType.parseMessageExtType()
            // ext转换
            val extMap = mutableMapOf<String, Any?>()
            for (it in ext()) {
                // JSONObject values are stored as their JSON text, while other values are stored
                // unchanged; e.g. ext {"a":{"b":1},"n":2} becomes "a" -> "{\"b\":1}" and "n" -> 2.
                if (it.value is JSONObject) {
                    extMap[it.key] = it.value.toString()
                } else {
                    extMap[it.key] = it.value
                }
            }
            map["ext"] = extMap
        }
        map
    }

    /**
     * 消息扩展类型 转换
     */
    fun MessageHelper.ExtMsgType.parseMessageExtType(): String {
        // Each listed type maps to its own name, and any type not listed here yields an empty
        // string.
        return when (this) {
            MessageHelper.ExtMsgType.EvaluationMsg -> "EvaluationMsg"
            MessageHelper.ExtMsgType.OrderMsg -> "OrderMsg"
            MessageHelper.ExtMsgType.TrackMsg -> "TrackMsg"
            MessageHelper.ExtMsgType.FormMsg -> "FormMsg"
            MessageHelper.ExtMsgType.RobotMenuMsg -> "RobotMenuMsg"
            MessageHelper.ExtMsgType.RobotCommentInviteMsg -> "RobotCommentInviteMsg"
            MessageHelper.ExtMsgType.TransferGuideMenuMsg -> "TransferGuideMenuMsg"
            MessageHelper.ExtMsgType.ArticlesMsg -> "ArticlesMsg"
            MessageHelper.ExtMsgType.ToCustomServiceMsg -> "ToCustomServiceMsg"
            MessageHelper.ExtMsgType.BigExpressionMsg -> "BigExpressionMsg"
            MessageHelper.ExtMsgType.CustomEmojiMsg -> "CustomEmojiMsg"
            MessageHelper.ExtMsgType.RichText -> "RichText"
            MessageHelper.ExtMsgType.GeneralMsg -> "GeneralMsg"
            else -> ""
        }
    }

    /**
     * EMMessageBody 转换
     */
    fun EMMessageBody?.parseMessageBody(): Map<String, Any?>? {
        // A null body gives null rather than an empty map, while a body matched by none of the
        // branches gives an empty map.
        return this?.let {
            val map = mutableMapOf<String, Any?>()
            // Branches are tried top to bottom, so a body class that extends EMFileMessageBody
            // must appear above that branch to get its own fields; the generic file branch writes
            // only the four shared file keys.
            when (it) {
                is EMTextMessageBody -> {
                    map["message"] = it.message
                }

                is EMImageMessageBody -> {
                    // Image output combines thumbnail data, dimensions and the original-image flag
                    // with the same file keys the file branch writes, plus fileSize.
                    map["thumbnailUrl"] = it.thumbnailUrl
                    map["thumbnailLocalPath"] = it.thumbnailLocalPath()
                    map["width"] = it.width
                    map["height"] = it.height
                    map["isSendOriginalImage"] = it.isSendOriginalImage
                    map["remoteUrl"] = it.remoteUrl
                    map["localUrl"] = it.localUrl
                    map["displayName"] = it.displayName()
                    map["fileName"] = it.fileName
                    map["fileSize"] = it.fileSize
                }

                is EMVoiceMessageBody -> {
                    map["length"] = it.length
                    map["remoteUrl"] = it.remoteUrl
                    map["localUrl"] = it.localUrl
                    map["displayName"] = it.displayName()
                    map["fileName"] = it.fileName
                    map["fileSize"] = it.fileSize
                }

                is EMVideoMessageBody -> {
                    map["thumbnailUrl"] = it.thumbnailUrl
                    map["thumbnailWidth"] = it.thumbnailWidth
                    map["thumbnailHeight"] = it.thumbnailHeight
                    // Video output carries duration and videoFileLength, and has no fileSize key,
                    // unlike the image and voice branches.
                    map["duration"] = it.duration
                    map["videoFileLength"] = it.videoFileLength
                    map["remoteUrl"] = it.remoteUrl
                    map["localUrl"] = it.localUrl
                    map["displayName"] = it.displayName()
                    map["fileName"] = it.fileName
                }

                is EMFileMessageBody -> {
                    map["remoteUrl"] = it.remoteUrl
                    map["localUrl"] = it.localUrl
                    map["displayName"] = it.displayName()
                    map["fileName"] = it.fileName
                }

                is EMLocationMessageBody -> {
                    map["address"] = it.address
                    map["latitude"] = it.latitude
                    map["longitude"] = it.longitude
                    map["buildingName"] = it.buildingName
                }

                is EMCmdMessageBody -> {
                    // Command bodies expose only the action and the online-only delivery flag.
                    map["isDeliverOnlineOnly"] = it.isDeliverOnlineOnly
                    map["action"] = it.action()
                }
            }
            map
        }
    }

    /**
     * 消息类型 转换
     */
    fun Message.Type.parseMessageType(): String {
        // These strings are the same type names buildMessage accepts under "type", so a parsed
        // type can be fed back to build a message of that kind.
        return when (this) {
            Message.Type.TXT -> "text"
            Message.Type.IMAGE -> "image"
            Message.Type.VOICE -> "voice"
            Message.Type.VIDEO -> "video"
            Message.Type.FILE -> "file"
            Message.Type.LOCATION -> "location"
            Message.Type.CMD -> "cmd"
            else -> ""
        }
    }

    /**
     * 消息发送/接收 转换
     */
    fun Message.Direct.parseMessageDirect(): String {
        return when (this) {
            Message.Direct.RECEIVE -> "receive"
            Message.Direct.SEND -> "send"
            else -> ""
        }
    }

    /**
     * 消息状态转换
     */
    fun Message.Status.parseMessageStatus(): String {
        // Any status not listed becomes an empty string.
        return when (this) {
            Message.Status.CREATE -> "create"
            Message.Status.INPROGRESS -> "inProgress"
            Message.Status.SUCCESS -> "success"
            Message.Status.FAIL -> "fail"
            else -> ""
        }
    }

    /**
     * 评价信息 EvaluationInfo 转换
     */
    fun parseEvaluationInfo(info: EvaluationInfo): Map<String, Any?> = with(info) {
        // degreeList and resolutionParams are mapped directly, and each element becomes a nested
        // map through parseDegree or parseResolutionParams.
        val degreeList = this.degreeList.map {
            it.parseDegree()
        }
        val resolutionParams = this.resolutionParams.map {
            it.parseResolutionParams()
        }
        mapOf(
            "inviteId" to inviteId,
            "sessionId" to sessionId,
            "degreeList" to degreeList,
            "evaluateWay" to evaluateWay,
            "resolutionParams" to resolutionParams,
            "isResolutionEnable" to isResolutionEnable
        )
    }

    /**
     * 客户消息反馈 Degree 转换
     */
    fun EvaluationInfo.Degree.parseDegree(): Map<String, Any?> {
        // appraiseTag is read null-safely, so a degree without tags yields null under
        // "appraiseTag" rather than an empty list.
        val appraiseTag = this.appraiseTag?.map {
            it.parseTagInfo()
        }
        return mapOf(
            "id" to id,
            "name" to name,
            "score" to score,
            "level" to level,
            "status" to status,
            "appraiseTag" to appraiseTag
        )
    }

    /**
     * 消息标签 TagInfo 转换
     */
    fun EvaluationInfo.TagInfo.parseTagInfo(): Map<String, Any?> {
        return mapOf(
            "id" to id,
            "name" to name,
            "tenantId" to tenantId,
            "tagSeqId" to tagSeqId,
            "degreeId" to degreeId
        )
    }

    /**
     * 解决反馈评价参数 ResolutionParam 转换
     */
    fun EvaluationInfo.ResolutionParam.parseResolutionParams(): Map<String, Any?> {
        // resolutionParamTags is passed as its toString() text rather than converted element by
        // element, so the receiver gets one string for all the tags.
        return mapOf(
            "id" to id,
            "name" to name,
            "score" to score,
            "resolutionParamTags" to resolutionParamTags.toString()
        )
    }

    /**
     *  构建消息 Message
     */
    fun buildMessage(args: Map<String, String>): Message {
        // Every argument arrives as a string, so numeric fields are parsed here and booleans are
        // compared as text. A missing or unrecognised "type" reaches the else branch and throws.
        return when (args["type"]) {
            "text" -> {
                buildExtMessage(args)
            }

            "image" -> {
                // Only the exact string "true" enables sending the original image; "True" or "1"
                // count as false.
                Message.createImageSendMessage(
                    args["filePath"],
                    args["sendOriginalImage"] == "true",
                    args["to"]
                )
            }

            "voice" -> {
                // A missing length becomes 0, but a present non-numeric value such as "3.5" makes
                // toInt throw NumberFormatException.
                Message.createVoiceSendMessage(
                    args["filePath"],
                    args["length"]?.toInt() ?: 0,
                    args["to"]
                )
            }

            "video" -> {
                Message.createVideoSendMessage(
                    args["filePath"],
                    args["thumbImagePath"],
                    args["fileLength"]?.toInt() ?: 0,
                    args["to"]
                )
            }

            "file" -> {
                Message.createFileSendMessage(
                    args["filePath"],
                    args["to"]
                )
            }

            "location" -> {
                Message.createLocationSendMessage(
                    args["latitude"]?.toDouble() ?: 0.0,
                    args["longitude"]?.toDouble() ?: 0.0,
                    args["locAddress"],
                    args["to"]
                )
            }

            "cmd" -> {
                // For CMD the message is created bare and then given a command body and a
                // recipient; a missing action or to becomes an empty string.
                val message = Message.createSendMessage(Message.Type.CMD)
                message.setBody(EMCmdMessageBody(args["action"] ?: ""))
                message.setTo(args["to"] ?: "")
                message
            }

            else -> {
                throw TypeCastException("消息类型有误！")
            }
        }
    }

    /**
     * Always starts from a text message built from "content" and "to"; extType only decides which
     * structured content is added. Matching is case-sensitive and the keys differ in style
     * ("orderMsg" versus "VisitorMsg" and "TrackMsg"), so an extType of "OrderMsg" falls through
     * and returns plain text.
     */
    private fun buildExtMessage(args: Map<String, String>): Message {
        //txt
        val msg = Message.createTxtSendMessage(args["content"], args["to"])
        when (args["extType"]) {
            "orderMsg" -> {
                //订单消息
                val orderInfo = ContentFactory.createOrderInfo(null)
                // Each missing order field becomes an empty string rather than being left out.
                orderInfo.title(args["order_title"] ?: "") //标题
                orderInfo.orderTitle(args["order_orderTitle"] ?: "") //副标题
                orderInfo.price(args["order_price"] ?: "") //价格
                orderInfo.desc(args["order_desc"] ?: "") //描述
                orderInfo.imageUrl(args["order_imageUrl"] ?: "") //图片地址
                orderInfo.itemUrl(args["order_itemUrl"] ?: "") //点击item后的跳转链接
                // 订单信息扩展字段
                addExtKeyValue(orderInfo, args)
                // 设置内容区相关信息扩展字段
                msg.addContent(orderInfo)
                // 设置消息类型到会话扩展字段
                msg.addMsgTypeDictionary(mapOf("createTicketEnable" to true)) //是否启用后续留言
            }

            "VisitorMsg" -> {
                // 关联名片消息
                val visitorInfo = ContentFactory.createVisitorInfo(null)
                // Visitor fields default to empty strings. Unlike the order and track branches,
                // this branch adds content but sets no message-type dictionary.
                visitorInfo.nickName(args["visitor_nickName"] ?: "")
                visitorInfo.name(args["visitor_name"] ?: "")
                visitorInfo.qq(args["visitor_qq"] ?: "")
                visitorInfo.companyName(args["visitor_companyName"] ?: "")
                visitorInfo.description(args["visitor_description"] ?: "")
                visitorInfo.email(args["visitor_email"] ?: "")
                // 用户扩展信息字段
                addExtKeyValue(visitorInfo, args)
                // 设置到消息
                msg.addContent(visitorInfo)
            }

            "TrackMsg" -> {
                //轨迹消息
                val visitorTrack = ContentFactory.createVisitorTrack(null)
                // Track fields mirror the order fields, except there is no subtitle.
                visitorTrack.title(args["track_title"] ?: "") //标题
                visitorTrack.price(args["track_price"] ?: "") //价格
                visitorTrack.desc(args["track_desc"] ?: "") //描述
                visitorTrack.imageUrl(args["track_imageUrl"] ?: "") //图片地址
                visitorTrack.itemUrl(args["track_itemUrl"] ?: "") //点击item后的跳转链接
                // 轨迹信息扩展字段
                addExtKeyValue(visitorTrack, args)
                // 设置内容区相关信息扩展字段
                msg.addContent(visitorTrack)
                // 设置消息类型到会话扩展字段
                msg.addMsgTypeDictionary(mapOf("createTicketEnable" to true)) //是否启用后续留言
            }
        }
        return msg
    }

    /**
     * The raw "visitor_ext" text is stored as one value under "userDefineColumn" without JSON
     * parsing. Nothing is written when it is absent or empty.
     */
    private fun addExtKeyValue(visitorInfo: VisitorInfo, args: Map<String, String>) {
        val userDefineColumn = args["visitor_ext"] ?: ""
        if (userDefineColumn.isNotEmpty()) {
            visitorInfo.content.put("userDefineColumn", userDefineColumn)
        }
    }

    private fun addExtKeyValue(visitorTrack: VisitorTrack, args: Map<String, String>) {
        val track_ext = args["track_ext"] ?: ""
        if (track_ext.isNotEmpty()) {
            try {
                // track_ext must be a JSON object, and each top-level key is copied into the track
                // content with its value, so {"sku":"A1","qty":2} adds "sku" and "qty". A key
                // already in the content is replaced by put.
                val jsonObj = JSONObject(track_ext)
                val keys = jsonObj.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    visitorTrack.content.put(key, jsonObj.get(key))
                }
            } catch (e: Exception) {
                // Malformed JSON is printed and ignored, leaving the content with only the fields
                // set before this call.
                e.printStackTrace()
            }
        }
    }

    /**
     * Same steps as the track overload, but it reads "order_ext" and writes into the order
     * content.
     */
    private fun addExtKeyValue(orderInfo: OrderInfo, args: Map<String, String>) {
        val order_ext = args["order_ext"] ?: ""
        if (order_ext.isNotEmpty()) {
            try {
                val jsonObj = JSONObject(order_ext)
                val keys = jsonObj.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    orderInfo.content.put(key, jsonObj.get(key))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
