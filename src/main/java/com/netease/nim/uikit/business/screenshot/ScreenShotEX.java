/*
 * Shows a captured screenshot preview on a given view and reports clicks on that view with the
 * current path. The constructor reads an initial path from shared preferences and installs the
 * click handler. showCapture then replaces the path with the static NimUIKit.FILE_PATH, loads that
 * image with Glide and clears the static, so each capture is shown once. The click handler reads
 * the field when the click happens, so it passes whichever path was set last.
 */
package com.netease.nim.uikit.business.screenshot;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.impl.preference.SPUtils;

public class ScreenShotEX {
    private Context context;
    private String path;

    public interface OnCaptureClickListener {
        void onClick(String path);
    }

    public ScreenShotEX(View root, MessageFragment fragment, OnCaptureClickListener onCaptureClickListener) {
        this.context = root.getContext();
        this.path = SPUtils.getInstance().getString("screen.shot");
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes clicks on the root do nothing.
                if (onCaptureClickListener != null) {
                    onCaptureClickListener.onClick(path);
                }
            }
        });
    }

    public void showCapture(View root) {
        // The field is overwritten even when the static is null, so a later click may report null.
        path = NimUIKit.FILE_PATH;
        if (path != null && !TextUtils.isEmpty(path)) {
            root.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) root.findViewById(R.id.iv_screen_shot);
            Glide.with(context).load(path).into(imageView);
            // Clearing the shared static means a second showCapture call hides the view until a
            // new capture path is stored.
            NimUIKit.FILE_PATH = null;
        } else {
            root.setVisibility(View.GONE);
        }
    }

    public void hideCapture(View root) {
        root.setVisibility(View.GONE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
