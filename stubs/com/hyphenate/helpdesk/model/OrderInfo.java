// Stand-in for Easemob's customer-service SDK (not served): an order shown to the agent.
package com.hyphenate.helpdesk.model;

public class OrderInfo extends ItemContent {
    OrderInfo(String json) {
        super("order", json);
    }

    public void orderTitle(String value) {
        set("orderTitle", value);
    }
}
