/*
 * Bridges several callback interfaces onto fixed targets. apply takes a database or statement
 * object, picks one SupportSQLite query by kind and returns its result boxed as an Object, such as
 * an Integer, Long, Boolean, String or list. handleMessage, onDelay and fromBundle pass their
 * argument straight to static BaseActivity, BaseCallOutActivity and DeviceInfo.CREATOR members.
 * The thirty constants differ only in kind, so a caller picks the query by choosing the constant.
 */
package app.util.functions;

import android.os.Bundle;
import android.os.Message;

import androidx.arch.core.util.Function;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.evdelin.main.base.BaseActivity;
import cn.evdelin.main.call.BaseCallOutActivity;
import cn.evdelin.main.player.IHandleMessage;
import cn.evdelin.main.utils.IDelayCallback;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.DeviceInfo;

/**
 * One class serves several single-method interfaces. Only apply reads kind; the other overrides
 * ignore it, so any instance behaves the same there.
 */
public final class SwitchFunction implements Function, IHandleMessage, IDelayCallback, Bundleable.Creator {

    /**
     * Shared instances for kinds 0 to 29. Each kind is meaningful only for apply, which switches
     * on that value.
     */
    public static final SwitchFunction FUNCTION_0 = new SwitchFunction(0);
    public static final SwitchFunction FUNCTION_1 = new SwitchFunction(1);
    public static final SwitchFunction FUNCTION_2 = new SwitchFunction(2);
    public static final SwitchFunction FUNCTION_3 = new SwitchFunction(3);
    public static final SwitchFunction FUNCTION_4 = new SwitchFunction(4);
    public static final SwitchFunction FUNCTION_5 = new SwitchFunction(5);
    public static final SwitchFunction FUNCTION_6 = new SwitchFunction(6);
    public static final SwitchFunction FUNCTION_7 = new SwitchFunction(7);
    public static final SwitchFunction FUNCTION_8 = new SwitchFunction(8);
    public static final SwitchFunction FUNCTION_9 = new SwitchFunction(9);
    public static final SwitchFunction FUNCTION_10 = new SwitchFunction(10);
    public static final SwitchFunction FUNCTION_11 = new SwitchFunction(11);
    public static final SwitchFunction FUNCTION_12 = new SwitchFunction(12);
    public static final SwitchFunction FUNCTION_13 = new SwitchFunction(13);
    public static final SwitchFunction FUNCTION_14 = new SwitchFunction(14);
    public static final SwitchFunction FUNCTION_15 = new SwitchFunction(15);
    public static final SwitchFunction FUNCTION_16 = new SwitchFunction(16);
    public static final SwitchFunction FUNCTION_17 = new SwitchFunction(17);
    public static final SwitchFunction FUNCTION_18 = new SwitchFunction(18);
    public static final SwitchFunction FUNCTION_19 = new SwitchFunction(19);
    public static final SwitchFunction FUNCTION_20 = new SwitchFunction(20);
    public static final SwitchFunction FUNCTION_21 = new SwitchFunction(21);
    public static final SwitchFunction FUNCTION_22 = new SwitchFunction(22);
    public static final SwitchFunction FUNCTION_23 = new SwitchFunction(23);
    public static final SwitchFunction FUNCTION_24 = new SwitchFunction(24);
    public static final SwitchFunction FUNCTION_25 = new SwitchFunction(25);
    public static final SwitchFunction FUNCTION_26 = new SwitchFunction(26);
    public static final SwitchFunction FUNCTION_27 = new SwitchFunction(27);
    public static final SwitchFunction FUNCTION_28 = new SwitchFunction(28);
    public static final SwitchFunction FUNCTION_29 = new SwitchFunction(29);
    /**
     * Fixed at construction; selects the branch taken in apply.
     */
    public final int kind;

    /**
     * Any int is accepted; one without its own case in apply, such as 40 or -1, takes the default
     * branch.
     */
    public SwitchFunction(int mode) {
        kind = mode;
    }

    @Override
    public Object apply(Object t) {
        // Kinds 10 to 20 cast t to SupportSQLiteDatabase and 23 to 25 cast it to
        // SupportSQLiteStatement. Every other kind, including 0 to 9, 21, 22 and 26 to 29, falls
        // to the default statement cast, so a non-statement argument throws ClassCastException.
        switch (kind) {
            case 10:
                // Example: FUNCTION_10.apply(db) returns the database's int version boxed as an
                // Integer.
                return ((SupportSQLiteDatabase) t).getVersion();
            case 11:
                return ((SupportSQLiteDatabase) t).inTransaction();
            case 12:
                return ((SupportSQLiteDatabase) t).isReadOnly();
            case 13:
                // Returns the long size limit in bytes, boxed as a Long.
                return ((SupportSQLiteDatabase) t).getMaximumSize();
            case 14:
                // Returns the attached databases as a list of name and path pairs.
                return ((SupportSQLiteDatabase) t).getAttachedDbs();
            case 15:
                return ((SupportSQLiteDatabase) t).isDbLockedByCurrentThread();
            case 16:
                return ((SupportSQLiteDatabase) t).getPageSize();
            case 17:
                // Returns a Boolean telling whether the transaction was yielded so another thread
                // could run.
                return ((SupportSQLiteDatabase) t).yieldIfContendedSafely();
            case 18:
                return ((SupportSQLiteDatabase) t).getPath();
            case 19:
                // Runs an integrity check over the main and attached databases, which can take
                // long on a large file.
                return ((SupportSQLiteDatabase) t).isDatabaseIntegrityOk();
            case 20:
                return ((SupportSQLiteDatabase) t).yieldIfContendedSafely();
            case 23:
                // Returns the row id of the inserted row, or -1 when the insert fails, boxed as a
                // Long.
                return ((SupportSQLiteStatement) t).executeInsert();
            case 24:
                // Returns the first column of the first row as a String; a query with no rows
                // throws SQLiteDoneException.
                return ((SupportSQLiteStatement) t).simpleQueryForString();
            case 25:
                // Returns the count of rows changed, boxed as an Integer.
                return ((SupportSQLiteStatement) t).executeUpdateDelete();
            // Reached by kinds 0 to 9, 21, 22 and 26 and above; the long result is boxed as a Long.
            default:
                return ((SupportSQLiteStatement) t).simpleQueryForLong();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // The message object is passed on as received; this method adds no handling of its own.
        BaseActivity.onHandlerMessage(msg);
    }

    @Override
    public void onDelay(Long speed) {
        // The boxed speed value is passed on as received, with no unboxing here.
        BaseCallOutActivity.postCallSpeedEvent(speed);
    }

    @Override
    public Bundleable fromBundle(Bundle bundle) {
        // Reconstruction is delegated wholly to the DeviceInfo creator, so the result is whatever
        // DeviceInfo it builds from the bundle, returned under the wider Bundleable type.
        return DeviceInfo.CREATOR.fromBundle(bundle);
    }
}
