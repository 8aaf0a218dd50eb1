package cn.evdelin.service.manager.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of the log DB: a piece of log text of at most SipC.LOG_MAX_LENGTH characters, waiting to
 * be sent as a SIP MESSAGE.
 */
@Entity(tableName = "log")
public class LogBean {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public long timestamp;
    public String log;
    public int length;
}
