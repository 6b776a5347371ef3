// Stand-in for the NetEase NIM UI kit's SimpleCallback.
package com.netease.nim.uikit.api.model;

/** One result: success flag, the value (or a message) and the SDK code. */
public interface SimpleCallback<T> {
    void onResult(boolean success, T result, int code);
}
