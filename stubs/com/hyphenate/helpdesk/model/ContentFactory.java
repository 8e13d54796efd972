// Stand-in for Easemob's customer-service SDK (not served): makes contents, from JSON or empty.
package com.hyphenate.helpdesk.model;

public class ContentFactory {
    public static OrderInfo createOrderInfo(String json) {
        return new OrderInfo(json);
    }

    public static VisitorInfo createVisitorInfo(String json) {
        return new VisitorInfo(json);
    }

    public static VisitorTrack createVisitorTrack(String json) {
        return new VisitorTrack(json);
    }

    public static QueueIdentityInfo createQueueIdentityInfo(String json) {
        return new QueueIdentityInfo(json);
    }
}
