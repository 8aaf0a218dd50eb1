// Stand-in for pjsua2's pj_log_decoration: log decoration bits (stubs/, not the real library).
package org.pjsip.pjsua2;

public final class pj_log_decoration {
    public static final int PJ_LOG_HAS_NEWLINE = 1;
    public static final int PJ_LOG_HAS_CR = 2;
}
