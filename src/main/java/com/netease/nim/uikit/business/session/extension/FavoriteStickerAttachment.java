/*
 * Sticker attachment that also carries a favorite flag. It packs under the Sticker code (3), which
 * CustomAttachParser maps to StickerAttachment, so incoming JSON of this shape is parsed into that
 * class, not this one.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 自定义表情
 */
public class FavoriteStickerAttachment extends CustomAttachment {

    public int type = CustomAttachmentType.Sticker;

    private final String KEY_CATALOG = "catalog";
    private final String KEY_CHARTLET = "chartlet";
    private final String KEY_FAVORITE = "favorite";

    private String catalog;
    private String chartlet;
    private boolean favorite = true;
    public String url;

    public FavoriteStickerAttachment() {
        super(CustomAttachmentType.Sticker);
    }

    public FavoriteStickerAttachment(String catalog, String chartlet) {
        super(CustomAttachmentType.Sticker);
        this.catalog = catalog;
        this.chartlet = chartlet;
        this.url = chartlet;
    }

    @Override
    protected void parseData(JSONObject data) {
        this.catalog = data.getString(KEY_CATALOG);
        this.chartlet = data.getString(KEY_CHARTLET);
        // getBoolean returns a boxed value, so an absent favorite key unboxes null into the
        // primitive and throws.
        this.favorite = data.getBoolean(KEY_FAVORITE);
        this.url = data.getString(KEY_CHARTLET);
    }

    /**
     * Parses the base class's JSON as the root, then writes type and data into it, replacing those
     * entries and keeping the rest.
     */
    @Override
    public String toJson(boolean send) {
        JSONObject rootObj = JSON.parseObject(super.toJson(send));
        return CustomAttachParser.packData(this.type, packData(), rootObj);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_CATALOG, catalog);
        data.put(KEY_CHARTLET, chartlet);
        data.put(KEY_FAVORITE, favorite);
        // Filled from chartlet, not from the public url field, so assigning url alone leaves the
        // packed output unchanged.
        data.put("url", chartlet);

        return data;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getChartlet() {
        return chartlet;
    }
}
