// Stand-in for pjsua2's pjsip_transport_type_e: transport types (stubs/, not the real library).
package org.pjsip.pjsua2;

public final class pjsip_transport_type_e {
    public static final int PJSIP_TRANSPORT_UDP = 1;
    public static final int PJSIP_TRANSPORT_TCP = 2;
}
