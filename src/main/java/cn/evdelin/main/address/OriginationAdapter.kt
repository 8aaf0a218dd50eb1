/*
 * Binds a mixed RecyclerView list with two layouts. Items that carry an AddressBean use the phone
 * layout (type 2), and all other items use the department/group layout (type 1). The delegate set
 * in init picks the type for each position, and convert fills the holder according to that type.
 * Tap handlers are attached through SipUtils' setDClickListener: type 1 passes the whole item to
 * onClick, while type 2 passes only a non-null phone to clickPhone.
 */
package cn.evdelin.main.address

import android.text.TextUtils
import android.view.View
import cn.evdelin.main.R
import cn.evdelin.main.bean.OriginationCommonBean
import cn.evdelin.main.db.AddressBean
import cn.evdelin.main.utils.AppTools
import cn.evdelin.main.utils.SipUtils
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OriginationAdapter(
    val onClick: (OriginationCommonBean) -> Unit, val clickPhone: (String) -> Unit
) :
    BaseDelegateMultiAdapter<OriginationCommonBean, BaseViewHolder>() {
    /**
     * When true, type 1 rows always show num_tv, even for a null or zero agentNum. The flag is
     * read at bind time, so changing it only affects rows bound afterwards.
     */
    var mCurrentTech: Boolean = false

    init {
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<OriginationCommonBean>() {
            override fun getItemType(data: List<OriginationCommonBean>, position: Int): Int {
                // 带通讯录数据的条目按号码展示，其余按部门/技能组展示
                return if (data[position].addressBean != null) 2 else 1
            }
        })
        // These ids must match the values returned by getItemType and the branches in convert.
        getMultiTypeDelegate()?.apply {
            addItemType(1, R.layout.item_origination)
            addItemType(2, R.layout.item_phone_address)
        }
    }

    override fun convert(holder: BaseViewHolder, item: OriginationCommonBean) {
        when (holder.itemViewType) {
            1 -> {
                holder.setText(R.id.name_tv, item.name)//部门名称
                if (mCurrentTech) {
                    holder.setGone(R.id.num_tv, false)
                    holder.setText(R.id.num_tv, AppTools.obscurePhone(item.agentNum.toString()))
                } else {
                    //部门显示空闲人数，没有则隐藏数量
                    if (item.agentNum != null && item.agentNum.toString() != "0") {
                        holder.setGone(R.id.num_tv, false)
                        holder.setText(R.id.num_tv, AppTools.obscurePhone(item.agentNum.toString()))
                    } else {
                        holder.setGone(R.id.num_tv, true)
                    }
                }
                //整个条目点击
                with(SipUtils) {
                    holder.getView<View>(R.id.ori_ll).setDClickListener {
                        onClick(item)
                    }
                }
            }

            2 -> {
                val itemBean: AddressBean? = item.addressBean
                // A null bean or an empty agentName collapses the row to a single number line in
                // num_tv2. Each branch sets every visibility, because a recycled holder may still
                // carry the other branch's state.
                if (TextUtils.isEmpty(itemBean?.agentName)) {
                    holder.setGone(R.id.name_tv, true)
                    holder.setGone(R.id.num_tv, true)

                    holder.setGone(R.id.num_tv2, false)
                    holder.setText(R.id.num_tv2, AppTools.obscurePhone(itemBean?.phone))
                } else {
                    holder.setGone(R.id.num_tv2, true)
                    holder.setGone(R.id.name_tv, false)
                    holder.setGone(R.id.num_tv, false)
                    holder.setText(R.id.name_tv, itemBean?.agentName)
                    holder.setText(R.id.num_tv, AppTools.obscurePhone(itemBean?.phone))
                }

                //整个条目点击
                with(SipUtils) {
                    // With getViewOrNull, a layout lacking R.id.root simply gets no handler. A tap
                    // on an item with a null phone does nothing.
                    holder.getViewOrNull<View>(R.id.root)?.setDClickListener {
                        item.addressBean?.phone?.let { phone -> clickPhone(phone) }
                    }
                }
            }
        }
    }
}
