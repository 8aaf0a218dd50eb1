// Stand-in for pjsua2's IpChangeParam (no fields used) (stubs/, not the real library).
package org.pjsip.pjsua2;

public class IpChangeParam {
}
