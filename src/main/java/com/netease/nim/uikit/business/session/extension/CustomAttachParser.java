/*
 * Turns the JSON text of a custom message attachment into a typed attachment object, and builds
 * that text for sending. parse reads the integer under type, picks the matching class for that
 * code, and hands it the nested data object. The static packData methods write the same shape in
 * reverse: a type key plus an optional data key.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义消息附件解析器。交由sdk调用
 */
public class CustomAttachParser implements MsgAttachmentParser {

	private static final String KEY_TYPE = "type";
	private static final String KEY_DATA = "data";

	/**
	 * All exceptions are swallowed. A failure before a class is chosen, such as text that is not
	 * JSON or a missing type key, returns null, while a failure inside fromJson returns the
	 * attachment already created.
	 */
	@Override
	public MsgAttachment parse(String json) {
		CustomAttachment attachment = null;
		try {
			JSONObject object = JSON.parseObject(json);
			int type = object.getInteger(KEY_TYPE);
			JSONObject data = object.getJSONObject(KEY_DATA);
			switch (type) {
			// SnapChat is built directly from data and returned without going through fromJson.
			case CustomAttachmentType.SnapChat:
				return new SnapChatAttachment(data);
			case CustomAttachmentType.Sticker:
				attachment = new StickerAttachment();
				break;
			case CustomAttachmentType.Guess:
				attachment = new GuessAttachment();
				break;
			// RTS leaves attachment null, so type 4 yields null.
			case CustomAttachmentType.RTS:
				break;
			case CustomAttachmentType.RedPacket:
				attachment = new RedPacketAttachment();
				break;
			case CustomAttachmentType.OpenedRedPacket:
				attachment = new RedPacketOpenedAttachment();
				break;
			case CustomAttachmentType.Topic:
				attachment = new TopicAttachment();
				break;
			case CustomAttachmentType.Homework:
				attachment = new HomeworkAttachment();
				break;
			case CustomAttachmentType.History:
				attachment = new HistoryAttachment();
				break;
			case CustomAttachmentType.InviteTeam:
				attachment = new InviteTeamAttachment();
				break;
			case CustomAttachmentType.Transfer:
				attachment = new TransferAttachment();
				break;
			case CustomAttachmentType.ConfirmTransfer:
				attachment = new TransferConfirmAttachment();
				break;
			case CustomAttachmentType.Group:
				attachment = new GroupAttachment();
				break;
			case CustomAttachmentType.GroupShopping:
				attachment = new GroupShoppingAttachment();
				break;
			case CustomAttachmentType.Coupons:
				attachment = new CouponsAttachment();
				break;
			case CustomAttachmentType.Good:
				attachment = new GoodAttachment();
				break;
			// Unknown type codes fall back to DefaultCustomAttachment rather than null.
			default:
				attachment = new DefaultCustomAttachment();
				break;
			}

			if (attachment != null) {
				attachment.fromJson(data);
			}
		} catch (Exception e) {

		}

		return attachment;
	}

	/**
	 * Produces {"type":type,"data":{...}}; a null data omits the data key, so packData(14, null)
	 * gives {"type":14}.
	 */
	public static String packData(int type, JSONObject data) {
		JSONObject object = new JSONObject();
		object.put(KEY_TYPE, type);
		if (data != null) {
			object.put(KEY_DATA, data);
		}

		return object.toJSONString();
	}

	/**
	 * Writes into the caller's object in place, keeping its other keys and replacing any existing
	 * type and data entries.
	 */
	public static String packData(int type, JSONObject data, JSONObject object) {
		object.put(KEY_TYPE, type);
		if (data != null) {
			object.put(KEY_DATA, data);
		}

		return object.toJSONString();
	}
}
