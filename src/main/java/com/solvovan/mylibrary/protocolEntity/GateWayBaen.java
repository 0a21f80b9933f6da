/*
 * Carries one gateway message: a type value t, a command id, an API tag, a status and an untyped
 * data payload. The two-argument constructor leaves cmdid at 0 and data null, and neither
 * constructor sets status, so it reads 0 until setStatus is called.
 */
package com.solvovan.mylibrary.protocolEntity;

public class GateWayBaen {

    private int t;
    private long cmdid;
    private String apitag;
    private int status;
    private Object data;

    public GateWayBaen(int t, String apitag) {
        this.t = t;
        this.apitag = apitag;
    }

    public GateWayBaen(int t, long cmdid, String apitag, Object data) {
        this.t = t;
        this.cmdid = cmdid;
        this.apitag = apitag;
        this.data = data;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public long getCmdid() {
        return cmdid;
    }

    public void setCmdid(long cmdid) {
        this.cmdid = cmdid;
    }

    public String getApitag() {
        return apitag;
    }

    public void setApitag(String apitag) {
        this.apitag = apitag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getData() {
        return data;
    }

    /**
     * Takes only an int, which is boxed to an Integer. A payload of any other type can only come
     * in through the four-argument constructor.
     */
    public void setData(int data) {
        this.data = data;
    }
}
