// Stand-in for pjsua2's AccountNatConfig: ICE and STUN switches, stored only (stubs/, not the real library).
package org.pjsip.pjsua2;

public class AccountNatConfig {
    private boolean iceEnabled;
    private int sipStunUse;
    private int mediaStunUse;
    public boolean getIceEnabled() { return iceEnabled; }
    public void setIceEnabled(boolean v) { iceEnabled = v; }
    public int getSipStunUse() { return sipStunUse; }
    public void setSipStunUse(int v) { sipStunUse = v; }
    public int getMediaStunUse() { return mediaStunUse; }
    public void setMediaStunUse(int v) { mediaStunUse = v; }
}
