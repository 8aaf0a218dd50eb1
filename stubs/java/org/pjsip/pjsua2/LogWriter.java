// Stand-in for pjsua2's LogWriter: receives the Endpoint's log lines (stubs/, not the real library).
package org.pjsip.pjsua2;

public abstract class LogWriter {
    public abstract void write(LogEntry entry);
}
