/*
 * A Serializable holder for a single String, cmt, with a getter and a setter.
 */
package com.melvimex.mall.entity;

import java.io.Serializable;

public class HelpInfoBean implements Serializable {

    String cmt;

    public String  getCmt() {
        return cmt;
    }

    public void setCmt(String cmt) {
        this.cmt = cmt;
    }
}
