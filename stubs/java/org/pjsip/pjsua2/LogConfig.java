// Stand-in for pjsua2's LogConfig: log level, writer and decoration; the Endpoint sends its log lines to the writer (stubs/, not the real library).
package org.pjsip.pjsua2;

public class LogConfig {
    private long level = 5;
    private long consoleLevel = 4;
    private LogWriter writer;
    private long decor = pj_log_decoration.PJ_LOG_HAS_NEWLINE | pj_log_decoration.PJ_LOG_HAS_CR;
    public long getLevel() { return level; }
    public void setLevel(long v) { level = v; }
    public long getConsoleLevel() { return consoleLevel; }
    public void setConsoleLevel(long v) { consoleLevel = v; }
    public LogWriter getWriter() { return writer; }
    public void setWriter(LogWriter v) { writer = v; }
    public long getDecor() { return decor; }
    public void setDecor(long v) { decor = v; }
}
