package cn.evdelin.service.manager;

/**
 * Receives every line of the SDK's Logger.
 */
public interface IOnLogInterface {
    /**
     * @param force             send at once as an error log, see VCallPhone.writeLog
     * @param onlyUploadFromUrl write to the file log only
     */
    void onLog(String message, boolean force, boolean onlyUploadFromUrl);
}
