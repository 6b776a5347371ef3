/*
 * Carries a topic's id, name and content as a custom attachment of type 7, and converts them to
 * and from a JSON object through parseData and packData using the keys content, id and title.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

public class TopicAttachment extends CustomAttachment {

    private static final String KEY_CONTENT = "content";
    private static final String KEY_ID = "id";
    /**
     * The topic name is read and written under "title", so parseData and packData must keep using
     * this same key or a packed attachment will not parse back.
     */
    private static final String KEY_TITLE = "title";

    private String topicId;
    private String topicName;
    private String topicContent;

    public TopicAttachment() {
        super(7);
    }

    @Override
    protected void parseData(JSONObject data) {
        // A missing key leaves the matching field null, since fastjson's getString returns null
        // for an absent entry.
        this.topicContent = data.getString(KEY_CONTENT);
        this.topicId = data.getString(KEY_ID);
        this.topicName = data.getString(KEY_TITLE);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_CONTENT, topicContent);
        data.put(KEY_ID, topicId);
        data.put(KEY_TITLE, topicName);
        return data;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }
}
