package app.util.functions;

import android.os.Bundle;
import android.os.Message;

import androidx.arch.core.util.Function;
import androidx.constraintlayout.core.motion.parse.KeyParser;
import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;
import androidx.room.AutoClosingRoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.keys.KeyIds;

import cn.evdelin.main.base.BaseActivity;
import cn.evdelin.main.call.BaseCallOutActivity;
import cn.evdelin.main.player.IHandleMessage;
import cn.evdelin.main.utils.IDelayCallback;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.DeviceInfo;

/**
 * One class serves several single-method interfaces. Only apply and getInterpolation read kind;
 * the other overrides ignore it, so any instance behaves the same there.
 */
public final class SwitchFunction implements KeyParser.Ids, KeyParser.DataType, Interpolator, Function, IHandleMessage,
        IDelayCallback, Bundleable.Creator {

    /**
     * Shared instances for kinds 0 to 29. Each kind is meaningful only for the interface whose
     * method switches on that value.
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
    public final int kind;

    public SwitchFunction(int mode) {
        kind = mode;
    }

    // Maps a key id to its data type code, -1 for unknown ids.
    @Override
    public int get(int id) {
        // Id 100 gives 2. Id 101 and ids 317 and 318 all reach the shared return of 8. Ids 301 and
        // 302 give 2, ids 303 to 316 give 4, and anything else gives -1.
        if (id != 100) {
            if (id != 101) {
                switch (id) {
                    case 301:
                    case 302:
                        return 2;
                    case 303:
                    case 304:
                    case 305:
                    case 306:
                    case 307:
                    case 308:
                    case 309:
                    case 310:
                    case 311:
                    case 312:
                    case 313:
                    case 314:
                    case 315:
                    case 316:
                        return 4;
                    case 317:
                    case 318:
                        // Leaves the switch for the return of 8 below, the same path as id 101.
                        break;
                    default:
                        return -1;
                }
            }
            return 8;
        }
        return 2;
    }

    /**
     * Delegates the name lookup to KeyIds and does not consult kind.
     */
    @Override
    public int get(String s) {
        return KeyIds.getId(s);
    }

    @Override
    public Object apply(Object t) {
        // Kinds 9 to 21 cast t to SupportSQLiteDatabase and 22 to 25 cast it to
        // SupportSQLiteStatement. Every other kind, including 0 to 8 and 26 to 29, falls to the
        // default statement cast, so a non-statement argument throws ClassCastException.
        switch (kind) {
            case 9:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.m((SupportSQLiteDatabase) t);
            case 10:
                // Primitive results are autoboxed to fit the Object return; for example,
                // FUNCTION_10.apply(db) returns db.getVersion() as an Integer.
                return ((SupportSQLiteDatabase) t).getVersion();
            case 11:
                return ((SupportSQLiteDatabase) t).inTransaction();
            case 12:
                return ((SupportSQLiteDatabase) t).isReadOnly();
            case 13:
                return ((SupportSQLiteDatabase) t).getMaximumSize();
            case 14:
                return ((SupportSQLiteDatabase) t).getAttachedDbs();
            case 15:
                return ((SupportSQLiteDatabase) t).isDbLockedByCurrentThread();
            case 16:
                return ((SupportSQLiteDatabase) t).getPageSize();
            case 17:
                return ((SupportSQLiteDatabase) t).yieldIfContendedSafely();
            case 18:
                return ((SupportSQLiteDatabase) t).getPath();
            case 19:
                return ((SupportSQLiteDatabase) t).isDatabaseIntegrityOk();
            case 20:
                return ((SupportSQLiteDatabase) t).yieldIfContendedSafely();
            case 21:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.k((SupportSQLiteDatabase) t);
            case 22:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSqliteStatement.a((SupportSQLiteStatement) t);
            case 23:
                return ((SupportSQLiteStatement) t).executeInsert();
            case 24:
                return ((SupportSQLiteStatement) t).simpleQueryForString();
            case 25:
                return ((SupportSQLiteStatement) t).executeUpdateDelete();
            // Reached by kind 8 and below and by 26 and above; the long result is boxed as a Long.
            default:
                return ((SupportSQLiteStatement) t).simpleQueryForLong();
        }
    }

    @Override
    public float getInterpolation(float t) {
        // Kinds 2 to 7 each select one Transition function. Every other kind, including 0, 1 and 8
        // onward, uses Transition.e.
        switch (kind) {
            case 2:
                return Transition.c(t);
            case 3:
                return Transition.d(t);
            case 4:
                return Transition.a(t);
            case 5:
                return Transition.b(t);
            case 6:
                return Transition.g(t);
            case 7:
                return Transition.h(t);
            default:
                return Transition.e(t);
        }
    }

    /**
     * Kind is ignored; every instance forwards the message the same way.
     */
    @Override
    public void handleMessage(Message msg) {
        BaseActivity.onHandlerMessage(msg);
    }

    /**
     * Kind is ignored; the value is passed on unchanged.
     */
    @Override
    public void onDelay(Long speed) {
        BaseCallOutActivity.postCallSpeedEvent(speed);
    }

    /**
     * Kind is ignored; every instance builds the object from the bundle the same way.
     */
    @Override
    public Bundleable fromBundle(Bundle bundle) {
        return DeviceInfo.a(bundle);
    }
}
