// Stand-in for pjsua2's AuthCredInfo: digest credentials; realm "*" matches any realm (stubs/, not the real library).
package org.pjsip.pjsua2;

public class AuthCredInfo {
    private final String scheme, realm, username, data;
    private final int dataType;

    public AuthCredInfo(String scheme, String realm, String username, int dataType, String data) {
        this.scheme = scheme; this.realm = realm; this.username = username; this.dataType = dataType; this.data = data;
    }
    public String getScheme() { return scheme; }
    public String getRealm() { return realm; }
    public String getUsername() { return username; }
    public int getDataType() { return dataType; }
    public String getData() { return data; }
}
