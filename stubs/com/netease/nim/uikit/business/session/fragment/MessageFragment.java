// Stand-in for the NetEase NIM UI kit's MessageFragment: the body of the chat screen. It lists the
// session's messages (NIM SDK history, then new ones), sends text, the "+" actions' messages (the
// kit's 图片, 视频 and 位置 first, then the app's SessionCustomization.actions) and the last
// screenshot through the SDK's MsgService, routes activity results back to the actions, and asks
// for the actions' permissions through the app's MessageFragmentPermissionsDispatcher. It shows the
// messages the app broadcasts as sent ("action.local.message") and scrolls to the one the video
// player locates ("action.message.location").
package com.netease.nim.uikit.business.session.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.permission.PermissionProxy;
import com.netease.nim.uikit.business.screenshot.ScreenShotEX;
import com.netease.nim.uikit.business.session.actions.AlbumAction;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.actions.LocationAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.MessageModuleProxy;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the kit's fragment, which builds its screen from the kit's message list panel and input
 * panel, this one wires a plain list, text box and action row itself. It has no emoji, voice input
 * or typing indicator.
 */
public class MessageFragment extends Fragment implements MessageModuleProxy {
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_TYPE = "type";
    private static final int HISTORY_LIMIT = 100;

    private String sessionId;
    private SessionTypeEnum sessionType;
    private final List<IMMessage> items = new ArrayList<>();
    private final List<BaseAction> actions = new ArrayList<>();
    private MsgAdapter adapter;
    private RecyclerView listView;
    private View screenShotRoot;
    private ScreenShotEX screenShot;

