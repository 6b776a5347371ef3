/*
 * Holds one code string in a public field set by its constructor.
 */
package com.netease.nim.uikit.common;

public class QRCodeEvent {
    public String code;
    public QRCodeEvent(String code) {
        this.code = code;
    }
}
