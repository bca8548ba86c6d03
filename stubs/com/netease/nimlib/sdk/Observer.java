// Stand-in for NetEase NIM (not the real SDK): a listener of one kind of server push.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
