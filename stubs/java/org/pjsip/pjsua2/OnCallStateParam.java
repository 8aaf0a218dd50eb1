// Stand-in for pjsua2's OnCallStateParam (no fields used) (stubs/, not the real library).
package org.pjsip.pjsua2;

public class OnCallStateParam {
}
