// Stand-in for Easemob's customer-service SDK (not served): the body of a message.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
