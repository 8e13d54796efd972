// Stand-in for Easemob's customer-service SDK (not served): a content that Message.addContent puts
// into the message's ext, under "msgtype" and its type.
package com.hyphenate.helpdesk.model;

import com.hyphenate.chat.ChatServer;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Content {
    public final String type;
    private final JSONObject content;

    Content(String type, String json) {
        this.type = type;
        try {
            this.content = json == null ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public JSONObject getContent() {
        return content;
    }

    void set(String key, String value) {
        ChatServer.put(content, key, value);
    }
}
