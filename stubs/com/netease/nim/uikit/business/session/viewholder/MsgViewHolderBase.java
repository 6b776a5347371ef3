// Stand-in for the NetEase NIM UI kit's MsgViewHolderBase: one message row of the chat screen.
// The row (avatar, name, content frame) is the kit's; a subclass inflates and binds the content.
// A long press the subclass leaves unhandled opens the app's ChatItemPopView with 复制 (text),
// 删除 (MsgService.deleteChattingHistory, and the row goes) and 举报 (CommunityRouter.SERVICE_REPORT:
// type 2 with the other account in a P2P chat, type 3 with the team id in a team chat).
package com.netease.nim.uikit.business.session.viewholder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ChatItemAction;
import com.lxj.xpopup.core.ChatItemPopView;
import com.melvimex.comm.arouter.CommunityRouter;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public abstract class MsgViewHolderBase {
    private final BaseMultiItemFetchLoadAdapter adapter;
    /** The whole row; findViewById looks in it. */
    protected View view;
    protected Context context;
    protected IMMessage message;

    private HeadImageView avatarLeft;
    private HeadImageView avatarRight;
    private LinearLayout body;
    private TextView nameTv;
    private FrameLayout contentContainer;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    /** Layout of the content, inflated into the row's content frame. */
    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected void onItemClick() {
    }

    /** true: the long click was handled. */
    protected boolean onItemLongClick() {
        return false;
    }

    /** Content background of a received message (0: none). */
    protected int leftBackground() {
        return R.drawable.nim_message_left_white_bg;
    }

    /** Content background of a sent message (0: none). */
    protected int rightBackground() {
        return R.drawable.nim_message_right_blue_bg;
    }

    protected boolean isShowBubble() {
        return true;
    }

    protected boolean needBackground() {
        return true;
    }

    /** Read receipts: the stand-in's rows show none, whatever this answers. */
    protected boolean shouldDisplayReceipt() {
        return true;
    }

    /** true: a centred row without avatar or name (tips). */
    protected boolean isMiddleItem() {
        return false;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    public BaseMultiItemFetchLoadAdapter getAdapter() {
        return adapter;
    }

    public MsgAdapter getMsgAdapter() {
        return (MsgAdapter) adapter;
    }

    /** Binds this holder's message again (after its local extension or attachment changed). */
    protected void refreshCurrentItem() {
        int index = adapter.getData().indexOf(message);
        if (index >= 0) {
            adapter.notifyItemChanged(index);
        }
    }

    /** Called once by the adapter with a new row (R.layout.nim_message_item). */
    public void create(View itemView) {
        view = itemView;
        context = itemView.getContext();
        avatarLeft = itemView.findViewById(R.id.nim_message_item_portrait_left);
        avatarRight = itemView.findViewById(R.id.nim_message_item_portrait_right);
        body = itemView.findViewById(R.id.nim_message_item_body);
        nameTv = itemView.findViewById(R.id.nim_message_item_nickname);
        contentContainer = itemView.findViewById(R.id.nim_message_item_content);
        LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
        inflateContentView();
        contentContainer.setOnClickListener(v -> onItemClick());
        // Only the content frame takes clicks here. In the kit, a tap on the avatar also goes to
        // the app's session event listener.
        contentContainer.setOnLongClickListener(v -> onItemLongClick() || showItemActions(v));
    }

    private boolean showItemActions(View anchor) {
        IMMessage item = message;
        List<ChatItemAction> actions = new ArrayList<>();
        if (item.getMsgType() == MsgTypeEnum.text) {
            actions.add(new ChatItemAction(0, "复制", R.drawable.nim_chat_item_action, () -> {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(null, item.getContent()));
                return Unit.INSTANCE;
            }));
        }
        actions.add(new ChatItemAction(1, "删除", R.drawable.nim_chat_item_action, () -> {
            NIMClient.getService(MsgService.class).deleteChattingHistory(item);
            int index = adapter.getData().indexOf(item);
            if (index >= 0) {
                adapter.getData().remove(index);
                adapter.notifyItemRemoved(index);
            }
            return Unit.INSTANCE;
        }));
        actions.add(new ChatItemAction(2, "举报", R.drawable.nim_chat_item_action, () -> {
            ARouter.getInstance().build(CommunityRouter.SERVICE_REPORT)
                    .withInt("type", item.getSessionType() == SessionTypeEnum.Team ? 3 : 2)
                    .withString("id", item.getSessionId())
                    .navigation(context);
            return Unit.INSTANCE;
        }));
        new XPopup.Builder(context).atView(anchor).asCustom(new ChatItemPopView(context, actions)).show();
        return true;
    }

    /**
     * The kit's row also shows send progress, a failure mark with resend, and a time label. This
     * bind sets only the avatars, the alignment, the team name, the bubble and the content.
     */
    public void bind(IMMessage message) {
        this.message = message;
        boolean received = isReceivedMessage();
        boolean middle = isMiddleItem();
        avatarLeft.setVisibility(!middle && received ? View.VISIBLE : View.GONE);
        avatarRight.setVisibility(!middle && !received ? View.VISIBLE : View.GONE);
        (received ? avatarLeft : avatarRight).loadBuddyAvatar(message.getFromAccount());
        body.setGravity(middle ? Gravity.CENTER_HORIZONTAL : received ? Gravity.START : Gravity.END);
        boolean showName = !middle && received && message.getSessionType() == SessionTypeEnum.Team;
        nameTv.setVisibility(showName ? View.VISIBLE : View.GONE);
        if (showName) {
            // The kit's row shows the sender's name within the team, which is the team nickname
            // when one is set. This one shows the account's general display name.
            nameTv.setText(UserInfoHelper.getUserDisplayName(message.getFromAccount()));
        }
        int background = isShowBubble() && needBackground() && !middle ? (received ? leftBackground() : rightBackground()) : 0;
        contentContainer.setBackgroundResource(background);
        bindContentView();
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }
}