    public static MessageFragment newInstance(String sessionId, SessionTypeEnum sessionType) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_ACCOUNT, sessionId);
        args.putSerializable(EXTRA_TYPE, sessionType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nim_message_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View root, Bundle savedInstanceState) {
        sessionId = requireArguments().getString(EXTRA_ACCOUNT);
        sessionType = (SessionTypeEnum) requireArguments().getSerializable(EXTRA_TYPE);
        Container container = new Container(requireActivity(), sessionId, sessionType, this);

        listView = root.findViewById(R.id.nim_message_list);
        listView.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new MsgAdapter(listView, items, container);
        listView.setAdapter(adapter);

        EditText input = root.findViewById(R.id.nim_message_input);
        root.findViewById(R.id.nim_message_send).setOnClickListener(v -> {
            String text = input.getText().toString();
            if (!TextUtils.isEmpty(text.trim()) && sendMessage(MessageBuilder.createTextMessage(sessionId, sessionType, text))) {
                input.setText("");
            }
        });

        LinearLayout actionsLayout = root.findViewById(R.id.nim_message_actions);
        View actionsPanel = root.findViewById(R.id.nim_message_actions_panel);
        root.findViewById(R.id.nim_message_more).setOnClickListener(v ->
                actionsPanel.setVisibility(actionsPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        SessionCustomization customization = sessionType == SessionTypeEnum.Team
                ? NimUIKit.getCommonTeamSessionCustomization() : NimUIKit.getCommonP2PSessionCustomization();
        actions.add(new AlbumAction(false));
        actions.add(new AlbumAction(true));
        actions.add(new LocationAction());
        if (customization != null && customization.actions != null) {
            actions.addAll(customization.actions);
        }
        for (int i = 0; i < actions.size(); i++) {
            BaseAction action = actions.get(i);
            action.setContainer(container);
            action.setIndex(i);
            TextView button = (TextView) getLayoutInflater().inflate(R.layout.nim_message_action_item, actionsLayout, false);
            button.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
            button.setText(action.getTitleId());
            button.setOnClickListener(v -> action.onClick());
            actionsLayout.addView(button);
        }
        LinearLayout buttonsLayout = root.findViewById(R.id.nim_message_buttons);
        if (customization != null && customization.buttons != null) {
            for (SessionCustomization.OptionsButton b : customization.buttons) {
                ImageView button = new ImageView(requireContext());
                button.setImageResource(b.iconId);
                button.setOnClickListener(v -> b.onClick(requireActivity(), v, sessionId));
                buttonsLayout.addView(button);
            }
        }

        screenShotRoot = root.findViewById(R.id.nim_screen_shot_root);
        screenShot = new ScreenShotEX(screenShotRoot, this, path -> {
            screenShot.hideCapture(screenShotRoot);
            if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
                File file = new File(path);
                sendMessage(MessageBuilder.createImageMessage(sessionId, sessionType, file, file.getName()));
            }
        });

        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveObserver, true);
        NimUIKit.observeRecentContactsChanged(reloadHistory, true);
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(sendReceiver, new IntentFilter("action.send.message"));
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(localReceiver, new IntentFilter("action.local.message"));
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(locationReceiver, new IntentFilter("action.message.location"));
        loadHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
        screenShot.showCapture(screenShotRoot);
        // The kit's fragment instead calls MsgService.setChattingAccount on resume and resets it
        // on pause, so the SDK keeps the session read while it is shown. Here the unread count is
        // cleared only once per resume, so messages that arrive while the chat is open still count
        // as unread.
        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, sessionType);
    }

    @Override
    public void onDestroyView() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveObserver, false);
        NimUIKit.observeRecentContactsChanged(reloadHistory, false);
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(sendReceiver);
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(localReceiver);
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(locationReceiver);
        super.onDestroyView();
    }

    private final Runnable reloadHistory = this::loadHistory;

    private void loadHistory() {
        // An anchor after every message: the newest HISTORY_LIMIT messages, oldest first.
        IMMessage anchor = MessageBuilder.createEmptyMessage(sessionId, sessionType, Long.MAX_VALUE);
        // The kit's list loads a small page and fetches older messages as the user scrolls up.
        // Here only the newest HISTORY_LIMIT messages are ever loaded, and each change to recent
        // contacts reloads all of them.
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, HISTORY_LIMIT, true)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> result) {
                        items.clear();
                        if (result != null) {
                            items.addAll(result);
                        }
                        adapter.notifyDataSetChanged();
                        scrollToBottom();
                    }

                    @Override
                    public void onFailed(int code) {
                        Toast.makeText(getContext(), "消息加载失败：" + code, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Toast.makeText(getContext(), "消息加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Only new incoming messages are observed. The kit's list also follows message status,
     * attachment progress and revokes, so here a row keeps the state it was added with, and a send
     * that fails still shows as sent.
     */
    private final Observer<List<IMMessage>> receiveObserver = messages -> {
        for (IMMessage m : messages) {
            if (isMyMessage(m)) {
                addMessage(m);
            }
        }
    };

    /** A message the app hands to the chat to send (e.g. a transfer's receipt): sent if it is this session's. */
    private final BroadcastReceiver sendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IMMessage message = (IMMessage) intent.getSerializableExtra("message");
            if (isMyMessage(message)) {
                sendMessage(message);
            }
        }
    };

    /** A message the app has just sent elsewhere (a forward, a card): shown once if it is this session's. */
    private final BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IMMessage message = (IMMessage) intent.getSerializableExtra("message");
            if (message != null && isMyMessage(message)) {
                addMessage(message);
            }
        }
    };

    /** The video player's 定位到聊天位置: scrolls to the message's row, matched by uuid. */
    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IMMessage message = (IMMessage) intent.getSerializableExtra("message");
            for (int i = 0; message != null && i < items.size(); i++) {
                if (TextUtils.equals(items.get(i).getUuid(), message.getUuid())) {
                    listView.scrollToPosition(i);
                    return;
                }
            }
        }
    };

    private boolean isMyMessage(IMMessage m) {
        return m.getSessionType() == sessionType && TextUtils.equals(m.getSessionId(), sessionId);
    }

    private void addMessage(IMMessage message) {
        for (IMMessage m : items) {
            if (TextUtils.equals(m.getUuid(), message.getUuid())) {
                return;
            }
        }
        items.add(message);
        adapter.notifyItemInserted(items.size() - 1);
        scrollToBottom();
    }

    private void scrollToBottom() {
        if (!items.isEmpty()) {
            listView.scrollToPosition(items.size() - 1);
        }
    }

    @Override
    public boolean sendMessage(IMMessage message) {
        CustomPushContentProvider pushProvider = NimUIKit.getCustomPushContentProvider();
        // The kit's fragment sets both the provider's push content and its push payload on every
        // message. Here only the push text is filled in, and only when the message has none.
        if (pushProvider != null && TextUtils.isEmpty(message.getPushContent())) {
            message.setPushContent(pushProvider.getPushContent(message));
        }
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        if (isMyMessage(message)) {
            addMessage(message);
        }
        return true;
    }

    /** Results of activities the "+" actions started: back to the action whose place is in bits 8+. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < actions.size()) {
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        MessageFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    // MessageModuleProxy: an action asks for a permission, and runs on (onPermissionGranted) once it is granted.
    @Override
    public void requestRecordAudioPermission(PermissionProxy permissionProxy) {
        MessageFragmentPermissionsDispatcher.recordAudioWrapperWithPermissionCheck(this, permissionProxy);
    }

    @Override
    public void requestCameraPermission(BaseAction baseAction) {
        MessageFragmentPermissionsDispatcher.takeCameraWrapperWithPermissionCheck(this, baseAction);
    }

    @Override
    public void requestLocationPermission(BaseAction baseAction) {
        MessageFragmentPermissionsDispatcher.locationWrapperWithPermissionCheck(this, baseAction);
    }

    @Override
    public void requestExternalStoragePermission(BaseAction baseAction) {
        MessageFragmentPermissionsDispatcher.choicePhotoWrapperWithPermissionCheck(this, baseAction);
    }

    void choicePhotoWrapper(BaseAction action) {
        action.onPermissionGranted();
    }

    void takeCameraWrapper(BaseAction action) {
        action.onPermissionGranted();
    }

    void locationWrapper(BaseAction action) {
        action.onPermissionGranted();
    }

    void recordAudioWrapper(PermissionProxy proxy) {
        proxy.onPermissionAccess();
    }

    void permissionsDeniedStorage() {
        toast("没有存储权限");
    }

    void permissionsDeniedCamera() {
        toast("没有相机权限");
    }

    void permissionsDeniedLocation() {
        toast("没有定位权限");
    }

    void onStorageNeverAskAgain() {
        toast("存储权限已被禁止，请在设置中开启");
    }

    void onCameraNeverAskAgain() {
        toast("相机权限已被禁止，请在设置中开启");
    }

    void onLocationNeverAskAgain() {
        toast("定位权限已被禁止，请在设置中开启");
    }

    private void toast(String text) {
        Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show();
    }
}
