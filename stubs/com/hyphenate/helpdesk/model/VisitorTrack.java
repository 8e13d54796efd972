// Stand-in for Easemob's customer-service SDK (not served): an item the visitor looked at.
package com.hyphenate.helpdesk.model;

public class VisitorTrack extends ItemContent {
    VisitorTrack(String json) {
        super("track", json);
    }
}
