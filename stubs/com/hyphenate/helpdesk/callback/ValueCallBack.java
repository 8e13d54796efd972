// Stand-in for Easemob's customer-service SDK (not served): the result of an operation with a value.
package com.hyphenate.helpdesk.callback;

public interface ValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
