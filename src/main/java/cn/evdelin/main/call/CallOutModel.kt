package cn.evdelin.main.call

import androidx.lifecycle.ViewModel
import app.ui.listeners.CallOutConsumer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Locale
import java.util.concurrent.TimeUnit

/** The timers of a call: the no-answer timeout and, once connected, the duration each second. */
class CallOutModel : ViewModel() {

    private var timeOut: Disposable? = null
    private var interval: Disposable? = null

    /** onTimeOut runs if the call is not answered within CALL_TIME_OUT seconds. */
    fun callTimeOut(onTimeOut: () -> Unit) {
        cancelTimeOut()
        timeOut = Observable.timer(CALL_TIME_OUT, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CallOutConsumer(onTimeOut))
    }

    fun cancelTimeOut() {
        timeOut?.dispose()
        timeOut = null
    }

    /** update gets the duration each second, as "mm:ss" (or "h:mm:ss") text and in ms. */
    fun inCallTimeUpdate(update: (String, Long) -> Unit) {
        interval?.dispose()
        interval = Observable.interval(1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CallOutConsumer(update))
    }

    /** The call ended: both timers stop. */
    fun callFinish() {
        cancelTimeOut()
        interval?.dispose()
        interval = null
    }

    override fun onCleared() {
        super.onCleared()
        callFinish()
    }

    companion object {
        /** Seconds a call may ring unanswered. */
        const val CALL_TIME_OUT = 30L

        /** Run by app/ui/listeners/CallOutConsumer when the timeout fires. */
        @JvmStatic
        fun onTimerTick(onTimeOut: Function0<Unit>, tick: Long) {
            onTimeOut()
        }

        /** Run by app/ui/listeners/CallOutConsumer each second; tick 0 is the first second. */
        @JvmStatic
        fun onIntervalTick(update: Function2<String, Long, Unit>, tick: Long) {
            val seconds = tick + 1
            val text = if (seconds >= 3600) {
                String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
            } else {
                String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
            }
            update(text, seconds * 1000)
        }
    }
}
