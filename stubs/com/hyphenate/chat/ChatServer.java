// Stand-in for Easemob's customer-service server, run in process: not part of the SDK. It keeps the
// accounts, tokens, skill-group menus and conversations. Its public methods are the server's other
// end (the app's backend and the agent console), used only by the start's calls file and by tests.
package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.Callback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class ChatServer {
    public static final int INVALID_INPUT = 400;
    public static final int AUTHENTICATION_FAILED = 401;
    public static final int NOT_LOGGED_IN = 403;
    public static final int FILE_NOT_FOUND = 404;
    public static final int USER_EXISTS = 409;
    static final String FILE_URL = "https://chat-server.invalid/files/";

    static final Map<String, String> accounts = new HashMap<>();
    static final Map<String, String> tokens = new HashMap<>();
    static final Map<String, String> menus = new HashMap<>();
    private static final Map<String, Map<String, Conversation>> conversations = new HashMap<>();

    private ChatServer() {
    }

    static Map<String, Conversation> conversations(String user) {
        return conversations.computeIfAbsent(String.valueOf(user), key -> new HashMap<>());
    }

    static Conversation conversation(String user, String peer) {
        return conversations(user).computeIfAbsent(peer, key -> new Conversation());
    }

    /** Takes a message that the logged-in visitor sends. */
    static void receive(Message message, Callback callback) {
        ChatClient client = ChatClient.getInstance();
        message.msgId = UUID.randomUUID().toString();
        message.from = client.currentUser;
        message.time = System.currentTimeMillis();
        message.status = Message.Status.INPROGRESS;
        if (client.currentUser == null) {
            fail(message, callback, NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (message.to == null || message.to.isEmpty()) {
            fail(message, callback, INVALID_INPUT, "no recipient");
            return;
        }
        if (message.body() instanceof EMFileMessageBody) {
            EMFileMessageBody body = (EMFileMessageBody) message.body();
            File file = new File(String.valueOf(body.getLocalUrl()));
            if (!file.isFile()) {
                fail(message, callback, FILE_NOT_FOUND, "file not found: " + body.getLocalUrl());
                return;
            }
            body.uploaded(file, FILE_URL + message.msgId + "/" + file.getName());
        }
        message.status = Message.Status.SUCCESS;
        conversation(message.from, message.to).messages.add(message);
        client.chatManager().listeners.forEach(listener -> {
            listener.onMessageStatusUpdate();
            listener.onMessageSent();
        });
        callback.onSuccess();
    }

    private static void fail(Message message, Callback callback, int code, String error) {
        message.status = Message.Status.FAIL;
        ChatClient.getInstance().chatManager().listeners.forEach(ChatManager.MessageListener::onMessageStatusUpdate);
        callback.onError(code, error);
    }

    /** Delivers a message from an agent to a visitor; the listeners hear of it while they are online. */
    static String deliver(String agent, String visitor, Message message) {
        message.msgId = UUID.randomUUID().toString();
        message.from = agent;
        message.to = visitor;
        message.time = System.currentTimeMillis();
        message.direct = Message.Direct.RECEIVE;
        message.status = Message.Status.SUCCESS;
        message.unread = true;
        boolean cmd = message.getType() == Message.Type.CMD;
        if (!cmd) {
            conversation(visitor, agent).messages.add(message);
        }
        ChatClient client = ChatClient.getInstance();
        if (visitor.equals(client.currentUser)) {
            client.chatManager().listeners.forEach(listener -> {
                if (cmd) {
                    listener.onCmdMessage(Collections.singletonList(message));
                } else {
                    listener.onMessage(Collections.singletonList(message));
                }
            });
        }
        return message.msgId;
    }

    public static String issueToken(String user) {
        String token = UUID.randomUUID().toString();
        tokens.put(user, token);
        return token;
    }

    public static void setSkillGroupMenu(String tenantId, String menu) {
        menus.put(tenantId, menu);
    }

    public static String sendText(String agent, String visitor, String text) {
        return deliver(agent, visitor, Message.createTxtSendMessage(text, visitor));
    }

    public static String sendCmd(String agent, String visitor, String action) {
        Message message = Message.createSendMessage(Message.Type.CMD);
        message.setBody(new EMCmdMessageBody(action));
        return deliver(agent, visitor, message);
    }

    /**
     * Invites the visitor to rate the session. The JSON gives degreeList (each with id, name, score,
     * level and its appraiseTag list), resolutionParams and evaluateWay; the server adds the ids.
     */
    public static String inviteEvaluation(String agent, String visitor, String evaluation) throws JSONException {
        JSONObject invite = new JSONObject(evaluation);
        invite.put("inviteId", UUID.randomUUID().toString());
        invite.put("sessionId", UUID.randomUUID().toString());
        invite.put("isResolutionEnable", invite.optJSONArray("resolutionParams") != null);
        Message message = Message.createTxtSendMessage("", visitor);
        message.ext().put("inviteEvaluation", invite);
        return deliver(agent, visitor, message);
    }

    /** Drops the visitor's connection: the session ends and the listeners hear the code. */
    public static void dropConnection(String visitor, int code) {
        ChatClient client = ChatClient.getInstance();
        if (visitor.equals(client.currentUser)) {
            client.currentUser = null;
            client.connectionListeners.forEach(listener -> listener.onDisconnected(code));
        }
    }

    /** Forgets every account, token, menu, conversation and session. */
    public static void reset() {
        accounts.clear();
        tokens.clear();
        menus.clear();
        conversations.clear();
        ChatClient.getInstance().currentUser = null;
    }

    /** JSONObject.put, with its checked exception made unchecked. */
    public static JSONObject put(JSONObject json, String key, Object value) {
        try {
            return json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
