package com.netease.nim.uikit.business.group;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A group-buy (拼团) sale: the form the publisher fills in (bound two-way on the publish screen),
 * the server's copy (mall/tgs_*.php, read by Gson; keys as mall/tgs_add.php posts them), and the
 * chat card's payload (GroupAttachment, written by fastjson through the getters/setters).
 * Prices, count and limit are kept as the text typed.
 */
public class GroupSale implements Serializable {
    private long id;
    @SerializedName("mid")
    private Long goodId;
    @SerializedName("img")
    private String cover = "";
    @SerializedName("nme")
    private String title = "";
    @SerializedName("cnt")
    private String total = "";
    @SerializedName("feo")
    private String marketPrice = "";
    @SerializedName("fee")
    private String groupPrice = "";
    @SerializedName("lmt")
    private String limit = "";
    @SerializedName("cmt")
    private String intro = "";
    private String tip = "";
    private String tag;
    private String customTag;
    /** Sold count as text. */
    private String sold;
    /** Seconds to the start (state 1) or to the end (state 0). */
    private int left;
    /** 0 open, 1 not started, 2 ended, 3 sold out, 4 cancelled. */
    @SerializedName("ste")
    private int state;
    private int likes;
    /** 1: the current user wants it. */
    private int liked;
    /** The publisher. */
    @SerializedName("uid")
    private long userId;
    @SerializedName("head_url")
    private String avatar = "";
    private String name = "";
    /** Team ids the sale is published to. */
    private List<String> teams = new ArrayList<>();
    /** Uploaded intro picture urls. */
    private List<String> imgs = new ArrayList<>();
    /** Intro picture urls from the server, comma-separated. */
    @SerializedName("pic")
    private String serverImg;
    /** The goods' detail page. */
    private String html;
    @SerializedName("join")
    private JionMemberEntity joinMemberEntity;
    /** Local picks of the publisher, not sent as such. */
    private transient String localCoverPath;
    private transient List<String> localGroupInfoImgPath = new ArrayList<>();
    /** Publisher's chosen times (epoch ms); null until picked. */
    private transient Long startTime;
    private transient Long endTime;

    public GroupSale() {
    }

    /** A new sale for the publishing user. */
    public static GroupSale initial(String avatar, String name) {
        GroupSale sale = new GroupSale();
        sale.avatar = avatar;
        sale.name = name;
        sale.sold = "0";
        return sale;
    }

    /** The members who joined (empty when none are known); not part of the chat card. */
    @JSONField(serialize = false)
    public List<JoinMember> getJoinMembers() {
        return joinMemberEntity != null ? joinMemberEntity.getJoinMembers() : Collections.emptyList();
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public Long getGoodId() { return goodId; }
    public void setGoodId(Long goodId) { this.goodId = goodId; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getTotal() { return total; }
    public void setTotal(String total) { this.total = total; }
    public String getMarketPrice() { return marketPrice; }
    public void setMarketPrice(String marketPrice) { this.marketPrice = marketPrice; }
    public String getGroupPrice() { return groupPrice; }
    public void setGroupPrice(String groupPrice) { this.groupPrice = groupPrice; }
    public String getLimit() { return limit; }
    public void setLimit(String limit) { this.limit = limit; }
    public String getIntro() { return intro; }
    public void setIntro(String intro) { this.intro = intro; }
    public String getTip() { return tip; }
    public void setTip(String tip) { this.tip = tip; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public String getCustomTag() { return customTag; }
    public void setCustomTag(String customTag) { this.customTag = customTag; }
    public String getSold() { return sold; }
    public void setSold(String sold) { this.sold = sold; }
    public int getLeft() { return left; }
    public void setLeft(int left) { this.left = left; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public int getLikes() { return likes; }
    public void setLikes(int likes) { this.likes = likes; }
    public int getLiked() { return liked; }
    public void setLiked(int liked) { this.liked = liked; }
    public long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<String> getTeams() { return teams; }
    public void setTeams(List<String> teams) { this.teams = teams; }
    public List<String> getImgs() { return imgs; }
    public void setImgs(List<String> imgs) { this.imgs = imgs; }
    public String getServerImg() { return serverImg; }
    public void setServerImg(String serverImg) { this.serverImg = serverImg; }
    public String getHtml() { return html; }
    public void setHtml(String html) { this.html = html; }
    @JSONField(serialize = false)
    public JionMemberEntity getJoinMemberEntity() { return joinMemberEntity; }
    @JSONField(deserialize = false)
    public void setJoinMemberEntity(JionMemberEntity joinMemberEntity) { this.joinMemberEntity = joinMemberEntity; }
    public String getLocalCoverPath() { return localCoverPath; }
    public void setLocalCoverPath(String localCoverPath) { this.localCoverPath = localCoverPath; }
    public List<String> getLocalGroupInfoImgPath() { return localGroupInfoImgPath; }
    public void setLocalGroupInfoImgPath(List<String> localGroupInfoImgPath) { this.localGroupInfoImgPath = localGroupInfoImgPath; }
    public Long getStartTime() { return startTime; }
    public void setStartTime(Long startTime) { this.startTime = startTime; }
    public Long getEndTime() { return endTime; }
    public void setEndTime(Long endTime) { this.endTime = endTime; }
}
