/*
 * Holds the SIP account settings and turns them into a pjsua2 AccountConfig in getAccountConfig.
 * That config sets the id URI, the registrar and outbound proxy (both the server URI), the
 * registration timing, digest credentials, the UDP or TCP transport id and the ICE and STUN
 * switches. It is Parcelable: the Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. Unset fields keep their defaults: port 5060, 120 s expiry, a 5 s
 * retry interval and 0 for the first retry, with ICE, STUN and TCP off.
 */
package cn.evdelin.service;

import android.os.Parcel;
import android.os.Parcelable;

import cn.evdelin.service.manager.SingleInstanceUtils;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.pjsua_stun_use;

import java.util.Objects;

/**
 * The SIP account that VCallPhone registers: server, credentials, registration timing and the ICE,
 * STUN and TCP switches. Two accounts are equal when every field is.
 */
public class SipAccountData implements Parcelable {

    private String host;
    private String realm;
    private String username;
    private String password;
    /**
     * The standard SIP port.
     */
    private long port = 5060;
    /**
     * In seconds, passed as the registration timeout.
     */
    private int regExpirationTimeout = 120;
    private int regFirstRetryInterval;
    /**
     * In seconds; used with regFirstRetryInterval for registration retries.
     */
    private int regRetryInterval = 5;
    /**
     * These three have setters but no getters; only getAccountConfig, equals, hashCode and the
     * Parcel code read them.
     */
    private boolean ice;
    private boolean stun;
    private boolean tcpTransport;

    public SipAccountData() {
    }

    /**
     * The same order as writeToParcel; reordering either side alone mixes up fields.
     */
    protected SipAccountData(Parcel in) {
        host = in.readString();
        realm = in.readString();
        username = in.readString();
        password = in.readString();
        port = in.readLong();
        regExpirationTimeout = in.readInt();
        regFirstRetryInterval = in.readInt();
        regRetryInterval = in.readInt();
        // Booleans travel as bytes, and any non-zero byte reads as true.
        ice = in.readByte() != 0;
        stun = in.readByte() != 0;
        tcpTransport = in.readByte() != 0;
    }

    /** sip:user@host, the form VCallPhone uses as the account id. */
    public String getIdUri() {
        // An unset username or host is written as "null" by string concatenation, for example
        // "sip:null@host".
        return "sip:" + username + "@" + host;
    }

    /** sip:host:port, with ;transport=tcp when TCP is on. */
    private String getServerUri() {
        // For example, host "host", port 5060 and TCP on give "sip:host:5060;transport=tcp".
        return "sip:" + host + ":" + port + (tcpTransport ? ";transport=tcp" : "");
    }

    public AccountConfig getAccountConfig() {
        AccountConfig config = new AccountConfig();
        config.setIdUri(getIdUri());
        config.getRegConfig().setRegistrarUri(getServerUri());
        config.getRegConfig().setTimeoutSec(regExpirationTimeout);
        config.getRegConfig().setFirstRetryIntervalSec(regFirstRetryInterval);
        config.getRegConfig().setRetryIntervalSec(regRetryInterval);
        // Registration starts as soon as SipAccount.create adds the account.
        config.getRegConfig().setRegisterOnAdd(true);
        // Data type 0 means the password is given as plain text; the same realm and username are
        // used for digest auth.
        config.getSipConfig().getAuthCreds().add(new AuthCredInfo("digest", realm, username, 0, password));
        // Calls and messages go through the server too.
        config.getSipConfig().getProxies().add(getServerUri());
        // The transport ids are read when the config is built, from the values SingleInstanceUtils
        // holds at that moment.
        SingleInstanceUtils utils = SingleInstanceUtils.Companion.getINSTANCE();
        config.getSipConfig().setTransportId(tcpTransport ? utils.getMTcpTransportId() : utils.getMUdpTransportId());
        config.getNatConfig().setIceEnabled(ice);
        // One switch drives both SIP and media STUN; DEFAULT follows the STUN servers set for the
        // endpoint.
        int stunUse = stun ? pjsua_stun_use.PJSUA_STUN_USE_DEFAULT : pjsua_stun_use.PJSUA_STUN_USE_DISABLED;
        config.getNatConfig().setSipStunUse(stunUse);
        config.getNatConfig().setMediaStunUse(stunUse);
        return config;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getRealm() {
        return realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getPort() {
        return port;
    }

    public void setPort(long port) {
        this.port = port;
    }

    public int getRegExpirationTimeout() {
        return regExpirationTimeout;
    }

    public void setRegExpirationTimeout(int regExpirationTimeout) {
        this.regExpirationTimeout = regExpirationTimeout;
    }

    public int getRegFirstRetryInterval() {
        return regFirstRetryInterval;
    }

    public void setRegFirstRetryInterval(int regFirstRetryInterval) {
        this.regFirstRetryInterval = regFirstRetryInterval;
    }

    public int getRegRetryInterval() {
        return regRetryInterval;
    }

    public void setRegRetryInterval(int regRetryInterval) {
        this.regRetryInterval = regRetryInterval;
    }

    public void setIce(boolean ice) {
        this.ice = ice;
    }

    public void setStun(boolean stun) {
        this.stun = stun;
    }

    public void setTcpTransport(boolean tcpTransport) {
        this.tcpTransport = tcpTransport;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SipAccountData)) return false;
        SipAccountData that = (SipAccountData) o;
        // Every field counts, password included; accounts that differ only in regRetryInterval are
        // unequal.
        return port == that.port && regExpirationTimeout == that.regExpirationTimeout
                && regFirstRetryInterval == that.regFirstRetryInterval && regRetryInterval == that.regRetryInterval
                && ice == that.ice && stun == that.stun && tcpTransport == that.tcpTransport
                && Objects.equals(host, that.host) && Objects.equals(realm, that.realm)
                && Objects.equals(username, that.username) && Objects.equals(password, that.password);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal accounts hash alike.
        return Objects.hash(host, realm, username, password, port, regExpirationTimeout, regFirstRetryInterval,
                regRetryInterval, ice, stun, tcpTransport);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must be mirrored in the Parcel constructor.
        dest.writeString(host);
        dest.writeString(realm);
        dest.writeString(username);
        dest.writeString(password);
        dest.writeLong(port);
        dest.writeInt(regExpirationTimeout);
        dest.writeInt(regFirstRetryInterval);
        dest.writeInt(regRetryInterval);
        // Booleans are written as 1 or 0 bytes, matching the reads in the Parcel constructor.
        dest.writeByte((byte) (ice ? 1 : 0));
        dest.writeByte((byte) (stun ? 1 : 0));
        dest.writeByte((byte) (tcpTransport ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the Parcel.
        return 0;
    }

    /**
     * The Parcelable mechanism uses CREATOR to rebuild instances through the Parcel constructor.
     */
    public static final Creator<SipAccountData> CREATOR = new Creator<SipAccountData>() {
        @Override
        public SipAccountData createFromParcel(Parcel in) {
            return new SipAccountData(in);
        }

        @Override
        public SipAccountData[] newArray(int size) {
            return new SipAccountData[size];
        }
    };
}
