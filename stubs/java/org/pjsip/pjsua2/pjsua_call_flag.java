// Stand-in for pjsua2's pjsua_call_flag: call flags (stubs/, not the real library).
package org.pjsip.pjsua2;

public final class pjsua_call_flag {
    public static final int PJSUA_CALL_UNHOLD = 1;
}
