// Stand-in for pjsua2's AuthCredInfoVector: the account's credentials (stubs/, not the real library).
package org.pjsip.pjsua2;

public class AuthCredInfoVector extends java.util.ArrayList<AuthCredInfo> {
}
