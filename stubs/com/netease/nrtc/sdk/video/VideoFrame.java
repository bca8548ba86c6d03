// Stand-in for NetEase NRTC (not the real SDK), the media engine under NIM: a video frame handed
// to a frame filter.
package com.netease.nrtc.sdk.video;

public class VideoFrame {
}
