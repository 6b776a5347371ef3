/*
 * Integer codes stored under the type key of custom attachments. CustomAttachParser switches on
 * them, so each code must be unique and match a parser case.
 */
package com.netease.nim.uikit.business.session.extension;

public interface CustomAttachmentType {
    /**
     * ******************************************内置消息字段**********************************************
     */
	int Guess = 1;

	int SnapChat = 2;

	int Sticker = 3;

	int RTS = 4;

	int RedPacket = 5;

	int OpenedRedPacket = 6;
	int Topic = 7;
	//作业
	int Homework = 8;
	int History = 9;
	int InviteTeam = 10;
	//转账
	int Transfer = 11;
	//群拼团
	int Group = 12;
	//群拼团相关操作
	int GroupShopping = 13;
	//优惠劵
	int Coupons = 14;
	//商品信息
	int Good = 15;
	//转账的确认收款
	int ConfirmTransfer = 9999;
}
