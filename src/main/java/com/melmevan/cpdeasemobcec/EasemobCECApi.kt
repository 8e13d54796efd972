/*
 * Thinly wraps the helpdesk MessageHelper for satisfaction evaluations. The lookup functions read
 * the evaluation request carried by a message, and each sendEvalMessage overload forwards its
 * arguments unchanged to the matching MessageHelper overload.
 */
package com.melmevan.cpdeasemobcec

import com.hyphenate.chat.Message
import com.hyphenate.helpdesk.callback.Callback
import com.hyphenate.helpdesk.model.EvaluationInfo
import com.hyphenate.helpdesk.model.MessageHelper

object EasemobCECApi {
    // 判断消息是不是评价消息
    fun isEvalRequest(message: Message): Boolean {
        // True exactly when getEvalRequest would return non-null, since both use the same lookup.
        return MessageHelper.getEvalRequest(message) != null
    }

    // 获取评价消息信息
    fun getEvalRequest(message: Message): EvaluationInfo? {
        return MessageHelper.getEvalRequest(message)
    }

    // 发送评价消息
    fun sendEvalMessage(
        message: Message,
        evaluateWay: String,
        detail: String,
        degree: EvaluationInfo.Degree,
        selectedTags: List<EvaluationInfo.TagInfo>,
        resolutionParams: List<EvaluationInfo.ResolutionParam>,
        callback: Callback
    ) {
        // This overload additionally forwards evaluateWay and resolutionParams; CpdPluginApi calls
        // only the shorter overload.
        MessageHelper.sendEvalMessage(
            message,
            evaluateWay,
            detail,
            degree,
            selectedTags,
            resolutionParams,
            callback
        )
    }

    // 发送评价消息
    fun sendEvalMessage(
        message: Message,
        detail: String,
        degree: EvaluationInfo.Degree,
        selectedTags: List<EvaluationInfo.TagInfo>,
        callback: Callback
    ) {
        MessageHelper.sendEvalMessage(
            message,
            detail,
            degree,
            selectedTags,
            callback
        )
    }
}
