// Stand-in for Easemob's customer-service SDK (not served): the messages with one peer, oldest first.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    final List<Message> messages = new ArrayList<>();

    public List<Message> getAllMessages() {
        return new ArrayList<>(messages);
    }

    /** The pageSize messages before startMsgId, or the latest ones when it is empty. */
    public List<Message> loadMessages(String startMsgId, int pageSize) {
        int end = messages.size();
        if (startMsgId != null && !startMsgId.isEmpty()) {
            end = messages.indexOf(getMessage(startMsgId));
        }
        return end < 0 ? new ArrayList<>() : new ArrayList<>(messages.subList(Math.max(0, end - pageSize), end));
    }

    public int unreadMessagesCount() {
        return (int) messages.stream().filter(message -> message.unread).count();
    }

    public void markMessageAsRead(String msgId) {
        Message message = getMessage(msgId);
        if (message != null) {
            message.unread = false;
        }
    }

    public void markAllMessagesAsRead() {
        messages.forEach(message -> message.unread = false);
    }

    public Message getMessage(String msgId) {
        return messages.stream().filter(message -> message.msgId.equals(msgId)).findFirst().orElse(null);
    }
}
