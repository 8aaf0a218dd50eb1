// Stand-in for pjsua2's AccountRegConfig: registrar URI, expiry and retry intervals (stubs/, not the real library).
package org.pjsip.pjsua2;

public class AccountRegConfig {
    private String registrarUri = "";
    private long timeoutSec = 300;
    private long firstRetryIntervalSec;
    private long retryIntervalSec = 300;
    private boolean registerOnAdd = true;
    public String getRegistrarUri() { return registrarUri; }
    public void setRegistrarUri(String v) { registrarUri = v; }
    public long getTimeoutSec() { return timeoutSec; }
    public void setTimeoutSec(long v) { timeoutSec = v; }
    public long getFirstRetryIntervalSec() { return firstRetryIntervalSec; }
    public void setFirstRetryIntervalSec(long v) { firstRetryIntervalSec = v; }
    public long getRetryIntervalSec() { return retryIntervalSec; }
    public void setRetryIntervalSec(long v) { retryIntervalSec = v; }
    public boolean getRegisterOnAdd() { return registerOnAdd; }
    public void setRegisterOnAdd(boolean v) { registerOnAdd = v; }
}
