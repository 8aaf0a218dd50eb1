/*
 * Lists the phone records that RecordManager.queryAll returns and dials a record's called number
 * when it is tapped. initView sets up the RecyclerView and adapter and loads once, and
 * onRefreshRecordEvent loads again. Each load replaces the whole list and shows or hides the empty
 * tip. The binding exists only between layoutView and onDestroyView, so the query callback checks
 * _binding before it touches any view.
 */
package cn.evdelin.main.address

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import cn.evdelin.main.R
import cn.evdelin.main.base.BaseFragment
import cn.evdelin.main.databinding.FragmentAllRecordNewBinding
import cn.evdelin.main.db.PhoneRecord
import cn.evdelin.main.db.RecordManager
import cn.evdelin.main.utils.AppTools
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.vcall.common.bean.RefreshRecordEvent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** The call records, newest first; a tap calls the number back. */
class AllRecordFragmentNew : BaseFragment() {

    private var _binding: FragmentAllRecordNewBinding? = null
    /**
     * Throws if used before layoutView or after onDestroyView; code that can run outside that
     * window reads _binding instead.
     */
    private val binding get() = _binding!!

    private val adapter = RecordAdapter()

    override fun layoutView(inflater: LayoutInflater, container: ViewGroup?): View? {
        _binding = FragmentAllRecordNewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun initView(rootView: View) {
        binding.rv.layoutManager = LinearLayoutManager(requireContext())
        binding.rv.adapter = adapter
        // The record is read from the adapter's current data at the tapped position; a record
        // whose called is null does nothing.
        adapter.setOnItemClickListener { _, _, position -> adapter.data[position].called?.let { dialPhone(it) } }
        loadRecords()
    }

    private fun loadRecords() {
        RecordManager.INSTANCE.queryAll { records ->
            val binding = _binding ?: return@queryAll
            adapter.setList(records)
            binding.emptyTv.visibility = if (records.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshRecordEvent(@Suppress("unused") event: RefreshRecordEvent) {
        loadRecords()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private class RecordAdapter : BaseQuickAdapter<PhoneRecord, BaseViewHolder>(R.layout.item_record) {
        private val timeFormat = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())

        override fun convert(holder: BaseViewHolder, item: PhoneRecord) {
            // A record without a nickname shows its obscured number as the name, so both lines
            // then read the same.
            holder.setText(R.id.name_tv, item.nickname ?: AppTools.obscurePhone(item.called))
            holder.setText(R.id.num_tv, AppTools.obscurePhone(item.called))
            holder.setText(R.id.time_tv, timeFormat.format(Date(item.callTime)))
            // duration is in milliseconds: 125000 gives 125 s, shown as "已接通 02:05"; any status
            // other than 1 shows "未接通" and ignores the duration.
            val seconds = item.duration / 1000
            holder.setText(
                R.id.status_tv,
                if (item.status == 1) String.format(Locale.US, "已接通 %02d:%02d", seconds / 60, seconds % 60) else "未接通"
            )
        }
    }
}
