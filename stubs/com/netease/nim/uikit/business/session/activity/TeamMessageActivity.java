// Stand-in for the NetEase NIM UI kit's team chat screen (NimUIKit.startTeamSession).
package com.netease.nim.uikit.business.session.activity;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

public class TeamMessageActivity extends BaseMessageActivity {
    @Override
    protected SessionTypeEnum getSessionType() {
        return SessionTypeEnum.Team;
    }

    @Override
    protected String getSessionTitle(String teamId) {
        Team team = NimUIKit.getTeamProvider().getTeamById(teamId);
        return team != null ? team.getName() : teamId;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TeamMessageActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /** Audio permission granted: nothing more to prepare, the stand-in's input bar records no voice. */
    void requestAudioPermissions() {
    }

    void permissionsDenied() {
        Toast.makeText(this, "没有录音权限", Toast.LENGTH_SHORT).show();
    }

    void onCameraNeverAskAgain() {
        Toast.makeText(this, "录音权限已被禁止，请在设置中开启", Toast.LENGTH_SHORT).show();
    }
}
