// Stand-in for Easemob's customer-service SDK (not served): the visitor's card.
package com.hyphenate.helpdesk.model;

public class VisitorInfo extends Content {
    VisitorInfo(String json) {
        super("visitor", json);
    }

    public void nickName(String value) {
        set("nickName", value);
    }

    public void name(String value) {
        set("name", value);
    }

    public void qq(String value) {
        set("qq", value);
    }

    public void companyName(String value) {
        set("companyName", value);
    }

    public void description(String value) {
        set("description", value);
    }

    public void email(String value) {
        set("email", value);
    }
}
