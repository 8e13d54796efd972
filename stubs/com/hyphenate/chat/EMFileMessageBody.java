// Stand-in for Easemob's customer-service SDK (not served): a file that the server stores when the
// message is sent.
package com.hyphenate.chat;

import java.io.File;

public class EMFileMessageBody extends EMMessageBody {
    private final String localUrl;
    private String remoteUrl;
    private String fileName;
    private long fileSize;

    public EMFileMessageBody(String localUrl) {
        this.localUrl = localUrl;
        this.fileName = localUrl == null ? null : new File(localUrl).getName();
    }

    /** Called by the server once it holds the file. */
    void uploaded(File file, String remoteUrl) {
        this.remoteUrl = remoteUrl;
        this.fileName = file.getName();
        this.fileSize = file.length();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String displayName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }
}
