// Stand-in for Easemob's customer-service SDK (not served): the result of an operation.
package com.hyphenate.helpdesk.callback;

public interface Callback {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
