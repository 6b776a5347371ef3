// Stand-in for the NetEase NIM UI kit's picture and video actions of the "+" panel (图片, 视频): after the
// permission (storage for pictures, camera for videos) is granted through the chat's MessageModuleProxy, the
// system picker chooses a file from the album; it is copied into the app's cache and sent as an image or a
// video message.
package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.Toast;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.module.MessageModuleProxy;
import com.netease.nimlib.sdk.msg.MessageBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class AlbumAction extends BaseAction {
    private static final int PICK = 1;
    private final boolean video;

    public AlbumAction(boolean video) {
        super(R.drawable.nim_action_base, video ? R.string.nim_action_video : R.string.nim_action_image);
        this.video = video;
    }

    @Override
    public void onClick() {
        MessageModuleProxy proxy = (MessageModuleProxy) getContainer().proxy;
        if (video) {
            proxy.requestCameraPermission(this);
        } else {
            proxy.requestExternalStoragePermission(this);
        }
    }

    @Override
    public void onPermissionGranted() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType(video ? "video/*" : "image/*");
        getActivity().startActivityForResult(pick, makeRequestCode(PICK));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        File file = new File(getActivity().getCacheDir(), uri.getLastPathSegment());
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Toast.makeText(getActivity(), "无法读取所选文件", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!video) {
            sendMessage(MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName()));
            return;
        }
        long duration = 0;
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(file.getPath());
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (IOException | RuntimeException e) {
            // not a video the device can read: sent without its length
        }
        sendMessage(MessageBuilder.createVideoMessage(getAccount(), getSessionType(), file, duration, 0, 0, file.getName()));
    }
}
