package cn.evdelin.service.manager;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import cn.evdelin.service.manager.bean.LogBean;

/**
 * The log DB: log lines wait here until they are sent to the SIP server as MESSAGEs.
 */
@Database(entities = {LogBean.class}, version = 1, exportSchema = false)
public abstract class AppLogDB extends RoomDatabase {
    private static volatile AppLogDB INSTANCE;

    public abstract LogDao logDao();

    public static AppLogDB getInstance() {
        if (INSTANCE == null) {
            synchronized (AppLogDB.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(SipContext.context, AppLogDB.class, "vcall_log.db").build();
                }
            }
        }
        return INSTANCE;
    }
}
