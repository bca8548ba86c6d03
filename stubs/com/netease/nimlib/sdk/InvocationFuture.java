// Stand-in for NetEase NIM (not the real SDK): the answer to a request, known as soon as the
// in-memory server has handled it; setCallback hands it to the callback at once.
package com.netease.nimlib.sdk;

public class InvocationFuture<T> {

    private final int code;
    private final T result;

    public InvocationFuture(int code, T result) {
        this.code = code;
        this.result = result;
    }

    public void setCallback(RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        if (code == NimServer.OK) {
            callback.onSuccess(result);
        } else {
            callback.onFailed(code);
        }
    }
}
