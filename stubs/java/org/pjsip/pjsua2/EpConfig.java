// Stand-in for pjsua2's EpConfig: holds the log, UA and media configs (stubs/, not the real library).
package org.pjsip.pjsua2;

public class EpConfig {
    private LogConfig logConfig = new LogConfig();
    private UaConfig uaConfig = new UaConfig();
    private MediaConfig medConfig = new MediaConfig();
    public LogConfig getLogConfig() { return logConfig; }
    public UaConfig getUaConfig() { return uaConfig; }
    public MediaConfig getMedConfig() { return medConfig; }
}
