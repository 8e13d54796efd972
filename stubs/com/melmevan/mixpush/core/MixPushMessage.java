// Stand-in for MixPush (the phone makers' push services, not to be had here): a push message.
package com.melmevan.mixpush.core;

import java.util.Map;

public class MixPushMessage {
    private final String title;
    private final String content;
    private final Map<String, String> extras;

    public MixPushMessage(String title, String content, Map<String, String> extras) {
        this.title = title;
        this.content = content;
        this.extras = extras;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return "MixPushMessage{title=" + title + ", content=" + content + ", extras=" + extras + "}";
    }
}
