// Stand-in for Easemob's customer-service SDK (not served): reads what a message's ext carries and
// answers evaluation invitations.
package com.hyphenate.helpdesk.model;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatServer;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.callback.Callback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class MessageHelper {
    public enum ExtMsgType {
        GeneralMsg, EvaluationMsg, OrderMsg, TrackMsg, FormMsg, RobotMenuMsg, RobotCommentInviteMsg,
        TransferGuideMenuMsg, ArticlesMsg, ToCustomServiceMsg, BigExpressionMsg, CustomEmojiMsg, RichText
    }

    /**
     * Only evaluation invitations, orders and tracks are told apart here. Every other kind, robot
     * menus and articles included, comes back as GeneralMsg, whereas the SDK tells them apart.
     */
    public static ExtMsgType getMessageExtType(Message message) {
        Object msgType = message.ext().get("msgtype");
        if (getEvalRequest(message) != null) {
            return ExtMsgType.EvaluationMsg;
        } else if (msgType instanceof JSONObject && ((JSONObject) msgType).has("order")) {
            return ExtMsgType.OrderMsg;
        } else if (msgType instanceof JSONObject && ((JSONObject) msgType).has("track")) {
            return ExtMsgType.TrackMsg;
        }
        return ExtMsgType.GeneralMsg;
    }

    public static EvaluationInfo getEvalRequest(Message message) {
        Object invite = message.ext().get("inviteEvaluation");
        return invite instanceof JSONObject ? new EvaluationInfo((JSONObject) invite) : null;
    }

    /** Sends the visitor's rating to the agent who asked for it, in that conversation. */
    public static void sendEvalMessage(Message message, String evaluateWay, String detail,
            EvaluationInfo.Degree degree, List<EvaluationInfo.TagInfo> selectedTags,
            List<EvaluationInfo.ResolutionParam> resolutionParams, Callback callback) {
        EvaluationInfo info = getEvalRequest(message);
        if (info == null) {
            callback.onError(ChatServer.INVALID_INPUT, "not an evaluation invitation");
            return;
        }
        JSONArray tags = new JSONArray();
        selectedTags.forEach(tag -> tags.put(tag.json));
        JSONArray params = new JSONArray();
        resolutionParams.forEach(param -> params.put(param.json));
        JSONObject evaluation = new JSONObject();
        ChatServer.put(evaluation, "inviteId", info.getInviteId());
        ChatServer.put(evaluation, "sessionId", info.getSessionId());
        ChatServer.put(evaluation, "evaluateWay", evaluateWay);
        ChatServer.put(evaluation, "detail", detail);
        ChatServer.put(evaluation, "degree", degree.json);
        ChatServer.put(evaluation, "appraiseTags", tags);
        ChatServer.put(evaluation, "resolutionParams", params);
        Message answer = Message.createTxtSendMessage(detail, message.from());
        answer.ext().put("evaluation", evaluation);
        ChatClient.getInstance().chatManager().sendMessage(answer, callback);
    }

    public static void sendEvalMessage(Message message, String detail, EvaluationInfo.Degree degree,
            List<EvaluationInfo.TagInfo> selectedTags, Callback callback) {
        EvaluationInfo info = getEvalRequest(message);
        String evaluateWay = info == null ? "" : info.getEvaluateWay();
        sendEvalMessage(message, evaluateWay, detail, degree, selectedTags, java.util.Collections.emptyList(), callback);
    }
}
