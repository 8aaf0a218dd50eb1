// Stand-in for pjsua2's CallMediaInfoVector: a call's media (stubs/, not the real library).
package org.pjsip.pjsua2;

public class CallMediaInfoVector extends java.util.ArrayList<CallMediaInfo> {
}
