// Stand-in for pjsua2's OnCallMediaStateParam (no fields used) (stubs/, not the real library).
package org.pjsip.pjsua2;

public class OnCallMediaStateParam {
}
