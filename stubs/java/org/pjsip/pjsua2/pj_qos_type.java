// Stand-in for pjsua2's pj_qos_type: QoS types (stored only) (stubs/, not the real library).
package org.pjsip.pjsua2;

public final class pj_qos_type {
    public static final int PJ_QOS_TYPE_VOICE = 4;
}
