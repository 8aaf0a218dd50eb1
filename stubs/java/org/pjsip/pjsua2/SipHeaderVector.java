// Stand-in for pjsua2's SipHeaderVector: extra SIP headers (stubs/, not the real library).
package org.pjsip.pjsua2;

public class SipHeaderVector extends java.util.ArrayList<SipHeader> {
}
