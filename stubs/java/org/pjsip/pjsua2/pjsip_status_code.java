// Stand-in for pjsua2's pjsip_status_code: the SIP status codes the app uses (stubs/, not the real library).
package org.pjsip.pjsua2;

public final class pjsip_status_code {
    public static final int PJSIP_SC_RINGING = 180;
    public static final int PJSIP_SC_OK = 200;
    public static final int PJSIP_SC_DECLINE = 603;
}
