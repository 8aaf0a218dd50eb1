/*
 * Takes its starting state from the intent built by start: the number, speaker, mute and the
 * duration so far. It holds no call itself and talks to the call only through EventBus. The dial
 * pad is a three-column NumAdapter grid of DTMF_KEYS, shown by the board toggle. Each key is sent
 * as soon as it is pressed and added to the number line. Hanging up, minimising and Back all
 * finish the page after posting their event.
 */
package cn.evdelin.main.call

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.listeners.SwitchCheckedListener
import cn.evdelin.main.base.BaseActivity
import cn.evdelin.main.bean.CallOutToSimpleEvent
import cn.evdelin.main.bean.SimpleCallOutEvent
import cn.evdelin.main.databinding.ActivityCallOutSimpleBinding
import cn.evdelin.main.utils.AppTools
import cn.evdelin.main.utils.AppUtils
import cn.evdelin.main.utils.NetUtils
import cn.evdelin.main.utils.SipUtils.setDClickListener
import com.vcall.common.utils.dp2px
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The full-screen page of an outgoing call placed by MainActivity: its buttons go to the call as
 * SimpleCallOutEvents (0 hang up, 1 mute, 2 speaker, 3 DTMF, 4 minimise), and it follows the call
 * through CallOutToSimpleEvents (0 duration, 1 network delay, 2 no answer, 3 disconnected).
 */
class SimpleCallOutActivity : BaseActivity() {

    private var _binding: ActivityCallOutSimpleBinding? = null
    private val binding get() = _binding!!

    /**
     * Keys typed on this page only; it starts empty each time the page opens, so the first key
     * replaces the shown number.
     */
    private var dtmf = ""

    private val numAdapter by lazy { NumAdapter { onDtmf(it) } }

    override fun setContentLayout() {
        _binding = ActivityCallOutSimpleBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun needsEventBus(): Boolean = true

    override fun initViews() {
        binding.phoneNumTv.text = AppTools.obscurePhone(intent.getStringExtra(KEY_NUMBER))
        // Without a duration extra the call is still ringing, so "呼叫中" is shown.
        binding.timeTv.text = intent.getStringExtra(KEY_DURATION) ?: "呼叫中"
        // The checkboxes are set before their listeners are attached, so restoring the state does
        // not post mute or speaker events.
        binding.hungCb.isChecked = intent.getBooleanExtra(KEY_SPEAKER, false)
        binding.mutCb.isChecked = intent.getBooleanExtra(KEY_MIC_OFF, false)
        binding.mutCb.setOnCheckedChangeListener(SwitchCheckedListener.muteListener)
        binding.hungCb.setOnCheckedChangeListener(SwitchCheckedListener.volumeListener)
        binding.rv.layoutManager = GridLayoutManager(this, 3)
        // Cells are 18 dp apart. The side edge is half of the width left after 330 dp, which
        // centres the grid: on a 1080 px screen at 3 px/dp, (1080 − 990) / 2 = 45 px on each side.
        binding.rv.addItemDecoration(GridSpaceItemDecoration(3, dp2px(18f), ((AppUtils.deviceWidth() - AppUtils.dp2px(330f)) / 2)))
        binding.rv.adapter = numAdapter
        numAdapter.data = DTMF_KEYS
        // The board checkbox only shows or hides the keys; hideTv clears it to hide them.
        binding.boardCb.setOnCheckedChangeListener { _, isChecked ->
            binding.rv.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        binding.hideTv.setDClickListener { binding.boardCb.isChecked = false }
        binding.closeView.setDClickListener {
            post(0)
            finish()
        }
        binding.exitFl.setDClickListener { minimise() }
    }

    private fun onDtmf(key: String) {
        // Keys 1, 2 and # show "12#", but each event carries only the key just pressed.
        dtmf += key
        binding.phoneNumTv.text = dtmf
        EventBus.getDefault().post(SimpleCallOutEvent().apply {
            type = 3
            dTMFStr = key
        })
    }

    /** Back to the app, the call shown as the floating overlay. */
    private fun minimise() {
        post(4)
        finish()
    }

    /**
     * Back does not hang up; it minimises like exitFl.
     */
    override fun onBackPressed() {
        minimise()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCallOutToSimpleEvent(event: CallOutToSimpleEvent) {
        when (event.type) {
            0 -> binding.timeTv.text = event.currentTimeStr
            1 -> binding.speedTv.text = NetUtils.delayTips(event.speed)
            else -> finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    companion object {
        private const val KEY_NUMBER = "number"
        private const val KEY_SPEAKER = "speakerOn"
        private const val KEY_MIC_OFF = "micOff"
        private const val KEY_DURATION = "duration"
        /**
         * Filled row by row into three columns: 1 2 3 / 4 5 6 / 7 8 9 / * 0 #.
         */
        internal val DTMF_KEYS = listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#")

        /** durationText: the duration so far, when the page comes back from the overlay. */
        fun start(context: Context, number: String?, speakerOn: Boolean, micOff: Boolean, durationText: String?) {
            val intent = Intent(context, SimpleCallOutActivity::class.java)
            intent.putExtra(KEY_NUMBER, number)
            intent.putExtra(KEY_SPEAKER, speakerOn)
            intent.putExtra(KEY_MIC_OFF, micOff)
            intent.putExtra(KEY_DURATION, durationText)
            context.startActivity(intent)
        }

        /**
         * checked is sent as cbState; for hang up and minimise it stays false.
         */
        private fun post(type: Int, checked: Boolean = false) {
            EventBus.getDefault().post(SimpleCallOutEvent().apply {
                this.type = type
                cbState = checked
            })
        }

        @JvmStatic
        fun onMuteChanged(button: CompoundButton, checked: Boolean) = post(1, checked)

        @JvmStatic
        fun onVolumeChanged(button: CompoundButton, checked: Boolean) = post(2, checked)
    }
}
