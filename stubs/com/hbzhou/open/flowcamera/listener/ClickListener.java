// Stand-in for FlowCamera (com.hbzhou.open.flowcamera), not served: a button callback.
package com.hbzhou.open.flowcamera.listener;

public interface ClickListener {
    void onClick();
}
