// Stand-in for the NetEase NIM SDK (not served): in-memory IM cloud, see com.netease.nimlib.cloud.NimCloud.
package com.netease.nimlib.sdk.msg.attachment;

/**
 * Duration is left out of the inherited toJson, unlike the SDK's video attachment, which sends it.
 */
public class VideoAttachment extends FileAttachment {
    private long duration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** No separate thumbnail is made: the video itself (Glide takes a frame of it). */
    public String getThumbUrl() {
        return getUrl();
    }
}
