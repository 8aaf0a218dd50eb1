package cn.evdelin.main.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.vcall.common.App;

/**
 * The app's DB: call records and the organisation's members. The call screens look names up on
 * the main thread, so main-thread queries are allowed.
 */
@Database(entities = {PhoneRecord.class, AddressBean.class}, version = 1, exportSchema = false)
public abstract class AppDB extends RoomDatabase {

    public static final AppDB instance = Room.databaseBuilder(App.Companion.getApp(), AppDB.class, "vcall_app.db")
            .allowMainThreadQueries()
            .build();

    public abstract AddressDao addressDao();

    public abstract PhoneRecordDao phoneRecordDao();
}
