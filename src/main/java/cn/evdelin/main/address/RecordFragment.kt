/*
 * Switches between two panes with its tabs: AllRecordFragmentNew in a child container, and the
 * organisation browsed one level at a time through OriginationModel. Each list shown is pushed
 * onto path, and back pops to the previous list. Opening a group pushes its members as member
 * rows. The stored organisation is shown at start if there is one, and the sticky
 * RefreshOriginationEvent reloads it from the backend and restarts the path at the top level.
 */
package cn.evdelin.main.address

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import cn.evdelin.main.base.BaseFragment
import cn.evdelin.main.bean.OriginationCommonBean
import cn.evdelin.main.bean.RefreshOriginationEvent
import cn.evdelin.main.databinding.FragmentRecordBinding
import cn.evdelin.main.utils.AlertTools
import cn.evdelin.main.utils.SipUtils
import cn.evdelin.main.utils.SipUtils.setDClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Tab 1: the call records and, beside them, the organisation: departments, their sub-departments
 * and skill groups, a group's members (a tap calls the number).
 */
class RecordFragment : BaseFragment() {

    private var _binding: FragmentRecordBinding? = null
    private val binding get() = _binding!!

    private val model by lazy { getViewModel(OriginationModel::class.java) }
    private val adapter by lazy { OriginationAdapter({ onItemClick(it) }, { dialPhone(it) }) }

    /** The departments opened, top level first (null); a group's members come as the last list. */
    private val path = ArrayList<List<OriginationCommonBean>>()

    override fun layoutView(inflater: LayoutInflater, container: ViewGroup?): View? {
        _binding = FragmentRecordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun needsEventBus(): Boolean = true

    override fun initView(rootView: View) {
        // The records fragment is added only when the container is empty, so a fragment restored
        // by the framework is not joined by a second one.
        if (childFragmentManager.findFragmentById(binding.recordContainer.id) == null) {
            childFragmentManager.beginTransaction().replace(binding.recordContainer.id, AllRecordFragmentNew()).commit()
        }
        binding.orgRv.layoutManager = LinearLayoutManager(requireContext())
        binding.orgRv.adapter = adapter
        binding.recordTabTv.setDClickListener { showRecords(true) }
        binding.orgTabTv.setDClickListener { showRecords(false) }
        binding.orgBackTv.setDClickListener { back() }
        showRecords(true)
        // With no stored organisation the list stays empty until onRefreshOriginationEvent loads
        // one.
        if (SipUtils.fetchOrigination() != null) showLevel(null)
    }

    private fun showRecords(records: Boolean) {
        binding.recordContainer.visibility = if (records) View.VISIBLE else View.GONE
        binding.orgLl.visibility = if (records) View.GONE else View.VISIBLE
        binding.recordTabTv.isSelected = records
        binding.orgTabTv.isSelected = !records
    }

    private fun showLevel(deptId: String?) {
        // A null deptId asks for the top level; an empty department only raises an alert and
        // pushes nothing, so path is unchanged.
        model.fetchDep(deptId, { show(it) }, { AlertTools.alert("该部门下没有数据") }, { showLoadError(it) })
    }

    private fun show(list: List<OriginationCommonBean>) {
        // Every list shown is pushed, so path.size above 1 means there is a level to go back to.
        path.add(list)
        adapter.setList(list)
        binding.orgBackTv.visibility = if (path.size > 1) View.VISIBLE else View.GONE
    }

    private fun onItemClick(item: OriginationCommonBean) {
        when {
            item.deptId != null -> showLevel(item.deptId)
            // deptId is checked first, so a row with both deptId and members opens the department;
            // rows with neither do nothing here.
            item.members != null -> show(item.members.map { OriginationCommonBean(it.agentName, addressBean = it) })
        }
    }

    private fun back() {
        // At the top level there is nothing to go back to.
        if (path.size < 2) return
        path.removeAt(path.size - 1)
        // The previous list is popped too because show pushes it again: [top, deptA, group]
        // becomes [top, deptA] with deptA shown.
        val previous = path.removeAt(path.size - 1)
        show(previous)
    }

    /** Sticky, posted at login: the organisation is loaded again. */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onRefreshOriginationEvent(event: RefreshOriginationEvent) {
        // The event is sticky, so it is delivered again on every new registration; removing it
        // makes it reload only once.
        EventBus.getDefault().removeStickyEvent(event)
        model.loadOrigination({
            // The path is cleared before the new top level is shown so that it becomes the only
            // entry and back is hidden.
            path.clear()
            showLevel(null)
        }, { code, msg -> showLoadError(msg ?: code) }, { logout() })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        fun instance() = RecordFragment()
    }
}
