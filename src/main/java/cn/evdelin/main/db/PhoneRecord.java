package cn.evdelin.main.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A call the agent placed: status 1 connected, 0 not; duration in ms. */
@Entity(tableName = "phone_record")
public class PhoneRecord {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public long callTime;
    public String called;
    public long duration;
    public String nickname;
    public String occCallId;
    public int status;
}
