// Stand-in for Easemob's customer-service SDK (not served): routes the session to a queue.
package com.hyphenate.helpdesk.model;

public class QueueIdentityInfo extends Content {
    QueueIdentityInfo(String json) {
        super("queue", json);
    }

    public void queueName(String value) {
        set("queueName", value);
    }
}
