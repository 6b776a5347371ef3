// Stand-in for the NetEase NIM UI kit's UIKitOptions (the kit is a source library, not served).
package com.netease.nim.uikit.api;

/** Options read by NimUIKit.init. */
public class UIKitOptions {
    /** Cache folder name (under the app's external or internal files dir) for images, audio and logs. */
    public String appCacheDir;
}
