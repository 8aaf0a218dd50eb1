// Stand-in for pjsua2's StreamStat and its RTCP counters. Media is not carried by this stand-in, so
// every count is 0 (stubs/, not the real library).
package org.pjsip.pjsua2;

public class StreamStat {
    private final RtcpStat rtcp = new RtcpStat();

    public RtcpStat getRtcp() {
        return rtcp;
    }

    public static class RtcpStat {
        private final RtcpStreamStat rx = new RtcpStreamStat();
        private final RtcpStreamStat tx = new RtcpStreamStat();

        public RtcpStreamStat getRxStat() {
            return rx;
        }

        public RtcpStreamStat getTxStat() {
            return tx;
        }
    }

    public static class RtcpStreamStat {
        public long getPkt() {
            return 0;
        }
    }
}
