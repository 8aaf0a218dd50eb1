/*
 * Room access to the log table: insert rows, read each row's length, step through rows in id order
 * one at a time by passing the last id read, and delete by id.
 */
package cn.evdelin.service.manager;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import cn.evdelin.service.manager.bean.LogBean;

import java.util.List;

@Dao
public interface LogDao {
    @Insert
    void insert(LogBean logBean);

    /**
     * Gives one value per row, in no set order.
     */
    @Query("SELECT length FROM log")
    List<Long> queryAllLength();

    /** The oldest row. */
    @Query("SELECT * FROM log ORDER BY id ASC LIMIT 1")
    List<LogBean> queryLogFirst4Id();

    /** The first row after the given id. */
    @Query("SELECT * FROM log WHERE id > :id ORDER BY id ASC LIMIT 1")
    List<LogBean> queryLogFirst(long id);

    @Query("DELETE FROM log WHERE id = :id")
    void deleteLog(long id);
}
