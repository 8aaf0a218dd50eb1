/*
 * Mutable holder that pairs two strings, dtmfToDail and called, set in the constructor and
 * replaceable through setters; neither value is checked, so either may be null.
 */
package cn.evdelin.service.log.util;

public class BackBean {
    private String dtmfToDail;
    private String called;

    public BackBean(String dtmfToDail, String called) {
        this.dtmfToDail = dtmfToDail;
        this.called = called;
    }

    public String getCalled() {
        return called;
    }

    public String getDtmfToDail() {
        return dtmfToDail;
    }

    public void setCalled(String called) {
        this.called = called;
    }

    public void setDtmfToDail(String dtmfToDail) {
        this.dtmfToDail = dtmfToDail;
    }
}
