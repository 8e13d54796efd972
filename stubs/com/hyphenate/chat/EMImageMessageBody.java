// Stand-in for Easemob's customer-service SDK (not served).
package com.hyphenate.chat;

import android.graphics.BitmapFactory;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {
    private final boolean sendOriginalImage;
    private int width;
    private int height;

    public EMImageMessageBody(String localUrl, boolean sendOriginalImage) {
        super(localUrl);
        this.sendOriginalImage = sendOriginalImage;
    }

    @Override
    void uploaded(File file, String remoteUrl) {
        super.uploaded(file, remoteUrl);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        width = bounds.outWidth;
        height = bounds.outHeight;
    }

    public boolean isSendOriginalImage() {
        return sendOriginalImage;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Always null here, though the SDK gives the thumbnail's URL and local path.
     */
    public String getThumbnailUrl() {
        return null;
    }

    public String thumbnailLocalPath() {
        return null;
    }
}
