// Stand-in for pjsua2's pjmedia_type: media types (stubs/, not the real library).
package org.pjsip.pjsua2;

public final class pjmedia_type {
    public static final int PJMEDIA_TYPE_AUDIO = 1;
}
