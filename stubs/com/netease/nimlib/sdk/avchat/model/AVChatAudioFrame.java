// Stand-in for NetEase NIM (not the real SDK): a captured audio frame.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatAudioFrame {
}
