// Stand-in for Easemob's customer-service SDK (not served): sends messages and holds the
// conversations of the logged-in visitor.
package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.Callback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatManager {
    final List<MessageListener> listeners = new CopyOnWriteArrayList<>();

    public interface MessageListener {
        void onMessage(List<Message> msgs);

        void onCmdMessage(List<Message> msgs);

        void onMessageStatusUpdate();

        void onMessageSent();
    }

    public void addMessageListener(MessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(MessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Here the callback runs before this returns; the SDK sends over the network and calls back
     * later.
     */
    public void sendMessage(Message message, Callback callback) {
        ChatServer.receive(message, callback);
    }

    public Conversation getConversation(String username) {
        return ChatServer.conversation(ChatClient.getInstance().currentUserName(), username);
    }

    public void markAllConversationsAsRead() {
        ChatServer.conversations(ChatClient.getInstance().currentUserName()).values()
                .forEach(Conversation::markAllMessagesAsRead);
    }
}
