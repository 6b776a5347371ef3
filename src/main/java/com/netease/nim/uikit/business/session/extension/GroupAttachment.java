/*
 * Wraps a GroupSale as a Group attachment (code 12), converting it both ways through fastjson.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.group.GroupSale;

public class GroupAttachment extends CustomAttachment {

	private GroupSale groupSale;

	public GroupAttachment() {
		super(CustomAttachmentType.Group);
	}

	@Override
	protected void parseData(JSONObject data) {
		//直接兼容成给群商品的结构
		try {
			// Round-trips through text so fastjson binds by GroupSale's property names; on failure
			// the trace is printed and groupSale keeps its previous value.
			groupSale = JSON.parseObject(data.toJSONString(), GroupSale.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected JSONObject packData() {
		JSONObject data = new JSONObject();
		// With no GroupSale set, the packed data is an empty object.
		if (groupSale != null) {
			String string = JSON.toJSONString(groupSale);
			data = JSON.parseObject(string);
		}
		return data;
	}

	public GroupSale getGroupSale() {
		return groupSale;
	}

	public void setGroupSale(GroupSale groupSale) {
		this.groupSale = groupSale;
	}
}
