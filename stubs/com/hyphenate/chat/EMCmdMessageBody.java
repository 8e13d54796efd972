// Stand-in for Easemob's customer-service SDK (not served): a command, not shown to the user.
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    public boolean isDeliverOnlineOnly() {
        return false;
    }
}
