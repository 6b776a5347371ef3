/*
 * A mutable holder for a notice, with a full constructor and a getter and setter for each field.
 * Every field is a String, including the two times, and nothing here checks, parses or converts
 * them.
 */
package com.melvimex.comm.entity;

/**
 * A team notice: id (null until the server created it), team id, start and end time, title
 * ({@code nme}) and text ({@code cmt}).
 */
public class Notice {

    private String id;
    private String tid;
    /**
     * The start and end times are stored as given; nothing here orders them or checks that the end
     * follows the start.
     */
    private String dts;
    private String dte;
    private String nme;
    private String cmt;

    public Notice(String id, String tid, String dts, String dte, String nme, String cmt) {
        this.id = id;
        this.tid = tid;
        this.dts = dts;
        this.dte = dte;
        this.nme = nme;
        this.cmt = cmt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getDts() {
        return dts;
    }

    public void setDts(String dts) {
        this.dts = dts;
    }

    public String getDte() {
        return dte;
    }

    public void setDte(String dte) {
        this.dte = dte;
    }

    public String getNme() {
        return nme;
    }

    public void setNme(String nme) {
        this.nme = nme;
    }

    public String getCmt() {
        return cmt;
    }

    public void setCmt(String cmt) {
        this.cmt = cmt;
    }
}
