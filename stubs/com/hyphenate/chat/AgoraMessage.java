// Stand-in for Easemob's customer-service SDK (not served): asks ChatServer for the tenant's menu.
package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.ValueCallBack;

public class AgoraMessage {
    public static void getSkillGroupMenuWithVisitorUserName(String tenantId, String userName, ValueCallBack<String> callback) {
        if (userName == null || !userName.equals(ChatClient.getInstance().currentUserName())) {
            callback.onError(ChatServer.NOT_LOGGED_IN, "not logged in");
        } else {
            callback.onSuccess(ChatServer.menus.get(tenantId));
        }
    }
}
