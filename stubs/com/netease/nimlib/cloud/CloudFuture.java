// Stand-in for the NetEase NIM SDK (not served): in-memory IM cloud, see com.netease.nimlib.cloud.NimCloud.
package com.netease.nimlib.cloud;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

/** The call has already run when the future is made; each callback set gets the outcome on the main thread. */
public final class CloudFuture<T> implements AbortableFuture<T> {
    private final T result;
    private final int code;

    private CloudFuture(T result, int code) {
        this.result = result;
        this.code = code;
    }

    static <T> CloudFuture<T> ok(T result) {
        return new CloudFuture<>(result, 200);
    }

    static <T> CloudFuture<T> fail(int code) {
        return new CloudFuture<>(null, code);
    }

    @Override
    public void setCallback(RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        NimCloud.post(() -> {
            if (code == 200) {
                callback.onSuccess(result);
            } else {
                callback.onFailed(code);
            }
        });
    }

    @Override
    public boolean abort() {
        return false;
    }
}
