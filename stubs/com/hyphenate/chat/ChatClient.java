// Stand-in for Easemob's customer-service SDK (not served): the visitor's session with ChatServer.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.helpdesk.callback.Callback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatClient {
    private static final ChatClient instance = new ChatClient();
    private final ChatManager chatManager = new ChatManager();
    final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private Options options;
    String currentUser;

    public static ChatClient getInstance() {
        return instance;
    }

    public static class Options {
        public String appkey;
        public String tenantId;
        public String configId;
    }

    public interface ConnectionListener {
        void onConnected();

        void onDisconnected(int errorcode);
    }

    public boolean init(Context context, Options options) {
        if (options.appkey == null || options.appkey.isEmpty()) {
            return false;
        }
        this.options = options;
        return true;
    }

    public void register(String username, String password, Callback callback) {
        if (username.isEmpty() || password.isEmpty()) {
            callback.onError(ChatServer.INVALID_INPUT, "username and password are required");
        } else if (ChatServer.accounts.putIfAbsent(username, password) != null) {
            callback.onError(ChatServer.USER_EXISTS, "user already exists: " + username);
        } else {
            callback.onSuccess();
        }
    }

    public void login(String username, String password, Callback callback) {
        connect(username, password.equals(ChatServer.accounts.get(username)), callback);
    }

    public void loginWithToken(String username, String token, Callback callback) {
        connect(username, token.equals(ChatServer.tokens.get(username)), callback);
    }

    private void connect(String username, boolean allowed, Callback callback) {
        if (!allowed) {
            callback.onError(ChatServer.AUTHENTICATION_FAILED, "authentication failed: " + username);
            return;
        }
        currentUser = username;
        connectionListeners.forEach(ConnectionListener::onConnected);
        callback.onSuccess();
    }

    /**
     * This stub ignores unbindToken and only clears the user; in the SDK, true also unbinds the
     * device's push token from the server.
     */
    public void logout(boolean unbindToken, Callback callback) {
        currentUser = null;
        callback.onSuccess();
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public ChatManager chatManager() {
        return chatManager;
    }

    public String tenantId() {
        return options == null ? null : options.tenantId;
    }

    public String currentUserName() {
        return currentUser;
    }

    public void addConnectionListener(ConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
    }
}
