package com.netease.nim.uikit.business.session.module;

import com.netease.nim.uikit.business.permission.PermissionProxy;
import com.netease.nim.uikit.business.session.actions.BaseAction;

/**
 * 消息模块代理，处理权限申请等事件回调
 */
public interface MessageModuleProxy extends ModuleProxy {

    /**
     * 请求录音权限
     */
    void requestRecordAudioPermission(PermissionProxy permissionProxy);

    /**
     * 请求camera权限
     */
    void requestCameraPermission(BaseAction baseAction);

    /**
     * 申请地理位置权限
     */
    void requestLocationPermission(BaseAction baseAction);
    /**
     * 申请sd卡读写权限
     */
    void requestExternalStoragePermission(BaseAction baseAction);
}
