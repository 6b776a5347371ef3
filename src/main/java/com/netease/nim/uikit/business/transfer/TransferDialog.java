/*
 * Shows a centered dialog that previews a message and the contacts it will be sent to. Callers
 * construct it with a send listener, then call setReceivers with the chosen contacts and the
 * message. One receiver gets an avatar and name row, and several get a horizontal avatar strip.
 * Cancel closes the dialog, while Send only notifies the listener and leaves closing the dialog to
 * it.
 */
package com.netease.nim.uikit.business.transfer;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.core.model.IContact;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class TransferDialog extends Dialog {
    private LinearLayout singleLl;
    private ImageView image;
    private RecyclerView avatarRv;
    private AvatarAdapter avatarAdapter;
    private TextView tipTv;
    public OnSendMessageListener onSendMessageListener;
    /**
     * Backing data for the avatar strip. setReceivers refills this list in place and then calls
     * notifyDataSetChanged, and the field itself is never reassigned.
     */
    private List<TransferContact> transferContacts = new ArrayList<>();

    public TransferDialog(Context context, OnSendMessageListener onSendMessageListener) {
        super(context, R.style.dialog_default_style);
        // init runs before the listener is stored. This works because the Send handler reads the
        // field only when it is tapped.
        init();
        this.onSendMessageListener = onSendMessageListener;
    }

    private void init() {
        setContentView(R.layout.nim_dialog_transfer);
        // Width comes from ScreenUtil and height wraps the content, so the dialog grows to fit
        // either the single row or the avatar strip.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ScreenUtil.getDialogWidth();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener Send does nothing, and the dialog stays open in every case.
                if (onSendMessageListener != null) {
                    onSendMessageListener.onSend();
                }
            }
        });
        singleLl = findViewById(R.id.ll_single);
        tipTv = findViewById(R.id.tv_tip);
        image = findViewById(R.id.image);
        avatarRv = findViewById(R.id.rv_avatar);
        avatarAdapter = new AvatarAdapter();
        avatarAdapter.setItems(transferContacts);
        avatarRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        avatarRv.setItemAnimator(null);
        avatarRv.setAdapter(avatarAdapter);
    }

    /**
     * receivers must not be null. Exactly one entry takes the single-row path. Zero or more than
     * one take the strip path, so an empty list shows an empty strip.
     */
    public void setReceivers(List<IContact> receivers, IMMessage message) {
        if (receivers.size() == 1) {
            singleLl.setVisibility(View.VISIBLE);
            avatarRv.setVisibility(View.GONE);
            HeadImageView headImg = findViewById(R.id.img_head);
            TextView tvName = findViewById(R.id.tv_name);
            IContact contact = receivers.get(0);
            // Type 2 loads a team icon through the team provider and type 1 loads a buddy avatar.
            // Any other type leaves the image view as it was.
            if (contact.getContactType() == 2) {
                headImg.loadTeamIconByTeam(NimUIKit.getTeamProvider().getTeamById(contact.getContactId()));
            } else if (contact.getContactType() == 1) {
                headImg.loadBuddyAvatar(contact.getContactId());
            }
            tvName.setText(contact.getDisplayName());

        } else {
            singleLl.setVisibility(View.GONE);
            avatarRv.setVisibility(View.VISIBLE);
            transferContacts.clear();
            // This local list shadows the field, which was already cleared above. Copies are built
            // here and then appended to the field with addAll.
            List<TransferContact> transferContacts = new ArrayList<>();
            for (IContact contact : receivers) {
                transferContacts.add(new TransferContact(contact.getContactId(), contact.getContactType(), contact.getDisplayName()));
            }
            this.transferContacts.addAll(transferContacts);
            avatarAdapter.notifyDataSetChanged();
        }

        showMessage(message);
    }

    /**
     * A null message leaves the preview untouched. Text shows its content, and an image shows the
     * picture with an empty tip. Other listed types show a bracketed label, and enum values not
     * listed keep the empty tip.
     */
    private void showMessage(IMMessage imMessage) {
        if (imMessage != null) {
            MsgTypeEnum msgType = imMessage.getMsgType();
            String tip = "";
            // The image is hidden first so that one from an earlier call does not stay visible for
            // a non-image message.
            image.setVisibility(View.GONE);

            switch (msgType) {
                case text:
                    tip = imMessage.getContent();
                    break;
                case image:
                    ImageAttachment attachment = ((ImageAttachment) imMessage.getAttachment());
                    image.setVisibility(View.VISIBLE);
                    Glide.with(getContext()).load(attachment.getUrl()).into(image);
                    break;
                case audio:
                    tip = "[语音]";
                    break;
                case video:
                    tip = "[视频]";
                    break;
                case location:
                    tip = "[位置]";
                    break;
                case file:
                    tip = "[文件]";
                    break;
                case custom:
                    tip = "[自定义消息]";
                    break;
                case undef:
                    tip = "[未知]";
                    break;
            }
            tipTv.setText(tip);
        }
    }

    public interface OnSendMessageListener {
        void onSend();
    }
}
