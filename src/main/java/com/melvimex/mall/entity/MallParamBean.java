/*
 * A Serializable holder for three doubles, wit, szsx and jcyf, each read and written through its
 * own getter and setter. Unset values read as 0.0.
 */
package com.melvimex.mall.entity;

import java.io.Serializable;

public class MallParamBean implements Serializable {

    double wit;
    double szsx;
    double jcyf;

    public double getWit() {
        return wit;
    }

    public void setWit(double wit) {
        this.wit = wit;
    }

    public double getSzsx() {
        return szsx;
    }

    public void setSzsx(double szsx) {
        this.szsx = szsx;
    }

    public double getJcyf() {
        return jcyf;
    }

    public void setJcyf(double jcyf) {
        this.jcyf = jcyf;
    }
}
