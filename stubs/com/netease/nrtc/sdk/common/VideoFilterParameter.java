// Stand-in for NetEase NRTC (not the real SDK), the media engine under NIM: how a frame filter
// should treat a frame.
package com.netease.nrtc.sdk.common;

public class VideoFilterParameter {
}
