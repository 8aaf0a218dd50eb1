// Stand-in for the app's MyBuddy, a plain Buddy (stubs/, not the real library).
package org.pjsip.pjsua2;

public class MyBuddy extends Buddy {
}
