// Stand-in for Easemob's customer-service SDK (not served).
package com.hyphenate.chat;

public class EMVideoMessageBody extends EMFileMessageBody {
    private final int duration;

    public EMVideoMessageBody(String localUrl, int duration) {
        super(localUrl);
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public long getVideoFileLength() {
        return getFileSize();
    }

    /**
     * Always null; the SDK gives the uploaded thumbnail's URL.
     */
    public String getThumbnailUrl() {
        return null;
    }

    public int getThumbnailWidth() {
        return 0;
    }

    public int getThumbnailHeight() {
        return 0;
    }
}
