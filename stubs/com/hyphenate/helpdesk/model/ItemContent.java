// Stand-in for Easemob's customer-service SDK (not served): the fields that an order and a visitor
// track share.
package com.hyphenate.helpdesk.model;

public abstract class ItemContent extends Content {
    ItemContent(String type, String json) {
        super(type, json);
    }

    public void title(String value) {
        set("title", value);
    }

    public void price(String value) {
        set("price", value);
    }

    public void desc(String value) {
        set("desc", value);
    }

    public void imageUrl(String value) {
        set("imageUrl", value);
    }

    public void itemUrl(String value) {
        set("itemUrl", value);
    }
}
