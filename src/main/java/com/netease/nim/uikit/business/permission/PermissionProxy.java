/*
 * Single-method callback interface for reacting to permission access.
 */
package com.netease.nim.uikit.business.permission;

public interface PermissionProxy {
    void onPermissionAccess();
}
