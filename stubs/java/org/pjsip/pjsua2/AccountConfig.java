// Stand-in for pjsua2's AccountConfig: the account's id URI and its registration, SIP and NAT settings (stubs/, not the real library).
package org.pjsip.pjsua2;

public class AccountConfig {
    private String idUri = "";
    private AccountRegConfig regConfig = new AccountRegConfig();
    private AccountSipConfig sipConfig = new AccountSipConfig();
    private AccountNatConfig natConfig = new AccountNatConfig();
    public String getIdUri() { return idUri; }
    public void setIdUri(String v) { idUri = v; }
    public AccountRegConfig getRegConfig() { return regConfig; }
    public AccountSipConfig getSipConfig() { return sipConfig; }
    public AccountNatConfig getNatConfig() { return natConfig; }
}
