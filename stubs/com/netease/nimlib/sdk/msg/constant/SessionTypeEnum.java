// Stand-in for NetEase NIM (not the real SDK): the kind of session a message goes to.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P
}
