// Stand-in for the NetEase NIM SDK (not served): in-memory IM cloud, see com.netease.nimlib.cloud.NimCloud.
package com.netease.nimlib.sdk.msg.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * path is the local copy (null until downloaded on the receiving side); url is where the cloud
 * keeps the uploaded file.
 */
public class FileAttachment implements MsgAttachment {
    private String path;
    private String url;
    private String displayName;
    private String extension;
    private long size;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** The local file's name, or the display name before download. */
    public String getFileName() {
        return path != null ? new java.io.File(path).getName() : displayName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * The send flag is ignored and path is never written, so a copy rebuilt from this text always
     * has a null path; the SDK's file attachment also writes the path when send is false.
     */
    @Override
    public String toJson(boolean send) {
        JSONObject o = new JSONObject();
        o.put("url", url);
        o.put("name", displayName);
        o.put("ext", extension);
        o.put("size", size);
        return o.toJSONString();
    }
}
