// Stand-in for pjsua2's pjsip_status_code: the SIP status codes the app uses (stubs/, not the real library).
package org.pjsip.pjsua2;

public final class pjsip_status_code {
    public static final int PJSIP_SC_TRYING = 100;
    public static final int PJSIP_SC_RINGING = 180;
    public static final int PJSIP_SC_OK = 200;
    public static final int PJSIP_SC_UNAUTHORIZED = 401;
    public static final int PJSIP_SC_FORBIDDEN = 403;
    public static final int PJSIP_SC_NOT_FOUND = 404;
    public static final int PJSIP_SC_REQUEST_TIMEOUT = 408;
    public static final int PJSIP_SC_TEMPORARILY_UNAVAILABLE = 480;
    public static final int PJSIP_SC_BUSY_HERE = 486;
    public static final int PJSIP_SC_REQUEST_TERMINATED = 487;
    public static final int PJSIP_SC_INTERNAL_SERVER_ERROR = 500;
    public static final int PJSIP_SC_SERVICE_UNAVAILABLE = 503;
    public static final int PJSIP_SC_DECLINE = 603;
}
