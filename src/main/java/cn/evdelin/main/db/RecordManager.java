package cn.evdelin.main.db;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Call records: written and read in order on a thread of their own. */
public class RecordManager {
    public static final RecordManager INSTANCE = new RecordManager();

    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(r -> new Thread(r, "records"));

    public void insert(PhoneRecord record) {
        mWorker.execute(() -> AppDB.instance.phoneRecordDao().insert(record));
    }

    /** The records, newest first, handed to the callback on the main thread. */
    public void queryAll(Function1<List<PhoneRecord>, Unit> callback) {
        mWorker.execute(() -> {
            List<PhoneRecord> records = AppDB.instance.phoneRecordDao().queryAll();
            new Handler(Looper.getMainLooper()).post(() -> callback.invoke(records));
        });
    }
}
