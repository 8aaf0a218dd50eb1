/*
 * Room access to the address table: bulk upsert of members by phone, and a single-name lookup by
 * phone.
 */
package cn.evdelin.main.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface AddressDao {
    /**
     * A row whose phone equals an existing key replaces that row, so reinserting a member updates
     * its name.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<AddressBean> members);

    /**
     * Returns null when no row has this phone.
     */
    @Query("SELECT agentName FROM address WHERE phone = :phone LIMIT 1")
    String queryNameByPhone(String phone);
}
