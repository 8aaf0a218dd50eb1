/*
 * Room access to phone_record: insert adds a row with a generated id, and queryAll reads every
 * row.
 */
package cn.evdelin.main.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PhoneRecordDao {
    @Insert
    void insert(PhoneRecord record);

    /** Newest first. */
    @Query("SELECT * FROM phone_record ORDER BY callTime DESC, id DESC")
    List<PhoneRecord> queryAll();
}
