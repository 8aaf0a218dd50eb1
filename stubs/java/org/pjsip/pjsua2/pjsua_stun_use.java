// Stand-in for pjsua2's pjsua_stun_use: STUN use modes (stored only) (stubs/, not the real library).
package org.pjsip.pjsua2;

public final class pjsua_stun_use {
    public static final int PJSUA_STUN_USE_DEFAULT = 0;
    public static final int PJSUA_STUN_USE_DISABLED = 1;
}
