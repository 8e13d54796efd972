// Stand-in for Easemob's customer-service SDK (not served).
package com.hyphenate.chat;

public class EMVoiceMessageBody extends EMFileMessageBody {
    private final int length;

    public EMVoiceMessageBody(String localUrl, int length) {
        super(localUrl);
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
