/*
 * Shows an incoming call: initViews shows the caller's obscured name, registers the screen as a
 * VCallManager listener and starts the ringtone, and onDestroy undoes both. Accepting stops the
 * ring, answers the call and swaps the ringing buttons for the talking ones. Declining or hanging
 * up tells VCallManager and closes the screen. Call states update the label or close the screen,
 * and a call started by the phone's own dialer declines a call that has not been accepted. The
 * companion's static handlers pass mute to mute/unMute and speaker to setSpeakModel.
 */
package cn.evdelin.main.call

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import app.ui.listeners.CallInCheckedListener
import cn.evdelin.main.base.BaseActivity
import cn.evdelin.main.c.Constants
import cn.evdelin.main.databinding.ActivityCallInBinding
import cn.evdelin.main.player.MusicPlayerUtils
import cn.evdelin.main.utils.AppTools
import cn.evdelin.main.utils.SipUtils.setDClickListener
import cn.evdelin.phone.SysCallEvent
import cn.evdelin.service.manager.IVCallCallListener
import cn.evdelin.service.manager.VCallManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * An incoming call: rings until accepted or declined; once accepted, mute, speaker and hang up.
 * It closes when the call ends.
 */
class CallInActivity : BaseActivity(), IVCallCallListener {

    private var _binding: ActivityCallInBinding? = null
    private val binding get() = _binding!!

    /**
     * Set only by accept; onSysCallEvent uses it to leave an answered call alone.
     */
    private var accepted = false

    override fun setContentLayout() {
        _binding = ActivityCallInBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun initViews() {
        binding.nameTv.text = AppTools.obscurePhone(intent.getStringExtra(KEY_NAME))
        binding.stateTv.text = "来电"
        binding.mutCb.setOnCheckedChangeListener(CallInCheckedListener(this, 0))
        binding.volumeCb.setOnCheckedChangeListener(CallInCheckedListener(this, 1))
        binding.acceptTv.setDClickListener { accept() }
        binding.declineTv.setDClickListener {
            VCallManager.INSTANCE.writeLog(TAG, "拒接来电")
            VCallManager.INSTANCE.declineCall()
            finish()
        }
        binding.hangUpTv.setDClickListener {
            VCallManager.INSTANCE.writeLog(TAG, "挂断来电")
            VCallManager.INSTANCE.hangUp()
            finish()
        }
        // The screen starts in the ringing layout; accept switches it to the talking one.
        showTalking(false)
        VCallManager.INSTANCE.addPhoneListener(this)
        MusicPlayerUtils.INSTANCE.startRing(this)
    }

    private fun accept() {
        VCallManager.INSTANCE.writeLog(TAG, "接听来电")
        // The ring is stopped before answering, and accepted is set before acceptCall so that a
        // later SysCallEvent finds the call answered.
        MusicPlayerUtils.INSTANCE.stopRing()
        accepted = true
        VCallManager.INSTANCE.acceptCall()
        showTalking(true)
    }

    private fun showTalking(talking: Boolean) {
        binding.ringLl.visibility = if (talking) View.GONE else View.VISIBLE
        binding.talkLl.visibility = if (talking) View.VISIBLE else View.GONE
    }

    override fun onCallState(callStateCode: Int, callStatusCode: Int) {
        // Only codes 5 and 6 are acted on: 5 relabels the state, 6 closes the screen.
        // callStatusCode is not read.
        if (callStateCode == 5) {
            binding.stateTv.text = "通话中"
        }
        if (callStateCode == 6) {
            finish()
        }
    }

    /** A call of the phone's own dialer declines a call still ringing. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSysCallEvent(event: SysCallEvent) {
        // While this flag is false, calls from the phone's dialer are ignored here.
        if (!Constants.FLAG_SYSTEM_CALL) return
        // Only the start of a system call declines, and only while still ringing; an accepted call
        // keeps running.
        if (event.start && !accepted) {
            VCallManager.INSTANCE.declineCall()
            finish()
        }
    }

    /**
     * Required by IVCallCallListener; this screen has no use for these callbacks.
     */
    override fun onIncomingCall(callerName: String?, callID: Int) {}

    override fun onRegistration(code: Int) {}

    override fun onMessage(msg: String) {}

    override fun onUploadLogResult(tag: String?, resultCode: Int) {}

    override fun onDestroy() {
        // Stopping the ring here covers every way out while still ringing, such as state 6 or a
        // system call. Removing the listener stops VCallManager from calling back into the
        // finished screen.
        MusicPlayerUtils.INSTANCE.stopRing()
        VCallManager.INSTANCE.removePhoneListener(this)
        super.onDestroy()
        _binding = null
    }

    companion object {
        const val TAG = "CallInActivity"
        private const val KEY_NAME = "displayName"

        /**
         * displayName is shown obscured through AppTools.obscurePhone.
         */
        fun start(context: Context, displayName: String) {
            val intent = Intent(context, CallInActivity::class.java)
            intent.putExtra(KEY_NAME, displayName)
            context.startActivity(intent)
        }

        @JvmStatic
        fun onMuteChanged(activity: CallInActivity, button: CompoundButton, checked: Boolean) {
            // activity and button are not read; only the checked state matters.
            if (checked) VCallManager.INSTANCE.mute() else VCallManager.INSTANCE.unMute()
        }

        @JvmStatic
        fun onVolumeChanged(activity: CallInActivity, button: CompoundButton, checked: Boolean) {
            VCallManager.INSTANCE.setSpeakModel(checked)
        }
    }
}
