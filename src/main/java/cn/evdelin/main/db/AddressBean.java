package cn.evdelin.main.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A member of the organisation, kept so that call records show names. */
@Entity(tableName = "address")
public class AddressBean {
    @PrimaryKey
    @NonNull
    public String phone = "";
    public String agentName;
}
