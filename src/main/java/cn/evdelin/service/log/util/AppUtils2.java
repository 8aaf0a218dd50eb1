package cn.evdelin.service.log.util;

/**
 * Splits what is dialled into the number and the DTMF digits to send once the call connects:
 * "10086,1,2" dials 10086 and then sends "12".
 */
public class AppUtils2 {

    public static BackBean handleDtmfToDial(String phone) {
        int comma = phone == null ? -1 : phone.indexOf(',');
        if (comma < 0) {
            return new BackBean(null, phone);
        }
        return new BackBean(phone.substring(comma + 1).replace(",", ""), phone.substring(0, comma));
    }
}
