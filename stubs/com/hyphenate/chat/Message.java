// Stand-in for Easemob's customer-service SDK (not served): a chat message. Contents and message
// type entries travel in ext under "msgtype".
package com.hyphenate.chat;

import com.hyphenate.helpdesk.model.Content;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class Message {
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    private final Type type;
    private final Map<String, Object> ext = new LinkedHashMap<>();
    private EMMessageBody body;
    Direct direct = Direct.SEND;
    Status status = Status.CREATE;
    /**
     * The SDK gives each new message an id and the current time when it is created. Here msgId
     * stays null and time stays 0 until code in this package sets them.
     */
    String msgId;
    String from;
    String to;
    long time;
    boolean unread;

    Message(Type type) {
        this.type = type;
    }

    public static Message createSendMessage(Type type) {
        return new Message(type);
    }

    private static Message create(Type type, EMMessageBody body, String to) {
        Message message = new Message(type);
        message.body = body;
        message.to = to;
        return message;
    }

    public static Message createTxtSendMessage(String content, String to) {
        return create(Type.TXT, new EMTextMessageBody(content), to);
    }

    public static Message createImageSendMessage(String filePath, boolean sendOriginalImage, String to) {
        return create(Type.IMAGE, new EMImageMessageBody(filePath, sendOriginalImage), to);
    }

    public static Message createVoiceSendMessage(String filePath, int length, String to) {
        return create(Type.VOICE, new EMVoiceMessageBody(filePath, length), to);
    }

    /**
     * thumbPath is ignored here, so the body keeps no thumbnail, while the SDK keeps that path as
     * the video's local thumbnail.
     */
    public static Message createVideoSendMessage(String filePath, String thumbPath, int length, String to) {
        return create(Type.VIDEO, new EMVideoMessageBody(filePath, length), to);
    }

    public static Message createFileSendMessage(String filePath, String to) {
        return create(Type.FILE, new EMFileMessageBody(filePath), to);
    }

    public static Message createLocationSendMessage(double latitude, double longitude, String address, String to) {
        return create(Type.LOCATION, new EMLocationMessageBody(address, latitude, longitude), to);
    }

    public void setBody(EMMessageBody body) {
        this.body = body;
    }

    public void setTo(String to) {
        this.to = to;
    }

    private JSONObject msgType() {
        return (JSONObject) ext.computeIfAbsent("msgtype", key -> new JSONObject());
    }

    public void addContent(Content content) {
        ChatServer.put(msgType(), content.type, content.getContent());
    }

    public void addMsgTypeDictionary(Map<String, Object> entries) {
        entries.forEach((key, value) -> ChatServer.put(msgType(), key, value));
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    public String from() {
        return from;
    }

    public String to() {
        return to;
    }

    public String messageId() {
        return msgId;
    }

    public EMMessageBody body() {
        return body;
    }

    public long messageTime() {
        return time;
    }

    public Map<String, Object> ext() {
        return ext;
    }
}
