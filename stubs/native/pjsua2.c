/* Stand-in for pjsua2's native library: SipService loads "pjsua2" by name. It holds nothing;
 * the Java classes of the stand-in in stubs/java/org/pjsip/pjsua2 do the work. */
